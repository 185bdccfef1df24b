package br.com.welvinia.kontroleoff.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * An expense type of the accounts plan, persisted in the "planoconta" table. id is the server's
 * id; a Lancamento's tipo_id holds the local plano_id.
 */
@DatabaseTable(tableName = "planoconta")
public class PlanoConta implements Serializable {

    private static final long serialVersionUID = 1L;
    @DatabaseField(generatedId = true)
    private int plano_id;
    @DatabaseField
    private Integer id;
    @DatabaseField
    private String nome;
    @DatabaseField
    private String descricao;

    public PlanoConta() {
    }

    @Override
    public String toString() {
        return nome;
    }

    public int getPlano_id() {
        return plano_id;
    }

    public void setPlano_id(int plano_id) {
        this.plano_id = plano_id;
    }

    public Integer getId() {
        return id;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }
}
