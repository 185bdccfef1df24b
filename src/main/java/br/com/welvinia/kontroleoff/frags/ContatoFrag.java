/*
 * Shows a contact screen whose HTML text is built in code and loaded into a WebView, plus a button
 * that erases all local data. Pressing that button first offers a sync: "SIM" runs the Sincronizar
 * task, while "NÃO" opens a second confirmation that can clear the "Kontrole" preferences, delete
 * the database and the user session, and start SplashView. Sincronizar cancels the automatic sync
 * job, syncs each EnumTabelasSincronizacao table in turn while reporting in the shared progress
 * dialog, saves the sync timestamp only if every table succeeded, and reschedules the job. The
 * dialogs and the erase path take their Context from getView(), so they need the fragment's view
 * to exist.
 */
package br.com.welvinia.kontroleoff.frags;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.act.SplashView;
import br.com.welvinia.kontroleoff.bean.Sincronismo;
import br.com.welvinia.kontroleoff.business.SincronismoBC;
import br.com.welvinia.kontroleoff.db.DatabaseHelper;
import br.com.welvinia.kontroleoff.enums.EnumTabelasSincronizacao;
import br.com.welvinia.kontroleoff.utils.DateControl;
import br.com.welvinia.kontroleoff.utils.InternetConnected;
import br.com.welvinia.kontroleoff.utils.SessionUsuario;

public class ContatoFrag extends Fragment{

    private final String TAG = getClass().getSimpleName() + "->";
    private WebView wvTexto;
    private Button buttonEraseData;
    /**
     * Shared between the fragment and the inner Sincronizar task: created in onPreExecute, updated
     * by onProgressUpdate and dismissed in onPostExecute.
     */
    private ProgressDialog progress;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        View view = inflater.inflate(R.layout.contato_frag, container, false);

        // Needed for onCreateOptionsMenu to be called for this fragment, where the pending-items
        // action is hidden.
        setHasOptionsMenu(true);

        wvTexto = (WebView) view.findViewById(R.id.texto_contato);

        buttonEraseData = (Button) view.findViewById(R.id.btApagarDados);

