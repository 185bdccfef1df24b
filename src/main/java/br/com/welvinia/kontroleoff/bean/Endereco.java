package br.com.welvinia.kontroleoff.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * The "endereco" table that DatabaseHelper creates; the app stores no rows in it.
 */
@DatabaseTable(tableName = "endereco")
public class Endereco implements Serializable {

    private static final long serialVersionUID = 1L;
    @DatabaseField(generatedId = true)
    private Integer id;

    public Endereco() {
    }

}
