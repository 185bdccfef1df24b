/*
 * Runs the local data sync table by table and schedules it to repeat hourly. executar loads or
 * creates the Sincronismo record and walks EnumTabelasSincronizacao in declaration order. For each
 * table it builds a SincronizacaoTabela and a SincronizacaoBD by reflection and runs
 * efetuarSincronizacao; only when every table succeeds is the current time saved on the record.
 * agendarSincronismo registers an hourly alarm to BroadcastReceiverSinc, which starts
 * IntentServiceSinc, which calls executar. The single shared instance carries the executando and
 * agendado flags across these calls.
 */
package br.com.welvinia.kontroleoff.business;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import br.com.welvinia.kontroleoff.bean.Sincronismo;
import br.com.welvinia.kontroleoff.bean.Usuario;
import br.com.welvinia.kontroleoff.cv.BroadcastReceiverSinc;
import br.com.welvinia.kontroleoff.enums.EnumTabelasSincronizacao;
import br.com.welvinia.kontroleoff.persistmethods.SincronismoPersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.SincronizacaoBD;
import br.com.welvinia.kontroleoff.sincronizacao.SincronizacaoTabela;
import br.com.welvinia.kontroleoff.utils.KontroleConfigs;

import java.lang.reflect.Constructor;
import java.util.Calendar;
import java.util.Date;

public class SincronismoBC {

    private static SincronismoBC instance;
    /**
     * True only while executar runs, including on early return, because the finally block clears
     * it; exposed through isExecutando.
     */
    private boolean executando;
    /**
     * Held only in memory, never persisted; while true, agendarSincronismo registers nothing.
     */
    private boolean agendado;
    /**
     * Scheduling and cancelling must build a matching PendingIntent, with the same receiver and
     * this code, so the cancel call finds the alarm.
     */
    private final int REQUEST_CODE = 12345;

    public static SincronismoBC getInstance() {
        if (instance == null) {
            instance = new SincronismoBC();
            instance.agendado = false;
        }
        return instance;
    }

    /**
     * Private so that getInstance is the only way to get an instance.
     */
    private SincronismoBC() {
    }

    /**
     * Returns false when a table sync reports failure or an exception is thrown; in both cases
     * the sync timestamp is not updated.
     */
    public boolean executar(Context context) {
        Sincronismo sincDados;
        boolean ret = true;
        Log.i("SincronismoBC", "iniciar sincronismo");
        try {
            executando = true;
            // This same record is handed to every table sync constructor that accepts a
            // Sincronismo.
            sincDados = getSincronismo(context);
            for (EnumTabelasSincronizacao tabelaEnum : EnumTabelasSincronizacao.values()) {
                Log.i("SincronismoBC Tabela ->", tabelaEnum.getDescricao());
                // Returning here still runs the finally block but skips atualizarSincronismo, so
                // the last-sync time keeps its old value.
                if (!executarSincronizacao(tabelaEnum, context, sincDados)) {
                    //Quando nao conseguir sincronizar uma tabela nao deve execuar as outras, do contrario pode gerar inconsistência de dados
                    return false;
                }
            }
            //Atualizar no BD a data/hora da sincronização
            atualizarSincronismo(context, sincDados);
        } catch (Exception ex) {
            // Exceptions from loading the record, from any table or from saving the timestamp all
            // end as false.
            Log.e("executar->", "Erro no sincronismo", ex);
            ret = false;
        } finally {
            executando = false;
        }

        return ret;
    }


