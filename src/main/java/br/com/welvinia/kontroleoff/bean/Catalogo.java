package br.com.welvinia.kontroleoff.bean;

/**
 * An online catalog of the user, as the server lists it under "Catalogo".
 */
public class Catalogo {

    private Integer id;
    private Integer usuario_id;
    private String nome;
    private String link;
    private String created;
    private String modified;
    private String updated;

    public Catalogo() {
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setUsuario_id(Integer usuario_id) {
        this.usuario_id = usuario_id;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }
}
