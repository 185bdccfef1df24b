/*
 * A dialog for editing a quantity. newInstance stores the starting Integer in the arguments,
 * onCreate reads it back, and onCreateView puts it into an EditText with the soft keyboard forced
 * visible. The keyboard's action and the back button both call onEditorAction. That method finds
 * the fragment tagged "SimpleDialog", casts it to QuantidadeListener, passes it the typed text and
 * closes this dialog. abrir shows it under "SimpleDialogQtd" only when no fragment with that tag
 * is open.
 */
package br.com.welvinia.kontroleoff.frags;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.utils.ChangeActionBar;

public class DialogViewEditarQuantidade extends DialogFragment implements TextView.OnEditorActionListener
{

	private static final String DIALOG_TAG = "SimpleDialogQtd";
	/**
	 * The fragment under this tag receives the quantity and must implement QuantidadeListener, or
	 * the cast in onEditorAction fails.
	 */
	private static final String DIALOG_TAG_PROD = "SimpleDialog";

	private static final String EXTRA_QTD= "quantidade";
	
	// Views
	private EditText txtQuantidade;
	private ImageButton botaoVoltar;
	private FragmentManager frag;

	// Propriedades
	private Integer quantidade;

	public static DialogViewEditarQuantidade newInstance(Integer qtd)
	{
		Bundle args = new Bundle();
		DialogViewEditarQuantidade dialog = new DialogViewEditarQuantidade();
		// A null qtd would make quantidade.toString() in onCreateView throw.
		args.putSerializable(EXTRA_QTD, qtd);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Recupera objetos
		quantidade = (Integer) getArguments().getSerializable(EXTRA_QTD);

		setStyle(DialogFragment.STYLE_NORMAL, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflate o layout
		View v = inflater.inflate(R.layout.dialog_view_editar_quantidade, container,  false);

		botaoVoltar = (ImageButton) v.findViewById(R.id.ibVoltar);

		txtQuantidade = (EditText) v.findViewById(R.id.etQuantidade);

		txtQuantidade.setText(quantidade.toString(), TextView.BufferType.EDITABLE);

		botaoVoltar.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Does not cancel: it submits the current text exactly as the keyboard's done
				// action would.
				onEditorAction(txtQuantidade, EditorInfo.IME_ACTION_DONE, null);
			}
		});

		txtQuantidade.setOnEditorActionListener(this);
		txtQuantidade.requestFocus();

		// Keeps the keyboard open as soon as the dialog appears, with focus already on the field.
		getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

		return v;
	}

	/**
	 * Must be used instead of show(): it stores the FragmentManager that onEditorAction uses.
	 */
	public void abrir(FragmentManager fm)
	{
		frag = fm;

		// Se não houver um Dialog aberto irá abrir um novo
		if (fm.findFragmentByTag(DIALOG_TAG) == null)
		{
			super.show(fm, DIALOG_TAG);
		} 
	}
	
	@Override
	public void onResume()
	{
		super.onResume();

		ChangeActionBar.changeActionBar(getActivity(), "Vendas", true, "#6a1b9a");

		// Asks the host activity to rebuild its options menu after the action bar has been
		// changed.
		getActivity().supportInvalidateOptionsMenu();

	}

	/**
	 * Returns true for every action code, so each editor action is consumed. The text is passed on
	 * as typed, without parsing it as a number. If no "SimpleDialog" fragment exists, nothing is
	 * sent and the dialog stays open.
	 */
	public boolean onEditorAction(TextView textView, int action, KeyEvent keyEvent)
	{
		// Retorna para a tela anterior passando o quantidade digitado pelo usuário
		if (frag == null)
		{
			// If the dialog was shown without abrir, falls back to the manager this fragment is
			// attached to.
			frag = getFragmentManager();
		}
		if (frag.findFragmentByTag(DIALOG_TAG_PROD) != null)
		{
			QuantidadeListener aux = (QuantidadeListener) frag.findFragmentByTag(DIALOG_TAG_PROD);
			aux.onFinishQtdDialog(txtQuantidade.getText().toString());
			dismiss();
		}
		return true;
	}

	public interface QuantidadeListener 
	{
		void onFinishQtdDialog(String texto);
	}
}
