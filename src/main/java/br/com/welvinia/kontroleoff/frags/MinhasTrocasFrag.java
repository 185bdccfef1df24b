package br.com.welvinia.kontroleoff.frags;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.bean.ItemTroca;
import br.com.welvinia.kontroleoff.bean.Troca;
import br.com.welvinia.kontroleoff.business.CompartilhamentoTroca;
import br.com.welvinia.kontroleoff.business.ImpressaoTermica;
import br.com.welvinia.kontroleoff.enums.EnumStatusCadastro;
import br.com.welvinia.kontroleoff.enums.EnumStatusSincronizacao;
import br.com.welvinia.kontroleoff.listadap.ItensTrocaListAdapter;
import br.com.welvinia.kontroleoff.listadap.MinhasTrocasListAdapter;
import br.com.welvinia.kontroleoff.persistmethods.ProdServPersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.TrocaPersistMethods;
import br.com.welvinia.kontroleoff.utils.ChangeActionBar;
import br.com.welvinia.kontroleoff.utils.DialogAvisoBloqueioPlano;
import br.com.welvinia.kontroleoff.utils.FormataMonetarios;
import br.com.welvinia.kontroleoff.utils.KontroleConfigs;
import br.com.welvinia.kontroleoff.utils.PermissionUtils;

import java.math.BigDecimal;
import java.util.List;

public class MinhasTrocasFrag extends Fragment implements AdapterView.OnItemClickListener {
	
	private final String TAG= getClass().getSimpleName()+"->";
	private boolean mVisivel = false;
	private ListView lvMinhasTrocas;
	private Troca troca;
	private List<Troca> listaTroca;
	private List<ItemTroca> listaItens;
	private MinhasTrocasListAdapter minhasTrocasLA;
	private TextView tvTotalEntrada;
	private TextView tvTotalSaida;
	private TextView tvTotalDiferenca;
	private TextView tvLabelDiferenca;
	private AlertDialog alertDialog;

	public MinhasTrocasFrag() {
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.minhas_trocas_frag, container,false);
		// Required so onCreateOptionsMenu is called for this fragment.
		setHasOptionsMenu(true);
		lvMinhasTrocas = (ListView) view.findViewById(R.id.lvMinhasTrocas);
		lvMinhasTrocas.setOnItemClickListener(this);
		setHasOptionsMenu(true);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * Buscar todas as trocas finalizadas para exibir no ListView
	 */
	private void findAllTrocas(){
		//instancia a classe de acesso aos metodos persistentes de troca
		TrocaPersistMethods vdPM = new TrocaPersistMethods(getActivity());
		//busca as trocas finalizadas ordenadas por data

		listaTroca = vdPM.findAllTrocaFinalizadaByData();
		//verifica se a lista de trocas nao esta vazia
		if(!listaTroca.isEmpty()){
			//instancia o ListAdapter para exibir os dados da lista de trocas no ListView
			minhasTrocasLA = new MinhasTrocasListAdapter(getView().getContext(),listaTroca);
			lvMinhasTrocas.setAdapter(minhasTrocasLA);				
		}else{
			Toast.makeText(getView().getContext(), "Nenhuma informação encontrada", Toast.LENGTH_SHORT).show();
			// With an empty result the previous adapter is cleared so finalized or deleted
			// exchanges do not stay on screen.
			if(minhasTrocasLA != null){
				minhasTrocasLA.clearList();
			}	
		}
	}

