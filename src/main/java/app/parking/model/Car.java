/*
 * Holds the data for one car as a mutable bean. Every field starts at its Java default (false, 0,
 * 0.0 or null) and changes only through the plain setters, which store what they are given without
 * checks; the getters hand it back unchanged. Most values, dates included, are kept as Strings,
 * and horaEntrada is the only Date. The class is final and defines no equals or hashCode, so two
 * instances with the same placa are still different objects to collections and comparisons.
 * toString is the one method that reads all the fields at once.
 */
package app.parking.model;

import java.util.Date;

/**
 * <p>
 * Modelo de dados usado para armazenar dados de um carro.
 * </p>
 */
public final class Car {

	/**
	 * These four flags start false after every constructor and stay false until their setters
	 * store true.
	 */
	private boolean agendado;
	private boolean delivery;
	private boolean enviarSMS;
	private boolean fotoEntrada;
	/**
	 * Money amounts are doubles that start at 0.0. Nothing here ties a custo field to its valor
	 * field or to valorRecebido, so any sum or margin must be worked out by the caller.
	 */
	private double custoEmProdutos;
	private double custoEmServicos;
	private double valorEmProdutos;
	private double valorEmServicos;
	private double valorRecebido;
	/**
	 * This is the only field kept as a Date. The setter stores the caller's object and the getter
	 * returns that same object, so changing it through either reference changes this car's entry
	 * time too.
	 */
	private Date horaEntrada;
	/**
	 * These counters start at 0 and are never incremented here. numeroAcessos and totalAcessos are
	 * set independently, so nothing stops numeroAcessos from exceeding totalAcessos.
	 */
	private int noEstacionamento;
	private int numeroAcessos;
	private int totalAcessos;
	/**
	 * Text fields start null and are stored as given with no format check, including date-like
	 * ones such as dataSaida or dataPrevisaoEntrega, so parsing them is left to the code that
	 * reads them.
	 */
	private String avarias;
	private String celularCliente;
	private String convenio;
	private String cor;
	private String cpfCnpj;
	private String dataAniversario;
	private String dataOrdenacao;
	private String dataPrevisaoEntrega;
	private String dataSaida;
	private String diaEntrada;
	private String email;
	private String endereco;
	private String fimServico;
	private String formaPagamento;
	private String fotosAvarias;
	private String funcionarioEntrada;
	private String funcionarioSaida;
	private String funcionarioServico;
	private String historicoServicos;

	private String horaPrevisaoEntrega;
	private String id;
	private String idFuncionarioServico;
	private String infoAuxiliar;
	private String inicioServico;
	private String modelo;

	private String nomeCliente;
	private String nomeCondutor;
	private String observacoes;
	private String placa;
	private String pontoReferencia;
	private String previsaoEntrega;
	private String prisma;
	private String produtosSelecionados;
	private String quilometragem;
	private String servicos;
	private String tamanho;

	/**
	 * Leaves every field at its default, so placa stays null until setPlaca is called.
	 */
	public Car() { }

	/**
	 * Sets only placa; tamanho and all other fields stay at their defaults.
	 */
	public Car(final String placa) {
		this.placa = placa;
	}

	/**
	 * Sets placa and tamanho and nothing else; either may be null, since neither is checked.
	 */
	public Car(final String placa, final String tamanho) {
		this.placa = placa;
		this.tamanho = tamanho;
	}

