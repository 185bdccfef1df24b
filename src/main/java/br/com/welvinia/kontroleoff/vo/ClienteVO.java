package br.com.welvinia.kontroleoff.vo;

import br.com.welvinia.kontroleoff.bean.Cliente;
import br.com.welvinia.kontroleoff.enums.EnumStatusSincronizacao;
import br.com.welvinia.kontroleoff.utils.DateControl;
import br.com.welvinia.kontroleoff.utils.KontroleConfigs;

import java.util.Date;

/**
 * A client as the server lists it, under the keys ClienteDAO sends a "Pessoa" with; id is the
 * client's server id.
 */
public class ClienteVO {

	private Integer id;
	private String nome;
	private String razao_social;
	private String tipo;
	private String documento;
	private String rg;
	private String ie;
	private String endereco;
	private String cep;
	private String complemento;
	private String bairro;
	private String numero;
	private String cidade;
	private String estado;
	private String responsavel;
	private String email;
	private String telefone;
	private String telefone2;
	private String clienteDesde;
	private String aniversario;
	private String frequencia;
	private String modo;
	private Integer consultor;
	private Integer status;

	/**
	 * Builds a local Cliente marked as already synchronized, owned by the configured person. The
	 * server id goes to both id and id_vinculo, as ClientePersistMethods.atualizarSincronizado
	 * stores it.
	 */
	public Cliente getCliente() {
		Cliente cliente = new Cliente();
		cliente.setId(id);
		cliente.setId_vinculo(id);
		cliente.setNome(nome);
		cliente.setRazao_social(razao_social);
		cliente.setTipo(tipo);
		cliente.setDocumento(documento);
		cliente.setRg(rg);
		cliente.setIe(ie);
		cliente.setEndereco(endereco);
		cliente.setCep(cep);
		cliente.setComplemento(complemento);
		cliente.setBairro(bairro);
		cliente.setNumero(numero);
		cliente.setCidade(cidade);
		cliente.setEstado(estado);
		cliente.setResponsavel(responsavel);
		cliente.setEmail(email);
		cliente.setTelefone(telefone);
		cliente.setTelefone2(telefone2);
		// Parsed only when the server sent a date; otherwise the field stays unset.
		if (clienteDesde != null) {
			cliente.setDtClienteDesde(new DateControl().getUSADateFormat(clienteDesde));
		}
		// The birthday is passed on as the raw string, unparsed.
		cliente.setDtAniversario(aniversario);
		cliente.setFreqCompra(frequencia);
		cliente.setConsultorModo(modo);
		cliente.setConsultor(consultor);
		cliente.setStatus(status);
		// The owner is KontroleConfigs.PESSOA at the time of the call, not a value from the reply.
		cliente.setUsuario(KontroleConfigs.PESSOA);
		cliente.setSincronizado(EnumStatusSincronizacao.SINCRONIZADO.getStatus());
		// The sync date is the moment of this conversion, not a value from the server.
		cliente.setDataSinc(new Date());
		return cliente;
	}
}
