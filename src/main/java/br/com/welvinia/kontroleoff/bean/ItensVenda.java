package br.com.welvinia.kontroleoff.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * An item of a sale, persisted in the "itensvenda" table and pointing back to its Venda
 * (column venda_id). idItem is the item's server id.
 */
@DatabaseTable(tableName = "itensvenda")
public class ItensVenda implements Serializable {

    private static final long serialVersionUID = 1L;
    @DatabaseField(generatedId = true)
    private Integer id;
    @DatabaseField
    private Integer idItem;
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
    private Integer brinde;
    @DatabaseField
    private Integer entregaFutura;
    @DatabaseField
    private Integer itemEntregue;
    /**
     * 1 when idProduto is the local produto_id of a product not yet on the server.
     */
    @DatabaseField
    private int local;
    /**
     * Column added by DatabaseHelper's version 10 upgrade; kept so a new install has it too.
     */
    @DatabaseField
    private String logradouro;
    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    private Venda venda;

    public ItensVenda() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getIdItem() {
        return idItem;
    }

    public void setIdItem(Integer idItem) {
        this.idItem = idItem;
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

    public Integer getBrinde() {
        return brinde;
    }

    public void setBrinde(Integer brinde) {
        this.brinde = brinde;
    }

    public Integer getEntregaFutura() {
        return entregaFutura;
    }

    public void setEntregaFutura(Integer entregaFutura) {
        this.entregaFutura = entregaFutura;
    }

    public Integer getItemEntregue() {
        return itemEntregue;
    }

    public void setItemEntregue(Integer itemEntregue) {
        this.itemEntregue = itemEntregue;
    }

    public int getLocal() {
        return local;
    }

    public void setLocal(int local) {
        this.local = local;
    }

    public Venda getVenda() {
        return venda;
    }

    public void setVenda(Venda venda) {
        this.venda = venda;
    }
}
