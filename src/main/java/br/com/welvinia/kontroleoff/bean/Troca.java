package br.com.welvinia.kontroleoff.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * A product exchange, persisted in the "troca" table; its items point back to it. status 0 is an
 * exchange still open, 1 a finished one.
 */
@DatabaseTable(tableName = "troca")
public class Troca implements Serializable {

    private static final long serialVersionUID = 1L;
    @DatabaseField(generatedId = true)
    private Integer id;
    @DatabaseField
    private Integer idSite;
    @DatabaseField
    private int idCliente;
    @DatabaseField
    private int clienteLocal;
    @DatabaseField
    private String nomeCliente;
    @DatabaseField
    private Date data;
    @DatabaseField(columnDefinition = "TEXT")
    private String observacoes;
    @DatabaseField
    private Integer status = 0;
    @DatabaseField
    private Integer sincronizado = 0;
    @DatabaseField
    private Date dataSinc;
    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    private Usuario usuario;
    @ForeignCollectionField(eager = true)
    private Collection<ItemTroca> itens = new ArrayList<ItemTroca>();

    public Troca() {
    }

    public void addItemTroca(ItemTroca item) {
        this.itens.add(item);
    }

    public Integer getId() {
        return id;
    }

    public Integer getIdSite() {
        return idSite;
    }

    public void setIdSite(Integer idSite) {
        this.idSite = idSite;
    }

    public int getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(int idCliente) {
        this.idCliente = idCliente;
    }

    public int getClienteLocal() {
        return clienteLocal;
    }

    public void setClienteLocal(int clienteLocal) {
        this.clienteLocal = clienteLocal;
    }

    public String getNomeCliente() {
        return nomeCliente;
    }

    public void setNomeCliente(String nomeCliente) {
        this.nomeCliente = nomeCliente;
    }

    public Date getData() {
        return data;
    }

    public void setData(Date data) {
        this.data = data;
    }

    public String getObservacoes() {
        return observacoes;
    }

    public void setObservacoes(String observacoes) {
        this.observacoes = observacoes;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setSincronizado(Integer sincronizado) {
        this.sincronizado = sincronizado;
    }

    public void setDataSinc(Date dataSinc) {
        this.dataSinc = dataSinc;
    }

    public void setUsuario(Usuario usuario) {
        this.usuario = usuario;
    }

    public Collection<ItemTroca> getItens() {
        return itens;
    }

    public void setItens(Collection<ItemTroca> itens) {
        this.itens = itens;
    }
}
