package br.com.welvinia.kontroleoff.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

/**
 * A company (supplier or brand) of the logged-in user, persisted in the "empresa" table. The
 * server sends it as a "Categoria"; Gson fills the fields whose names match its keys.
 */
@DatabaseTable(tableName = "empresa")
public class Empresa implements Serializable {

    private static final long serialVersionUID = 1L;
    @DatabaseField(generatedId = true)
    private Integer empresa_id;
    @DatabaseField
    private Integer id;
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
    private String data_nascimento;
    @DatabaseField
    private String cep;
    @DatabaseField
    private String endereco;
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
    private String telefone1;
    @DatabaseField
    private String telefone2;
    @DatabaseField
    private Integer status;
    @DatabaseField
    private Integer sincronizado = 0;
    @DatabaseField
    private Date dataSinc;
    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    private Usuario usuario;
    //Campos nao persistidos
    private boolean selected;

    public Empresa() {
    }

    @Override
    public String toString() {
        return nome;
    }

    public Integer getEmpresa_id() {
        return empresa_id;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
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

    public String getData_nascimento() {
        return data_nascimento;
    }

    public void setData_nascimento(String data_nascimento) {
        this.data_nascimento = data_nascimento;
    }

    public String getCep() {
        return cep;
    }

    public void setCep(String cep) {
        this.cep = cep;
    }

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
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

    public String getTelefone1() {
        return telefone1;
    }

    public void setTelefone1(String telefone1) {
        this.telefone1 = telefone1;
    }

    public String getTelefone2() {
        return telefone2;
    }

    public void setTelefone2(String telefone2) {
        this.telefone2 = telefone2;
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

    public boolean isSelected() {
        return selected;
    }
}