        buttonEraseData.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final AlertDialog.Builder dialog = new AlertDialog.Builder(getView().getContext());
                // Not cancelable, so the user has to choose one of the two buttons instead of
                // backing out.
                dialog.setCancelable(false);
                dialog.setTitle("AVISO!");
                dialog.setMessage("Recomendamos efetuar sincronização antes de apagar os dados do celular!\n\nDeseja sincronizar agora?\n");
                dialog.setPositiveButton("SIM", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Only synchronizes; the erase confirmation is not shown after the sync,
                        // so the user has to press the erase button again to delete the data.
                        new Sincronizar().execute();
                    }
                });
                dialog.setNegativeButton("NÃO", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        // Moves on to the final confirmation; nothing is erased until that
                        // dialog's positive button is pressed.
                        apagarDadosDialog();
                    }
                });
                dialog.create().show();
            }
        });

        // The charset in the MIME type lets the accented Portuguese text render correctly.
        wvTexto.loadData(getWvTexto(), "text/html; charset=utf-8", null);

        return view;
    }

    /**
     * Final confirmation before erasing; the positive button runs apagarDadosEFazerLogoff and the
     * negative button only closes the dialog.
     */
    public void apagarDadosDialog()
    {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(getView().getContext());
        dialog.setCancelable(false);
        dialog.setTitle("AVISO!");
        dialog.setMessage("Os dados que não foram sincronizados serão perdidos.\n\nApós a exclusão dos dados será necessário efetuar login e sincronização.\n\n\nDeseja realmente apagar os dados?\n");
        dialog.setPositiveButton(R.string.msg_button_sim, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                apagarDadosEFazerLogoff();
            }
        });
        dialog.setNegativeButton(R.string.msg_button_nao, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();

            }
        });
        dialog.create().show();
    }

    /**
     * Checks for a 3G or Wi-Fi connection before offering a sync and shows a long toast when there
     * is none; when connected, confirming starts the same Sincronizar task.
     */
    private void sincronizar()
    {
        boolean isConnected = InternetConnected.isConnected3gOrWifi(getView().getContext());

        if(isConnected)
        {
            final AlertDialog.Builder dialog = new AlertDialog.Builder(getView().getContext());
            dialog.setCancelable(false);
            dialog.setTitle(R.string.msg_title);
            dialog.setMessage(R.string.msg_deseja_sincronizar);
            dialog.setPositiveButton(R.string.msg_button_sim, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    new Sincronizar().execute();
                }
            });
            dialog.setNegativeButton(R.string.msg_button_nao, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                }
            });
            dialog.create().show();
        }
        else
        {
            Toast.makeText(getView().getContext(), R.string.msg_necessario_wifi_3g, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Wipes the local state in a fixed order (preferences, then database, then user session) and
     * only then starts SplashView, so the app comes back up with nothing stored locally and needs
     * a new login and sync.
     */
    public void apagarDadosEFazerLogoff()
    {
        SharedPreferences settings = getView().getContext().getSharedPreferences("Kontrole", Context.MODE_PRIVATE);
        // commit() writes synchronously, so the cleared preferences are stored before the database
        // is removed and the next activity starts.
        settings.edit().clear().commit();

        // Remove database
        DatabaseHelper openHelper = new DatabaseHelper(getView().getContext());
        openHelper.deleteDataBase();

        // Limpa sessão do usuario/compromisso
        SessionUsuario.clearPreferences(getView().getContext());

        // Redireciona para Splash
        startActivity(new Intent(getView().getContext(), SplashView.class));
    }

    /**
     * Builds the fixed HTML for the WebView: one paragraph with support contact links and one with
     * a link to a video channel.
     */
    private String getWvTexto()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("<html>");
        sb.append("<body>");
        sb.append("<medium>");
        sb.append("<p align=\"justify\">");
        sb.append("Nos envie um email explicando sua dúvida, crítica ou sugestão e entraremos em contato:</br><a href=\"" + "mailto:suporte@empresa.example" + "\">suporte@empresa.example</a> ou pelo Whatsapp 00 90000 0000 </p>");
        sb.append("<p align=\"justify\">");
        sb.append("Ou também assista os vídeos feitos para te ajudar no nosso canal do <a href=\"" + "https://www.youtube.com/channel/CHANNEL_ID" + "\">YouTube:");
        sb.append("</p");
        sb.append("</medium>");
        sb.append("</body>");
        sb.append("</html>");

        return sb.toString();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // The menu must already contain action_pendencias; otherwise findItem returns null and
        // setVisible throws.
        menu.findItem(R.id.action_pendencias).setVisible(false);
        super.onCreateOptionsMenu(menu,inflater);
    }

    /**
     * Inner (non-static) class, so it can reach the fragment's progress field and its getView,
     * getActivity and getContext.
     */
    class Sincronizar extends AsyncTask<String, String, String>
    {
        @Override
        protected void onPreExecute()
        {
            // The dialog is indeterminate and not cancelable, so it stays up until onPostExecute
            // dismisses it.
            super.onPreExecute();

            // Mostra o Lock de sincronização
            progress = ProgressDialog.show(getView().getContext(), "Sincronizando...",
                    "Aguarde! Este processo pode levar alguns minutos", true, false, null);
        }
        @Override
        protected String doInBackground(String... args)
        {
            // Stays true only if no table returns false or throws; it decides whether the sync
            // timestamp is written at the end.
            boolean ret = true;

            // Antes de sincronizar cancela o Job para gerar a sincronização automática
            SincronismoBC.getInstance().cancelarAgendamentoSincronismo(getActivity());

            // Recupera os dados do sincronismo
            Sincronismo sinc = SincronismoBC.getInstance().getSincronismo(getContext());

            // Diminui a data do último sincronismo para pegar registros alterados em outra sessão
            if(sinc.getDataHoraUltimoSincronismo() != null)
                sinc.setDataHoraUltimoSincronismo(new DateControl().subtrairDias(sinc.getDataHoraUltimoSincronismo(), 1));

            // Sincroniza cada tabela separadamente pois caso de algum erro em uma as outras estarão como esperado
            for (EnumTabelasSincronizacao tabela : EnumTabelasSincronizacao.values())
            {
                try
                {
                    // Apresenta msg para o usuário
                    String msg = "Sincronizando: " + tabela.getDescricao();
                    // publishProgress hands the text to onProgressUpdate on the UI thread, which
                    // puts it into the progress dialog.
                    publishProgress(msg);

                    // Roda o processo de sincronização
                    if(!SincronismoBC.getInstance().executarSincronizacao(tabela, getContext(), sinc))
                    {
                        // A false result counts as a failure in the same way as an exception: the
                        // error is reported and the loop goes on to the next table.
                        ret = false;
                        publishProgress("Erro sincronizar: " + tabela.getDescricao());
                    }

                }
                catch(Exception ex)
                {
                    ret = false;
                    publishProgress("Erro sincronizar: " + tabela.getDescricao());
                }
            }

            // Aplica a data e hora novamente no banco de dados
            if(ret)
            {
                // Aplica a data e hora na base de dados
                SincronismoBC.getInstance().atualizarSincronismo(getContext(), sinc);
            }

            // Agenda o sincronismo automático novamente
            SincronismoBC.getInstance().agendarSincronismo(getActivity());

            // onPostExecute ignores the returned value and only closes the dialog.
            return null;
        }
        /**
         * Runs on the UI thread after doInBackground; any exception from dismiss is swallowed so
         * that the end of the task cannot crash the screen.
         */
        protected void onPostExecute(String file_url)
        {
            if(progress != null)
            {
                try
                {
                    progress.dismiss();
                }
                catch (Exception ex){}
            }
        }
        /**
         * Updating progress dialog message
         * */
        public void onProgressUpdate(String... message) {
            // Shows only the first string; every publishProgress call here passes exactly one.
            progress.setMessage(message[0]);
        }
    }
}
