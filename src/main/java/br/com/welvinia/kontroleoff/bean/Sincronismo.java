/*
 * Maps one row of the ORMLite table "sincronismo", holding the date and time of the last sync
 * under a key the caller chooses.
 */
package br.com.welvinia.kontroleoff.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

@DatabaseTable(tableName = "sincronismo")
public class Sincronismo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * id = true rather than generatedId, so the database assigns nothing: the caller must set
	 * sincronismo_id before creating the row.
	 */
	@DatabaseField(id = true)
	private Integer sincronismo_id;
	
	@DatabaseField
	private Date dataHoraUltimoSincronismo;

	public Integer getSincronismo_id() {
		return sincronismo_id;
	}

	public void setSincronismo_id(Integer sincronismo_id) {
		this.sincronismo_id = sincronismo_id;
	}

	public Date getDataHoraUltimoSincronismo() {
		return dataHoraUltimoSincronismo;
	}

	public void setDataHoraUltimoSincronismo(Date dataHoraUltimoSincronismo) {
		this.dataHoraUltimoSincronismo = dataHoraUltimoSincronismo;
	}

}
