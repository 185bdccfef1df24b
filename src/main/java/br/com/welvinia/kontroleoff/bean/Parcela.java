/*
 * Maps one row of the parcela table: an installment of a Lancamento with a due date, an optional
 * settle date, a BigDecimal amount, a legend and two integer flags, baixado and entrada. The
 * database assigns id on insert. Saving an installment whose Lancamento has no key yet inserts
 * that Lancamento first, and loading the installment reloads it.
 */
package br.com.welvinia.kontroleoff.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

@DatabaseTable(tableName = "parcela")
public class Parcela implements Serializable {
    private static final long serialVersionUID = 1L;

    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField
    private Date dataVencimento;
    
    @DatabaseField
    private Date dataBaixa;

    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    private Lancamento lancamento;

    @DatabaseField
    private BigDecimal valorParcela;

    /**
     * baixado and entrada both start at 0 when the no-argument constructor is used.
     */
    @DatabaseField
    private Integer baixado = 0;

    @DatabaseField
    private Integer entrada = 0;
    
    @DatabaseField
    private String legenda;

    public Parcela() {
    }

    /**
     * Leaves entrada at 0 and dataBaixa null. Passing a null baixado replaces the 0 default with
     * null.
     */
    public Parcela(Date dataVencimento, String legenda, Lancamento lancamento, BigDecimal valorParcela, Integer baixado) {
	this.dataVencimento = dataVencimento;
	this.lancamento = lancamento;
	this.valorParcela = valorParcela;
	this.baixado = baixado;
	this.legenda = legenda;
    }

    // Vencimento fica com a data atual
    public Parcela(Lancamento lancamento, BigDecimal valorParcela, Integer entrada, Integer baixado, Date dtBaixa, String legenda) {
    	// Unlike the other constructor, this one sets entrada and dataBaixa from its arguments, so
    	// a null Integer passed for entrada or baixado overrides the 0 defaults.
    	this.dataVencimento = new Date();
		this.lancamento = lancamento;
		this.valorParcela = valorParcela;
		this.entrada = entrada;
		this.baixado = baixado;
		this.dataBaixa = dtBaixa;
		this.legenda = legenda;
    }

    public Integer getId() {
	return id;
    }

    public void setId(Integer id) {
	this.id = id;
    }

    public Date getDataVencimento() {
	return dataVencimento;
    }

    public void setDataVencimento(Date dataVencimento) {
	this.dataVencimento = dataVencimento;
    }

    public Lancamento getLancamento() {
	return lancamento;
    }

    public void setLancamento(Lancamento lancamento) {
	this.lancamento = lancamento;
    }

    public BigDecimal getValorParcela() {
	return valorParcela;
    }

    public void setValorParcela(BigDecimal valorParcela) {
	this.valorParcela = valorParcela;
    }

    public Integer getBaixado() {
	return baixado;
    }

    public void setBaixado(Integer baixado) {
	this.baixado = baixado;
    }

    public Integer getEntrada() {
	return entrada;
    }

    public void setEntrada(Integer entrada) {
	this.entrada = entrada;
    }
    
    public Date getDataBaixa() {
        return dataBaixa;
    }
    
    public void setDataBaixa(Date dataBaixa) {
        this.dataBaixa = dataBaixa;
    }

    public String getLegenda() {
		return legenda;
	}

	public void setLegenda(String legenda) {
		this.legenda = legenda;
	}
	
}
