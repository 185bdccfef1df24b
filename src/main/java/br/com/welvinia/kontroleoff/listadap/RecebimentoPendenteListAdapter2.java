/*
 * Lists a sale's Lancamento entries as rows showing client, sale code, sale date, value, due date
 * and overdue days, each with a checkbox for settling it. Ticking an open row opens a dialog where
 * the user confirms a full or partial amount and, for a partial one, a new due date. Confirming
 * marks the entry settled and persists it, and records a cash-book entry. A partial amount also
 * inserts a new open entry for the remainder. A dialog then offers to share a receipt image or
 * print it. The dialog's input fields and the three BigDecimal fields are shared state:
 * confirmaBaixaDialog binds the inputs, atualizarValores recomputes the amounts from them, and the
 * confirm button reads those amounts.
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
import br.com.welvinia.kontroleoff.frags.RecebimentoPendenteFrag2;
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
 * BaseAdapter over an in-memory list. Every row and dialog action works on the Lancamento objects
 * held in that list.
 */
public class RecebimentoPendenteListAdapter2 extends BaseAdapter {

    /**
     * Supplies the Activity whose inflater builds the settlement dialog. It must be attached when
     * a checkbox is ticked, because requireActivity throws otherwise.
     */
    private RecebimentoPendenteFrag2 frag;
    /**
     * Used for dialogs, toasts and persistence. The permission methods cast it to Activity, so it
     * must be one.
     */
    private Context context;
    /**
     * Held by reference, so clearList empties the caller's list object too.
     */
    private List<Lancamento> lista;

    /**
     * Recomputed by atualizarValores from the text fields on every edit. valorRestante is always
     * total minus partial, for example 100,00 - 60,00 = 40,00.
     */
    private BigDecimal valorTotalParcela = new BigDecimal(0);
    private BigDecimal valorParcialParcela = new BigDecimal(0);
    private BigDecimal valorRestante = new BigDecimal(0);
    /**
     * Reassigned each time confirmaBaixaDialog opens, so they always point at the views of the
     * most recent dialog.
     */
    private TextInputEditText
            inputValorTotal,
            inputValorParcial,
            inputValorRestante,
            inputDataVencimento
            ;

    /**
     * Parsed from inputDataVencimento when a partial payment is confirmed, then used as the due
     * date of the remainder entry.
     */
    private Date dataVencimentoParcela;
    private DateControl dateControl;
    /**
     * getView overwrites this with each row's sale, so a value passed to setVenda is replaced as
     * soon as any row is drawn.
     */
    private Venda venda;
    public RecebimentoPendenteListAdapter2(Context context, List<Lancamento> lista, RecebimentoPendenteFrag2 frag) {
        this.frag = frag;
        this.context = context;
        this.lista = lista;
        dateControl = new DateControl();
    }
    public void setVenda(Venda v) {
        this.venda = v;

    }
    /**
     * Swaps the backing list reference and redraws. Later clicks read positions from the new list.
     */
    public void changeLista(List<Lancamento> lista) {
        this.lista = lista;
        notifyDataSetChanged();
    }

    /**
     * Empties the list in place, then redraws with zero rows.
     */
    public void clearList() {
        lista.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return lista.size();
    }

