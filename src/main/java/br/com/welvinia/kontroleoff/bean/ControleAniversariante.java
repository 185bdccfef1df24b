/*
 * Maps the controleaniversariante table, where each row pairs a cliente_id with a dataVisualizacao
 * date. The database assigns controleAniversariante_id on insert. cliente_id is a plain integer
 * column, not an ORMLite foreign link, so no client object is loaded with it.
 */
package br.com.welvinia.kontroleoff.bean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

@DatabaseTable(tableName = "controleaniversariante")
public class ControleAniversariante implements Serializable {
	private static final long serialVersionUID = 1L;

	@DatabaseField(generatedId = true)
	private Integer controleAniversariante_id;
	
	@DatabaseField
	private Integer cliente_id;
	
	/**
	 * Declared as a DATE column with the pattern yyyy-MM-dd, which has no hour, minute or second
	 * fields.
	 */
	@DatabaseField(dataType=DataType.DATE, format="yyyy-MM-dd")
	private Date dataVisualizacao;
	
	public ControleAniversariante() {}
	
	/**
	 * Takes primitive ints, so it cannot be given null ids; the values are boxed into the Integer
	 * fields, including the generated key.
	 */
	public ControleAniversariante(int controleAniversariante_id, int cliente_id, Date dataVisualizacao) {
		this.controleAniversariante_id = controleAniversariante_id;
		this.cliente_id = cliente_id;
		this.dataVisualizacao = dataVisualizacao;
	}

	public Integer getControleAniversariante_id() {
		return controleAniversariante_id;
	}
	
	public void setControleAniversariante_id(Integer controleAniversariante_id) {
		this.controleAniversariante_id = controleAniversariante_id;
	}
	
	public Integer getCliente_id() {
		return cliente_id;
	}
	
	public void setCliente_id(Integer cliente_id) {
		this.cliente_id = cliente_id;
	}
	
	public Date getDataVisualizacao() {
		return dataVisualizacao;
	}
	
	public void setDataVisualizacao(Date dataVisualizacao) {
		this.dataVisualizacao = dataVisualizacao;
	}
}
