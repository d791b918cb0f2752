/*
 * Holds one quote record: vehicle and customer data, dates, services and products as strings,
 * separate sale values and costs, and delivery details. Everything sits in plain private fields,
 * and the getters and setters store and return values unchanged. No constructor is declared, so
 * Java supplies a no-argument one. A new object therefore has every String and Date field null,
 * every double 0.0 and delivery false until setters fill them. Nothing here computes totals,
 * margins or validity; values are only stored.
 */
package app.parking.model;

import java.util.Date;

public final class Quote {

    /**
     * The id is a String here, unlike the long id of Expense.
     */
    private String id;
    private String placa;
    private String tamanho;
    private String nomeCliente;
    private String celularCliente;
    /**
     * dataOrcamento is a Date, while dataOrdenacao and validoAte are plain strings; nothing here
     * converts between them or keeps them in step.
     */
    private Date dataOrcamento;
    private String servicos;
    private String produtos;
    private String historicoServicos;
    /**
     * Services and products each have a separate sale value and cost. Nothing in this class adds
     * them up or derives one from another, so a caller that changes a value must also set the
     * matching cost if that should change.
     */
    private double valorEmServicos;
    private double custoEmServicos;
    private double valorEmProdutos;
    private double custoEmProdutos;
    private String observacoes;
    private String funcionarioOrcamento;
    private String dataOrdenacao;
    private String modelo;
    private String cor;
    private String validoAte;
    private String nomeCondutor;
    /**
     * Kept as a String, so the class accepts any text and does no numeric check.
     */
    private String quilometragem;
    private String email;
    private String endereco;
    private String pontoReferencia;
    /**
     * Defaults to false. endereco and pontoReferencia stay null unless set, whatever this flag
     * holds.
     */
    private boolean delivery;

    /**
     * Lists every field in declaration order, including the Date through its own toString; null
     * fields print as null.
     */
    @Override
    public String toString() {
        return "Orcamento{" +
                "id='" + id + '\'' +
                ", placa='" + placa + '\'' +
                ", tamanho='" + tamanho + '\'' +
                ", nomeCliente='" + nomeCliente + '\'' +
                ", celularCliente='" + celularCliente + '\'' +
                ", dataOrcamento=" + dataOrcamento +
                ", servicos='" + servicos + '\'' +
                ", produtos='" + produtos + '\'' +
                ", historicoServicos='" + historicoServicos + '\'' +
                ", valorEmServicos=" + valorEmServicos +
                ", custoEmServicos=" + custoEmServicos +
                ", valorEmProdutos=" + valorEmProdutos +
                ", custoEmProdutos=" + custoEmProdutos +
                ", observacoes='" + observacoes + '\'' +
                ", funcionarioOrcamento='" + funcionarioOrcamento + '\'' +
                ", dataOrdenacao='" + dataOrdenacao + '\'' +
                ", modelo='" + modelo + '\'' +
                ", cor='" + cor + '\'' +
                ", validoAte='" + validoAte + '\'' +
                ", nomeCondutor='" + nomeCondutor + '\'' +
                ", quilometragem='" + quilometragem + '\'' +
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

    /**
     * Returns the stored Date object itself, and java.util.Date is mutable, so a caller that
     * changes it also changes this quote's date.
     */
    public Date getDataOrcamento() {
        return dataOrcamento;
    }

    public String getDataOrdenacao() {
        return dataOrdenacao;
    }

    public String getEmail() {
        return email;
    }

    public String getEndereco() {
        return endereco;
    }

    public String getFuncionarioOrcamento() {
        return funcionarioOrcamento;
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

    public String getValidoAte() {
        return validoAte;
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

    /**
     * Stores the caller's Date reference, so later changes to that object show up in this quote.
     */
    public void setDataOrcamento(Date dataOrcamento) {
        this.dataOrcamento = dataOrcamento;
    }

    public void setDataOrdenacao(String dataOrdenacao) {
        this.dataOrdenacao = dataOrdenacao;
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

    public void setFuncionarioOrcamento(String funcionarioOrcamento) {
        this.funcionarioOrcamento = funcionarioOrcamento;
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

    public void setPlaca(String placa) {
        this.placa = placa;
    }

    public void setPontoReferencia(String pontoReferencia) {
        this.pontoReferencia = pontoReferencia;
    }

    /**
     * Products, like servicos and historicoServicos, are held as one String each; this class keeps
     * no item list or count.
     */
    public void setProdutos(String produtos) {
        this.produtos = produtos;
    }

    public void setQuilometragem(String quilometragem) {
        this.quilometragem = quilometragem;
    }

    public void setServicos(String servicos) {
        this.servicos = servicos;
    }

    public void setTamanho(String tamanho) {
        this.tamanho = tamanho;
    }

    public void setValidoAte(String validoAte) {
        this.validoAte = validoAte;
    }

    /**
     * There is no range check, so a negative or NaN value is stored as given.
     */
    public void setValorEmProdutos(double valorEmProdutos) {
        this.valorEmProdutos = valorEmProdutos;
    }

    /**
     * Like every setter here, it overwrites only its own field and leaves custoEmServicos
     * untouched.
     */
    public void setValorEmServicos(double valorEmServicos) {
        this.valorEmServicos = valorEmServicos;
    }
}
