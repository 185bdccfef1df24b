package br.com.welvinia.kontroleoff.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * An item of an exchange, persisted in the "itemtroca" table and pointing back to its Troca.
 * entradaSaida is 1 for a product coming in and 0 for one going out.
 */
@DatabaseTable(tableName = "itemtroca")
public class ItemTroca implements Serializable {

    private static final long serialVersionUID = 1L;
    @DatabaseField(generatedId = true)
    private Integer id;
    @DatabaseField
    private Integer idProduto;
    @DatabaseField
    private String nome;
    @DatabaseField
    private Integer quantidade;
    @DatabaseField
    private BigDecimal preco;
    @DatabaseField
    private BigDecimal total;
    @DatabaseField
    private Integer entradaSaida;
    @DatabaseField
    private int local;
    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    private Troca troca;

    public ItemTroca() {
    }

    public Integer getId() {
        return id;
    }

    public Integer getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Integer idProduto) {
        this.idProduto = idProduto;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public Integer getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(Integer quantidade) {
        this.quantidade = quantidade;
    }

    public BigDecimal getPreco() {
        return preco;
    }

    public void setPreco(BigDecimal preco) {
        this.preco = preco;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public void setTotal(BigDecimal total) {
        this.total = total;
    }

    public Integer getEntradaSaida() {
        return entradaSaida;
    }

    public void setEntradaSaida(Integer entradaSaida) {
        this.entradaSaida = entradaSaida;
    }

    public int getLocal() {
        return local;
    }

    public void setLocal(int local) {
        this.local = local;
    }

    public void setTroca(Troca troca) {
        this.troca = troca;
    }
}
