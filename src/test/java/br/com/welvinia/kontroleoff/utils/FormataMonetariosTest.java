/*
 * Checks that amounts formatted by FormataMonetarios (dot grouping, comma decimals) parse back
 * through FormataValoresR$ to the same value, and that empty or partial input reads as zero.
 */
package br.com.welvinia.kontroleoff.utils;

import org.junit.Test;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;

/**
 * Money as the screens show it (FormataMonetarios, the callers add "R$") and read it back from the
 * same field (FormataValoresR$).
 */
public class FormataMonetariosTest {

    @Test
    public void valorExibidoVoltaAoMesmoNumero() {
        assertEquals("1.234,50", FormataMonetarios.getMoney(new BigDecimal("1234.5")));
        // The half cent is expected to round away from zero, so -70.005 shows as -70,01.
        assertEquals("-70,01", FormataMonetarios.getMoney(new BigDecimal("-70.005")));
        assertEquals("0,00", FormataMonetarios.getMoney(null));
        // With the explicit pattern "0.00", no grouping dot appears.
        assertEquals("1234,50", FormataMonetarios.getMoney(new BigDecimal("1234.5"), "0.00"));

        // compareTo is used instead of equals because BigDecimal.equals also compares scale, and
        // 1234.5 and 1234.50 differ only in scale.
        assertEquals(0, new BigDecimal("1234.50").compareTo(FormataValoresR$.format("R$ " + FormataMonetarios.getMoney(new BigDecimal("1234.5")))));
        assertEquals(0, new BigDecimal("-70.01").compareTo(FormataValoresR$.format(FormataMonetarios.getMoney(new BigDecimal("-70.01")))));
    }

    @Test
    public void campoVazioOuIncompletoValeZero() {
        assertEquals(0, BigDecimal.ZERO.compareTo(FormataValoresR$.format("")));
        assertEquals(0, BigDecimal.ZERO.compareTo(FormataValoresR$.format("R$ ")));
        assertEquals(0, BigDecimal.ZERO.compareTo(FormataValoresR$.format("-")));
    }
}
