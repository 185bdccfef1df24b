/*
 * The screen's state comes from the latest cash book in local storage, which setDisplay reloads on
 * each resume and after a book is opened or closed. isLivroAberto picks what the button does (open
 * a new book or confirm closing the current one) and whether entries can be added. Each new or
 * changed book and entry is stored flagged as not synchronized, and entries are linked to the book
 * held in livroCaixa.
 */
package br.com.welvinia.kontroleoff.frags;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.bean.LancamentoLivroCaixa;
import br.com.welvinia.kontroleoff.bean.LivroCaixa;
import br.com.welvinia.kontroleoff.bean.Usuario;
import br.com.welvinia.kontroleoff.enums.EnumOrigemLancamento;
import br.com.welvinia.kontroleoff.enums.EnumStatusSincronizacao;
import br.com.welvinia.kontroleoff.enums.EnumTipo;
import br.com.welvinia.kontroleoff.persistmethods.LancamentoLivroCaixaPersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.LivroCaixaPersistMethods;
import br.com.welvinia.kontroleoff.utils.ChangeActionBar;
import br.com.welvinia.kontroleoff.utils.EditTextMoney;
import br.com.welvinia.kontroleoff.utils.FormataValoresR$;
import br.com.welvinia.kontroleoff.utils.KontroleConfigs;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The cash-book screen: opens a book (or closes the open one) and posts manual entries, money in
 * or out, into the open book. The automatic entries of sales, receipts and expenses go to the
 * latest book too. The list item opens the book's entries (ConsultaLivroCaixaFrag).
 */
public class CadastroLivroCaixaFrag extends Fragment {

    private TextView tvSituacaoLivro;
    private Button btAbrirFecharLivro;
    private RadioGroup radioGroupMovimentacao;
    private EditText etDescricaoLancamento;
    private EditText etValorLancamento;
    private Button btAdicionar;

