/*
 * An ORMLite-mapped sale record for the "venda" table. It holds the customer reference and name,
 * the owning Usuario, sale and delivery dates, payment data, discount and totals, sync markers,
 * and three eagerly loaded child collections: items, lancamentos and agendamentos. Apart from
 * addItem and removeItem, every method only reads or replaces a field. The class is Serializable
 * so whole sales, with their children, can be passed around in serialized form.
 */
package br.com.welvinia.kontroleoff.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

@DatabaseTable(tableName = "venda")
public class Venda implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The id stays null until the row is created, when the database assigns it.
     */
    @DatabaseField(generatedId = true)
    private Integer id;
    @DatabaseField
    private int idCliente;
    @DatabaseField
    private int clienteLocal;
    /**
     * With foreignAutoCreate, saving a sale whose Usuario has no id first inserts that Usuario.
     * With foreignAutoRefresh, reading a sale also loads the user's columns.
     */
    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    private Usuario usuario;
    @DatabaseField
    private String nomeCliente;
    @DatabaseField
    private Date dataEntrega;
    /**
     * Eager loading reads every ItensVenda row that points to this sale whenever the sale is
     * queried. The ArrayList only serves sales built in code and not yet read back.
     */
    @ForeignCollectionField(eager = true)
    private Collection<ItensVenda> itens = new ArrayList<ItensVenda>();
    @DatabaseField
    private Integer status = 0;
    @DatabaseField
    private String formaPagto;
    @DatabaseField
    private Double valorDesconto;
    @ForeignCollectionField(eager = true)
    private Collection<Lancamento> lancamentos = new ArrayList<>();
    @DatabaseField
    private Integer qtdeParcelamento;
    //Campos nao persistidos
    private boolean isChanged;
    private boolean selecionado;
    @DatabaseField
    private Integer idSite;
    /**
     * Starts at 0 and is stored together with dataSinc.
     */
    @DatabaseField
    private Integer sincronizado = 0;
    @DatabaseField
    private Date dataSinc;
    /**
     * Stored as given; nothing in this class recomputes it from itens or valorDesconto.
     */
    @DatabaseField
    private BigDecimal bgTotalVendaDesconto;
    @DatabaseField
    private BigDecimal bgTotalVenda;
    @DatabaseField
    private String endereco;
    /**
     * TEXT avoids the default string column width for free-form notes, and obs below does the
     * same.
     */
    @DatabaseField(columnDefinition = "TEXT")
    private String observacoes;
    @DatabaseField
    private Integer orcamento = 0;
    @DatabaseField(columnDefinition = "TEXT")
    private String obs;

    @ForeignCollectionField(eager = true)
    private Collection<Agendamento> agendamentos = new ArrayList<Agendamento>();
    /**
     * Defaults to the moment the object is built. A row read from the database gets its stored
     * value instead.
     */
    @DatabaseField
    private Date dataVenda = new Date();

    /**
     * ORMLite builds loaded rows through this no-argument constructor, so it must stay.
     */
    public Venda() {
    }

    /**
     * On the initial ArrayList this only changes memory. On a collection that ORMLite loaded, the
     * library's own collection handles the add.
     */
    public void addItem(ItensVenda item) {
        this.itens.add(item);
    }

    /**
     * Matching uses ItensVenda.equals, so the argument must equal an element already held; a
     * non-matching item leaves the collection unchanged.
     */
    public void removeItem(ItensVenda item) {
        this.itens.remove(item);
    }

    public Date getDataVenda() {
        return dataVenda;
    }

    public void setDataVenda(Date dataVenda) {
        this.dataVenda = dataVenda;
    }

    /**
     * Returns the live collection, not a copy, so a caller's changes alter this sale.
     */
    public Collection<ItensVenda> getItens() {
        return itens;
    }

    public void setItens(Collection<ItensVenda> itens) {
        this.itens = itens;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getFormaPagto() {
        return formaPagto;
    }

    public void setFormaPagto(String formaPagto) {
        this.formaPagto = formaPagto;
    }

    public boolean isSelecionado() {
        return selecionado;
    }

    public void setSelecionado(boolean selecionado) {
        this.selecionado = selecionado;
    }

    public boolean isChanged() {
        return isChanged;
    }

    public void setChanged(boolean changed) {
        isChanged = changed;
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

    public Usuario getUsuario() {
        return usuario;
    }

    public void setUsuario(Usuario usuario) {
        this.usuario = usuario;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public BigDecimal getBgTotalVendaDesconto() {
        return bgTotalVendaDesconto;
    }

    public void setBgTotalVendaDesconto(BigDecimal bgTotalVendaDesconto) {
        this.bgTotalVendaDesconto = bgTotalVendaDesconto;
    }

    public BigDecimal getBgTotalVenda() {
        return bgTotalVenda;
    }

    public void setBgTotalVenda(BigDecimal bgTotalVenda) {
        this.bgTotalVenda = bgTotalVenda;
    }

    /**
     * May be null, since the field has no default.
     */
    public Double getValorDesconto() {
        return valorDesconto;
    }

    public void setValorDesconto(Double valorDesconto) {
        this.valorDesconto = valorDesconto;
    }

    public Integer getIdSite() {
        return idSite;
    }

    public void setIdSite(Integer idSite) {
        this.idSite = idSite;
    }

    public Date getDataEntrega() {
        return dataEntrega;
    }

    public void setDataEntrega(Date dataEntrega) {
        this.dataEntrega = dataEntrega;
    }

    public String getObservacoes() {
        return observacoes;
    }

    public void setObservacoes(String observacoes) {
        this.observacoes = observacoes;
    }

    /**
     * Primitive, so a sale without a customer stores 0 rather than null.
     */
    public int getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(int idCliente) {
        this.idCliente = idCliente;
    }

    public String getNomeCliente() {
        return nomeCliente;
    }

    public void setNomeCliente(String nomeCliente) {
        this.nomeCliente = nomeCliente;
    }

    public int getClienteLocal() {
        return clienteLocal;
    }

    public void setClienteLocal(int clienteLocal) {
        this.clienteLocal = clienteLocal;
    }

    public Collection<Lancamento> getLancamentos() {
        return lancamentos;
    }

    public void setLancamentos(Collection<Lancamento> lancamentos) {
        this.lancamentos = lancamentos;
    }

    public Collection<Agendamento> getAgendamentos() {
        return agendamentos;
    }

    public void setAgendamentos(Collection<Agendamento> agendamentos) {
        this.agendamentos = agendamentos;
    }

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    public String getObs() {
        return obs;
    }

    public void setObs(String obs) {
        this.obs = obs;
    }

    public Integer getOrcamento() {
        return orcamento;
    }

    public void setOrcamento(Integer orcamento) {
        this.orcamento = orcamento;
    }

    /**
     * Has no default, so callers must handle null before doing arithmetic on it.
     */
    public Integer getQtdeParcelamento() {
        return qtdeParcelamento;
    }

    public void setQtdeParcelamento(Integer qtdeParcelamento) {
        this.qtdeParcelamento = qtdeParcelamento;
    }
}
