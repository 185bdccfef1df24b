/*
 * Builds the tiles of the main menu from a list of Permissoes and opens the screen for the tile
 * that is tapped. getView picks each tile's label and icon from the first permission field that is
 * set, and wires the icon's click to openTelas with the row position. openTelas reads the saved
 * Usuario, checks plan limits and connectivity, and then either swaps a fragment into R.id.fl,
 * opens a URL in an outside app, or starts the Sincronizar task. The _dialog and progress fields
 * hold the progress dialogs that background work later dismisses.
 */
package br.com.welvinia.kontroleoff.listadap;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.bean.Permissoes;
import br.com.welvinia.kontroleoff.bean.Sincronismo;
import br.com.welvinia.kontroleoff.bean.Usuario;
import br.com.welvinia.kontroleoff.business.ControleBloqueioPlanoBC;
import br.com.welvinia.kontroleoff.business.SincronismoBC;
import br.com.welvinia.kontroleoff.dao.UsuarioDAO;
import br.com.welvinia.kontroleoff.enums.EnumFuncionalidade;
import br.com.welvinia.kontroleoff.enums.EnumTabelasSincronizacao;
import br.com.welvinia.kontroleoff.enums.EnumUrlWebService;
import br.com.welvinia.kontroleoff.frags.CadastroDespesaFrag;
import br.com.welvinia.kontroleoff.frags.CadastroFrag;
import br.com.welvinia.kontroleoff.frags.CadastroLivroCaixaFrag;
import br.com.welvinia.kontroleoff.frags.CarrinhoFrag;
import br.com.welvinia.kontroleoff.frags.CatalogoFrag;
import br.com.welvinia.kontroleoff.frags.EntregaPendenteFrag;
import br.com.welvinia.kontroleoff.frags.ManutencaoEstoqueFrag;
import br.com.welvinia.kontroleoff.frags.MeusDadosFrag;
import br.com.welvinia.kontroleoff.frags.TrocasFrag;
import br.com.welvinia.kontroleoff.persistmethods.VendaPersistMethods;
import br.com.welvinia.kontroleoff.utils.DateControl;
import br.com.welvinia.kontroleoff.utils.DialogAvisoBloqueioPlano;
import br.com.welvinia.kontroleoff.utils.DialogAvisoQuantVendaExpirada;
import br.com.welvinia.kontroleoff.utils.InternetConnected;
import br.com.welvinia.kontroleoff.utils.KontroleConfigs;

import java.security.MessageDigest;
import java.util.List;

public class PrincipalAdapter extends BaseAdapter{
	
	private Context context;
	private List<Permissoes> lista;
	private AppCompatActivity activity;
	/**
	 * Shared by the relatórios, painel and panfleto cases: it is set on the UI thread and
	 * dismissed from their worker threads.
	 */
	ProgressDialog _dialog;
    /**
     * Set in Sincronizar.onPreExecute, updated in onProgressUpdate and dismissed in onPostExecute.
     */
    private ProgressDialog progress;
	private ControleBloqueioPlanoBC controleBloqueioPlanoBC;
	
	/**
	 * The list is kept by reference, so clearList empties the caller's list too.
	 */
	public PrincipalAdapter(Context context, AppCompatActivity activity, List<Permissoes> lista){
		this.context = context;
		this.lista = lista;
		this.activity = activity;
		this.controleBloqueioPlanoBC = new ControleBloqueioPlanoBC();
	}
	
	public void clearList(){
		lista.clear();
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return lista.size();
	}

	@Override
	public Object getItem(int possition) {
		return lista.get(possition);
	}

	@Override
	public long getItemId(int possition) {
		return possition;
	}

