package br.com.welvinia.kontroleoff.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * An image, persisted in the "midia" table: path is the local file name, id and url the
 * server's copy once uploaded.
 */
@DatabaseTable(tableName = "midia")
public class Midia implements Serializable {

    private static final long serialVersionUID = 1L;
    @DatabaseField(generatedId = true)
    private Integer midia_id;
    @DatabaseField
    private Long id;
    @DatabaseField
    private String path;
    @DatabaseField
    private String url;

    public Midia() {
    }

    public Integer getMidia_id() {
        return midia_id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