	/**
	 * OnItemClick da lista de trocas que carrega os itens de troca daquela troca no momento do click
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The clicked exchange and its items are kept in fields because the dialogs and permission
		// callback act on them later.
		this.troca = listaTroca.get(position);
		
		Log.i("TROCA->", ""+this.troca.getId());
		//ao clicar nas trocas carrega os itens e abre a caixa de opcoes da troca.
		listaItens = new TrocaPersistMethods(getActivity()).findItensTroca(this.troca.getId());
		optionsDialog();
		
	}
	
	/**
	 * Abrir tela de mostragem de itens da respectiva troca.
	 */
	private void abrirTelaItens() {
		final View view = LayoutInflater.from(getView().getContext()).inflate(R.layout.itens_troca, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(getView().getContext());
		builder.setView(view);
		TextView btSair = (TextView) view.findViewById(R.id.btSair);
		ListView lvItens = (ListView) view.findViewById(R.id.lvItens);
		tvTotalEntrada = (TextView) view.findViewById(R.id.tvTotalEntrada);
		tvTotalSaida = (TextView) view.findViewById(R.id.tvTotalSaida);
		tvTotalDiferenca = (TextView) view.findViewById(R.id.tvTotalDiferenca);
		tvLabelDiferenca = (TextView) view.findViewById(R.id.tvLabelDiferenca);
		lvItens.setAdapter(new ItensTrocaListAdapter(view.getContext(), listaItens));
		// Runs after the total views are bound, otherwise their null guards would skip all text.
		calculaValoresTroca();
		btSair.setOnClickListener(view1 -> alertDialog.dismiss());
		// The exit listener reads alertDialog when clicked, which is after this assignment, so it
		// dismisses this dialog.
		alertDialog = builder.create();
		alertDialog.setCancelable(false);
		alertDialog.show();
	}

	/**
	 * Methodo que abre a caixa de dialogo de opcoes de troca
	 * Pode realizar os seguintes procedimentos ao usuario clicar no item referente:
	 * -Pode excluir uma troca
	 * -Pode finalizar uma troca
	 * -Pode ver itens da troca
	 * -Pode compartilhar a troca (texto ou imagem)
	 * -Pode Imprimir pela impressora termica
	 */
	private void optionsDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setItems(R.array.optionsMinhasTrocas, new DialogInterface.OnClickListener() {
            @SuppressLint("NewApi")
			@Override
            public void onClick(DialogInterface dialog, int clicked) {
                // Indexes follow the order of R.array.optionsMinhasTrocas: 0 delete, 1 finalize, 2
                // items, 3 share text, 4 share image, 5 print; reordering the array changes which
                // branch runs.
                switch (clicked) {
                case 0:
                	AlertDialog.Builder builderA = new AlertDialog.Builder(getActivity());
    				builderA.setCancelable(false);
    				builderA.setTitle(R.string.msg_title);
    				builderA.setMessage(R.string.msg_deseja_excluir_troca);
    				builderA.setPositiveButton(R.string.msg_button_sim, new DialogInterface.OnClickListener() {
    					public void onClick(DialogInterface dialog,	int id) {
    						//excluir a troca
    						excluirTroca();
    					}
    				});

    				builderA.setNegativeButton(R.string.msg_button_nao, new DialogInterface.OnClickListener() {
    					public void onClick(DialogInterface dialog,	int id) {
    						//nada acontece - apenas fecha a janela de dialogo
    						dialog.dismiss();

    					}
    				});
    				AlertDialog alertA = builderA.create();
					alertA.show();
                    break;
                case 1:
                	AlertDialog.Builder builderB = new AlertDialog.Builder(getActivity());
                	builderB.setCancelable(false);
                	builderB.setTitle(R.string.msg_title);
                	builderB.setMessage(R.string.msg_deseja_finalizar_troca);
                	builderB.setPositiveButton(R.string.msg_button_sim, new DialogInterface.OnClickListener() {
                		public void onClick(DialogInterface dialog,	int id) {
                			//finalizar a troca
                			cancelamentoVenda();
                		}
                	});

                	builderB.setNegativeButton(R.string.msg_button_nao, new DialogInterface.OnClickListener() {
                		public void onClick(DialogInterface dialog,	int id) {
                			//nada acontece - apenas fecha a janela de dialogo
                			dialog.dismiss();

                		}
                	});
                	AlertDialog alertB = builderB.create();
                	alertB.show();
                	break;
                case 2:
                	abrirTelaItens();
                	break;
                case 3:
                	//chamada para compartilhamento das informacoes da troca.
					if(KontroleConfigs.getUsuario(getView().getContext()).getPlano().getNome().equals("Plano Lite.")){
						DialogAvisoBloqueioPlano.showDialog(MinhasTrocasFrag.this.getActivity());
					}else if(isWriteStoragePermissionGranted(1)){
						CompartilhamentoTroca ct = new CompartilhamentoTroca();
						ct.compartilhar(troca,getView().getContext());
					}
                    break;
                case 4:
                	if(KontroleConfigs.getUsuario(getView().getContext()).getPlano().getNome().equals("Plano Lite.")){
						DialogAvisoBloqueioPlano.showDialog(MinhasTrocasFrag.this.getActivity());
					}else if(isWriteStoragePermissionGranted(2)){
						// Image sharing is limited to API 21 and above; older devices only get the
						// message.
						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
							CompartilhamentoTroca ct = new CompartilhamentoTroca();
							ct.compartilharImagem(troca,getView().getContext());
						}else{
							Toast.makeText(getView().getContext(), "É necessário ter versão do Android maior ou igual à 5.0", Toast.LENGTH_LONG).show();
						}
					}
                    break;
                case 5:
					if(KontroleConfigs.getUsuario(getView().getContext()).getPlano().getNome().equals("Plano Lite.")){
						DialogAvisoBloqueioPlano.showDialog(MinhasTrocasFrag.this.getActivity());
					}else{
						// On refusal of the permission the request is started and the options
						// dialog is still dismissed.
						if(isBluetoothPermissionGranted(3)){
							ImpressaoTermica it = new ImpressaoTermica();
							it.Imprimir(troca,getView().getContext());
						}
						dialog.dismiss();
					}
					break;
                default:
                    dialog.dismiss();
                }
            }
        });

