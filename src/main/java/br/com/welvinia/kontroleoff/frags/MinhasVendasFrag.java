/*
 * Lists finalized sales, either all of them or only those of a Cliente passed under the "cliente"
 * argument, and shows sales totals for the current period, today, the week and fifteen days.
 * Tapping a row loads that sale and its items into fields, then opens an options list: delete,
 * view items, share as file, share as image, or thermal print. The last three are blocked for
 * users whose plan is named "Plano Lite.". Deleting marks the sale as deleted and unsynced, writes
 * reversal cash-book entries, returns stock, then reloads the list and totals. Each option acts on
 * the sale from the last tap.
 */
package br.com.welvinia.kontroleoff.frags;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.bean.Cliente;
import br.com.welvinia.kontroleoff.bean.ItensVenda;
import br.com.welvinia.kontroleoff.bean.LancamentoLivroCaixa;
import br.com.welvinia.kontroleoff.bean.Usuario;
import br.com.welvinia.kontroleoff.bean.Venda;
import br.com.welvinia.kontroleoff.business.ImpressaoTermica;
import br.com.welvinia.kontroleoff.enums.EnumOrigemLancamento;
import br.com.welvinia.kontroleoff.enums.EnumStatusCadastro;
import br.com.welvinia.kontroleoff.enums.EnumStatusSincronizacao;
import br.com.welvinia.kontroleoff.enums.EnumTipo;
import br.com.welvinia.kontroleoff.listadap.BaixaItensVendaListAdapter;
import br.com.welvinia.kontroleoff.listadap.MinhasVendasListAdapter;
import br.com.welvinia.kontroleoff.persistmethods.LancamentoLivroCaixaPersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.LivroCaixaPersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.ProdServPersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.VendaPersistMethods;
import br.com.welvinia.kontroleoff.utils.ChangeActionBar;
import br.com.welvinia.kontroleoff.utils.DateControl;
import br.com.welvinia.kontroleoff.utils.DialogAvisoBloqueioPlano;
import br.com.welvinia.kontroleoff.utils.DialogAvisoQuantVendaExpirada;
import br.com.welvinia.kontroleoff.utils.DialogCompartilharArquivoVenda;
import br.com.welvinia.kontroleoff.utils.DialogCompartilharImagemVenda;
import br.com.welvinia.kontroleoff.utils.FormataMonetarios;
import br.com.welvinia.kontroleoff.utils.KontroleConfigs;
import br.com.welvinia.kontroleoff.utils.PermissionUtils;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class MinhasVendasFrag extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Prefix for the Log calls: the class's simple name followed by "->".
     */
    private final String TAG = this.getClass().getSimpleName() + "->";

    private ListView lvMinhasVendas;
    /**
     * Rows currently shown. findAllVendas replaces it together with the adapter, so tap positions
     * in onItemClick index into the same list the adapter shows.
     */
    private List<Venda> listaVenda;
    /**
     * Sale picked by the last row tap. Deleting, sharing and printing all read this field rather
     * than taking a parameter.
     */
    private Venda venda;
    /**
     * Items of venda, loaded in onItemClick. The items dialog, calculaValoresCompra and the stock
     * return in cancelamentoVenda all read them.
     */
    private List<ItensVenda> listaItens;
    /**
     * Kept as a field so the exit button's listener, created before the dialog exists, can dismiss
     * it when clicked.
     */
    private AlertDialog alertDialog;
    private MinhasVendasListAdapter minhasVendasLA;
    private TextView tvPeriodo, tvTotalVenda, tvPeriodoDia, tvTotalVendaDia,
                     tvPeriodoSemana, tvTotalVendaSemana, tvPeriodoQuinzena,
                     tvTotalVendaQuinzena, tvVendaDe;
    private LinearLayout LinearLayoutVendaDe;
    /**
     * Set from the arguments in onCreateView. setValues and findAllVendas read the "cliente"
     * argument again instead of this field.
     */
    private Cliente cliente;

    /**
     * When true, onCreateOptionsMenu forces the add action visible. When false, the visibility
     * from the menu resource stands.
     */
    private boolean mVisivel = false;

    /**
     * Request code for the activity-level storage request made in onResume. It matches none of the
     * cases in onRequestPermissionsResult.
     */
    private static final int SEND_SMS_PERMISSION_REQUEST_CODE = 1000;

    public MinhasVendasFrag() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.minhas_vendas_frag, container, false);

        lvMinhasVendas = (ListView) view.findViewById(R.id.lvMinhasVendas);
        // Row taps go to this fragment's onItemClick.
        lvMinhasVendas.setOnItemClickListener(this);

        tvTotalVenda = (TextView) view.findViewById(R.id.tvTotalVenda);
        tvPeriodo = (TextView) view.findViewById(R.id.tvPeriodo);
        tvTotalVendaDia = (TextView) view.findViewById(R.id.tvTotalVendaDia);
        tvPeriodoDia = (TextView) view.findViewById(R.id.tvPeriodoDia);
        tvTotalVendaSemana = (TextView) view.findViewById(R.id.tvTotalVendaSemana);
        tvPeriodoSemana = (TextView) view.findViewById(R.id.tvPeriodoSemana);
        tvTotalVendaQuinzena = (TextView) view.findViewById(R.id.tvTotalVendaQuinzena);
        tvPeriodoQuinzena = (TextView) view.findViewById(R.id.tvPeriodoQuinzena);

        tvVendaDe = (TextView) view.findViewById(R.id.TextViewVendaDe);
        LinearLayoutVendaDe = (LinearLayout) view.findViewById(R.id.LinearDeVenda);

        // Needed so onCreateOptionsMenu and onOptionsItemSelected are called for this fragment.
        setHasOptionsMenu(true);

        // With a Cliente argument, the "sales for client" banner becomes visible with the client's
        // name. Without one, the banner keeps the layout's own visibility.
        if(this.getArguments() != null){
            if(this.getArguments().getSerializable("cliente") != null){
                cliente = (Cliente) this.getArguments().getSerializable("cliente");
                LinearLayoutVendaDe.setVisibility(View.VISIBLE);
                tvVendaDe.setText("Vendas para o cliente "+cliente.getNome());
            }
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Totals are filled here, and again after a deletion. The list itself is loaded in
        // onResume.
        setValues();
    }

    /**
     * Fills four total/label pairs. Each total comes from a fresh VendaPersistMethods query and is
     * formatted by FormataMonetarios.getMoney. With a "cliente" argument the ByCliente variants
     * are used; otherwise totals cover all sales. The period label comes from
     * DateControl.getPeriodo, the day label is today's date in pt-BR form, and the week and
     * fortnight labels are fixed text.
     */
    private void setValues() {
        if(this.getArguments() != null && this.getArguments().getSerializable("cliente") != null){
            tvTotalVenda.setText("Total Vendas R$: "+ FormataMonetarios.getMoney( new VendaPersistMethods(getActivity()).findTotalVendaByPeriodoByCliente( (Cliente) this.getArguments().getSerializable("cliente") )));
            tvPeriodo.setText("Período: " + new DateControl().getPeriodo());
            tvTotalVendaDia.setText("Total Vendas R$: "+ FormataMonetarios.getMoney( new VendaPersistMethods(getActivity()).findTotalVendaOfDayByCliente((Cliente) this.getArguments().getSerializable("cliente") )));
            tvPeriodoDia.setText("Período: " + new DateControl().getDataPT_BR(new Date()));
            tvTotalVendaSemana.setText("Total Vendas R$: "+ FormataMonetarios.getMoney( new VendaPersistMethods(getActivity()).findTotalVendaSemanaByCliente((Cliente) this.getArguments().getSerializable("cliente") )));
            tvPeriodoSemana.setText("Período: SEMANA");
            tvTotalVendaQuinzena.setText("Total Vendas R$: "+ FormataMonetarios.getMoney( new VendaPersistMethods(getActivity()).findTotalVendaQuinzenaByCliente((Cliente) this.getArguments().getSerializable("cliente") )));
            tvPeriodoQuinzena.setText("Período: 15 DIAS");
        }else{
            tvTotalVenda.setText("Total Vendas R$: "+ FormataMonetarios.getMoney( new VendaPersistMethods(getActivity()).findTotalVendaByPeriodo()));
            tvPeriodo.setText("Período: " + new DateControl().getPeriodo());
            tvTotalVendaDia.setText("Total Vendas R$: "+ FormataMonetarios.getMoney( new VendaPersistMethods(getActivity()).findTotalVendaOfDay()));
            tvPeriodoDia.setText("Período: " + new DateControl().getDataPT_BR(new Date()));
            tvTotalVendaSemana.setText("Total Vendas R$: "+ FormataMonetarios.getMoney( new VendaPersistMethods(getActivity()).findTotalVendaSemana()));
            tvPeriodoSemana.setText("Período: SEMANA");
            tvTotalVendaQuinzena.setText("Total Vendas R$: "+ FormataMonetarios.getMoney( new VendaPersistMethods(getActivity()).findTotalVendaQuinzena()));
            tvPeriodoQuinzena.setText("Período: 15 DIAS");
        }
    }

    /**
     * Reloads finalized sales, filtered by client when the argument is present. It builds a new
     * adapter on each call, so after a deletion the list reflects the database. An empty result
     * still sets an empty adapter and then shows a toast.
     */
    private void findAllVendas() {
        if(this.getArguments() != null && this.getArguments().getSerializable("cliente") != null){
            listaVenda = new VendaPersistMethods(getActivity()).findAllVendaFinalizadaByDataByCliente( (Cliente)this.getArguments().getSerializable("cliente") );
        }else{
            listaVenda = new VendaPersistMethods(getActivity()).findAllVendaFinalizadaByData();
        }

        // Takes the context from getView(), so this must run only while the fragment's view
        // exists, as in onResume and after deletion.
        minhasVendasLA = new MinhasVendasListAdapter(getView().getContext(), listaVenda);
        lvMinhasVendas.setAdapter(minhasVendasLA);
        if (listaVenda.isEmpty()) {
            Toast.makeText(getView().getContext(), "Nenhuma informação encontrada", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Ignores a position outside the current list. For example, with 3 sales a tap reported at
        // position 3 does nothing.
        if (listaVenda.size() > position) {
            venda = listaVenda.get(position);
            // Items are fetched before the options appear so every option, including the stock
            // return on delete, works from the same item list.
            listaItens = new VendaPersistMethods(getActivity()).findItensVenda(venda.getId());
            optionsDialog();
        }
    }

    /**
     * Shows the chosen sale's items with their total from calculaValoresCompra.
     * setCancelable(false) means back and outside taps are ignored; only btSair closes the dialog.
     */
    private void abrirTelaItens() {

        View dialogView = LayoutInflater.from(getView().getContext()).inflate(R.layout.entrega_pendente_itens, null);

        AlertDialog.Builder formBuilder = new AlertDialog.Builder(getView().getContext());
        formBuilder.setView(dialogView);

        TextView btSair = (TextView) dialogView.findViewById(R.id.btSair);
        ListView lvItens = (ListView) dialogView.findViewById(R.id.lvItens);
        TextView tvTotal = (TextView) dialogView.findViewById(R.id.tvTotal);

        BaixaItensVendaListAdapter adapter = new BaixaItensVendaListAdapter(dialogView.getContext(), listaItens);
        lvItens.setAdapter(adapter);
        tvTotal.setText(FormataMonetarios.getMoney(calculaValoresCompra()));

        btSair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        // The field is assigned before show(). The btSair listener reads it at click time, so it
        // dismisses this dialog.
        alertDialog = formBuilder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Splits the item totals of listaItens into immediate (entregaFutura 0) and future-delivery
     * (entregaFutura 1) sums and returns their sum. For example, items of 10.00 immediate, 5.00
     * future and a 3.00 gift give 15.00. An item whose entregaFutura is neither 0 nor 1 falls in
     * neither sum. An empty list gives zero.
     */
    public BigDecimal calculaValoresCompra() {
        BigDecimal totalImediato = new BigDecimal(0);
        BigDecimal totalEntregaFutura = new BigDecimal(0);
        BigDecimal totalComprasdt = new BigDecimal(0);

        // Brindes ficam fora do total
        for (ItensVenda itensVenda : listaItens) {
            if (itensVenda.getEntregaFutura().intValue() == 0 && itensVenda.getBrinde().intValue() == 0) {
                totalImediato = totalImediato.add(itensVenda.getTotal());
            } else if (itensVenda.getEntregaFutura().intValue() == 1 && itensVenda.getBrinde().intValue() == 0) {
                totalEntregaFutura = totalEntregaFutura.add(itensVenda.getTotal());
            }
        }

        totalComprasdt = totalComprasdt.add(totalImediato);
        totalComprasdt = totalComprasdt.add(totalEntregaFutura);

        return totalComprasdt;
    }

    /**
     * Maps the tapped index of R.array.optionsMinhasVendas: 0 delete after confirmation, 1 items
     * dialog, 2 share file, 3 share image, 4 print. Any other index only dismisses. After a
     * permission grant, onRequestPermissionsResult calls this again so the user can repeat the
     * choice for the same venda.
     */
    private void optionsDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(R.array.optionsMinhasVendas, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                switch (which) {
                    case 0:
                        // Deleting needs a yes/no confirmation that cannot be cancelled by back.
                        // Only "sim" runs cancelamentoVenda; "não" just closes.
                        AlertDialog.Builder builderExclusao = new AlertDialog.Builder(getActivity());

                        builderExclusao.setCancelable(false);
                        builderExclusao.setTitle(R.string.msg_title);
                        builderExclusao.setMessage(R.string.msg_deseja_excluir_venda);

                        builderExclusao.setPositiveButton(R.string.msg_button_sim,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        cancelamentoVenda();
                                    }

                                });

                        builderExclusao.setNegativeButton(R.string.msg_button_nao,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });

                        builderExclusao.create().show();

                        break;
                    case 1:
                        abrirTelaItens();
                        break;
                    case 2:
                        // The logged-in user's plan name is compared with the exact text "Plano
                        // Lite."; a match shows the plan block dialog instead of sharing.
                        if (KontroleConfigs.getUsuario(getView().getContext()).getPlano().getNome().equals("Plano Lite.")) {
                            DialogAvisoBloqueioPlano.showDialog(getActivity());
                        } else if (isWriteStoragePermissionGranted(1)) {
                            DialogCompartilharArquivoVenda.showDialog(getView().getContext(), venda);
                        }
                        break;
                    case 3:
                        if (KontroleConfigs.getUsuario(getView().getContext()).getPlano().getNome().equals("Plano Lite.")) {
                            DialogAvisoBloqueioPlano.showDialog(getActivity());
                        } else {
                            dialog.dismiss();
                            DialogCompartilharImagemVenda.showDialog(getActivity(), venda);
                        }
                        break;
                    case 4:
                        if (KontroleConfigs.getUsuario(getView().getContext()).getPlano().getNome().equals("Plano Lite.")) {
                            DialogAvisoBloqueioPlano.showDialog(getActivity());
                        } else {
                            // Bluetooth is checked with request code 3. The options dialog is
                            // dismissed whether or not printing started.
                            if(isBluetoothPermissionGranted(3)){
                                ImpressaoTermica impressao = new ImpressaoTermica();
                                impressao.Imprimir(venda, getView().getContext());
                            }

                            dialog.dismiss();
                        }
                        break;

                    default:
                        dialog.dismiss();
                        break;
                }
            }
        });

        Dialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Returns true at once when the permission is held, or below API 23, where permissions are
     * granted at install. Otherwise it starts a fragment-level request with the given code, whose
     * answer arrives in onRequestPermissionsResult, and returns false.
     */
    public boolean isWriteStoragePermissionGranted(int code) {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(getView().getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG, "Permission is granted1");
                return true;
            } else {
                Log.v(TAG, "Permission is revoked1");
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, code);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v(TAG, "Permission is granted1");
            return true;
        }
    }

    /**
     * Same pattern as isWriteStoragePermissionGranted, applied to the BLUETOOTH permission.
     */
    public boolean isBluetoothPermissionGranted(int code) {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(getView().getContext(), Manifest.permission.BLUETOOTH)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG, "Permission is granted1");
                return true;
            } else {
                Log.v(TAG, "Permission is revoked1");
                requestPermissions(new String[]{Manifest.permission.BLUETOOTH}, code);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v(TAG, "Permission is granted1");
            return true;
        }
    }


    /**
     * For codes 1 to 3, a grant reopens optionsDialog so the user picks the action again; venda
     * still holds the last sale. A denial, or an empty result array from an interrupted request,
     * passes WRITE_EXTERNAL_STORAGE to PermissionUtils.setShouldShowStatus.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    optionsDialog();
                } else {
                    PermissionUtils.setShouldShowStatus(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }

                break;

            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    optionsDialog();
                } else {
                    PermissionUtils.setShouldShowStatus(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }

                break;
            case 3:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    optionsDialog();
                } else {
                    PermissionUtils.setShouldShowStatus(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }

                break;
        }

    }

    /**
     * The sale is not removed: its status becomes EXCLUIDO and its sync flag NAO_SINCRONIZADO, and
     * the record is updated in place.
     */
    private void cancelamentoVenda() {
        VendaPersistMethods vendaPM = new VendaPersistMethods(getActivity());
        ProdServPersistMethods psPM = new ProdServPersistMethods(getActivity());

        venda.setStatus(EnumStatusCadastro.EXCLUIDO.getStatus());
        venda.setSincronizado(EnumStatusSincronizacao.NAO_SINCRONIZADO.getStatus());

        // The update result only gates the toast and refresh below. The cash-book entries and
        // stock return run whether or not the update succeeded.
        boolean atualizou = vendaPM.updateVenda(venda); //ATUALIZA PARA EXCLUIDO

        // A CARTEIRA sale is reversed in two entries. For example, total 100.00 with entrada 30.00
        // writes a SAIDA of 30.00 and a REGISTRO of 70.00.
        if (venda.getFormaPagto().equals("CARTEIRA")) {

            BigDecimal entradaVenda = vendaPM.findEntradaDaVenda(venda.getId());

            this.lancamentoLivroCaixaCarteira(venda, entradaVenda, EnumTipo.SAIDA.getTipo());
            BigDecimal totalRegistro = venda.getBgTotalVenda().subtract(entradaVenda);
            this.lancamentoLivroCaixaCarteira(venda, totalRegistro, EnumTipo.REGISTRO.getTipo());
        } else {
            // Other payment forms get one reversal entry for the full sale total.
            this.lancamentoLivroCaixa(venda);
        }


        // Uses listaItens loaded in onItemClick: every item of the deleted sale that took stock is
        // returned through "ENTRADA", gifts included; a future delivery takes stock only when delivered.
        for (ItensVenda itensVenda : listaItens) {
            // For example, entregaFutura 0 is returned; entregaFutura 1 with itemEntregue 0 is
            // skipped; entregaFutura 1 with itemEntregue 1 is returned.
            if (itensVenda.getEntregaFutura() != 1 || itensVenda.getItemEntregue() == 1)
                psPM.entradaSaidaEstoque("ENTRADA", itensVenda.getQuantidade(), itensVenda.getIdProduto());
        }

        // Refresh order matters: the list is reloaded first, then the totals are queried again so
        // they exclude the deleted sale.
        if (atualizou) {
            Toast.makeText(getView().getContext(), "Venda excluida com sucesso!", Toast.LENGTH_SHORT).show();

            findAllVendas();
            calculaValoresCompra();
            setValues();
        }
    }

    /**
     * Type is SAIDA for DINHEIRO and REGISTRO for any other payment form; the value is the full
     * sale total. The entry is marked AUTOMATICO with origin ESTORNO_VENDA, dated now, tied to the
     * current user, and attached to the latest cash book from getInfoUltimoLivroCaixa. It is saved
     * unsynced.
     */
    private void lancamentoLivroCaixa(Venda venda) {
        LancamentoLivroCaixa lancamento = new LancamentoLivroCaixa();
        lancamento.setCarrinho(venda);
        if (venda.getFormaPagto().equals("DINHEIRO")) {
            lancamento.setTipo(EnumTipo.SAIDA.getTipo());
        } else {
            lancamento.setTipo(EnumTipo.REGISTRO.getTipo());
        }
        lancamento.setTipoLancamento("AUTOMATICO");
        lancamento.setDescricao("EXCLUSÃO - VENDA: " + venda.getFormaPagto());
        lancamento.setValor(venda.getBgTotalVenda());
        lancamento.setOrigem(EnumOrigemLancamento.ESTORNO_VENDA.getOrigem());
        lancamento.setDataLancamento(new Date());
        lancamento.setUsuario(KontroleConfigs.getUsuario(getView().getContext()));
        lancamento.setSincronizado(EnumStatusSincronizacao.NAO_SINCRONIZADO.getStatus());
        lancamento.setLivrocaixa(new LivroCaixaPersistMethods(getActivity()).getInfoUltimoLivroCaixa());
        new LancamentoLivroCaixaPersistMethods(getActivity()).insert(lancamento);
    }

    /**
     * Same fields as lancamentoLivroCaixa, except the caller chooses the value and type.
     * cancelamentoVenda uses it twice for CARTEIRA sales.
     */
    private void lancamentoLivroCaixaCarteira(Venda venda, BigDecimal valor, String tipo) {
        LancamentoLivroCaixa lancamento = new LancamentoLivroCaixa();
        lancamento.setCarrinho(venda);
        lancamento.setTipo(tipo);
        lancamento.setTipoLancamento("AUTOMATICO");
        lancamento.setDescricao("EXCLUSÃO - VENDA: " + venda.getFormaPagto());
        lancamento.setValor(valor);
        lancamento.setOrigem(EnumOrigemLancamento.ESTORNO_VENDA.getOrigem());
        lancamento.setDataLancamento(new Date());
        lancamento.setUsuario(KontroleConfigs.getUsuario(getView().getContext()));
        lancamento.setSincronizado(EnumStatusSincronizacao.NAO_SINCRONIZADO.getStatus());
        lancamento.setLivrocaixa(new LivroCaixaPersistMethods(getActivity()).getInfoUltimoLivroCaixa());
        new LancamentoLivroCaixaPersistMethods(getActivity()).insert(lancamento);
    }

    /**
     * The pendências action is always hidden. The add action is forced visible only when mVisivel
     * is true.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.item_add, menu);

        if (mVisivel) {
            menu.findItem(R.id.action_adicionar).setVisible(true);
        }

        menu.findItem(R.id.action_pendencias).setVisible(false);

        super.onCreateOptionsMenu(menu, menuInflater);
    }

    /**
     * The add action opens CarrinhoFrag in R.id.fl and puts it on the back stack, so back returns
     * here. For "Plano Lite." users, today's sale count is checked first: 4 opens the cart, while
     * 5 or more shows the limit dialog. Returns true when handled; other items go to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_adicionar:
                FragmentTransaction FT = getFragmentManager().beginTransaction();
                Usuario usuario = KontroleConfigs.getUsuario(getView().getContext());

                if (usuario.getPlano().getNome().equals("Plano Lite.")) {
                    int count = new VendaPersistMethods(getContext()).findQuantVendasOfToday();
                    if (count >= 5) {
                        DialogAvisoQuantVendaExpirada.showDialog(getContext());
                    } else {
                        FT.replace(R.id.fl, new CarrinhoFrag());
                        FT.addToBackStack("PrincipalFrag");
                        FT.commit();
                    }

                } else {
                    FT.replace(R.id.fl, new CarrinhoFrag());
                    FT.addToBackStack("PrincipalFrag");
                    FT.commit();
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * Sets this screen's action bar title and colour. On API 23 and later, if storage permission
     * is missing, it shows a settings dialog when the user chose never to be asked again, or
     * requests the permission otherwise. It then reloads the list on every resume, so new sales
     * appear after returning from the cart.
     */
    @Override
    public void onResume() {
        super.onResume();
        ChangeActionBar.changeActionBar(getActivity(), "Minhas Vendas", true, "#2246be" );

        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionUtils.neverAskAgainSelected(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                displayNeverAskAgainDialog();
            } else {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, SEND_SMS_PERMISSION_REQUEST_CODE);
            }
        }

        findAllVendas();
    }

    /**
     * Resets the action bar with a null title so the next screen sets its own.
     */
    @Override
    public void onPause() {
        super.onPause();
        ChangeActionBar.changeActionBar(getActivity(), null, false, "");
    }

    /**
     * Non-cancelable dialog for a permanently denied permission. "Permissão Manual" opens this
     * app's details page in system settings; "Cancelar" has no listener, so it only closes.
     */
    private void displayNeverAskAgainDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("Para executar a tarefa necessária, precisamos de permissão. Por favor, permita através de Configurações.\n\nSelecione Permissões -> Ativar permissão.");
        builder.setCancelable(false);
        builder.setPositiveButton("Permissão Manual", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // ACTION_APPLICATION_DETAILS_SETTINGS expects a "package" scheme URI carrying the
                // app's package name, which this builds.
                Uri uri = Uri.fromParts("package", "br.com.welvinia.kontroleoff", null);
                intent.setData(uri);
                startActivity(intent);
            }
        });
        builder.setNegativeButton("Cancelar", null);
        builder.show();
    }

}
