/*
 * A non-cancelable dialog that shows a title and a message with a single close button. Both texts
 * are passed to newInstance, carried in the arguments, and read back in onCreate. abrir shows it
 * only when no fragment tagged "SimpleDialog" is open, a tag shared with the other informational
 * dialogs.
 */
package br.com.welvinia.kontroleoff.frags;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import br.com.welvinia.kontroleoff.R;

public class DialogViewInformacoesPush extends DialogFragment
{
	private static final String DIALOG_TAG = "SimpleDialog";

	private static final String EXTRA_MENSAGEM= "msg";
	private static final String EXTRA_TITULO= "tit";

	// Views
	private Button botaoFechar;
	private TextView txtTitulo;
	private TextView txtTextoMensagem;

	// Propriedades
	private String titulo;
	private String mensagem;
	
	public static DialogViewInformacoesPush newInstance(String mensagem, String titulo)
	{
		// Bundle recupera o objeto enviado para esta Dialog
		Bundle args = new Bundle();
		DialogViewInformacoesPush dialog = new DialogViewInformacoesPush();

		// Transforma em Serializable e guarda a funcionalidade
		args.putSerializable(EXTRA_TITULO, titulo);
		args.putSerializable(EXTRA_MENSAGEM, mensagem);
		
		dialog.setArguments(args);
		
		return dialog;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
		// Bundle recupera objeto passado como argumento e aplica na funcionalidade
        titulo = (String) getArguments().getSerializable(EXTRA_TITULO);
        mensagem = (String) getArguments().getSerializable(EXTRA_MENSAGEM);

		// Back presses and outside touches are ignored; only the close button dismisses it.
		setCancelable(false);

		setStyle(DialogFragment.STYLE_NORMAL, 0);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.dialog_view_informacoes_push, container, false);
		
		// Hides the title bar, since the title is shown in the layout's own TextView.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		botaoFechar			 = (Button) view.findViewById(R.id.btFechar);
		txtTextoMensagem   = (TextView) view.findViewById(R.id.titulo_push);
		txtTitulo    	 = (TextView) view.findViewById(R.id.texto_mensagem_push);
		
		txtTitulo.setText(titulo);
		txtTextoMensagem.setText(mensagem);
		
		botaoFechar.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				dismiss();
			}
		});
		return view;
	}
	
	public void abrir(FragmentManager fm)
	{
		// Se não houver um Dialog aberto irá abrir um novo
		if (fm.findFragmentByTag(DIALOG_TAG) == null)
		{
			// Does nothing if another dialog under the shared tag is already showing, so this
			// message is not queued and is simply not displayed.
			super.show(fm, DIALOG_TAG);
		} 
	}
}
