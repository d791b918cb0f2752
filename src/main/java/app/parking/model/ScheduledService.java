/*
 * A plain mutable holder for a scheduled vehicle service. It keeps client and driver contacts, the
 * plate, model, color, size and mileage, the services and products with their prices and costs,
 * the scheduling dates and period, notes, and SMS and delivery flags. Unlike Product and
 * CashRecord it has no Parcel methods. Every setter stores its argument as given with no checks.
 * The no-argument constructor leaves the strings and dataRevisao null, the amounts zero and both
 * flags false.
 */
package app.parking.model;

import java.util.Date;

public final class ScheduledService {

    /**
     * Held as free text; no phone format is checked here.
     */
    private String celularCliente;
    private String cor;
    /**
     * custoEmProdutos and custoEmServicos are set separately from valorEmProdutos and
     * valorEmServicos, and the class derives neither pair from the other.
     */
    private double custoEmProdutos;
    private double custoEmServicos;
    private String dataAgendada;//para revisao programada
    /**
     * dataAgendada, dataDoAgendamento and dataOrdenacao are plain strings, so sorting by them is
     * text ordering, which matches date order only when the text puts the year first.
     */
    private String dataDoAgendamento;
    private String dataOrdenacao;
    /**
     * The only field kept as java.util.Date; getDataRevisao returns this same object, so a caller
     * that changes it also changes this record.
     */
    private Date dataRevisao;
    private String funcionarioRevisaoProgramada;
    private String historicoServicos;
    private String id;
    private String modelo;
    /**
     * nomeCliente and nomeCondutor are separate fields, so the driver's name can differ from the
     * client's.
     */
    private String nomeCliente;
    private String nomeCondutor;
    private String observacoes;
    private String periodoAgendamento;
    /**
     * Has a setter but no getter and is left out of toString, so nothing in this class reads its
     * value back.
     */
    private String tipo;
    private String placa;
    /**
     * produtos, servicos and historicoServicos are each a single String; the class neither parses
     * nor formats them.
     */
    private String produtos;
    private String servicos;
    private String tamanho;
    private double valorEmProdutos;
    private double valorEmServicos;
    private boolean enviarSMS;
    /**
     * Mileage is kept as a String, so non-numeric text is accepted and no arithmetic happens here.
     */
    private String quilometragem;
    /**
     * email, endereco and pontoReferencia are free text with no validation here.
     */
    private String email;
    private String endereco;
    private String pontoReferencia;
    private boolean delivery;

    public ScheduledService() {

    }

    @Override
    public String toString() {
        // Lists fields in a different order from their declarations; dataRevisao is printed
        // through Date.toString, which uses the default time zone.
        return "RevisaoProgramada{" +
                "id='" + id + '\'' +
                ", placa='" + placa + '\'' +
                ", tamanho='" + tamanho + '\'' +
                ", nomeCliente='" + nomeCliente + '\'' +
                ", celularCliente='" + celularCliente + '\'' +
                ", servicos='" + servicos + '\'' +
                ", produtos='" + produtos + '\'' +
                ", valorEmServicos=" + valorEmServicos +
                ", custoEmServicos=" + custoEmServicos +
                ", valorEmProdutos=" + valorEmProdutos +
                ", custoEmProdutos=" + custoEmProdutos +
                ", funcionarioRevisaoProgramada='" + funcionarioRevisaoProgramada + '\'' +
                ", observacoes='" + observacoes + '\'' +
                ", dataRevisao=" + dataRevisao +
                ", dataAgendada='" + dataAgendada + '\'' +
                ", dataDoAgendamento='" + dataDoAgendamento + '\'' +
                ", periodoAgendamento='" + periodoAgendamento + '\'' +
                ", dataOrdenacao='" + dataOrdenacao + '\'' +
                ", modelo='" + modelo + '\'' +
                ", cor='" + cor + '\'' +
                ", historicoServicos='" + historicoServicos + '\'' +
                ", quilometragem='" + quilometragem + '\'' +
                ", nomeCondutor='" + nomeCondutor + '\'' +
                ", enviarSMS=" + enviarSMS +
                ", email='" + email + '\'' +
                ", endereco='" + endereco + '\'' +
                ", pontoReferencia='" + pontoReferencia + '\'' +
                ", delivery=" + delivery +
                '}';
    }

    public String getCelularCliente() {
        return celularCliente;
    }

    public String getCor() {
        return cor;
    }

    public double getCustoEmProdutos() {
        return custoEmProdutos;
    }

