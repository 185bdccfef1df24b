/*
 * Maps one row of the lancamento table through ORMLite: a description, a text data field, a
 * BigDecimal value and previous value, an event string, type and person ids, and links to a
 * PlanoConta, a Usuario and a Venda. The database assigns lanc_id on insert, while lancamento_id,
 * id, lancamentoReferenciado and idCarrinho are plain integer columns set by callers. Saving the
 * entry inserts any linked object that has no key yet, and loading it reloads all three linked
 * objects. Accessors copy values without checks, except getNome, which never returns null.
 */
package br.com.welvinia.kontroleoff.bean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

@DatabaseTable(tableName = "lancamento")
public class Lancamento implements Serializable {

    private static final long serialVersionUID = 1L;

    @DatabaseField(generatedId = true)
    private Integer lanc_id;

    @DatabaseField
    private String descricao;

    /**
     * This text date is kept apart from the Date column dataLancamento, and nothing here keeps the
     * two in step.
     */
    @DatabaseField
    private String data;

    /**
     * BigDecimal keeps the exact decimal amount, avoiding the rounding a double would bring into
     * sums.
     */
    @DatabaseField
    private BigDecimal valor;

    @DatabaseField
    private String evento;

    @DatabaseField
    private Integer pessoa_id;

    @DatabaseField
    private Integer tipo_id;

    @DatabaseField
    private String nome;

    @DatabaseField
    private Integer lancamento_id;

    @DatabaseField
    private Integer id;

    /**
     * Declared as a DATE column with the pattern yyyy-MM-dd, which has no time fields.
     */
    @DatabaseField(dataType = DataType.DATE, format = "yyyy-MM-dd")
    private Date dataLancamento;

    /**
     * Each of the three links stores only the referenced row's key. An unsaved object is inserted
     * when this entry is created, and each read of this entry runs an extra query for every
     * non-null link.
     */
    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    private PlanoConta planoConta;
    
    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    private Usuario usuarioDespesa;
    
    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    private Venda venda;

    /**
     * sincronizado and baixaDespesa both start at 0, while status stays null until it is set.
     */
    @DatabaseField
    private Integer sincronizado = 0;

    @DatabaseField
    private Date dataSinc;

    @DatabaseField
    private Date dtVencimentoDespesa;

    @DatabaseField
    private Integer baixaDespesa = 0;

    @DatabaseField
    private Integer status;
    
    /**
     * Primitive int, so it reads 0 rather than null when never set, and an unset value cannot be
     * told apart from an explicit 0.
     */
    @DatabaseField
    private int idCarrinho;
    
    /**
     * Uses the same declared yyyy-MM-dd pattern as dataLancamento, while dtVencimentoDespesa and
     * dataSinc use the plain date mapping.
     */
    @DatabaseField(dataType=DataType.DATE, format="yyyy-MM-dd")
    private Date dataRecibo;
    
    @DatabaseField
    private String observacao;
    
    @DatabaseField
    private BigDecimal valorAnterior;
    
    @DatabaseField
    private Integer lancamentoReferenciado;

    public Integer getId() {
	return id;
    }

    public void setId(Integer id) {
	this.id = id;
    }

    public BigDecimal getValor() {
	return valor;
    }

    public void setValor(BigDecimal valor) {
	this.valor = valor;
    }

    public String getData() {
	return data;
    }

    public void setData(String data) {
	this.data = data;
    }

    public String getDescricao() {
	return descricao;
    }

    public void setDescricao(String descricao) {
	this.descricao = descricao;
    }

    public Integer getPessoa_id() {
	return pessoa_id;
    }

    public void setPessoa_id(Integer pessoa_id) {
	this.pessoa_id = pessoa_id;
    }

    public Integer getTipo_id() {
	return tipo_id;
    }

    public void setTipo_id(Integer tipo_id) {
	this.tipo_id = tipo_id;
    }

    /**
     * Turns a null name into the empty string, so callers can concatenate or compare without a
     * null check. The stored field itself stays null until setNome is called.
     */
    public String getNome() {
	if (nome != null) {
	    return nome;
	} else {
	    return "";
	}
    }

    public void setNome(String nome) {
	this.nome = nome;
    }

    public Integer getLancamento_id() {
	return lancamento_id;
    }

    public void setLancamento_id(Integer lancamento_id) {
	this.lancamento_id = lancamento_id;
    }

    public String getEvento() {
	return evento;
    }

    public void setEvento(String evento) {
	this.evento = evento;
    }

    public Integer getSincronizado() {
	return sincronizado;
    }

    public void setSincronizado(Integer sincronizado) {
	this.sincronizado = sincronizado;
    }

    public Date getDataSinc() {
	return dataSinc;
    }

    public void setDataSinc(Date dataSinc) {
	this.dataSinc = dataSinc;
    }

    public Integer getLanc_id() {
	return lanc_id;
    }

    public void setLanc_id(Integer lanc_id) {
	this.lanc_id = lanc_id;
    }

    public Date getDataLancamento() {
	return dataLancamento;
    }

    public void setDataLancamento(Date dataLancamento) {
	this.dataLancamento = dataLancamento;
    }

    public PlanoConta getPlanoConta() {
        return planoConta;
    }

    public void setPlanoConta(PlanoConta planoConta) {
        this.planoConta = planoConta;
    }

    public Date getDtVencimentoDespesa() {
        return dtVencimentoDespesa;
    }

    public void setDtVencimentoDespesa(Date dtVencimentoDespesa) {
        this.dtVencimentoDespesa = dtVencimentoDespesa;
    }

    public Integer getBaixaDespesa() {
        return baixaDespesa;
    }

    public void setBaixaDespesa(Integer baixaDespesa) {
        this.baixaDespesa = baixaDespesa;
    }

    public Usuario getUsuarioDespesa() {
        return usuarioDespesa;
    }

    public void setUsuarioDespesa(Usuario usuarioDespesa) {
        this.usuarioDespesa = usuarioDespesa;
    }

    public Venda getVenda() {
        return venda;
    }

    public void setVenda(Venda venda) {
        this.venda = venda;
    }

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public int getIdCarrinho() {
		return idCarrinho;
	}

	public void setIdCarrinho(int idCarrinho) {
		this.idCarrinho = idCarrinho;
	}
	
	public String getObservacao() {
		return observacao;
	}
	
	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}
	
	public Date getDataRecibo() {
		return dataRecibo;
	}
	
	public void setDataRecibo(Date dataRecibo) {
		this.dataRecibo = dataRecibo;
	}

	public BigDecimal getValorAnterior() {
		return valorAnterior;
	}

	public void setValorAnterior(BigDecimal valorAnterior) {
		this.valorAnterior = valorAnterior;
	}

	public Integer getLancamentoReferenciado() {
		return lancamentoReferenciado;
	}

	public void setLancamentoReferenciado(Integer lancamentoReferenciado) {
		this.lancamentoReferenciado = lancamentoReferenciado;
	}
	
}
