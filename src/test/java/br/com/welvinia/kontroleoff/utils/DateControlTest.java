package br.com.welvinia.kontroleoff.utils;

import org.junit.Test;

import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class DateControlTest {

    private final DateControl dc = new DateControl();

    /** A date picked on screen ("d-M-yyyy") goes to the sale as "yyyy-MM-dd" and back to the screen as "dd-MM-yyyy". */
    @Test
    public void dataDaTela() {
        assertTrue(dc.isValidDate("7-3-2024"));
        assertEquals("2024-03-07", dc.getDataUSAFormat("7-3-2024"));
        Date data = dc.getUSADateFormat(dc.getDataUSAFormat("7-3-2024"));
        assertEquals("07-03-2024", dc.getDataFormatada(data, "dd-MM-yyyy"));
        assertEquals("07/03/2024", dc.getDataPT_BR(data));
        assertEquals(3, dc.getMes(data));

        // The 31st of February is rejected rather than rolled over into March; trailing text also
        // fails.
        assertFalse(dc.isValidDate("31-2-2024"));
        assertFalse(dc.isValidDate("7-3-2024x"));
        // An empty string gives null, and a null date gives "" rather than an exception.
        assertNull(dc.getUSADateFormat(""));
        assertEquals("", dc.getDataFormatada(null, "dd-MM-yyyy"));
    }

    /** Dates the server sends: "yyyy-MM-dd" and "yyyy-MM-dd HH:mm:ss". */
    @Test
    public void dataDoServidor() {
        assertEquals("2024-05-10 15:30:00", dc.getDataFormatada(dc.getUSADateFormatTIMEString("2024-05-10 15:30:00"), "yyyy-MM-dd HH:mm:ss"));
        assertEquals("10/05/2024", dc.getDataPT_BR(dc.getUSADateFormat("2024-05-10")));
    }

    /** Overdue days count calendar days; installment n falls n months on, on the payment day or the month's last day. */
    @Test
    public void atrasoEVencimento() {
        Calendar ontem = Calendar.getInstance();
        ontem.add(Calendar.DAY_OF_MONTH, -1);
        // Whole calendar days, whatever the time of day: yesterday is 1, today 0, and a date ahead
        // is negative.
        assertEquals(1, dc.getDiasVencido(ontem.getTime()).intValue());
        assertEquals(0, dc.getDiasVencido(new Date()).intValue());
        // getDataAgendamento(2) lies two days ahead, hence -2.
        assertEquals(-2, dc.getDiasVencido(dc.getDataAgendamento(2)).intValue());

        Calendar esperado = Calendar.getInstance();
        esperado.set(Calendar.DAY_OF_MONTH, 1);
        esperado.add(Calendar.MONTH, 2);
        Calendar vencimento = Calendar.getInstance();
        // Day 31 is clamped to the month's last day: from any day in January, installment 2 falls
        // on the 31st of March; from December, on the last day of February.
        vencimento.setTime(dc.getDateVencimento(2, 31));
        assertEquals(esperado.get(Calendar.MONTH), vencimento.get(Calendar.MONTH));
        assertEquals(esperado.getActualMaximum(Calendar.DAY_OF_MONTH), vencimento.get(Calendar.DAY_OF_MONTH));
    }
}
