/*
 * Main screen of the app: a navigation drawer whose rows, and the options-menu notification
 * entries, each open a screen in the R.id.fl container, start an outside app, or log the user off.
 * Screens tied to paid features are checked against flags on the stored Usuario, and the plan
 * dialog is shown instead when a flag is off. atualizarNotificacoes fills the pending-work
 * booleans, which onCreateOptionsMenu turns into submenu entries whose ids reuse the selectedItem
 * case numbers. The lifecycle methods toggle the PushControl visibility flag, register the local
 * message receiver while resumed, and schedule or cancel background sync. Logoff checks every sync
 * table for unsent data and asks first, then wipes preferences and the database and returns to the
 * splash screen.
 */
package br.com.welvinia.kontroleoff.menu;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.act.SplashView;
import br.com.welvinia.kontroleoff.bean.Sincronismo;
import br.com.welvinia.kontroleoff.bean.Usuario;
import br.com.welvinia.kontroleoff.business.ControleBloqueioPlanoBC;
import br.com.welvinia.kontroleoff.business.ControleMsgPushBC;
import br.com.welvinia.kontroleoff.business.SincronismoBC;
import br.com.welvinia.kontroleoff.db.DatabaseHelper;
import br.com.welvinia.kontroleoff.enums.EnumAcaoNotificacao;
import br.com.welvinia.kontroleoff.enums.EnumFuncionalidade;
import br.com.welvinia.kontroleoff.enums.EnumTabelasSincronizacao;
import br.com.welvinia.kontroleoff.frags.BaixaDespesasFrag;
import br.com.welvinia.kontroleoff.frags.CadastroDespesaFrag;
import br.com.welvinia.kontroleoff.frags.CadastroFrag;
import br.com.welvinia.kontroleoff.frags.CarrinhoFrag;
import br.com.welvinia.kontroleoff.frags.ConsultaAgendaFrag;
import br.com.welvinia.kontroleoff.frags.ConsultaClienteFrag;
import br.com.welvinia.kontroleoff.frags.ConsultaProdServFrag;
import br.com.welvinia.kontroleoff.frags.ContatoFrag;
import br.com.welvinia.kontroleoff.frags.EntregaPendenteFrag;
import br.com.welvinia.kontroleoff.frags.ManutencaoEstoqueFrag;
import br.com.welvinia.kontroleoff.frags.MeusDadosFrag;
import br.com.welvinia.kontroleoff.frags.MinhasTrocasFrag;
import br.com.welvinia.kontroleoff.frags.PrincipalFrag;
import br.com.welvinia.kontroleoff.frags.RecebimentoPendenteFrag2;
import br.com.welvinia.kontroleoff.frags.SobreFrag;
import br.com.welvinia.kontroleoff.persistmethods.AgendamentoPersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.ClientePersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.LancamentoPersistMethods;
import br.com.welvinia.kontroleoff.persistmethods.VendaPersistMethods;
import br.com.welvinia.kontroleoff.push.PushControl;
import br.com.welvinia.kontroleoff.utils.ChangeActionBar;
import br.com.welvinia.kontroleoff.utils.DateControl;
import br.com.welvinia.kontroleoff.utils.DialogAvisoBloqueioPlano;
import br.com.welvinia.kontroleoff.utils.InternetConnected;
import br.com.welvinia.kontroleoff.utils.KontroleConfigs;
import br.com.welvinia.kontroleoff.utils.SessionUsuario;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The activity is its own drawer-list click listener; init registers it, so every drawer tap
 * arrives in onItemClick.
 */
public class CustomDrawerLayout extends AppCompatActivity implements AdapterView.OnItemClickListener, Serializable {

	/**
	 * Created in init. It is synced in onPostCreate, receives configuration changes, and gets
	 * first refusal on action-bar clicks in onOptionsItemSelected.
	 */
	private ActionBarDrawerToggle tg;
	private ListView lv;
	private DrawerLayout dl;
	/**
	 * Drawer entries in display order. A row's index is the position that selectedItem switches
	 * on, so this list and the switch cases must stay aligned.
	 */
	private List<ItensListView> fragments;
	private CharSequence tl, tlf;
	private ActionBar ab;

	/**
	 * Written by atualizarNotificacoes and read by onCreateOptionsMenu to decide which
	 * notification entries appear. A flag for a feature the plan lacks is never assigned, so it
	 * keeps its earlier value, which starts as false.
	 */
	private boolean isVendaEntregaPendente, isRecebimentoPendente,
			isDespesasPendente, isAniversariantes, isAgendamentos;
	/**
	 * Static, so its value is shared by every instance of this activity. In the code shown it is
	 * only ever set false, at logoff.
	 */
	private static boolean sincronizou;
	private static Date dataUltSinc;
    /**
     * Created in Sincronizar.onPreExecute. onProgressUpdate writes the per-table messages into it
     * and onPostExecute dismisses it.
     */
    private ProgressDialog progress;
    /**
     * Created lazily by getControleBloqueioPlanoBC; read it only through that method.
     */
    private ControleBloqueioPlanoBC controleBloqueioPlanoBC;
	/**
	 * Used as the back-stack name for every transaction, but as a fragment tag only for the home
	 * screen. onBackPressed relies on that tag to find home.
	 */
	public static final String TAG_TOBACKSTACK = "PrincipalFrag";

