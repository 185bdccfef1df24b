package br.com.welvinia.kontroleoff.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * A client of the logged-in user, persisted in the "cliente" table. cliente_id is the local key;
 * id and id_vinculo both hold the client's server id once it is synchronised.
 */
@DatabaseTable(tableName = "cliente")
public class Cliente implements Serializable {

    private static final long serialVersionUID = 1L;
    @DatabaseField(generatedId = true)
    private Integer cliente_id;
    @DatabaseField
    private Integer id;
    @DatabaseField
    private Integer id_vinculo;
    @DatabaseField
    private String nome;
    @DatabaseField
    private String razao_social;
    @DatabaseField
    private String tipo;
    @DatabaseField
    private String documento;
    @DatabaseField
    private String rg;
    @DatabaseField
    private String ie;
    @DatabaseField
    private String endereco;
    @DatabaseField
    private String cep;
    @DatabaseField
    private String complemento;
    @DatabaseField
    private String bairro;
    @DatabaseField
    private String numero;
    @DatabaseField
    private String cidade;
    @DatabaseField
    private String estado;
    @DatabaseField
    private String responsavel;
    @DatabaseField
    private String email;
    @DatabaseField
    private String telefone;
    @DatabaseField
    private String telefone2;
    @DatabaseField
    private Date dtClienteDesde;
    /**
     * Day and month as "dd-MM"; the birthday check compares it with today in that form.
     */
    @DatabaseField
    private String dtAniversario;
    @DatabaseField
    private String freqCompra;
    @DatabaseField
    private String consultorModo;
    @DatabaseField
    private Integer consultor;
    @DatabaseField
    private Integer status;
    @DatabaseField
    private Integer sincronizado = 0;
    @DatabaseField
    private Date dataSinc;
    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    private Usuario usuario;
    //Campos nao persistidos
    private Integer pessoa_id;
    private boolean selected;
    private Collection<Empresa> empresas = new ArrayList<Empresa>();

    public Cliente() {
    }

    public Integer getCliente_id() {
        return cliente_id;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getId_vinculo() {
        return id_vinculo;
    }

    public void setId_vinculo(Integer id_vinculo) {
        this.id_vinculo = id_vinculo;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getRazao_social() {
        return razao_social;
    }

    public void setRazao_social(String razao_social) {
        this.razao_social = razao_social;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getDocumento() {
        return documento;
    }

    public void setDocumento(String documento) {
        this.documento = documento;
    }

    public String getRg() {
        return rg;
    }

    public void setRg(String rg) {
        this.rg = rg;
    }

    public String getIe() {
        return ie;
    }

    public void setIe(String ie) {
        this.ie = ie;
    }

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    public String getCep() {
        return cep;
    }

    public void setCep(String cep) {
        this.cep = cep;
    }

    public String getComplemento() {
        return complemento;
    }

    public void setComplemento(String complemento) {
        this.complemento = complemento;
    }

    public String getBairro() {
        return bairro;
    }

    public void setBairro(String bairro) {
        this.bairro = bairro;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getCidade() {
        return cidade;
    }

    public void setCidade(String cidade) {
        this.cidade = cidade;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getResponsavel() {
        return responsavel;
    }

    public void setResponsavel(String responsavel) {
        this.responsavel = responsavel;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTelefone() {
        return telefone;
    }

    public void setTelefone(String telefone) {
        this.telefone = telefone;
    }

    public String getTelefone2() {
        return telefone2;
    }

    public void setTelefone2(String telefone2) {
        this.telefone2 = telefone2;
    }

    public Date getDtClienteDesde() {
        return dtClienteDesde;
    }

    public void setDtClienteDesde(Date dtClienteDesde) {
        this.dtClienteDesde = dtClienteDesde;
    }

    public String getDtAniversario() {
        return dtAniversario;
    }

    public void setDtAniversario(String dtAniversario) {
        this.dtAniversario = dtAniversario;
    }

    public String getFreqCompra() {
        return freqCompra;
    }

    public void setFreqCompra(String freqCompra) {
        this.freqCompra = freqCompra;
    }

    public String getConsultorModo() {
        return consultorModo;
    }

    public void setConsultorModo(String consultorModo) {
        this.consultorModo = consultorModo;
    }

    public Integer getConsultor() {
        return consultor;
    }

    public void setConsultor(Integer consultor) {
        this.consultor = consultor;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getSincronizado() {
        return sincronizado;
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

    public Integer getPessoa_id() {
        return pessoa_id;
    }

    public boolean getSelected() {
        return selected;
    }

    public Collection<Empresa> getEmpresas() {
        return empresas;
    }
}