        builder.create().show();
	}
	
	/**
	 * Impressão na impressora termica pela classe ImpressaoTermica
	 */
	public void imprimirNaTermica(){
		// Any failure while printing is swallowed silently.
		try {
			ImpressaoTermica it = new ImpressaoTermica();
			it.Imprimir(troca,getView().getContext());
		} catch (Exception e) {

		}
	}

	/**
	 * Verifica a permissao de escrita no armazenamento externo, solicitando-a se ainda nao foi dada
	 * @param permission codigo da solicitacao de permissao
	 * @return true se a permissao ja esta concedida
	 */
	public boolean isWriteStoragePermissionGranted(int permission) {
		// Below API 23 permissions are granted at install, so true is returned without a runtime
		// check.
		if (Build.VERSION.SDK_INT >= 23) {
			if (ContextCompat.checkSelfPermission(getView().getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
					== PackageManager.PERMISSION_GRANTED) {
				Log.v(TAG,"Permission is granted1");
				return true;
			} else {

                Log.v(TAG,"Permission is revoked1");
				// The request code is passed through so onRequestPermissionsResult can tell which
				// option asked.
				requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permission);
				return false;
			}
		}
		else {
			Log.v(TAG,"Permission is granted1");
			return true;
		}
	}

	public boolean isBluetoothPermissionGranted(int permission) {
		if (Build.VERSION.SDK_INT >= 23) {
			if (ContextCompat.checkSelfPermission(getView().getContext(), Manifest.permission.BLUETOOTH)
					== PackageManager.PERMISSION_GRANTED) {
				Log.v(TAG,"Permission is granted1");
				return true;
			} else {

				Log.v(TAG,"Permission is revoked1");
				requestPermissions(new String[]{Manifest.permission.BLUETOOTH}, permission);
				return false;
			}
		}
		else {
			Log.v(TAG,"Permission is granted1");
			return true;
		}
	}

	/**
	 * Metodo que reconhece quando a permissão solicitada é dada
	 * e reabre a caixa de opcoes da troca
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		// Codes 1, 2 and 3 come from the share-text, share-image and print options; on a grant the
		// options dialog is reopened so the user can pick the action again, since the original
		// click returned false.
		switch (requestCode) {
		case 1:
		case 2:
		case 3:
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				optionsDialog();
			} else {
				// The status is recorded for the storage permission even when the refused request
				// was the Bluetooth one (code 3).
				PermissionUtils.setShouldShowStatus(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}
		}
	}
	
	/**
	 * Methodo que finaliza a troca
	 * -Movimenta o estoque de cada item conforme for entrada ou saida
	 * -Exibe uma mensagem de troca finalizada com sucesso.
	 */
	private void cancelamentoVenda() {
		TrocaPersistMethods trocaPM = new TrocaPersistMethods(getActivity());
		ProdServPersistMethods produtoPM = new ProdServPersistMethods(getActivity()); 
		// Finalizing stores the same status and sync flag as deletion; what separates the two
		// flows is the stock movement done below, which only runs if the update succeeds.
		this.troca.setStatus(EnumStatusCadastro.EXCLUIDO.getStatus());
		this.troca.setSincronizado(EnumStatusSincronizacao.NAO_SINCRONIZADO.getStatus());
		if (trocaPM.update(this.troca)) {
			// Each item reverses its own direction in stock: entries (flag 1) are posted as
			// "ENTRADA", every other flag value as "S", using the item quantity and product id.
			for (ItemTroca it: listaItens) {
				if(it.getEntradaSaida() == 1){
					produtoPM.entradaSaidaEstoque("ENTRADA", it.getQuantidade(), it.getIdProduto());
				}else{
					produtoPM.entradaSaidaEstoque("S", it.getQuantidade(), it.getIdProduto());
				}
				
			}
			findAllTrocas();
			// listaItens still holds the items of the finalized exchange here, so the totals are
			// recomputed from them; the total views may be null if the items dialog was never
			// opened.
			calculaValoresTroca();
			Toast.makeText(getView().getContext(), "Troca finalizada com sucesso!",	Toast.LENGTH_SHORT).show();
		}
	}
	
	private void excluirTroca() {
		TrocaPersistMethods trocaPM = new TrocaPersistMethods(getActivity());
		ProdServPersistMethods produtoPM = new ProdServPersistMethods(getActivity()); 
		// Deletion only changes the status and marks the record for sync again; stock is not
		// touched, unlike in cancelamentoVenda.
		this.troca.setStatus(EnumStatusCadastro.EXCLUIDO.getStatus());
		this.troca.setSincronizado(EnumStatusSincronizacao.NAO_SINCRONIZADO.getStatus());
		if (trocaPM.update(this.troca)) {
			findAllTrocas();
			Toast.makeText(getView().getContext(), "Troca excluida com sucesso!",	Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Calculo de valor de entrada de produto
	 * Calculo de valor de saida de produto
	 * Calculo de contas a pagar ou receber
	 */
	public void calculaValoresTroca() {
		BigDecimal valorEntrada = new BigDecimal(0);
		BigDecimal valorSaida = new BigDecimal(0);
		BigDecimal valorDiferenca = new BigDecimal(0);
		// Quantities are cut to int before multiplying, so a quantity of 2.7 at price 10.00 counts
		// as 20.00, not 27.00.
		for (ItemTroca it: listaItens) {
			if(it.getEntradaSaida() == 1){
				valorEntrada = valorEntrada.add(it.getPreco().multiply(new BigDecimal(it.getQuantidade().intValue())));
			}else{
				valorSaida = valorSaida.add(it.getPreco().multiply(new BigDecimal(it.getQuantidade().intValue())));
			}
		}
		
		// The total views are only assigned once abrirTelaItens has run, so each write is guarded
		// against null.
		if(tvTotalEntrada != null){
			tvTotalEntrada.setText("R$" + FormataMonetarios.getMoney(valorEntrada));
		}
		
		if(tvTotalSaida != null){
			tvTotalSaida.setText("R$" + FormataMonetarios.getMoney(valorSaida));
		}
		
		// A positive difference (entries above exits) shows the "pagar" label; equal values fall
		// into the else branch and are then relabeled as total below.
		if(valorEntrada.doubleValue() > valorSaida.doubleValue()){
			valorDiferenca = valorDiferenca.add(valorEntrada.subtract(valorSaida));
			if(tvLabelDiferenca != null){
				tvLabelDiferenca.setText(R.string.label_pagar);	
			}
		}else{
			if(tvLabelDiferenca != null){
				tvLabelDiferenca.setText(R.string.label_receber);	
			}
			valorDiferenca = valorDiferenca.add(valorSaida.subtract(valorEntrada));
		}
		if(tvTotalDiferenca != null){
			tvTotalDiferenca.setText("R$" + FormataMonetarios.getMoney(valorDiferenca));
		}
		
		// Runs after the label choice so that a zero difference always ends with the total label,
		// e.g. entrada 50.00 and saida 50.00.
		if(valorDiferenca.doubleValue() == 0){
			if(tvLabelDiferenca != null){
				tvLabelDiferenca.setText(R.string.label_total);	
			}
		}
		
	}

	/**
	 * Ativando a actionbar com o menu de adicionar nova troca
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.item_add, menu);
		
		// The add item is only forced visible when mVisivel is true; otherwise its visibility
		// comes from the menu resource.
		if (mVisivel) {
			MenuItem addItem = menu.findItem(R.id.action_adicionar);
			addItem.setVisible(true);
		}
		
		// The pending item from the shared menu resource is always hidden on this screen.
		menu.findItem(R.id.action_pendencias).setVisible(false);
		
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Ao clicar na opcao de adicionar abre o frag de trocas e substitui-o pelo atual
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		    switch (item.getItemId()) {
		    case R.id.action_adicionar:
		  
		        Fragment newFragment = new TrocasFrag();
		        FragmentTransaction transaction = getFragmentManager().beginTransaction();
		        	    
		        // Replace whatever is in the fragment_container view with this fragment,
		        // and add the transaction to the back stack so the user can navigate back
		        transaction.replace(R.id.fl, newFragment);
		        // Added to the back stack so back returns to this list, whose onResume reloads the
		        // exchanges.
		        transaction.addToBackStack("PrincipalFrag");
		        
		        // Commit the transaction
		        transaction.commit();
		        return true;
		 
		    default:
		        return super.onOptionsItemSelected(item);
		    }
	}

	@Override
	public void onResume() {
		super.onResume();
		ChangeActionBar.changeActionBar(getActivity(), "Minhas Trocas", true, "#ec90b1");
		// Reloading on every resume picks up exchanges created in TrocasFrag after returning.
		findAllTrocas();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Resets the action bar so the next screen does not keep this title and color.
		ChangeActionBar.changeActionBar(getActivity(), null, false, "");
	}
}