	/**
	 * Used inside the anonymous receiver and in selectedItem where a reference to the activity is
	 * needed; inside the receiver, this would mean the receiver itself.
	 */
	private CustomDrawerLayout _this = this;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If any setup step throws, the exception is only logged and the activity stays up with
		// whatever setup had already finished.
		try {
			setContentView(R.layout.activity_custom_drawerlayout);
			getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.action_bar)));
			init();
			// On recreation the fragment manager restores the previous screen, so home is only
			// opened on a fresh start, before a notification's screen opens over it.
			if(savedInstanceState == null)
			selectedItem(0);

			// A notification can launch the activity with an action string. The matching menu
			// option opens on top of home. The action is then cleared so executarOpcaoPush, which
			// reads the same intent, cannot repeat the navigation.
			if(getIntent() != null){
				if(getIntent().getAction() != null){
					// A null result means the action has no mapped option, and only the home
					// screen stays open.
					EnumAcaoNotificacao acao = EnumAcaoNotificacao.getAcao(getIntent().getAction());
					if(acao != null){
						selectedItem(acao.getOpcaoMenu());
						getIntent().setAction(null);
					}
				}else if(getIntent().getExtras() != null && ControleMsgPushBC.getInstancia().isExibir()){
					Bundle bundle = getIntent().getExtras();
					String desc = bundle.getString("description");
					String title =  bundle.getString("title");
					if(desc != null && !desc.isEmpty()) {
						ControleMsgPushBC.getInstancia().exibirMensagemPush(title, desc, getSupportFragmentManager());
						ControleMsgPushBC.getInstancia().setExibir(false);
					}
				}
			}

            // Lets the system choose orientation again, which lifts any fixed orientation set
            // before this point.
            setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            // Background sync is scheduled here. It is rescheduled in onPause and cancelled in
            // onDestroy.
            SincronismoBC.getInstance().agendarSincronismo(this);
            // Fills the notification flags before the options menu is first built, so the first
            // menu already shows pending items.
            atualizarNotificacoes();
			ChangeActionBar.changeActionBar(CustomDrawerLayout.this, null, false, "");
		}catch (Exception ex){
			Log.e("onCreate->", "Exception"+ex);
		}
	}

	/**
	 * Order matters: the entry list must exist before the adapter is built from it, and the list
	 * view must exist before the toggle closes the drawer around it.
	 */
	private void init() {
		onConfigActionBar();
		configItensListView();

		lv = (ListView) findViewById(R.id.lv);
		lv.setAdapter(new DrawerLayoutListViewAdapter(this, fragments));
		lv.setOnItemClickListener(this);

		dl = (DrawerLayout) findViewById(R.id.dl);
		tg = new ActionBarDrawerToggle(CustomDrawerLayout.this, dl, R.drawable.ic_launcher,
				R.string.drawer_open) {
				// Invalidating the menu on each close or open makes AppCompat rebuild it, so flags
				// refreshed since the last build show up.
				public void onDrawerClosed(View v) {
					supportInvalidateOptionsMenu();
					// Executado quando o usuário fecha a gaveta do menu
				}
	
				public void onDrawerOpened(View v) {
					supportInvalidateOptionsMenu();
					// Executado quando o usuário abre a gaveta do menu
				}
			};
		// Registering the toggle as the drawer listener lets it track the drawer's slide and
		// state.
		dl.setDrawerListener(tg);

		tlf = tl = getTitle();
	}

	private void onConfigActionBar() {
		ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setHomeButtonEnabled(true);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		tg.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// Called after state restore so the toggle icon matches whether the drawer was left open.
		tg.syncState();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Passar todos os eventos de clique na ActionBar para a tg

		if (tg.onOptionsItemSelected(item)) {
			return true;
		}
		Usuario usuario = KontroleConfigs.getUsuario(getApplicationContext());
		// Os ids correspondem às opções de menu das notificações
		switch (item.getItemId()) {
		case 6:
			// A blocked feature shows the plan dialog. The break still reaches return true, so the
			// click counts as handled without navigating.
			if(!usuario.isRecebimentos()){
				DialogAvisoBloqueioPlano.showDialog(this);
				break;
			}
			Fragment frag = new RecebimentoPendenteFrag2();
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.fl, frag);
			ft.addToBackStack(TAG_TOBACKSTACK);
			ft.commit();
			
			break;
		case 7:
			if(!usuario.isEntregas()){
				DialogAvisoBloqueioPlano.showDialog(this);
				break;
			}
			Fragment frag2 =  new EntregaPendenteFrag();
			FragmentTransaction ft2 = getSupportFragmentManager().beginTransaction();
			ft2.replace(R.id.fl, frag2);
			ft2.addToBackStack(TAG_TOBACKSTACK);
			ft2.commit();
			break;
		case 17:
			if(!usuario.isDespesas()){
				DialogAvisoBloqueioPlano.showDialog(this);
				break;
			}
			BaixaDespesasFrag frag3 = new BaixaDespesasFrag();
			FragmentTransaction ft3 = getSupportFragmentManager().beginTransaction();
			ft3.replace(R.id.fl, frag3);
			ft3.addToBackStack(TAG_TOBACKSTACK);
			ft3.commit();
			break;
			
		case 18:
			// No plan check here. The client screen gets the argument Aniversariantes=true.
			Fragment frag4 = new ConsultaClienteFrag();
			Bundle bundle =  new Bundle();
			bundle.putBoolean("Aniversariantes", true);
			frag4.setArguments(bundle);

			FragmentTransaction ft4 = getSupportFragmentManager().beginTransaction();
			ft4.replace(R.id.fl, frag4);
			ft4.addToBackStack(TAG_TOBACKSTACK);
			ft4.commit();
			break;

		case 20:
			if(!usuario.isAgenda()){
				DialogAvisoBloqueioPlano.showDialog(this);
				break;
			}
			Fragment frag5 = new ConsultaAgendaFrag();
			FragmentTransaction ft5 = getSupportFragmentManager().beginTransaction();
			ft5.replace(R.id.fl, frag5);
			ft5.addToBackStack(TAG_TOBACKSTACK);
			ft5.commit();
			break;
		default:
			// Ids that match no case, including the submenu holder itself, are left to the
			// framework.
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item 0 of the inflated menu is expected to hold a submenu. The notification entries are
		// added to it, and they are the only way into cases 17, 18 and 20.
		getMenuInflater().inflate(R.menu.custom_drawer_layout, menu);

        Log.d("MainMenu", ",menu title0: " + menu.getItem(0).getTitle());
        try {
            // num counts the entries added, and item 0 is shown only if at least one was added.
            // Example: only isAgendamentos is true, so one entry with order 5 is added, num is 1,
            // and the item is visible.
            int num = 0;
            if (isRecebimentoPendente) {
                // The item id is the option number from EnumAcaoNotificacao, so a tap reaches
                // onOptionsItemSelected with the same number that selectedItem uses. The fourth
                // argument fixes the entry's position in the submenu.
                menu.getItem(0).getSubMenu().add(0, EnumAcaoNotificacao.RECEBIMENTO.getOpcaoMenu(), 1, R.string.msg_recebimentos_pendentes);
                num++;
            }
            if (isVendaEntregaPendente) {
                menu.getItem(0).getSubMenu().add(0, EnumAcaoNotificacao.ENTREGA.getOpcaoMenu(), 2, R.string.msg_entregas_pendentes);
                num++;
            }
            if (isDespesasPendente) {
                menu.getItem(0).getSubMenu().add(0, EnumAcaoNotificacao.DESPESAS.getOpcaoMenu(), 3, R.string.msg_despesas_pendentes);
                num++;
            }
            if (isAniversariantes) {
                menu.getItem(0).getSubMenu().add(0, EnumAcaoNotificacao.ANIVERSARIANTES.getOpcaoMenu(), 4, R.string.msg_aniversariantes_hoje);
                num++;
            }
            if (isAgendamentos) {
                menu.getItem(0).getSubMenu().add(0, EnumAcaoNotificacao.AGENDAMENTOS.getOpcaoMenu(), 5, R.string.msg_agendamentos_pendentes);
                num++;
            }
            if(num > 0) {
                menu.getItem(0).setVisible(true);
            }else{
                menu.getItem(0).setVisible(false);
            }
        }catch (Exception ex){}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		dl.isDrawerOpen(lv);

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		try{
	    	// The superclass runs first, then the push visibility flag is cleared and scheduled
	    	// sync is cancelled.
	    	super.onDestroy();

            pushControl(false);

            SincronismoBC.getInstance().cancelarAgendamentoSincronismo(this);

		}catch (Exception ex){
			Log.e("onOptionsItemSelected->", "Exception"+ex);
		}
	}

	@Override
	protected void onResume() {
		try{
		super.onResume();
		pushControl(true);
        // The receiver listens for "myFunction" local broadcasts only while the activity is
        // resumed. onPause unregisters it, so the two calls must stay paired.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("myFunction"));
		}catch (Exception ex){
			Log.e("onResume->", "Exception"+ex);
		}
	}
	@Override
	protected void onPause() {
		try{
			super.onPause();
			pushControl(false);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
            // Sync is scheduled again each time the activity leaves the foreground.
            SincronismoBC.getInstance().agendarSincronismo(this);
		}catch (Exception ex){
			Log.e("onResume->", "Exception"+ex);
		}
	}

	@Override
	protected void onStop() {
		try {
			super.onStop();
		
		pushControl(false);
		} catch (Exception ex) {
			Log.e("onStop->", "Exception" + ex);
		}
	}

	/**
	 * Stores in PushControl whether this activity is in the foreground: true from onResume, false
	 * from onPause, onStop and onDestroy. It then logs the stored value.
	 */
	private void pushControl(boolean isVisible){
		PushControl.setIsVisible(isVisible);
		
		Log.i("PUSH_CONTROL->", ""+PushControl.getIsVisible());

	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Log.i("POSITION->", ""+position);
		// closeDrawer animates, so onDrawerClosed and its menu rebuild run after
		// atualizarNotificacoes below. The rebuilt menu therefore uses the fresh flags.
		selectedItem(position);
		dl.closeDrawer(lv);
		atualizarNotificacoes();
	}

	/**
	 * Takes a drawer position from 0 to 16 or a notification option of 17, 18 or 20. Most cases
	 * replace the content of R.id.fl and add the change to the back stack, so back returns to the
	 * previous screen. A number with no case only reaches the row check below.
	 */
	private void selectedItem(int position){
        Usuario usuario = KontroleConfigs.getUsuario(getApplicationContext());

		switch (position) {
		case 0:
			// Home is the only fragment added with the TAG_TOBACKSTACK tag, and that is what
			// onBackPressed looks up.
			PrincipalFrag fragPrincipal = new PrincipalFrag();

			FragmentTransaction fragmentTransactionPrincipal = getSupportFragmentManager()
					.beginTransaction();

			fragmentTransactionPrincipal
					.replace(R.id.fl, fragPrincipal, TAG_TOBACKSTACK);
			fragmentTransactionPrincipal.addToBackStack(TAG_TOBACKSTACK);
			fragmentTransactionPrincipal.commit();

			break;

		case 1:
			Fragment frag = new ConsultaClienteFrag();

			FragmentTransaction trans = getSupportFragmentManager()
					.beginTransaction();

			trans.replace(R.id.fl, frag);
			trans.addToBackStack(TAG_TOBACKSTACK);
			trans.commit();

            break;

		case 2 :
            ConsultaProdServFrag fragProdServ = new ConsultaProdServFrag();

            FragmentTransaction transprodserv = getSupportFragmentManager()
                    .beginTransaction();

            transprodserv.replace(R.id.fl, fragProdServ);
            transprodserv.addToBackStack(TAG_TOBACKSTACK);
            transprodserv.commit();
			break;
		case 3 :
            CadastroFrag fragProdServ2 = new CadastroFrag();

            FragmentTransaction transprodserv2 = getSupportFragmentManager()
                    .beginTransaction();
			
            transprodserv2.replace(R.id.fl, fragProdServ2);
            transprodserv2.addToBackStack(TAG_TOBACKSTACK);
            transprodserv2.commit();
			break;

		case 4:
			// The plan check used by several cases: with the feature off, the dialog shows and
			// break skips navigation, but the row check after the switch still runs.
			if(!usuario.isVenda()){
				DialogAvisoBloqueioPlano.showDialog(_this);
				break;
			}
			CarrinhoFrag fragPrincipal7 = new CarrinhoFrag();

			FragmentTransaction fragmentTransactionPrincipal7 = getSupportFragmentManager()
					.beginTransaction();

			fragmentTransactionPrincipal7
                    .replace(R.id.fl, fragPrincipal7, "CarrinhoFrag");
			fragmentTransactionPrincipal7.addToBackStack(TAG_TOBACKSTACK);
			fragmentTransactionPrincipal7.commit();

            break;
		case 5:
			if(!usuario.isAgenda()){
				DialogAvisoBloqueioPlano.showDialog(_this);
				break;
			}

			// Agenda opens an outside calendar app instead of a fragment. The first package is
			// tried, then the second, each through its LaunchActivity component. If neither is
			// installed, only a toast is shown, and nothing is added to the back stack.
			Intent it = new Intent();
			ComponentName cn = null;
	        boolean existe = false;
	        
		        if(checkIfAppIsInstalled("com.google.android.calendar")){
		        	existe = true;
		        	cn = new ComponentName("com.google.android.calendar", "com.android.calendar.LaunchActivity");
		        }else if(checkIfAppIsInstalled("com.android.calendar")){
		        	existe = true;
		        	cn = new ComponentName("com.android.calendar", "com.android.calendar.LaunchActivity");
		        }
	        
	        if(existe){
	        	it.setComponent(cn);
		        startActivity(it);
	        }else
	        	Toast.makeText(CustomDrawerLayout.this, getString(R.string.agenda_nao_encontrada), Toast.LENGTH_LONG).show();
			
	        break;
		case 6:
			if(!usuario.isRecebimentos()){
				DialogAvisoBloqueioPlano.showDialog(_this);
				break;
			}
			RecebimentoPendenteFrag2 frag7 = new RecebimentoPendenteFrag2();
			FragmentTransaction ft7 = getSupportFragmentManager().beginTransaction();
			ft7.replace(R.id.fl, frag7);
			ft7.addToBackStack(TAG_TOBACKSTACK);
			ft7.commit();
			break;
		case 7:
			if(!usuario.isEntregas()){
				DialogAvisoBloqueioPlano.showDialog(_this);
				break;
			}
			Fragment frag8 = new EntregaPendenteFrag();
			FragmentTransaction ft8 = getSupportFragmentManager().beginTransaction();
			ft8.replace(R.id.fl, frag8);
			ft8.addToBackStack(TAG_TOBACKSTACK);
			ft8.commit();
			break;

		case 8:
			if(!usuario.isTrocaProdutos()){
				DialogAvisoBloqueioPlano.showDialog(_this);
				break;
			}
            MinhasTrocasFrag fragTrocasFrag = new MinhasTrocasFrag();

            FragmentTransaction fragmentTransacTrocasFrag = getSupportFragmentManager()
                    .beginTransaction();

            fragmentTransacTrocasFrag.replace(R.id.fl, fragTrocasFrag  );
            fragmentTransacTrocasFrag.addToBackStack(TAG_TOBACKSTACK);
            fragmentTransacTrocasFrag.commit();

			break;
		case 9 :
			if(!usuario.isDespesas()){
				DialogAvisoBloqueioPlano.showDialog(_this);
				break;
			}
			CadastroDespesaFrag frag9 = new CadastroDespesaFrag();
			FragmentTransaction ft9 = getSupportFragmentManager().beginTransaction();
			ft9.replace(R.id.fl, frag9);
			ft9.addToBackStack(TAG_TOBACKSTACK);
			ft9.commit();
			break;

		case 10 :

			// Stock changes need the stock-control flag and a plan whose name is not exactly
			// "Vendedor". Any other combination gets the plan dialog.
			if(usuario.isControlarEstoque() && !usuario.getPlano().getNome().equals("Vendedor")){
                ManutencaoEstoqueFrag fragProdServ7 = new ManutencaoEstoqueFrag();

                FragmentTransaction transprodserv7 = getSupportFragmentManager()
                        .beginTransaction();

                transprodserv7.replace(R.id.fl, fragProdServ7);
                transprodserv7.addToBackStack(TAG_TOBACKSTACK);
                transprodserv7.commit();
			}else{
				DialogAvisoBloqueioPlano.showDialog(_this);
			}
			break;

		case 11 :
			Fragment frag3 = new MeusDadosFrag();

			FragmentTransaction trans3 = getSupportFragmentManager()
					.beginTransaction();

			trans3.replace(R.id.fl, frag3);
			trans3.addToBackStack(TAG_TOBACKSTACK);
			trans3.commit();

			break;
			
		case 12 :

			Uri uri;
			// The "Vendedor" plan cannot upgrade. Other plans get a browser view of the address
			// built by ControleBloqueioPlanoBC from the GERAL feature URL.
			if(usuario.getPlano().getNome().equals("Vendedor") ){
				DialogAvisoBloqueioPlano.showDialog(_this);
			}else{
				uri = Uri.parse(getControleBloqueioPlanoBC().getUrlUpgrade(EnumFuncionalidade.GERAL.getUrl(), getApplicationContext()));
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
			}
			break;

		case 13 :

			 // Opens a fixed web page in whatever app handles ACTION_VIEW for it.
			 uri = Uri.parse("https://videos.example/");
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
			break;
		case 14 :

			Fragment sobreFrag = new SobreFrag();

			FragmentTransaction sobreTrans = getSupportFragmentManager()
					.beginTransaction();

			sobreTrans.replace(R.id.fl, sobreFrag);
			sobreTrans.addToBackStack(TAG_TOBACKSTACK);
			sobreTrans.commit();

            break;
		case 15 :

			Fragment contatoFrag = new ContatoFrag();

			FragmentTransaction transContato = getSupportFragmentManager()
					.beginTransaction();

			transContato.replace(R.id.fl, contatoFrag);
			transContato.addToBackStack(TAG_TOBACKSTACK);
			transContato.commit();

			break;
			
			

		case 16 :
			// The static flag is reset before the logoff dialog, so it stays false even if the
			// user then chooses not to leave.
			sincronizou = false;
			doLogoff();
			break;

		case 17:
            if(!usuario.isDespesas()){
                DialogAvisoBloqueioPlano.showDialog(this);
                break;
            }
			BaixaDespesasFrag despFrag = new BaixaDespesasFrag();
			FragmentTransaction ftDesp = getSupportFragmentManager().beginTransaction();
			ftDesp.replace(R.id.fl, despFrag);
			ftDesp.addToBackStack(TAG_TOBACKSTACK);
			ftDesp.commit();
			break;

		case 18:
			Fragment cliFrag = new ConsultaClienteFrag();
			Bundle bnd =  new Bundle();
			bnd.putBoolean("Aniversariantes", true);
			cliFrag.setArguments(bnd);

			FragmentTransaction ftAni = getSupportFragmentManager().beginTransaction();
			ftAni.replace(R.id.fl, cliFrag);
			ftAni.addToBackStack(TAG_TOBACKSTACK);
			ftAni.commit();
			break;

		case 20:
			if(!usuario.isAgenda()){
				DialogAvisoBloqueioPlano.showDialog(this);
				break;
			}
			FragmentTransaction ftAgenda = getSupportFragmentManager().beginTransaction();
			ftAgenda.replace(R.id.fl, new ConsultaAgendaFrag());
			ftAgenda.addToBackStack(TAG_TOBACKSTACK);
			ftAgenda.commit();
			break;
		}
		// Runs after every case, blocked ones included, so the drawer highlights the chosen row
		// even when the plan dialog appeared instead.
		lv.setItemChecked(position, true);
		// Menu options past the drawer entries (17, 18, 20) have no title there.
		if(position < fragments.size())
		setCustomTitle(fragments.get(position).getTexto());
	}

	/**
	 * getPackageInfo throws NameNotFoundException when the package is absent, which maps to false.
	 * The case 5 calendar lookup uses it.
	 */
	private boolean checkIfAppIsInstalled(String packageName){
	    PackageManager pm = getPackageManager();
	    boolean installed = false;
	    try {
	       pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
	       installed = true;
	    } catch (PackageManager.NameNotFoundException e) {
	       installed = false;
	    }
	    return installed;
	}
	
	@Override
	public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();

        // The cast holds because the tag is only ever given to a PrincipalFrag. If home is
        // showing, back asks whether to leave instead of popping the stack.
        PrincipalFrag frag = (PrincipalFrag)fm.findFragmentByTag(TAG_TOBACKSTACK);
        if(frag != null && frag.isVisible()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setTitle(R.string.msg_title);
            builder.setMessage(R.string.msg_deseja_minimizar_aplicativo);

            // Adicionar os botões
            builder.setPositiveButton(R.string.msg_button_sim, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // User clicked OK button
                    dialog.dismiss();
                    // Ends the whole process, not just this activity.
                    System.exit(0);
                }

            });
            builder.setNegativeButton(R.string.msg_button_nao, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // User cancelled the dialog
                    dialog.dismiss();
                }
            });

            // Create the AlertDialog
            AlertDialog dialog = builder.create();
            dialog.show();
        }else {
            // Otherwise the last transaction is popped, and the flags are refreshed for the next
            // menu rebuild.
            super.onBackPressed();
            atualizarNotificacoes();
        }
	}

	private void setCustomTitle(String title){
	}

	/**
	 * Builds the drawer rows. Each row's index is the case number selectedItem runs for it.
	 * Inserting a row shifts every later position, and the switch must be renumbered to match.
	 */
	private void configItensListView() {

		fragments = new ArrayList<ItensListView>();

		ItensListView item0 = new ItensListView("Início",
				R.drawable.menu_inicial);
		ItensListView item1 = new ItensListView("Clientes",
				R.drawable.menu_clientes);
		ItensListView item2 = new ItensListView("Produtos/Serviços",
				R.drawable.produtoservico);
		ItensListView item3 = new ItensListView("Cadastro",
				R.drawable.menu_cadastro);
		ItensListView item4 = new ItensListView("Vendas",
				R.drawable.menu_vendas);
		ItensListView item5 = new ItensListView("Agenda",
				R.drawable.menu_agenda);
        ItensListView item6 = new ItensListView("Recebimentos Pendentes",
                R.drawable.recebimentospendentes);
		ItensListView item7 = new ItensListView("Entregas Pendentes",
				R.drawable.entregaspendentes);
        ItensListView item8 = new ItensListView("Trocas", R.drawable.menu_trocas);
        ItensListView item9 = new ItensListView("Despesas", R.drawable.despesas_ico);
        ItensListView item10 = new ItensListView("Alterar Estoque", R.drawable.alterarestoque);
        ItensListView item11 = new ItensListView("Meus Dados", R.drawable.meusdados_ico);
        ItensListView item12 = new ItensListView("Upgrade de plano", R.drawable.upgrade_plano);
        ItensListView item13 = new ItensListView("Ver Vídeos", R.drawable.menu_video);
		ItensListView item14 = new ItensListView("Sobre", R.drawable.menu_sobre_kontrole);
		ItensListView item15 = new ItensListView("Contato", R.drawable.menu_contato);
		// The last row, position 16, is the logoff case.
		ItensListView item16 = new ItensListView("Sair", R.drawable.logout);

		fragments.add(item0);  // 0
		fragments.add(item1);  // 1
		fragments.add(item2);  // 2
		fragments.add(item3);  // 3
		fragments.add(item4);  // 4
		fragments.add(item5);  // 5
		fragments.add(item6);  // 6
		fragments.add(item7);  // 7
		fragments.add(item8);  // 8
		fragments.add(item9);  // 9
		fragments.add(item10);  // 10
		fragments.add(item11);  // 11
		fragments.add(item12);  // 12
		fragments.add(item13);  // 13
		fragments.add(item14);  // 14
		fragments.add(item15);  // 15
		fragments.add(item16);  // 16

	}

    /**
     * Checks each sync table for data not yet sent and stops at the first one that has some. If
     * any is found, the user confirms first: "no" does nothing and keeps the session, "yes" calls
     * sair. With nothing pending, sair runs directly.
     */
    private void doLogoff(){

        boolean possuiPendente = false;

        for (EnumTabelasSincronizacao tabela : EnumTabelasSincronizacao.values()) {

            // The pending data comes back as Object. Only a non-empty List counts as pending; null
            // or any other type counts as nothing to send.
            Object o = SincronismoBC.getInstance().getSincronizacaoBD(tabela, this).getDadosPendentesSincronizacao();
            if (o != null && o instanceof List && ((List) o).size() > 0) {
                possuiPendente = true;
                break;
            }
        }

        if(possuiPendente){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setTitle(R.string.msg_title);
            builder.setMessage(R.string.msg_sair_sem_sincronizar);

            // Adicionar os botões
            builder.setPositiveButton(R.string.msg_button_sim, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // User clicked OK button
                    sair();
                }

            });
            builder.setNegativeButton(R.string.msg_button_nao, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // User cancelled the dialog
                }
            });

            // Create the AlertDialog
            AlertDialog dialog = builder.create();
            dialog.show();
        }else
            sair();

    }

    /**
     * Sync state and session are cleared and scheduled sync is cancelled before the database is
     * deleted. apagarDadosEFazerLogoff starts the splash screen, and finish removes this activity so
     * back cannot return to it.
     */
    private void sair(){

        SincronismoBC.getInstance().limparSincronismo(this);
        SessionUsuario.clearPreferences(getApplicationContext());
        SincronismoBC.getInstance().cancelarAgendamentoSincronismo(this);
        this.apagarDadosEFazerLogoff();

        finish();
    }

	/**
	 * Clears the "Kontrole" preferences with a synchronous commit, deletes the local database,
	 * clears the session preferences, and opens the splash screen. It does not finish the
	 * activity; sair does that.
	 */
	public void  apagarDadosEFazerLogoff() {
        DatabaseHelper bd =  null;
        SharedPreferences preferences = null;

		preferences = this.getApplicationContext().getSharedPreferences("Kontrole", Context.MODE_PRIVATE);
		preferences.edit().clear().commit();
		bd = new DatabaseHelper(this.getApplicationContext());
		bd.deleteDataBase();
		SessionUsuario.clearPreferences(this.getApplicationContext());
		Intent oIntent = new Intent(getApplicationContext(), SplashView.class);
		startActivity(oIntent);
	}

    /**
     * Shows a pushed title and message received as a local broadcast while the activity is
     * resumed. A missing or empty message is ignored. After showing it, the push controller's
     * display flag is set off.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent
            String title = intent.getStringExtra("title");
             String message = intent.getStringExtra("message");
            if (null != message && !message.isEmpty()) {
                ControleMsgPushBC.getInstancia().exibirMensagemPush(title, message, _this.getSupportFragmentManager());
                ControleMsgPushBC.getInstancia().setExibir(false);
            }
        }
    };

    /**
     * When online, asks before syncing: "yes" runs Sincronizar, whose onPostExecute then runs
     * executarOpcaoPush. "No", or having no 3G or Wi-Fi, runs executarOpcaoPush at once. Either
     * way, pending notification navigation happens after the sync decision.
     */
    private void sincronizar(){
        if (InternetConnected.isConnected3gOrWifi(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setTitle(R.string.msg_title);
            builder.setMessage(R.string.msg_deseja_sincronizar);

            // Adicionar os botões
            builder.setPositiveButton(R.string.msg_button_sim, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // User clicked OK button
                    Sincronizar sinc = new Sincronizar();
                    sinc.execute();
                }

            });
            builder.setNegativeButton(R.string.msg_button_nao, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // User cancelled the dialog
                    dialog.dismiss();
                    executarOpcaoPush();
                }
            });

            // Create the AlertDialog
            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            Toast.makeText(this, R.string.msg_necessario_wifi_3g, Toast.LENGTH_LONG).show();
            executarOpcaoPush();
        }
    }

    /**
     * An inner class, so it can reach the activity's progress field and pass the activity as
     * context to SincronismoBC.
     */
    class Sincronizar extends AsyncTask<String, String, String>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is indeterminate and cannot be cancelled, so it stays up until
            // onPostExecute dismisses it.
            progress = ProgressDialog.show(CustomDrawerLayout.this, "Sincronizando...",
                    "Aguarde! Este processo pode levar alguns minutos", true, false, null);
        }

        @Override
        protected String doInBackground(String... strings) {

            // Scheduled sync is cancelled for the length of this manual run. It is scheduled again
            // at the end whatever the outcome.
            SincronismoBC.getInstance().cancelarAgendamentoSincronismo(CustomDrawerLayout.this);
            boolean sucesso = true;

            Sincronismo sincronizacao = SincronismoBC.getInstance().getSincronismo(CustomDrawerLayout.this);
            // recua um dia a data do último sincronismo, quando existir
            if (sincronizacao.getDataHoraUltimoSincronismo() != null)
                sincronizacao.setDataHoraUltimoSincronismo(new DateControl().subtrairDias(sincronizacao.getDataHoraUltimoSincronismo(), 1));

            // Every table is tried even after one fails. A false result or an exception only
            // clears sucesso and posts an error message for that table.
            for (EnumTabelasSincronizacao tabela : EnumTabelasSincronizacao.values()) {
                try {
                    String mensagem ="Sincronizando: "+tabela.getDescricao();
                    publishProgress(mensagem);

                    boolean sucessoTabela = SincronismoBC.getInstance().executarSincronizacao(tabela, CustomDrawerLayout.this, sincronizacao);
                    if (!sucessoTabela) {
                        sucesso = false;
                        mensagem ="Erro sincronizar: "+tabela.getDescricao();
                        publishProgress(mensagem);
                    }
                } catch (Exception ex) {
                    sucesso = false;
                    String mensagem ="Erro sincronizar: "+tabela.getDescricao();
                    publishProgress(mensagem);
                }
            }

            // The new sync time is saved only when all tables succeeded. After any failure, the
            // next run starts from the old date again.
            if (sucesso)
                SincronismoBC.getInstance().atualizarSincronismo(CustomDrawerLayout.this, sincronizacao);

            SincronismoBC.getInstance().agendarSincronismo(CustomDrawerLayout.this);

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // Dismissing the dialog and running the pending notification action share one try, so
            // an exception from either is dropped silently.
            if (progress != null){
                try{
                    progress.dismiss();
                    executarOpcaoPush();
                }catch (Exception ex){}
            }

        }

        /**
         * Each message replaces the one before it, so a table's error text stays visible only
         * until the next table's progress message arrives.
         */
        public void onProgressUpdate(String... item) {
            progress.setMessage(item[0]);

        }
    }

    /**
     * Repeats the notification handling from onCreate. Clearing the action makes sure a given
     * notification navigates once.
     */
    private void executarOpcaoPush(){
        if(getIntent() != null){
            if(getIntent().getAction() != null){
                EnumAcaoNotificacao acao = EnumAcaoNotificacao.getAcao(getIntent().getAction());
                if(acao != null){
                    selectedItem(acao.getOpcaoMenu());
                    getIntent().setAction(null);
                }
            }
        }
    }

    /**
     * Each pending flag is queried only when the user's plan includes that feature. Birthdays are
     * always queried. An exception stops the remaining queries and leaves their flags as they
     * were; for example, a failure in the expense query leaves the birthday and schedule flags
     * unchanged.
     */
    private void atualizarNotificacoes(){
        try {
            Usuario usuario = KontroleConfigs.getUsuario(getApplicationContext());
            // With no stored user, all four gated checks are skipped and only birthdays are
            // checked.
            if (usuario != null && usuario.isRecebimentos())
                isRecebimentoPendente = (new VendaPersistMethods(this).isRecebimentoPendente());

            if (usuario != null && usuario.isEntregas())
                isVendaEntregaPendente = (new VendaPersistMethods(this).isVendaEntregaPendente());

            if (usuario != null && usuario.isDespesas())
                isDespesasPendente = (new LancamentoPersistMethods(this).isDespesasPendentes());

            isAniversariantes = (new ClientePersistMethods(this).getAniversariantesHoje().size()>0);

            if (usuario != null && usuario.isAgenda())
                isAgendamentos = (new AgendamentoPersistMethods(this).isAgendamentosPendentes());
        }catch (Exception ex){}
    }


    /**
     * Creates the controller on first use and reuses it for the life of the activity.
     */
    private ControleBloqueioPlanoBC getControleBloqueioPlanoBC(){
        if(controleBloqueioPlanoBC == null)
            controleBloqueioPlanoBC =new ControleBloqueioPlanoBC();

        return controleBloqueioPlanoBC;
    }
}
