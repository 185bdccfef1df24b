package br.com.welvinia.kontroleoff.utils;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.LocalDate;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Datas do app. Campos de tela usam "dd-MM-yyyy" (os seletores escrevem "d-M-yyyy"), o servidor
 * usa "yyyy-MM-dd" e "yyyy-MM-dd HH:mm:ss".
 */
public class DateControl {

    public String getDataFormatada(Date data, String formato) {
        // A fresh SimpleDateFormat on each call, because instances are not thread-safe. A null
        // date gives "" instead of an exception.
        return data != null ? new SimpleDateFormat(formato).format(data) : "";
    }

    public String getDataFormatada(Date data) {
        return getDataFormatada(data, "dd/MM/yyyy");
    }

    public String getDataPT_BR(Date data) {
        return getDataFormatada(data, "dd/MM/yyyy");
    }

    /** Lê uma data de tela ("dd-MM-yyyy" ou "d-M-yyyy"); inválida dá null. */
    public Date getDateUSAFormat(String data) {
        if (data == null) {
            return null;
        }
        // One-digit fields from "d-M-yyyy" also parse here, because numeric fields accept fewer
        // digits.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        // Non-lenient: 31 February is rejected instead of rolling over to March.
        sdf.setLenient(false);
        ParsePosition pos = new ParsePosition(0);
        Date d = sdf.parse(data.trim(), pos);
        // Any text left after the date, such as a trailing letter, makes the whole value invalid.
        return pos.getIndex() == data.trim().length() ? d : null;
    }

    /** Data de tela convertida para o texto "yyyy-MM-dd"; inválida dá "". */
    public String getDataUSAFormat(String data) {
        return getDataFormatada(getDateUSAFormat(data), "yyyy-MM-dd");
    }

    /** Lê "yyyy-MM-dd" (o que vier depois, como a hora, é ignorado); vazio ou inválido dá null. */
    public Date getUSADateFormat(String data) {
        return parse(data, "yyyy-MM-dd");
    }

    public Date getUSADateFormatTIMEString(String data) {
        return parse(data, "yyyy-MM-dd HH:mm:ss");
    }

    private Date parse(String data, String formato) {
        if (data == null) {
            return null;
        }
        // Lenient by default, so day 31 of February rolls into March. Parsing stops at the first
        // unparsed character, and a failure gives null.
        return new SimpleDateFormat(formato).parse(data.trim(), new ParsePosition(0));
    }

    public boolean isValidDate(String data) {
        return getDateUSAFormat(data) != null;
    }

    public int getDia(Date data) {
        return getCalendar(data).get(Calendar.DAY_OF_MONTH);
    }

    /** Mês de 1 a 12. */
    public int getMes(Date data) {
        return getCalendar(data).get(Calendar.MONTH) + 1;
    }

    public String getDiaSemana(Date data) {
        // The weekday name is always in Portuguese, e.g. "segunda-feira", whatever the device
        // locale.
        return new SimpleDateFormat("EEEE", new Locale("pt", "BR")).format(data);
    }

    /** Dias corridos da data até hoje: positivo quando a data já passou; sem data, 0. */
    public Integer getDiasVencido(Date data) {
        if (data == null) {
            return 0;
        }
        // LocalDate drops the time of day, so yesterday at 23:59 counts as 1 day.
        return Days.daysBetween(new LocalDate(data), LocalDate.now()).getDays();
    }

    /** Período do mês corrente, do dia 1 ao último dia, como os totais do mês o calculam. */
    public String getPeriodo() {
        Date hoje = new Date();
        return getDataPT_BR(setarDiaMes(hoje, 1)) + " a " + getDataPT_BR(setarUltimoDiaMes(hoje));
    }

    public Date subtrairDias(Date data, int dias) {
        Calendar c = getCalendar(data);
        c.add(Calendar.DAY_OF_MONTH, -dias);
        return c.getTime();
    }

    /** O dia informado do mesmo mês, à 00:00. */
    public Date setarDiaMes(Date data, int dia) {
        Calendar c = getCalendar(data);
        c.set(Calendar.DAY_OF_MONTH, dia);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /** O último dia do mesmo mês, às 23:59:59. */
    public Date setarUltimoDiaMes(Date data) {
        Calendar c = getCalendar(data);
        // getActualMaximum gives 28, 29, 30 or 31, depending on the month and year.
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        c.set(Calendar.MILLISECOND, 999);
        return c.getTime();
    }

    /** Vencimento da parcela: "parcela" meses depois de hoje, no dia de pagamento (ou no último dia do mês). */
    public Date getDateVencimento(int parcela, int dia) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, parcela);
        // Example: dia 31 with a due month of February gives day 28, or 29 in a leap year. The
        // time of day stays that of now.
        c.set(Calendar.DAY_OF_MONTH, Math.min(dia, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        return c.getTime();
    }

    public Date getDataAgendamento(int dias) {
        return getDataAgendamento(DateTime.now(), dias);
    }

    public Date getDataAgendamento(DateTime data, int dias) {
        // Adds whole days in the default time zone and keeps the time of day.
        return data.plusDays(dias).toDate();
    }

    private Calendar getCalendar(Date data) {
        Calendar c = Calendar.getInstance();
        c.setTime(data);
        return c;
    }
}
