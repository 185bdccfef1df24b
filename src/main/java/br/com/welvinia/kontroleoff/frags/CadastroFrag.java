/*
 * Shows the registration menu with three entries (empresas, produtos/serviços and clientes), where
 * the layout, icon and label of each entry all lead to onClick. onClick reads the current Usuario
 * from KontroleConfigs and opens the matching form through abrirFragment. Users whose plan is
 * named Vendedor get a blocking dialog instead for empresas and produtos, while clientes opens for
 * every plan.
 */
package br.com.welvinia.kontroleoff.frags;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.bean.Usuario;
import br.com.welvinia.kontroleoff.utils.ChangeActionBar;
import br.com.welvinia.kontroleoff.utils.DialogAvisoBloqueioPlano;
import br.com.welvinia.kontroleoff.utils.KontroleConfigs;

public class CadastroFrag extends Fragment implements View.OnClickListener {

    private ProgressDialog progress;
    private final String TAG = this.getClass().getSimpleName()+"->";
    private ImageView ivCADEmpresas, ivCADProdutos, ivCADClientes;
    private LinearLayout llCADEmpresas, llCADProdutos, llCADClientes;
    private TextView tvCADEmpresas, tvCADProdutos, tvCADClientes;

    public CadastroFrag() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //MUDA DRAWER DA MAIN E MUDA COR DA ACTION BAR
        ChangeActionBar.changeActionBar(getActivity(), "Cadastros", true, "#2246be");

        View view = inflater.inflate(R.layout.activity_form_menu_gerente_cadastro, container, false);
        setHasOptionsMenu(true);

        llCADEmpresas = (LinearLayout)view.findViewById(R.id.llCADEmpresas);
        llCADEmpresas.setOnClickListener(this);
        llCADProdutos = (LinearLayout)view.findViewById(R.id.llCADProdutos);
        llCADProdutos.setOnClickListener(this);
        llCADClientes = (LinearLayout)view.findViewById(R.id.llCADClientes);
        llCADClientes.setOnClickListener(this);

        ivCADEmpresas = (ImageView)view.findViewById(R.id.ivCADEmpresas);
        ivCADEmpresas.setOnClickListener(this);
        ivCADProdutos = (ImageView)view.findViewById(R.id.ivCADProdutos);
        ivCADProdutos.setOnClickListener(this);
        ivCADClientes = (ImageView)view.findViewById(R.id.ivCADClientes);
        ivCADClientes.setOnClickListener(this);

        tvCADEmpresas = (TextView) view.findViewById(R.id.tvCADEmpresas);
        tvCADEmpresas.setOnClickListener(this);
        tvCADProdutos = (TextView) view.findViewById(R.id.tvCADProdutos);
        tvCADProdutos.setOnClickListener(this);
        tvCADClientes = (TextView) view.findViewById(R.id.tvCADClientes);
        tvCADClientes.setOnClickListener(this);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Usuario usuario = KontroleConfigs.getUsuario(getView().getContext());
        usuario.isPublicidade();
    }

    @Override
    public void onClick(View view) {

        // The user's plan is looked up on each click, before the view is matched.
        Usuario usuario = KontroleConfigs.getUsuario(getContext());

        // The three checks are separate ifs, but each clickable view belongs to only one group.
        if(view == llCADEmpresas || view == ivCADEmpresas || view == tvCADEmpresas){
            // The plan name is compared exactly, so only a plan named Vendedor is blocked here.
            if(usuario.getPlano().getNome().equals("Vendedor")){
                DialogAvisoBloqueioPlano.showDialog(getContext());
            }else{
                abrirFragment(new CadastroEmpresaFrag());
            }
        }
        if(view == llCADProdutos || view == ivCADProdutos || view == tvCADProdutos){
            if(usuario.getPlano().getNome().equals("Vendedor")) {
                DialogAvisoBloqueioPlano.showDialog(getContext());
            }
            else{
                abrirFragment(new CadastroProdServFrag());
            }
        }
        if(view == llCADClientes || view == ivCADClientes || view == tvCADClientes){
            abrirFragment(new CadastroClienteFrag());
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // findItem returns null when the menu has no action_pendencias item; the exception that
        // follows is caught and ignored.
        try{
            menu.findItem(R.id.action_pendencias).setVisible(false);
        }catch(Exception e){

        }
    }

    /**
     * Replaces container fl with the given fragment and records the transaction under
     * PrincipalFrag, so Back returns to this menu.
     */
    private void abrirFragment(Fragment frag){
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.fl, frag);
        transaction.addToBackStack("PrincipalFrag");
        transaction.commit();
    }

}
