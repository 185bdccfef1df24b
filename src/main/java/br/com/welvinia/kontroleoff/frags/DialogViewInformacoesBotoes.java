/*
 * A non-cancelable dialog that shows a feature name and a message, with a close button and an
 * upgrade button. newInstance packs the two texts, a URL and a connectivity flag into the
 * arguments, and onCreate reads them back into fields. The upgrade button opens the URL in an
 * external viewer only if the flag was true when the dialog was created. Otherwise it shows a
 * no-internet toast and the dialog stays open.
 */
package br.com.welvinia.kontroleoff.frags;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import br.com.welvinia.kontroleoff.R;

public class DialogViewInformacoesBotoes extends DialogFragment
{
	private static final String DIALOG_TAG = "SimpleDialog";

	private static final String EXTRA_FUNCIONALIDADE = "fun";
    private static final String EXTRA_MENSAGEM = "msg";
	private static final String EXTRA_URL			 = "url";
	/**
	 * Connectivity is captured once by the caller and is not checked again when the button is
	 * pressed.
	 */
	private static final String EXTRA_CONECTADO		 = "conectado";

	// Views
	private ImageButton botaoUpgrade;
	private ImageButton botaoFechar;
	private TextView txtFuncionalidade;
    private TextView txtTextoFuncionalidade;
    private FragmentManager frag;

	// Propriedades
	private String funcionalidade;
	private String mensagem;
	private String url;
	private boolean conectado;
	
	public static DialogViewInformacoesBotoes newInstance(String mensagem, String fun, String url, boolean conectado)
	{
		// Bundle recupera o objeto enviado para esta Dialog
		Bundle args = new Bundle();
		DialogViewInformacoesBotoes dialog = new DialogViewInformacoesBotoes();

		// Transforma em Serializable e guarda a funcionalidade
		args.putSerializable(EXTRA_FUNCIONALIDADE, fun);
        args.putSerializable(EXTRA_MENSAGEM, mensagem);
		args.putSerializable(EXTRA_URL, url);
		args.putSerializable(EXTRA_CONECTADO, conectado);

        dialog.setArguments(args);
		
		return dialog;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Bundle recupera objeto passado como argumento e aplica na funcionalidade
        super.onCreate(savedInstanceState);
        funcionalidade = (String) getArguments().getSerializable(EXTRA_FUNCIONALIDADE);
        mensagem = (String) getArguments().getSerializable(EXTRA_MENSAGEM);
		url = (String) getArguments().getSerializable(EXTRA_URL);
		// Cannot be null here: newInstance always boxes a primitive boolean under this key.
		conectado = (Boolean) getArguments().getSerializable(EXTRA_CONECTADO);

		// Back presses and outside touches do not close it; only the close button, or a successful
		// upgrade tap, dismisses it.
		setCancelable(false);

		setStyle(DialogFragment.STYLE_NORMAL, 0);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.dialog_view_informacoes_botoes, container, false);

		// Removes the dialog's title bar; this has to happen before the dialog window gets its
		// content.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		botaoUpgrade 		 = (ImageButton) view.findViewById(R.id.btUpgrade);
        botaoFechar			 = (ImageButton) view.findViewById(R.id.btFechar);
        txtTextoFuncionalidade  = (TextView) view.findViewById(R.id.texto_funcionalidade);
		txtFuncionalidade    	 = (TextView) view.findViewById(R.id.funcionalidade);

		txtFuncionalidade.setText(funcionalidade);
        txtTextoFuncionalidade.setText(mensagem);

		botaoFechar.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				dismiss();
			}
		});

		botaoUpgrade.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if(conectado)
				{
					// Abre o browser padrão do celular
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
					dismiss();
				}
				else
					Toast.makeText(getActivity(), R.string.msg_sem_internet, Toast.LENGTH_SHORT).show();
			}
		});
		return view;
	}
	
	public void abrir(FragmentManager fm)
	{
		// Se não houver um Dialog aberto irá abrir um novo
		if (fm.findFragmentByTag(DIALOG_TAG) == null)
		{
			// "SimpleDialog" is also the tag used by DialogViewImageProduto and
			// DialogViewInformacoesPush, so while any of them is open this call does nothing.
			super.show(fm, DIALOG_TAG);
		} 
	}


}