    /* ********
     * O synchronized permite apenas a execução de uma tabela por vez,
     * evitando a concorrencia do DML (insert,delete,update).
     */
    public synchronized boolean executarSincronizacao(EnumTabelasSincronizacao tabelaEnum, Context context, Sincronismo sincDados) throws Exception {
        SincronizacaoBD sincronizacaoBD;
        SincronizacaoTabela sincronizacaoTabela;
        Log.i("SincronismoBC Tabela ->", tabelaEnum.getDescricao());

        sincronizacaoTabela = getSincronizacaoTabela(tabelaEnum, sincDados);
        // If either factory returns null, the table is skipped and still counts as a success.
        if (sincronizacaoTabela != null) {
            sincronizacaoBD = getSincronizacaoBD(tabelaEnum, context);
            if (sincronizacaoBD != null) {

                // A false result stops the run; exceptions from the table sync propagate to
                // executar.
                if (!sincronizacaoTabela.efetuarSincronizacao(sincronizacaoBD, context)) {
                    //Quando nao conseguir sincronizar uma tabela nao deve execuar as outras, do contrario pode gerar inconsistência de dados
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Tries a constructor taking Context first, then falls back to the no-arg one. Any other
     * reflection failure is logged and null is returned.
     */
    public SincronizacaoBD getSincronizacaoBD(EnumTabelasSincronizacao tabelaEnum, Context context) {
        SincronizacaoBD sincronizacaoBD = null;
        try {
            Class<?> cls = tabelaEnum.getSincronizacaoBD();
            if (cls != null) {
                Constructor<?> ctor;
                try {
                    ctor = cls.getConstructor(Context.class);
                    sincronizacaoBD = (SincronizacaoBD) ctor.newInstance(context);
                } catch (NoSuchMethodException nsme) {
                    ctor = cls.getConstructor();
                    sincronizacaoBD = (SincronizacaoBD) ctor.newInstance();
                }

            }

        } catch (Exception ex) {
            Log.e("getSincronizacaoBD->", ex.getLocalizedMessage());
        }
        return sincronizacaoBD;
    }

    public SincronizacaoTabela getSincronizacaoTabela(EnumTabelasSincronizacao tabelaEnum, Sincronismo sincDados) {
        SincronizacaoTabela sincronizacaoTabela = null;
        try {
            Class<?> cls = tabelaEnum.getSincronizacaoTabela();
            if (cls != null) {
                Constructor<?> ctor;
                try {
                    // Classes without a Sincronismo constructor are created with no-arg
                    // construction and never receive sincDados.
                    ctor = cls.getConstructor(Sincronismo.class);
                    sincronizacaoTabela = (SincronizacaoTabela) ctor.newInstance(sincDados);
                } catch (NoSuchMethodException nsme) {
                    ctor = cls.getConstructor();
                    sincronizacaoTabela = (SincronizacaoTabela) ctor.newInstance();
                }

            }
        } catch (Exception ex) {
            Log.e("getSincronizacaoTabela->", ex.getLocalizedMessage());
        }
        return sincronizacaoTabela;
    }

    public void cancelarAgendamentoSincronismo(Activity act) {

        try {
            Log.i("Sincronismo", "Cancelar agendamento");
            Intent alarmIntent = new Intent(act, BroadcastReceiverSinc.class);
            // Same intent and REQUEST_CODE as in agendarSincronismo, so this matches the scheduled
            // alarm.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(act, REQUEST_CODE, alarmIntent, 0);
            AlarmManager manager = (AlarmManager) act.getSystemService(Context.ALARM_SERVICE);
            manager.cancel(pendingIntent);
            // Cleared only after a successful cancel, so a later agendarSincronismo can register
            // again.
            agendado = false;
        } catch (Exception ex) {
            Log.e("cancelarAgendamentoSincronismo->", ex.getLocalizedMessage());
        }

    }

    public void agendarSincronismo(Activity act) {
        try {
            // Repeated calls while agendado is set do nothing.
            if (!agendado) {
                Intent alarmIntent = new Intent(act, BroadcastReceiverSinc.class);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(act, REQUEST_CODE, alarmIntent, 0);

                Calendar updateTime = Calendar.getInstance();
                updateTime.setTimeInMillis(System.currentTimeMillis());
                // The first run is one hour from now, then repeats every INTERVAL_HOUR on
                // wall-clock time, waking the device; for example, a call at 10:15 first fires
                // around 11:15.
                updateTime.add(Calendar.HOUR, 1);

                AlarmManager alarms = (AlarmManager) act.getBaseContext().getSystemService(Context.ALARM_SERVICE);
                alarms.setRepeating(AlarmManager.RTC_WAKEUP, updateTime.getTimeInMillis(), AlarmManager.INTERVAL_HOUR, pendingIntent);

                agendado = true;
            }
        } catch (Exception ex) {
            Log.e("agendarSincronismo->", ex.getLocalizedMessage());
        }
    }

    public Sincronismo getSincronismo(Context context) {
        SincronismoPersistMethods sincronismoPersistMethods = new SincronismoPersistMethods(context);
        Integer sincronismo_id;
        Usuario usuario;
        Sincronismo sincronismo;

        sincronismo = sincronismoPersistMethods.selectChave(context);
        // With no stored record, a new one is built whose id is the current user's pessoa_id; it
        // is not saved until atualizarSincronismo.
        if (sincronismo == null) {
            usuario = KontroleConfigs.getUsuario(context);
            sincronismo_id = usuario.getPessoa_id();

            sincronismo = new Sincronismo();
            sincronismo.setSincronismo_id(sincronismo_id);
        }

        return sincronismo;
    }

    public void atualizarSincronismo(Context context, Sincronismo sincronismo) {
        SincronismoPersistMethods sincronismoPersistMethods = new SincronismoPersistMethods(context);
        // The stamp is the time when all tables have finished, not when the run started.
        sincronismo.setDataHoraUltimoSincronismo(new Date());
        sincronismoPersistMethods.atualizar(sincronismo, context);
    }

    public void limparSincronismo(Context context) {
        Sincronismo sincronismo;
        // Goes through getSincronismo, so the delete uses the stored record's id or, when there is
        // none, the user's pessoa_id.
        sincronismo = getSincronismo(context);
        if (sincronismo != null) {
            SincronismoPersistMethods sincronismoPersistMethods = new SincronismoPersistMethods(context);
            sincronismoPersistMethods.deleteId(sincronismo.getSincronismo_id());
        }
    }

    public boolean isExecutando() {
        return executando;
    }

}