	/**
	 * Views are recycled through the ViewHolder kept in the tag. Only the first branch whose
	 * permission is set decides the tile, so an item with several fields set shows the first one
	 * in this order.
	 */
	@Override
	public View getView(final int possition, View convertView,
			ViewGroup parent) {
		ViewHolder holder;
		Permissoes item = lista.get(possition);
		
		// A new row is inflated only when there is no recycled view to reuse.
		if(convertView == null){
			holder = new ViewHolder();
			
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			View vLayout = inflater.inflate(R.layout.principal_adapter, parent, false);
			
			holder.llPrincipal = (LinearLayout) vLayout.findViewById(R.id.llPrincipal);
			holder.ibPlano = (ImageButton) vLayout.findViewById(R.id.ibPlano);
			holder.tvPlano = (TextView) vLayout.findViewById(R.id.tvPlano);
			
			vLayout.setTag(holder);
			convertView = vLayout;
		}
		
			holder = (ViewHolder) convertView.getTag();

	    // A value above 0 shows the coloured icon and any other value shows the alternate one. For
	    // example, getVenda() == 1 gives "vendas" and 0 gives "vendas_2".
	    if(item.getVenda() != null){
			if(item.getVenda() > 0){
				holder.ibPlano.setImageResource(R.drawable.vendas);
			}else{
				holder.ibPlano.setImageResource(R.drawable.vendas_2);
			}
			
			holder.tvPlano.setText("Vendas");
		}else if(item.getLivro_Caixa() != null){
			if(item.getLivro_Caixa() > 0){
				holder.ibPlano.setImageResource(R.drawable.livrocaixa);
			}else{
				holder.ibPlano.setImageResource(R.drawable.livrocaixapreto);
			}
			
			holder.tvPlano.setText("Livro Caixa");
		}else if(item.getCadastro() != null){
			if(item.getCadastro() > 0){
				holder.ibPlano.setImageResource(R.drawable.cadastro);
			}else{
				holder.ibPlano.setImageResource(R.drawable.cadastro_2);
			}
			
			holder.tvPlano.setText("Cadastro");
		}else if(item.getLancamento_dispesas() != null){
			if(item.getLancamento_dispesas() > 0){
				holder.ibPlano.setImageResource(R.drawable.despesas);
			}else{
				holder.ibPlano.setImageResource(R.drawable.despesas_2);
			}
			
			holder.tvPlano.setText("Despesas");
		}else if(item.getMeusDados() != null){
			if(item.getMeusDados() > 0){
				holder.ibPlano.setImageResource(R.drawable.meus_dados);
			}else{
				holder.ibPlano.setImageResource(R.drawable.meus_dados_2);
			}
			
			holder.tvPlano.setText("Meus Dados");
		}else if(item.getEntregas_pendentes() != null){
			if(item.getEntregas_pendentes() > 0){
				holder.ibPlano.setImageResource(R.drawable.entregas_pendentes);
			}else{
				holder.ibPlano.setImageResource(R.drawable.entregas_pendentes_2);
			}
			
			holder.tvPlano.setText("Entregas Pendentes");
		}else if(item.getPanfleto() != null){
			if(item.getPanfleto() > 0){
				holder.ibPlano.setImageResource(R.drawable.panfleto);
			}else{
				holder.ibPlano.setImageResource(R.drawable.panfleto_preto);
			}
			
			holder.tvPlano.setText("Panfleto");
		}else if(item.getAlterar_estoque() != null){
			if(item.getAlterar_estoque() > 0){
				holder.ibPlano.setImageResource(R.drawable.alterar_estoque);
			}else{
				holder.ibPlano.setImageResource(R.drawable.alterar_estoque_2);
			}
			
			holder.tvPlano.setText("Alterar Estoque");
		}else if(item.getTroca_produtos() != null){
			if(item.getTroca_produtos() > 0){
				holder.ibPlano.setImageResource(R.drawable.trocas);
			}else{
				holder.ibPlano.setImageResource(R.drawable.trocas_2);
			}
			
			holder.tvPlano.setText("Trocas");
		}else if(item.getRelatorios() != 3){
			if(item.getRelatorios() > 0){
				holder.ibPlano.setImageResource(R.drawable.relatorios);
			}else{
				holder.ibPlano.setImageResource(R.drawable.relatorios_2);
			}
			
			holder.tvPlano.setText("Relatórios");
		}else if(item.getCatalogo() != 3){
			if(item.getCatalogo() > 0){
				holder.ibPlano.setImageResource(R.drawable.catalogos);
			}else{
				holder.ibPlano.setImageResource(R.drawable.catalogos_2);
			}
			
			holder.tvPlano.setText("Catálogos on-line");
		}else if(item.getUpdate() != null){
			if(item.getUpdate() > 0){
				holder.ibPlano.setImageResource(R.drawable.update);
			}else{
				holder.ibPlano.setImageResource(R.drawable.update_2);
			}
			
			holder.tvPlano.setText("Update");
		}else if(item.getKontrole() != null){
			if(item.getKontrole() > 0){
				holder.ibPlano.setImageResource(R.drawable.kontrole);
			}else{
				holder.ibPlano.setImageResource(R.drawable.kontrole_2);
			}
			
			holder.tvPlano.setText("Kontrole");
		}else if(item.getYoutube() != null){
			if(item.getYoutube() > 0){
				holder.ibPlano.setImageResource(R.drawable.youtube);
			}else{
				holder.ibPlano.setImageResource(R.drawable.youtube_2);
			}
			
			holder.tvPlano.setText("Youtube");
		}else if(item.getSincronizacao() != null){
			if(item.getSincronizacao() > 0){
				holder.ibPlano.setImageResource(R.drawable.sincronizar);
			}else{
				holder.ibPlano.setImageResource(R.drawable.sincronizar_2);
			}
			
			holder.tvPlano.setText("Sincronizar ( Backup )");
		}

	    // The listener is set again on every bind so that a recycled view opens the screen for its
	    // current position, not the one it was first built for.
	    holder.ibPlano.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				openTelas(possition);
			}
		});
	    
	
	    return convertView;
	}
	
	/**
	 * The click position is the key of the switch. Tile order in the list must match the case
	 * numbers (0 vendas, 1 livro caixa, 2 cadastro, 3 despesas, 4 trocas, 5 meus dados, 6
	 * entregas, 7 panfleto, 8 estoque, 9 upgrade URL, 10 relatórios, 11 catálogos, 12 painel, 13
	 * YouTube, 14 sincronização), whatever label getView chose. One transaction is begun here, and
	 * each branch commits it at most once.
	 */
	private final void openTelas(Integer tela){
		FragmentManager fragmentManager = activity.getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		final Usuario usuario = KontroleConfigs.getUsuario(context); 
		
		// If any list item has catálogo or relatórios equal to 1, that value is copied into the
		// user's plan permissions, so the checks in cases 10 and 11 pass for it.
		for(Permissoes permissao : lista){
			
			if(permissao.getCatalogo() == 1){
				Permissoes p = usuario.getPlano().getPermissoes();
				p.setCatalogo(1);
				usuario.getPlano().setPermissoes(p);
			}
			
			if(permissao.getRelatorios() == 1){
				Permissoes p = usuario.getPlano().getPermissoes();
				p.setRelatorios(1);
				usuario.getPlano().setPermissoes(p);
			}
		}
		
		switch (tela) {
			case 9:
				// A "Vendedor" plan only gets the generic block dialog. Every other plan opens the
				// upgrade page in an outside app.
				if(usuario.getPlano().getNome().equals("Vendedor")){
					DialogAvisoBloqueioPlano.showDialog(context);
					break;
				}
				Uri uri = Uri.parse(getControleBloqueioPlanoBC().getUrlUpgrade(EnumFuncionalidade.GERAL.getUrl(), context));
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(intent);
			break;
	
			case 0:
				if(usuario.getPlano().getPermissoes().getVenda() == 0){
					DialogAvisoBloqueioPlano.showDialog(context);
				}else{
					// Only "Plano Lite." has a daily limit of five sales. With 5 sales already
					// saved today the count is >= 5 and the expired-quota dialog appears; with 4
					// the cart opens.
					if(usuario.getPlano().getNome().equals("Plano Lite.")){
						
						VendaPersistMethods vendaPersistMethods = new VendaPersistMethods(context);
						
						final int QUANT_VENDAS_DIA = 5;
						
						if(vendaPersistMethods.findQuantVendasOfToday() >= QUANT_VENDAS_DIA){
							DialogAvisoQuantVendaExpirada.showDialog(context);
						}else{
							// Being on the back stack under "PrincipalFrag" lets the back button
							// return to this menu.
							fragmentTransaction.replace(R.id.fl, new CarrinhoFrag());
							fragmentTransaction.addToBackStack("PrincipalFrag");
							fragmentTransaction.commit();
						}
					}else{
						fragmentTransaction.replace(R.id.fl, new CarrinhoFrag());
						fragmentTransaction.addToBackStack("PrincipalFrag");
						fragmentTransaction.commit();
					}
				}
			break;
			
			case 1:
				if(usuario.getPlano().getPermissoes().getLivro_Caixa() == 0){
					DialogAvisoBloqueioPlano.showDialog(context);
				}else{
					fragmentTransaction.replace(R.id.fl, new CadastroLivroCaixaFrag());
					fragmentTransaction.addToBackStack("PrincipalFrag");
					fragmentTransaction.commit();
				}
			break;
			
			case 10:
				
				
				// Both 0 and 3 count as no access. Vendedor gets the generic dialog, and other
				// plans get the plan-block dialog for RELATORIOS.
				if(usuario.getPlano().getPermissoes().getRelatorios() == 0 || usuario.getPlano().getPermissoes().getRelatorios() == 3){
					
					if(usuario.getPlano().getNome().equals("Vendedor")){
						DialogAvisoBloqueioPlano.showDialog(context);
					}else{
						controleBloqueioPlanoBC.exibirDialogBloqueioPlano(EnumFuncionalidade.RELATORIOS, activity.getSupportFragmentManager(), activity);
					}
					
				}else{
		    		// The dialog is shown before the thread starts, and the thread dismisses it on
		    		// both the success path and the exception path.
		    		if(InternetConnected.isConnected3gOrWifi(context)){
		    			_dialog = ProgressDialog.show(context, "", "Carregando relatórios, por favor aguarde...", true);
    					
    					final Thread t = new Thread(
    							new Runnable() {
									
									@Override
									public void run() {
										
										try{
											 String email = usuario.getEmail();
		    								 String id = usuario.getId().toString();
		    								 
		    								 // The signature is the MD5 of id, email and the
		    								 // created date from UsuarioDAO, joined in that order
		    								 // with no separator. It is sent as the md5 query
		    								 // parameter next to id and email.
		    								 String string = id + email + new UsuarioDAO(context).getCreatedDate(); 
		    								 String md5 = stringHexa(MessageDigest.getInstance("MD5").digest(string.getBytes()));
		    								
		    								 // Email is added to the query string as it is,
		    								 // without URL encoding.
		    								 Uri uri = Uri.parse(EnumUrlWebService.ACESSAR_RELATORIOS.getUrl() + "?id=" + id + "&email=" +
					    									email + "&md5=" + md5);
					    						     Intent it = new Intent(Intent.ACTION_VIEW,uri);
					    						     _dialog.dismiss();
					    						     context.startActivity(it);
										}catch(Exception e){
											_dialog.dismiss();
											e.printStackTrace();
										}
										
									}
								}
    							);
    					
    					t.start();
		    		}else{
		    			Toast.makeText(context, "Sem acesso a internet.", Toast.LENGTH_SHORT).show();
		    		}
				}	
			break;
			
			case 11:
				
				// Catálogos follows the same 0-or-3 rule as relatórios but has no Vendedor special
				// case, and the fragment opens only with a connection.
				if(usuario.getPlano().getPermissoes().getCatalogo() == 0 || usuario.getPlano().getPermissoes().getCatalogo() == 3){
					controleBloqueioPlanoBC.exibirDialogBloqueioPlano(EnumFuncionalidade.CATALOGOS, activity.getSupportFragmentManager(),activity);
				}else{
					if(InternetConnected.isConnected3gOrWifi(context)){
						fragmentTransaction.replace(R.id.fl, new CatalogoFrag());
						fragmentTransaction.addToBackStack("PrincipalFrag");
						fragmentTransaction.commit();
					}else{
						Toast.makeText(context, "Sem acesso a inernet.", Toast.LENGTH_SHORT).show();
					}
				}
			break;
			
			// Case 12 builds the same id, email and md5 query as relatórios, but against the
			// ACESSAR_PAINEL URL, and it has no permission check.
			case 12:
				if(InternetConnected.isConnected3gOrWifi(context)){
					_dialog = ProgressDialog.show(context, "", "Carregando Painel, por favor aguarde...", true);
					
					final Thread t = new Thread(
							new Runnable() {
								
								@Override
								public void run() {
									
									try{
										 String email = usuario.getEmail();
	    								 String id = usuario.getId().toString();
	    								 
	    								 String string = id + email + new UsuarioDAO(context).getCreatedDate(); 
	    								 String md5 = stringHexa(MessageDigest.getInstance("MD5").digest(string.getBytes()));
	    								
	    								 Uri uri = Uri.parse(EnumUrlWebService.ACESSAR_PAINEL.getUrl() + "?id=" + id + "&email=" +
				    									email + "&md5=" + md5);
				    						     Intent it = new Intent(Intent.ACTION_VIEW,uri);
				    						     _dialog.dismiss();
				    						     context.startActivity(it);
									}catch(Exception e){
										_dialog.dismiss();
										e.printStackTrace();
									}
									
								}
							}
							);
					
					t.start();
				}else{
					Toast.makeText(context, "Sem acesso a internet.", Toast.LENGTH_SHORT).show();
				}
			break;
	
			case 13:
				Uri uri_youtube = Uri.parse(EnumFuncionalidade.YOUTUBE.getUrl());
				Intent intent_youtube = new Intent(Intent.ACTION_VIEW, uri_youtube);
				context.startActivity(intent_youtube);
			break;
	
			case 14:
				// The sync asks for confirmation first. Only "sim" starts Sincronizar, and the
				// dialog cannot be cancelled by tapping outside it.
				if(InternetConnected.isConnected3gOrWifi(context)){
					
					AlertDialog.Builder alertValida = new AlertDialog.Builder(context);
					alertValida.setCancelable(false);
					alertValida.setTitle(R.string.msg_title);
					alertValida.setMessage(R.string.msg_deseja_sincronizar);
					alertValida.setPositiveButton(R.string.msg_button_sim, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							new Sincronizar().execute();
						}
					});
					alertValida.setNegativeButton(R.string.msg_button_nao, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							arg0.dismiss();
						}
					});	
											
					alertValida.create().show();
				}else{
					Toast.makeText(context, R.string.msg_necessario_wifi_3g, Toast.LENGTH_LONG).show();
				}
				break;
				
			case 8:
				// Stock maintenance needs controlarEstoque enabled and a plan other than Vendedor.
				// Vendedor always gets the generic dialog, and other users without stock control
				// get the plan-block dialog for ESTOQUE.
				if(usuario.isControlarEstoque() && !usuario.getPlano().getNome().equals("Vendedor")){
					fragmentTransaction.replace(R.id.fl, new ManutencaoEstoqueFrag());
					fragmentTransaction.addToBackStack("PrincipalFrag");
					fragmentTransaction.commit();
				}else if(usuario.getPlano().getNome().equals("Vendedor")){
					DialogAvisoBloqueioPlano.showDialog(context);
				}else{
					controleBloqueioPlanoBC.exibirDialogBloqueioPlano(EnumFuncionalidade.ESTOQUE, activity.getSupportFragmentManager(),activity);
				}
			break;
	
			case 7:
				// Access to the flyer depends on whether the user has a flyer URL, not on a plan
				// permission.
				if(usuario.getUrlPanfleto() == null){
					DialogAvisoBloqueioPlano.showDialog(context);
				}else{
					if(InternetConnected.isConnected3gOrWifi(context)){
						
						_dialog = ProgressDialog.show(context, "", "Carregando Panfleto, por favor aguarde...", true);
						
						final Thread t = new Thread(
								new Runnable() {
									
									@Override
									public void run() {
										
										try{
											 String email = usuario.getEmail();
				    								 String id = usuario.getId().toString();
				    								 
				    								 String string = id + email + new UsuarioDAO(context).getCreatedDate(); 
				    								 MessageDigest.getInstance("MD5").update(string.getBytes());
				    								 
															// The link opened is the user's own flyer URL, not a
															// web service address.
															Uri panfleto = Uri.parse(usuario.getUrlPanfleto());
															Intent urlPanfleto = new Intent(Intent.ACTION_VIEW, panfleto);
															_dialog.dismiss();
															context.startActivity(urlPanfleto);
										}catch(Exception e){
											_dialog.dismiss();
											e.printStackTrace();
										}
										
									}
								}
								);
						
						t.start();
					}else{
						Toast.makeText(context, "Sem acesso a internet.", Toast.LENGTH_SHORT).show();
					}
				}
				
			break;
	
			case 6:
				if(usuario.getPlano().getPermissoes().getEntregas_pendentes() == 0){
					DialogAvisoBloqueioPlano.showDialog(context);
				}else{
					fragmentTransaction.replace(R.id.fl, new EntregaPendenteFrag());
					fragmentTransaction.addToBackStack("PrincipalFrag");
					fragmentTransaction.commit();
				}
			break;
	
			// Meus dados and cadastro (case 2) open without any permission or plan check.
			case 5:
				fragmentTransaction.replace(R.id.fl, new MeusDadosFrag());
				fragmentTransaction.addToBackStack("PrincipalFrag");
				fragmentTransaction.commit();
			break;
	
			case 4:
				// Trocas uses the plan-block dialog for TROCAS instead of the generic one, and
				// only 0 counts as blocked.
				if(usuario.getPlano().getPermissoes().getTroca_produtos() == 0){
							controleBloqueioPlanoBC.exibirDialogBloqueioPlano(EnumFuncionalidade.TROCAS, activity.getSupportFragmentManager(), activity);
					
				}else{
					fragmentTransaction.replace(R.id.fl, new TrocasFrag());
					fragmentTransaction.addToBackStack("PrincipalFrag");
					fragmentTransaction.commit();
				}
			break;
	
			case 3:
				if(usuario.getPlano().getPermissoes().getLancamento_dispesas() == 0){
					DialogAvisoBloqueioPlano.showDialog(context);
				}else{
					fragmentTransaction.replace(R.id.fl, new CadastroDespesaFrag());
					fragmentTransaction.addToBackStack("PrincipalFrag");
					fragmentTransaction.commit();
				}
			break;
	
			case 2:
				fragmentTransaction.replace(R.id.fl, new CadastroFrag());
				fragmentTransaction.addToBackStack("PrincipalFrag");
				fragmentTransaction.commit();
				
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Turns each byte into exactly two lowercase hex digits. The high nibble is masked after the
	 * shift so negative bytes work: 0xF3 gives 0xF0 | 0x3 = 243, which is "f3". When the high
	 * nibble is 0 a '0' is added first, so 0x0A becomes "0a" and 0x00 becomes "00".
	 */
	private static String stringHexa(byte[] bytes) {

		StringBuilder s = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			int parteAlta = ((bytes[i] >> 4) & 0xf) << 4;
			int parteBaixa = bytes[i] & 0xf;
			if (parteAlta == 0)
				s.append('0');
			s.append(Integer.toHexString(parteAlta | parteBaixa));
		}
		return s.toString();
	}
	
	/**
	 * Caches the row's views so getView does not look them up again for recycled rows. llPrincipal
	 * is filled in but not read in this class.
	 */
	private static class ViewHolder{
		LinearLayout llPrincipal;
		ImageButton ibPlano;
		TextView tvPlano;
	}

	
	/**
     * Recupera a instância da classe ControleBloqueioPlanoBC.
     * @return Instância da classe ControleBloqueioPlanoBC.
     */
    private ControleBloqueioPlanoBC getControleBloqueioPlanoBC() {
        // Builds the instance on demand when the field is null, so case 9 still has one to use.
        if(controleBloqueioPlanoBC == null) {
            controleBloqueioPlanoBC = new ControleBloqueioPlanoBC();
        }
        return controleBloqueioPlanoBC;
    }
	
	
	/**
	 * Runs a full sync. Scheduled syncing is stopped during the run and rescheduled at the end,
	 * whatever the result.
	 */
	class Sincronizar extends AsyncTask<String, String, String> {

        /**
         * Goes false as soon as any table fails and is never set back, so one failure keeps the
         * sync time from being saved.
         */
        boolean ok = true;

        /**
         * Exibe o diálogo de progresso antes de iniciar a sincronização
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = ProgressDialog.show(context, "Sincronizando...", "Aguarde! Este processo pode levar alguns minutos", true, false, null);
        }

        /**
         * Metodo principal da tarefa assincrona: sincroniza cada tabela
         */
        @Override
        protected String doInBackground(String... args) {
            Sincronismo sincronismo;
            SincronismoBC.getInstance().cancelarAgendamentoSincronismo(activity);
            sincronismo = SincronismoBC.getInstance().getSincronismo(context);
           
            // Moves the last sync time back by one day so the new run overlaps the old window.
            // With no earlier sync, the null time is left as it is.
            if(sincronismo.getDataHoraUltimoSincronismo() != null){
            	DateControl dateControl = new DateControl();
            	
            	sincronismo.setDataHoraUltimoSincronismo(
            			dateControl.subtrairDias(sincronismo.getDataHoraUltimoSincronismo(), 1));
            }
            
            // Every table is tried even after an earlier one fails. A false result and an
            // exception are handled the same way: ok is cleared and an error message is published.
            for (EnumTabelasSincronizacao item : EnumTabelasSincronizacao.values()) {
                try {
                    publishProgress("Sincronizando: " + item.getDescricao());
                	
                    if(!SincronismoBC.getInstance().executarSincronizacao(item, context, sincronismo)){
                        ok = false;
                        	publishProgress("Erro sincronizar: " + item.getDescricao());
                        }
                    } catch (Exception e) {
                    	ok = false;
                    	publishProgress("Erro sincronizar: " + item.getDescricao());
                    }
                }
            // The sync record is saved only when all tables succeeded, so a partial run is retried
            // from the same point next time.
            if (ok) {
                SincronismoBC.getInstance().atualizarSincronismo(context, sincronismo);
            }

            // Runs after the table loop whether it succeeded or not.
            SincronismoBC.getInstance().agendarSincronismo(activity);

            return null;
        }

        /**
         * Metodo chamado para dar um update no UI efetuando algumas operações
         */
        @Override
        public void onProgressUpdate(String... s) {
            // Only the first string of each publishProgress call is shown, replacing the dialog
            // message.
            progress.setMessage(s[0]);

        }

        /**
         * Metodo chamado após doInBackground para finalizar alguns
         * procedimentos de tarefa assincrona
         */
        @Override
        protected void onPostExecute(String file_url) {
            // Exceptions from dismiss are ignored so that closing the dialog cannot crash the
            // task's final step.
            if (progress != null) {
                try {
                    progress.dismiss();
                } catch (Exception ex) {
                }
            }
            return;
        }
    }

	
}