    @Override
    public Object getItem(int position) {
        return lista.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        final ViewHolder holder = new ViewHolder();
        final Lancamento lancamento = lista.get(position);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        view = inflater.inflate(R.layout.baixa_parcelas_listadapter, parent, false);

        holder.llBaixaParcelas = view.findViewById(R.id.llBaixaParcelas);
        holder.tvLegenda = view.findViewById(R.id.tvLegenda);
        holder.tvValor = view.findViewById(R.id.tvValor);
        holder.tvDataVencimento = view.findViewById(R.id.tvDataVencimento);
        holder.tvRenegociacao = view.findViewById(R.id.tvRenegociacao);
        holder.tvVencida = view.findViewById(R.id.tvVencida);
        holder.cbBaixar = view.findViewById(R.id.cbBaixar);
        holder.tvCliente = view.findViewById(R.id.tvCliente);
        holder.tvVenda = view.findViewById(R.id.tvVenda);
        holder.tvDtVenda = view.findViewById(R.id.tvDtVenda);

        view.setTag(holder);

        // Each row shows the sale attached to its own entry. This also overwrites the shared venda
        // field.
        venda = lancamento.getVenda();

        holder.tvCliente.setText("Cliente: " + venda.getNomeCliente());

        // Prefers the server id when present and falls back to the local id. Either one is
        // formatted by FormataCodigo.
        holder.tvVenda.setText("Venda: " + FormataCodigo.getCodFormat((venda.getIdSite() != null) ? venda.getIdSite() : venda.getId()));

        holder.tvDtVenda.setText("Data Venda: " + new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(venda.getDataVenda()));

        // The name is matched ignoring case, so "ENTRADA" or "Entrada" gives the legend "Entrada".
        // Any other name leaves the legend blank.
        String desc = lancamento.getNome().toLowerCase();

        holder.tvLegenda.setText(desc.equals("entrada") ? "Entrada" : "");
        holder.tvValor.setText("R$ " + FormataMonetarios.getMoney(lancamento.getValor()));
        holder.tvDataVencimento.setText(dateControl.getDataFormatada(lancamento.getDtVencimentoDespesa()));
        // Shows the observation from its first colon onward. An entry made by gerarLancamento has
        // "...Data Anterior: <date>", so it displays "Renegociação da Parcela: <date>". A colon at
        // index 0, or no colon at all, leaves the label hidden.
        if (lancamento.getObservacao() != null && (lancamento.getObservacao().length() > 0 || !lancamento.getObservacao().isEmpty())) {
            int i = lancamento.getObservacao().indexOf(":");
            if (i > 0) {
                holder.tvRenegociacao.setText("Renegociação da Parcela" + lancamento.getObservacao().substring(i));
                holder.tvRenegociacao.setVisibility(View.VISIBLE);
            }
        }
        // A baixaDespesa of 1 means already settled. The checkbox is locked checked with the text
        // "Pago".
        if (lancamento. getBaixaDespesa() == 1) {
            holder.cbBaixar.setText("Pago");
            holder.cbBaixar.setChecked(true);
            holder.cbBaixar.setEnabled(false);
        } else {
            // A missing due date is replaced by today on the in-memory object only, so the overdue
            // check always has a date.
            if (lancamento.getDtVencimentoDespesa() == null) {
                lancamento.setDtVencimentoDespesa(new Date());
            }
            // Only positive day counts mark the row. For example, 3 days past due turns the date
            // red and shows "Atraso de: 3 dias".
            if (dateControl.getDiasVencido(lancamento.getDtVencimentoDespesa()) > 0) {
                holder.tvDataVencimento.setTextColor(Color.RED);
                holder.tvVencida.setText("Atraso de: " + new DateControl().getDiasVencido(lancamento.getDtVencimentoDespesa()) + " dias");
                holder.tvVencida.setVisibility(View.VISIBLE);
            }
            holder.cbBaixar.setText("");
            holder. cbBaixar.setChecked(false);
            holder. cbBaixar.setEnabled(true);
        }

        // Only a click that leaves the box checked opens the dialog. The entry is read from the
        // current list at click time, not when the row was built.
        holder.cbBaixar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (holder.cbBaixar.isChecked()) {
                    Lancamento lancamentoClicado= lista.get(position);
                    confirmaBaixaDialog(lancamentoClicado,holder.cbBaixar);
                }
            }
        });
        return view;

    }

    /**
     * Builds and shows the settlement dialog. The dialog is refused with a toast while the entry's
     * sale has sincronizado 0.
     */
    private final void confirmaBaixaDialog (final Lancamento lancamento, final CheckBox checkBox) {

        if (lancamento.getVenda().getSincronizado() == 0) {
            Toast.makeText(context,R.string.msg_erro_sincronizacao_venda,Toast.LENGTH_LONG).show();
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setCancelable(false);
        builder.setTitle("Baixa de Parcela");
        builder.setMessage("Deseja baixar esta parcela ?");

        // Inflated with the fragment's Activity, so the fragment must still be attached.
        View v = frag.requireActivity().getLayoutInflater().inflate(R.layout.fragmento_dialog_recebimento_parcial, null);

        // These assignments must happen before any watcher or atualizarValores runs, because those
        // read the shared fields.
        inputValorTotal = v.findViewById(R.id.input_valor_total);
        inputValorParcial = v.findViewById(R.id.input_valor_parcial);
        inputValorRestante = v.findViewById(R.id.input_valor_restante);
        inputDataVencimento = v.findViewById(R.id.input_data_vencimento);

        // The full entry value is shown read-only as the total against which the partial amount is
        // checked.
        inputValorTotal.setText(FormataMonetarios.getMoney(lancamento.getValor()));
        inputValorTotal.setEnabled(false);

        // The money-mask watcher is attached before the text is set, so the prefilled value passes
        // through it. Prefilling the full value makes full payment the default.
        inputValorParcial.addTextChangedListener(new EditTextMoney(inputValorParcial));
        inputValorParcial.setText(FormataMonetarios.getMoney(lancamento.getValor()));
        // Recomputes the amounts at each edit stage. afterTextChanged then flags an empty field,
        // or an amount larger than the entry value, using the valorParcialParcela just computed.
        inputValorParcial.addTextChangedListener(new TextWatcher() {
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
                    inputValorParcial.setError("Obrigatório");
                } else {
                    if (valorParcialParcela.doubleValue() > lancamento.getValor().doubleValue()) {
                        inputValorParcial.setError("Maior que o Permitido!");
                    } else {
                        inputValorParcial.setError(null);
                    }
                }
                atualizarValores();
            }
        });

        // Fills the remaining field for the default full amount. For example, 100,00 total with
        // 100,00 paid shows 0,00.
        atualizarValores();
        inputValorRestante.setEnabled(false);

        // Prefilled with the entry's current due date in dd-MM-yyyy. The field opens the date
        // picker on click.
        inputDataVencimento.setText(new DateControl().getDataFormatada(lancamento.getDtVencimentoDespesa(), "dd-MM-yyyy"));
        inputDataVencimento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog();
            }
        });

        // Clears or sets the required-date error on every change and keeps the amounts recomputed.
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

        builder.setView(v)
                .setPositiveButton(R.string.btn_confirmar, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // compareTo ignores scale, so 100.0 and 100.00 count as equal. Full
                        // payment settles the entry, writes the cash-book entry at the full value
                        // and passes a null remainder to the receipt.
                        if (valorParcialParcela.compareTo(lancamento.getValor()) == 0) {
                            baixaParcela(lancamento,checkBox);
                            lancamentoLivroCaixa(lancamento);
                            dialog.dismiss();
                            notifyDataSetChanged();
                            checkBox.setEnabled(false);
                            compartilharReciboDialog(lancamento,lancamento.getValor(),null);
                        } else {
                            // Partial path. It checks that the date parses, that the amount is
                            // nonzero and that it does not exceed the entry value, and collects
                            // every failure before deciding.
                            boolean erro = false;
                            dataVencimentoParcela = getData(inputDataVencimento);
                            if (dataVencimentoParcela == null) {
                                erro = true;
                                inputDataVencimento.setFocusable(true);
                                inputDataVencimento.setError("Vencimento é obrigatório.");
                            }
                            if (valorParcialParcela == null || (valorParcialParcela.signum() == 0)) {
                                erro = true;
                                inputValorParcial.setFocusable(true);
                                inputValorParcial.setError("Valor é obrigatório.");
                            }
                            // The amount is compared as double here, unlike the BigDecimal
                            // comparison above.
                            if (valorParcialParcela.doubleValue() > lancamento.getValor().doubleValue()) {
                                inputValorParcial.setFocusable(true);
                                inputValorParcial.setError("Valor é maior que a Parcela.");
                                erro = true;
                            }
                            if (!erro) {
                                // Keeps the original value for the receipt. The entry itself is
                                // then reduced to the amount paid, so the settled record and the
                                // cash-book entry carry only that part.
                                BigDecimal valorAnterior = lancamento.getValor();
                                lancamento.setValorAnterior(lancamento.getValor());
                                lancamento.setValor(valorParcialParcela);
                                dataVencimentoParcela = getData(inputDataVencimento);
                                // The remainder becomes a new open parcel due on the chosen date.
                                // Example: a 100,00 parcel paid with 60,00 leaves 40,00 in the new
                                // parcel. It is stored before baixaParcela looks for open parcels.
                                Lancamento lancNovo = gerarLancamento(lancamento, valorRestante, dataVencimentoParcela, 0);
                                // Persists the reduced, settled entry.
                                baixaParcela(lancamento,checkBox);
                                inputDataVencimento.setError(null);
                                lancamentoLivroCaixa(lancamento);
                                dialog.dismiss();
                                notifyDataSetChanged();
                                checkBox.setEnabled(false);
                                // The receipt gets the original value and the remainder entry, so
                                // it can show both.
                                compartilharReciboDialog(lancamento,valorAnterior,lancNovo);
                            } else {
                                // When validation fails, only this toast appears and nothing is
                                // written.
                                Toast.makeText(context, "Recebimento Cancelado", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                })
                .setNegativeButton(R.string.btn_cancelar, new DialogInterface.OnClickListener() {
                    // Unticking lets the same row be ticked again later.
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        checkBox.setChecked(false);
                    }
                });
        builder.create().show();
    }

    /**
     * Offers three options indexed by R.array.finalizaRecebimentoDialog: 0 closes, 1 shares a
     * receipt image, 2 prints. lancNovo is null after a full payment.
     */
    private void compartilharReciboDialog (final Lancamento lancamento,final BigDecimal valorAnterior,final Lancamento lancNovo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setTitle("Recebimento salvo com sucesso.");
        builder.setCancelable(false);
        builder.setItems(R.array.finalizaRecebimentoDialog, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        dialog.dismiss();
                        break;
                    case 1:
                        DialogCompartilharImagemRecebimento.showDialog(context,lancamento,valorAnterior,lancNovo);
                        break;
                    case 2:
                        // Request code 3 is passed to the permission request. Printing happens
                        // only if the permission is already granted.
                        boolean bluetoothPermission = isBluetoothPermissionGranted(3);
                        if (bluetoothPermission) {
                            imprimirNaTermica(lancamento,valorAnterior,lancNovo);
                            dialog.dismiss();
                        }
                        break;
                }
            }
        });
        builder.create().show();
    }

    /**
     * Any exception from the thermal printer is caught here and not reported further.
     */
    public void imprimirNaTermica(Lancamento lancamento, BigDecimal valorAnterior,Lancamento lancNovo) {
        try {
            new ImpressaoTermica().Imprimir(lancamento,valorAnterior,lancNovo,context);
        } catch (Exception e) {
        }
    }

    /**
     * Below API 23 it returns true directly. Otherwise a missing BLUETOOTH permission triggers a
     * request through the Activity with the given code and returns false, and the answer arrives
     * asynchronously in the Activity's permission callback.
     */
    public boolean isBluetoothPermissionGranted(int codigo) {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED) {
                Log.v("Recibo2", "Permission is granted1");
                return true;
            } else {
                Log.v("Recibo2", "Permission is revoked1");
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.BLUETOOTH}, codigo);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            Log.v("Recibo2","Permission is granted1");
            return true;
        }
    }

    /**
     * Same pattern as the Bluetooth check, for WRITE_EXTERNAL_STORAGE.
     */
    public boolean isWriteStoragePermissionGranted(int codigo) {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions((Activity)context, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, codigo);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }

    /**
     * Returns null for empty text or text that DateControl.isValidDate rejects. Otherwise it
     * parses the text with getDateUSAFormat.
     */
    private Date getData(TextInputEditText campoEditText) {
        if (campoEditText.getText().toString().length() > 0 && new DateControl().isValidDate(campoEditText.getText().toString())) {
            Date data = new DateControl().getDateUSAFormat(campoEditText.getText().toString());
            return data;
        }
        return null;
    }

    /**
     * When the remainder is zero, it returns a blank Lancamento that is never stored instead of
     * null, so callers always get an object. Otherwise it copies sale, cart, person, account plan,
     * type and user from the original. It links back through setLancamentoReferenciado, is marked
     * unsynced and active, and is inserted.
     */
    private Lancamento gerarLancamento(Lancamento lancamento, BigDecimal valorRestante, Date dataVencimentoParcela, int baixaDespesa) {
        Lancamento lancNovo = new Lancamento();
        if (valorRestante.compareTo(BigDecimal.ZERO) != 0) {
            lancNovo = new Lancamento();
            lancNovo.setVenda(lancamento.getVenda());
            lancNovo.setBaixaDespesa(baixaDespesa);
            lancNovo.setData(lancamento.getData());
            lancNovo.setDataLancamento(new Date());
            lancNovo.setDataSinc(null);
            lancNovo.setDescricao(lancamento.getDescricao() + "Renegociação");
            lancNovo.setDtVencimentoDespesa(dataVencimentoParcela);
            lancNovo.setEvento("C");
            lancNovo.setLancamentoReferenciado(lancamento.getLanc_id());
            lancNovo.setIdCarrinho(lancamento.getIdCarrinho());
            // The colon in "Data Anterior:" is what getView later splits on to show the
            // renegotiation label.
            lancNovo.setObservacao("Parcela Gerada, por um Pagamento Parcial..." + lancamento.getLanc_id() + "Data Anterior: " + dateControl.getDataFormatada(lancamento.getDtVencimentoDespesa()));
            lancNovo.setPessoa_id(lancamento.getPessoa_id());
            lancNovo.setPlanoConta(lancamento.getPlanoConta());
            lancNovo.setSincronizado(EnumStatusSincronizacao.NAO_SINCRONIZADO.getStatus());
            lancNovo.setTipo_id(lancamento.getTipo_id());
            lancNovo.setUsuarioDespesa(lancamento.getUsuarioDespesa());
            lancNovo.setValor(valorRestante);
            lancNovo.setStatus(EnumStatusCadastro.ATIVO.getStatus());
            LancamentoPersistMethods lm = new LancamentoPersistMethods(context.getApplicationContext());
            lm.insert(lancNovo);
        }
        return lancNovo;
    }

    /**
     * Records lm.getValor() as read at call time, so after a partial payment it logs only the
     * amount paid. The entry is attached to the cash book returned by getInfoUltimoLivroCaixa and
     * marked unsynced.
     */
    private void lancamentoLivroCaixa(Lancamento lm) {
        LancamentoLivroCaixa lc = new LancamentoLivroCaixa();
        lc.setCarrinho(lm.getVenda());
        lc.setTipo(EnumTipo.ENTRADA.getTipo());
        lc.setTipoLancamento("AUTOMATICO");
        String msg = "VENDA : RECEBIMENTO";
        lc.setDescricao(msg);
        lc.setValor(lm.getValor());
        lc.setOrigem(EnumOrigemLancamento.RECEBIMENTO.getOrigem());
        lc.setDataLancamento(new Date());
        lc.setSincronizado(EnumStatusSincronizacao.NAO_SINCRONIZADO.getStatus());
        lc.setLivrocaixa(new LivroCaixaPersistMethods(context).getInfoUltimoLivroCaixa());
        LancamentoLivroCaixaPersistMethods livro = new LancamentoLivroCaixaPersistMethods(context);
        livro.insert(lc);
    }

    /**
     * The picker always opens on today's date, not on the date already in the field. The chosen
     * date is written as dd-MM-yyyy, the same pattern used for the prefill.
     */
    private void showDatePickerDialog() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        final Calendar c = Calendar.getInstance();
        int ano = c.get(Calendar.YEAR);
        int mes = c.get(Calendar.MONTH);
        int dia = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Clearing before setting fires the date watchers for both changes.
                if (inputDataVencimento.getText().toString().trim().length() > 0) {
                    inputDataVencimento.setText("");
                }
                c.set(year, monthOfYear, dayOfMonth);
                Date date = c.getTime();
                inputDataVencimento.setText(sdf.format(date));
            }
        }, ano, mes, dia);
        datePickerDialog.show();
    }

    /**
     * Parses both text fields with FormataValoresR$.format. The result can be negative when the
     * partial exceeds the total, for example 100,00 - 120,00 = -20,00, which the partial field's
     * watcher flags as too large.
     */
    private void atualizarValores() {
        String valorTotal = inputValorTotal.getText().toString();
        String valorParcial = inputValorParcial.getText().toString();
        this.valorTotalParcela = FormataValoresR$.format(valorTotal);
        this.valorParcialParcela = FormataValoresR$.format(valorParcial);
        this.valorRestante = new BigDecimal(0);

        this.valorRestante = this.valorRestante.add(this.valorTotalParcela).subtract(this.valorParcialParcela);

        BigDecimal tot = this.valorRestante;
        inputValorRestante.setText(FormataMonetarios.getMoney(tot));
    }

    /**
     * Marks the entry settled with today as the receipt date and flags it unsynced before updating
     * it. Afterwards, done() is shown only when isParcelaAbertoVenda returns false for the entry's
     * sale.
     */
    private final void baixaParcela(Lancamento lm,final CheckBox checkBox) {
        lm.setBaixaDespesa(1);
        lm.setDataRecibo(new Date());
        lm.setSincronizado(EnumStatusSincronizacao.NAO_SINCRONIZADO.getStatus());
        LancamentoPersistMethods l = new LancamentoPersistMethods(context.getApplicationContext());
        l.update(lm);
        boolean temBaixa = new VendaPersistMethods(context.getApplicationContext()).isParcelaAbertoVenda(lm.getVenda());
        if (!temBaixa) {
            done();
        }
    }
    /**
     * A purely informational dialog that closes on "Ok".
     */
    private final void done() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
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
     * Holds the views found in a freshly inflated row. It is rebuilt on every getView call.
     */
    private static class ViewHolder {
        private LinearLayout llBaixaParcelas;
        private TextView tvLegenda;
        private TextView tvValor;
        private TextView tvDataVencimento;
        private TextView tvRenegociacao;
        private TextView tvVencida;
        private CheckBox cbBaixar;
        private TextView tvCliente;
        private TextView tvVenda;
        private TextView tvDtVenda;
    }
}
