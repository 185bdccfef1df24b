/*
 * Lists the installments of sales and lets the user settle each one in full or in part, recording
 * the receipt and offering a receipt to share or print. getView builds one row per Lancamento and
 * wires its checkbox to confirmaBaixaDialog and its row body to optionsDialog. The confirmation
 * dialog keeps its input views in fields that atualizarValores reads and writes, so the shared
 * amounts always reflect the most recently opened dialog. On confirm, the installment is updated
 * through baixaParcela, a cash-book entry is inserted, and for a partial payment a new open
 * installment for the remainder is persisted first. compartilharReciboDialog and optionsDialog
 * then route to image sharing or thermal printing, each gated by a runtime permission check.
 */
package br.com.welvinia.kontroleoff.listadap;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.bean.Lancamento;
import br.com.welvinia.kontroleoff.bean.LancamentoLivroCaixa;
import br.com.welvinia.kontroleoff.bean.Venda;
import br.com.welvinia.kontroleoff.business.ImpressaoTermica;
import br.com.welvinia.kontroleoff.enums.EnumOrigemLancamento;
import br.com.welvinia.kontroleoff.enums.EnumStatusCadastro;
import br.com.welvinia.kontroleoff.enums.EnumStatusSincronizacao;
import br.com.welvinia.kontroleoff.enums.EnumTipo;
import br.com.welvinia.kontroleoff.frags.RecebimentosPendentesParcelasFrag;
import br.com.welvinia.kontroleoff.persistmethods.LancamentoLivroCaixaPersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.LancamentoPersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.LivroCaixaPersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.VendaPersistMethods;
import br.com.welvinia.kontroleoff.utils.DateControl;
import br.com.welvinia.kontroleoff.utils.DialogCompartilharImagemRecebimento;
import br.com.welvinia.kontroleoff.utils.EditTextMoney;
import br.com.welvinia.kontroleoff.utils.FormataCodigo;
import br.com.welvinia.kontroleoff.utils.FormataMonetarios;
import br.com.welvinia.kontroleoff.utils.FormataValoresR$;

import com.google.android.material.textfield.TextInputEditText;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Adapter over a list of installments, each carrying its Venda; row views are rebuilt on every
 * getView call rather than recycled.
 */
public class RecebimentoPendenteListAdapter3 extends BaseAdapter {

    /**
     * Used for dialogs, toasts, persistence helpers and permission requests; the permission
     * helpers cast it to Activity, so it must be one.
     */
    private Context context;
    /**
     * Held by reference as given, not copied, so clearList empties the caller's list as well.
     */
    private List<Lancamento> lista;
    private DateControl dateControl;
    /**
     * Replaced in getView by the sale of each row as it is drawn, so after rendering it holds the
     * sale of the last row built.
     */
    private Venda venda;

    /**
     * Parsed from the read-only total field by atualizarValores.
     */
    private BigDecimal valorTotalParcela = new BigDecimal(0);
    /**
     * Parsed from the editable partial field by atualizarValores and compared with the installment
     * value when the user confirms.
     */
    private BigDecimal valorParcialParcela = new BigDecimal(0);
    /**
     * Total minus partial, recomputed by atualizarValores; for a total of 100 and a partial of 40
     * it becomes 60, which becomes the value of the renegotiated installment.
     */
    private BigDecimal valorRestante = new BigDecimal(0);
    private Date dataVencimentoParcela; //Date Vencimento para renegociacao da Parcela...
    /**
     * Reassigned each time confirmaBaixaDialog opens; atualizarValores and showDatePickerDialog
     * act on whichever dialog set them last.
     */
    private TextInputEditText inputValorTotal;
    private TextInputEditText inputValorParcial;
    private TextInputEditText inputValorRestante;
    private TextInputEditText inputDataVencimento;
    private RecebimentosPendentesParcelasFrag frag;

    public RecebimentoPendenteListAdapter3(Context context, List<Lancamento> lista, RecebimentosPendentesParcelasFrag frag) {
        this.frag = frag;
        this.context = context;
        this.lista = lista;
        this.dateControl = new DateControl();
    }

