/*
 * Holds a cash book with its period and its list of entry VOs, and turns the whole tree into a
 * LivroCaixa bean with getLivroCaixa. Each LancamentoLivroCaixaVO becomes a LancamentoLivroCaixa
 * linked back to the new book. Cart and expense references are built only when their app-side ids
 * are non-zero. The book and every entry are marked synchronized, and the book is owned by the
 * shared KontroleConfigs.PESSOA.
 */
package br.com.welvinia.kontroleoff.vo;

import br.com.welvinia.kontroleoff.bean.Lancamento;
import br.com.welvinia.kontroleoff.bean.LancamentoLivroCaixa;
import br.com.welvinia.kontroleoff.bean.LivroCaixa;
import br.com.welvinia.kontroleoff.bean.Venda;
import br.com.welvinia.kontroleoff.enums.EnumStatusSincronizacao;
import br.com.welvinia.kontroleoff.utils.DateControl;
import br.com.welvinia.kontroleoff.utils.KontroleConfigs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LivroCaixaVO implements Serializable {

	private Integer id;
	/**
	 * Period bounds kept as text and parsed by getUSADateFormatTIMEString. A null or empty value
	 * leaves the bean's bound unset.
	 */
	private String data_inicio;
	private String data_fim;
	private int usuario_id;
	private Integer idSite;

	private List<LancamentoLivroCaixaVO> lancamentos;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getDataInicio() {
		return data_inicio;
	}


	public String getDataFim() {
		return data_fim;
	}


	public List<LancamentoLivroCaixaVO> getLancamentos() {
		return lancamentos;
	}

	public void setLancamentos(List<LancamentoLivroCaixaVO> lancamentos) {
		this.lancamentos = lancamentos;
	}

	

	public int getUsuario_id() {
		return usuario_id;
	}

	public void setUsuario_id(int usuario_id) {
		this.usuario_id = usuario_id;
	}

	public Integer getIdSite() {
		return idSite;
	}

	public void setIdSite(Integer idSite) {
		this.idSite = idSite;
	}
	
	
	/**
	 * The VO's id becomes the bean's site id, while each entry's id comes from its id_app. The
	 * bean's own id is not set here.
	 */
	public LivroCaixa getLivroCaixa() {
		LivroCaixa livroCaixa = new LivroCaixa();
		DateControl control = new DateControl();
		
		livroCaixa.setIdSite(this.getId());
		if(getDataInicio()!=null && !getDataInicio().isEmpty()) {
			livroCaixa.setDataInicio(control.getUSADateFormatTIMEString(this.getDataInicio()));
		}
		if(getDataFim()!=null && !getDataFim().isEmpty()) {
			livroCaixa.setDataFim(control.getUSADateFormatTIMEString(this.getDataFim()));
		}
		livroCaixa.setUsuario(KontroleConfigs.PESSOA);
		
		
		// A null VO list still gives the bean an empty list rather than null.
		List<LancamentoLivroCaixa> lancamentos = new ArrayList<>();
		LancamentoLivroCaixa lancamentoCaixa=null;
		if(this.getLancamentos()!=null) {
			for(LancamentoLivroCaixaVO vo: this.getLancamentos()) {
				lancamentoCaixa = new LancamentoLivroCaixa();
				if(vo.getData_lancamento()!=null && !vo.getData_lancamento().isEmpty()) {
					lancamentoCaixa.setDataLancamento(control.getUSADateFormatTIMEString(vo.getData_lancamento()));
				}
				// Each entry points to the book being built, and the same list is later set on the
				// book, so the link runs both ways.
				lancamentoCaixa.setLivrocaixa(livroCaixa);
				lancamentoCaixa.setOrigem(vo.getOrigem());
				lancamentoCaixa.setDescricao(vo.getDescricao());
				lancamentoCaixa.setTipo(vo.getTipo());
				// Each entry gets its own new Date(), so entry timestamps can differ slightly from
				// the book's, which is taken after the loop.
				lancamentoCaixa.setDataSinc(new Date());
				lancamentoCaixa.setTipoLancamento(vo.getTipo_lancamento());
				
				
				// For example, carrinho_app_id 7 with carrinho_id 3 gives a Venda with id 7 and
				// site id 3. With carrinho_app_id 0 no cart is attached, even if carrinho_id is
				// set.
				if(vo.getCarrinho_app_id()!=0) {
					Venda carrinho = new Venda();
					carrinho.setIdSite(vo.getCarrinho_id());
					carrinho.setId(vo.getCarrinho_app_id());
					lancamentoCaixa.setCarrinho(carrinho);
					lancamentoCaixa.setId_site_carrinho(vo.getId_site_carrinho());
				}
				
				lancamentoCaixa.setParcelaPaga(vo.getParcela_paga());
						
				if(vo.getLancamento_app_id()!=0) {
					Lancamento despesa = new Lancamento();
					despesa.setLanc_id(vo.getLancamento_app_id());
					despesa.setId(vo.getLancamento_id());

					lancamentoCaixa.setDespesa(despesa);
				}

				lancamentoCaixa.setValor(vo.getValor());
				lancamentoCaixa.setId(vo.getId_app());
				lancamentoCaixa.setSincronizado(EnumStatusSincronizacao.SINCRONIZADO.getStatus());
				
				lancamentos.add(lancamentoCaixa);
			}
		}
		
		
		
		livroCaixa.setLancamentos(lancamentos);
		livroCaixa.setSincronizado(EnumStatusSincronizacao.SINCRONIZADO.getStatus());
		livroCaixa.setDataSinc(new Date());
		
		return livroCaixa;
	}

}
