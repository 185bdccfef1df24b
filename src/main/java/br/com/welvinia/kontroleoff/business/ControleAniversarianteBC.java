/*
 * Records that a client's birthday has been seen and keeps that record linked to the right client
 * id. marcarVisualizado asks the user for confirmation; on "yes" it stores a
 * ControleAniversariante dated now and removes the client from the list shown by the adapter.
 * atualizarIdControleAniversariante moves today's record from the client's cliente_id to its own
 * id. Both paths go through the single ControleAniversariantePersistMethods built from the
 * context.
 */
package br.com.welvinia.kontroleoff.business;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.bean.Cliente;
import br.com.welvinia.kontroleoff.bean.ControleAniversariante;
import br.com.welvinia.kontroleoff.listadap.ConsultaClienteListAdapter;
import br.com.welvinia.kontroleoff.persistmethods.ControleAniversariantePersistMethods;

import java.util.Date;
import java.util.List;

public class ControleAniversarianteBC {

	private Context context;
	private ControleAniversariantePersistMethods controleAniversariantePersistMethods;

	public ControleAniversarianteBC(Context context) {
		this.context = context;
		this.controleAniversariantePersistMethods = new ControleAniversariantePersistMethods(this.context);
	}

	/**
	 * The position must be the index of cliente in listaCliente, since removal is done by index.
	 * setCancelable(false) forces a choice, and both buttons clear the optional checkbox; on "yes"
	 * the list changes only if the insert succeeded.
	 */
	public void marcarVisualizado(final Cliente cliente, final List<Cliente> listaCliente, final ConsultaClienteListAdapter consultaClienteLA, final int position, final CheckBox checkBox){
		AlertDialog.Builder msgConfirmacao = new AlertDialog.Builder(context);
		msgConfirmacao.setCancelable(false);
		msgConfirmacao.setTitle(R.string.msg_title);
		msgConfirmacao.setMessage(R.string.msg_aniversariante_visualizado);
		msgConfirmacao.setPositiveButton(R.string.msg_button_sim, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				boolean inserido = inserirControle(cliente);

				if(inserido){
					listaCliente.remove(position);

					if(checkBox != null){
						checkBox.setChecked(false);
					}

					consultaClienteLA.notifyDataSetChanged();
				}
			}
		});

		msgConfirmacao.setNegativeButton(R.string.msg_button_nao, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(checkBox != null) {
					checkBox.setChecked(false);
				}
				dialog.dismiss();
			}
		});

		msgConfirmacao.create().show();

	}

	public void atualizarIdControleAniversariante(Cliente cliente){
		try {
			// This runs only when cliente_id is positive, and it updates only when a record for
			// that id and today's date exists and the client has a positive id of its own.
			if(cliente.getCliente_id() != null && cliente.getCliente_id() > 0){
				ControleAniversariante controle = controleAniversariantePersistMethods.selectControle(cliente.getCliente_id(), new Date());

				if(controle != null && cliente.getId() != null && cliente.getId() > 0){
					controle.setCliente_id(cliente.getId());
					boolean atualizado = controleAniversariantePersistMethods.update(controle);

					// The outcome is only logged; callers get no result back.
					Log.i("atualizarIdControleAniversariante", (atualizado ? "sucesso" : "falha"));
				}
			}
		}catch (Exception e){
			Log.e("atualizarIdControleAniversariante", "Exception: ", e);
		}
	}

	private boolean inserirControle(Cliente cliente){
		boolean result = false;

		try {
			// Uses id when it is positive, otherwise cliente_id; for example, id null and
			// cliente_id 42 gives 42. If the fallback is also null, unboxing throws, the catch
			// logs it, and false is returned.
			int clienteId = ((cliente.getId() != null && cliente.getId() > 0) ? cliente.getId() :  cliente.getCliente_id());
			ControleAniversariante controleAniversariante = new ControleAniversariante(0, clienteId, new Date());
			result = controleAniversariantePersistMethods.insert(controleAniversariante);
		}catch (Exception e){
			Log.e("inserirControle", "Exception: ", e);
		}

		return result;
	}
}