	/**
	 * Builds a one-line dump of all 49 fields, in an order that differs from the declarations.
	 * String fields are wrapped in single quotes, while numbers, booleans and the Date are left
	 * bare. A null String prints as 'null', so new Car("ABC1234").toString() begins
	 * Carro{id='null', placa='ABC1234', tamanho='null', and an unset double prints as 0.0.
	 * horaEntrada goes through Date.toString, and a null Date shows as null with no quotes.
	 */
	@Override
	public String toString() {
		return "Carro{" +
				"id='" + this.id + '\'' +
				", placa='" + this.placa + '\'' +
				", tamanho='" + this.tamanho + '\'' +
				", nomeCliente='" + this.nomeCliente + '\'' +
				", celularCliente='" + this.celularCliente + '\'' +
				", formaPagamento='" + this.formaPagamento + '\'' +
				", inicioServico='" + this.inicioServico + '\'' +
				", fimServico='" + this.fimServico + '\'' +
				", numeroAcessos=" + this.numeroAcessos +
				", totalAcessos=" + this.totalAcessos +
				", noEstacionamento=" + this.noEstacionamento +
				", horaEntrada=" + this.horaEntrada +
				", dataSaida='" + this.dataSaida + '\'' +
				", diaEntrada='" + this.diaEntrada + '\'' +
				", servicos='" + this.servicos + '\'' +
				", historicoServicos='" + this.historicoServicos + '\'' +
				", valorEmServicos=" + this.valorEmServicos +
				", custoEmServicos=" + this.custoEmServicos +
				", valorRecebido=" + this.valorRecebido +
				", enviarSMS=" + this.enviarSMS +
				", funcionarioEntrada='" + this.funcionarioEntrada + '\'' +
				", funcionarioSaida='" + this.funcionarioSaida + '\'' +
				", funcionarioServico='" + this.funcionarioServico + '\'' +
				", idFuncionarioServico='" + this.idFuncionarioServico + '\'' +
				", observacoes='" + this.observacoes + '\'' +
				", avarias='" + this.avarias + '\'' +
				", dataAniversario='" + this.dataAniversario + '\'' +
				", convenio='" + this.convenio + '\'' +
				", dataOrdenacao='" + this.dataOrdenacao + '\'' +
				", cpfCnpj='" + this.cpfCnpj + '\'' +
				", nomeCondutor='" + this.nomeCondutor + '\'' +
				", quilometragem='" + this.quilometragem + '\'' +
				", modelo='" + this.modelo + '\'' +
				", cor='" + this.cor + '\'' +
				", dataPrevisaoEntrega='" + this.dataPrevisaoEntrega + '\'' +
				", horaPrevisaoEntrega='" + this.horaPrevisaoEntrega + '\'' +
				", previsaoEntrega='" + this.previsaoEntrega + '\'' +
				", fotosAvarias='" + this.fotosAvarias + '\'' +
				", produtosSelecionados='" + this.produtosSelecionados + '\'' +
				", valorEmProdutos=" + this.valorEmProdutos +
				", custoEmProdutos=" + this.custoEmProdutos +
				", agendado=" + this.agendado +
				", fotoEntrada=" + this.fotoEntrada +
				", infoAuxiliar='" + this.infoAuxiliar + '\'' +
				", prisma='" + this.prisma + '\'' +
				", email='" + this.email + '\'' +
				", endereco='" + this.endereco + '\'' +
				", pontoReferencia='" + this.pontoReferencia + '\'' +
				", delivery=" + this.delivery +
				'}';
	}

	/**
	 * Getters return the stored field directly, with no copy or fallback, so a field never set
	 * comes back as null, false, 0 or 0.0.
	 */
	public String getAvarias() {
		return this.avarias;
	}

	public String getCelularCliente() {
		return this.celularCliente;
	}

	public String getConvenio() {
		return this.convenio;
	}

	public String getCor() {
		return this.cor;
	}

	public String getCpfCnpj() {
		return this.cpfCnpj;
	}

	/**
	 * Returns the double exactly as last stored, including negative values or NaN, since the
	 * setter never rejects them.
	 */
	public double getCustoEmProdutos() {
		return this.custoEmProdutos;
	}

	public double getCustoEmServicos() {
		return this.custoEmServicos;
	}

	public String getDataAniversario() {
		return this.dataAniversario;
	}

	public String getDataOrdenacao() {
		return this.dataOrdenacao;
	}

	public String getDataPrevisaoEntrega() {
		return this.dataPrevisaoEntrega;
	}

	public String getDataSaida() {
		return this.dataSaida;
	}

	public String getDiaEntrada() {
		return this.diaEntrada;
	}

	public String getEmail() {
		return this.email;
	}

	public String getEndereco() {
		return this.endereco;
	}

	public String getFimServico() {
		return this.fimServico;
	}

	public String getFormaPagamento() {
		return this.formaPagamento;
	}

	public String getFotosAvarias() {
		return this.fotosAvarias;
	}

	public String getFuncionarioEntrada() {
		return this.funcionarioEntrada;
	}

	public String getFuncionarioSaida() {
		return this.funcionarioSaida;
	}

	public String getFuncionarioServico() {
		return this.funcionarioServico;
	}

	public String getHistoricoServicos() {
		return this.historicoServicos;
	}