    public void setVenda(Venda venda) {
        this.venda = venda;
    }

    /**
     * Swaps in a new list reference and redraws; later clearList calls will clear this new list.
     */
    public void changeLista(List<Lancamento> lancamento) {
        this.lista = lancamento;

        notifyDataSetChanged();
    }

    /**
     * Clears the current list in place, so the list object the caller passed in ends up empty too.
     */
    public void clearList() {
        this.lista.clear();

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.lista.size();
    }

    @Override
    public Object getItem(int position) {
        return this.lista.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as IDs, so an ID is only stable until the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Lancamento lancamento = this.lista.get(position);
        final ViewHolder holder = new ViewHolder();
        LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = mLayoutInflater.inflate(R.layout.baixa_parcelas_listadapter, parent, false);

        holder.llBaixaParcelas = (LinearLayout) convertView.findViewById(R.id.llBaixaParcelas);
        holder.tvLegenda = (TextView) convertView.findViewById(R.id.tvLegenda);
        holder.tvValor = (TextView) convertView.findViewById(R.id.tvValor);
        holder.tvDataVencimento = (TextView) convertView.findViewById(R.id.tvDataVencimento);
        holder.tvDtRecebimento = (TextView) convertView.findViewById(R.id.tvDtRecebimento);
        holder.tvRenegociacao = (TextView) convertView.findViewById(R.id.tvRenegociacao);
        holder.tvVencida = (TextView) convertView.findViewById(R.id.tvVencida);
        holder.cbBaixar = (CheckBox) convertView.findViewById(R.id.cbBaixar);
        holder.tvCliente = (TextView) convertView.findViewById(R.id.tvCliente);
        holder.tvVenda = (TextView) convertView.findViewById(R.id.tvVenda);
        holder.tvDtVenda = (TextView) convertView.findViewById(R.id.tvDtVenda);
        convertView.setTag(holder);

        // The row's sale feeds the header texts; the id shown prefers the server id (getIdSite)
        // and falls back to the local id when it is null.
        venda = lancamento.getVenda();
        holder.tvCliente.setText("Cliente: " + venda.getNomeCliente());
        holder.tvVenda.setText("Venda: " + FormataCodigo.getCodFormat(venda.getIdSite() != null ? venda.getIdSite() : venda.getId()));
        holder.tvDtVenda.setText("Data Venda: " + new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(venda.getDataVenda()));

        // Only an installment named "entrada" in any letter case gets a caption; every other row
        // shows an empty legend.
        String legenda = lancamento.getNome().toLowerCase();
        holder.tvLegenda.setText(legenda.equals("entrada") ? "Entrada" : "");

        holder.tvValor.setText("R$ " + FormataMonetarios.getMoney(lancamento.getValor()));
        holder.tvDataVencimento.setText(this.dateControl.getDataFormatada(lancamento.getDtVencimentoDespesa()));

        if (lancamento.getDataRecibo() != null) {
            holder.tvDtRecebimento.setText("Data Recibo: " + new SimpleDateFormat("dd-MM-yyyy").format(lancamento.getDataRecibo()));
            holder.tvDtRecebimento.setVisibility(View.VISIBLE);
        }

        // Shows a renegotiation line only for a non-empty observation with a colon past its first
        // character; the text from that colon on is appended, so "...Data Anterior: 05/03" shows
        // "Renegociação da Parcela: 05/03".
        if (lancamento.getObservacao() != null && (lancamento.getObservacao().length() > 0 || !lancamento.getObservacao().isEmpty())) {
            int posDoisPontos = lancamento.getObservacao().indexOf(":");

            if (posDoisPontos > 0) {
                String obs = "Renegociação da Parcela" + lancamento.getObservacao().substring(posDoisPontos, lancamento.getObservacao().length());
                holder.tvRenegociacao.setText(obs);
                holder.tvRenegociacao.setVisibility(View.VISIBLE);
            }
        }

        // A value of 1 marks a settled installment, whose checkbox is locked as checked so it
        // cannot be settled again.
        if (lancamento.getBaixaDespesa() == 1) {
            holder.cbBaixar.setText("Pago");
            holder.cbBaixar.setChecked(true);
            holder.cbBaixar.setEnabled(false);
        } else {
            // A missing due date is set to today on the in-memory item, which keeps the overdue
            // check from getting null; it is not persisted here.
            if (lancamento.getDtVencimentoDespesa() == null)
                lancamento.setDtVencimentoDespesa(new Date());

            // Any positive count of overdue days paints the due date red and shows the delay, e.g.
            // "Atraso de: 3 dias".
            if (this.dateControl.getDiasVencido(lancamento.getDtVencimentoDespesa()) > 0) {
                holder.tvDataVencimento.setTextColor(Color.RED);
                holder.tvVencida.setText("Atraso de: " + new DateControl().getDiasVencido(lancamento.getDtVencimentoDespesa()) + " dias");
                holder.tvVencida.setVisibility(View.VISIBLE);
            }

            holder.cbBaixar.setText("");
            holder.cbBaixar.setChecked(false);
            holder.cbBaixar.setEnabled(true);
        }

        // The listener sees the state after the click, so only a check (not an uncheck) opens the
        // settlement dialog; the item is fetched again by position when clicked.
        holder.cbBaixar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.cbBaixar.isChecked()) {
                    Lancamento lancamento = lista.get(position);
                    confirmaBaixaDialog(lancamento, holder.cbBaixar);
                }
            }
        });

        // Tapping the row body only offers a second copy of the receipt when the installment
        // already has a receipt date, meaning it was settled.
        holder.llBaixaParcelas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Lancamento lancamento1 = lista.get(position);

                if (lancamento1.getDataRecibo() != null)
                    optionsDialog(lancamento1);
            }
        });

        return convertView;
    }

    /**
     * Non-cancelable menu for reprinting a receipt: index 0 shares it as an image, index 1 prints
     * it, any other index just closes the dialog.
     */
    private void optionsDialog(final Lancamento lancamento) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("2º Via de RECIBO disponível.");
        builder.setCancelable(false);
        builder.setItems(R.array.optionsReImprimirRecibo, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (i) {
                    case 0:
                        // When storage permission is missing, the request is made and nothing is
                        // shared on this tap; the user has to pick the option again after granting
                        // it.
                        if (isWriteStoragePermissionGranted(1)) {
                            // After a partial payment valorAnterior holds the installment's
                            // original amount, so the receipt shows that instead of the paid part;
                            // no remainder installment is known here, hence null.
                            DialogCompartilharImagemRecebimento.showDialog(context, lancamento,
                                    lancamento.getValorAnterior() == null ? lancamento.getValor() : lancamento.getValorAnterior(),
                                    null);
                        }

                        break;
                    case 1:
                        // Request code 3 is passed for Bluetooth, versus 1 for storage; the dialog
                        // closes only when printing was attempted.
                        if (isBluetoothPermissionGranted(3)) {
                            imprimirNaTermica(lancamento, lancamento.getValorAnterior() == null ? lancamento.getValor() : lancamento.getValorAnterior(), null);
                            dialogInterface.dismiss();
                        }
                        break;
                    default:
                        dialogInterface.dismiss();
                        break;
                }
            }
        });

        builder.create().show();
    }

    /**
     * Builds the settlement dialog for one installment and decides between a full settlement and a
     * partial one, based on the amount typed.
     */
    private final void confirmaBaixaDialog(final Lancamento lancamento, final CheckBox checkBox) {

        // A sale whose sincronizado flag is 0 cannot have installments settled; the toast is shown
        // and no dialog opens.
        if (lancamento.getVenda().getSincronizado() == 0) {
            Toast.makeText(context, R.string.msg_erro_sincronizacao_venda, Toast.LENGTH_LONG).show();
            return;
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setTitle("Baixa de Parcela");
        builder.setMessage("Deseja baixar esta parcela ?");

        // The layout is inflated through the fragment's activity, so the fragment must be attached
        // when the checkbox is tapped.
        final View dialogView = frag.requireActivity().getLayoutInflater().inflate(R.layout.fragmento_dialog_recebimento_parcial, null);

        this.inputValorTotal = dialogView.findViewById(R.id.input_valor_total);
        this.inputValorParcial = dialogView.findViewById(R.id.input_valor_parcial);
        this.inputValorRestante = dialogView.findViewById(R.id.input_valor_restante);
        this.inputDataVencimento = dialogView.findViewById(R.id.input_data_vencimento);

        // The total field is filled from the installment value and locked; atualizarValores parses
        // it back as the upper bound for the remainder.
        this.inputValorTotal.setText(FormataMonetarios.getMoney(lancamento.getValor()));
        this.inputValorTotal.setEnabled(false);
        // The money-formatting watcher is added before the initial text so that text goes through
        // it; the value watcher is added after, which is why atualizarValores is called explicitly
        // below to seed the shared amounts.
        this.inputValorParcial.addTextChangedListener(new EditTextMoney(this.inputValorParcial));
        this.inputValorParcial.setText(FormataMonetarios.getMoney(lancamento.getValor()));
        this.inputValorParcial.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                atualizarValores();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                atualizarValores();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // By the time this runs, onTextChanged has already refreshed valorParcialParcela
                // from the new text, so the over-limit check compares the amount just typed.
                if (s.length() == 0 || s == null) {
                    inputValorParcial.setError("Obrigatório");
                } else {
                    if (valorParcialParcela.doubleValue() > lancamento.getValor().doubleValue())
                        inputValorParcial.setError("Maior que o Permitido!");
                    else
                        inputValorParcial.setError(null);
                }
                atualizarValores();
            }
        });

        atualizarValores();

        this.inputValorRestante.setEnabled(false);
        // Pre-fills the current due date in dd-MM-yyyy, the same pattern the date picker writes,
        // so getData can parse both.
        this.inputDataVencimento.setText(new DateControl().getDataFormatada(lancamento.getDtVencimentoDespesa(), "dd-MM-yyyy"));
        this.inputDataVencimento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog();
            }
        });

        // Clearing the date only flags the field; no amounts depend on it, but the remainder check
        // in atualizarValores runs again on each change.
        inputDataVencimento.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                atualizarValores();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                atualizarValores();
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0 || s == null) {
                    inputDataVencimento.setError("Obrigatório");
                } else {
                    inputDataVencimento.setError(null);
                }
                atualizarValores();
            }
        });

        builder.setView(dialogView)
                .setPositiveButton(R.string.btn_confirmar, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // compareTo ignores scale, so a typed 150.00 against a value of 150 counts
                        // as a full payment; the installment keeps its value and the receipt shows
                        // it with no new installment.
                        if (valorParcialParcela != null && valorParcialParcela.compareTo(lancamento.getValor()) == 0) {
                            // Settling happens before the cash-book entry, and both read the same
                            // object, so the entry records the installment's value as paid.
                            baixaParcela(lancamento, checkBox);
                            lancamentoLivroCaixa(lancamento);
                            dialog.dismiss();
                            notifyDataSetChanged();
                            checkBox.setEnabled(false);
                            compartilharReciboDialog(lancamento, lancamento.getValor(), null);
                        } else {
                            // Every check runs even after one fails, so each offending field
                            // receives its own error message before the payment is cancelled.
                            boolean cancelar = false;
                            // Null when the field is empty or fails DateControl's validation.
                            dataVencimentoParcela = getData(inputDataVencimento);

                            if (dataVencimentoParcela == null) {
                                inputDataVencimento.setFocusable(true);
                                inputDataVencimento.setError("Vencimento é obrigatório.");
                                cancelar = true;
                            }
                            if (valorParcialParcela == null || valorParcialParcela.signum() == 0) {
                                inputValorParcial.setFocusable(true);
                                inputValorParcial.setError("Valor é obrigatório.");
                                cancelar = true;
                            }
                            // Compared as doubles, so a partial amount above the installment value
                            // is rejected; together with the zero check this limits a partial
                            // payment to between zero and the value, excluding zero.
                            if (valorParcialParcela.doubleValue() > lancamento.getValor().doubleValue()) {
                                inputValorParcial.setFocusable(true);
                                inputValorParcial.setError("Valor é maior que a Parcela.");
                                cancelar = true;
                            }

                            if (!cancelar) {
                                //Pegando valor anterior da Parcela para Impressão e Compartilhamento
                                lancamento.setValorAnterior(lancamento.getValor());

                                //Alterando Valor da Parcela para Baixar
                                lancamento.setValor(valorParcialParcela);
                                dataVencimentoParcela = getData(inputDataVencimento);

                                // valorRestante comes from the last atualizarValores call, so it
                                // reflects the amounts typed in the dialog at the moment of
                                // confirmation. A zero remainder creates and persists nothing.
                                // It is stored before baixaParcela looks for open installments.
                                Lancamento lancNovo = gerarLancamento(lancamento, valorRestante, dataVencimentoParcela, 0);
                                baixaParcela(lancamento, checkBox);

                                inputDataVencimento.setError(null);

                                // Runs after setValor, so the cash-book entry records only the
                                // amount received now; for 40 paid on a 100 installment it records
                                // 40.
                                lancamentoLivroCaixa(lancamento);
                                dialog.dismiss();
                                notifyDataSetChanged();
                                checkBox.setEnabled(false);
                                // The receipt gets the original amount and the new installment so
                                // both the paid part and the remainder can be shown.
                                compartilharReciboDialog(lancamento, lancamento.getValorAnterior(), lancNovo);

                            } else {
                                Toast.makeText(context, "Recebimento Cancelado", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                })
                .setNegativeButton(R.string.btn_cancelar, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Cancelling unticks the box so the row returns to its unpaid state.
                        checkBox.setChecked(false);
                    }
                });
        builder.create().show();
    }

    /**
     * Inserts an automatic income entry, marked unsynchronized, in the most recent cash book
     * returned by getInfoUltimoLivroCaixa, for whatever value lm holds when called.
     */
    private void lancamentoLivroCaixa(Lancamento lm) {
        LancamentoLivroCaixa lancamentoLivroCaixa = new LancamentoLivroCaixa();
        lancamentoLivroCaixa.setCarrinho(lm.getVenda());
        lancamentoLivroCaixa.setTipo(EnumTipo.ENTRADA.getTipo());
        lancamentoLivroCaixa.setTipoLancamento("AUTOMATICO");
        lancamentoLivroCaixa.setDescricao("VENDA : RECEBIMENTO");
        lancamentoLivroCaixa.setValor(lm.getValor());
        lancamentoLivroCaixa.setOrigem(EnumOrigemLancamento.RECEBIMENTO.getOrigem());
        lancamentoLivroCaixa.setDataLancamento(new Date());
        lancamentoLivroCaixa.setSincronizado(EnumStatusSincronizacao.NAO_SINCRONIZADO.getStatus());
        lancamentoLivroCaixa.setLivrocaixa(new LivroCaixaPersistMethods(this.context).getInfoUltimoLivroCaixa());
        new LancamentoLivroCaixaPersistMethods(context).insert(lancamentoLivroCaixa);
    }

    /**
     * Any exception thrown while printing is caught here and not passed to the dialog that called
     * it.
     */
    public void imprimirNaTermica(Lancamento lancamento, BigDecimal valor, Lancamento lancamentoNovo) {
        try {
            new ImpressaoTermica().Imprimir(lancamento, valor, lancamentoNovo, this.context);
        } catch (Exception e) {
        }
    }

    /**
     * On API 23 and later, returns true only when BLUETOOTH is already granted; otherwise it
     * starts a request with fromAdap as the request code and returns false, so the caller skips
     * its action.
     */
    public boolean isBluetoothPermissionGranted(int fromAdap) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED) {
                Log.v("Recibo2", "Permission is granted1");
                return true;
            } else {
                Log.v("Recibo2", "Permission is revoked1");
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.BLUETOOTH}, fromAdap);

                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v("Recibo2", "Permission is granted1");
            return true;
        }
    }

    /**
     * Non-cancelable menu shown after a settlement: 0 closes it, 1 shares the receipt image, 2
     * prints; sharing leaves this menu open, while printing closes it.
     */
    private void compartilharReciboDialog(final Lancamento lancamento, final BigDecimal valor, final Lancamento lancamentoNovo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setTitle("Recebimento salvo com sucesso.");
        builder.setCancelable(false);
        builder.setItems(R.array.finalizaRecebimentoDialog, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (i) {
                    case 0:
                        dialogInterface.dismiss();
                        break;
                    case 1:
                        if (isWriteStoragePermissionGranted(1))
                            DialogCompartilharImagemRecebimento.showDialog(context, lancamento, valor, lancamentoNovo);

                        break;
                    case 2:
                        if (isBluetoothPermissionGranted(3)) {
                            imprimirNaTermica(lancamento, valor, lancamentoNovo);
                            dialogInterface.dismiss();
                        }
                        break;
                }
            }
        });

        builder.create().show();
    }

    /**
     * Same pattern as the Bluetooth check, for WRITE_EXTERNAL_STORAGE; below API 23 it returns
     * true without checking.
     */
    public boolean isWriteStoragePermissionGranted(int fromAdap) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this.context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions((Activity) this.context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, fromAdap);

                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Returns a Date only for non-empty text that DateControl accepts as a date, and null
     * otherwise, which the confirm handler treats as a missing due date.
     */
    private Date getData(TextInputEditText textInputEditText) {
        if (textInputEditText.getText().toString().length() > 0 && new DateControl().isValidDate(textInputEditText.getText().toString()))
            return new DateControl().getDateUSAFormat(textInputEditText.getText().toString());
        else
            return null;
    }

    /**
     * Builds and inserts the extra installment for the unpaid remainder, linked to the original
     * through its lanc_id and marked open when called with 0.
     */
    private Lancamento gerarLancamento(Lancamento lancamento, BigDecimal valor, Date dtVencimento, int baixaDespesa) {
        //Conetrole de GERAÇÃO DE PARCELA POR PAGAMENTO PARCIAL
        Lancamento lm = new Lancamento();

        // compareTo ignores scale, so a remainder of 0.00 also counts as zero and the blank
        // Lancamento created above is returned without being saved.
        if (valor.compareTo(BigDecimal.ZERO) != 0) { //Significa que o pagamento será feito em partes
            //Cria um novo lancamento para ser pago depois... (parcela EXTRA)
            lm = new Lancamento();
            lm.setVenda(lancamento.getVenda());
            lm.setBaixaDespesa(baixaDespesa);
            lm.setData(lancamento.getData());
            lm.setDataLancamento(new Date());
            lm.setDataSinc(null);
            lm.setDescricao(lancamento.getDescricao() + "Renegociação");
            lm.setDtVencimentoDespesa(dtVencimento);
            lm.setEvento("C");
            lm.setIdCarrinho(lancamento.getIdCarrinho());
            lm.setLancamentoReferenciado(lancamento.getLanc_id());
            // This text is what getView later shows as the renegotiation line, starting from its
            // first colon, after "Data Anterior".
            lm.setObservacao("Parcela Gerada, por um Pagamento Parcial..." + lancamento.getLanc_id() + "Data Anterior: " + this.dateControl.getDataFormatada(lancamento.getDtVencimentoDespesa()));
            lm.setPessoa_id(lancamento.getPessoa_id());
            lm.setPlanoConta(lancamento.getPlanoConta());
            // Marked unsynchronized and active so it is stored for a later sync like the settled
            // installment.
            lm.setSincronizado(EnumStatusSincronizacao.NAO_SINCRONIZADO.getStatus());
            lm.setTipo_id(lancamento.getTipo_id());
            lm.setUsuarioDespesa(lancamento.getUsuarioDespesa());
            lm.setValor(valor);
            lm.setStatus(EnumStatusCadastro.ATIVO.getStatus());
            new LancamentoPersistMethods(this.context.getApplicationContext()).insert(lm);
        }

        return lm;
    }

    /**
     * Opens a date picker starting on today's date, not on the date already in the field, and
     * writes the pick as dd-MM-yyyy.
     */
    private void showDatePickerDialog() {
        final SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        final Calendar c = Calendar.getInstance();
        final int ano = c.get(Calendar.YEAR);
        final int mes = c.get(Calendar.MONTH);
        final int dia = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(
                this.context,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                        // Clearing first makes the date field's watcher fire once with empty text
                        // before the new date is set.
                        if (inputDataVencimento.getText().toString().trim().length() > 0)
                            inputDataVencimento.setText("");

                        // DatePicker passes a zero-based month, which is what Calendar.set
                        // expects, so no adjustment is needed.
                        c.set(i, i1, i2);
                        Date dataEscolhida = c.getTime();
                        inputDataVencimento.setText(sdf.format(dataEscolhida));
                    }
                },
                ano, mes, dia);
        datePickerDialog.show();
    }

    /**
     * Recomputes the three shared amounts from the current field texts; with a total of 100 and a
     * partial of 40, valorRestante is 60 and the remainder field shows it formatted.
     */
    private void atualizarValores() {
        String inputValorTotalString = inputValorTotal.getText().toString();
        String inputValorParcialString = inputValorParcial.getText().toString();

        valorTotalParcela = FormataValoresR$.format(inputValorTotalString);
        valorParcialParcela = FormataValoresR$.format(inputValorParcialString);
        valorRestante = new BigDecimal(0);

        valorRestante = valorRestante.add(valorTotalParcela).subtract(valorParcialParcela);

        // The remainder exceeds the total only when the partial amount parses below zero; the
        // warning goes on the date field.
        if (valorRestante.doubleValue() > valorTotalParcela.doubleValue())
            inputDataVencimento.setError("Valor maior do que Parcela.");
        else
            inputDataVencimento.setError(null);

        inputValorRestante.setText(FormataMonetarios.getMoney(valorRestante));
    }

    /**
     * Marks the installment as paid today and unsynchronized, saving it locally; the caller must
     * have already set the value being paid.
     */
    private final void baixaParcela(Lancamento lancamento, final CheckBox checkBox) {
        //REALIZA BAIXA DA PARCELA =================================================================
        lancamento.setBaixaDespesa(1);
        lancamento.setDataRecibo(new Date());
        lancamento.setSincronizado(EnumStatusSincronizacao.NAO_SINCRONIZADO.getStatus()); //Commit offline
        new LancamentoPersistMethods(context.getApplicationContext()).update(lancamento);

        // Uses the sale of the installment being settled. The completion notice appears only
        // when the sale has no open installments left.
        if (!new VendaPersistMethods(context.getApplicationContext()).isParcelaAbertoVenda(lancamento.getVenda())) {
            done();
        }
    }

    /**
     * Informational alert only; it changes no data.
     */
    private final void done() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setTitle("Kontrole");
        builder.setMessage("Não há mais parcelas a serem baixadas para esta venda!");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Row view references, filled once per inflated row in getView.
     */
    private static class ViewHolder {
        LinearLayout llBaixaParcelas;
        TextView tvLegenda;
        TextView tvValor;
        TextView tvDataVencimento;
        TextView tvDtRecebimento;
        TextView tvRenegociacao;
        TextView tvVencida;
        CheckBox cbBaixar;
        TextView tvCliente;
        TextView tvVenda;
        TextView tvDtVenda;
    }
}