    /**
     * The latest book as last read by setDisplay, or null when none exists; closing edits this
     * object, and new entries are linked to it.
     */
    private LivroCaixa livroCaixa;
    private LivroCaixaPersistMethods livroCaixaPersistMethods;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.cadastro_livrocaixa_frag, container, false);
        setHasOptionsMenu(true);

        livroCaixaPersistMethods = new LivroCaixaPersistMethods(getActivity());

        tvSituacaoLivro = (TextView) view.findViewById(R.id.tvSituacaoLivro);
        btAbrirFecharLivro = (Button) view.findViewById(R.id.btAbrirFecharLivro);
        radioGroupMovimentacao = (RadioGroup) view.findViewById(R.id.radioGroupMovimentacao);
        // Entrada is preselected, so an entry posted without touching the group counts as money
        // in.
        radioGroupMovimentacao.check(R.id.rbEntrada);
        etDescricaoLancamento = (EditText) view.findViewById(R.id.input_descricao_lancamento);
        etValorLancamento = (EditText) view.findViewById(R.id.input_valor_lancamento);
        // The field is formatted as money while typing; adicionarLancamento converts the text back
        // with FormataValoresR$.format.
        etValorLancamento.addTextChangedListener(new EditTextMoney(etValorLancamento));
        btAdicionar = (Button) view.findViewById(R.id.btAdicionar);

        btAbrirFecharLivro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice rests on livroCaixa as loaded by the last setDisplay.
                if (isLivroAberto()) {
                    fecharLivroDialog();
                } else {
                    abrirLivro();
                }
            }
        });

        btAdicionar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adicionarLancamento();
            }
        });

        return view;
    }

    /**
     * A book is open from its opening until a closing date is set.
     */
    private boolean isLivroAberto() {
        // Examples: no book yet (null) gives false; a book with dataFim set gives false; a book
        // with only dataInicio gives true.
        return livroCaixa != null && livroCaixa.getDataFim() == null;
    }

    private void setDisplay() {
        // Read again from storage each time, so the screen follows the stored books rather than a
        // copy held in memory.
        livroCaixa = livroCaixaPersistMethods.getInfoUltimoLivroCaixa();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        if (isLivroAberto()) {
            tvSituacaoLivro.setText("Livro Caixa aberto em " + sdf.format(livroCaixa.getDataInicio()));
            btAbrirFecharLivro.setText("Fechar Livro Caixa");
        } else {
            tvSituacaoLivro.setText(livroCaixa == null ? "Nenhum Livro Caixa aberto"
                    : "Livro Caixa fechado em " + sdf.format(livroCaixa.getDataFim()));
            btAbrirFecharLivro.setText("Abrir Livro Caixa");
        }
        // Entries can only be added while a book is open, so adicionarLancamento always has a book
        // to link.
        btAdicionar.setEnabled(isLivroAberto());
    }

    private void abrirLivro() {
        LivroCaixa novo = new LivroCaixa();
        // A new book has no dataFim, so after the reload below it counts as open.
        novo.setDataInicio(new Date());
        novo.setUsuario(KontroleConfigs.getUsuario(getView().getContext()));
        novo.setSincronizado(EnumStatusSincronizacao.NAO_SINCRONIZADO.getStatus());
        livroCaixaPersistMethods.insert(novo);
        Toast.makeText(getView().getContext(), "Livro Caixa aberto", Toast.LENGTH_SHORT).show();
        // The reload picks up the inserted book as the latest and sets it in livroCaixa.
        setDisplay();
    }

    /**
     * Once closed, a book takes no more manual entries or edits.
     */
    private void fecharLivroDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getView().getContext());
        // Not cancelable, so only Sim or Não closes the dialog.
        alert.setCancelable(false);
        alert.setTitle("Kontrole");
        alert.setMessage("Deseja fechar o Livro Caixa ?");
        alert.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Stamps the closing date on the loaded object; setDisplay runs even when update
                // fails, so the screen shows what is actually stored.
                livroCaixa.setDataFim(new Date());
                livroCaixa.setSincronizado(EnumStatusSincronizacao.NAO_SINCRONIZADO.getStatus());
                if (livroCaixaPersistMethods.update(livroCaixa)) {
                    Toast.makeText(getView().getContext(), "Livro Caixa fechado", Toast.LENGTH_SHORT).show();
                }
                setDisplay();
                dialog.dismiss();
            }
        });
        alert.setNegativeButton("Não", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alert.create().show();
    }

    /**
     * Posts a manual entry into the open book; a value of zero or less, such as an empty field,
     * is refused.
     */
    private void adicionarLancamento() {
        // Example: an empty field or "0,00" converts to zero and is refused by the check below.
        BigDecimal valor = FormataValoresR$.format(etValorLancamento.getText().toString());
        if (valor.compareTo(BigDecimal.ZERO) <= 0) {
            Toast.makeText(getView().getContext(), R.string.msg_informe_todos_campos, Toast.LENGTH_SHORT).show();
            return;
        }

        Usuario usuario = KontroleConfigs.getUsuario(getView().getContext());
        LancamentoLivroCaixa lancamento = new LancamentoLivroCaixa();
        // Any checked button other than rbSaida counts as money in.
        lancamento.setTipo(radioGroupMovimentacao.getCheckedRadioButtonId() == R.id.rbSaida
                ? EnumTipo.SAIDA.getTipo() : EnumTipo.ENTRADA.getTipo());
        // "MANUAL" entries are the ones the book's list lets the user edit.
        lancamento.setTipoLancamento("MANUAL");
        lancamento.setOrigem(EnumOrigemLancamento.LIVRO_CAIXA.getOrigem());
        lancamento.setDescricao(etDescricaoLancamento.getText().toString());
        lancamento.setValor(valor);
        lancamento.setDataLancamento(new Date());
        lancamento.setUsuario(usuario);
        // The entry takes the pessoa of the logged-in user.
        lancamento.setPessoa_id(usuario.getPessoa_id());
        lancamento.setSincronizado(EnumStatusSincronizacao.NAO_SINCRONIZADO.getStatus());
        lancamento.setLivrocaixa(livroCaixa);

        // The fields are cleared only on success, so a failed entry stays on screen to try again.
        if (new LancamentoLivroCaixaPersistMethods(getActivity()).insert(lancamento)) {
            Toast.makeText(getView().getContext(), "Lançamento realizado com sucesso!", Toast.LENGTH_SHORT).show();
            etDescricaoLancamento.setText("");
            etValorLancamento.setText("");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.item_listar, menu);
        menu.findItem(R.id.action_lista).setVisible(true);
        menu.findItem(R.id.action_pendencias).setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_lista) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.fl, new ConsultaLivroCaixaFrag());
            // Kept on the back stack, so going back returns to this screen, which reloads in
            // onResume.
            transaction.addToBackStack("PrincipalFrag");
            transaction.commit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        ChangeActionBar.changeActionBar(getActivity(), "Livro Caixa", true, "#273c75");
        // Rebuilds the options menu so this screen's list item is shown.
        getActivity().supportInvalidateOptionsMenu();
        setDisplay();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Resets the action bar when leaving, since each screen sets its own.
        ChangeActionBar.changeActionBar(getActivity(), null, false, "");
    }
}
