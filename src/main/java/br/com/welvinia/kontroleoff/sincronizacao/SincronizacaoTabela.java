/*
 * Base type for the per-table synchronisers: each subclass keeps the given Sincronismo in sinc and
 * implements efetuarSincronizacao, returning overall success.
 */
package br.com.welvinia.kontroleoff.sincronizacao;

import android.content.Context;

import br.com.welvinia.kontroleoff.bean.Sincronismo;
import br.com.welvinia.kontroleoff.persistmethods.SincronizacaoBD;

public abstract class SincronizacaoTabela {
	
	protected Sincronismo sinc;
	
	public SincronizacaoTabela(Sincronismo sincronismo){
		sinc = sincronismo;
	}
	
	public abstract boolean efetuarSincronizacao(SincronizacaoBD sincBD, Context activity);

}
