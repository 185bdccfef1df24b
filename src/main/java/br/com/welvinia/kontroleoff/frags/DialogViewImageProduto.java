/*
 * Shows a product's image in a dialog with a close button. The Produto given to newInstance
 * travels in the arguments and is read back in onCreate. onCreateView loads the image from the
 * media URL when one is set, and otherwise from a locally saved file scaled to 180 pixels high.
 * Without media or a media path, no image is loaded. abrir shows the dialog only when no fragment
 * tagged "SimpleDialog" is open.
 */
package br.com.welvinia.kontroleoff.frags;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.bean.Produto;
import br.com.welvinia.kontroleoff.utils.KontroleSaveImage;

import com.loopj.android.image.SmartImageView;

public class DialogViewImageProduto extends DialogFragment
{

	private static final String DIALOG_TAG = "SimpleDialog";

	private static final String EXTRA_PRODUTO= "produto";
	
	// Views
	private SmartImageView sivImagemProduto;
	private Button botao;
	
	// Propriedades
	private Produto prod;
	
	public static DialogViewImageProduto newInstance(Produto objeto)
	{
		Bundle args = new Bundle();
		// putSerializable needs Produto to be Serializable; onCreate casts it back.
		args.putSerializable(EXTRA_PRODUTO, objeto);
		
		DialogViewImageProduto dialog = new DialogViewImageProduto();
		dialog.setArguments(args);
		return dialog;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Bundle recupera objeto passado como argumento
        super.onCreate(savedInstanceState);
        prod = (Produto) getArguments().getSerializable(EXTRA_PRODUTO);
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)  
	{
		
		View view = inflater.inflate(R.layout.dialog_view_image_produto, container, false);

		sivImagemProduto = (SmartImageView) view.findViewById(R.id.viewImagemProduto);
		
		// A path is required even for the online case: without one, neither source is tried and
		// the view stays empty.
		if(prod.getMidia() != null && prod.getMidia().getPath() != null)
		{
			// An empty URL counts as missing and falls through to the offline file.
			if(prod.getMidia().getUrl() != null && !prod.getMidia().getUrl().isEmpty())
			{
				// Busca a imagem online
				sivImagemProduto.setImageUrl(prod.getMidia().getUrl());
			}
			else
			{
				// Busca a imagem offline
                Bitmap bitMap = null;
                try
				{
					bitMap = KontroleSaveImage.getProdutoImageOffline(prod.getMidia().getPath(),this.getActivity());
					double width  = bitMap.getWidth();
					double height = 180;
					// Redimensiona para 180 de altura mantendo a proporção pela largura
					int newWidth  = (int) (width * (height / bitMap.getHeight()));

					bitMap = Bitmap.createScaledBitmap(bitMap, newWidth, (int)height, true);

					sivImagemProduto.setImageBitmap(bitMap);

					Log.i("IMAGEM OFFLINE->", prod.getMidia().getPath());
				}
				catch (Exception e)
				{
					// A missing file or a null bitmap ends up here; the error is logged and the
					// dialog still opens without an image.
					Log.e("IMAGEM OFFLINE->", e.getLocalizedMessage());
				}
			}
		}

		getDialog().setTitle(R.string.titulo_view_image_produto);
		botao = (Button) view.findViewById(R.id.ibFecharViewProduto);
		botao.setOnClickListener(new View.OnClickListener()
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
			super.show(fm, DIALOG_TAG);
		} 
	}

}
