/*
 * Carries a scheduling record that arrives with string dates and turns it into an Agendamento bean
 * through getAgendamento. The conversion parses the contact date and attaches the logged-in person
 * held in KontroleConfigs.PESSOA. It also stamps the bean as synchronized at the moment of the
 * call.
 */
package br.com.welvinia.kontroleoff.vo;

import br.com.welvinia.kontroleoff.bean.Agendamento;
import br.com.welvinia.kontroleoff.enums.EnumStatusSincronizacao;
import br.com.welvinia.kontroleoff.utils.DateControl;
import br.com.welvinia.kontroleoff.utils.KontroleConfigs;

import java.util.Date;

public class AgendamentoVO {

	private Integer id;
	/**
	 * Date kept as text. getAgendamento parses it with DateControl.getUSADateFormat, so its format
	 * must match what that method expects.
	 */
	private String dtContato;
	private String observacao;
	private Integer isContactou;
	private Integer id_venda;
	private Integer id_usuario;
	private Integer status;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getDtContato() {
		return dtContato;
	}

	public void setDtContato(String dtContato) {
		this.dtContato = dtContato;
	}

	public String getObservacao() {
		return observacao;
	}

	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}

	public Integer getIsContactou() {
		return isContactou;
	}

	public void setIsContactou(Integer isContactou) {
		this.isContactou = isContactou;
	}

	public Integer getId_venda() {
		return id_venda;
	}

	public void setId_venda(Integer id_venda) {
		this.id_venda = id_venda;
	}

	public Integer getId_usuario() {
		return id_usuario;
	}

	public void setId_usuario(Integer id_usuario) {
		this.id_usuario = id_usuario;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}
	
	/**
	 * Builds a new bean on every call. id_venda and id_usuario are not copied, and the owner comes
	 * from the shared PESSOA setting rather than from id_usuario.
	 */
	public Agendamento getAgendamento() {
		
		Agendamento agendamento = new Agendamento();
		agendamento.setId(this.getId());
		// A null date is skipped, so the parser is never handed null and the new bean keeps its
		// own default for dtContato.
		if(this.getDtContato()!=null) {
			agendamento.setDtContato(new DateControl().getUSADateFormat(this.getDtContato()));
		}
		agendamento.setObservacao(this.getObservacao());
		agendamento.setIsContactou(this.getIsContactou());
		agendamento.setStatus(this.getStatus());
		agendamento.setUsuario(KontroleConfigs.PESSOA);
		// Records the bean as already synchronized, with a new Date() taken when this method runs.
		agendamento.setSincronizado(EnumStatusSincronizacao.SINCRONIZADO.getStatus());
		agendamento.setDataSinc(new Date());
		return agendamento;
	}

}