    public double getCustoEmServicos() {
        return custoEmServicos;
    }

    public String getDataAgendada() {
        return dataAgendada;
    }

    public String getDataDoAgendamento() {
        return dataDoAgendamento;
    }

    public String getDataOrdenacao() {
        return dataOrdenacao;
    }

    public Date getDataRevisao() {
        return dataRevisao;
    }

    public String getEmail() {
        return email;
    }

    public String getEndereco() {
        return endereco;
    }

    public String getFuncionarioRevisaoProgramada() {
        return funcionarioRevisaoProgramada;
    }

    public String getHistoricoServicos() {
        return historicoServicos;
    }

    public String getId() {
        return id;
    }

    public String getModelo() {
        return modelo;
    }

    public String getNomeCliente() {
        return nomeCliente;
    }

    public String getNomeCondutor() {
        return nomeCondutor;
    }

    public String getObservacoes() {
        return observacoes;
    }

    public String getPeriodoAgendamento() {
        return periodoAgendamento;
    }

    public String getPlaca() {
        return placa;
    }

    public String getPontoReferencia() {
        return pontoReferencia;
    }

    public String getProdutos() {
        return produtos;
    }

    public String getQuilometragem() {
        return quilometragem;
    }

    public String getServicos() {
        return servicos;
    }

    public String getTamanho() {
        return tamanho;
    }

    public double getValorEmProdutos() {
        return valorEmProdutos;
    }

    public double getValorEmServicos() {
        return valorEmServicos;
    }

    public boolean isDelivery() {
        return delivery;
    }

    public boolean isEnviarSMS() {
        return enviarSMS;
    }

    public void setCelularCliente(String celularCliente) {
        this.celularCliente = celularCliente;
    }

    public void setCor(String cor) {
        this.cor = cor;
    }

    public void setCustoEmProdutos(double custoEmProdutos) {
        this.custoEmProdutos = custoEmProdutos;
    }

    public void setCustoEmServicos(double custoEmServicos) {
        this.custoEmServicos = custoEmServicos;
    }

    public void setDataAgendada(String dataAgendada) {
        this.dataAgendada = dataAgendada;
    }

    public void setDataDoAgendamento(String dataDoAgendamento) {
        this.dataDoAgendamento = dataDoAgendamento;
    }

    public void setDataOrdenacao(String dataOrdenacao) {
        this.dataOrdenacao = dataOrdenacao;
    }

    /**
     * Stores the caller's Date object itself, so later changes the caller makes to it show up in
     * this record.
     */
    public void setDataRevisao(Date dataRevisao) {
        this.dataRevisao = dataRevisao;
    }

    public void setDelivery(boolean delivery) {
        this.delivery = delivery;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    public void setEnviarSMS(boolean enviarSMS) {
        this.enviarSMS = enviarSMS;
    }

    public void setFuncionarioRevisaoProgramada(String funcionarioRevisaoProgramada) {
        this.funcionarioRevisaoProgramada = funcionarioRevisaoProgramada;
    }

    public void setHistoricoServicos(String historicoServicos) {
        this.historicoServicos = historicoServicos;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setModelo(String modelo) {
        this.modelo = modelo;
    }

    public void setNomeCliente(String nomeCliente) {
        this.nomeCliente = nomeCliente;
    }

    public void setNomeCondutor(String nomeCondutor) {
        this.nomeCondutor = nomeCondutor;
    }

    public void setObservacoes(String observacoes) {
        this.observacoes = observacoes;
    }

    public void setPeriodoAgendamento(String periodoAgendamento) {
        this.periodoAgendamento = periodoAgendamento;
    }

    public void setPlaca(String placa) {
        this.placa = placa;
    }

    public void setPontoReferencia(String pontoReferencia) {
        this.pontoReferencia = pontoReferencia;
    }

    public void setProdutos(String produtos) {
        this.produtos = produtos;
    }

    public void setQuilometragem(String quilometragem) {
        this.quilometragem = quilometragem;
    }

    public void setServicos(String servicos) {
        this.servicos = servicos;
    }

    /**
     * Writes the one field that no getter, toString or other method here reads.
     */
    public void setTipo(String tipo) { this.tipo = tipo; }

    public void setTamanho(String tamanho) {
        this.tamanho = tamanho;
    }

    public void setValorEmProdutos(double valorEmProdutos) {
        this.valorEmProdutos = valorEmProdutos;
    }

    public void setValorEmServicos(double valorEmServicos) {
        this.valorEmServicos = valorEmServicos;
    }

}
