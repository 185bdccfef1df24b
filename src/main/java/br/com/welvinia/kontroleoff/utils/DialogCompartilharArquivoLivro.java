/*
 * showDialog lists the two report types. Item 0 shares the current book with the entries passed
 * in, and any other item opens a month picker. Both paths run their CompartilhamentoLivroCaixaBC
 * call through DialogCompartilharImagemVenda.gerarEmSegundoPlano, which shows a non-cancelable
 * progress dialog and runs the work in an AsyncTask.
 */
package br.com.welvinia.kontroleoff.utils;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

import androidx.appcompat.app.AlertDialog;

import br.com.welvinia.kontroleoff.bean.LancamentoLivroCaixa;
import br.com.welvinia.kontroleoff.bean.LivroCaixa;
import br.com.welvinia.kontroleoff.business.CompartilhamentoLivroCaixaBC;

import java.util.Calendar;
import java.util.List;

/**
 * Asks which cash-book report to share: the current book with its entries, or one month, picked
 * on a date picker and passed on as "MM/yyyy". The PDF is built off the UI thread.
 */
public class DialogCompartilharArquivoLivro {

    /**
     * Order matters: the click handler treats index 0 as the current book and any other index as
     * the monthly report.
     */
    private static final String[] TIPOS = {"Livro Caixa atual", "Mensal"};

    public static void showDialog(final Context ctx, final LivroCaixa livro, final List<LancamentoLivroCaixa> lancamentos) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle("Compartilhar Livro Caixa");
        builder.setItems(TIPOS, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    DialogCompartilharImagemVenda.gerarEmSegundoPlano(ctx, "Gerando arquivo...", new Runnable() {
                        @Override
                        public void run() {
                            new CompartilhamentoLivroCaixaBC().compartilhar(livro, lancamentos, ctx);
                        }
                    });
                } else {
                    escolherMes(ctx, livro);
                }
            }
        });
        builder.create().show();
    }

    /**
     * The entries list is not passed on here; the monthly report receives only the book and the
     * month text.
     */
    private static void escolherMes(final Context ctx, final LivroCaixa livro) {
        // The picker opens on today's day, month and year.
        Calendar hoje = Calendar.getInstance();
        new DatePickerDialog(ctx, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int ano, int mes, int dia) {
                // DatePicker months start at 0, hence mes + 1: mes 0 gives "01/" followed by the
                // four-digit year, and the day picked is ignored.
                final String mesAno = String.format("%02d/%04d", mes + 1, ano);
                DialogCompartilharImagemVenda.gerarEmSegundoPlano(ctx, "Gerando arquivo...", new Runnable() {
                    @Override
                    public void run() {
                        new CompartilhamentoLivroCaixaBC().compartilharMensal(livro, mesAno, ctx);
                    }
                });
            }
        }, hoje.get(Calendar.YEAR), hoje.get(Calendar.MONTH), hoje.get(Calendar.DAY_OF_MONTH)).show();
    }
}