	/**
	 * Returns the same Date instance held in the field, or null if setHoraEntrada was never
	 * called.
	 */
	public Date getHoraEntrada() {
		return this.horaEntrada;
	}

	public String getHoraPrevisaoEntrega() {
		return this.horaPrevisaoEntrega;
	}

	public String getId() {
		return this.id;
	}

	public String getIdFuncionarioServico() {
		return this.idFuncionarioServico;
	}

	public String getInfoAuxiliar() {
		return this.infoAuxiliar;
	}

	public String getInicioServico() {
		return this.inicioServico;
	}

	public String getModelo() {
		return this.modelo;
	}

	/**
	 * Returns 0 if never set. Because 0 is also a value the setter can store, callers cannot tell
	 * an unset value from a stored zero here.
	 */
	public int getNoEstacionamento() {
		return this.noEstacionamento;
	}

	public String getNomeCliente() {
		return this.nomeCliente;
	}

	public String getNomeCondutor() {
		return this.nomeCondutor;
	}

	public int getNumeroAcessos() {
		return this.numeroAcessos;
	}

	public String getObservacoes() {
		return this.observacoes;
	}

	/**
	 * May be null when the object came from the no-argument constructor or from setPlaca(null).
	 */
	public String getPlaca() {
		return this.placa;
	}

	public String getPontoReferencia() {
		return this.pontoReferencia;
	}

	public String getPrevisaoEntrega() {
		return this.previsaoEntrega;
	}

	public String getPrisma() {
		return this.prisma;
	}

	public String getProdutosSelecionados() {
		return this.produtosSelecionados;
	}

	public String getQuilometragem() {
		return this.quilometragem;
	}

	public String getServicos() {
		return this.servicos;
	}

	public String getTamanho() {
		return this.tamanho;
	}

	public int getTotalAcessos() {
		return this.totalAcessos;
	}

	public double getValorEmProdutos() {
		return this.valorEmProdutos;
	}

	public double getValorEmServicos() {
		return this.valorEmServicos;
	}

	public double getValorRecebido() {
		return this.valorRecebido;
	}

	/**
	 * Boolean getters use the is prefix and return false until their setter has stored true.
	 */
	public boolean isAgendado() {
		return this.agendado;
	}

	public boolean isDelivery() {
		return this.delivery;
	}

	public boolean isEnviarSMS() {
		return this.enviarSMS;
	}

	public boolean isFotoEntrada() {
		return this.fotoEntrada;
	}

	/**
	 * Setters store the argument as given, with no validation, trimming or copying, and return
	 * nothing. Calling one twice simply keeps the second value.
	 */
	public void setAgendado(final boolean agendado) {
		this.agendado = agendado;
	}

	public void setAvarias(final String avarias) {
		this.avarias = avarias;
	}

	public void setCelularCliente(final String celularCliente) {
		this.celularCliente = celularCliente;
	}

	public void setConvenio(final String convenio) {
		this.convenio = convenio;
	}

	public void setCor(final String cor) {
		this.cor = cor;
	}

	public void setCpfCnpj(final String cpfCnpj) {
		this.cpfCnpj = cpfCnpj;
	}

	/**
	 * Any double is accepted, so rounding of money values must be handled where these amounts are
	 * summed; for example, 0.1 + 0.2 gives 0.30000000000000004.
	 */
	public void setCustoEmProdutos(final double custoEmProdutos) {
		this.custoEmProdutos = custoEmProdutos;
	}

	public void setCustoEmServicos(final double custoEmServicos) {
		this.custoEmServicos = custoEmServicos;
	}

	public void setDataAniversario(final String dataAniversario) {
		this.dataAniversario = dataAniversario;
	}

	public void setDataOrdenacao(final String dataOrdenacao) {
		this.dataOrdenacao = dataOrdenacao;
	}

	public void setDataPrevisaoEntrega(final String dataPrevisaoEntrega) {
		this.dataPrevisaoEntrega = dataPrevisaoEntrega;
	}

	public void setDataSaida(final String dataSaida) {
		this.dataSaida = dataSaida;
	}

	public void setDelivery(final boolean delivery) {
		this.delivery = delivery;
	}

	public void setDiaEntrada(final String diaEntrada) {
		this.diaEntrada = diaEntrada;
	}

	public void setEmail(final String email) {
		this.email = email;
	}

	public void setEndereco(final String endereco) {
		this.endereco = endereco;
	}

	public void setEnviarSMS(final boolean enviarSMS) {
		this.enviarSMS = enviarSMS;
	}

	public void setFimServico(final String fimServico) {
		this.fimServico = fimServico;
	}

	public void setFormaPagamento(final String formaPagamento) {
		this.formaPagamento = formaPagamento;
	}

	public void setFotoEntrada(final boolean fotoEntrada) {
		this.fotoEntrada = fotoEntrada;
	}

	public void setFotosAvarias(final String fotosAvarias) {
		this.fotosAvarias = fotosAvarias;
	}

	public void setFuncionarioEntrada(final String funcionarioEntrada) {
		this.funcionarioEntrada = funcionarioEntrada;
	}

	public void setFuncionarioSaida(final String funcionarioSaida) {
		this.funcionarioSaida = funcionarioSaida;
	}

	public void setFuncionarioServico(final String funcionarioServico) {
		this.funcionarioServico = funcionarioServico;
	}

	public void setHistoricoServicos(final String historicoServicos) {
		this.historicoServicos = historicoServicos;
	}

	/**
	 * Keeps a reference to the caller's Date rather than a copy, so later changes to that Date
	 * show up through getHoraEntrada.
	 */
	public void setHoraEntrada(final Date horaEntrada) {
		this.horaEntrada = horaEntrada;
	}

	public void setHoraPrevisaoEntrega(final String horaPrevisaoEntrega) {
		this.horaPrevisaoEntrega = horaPrevisaoEntrega;
	}

	public void setId(final String id) {
		this.id = id;
	}

	public void setIdFuncionarioServico(final String idFuncionarioServico) {
		this.idFuncionarioServico = idFuncionarioServico;
	}

	public void setInfoAuxiliar(final String infoAuxiliar) {
		this.infoAuxiliar = infoAuxiliar;
	}

	public void setInicioServico(final String inicioServico) {
		this.inicioServico = inicioServico;
	}

	public void setModelo(final String modelo) {
		this.modelo = modelo;
	}

	/**
	 * Any int is accepted, including negatives; no range check is made.
	 */
	public void setNoEstacionamento(final int noEstacionamento) {
		this.noEstacionamento = noEstacionamento;
	}

	public void setNomeCliente(final String nomeCliente) {
		this.nomeCliente = nomeCliente;
	}

	public void setNomeCondutor(final String nomeCondutor) {
		this.nomeCondutor = nomeCondutor;
	}

	/**
	 * Independent of setTotalAcessos; neither setter updates the other count.
	 */
	public void setNumeroAcessos(final int numeroAcessos) {
		this.numeroAcessos = numeroAcessos;
	}

	public void setObservacoes(final String observacoes) {
		this.observacoes = observacoes;
	}

	/**
	 * Overwrites the plate given to a constructor, and passing null clears it.
	 */
	public void setPlaca(final String placa) {
		this.placa = placa;
	}

	public void setPontoReferencia(final String pontoReferencia) {
		this.pontoReferencia = pontoReferencia;
	}

	public void setPrevisaoEntrega(final String previsaoEntrega) {
		this.previsaoEntrega = previsaoEntrega;
	}

	public void setPrisma(final String prisma) {
		this.prisma = prisma;
	}

	public void setProdutosSelecionados(final String produtosSelecionados) {
		this.produtosSelecionados = produtosSelecionados;
	}

	public void setQuilometragem(final String quilometragem) {
		this.quilometragem = quilometragem;
	}

	public void setServicos(final String servicos) {
		this.servicos = servicos;
	}

	public void setTamanho(final String tamanho) {
		this.tamanho = tamanho;
	}

	public void setTotalAcessos(final int totalAcessos) {
		this.totalAcessos = totalAcessos;
	}

	public void setValorEmProdutos(final double valorEmProdutos) {
		this.valorEmProdutos = valorEmProdutos;
	}

	public void setValorEmServicos(final double valorEmServicos) {
		this.valorEmServicos = valorEmServicos;
	}

	/**
	 * Stores the received amount alone; it is not compared here with valorEmServicos or
	 * valorEmProdutos.
	 */
	public void setValorRecebido(final double valorRecebido) {
		this.valorRecebido = valorRecebido;
	}
}
