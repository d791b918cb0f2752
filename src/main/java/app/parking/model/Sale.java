/*
 * Carries one record of twelve fields: text for produtos, dataVenda, horaVenda, vendedor,
 * formaPagamento and nomeCliente, doubles for four amounts, and longs for dataConsulta and
 * ordenacaoDataNumero. Each field is set and read through its own setter and getter with no
 * validation, and nothing here ties the amounts together, so any sum or difference between
 * valorTotal, custoTotal, valorRecebido and valorDesconto must be kept by callers. The empty
 * constructor leaves strings null and numbers at zero until setters run.
 */
package app.parking.model;

@SuppressWarnings("unused")
public final class Sale {

    private String produtos;
    private double valorTotal;
    private double custoTotal;
    private double valorRecebido;
    private double valorDesconto;
    private String dataVenda;
    private String horaVenda;
    private String vendedor;
    /**
     * Kept as a long separate from the text fields dataVenda and horaVenda; an unset value is 0,
     * which sorts before every positive value if callers order records by it.
     */
    private long dataConsulta;
    private long ordenacaoDataNumero;
    private String formaPagamento;
    private String nomeCliente;

    public Sale() {
    }

    @Override
    public String toString() {
        // Labelled Venda rather than the class name; doubles print through Double.toString, so
        // 12.5 shows as 12.5 and 10 as 10.0, with no currency rounding.
        return "Venda{" +
                "produtos='" + produtos + '\'' +
                ", valorTotal=" + valorTotal +
                ", custoTotal=" + custoTotal +
                ", valorRecebido=" + valorRecebido +
                ", valorDesconto=" + valorDesconto +
                ", dataVenda='" + dataVenda + '\'' +
                ", horaVenda='" + horaVenda + '\'' +
                ", vendedor='" + vendedor + '\'' +
                ", dataConsulta=" + dataConsulta +
                ", ordenacaoDataNumero=" + ordenacaoDataNumero +
                ", formaPagamento='" + formaPagamento + '\'' +
                ", nomeCliente='" + nomeCliente + '\'' +
                '}';
    }

    public double getCustoTotal() {
        return custoTotal;
    }

    public long getDataConsulta() {
        return dataConsulta;
    }

    public String getDataVenda() {
        return dataVenda;
    }

    public String getFormaPagamento() {
        return formaPagamento;
    }

    public String getHoraVenda() {
        return horaVenda;
    }

    public String getNomeCliente() {
        return nomeCliente;
    }

    public long getOrdenacaoDataNumero() {
        return ordenacaoDataNumero;
    }

    public String getProdutos() {
        return produtos;
    }

    public double getValorDesconto() {
        return valorDesconto;
    }

    public double getValorRecebido() {
        return valorRecebido;
    }

    public double getValorTotal() {
        return valorTotal;
    }

    public String getVendedor() {
        return vendedor;
    }

    public void setCustoTotal(final double custoTotal) {
        this.custoTotal = custoTotal;
    }

    public void setDataConsulta(final long dataConsulta) {
        this.dataConsulta = dataConsulta;
    }

    public void setDataVenda(final String dataVenda) {
        this.dataVenda = dataVenda;
    }

    public void setFormaPagamento(final String formaPagamento) {
        this.formaPagamento = formaPagamento;
    }

    public void setHoraVenda(final String horaVenda) {
        this.horaVenda = horaVenda;
    }

    public void setNomeCliente(final String nomeCliente) {
        this.nomeCliente = nomeCliente;
    }

    public void setOrdenacaoDataNumero(final long ordenacaoDataNumero) {
        this.ordenacaoDataNumero = ordenacaoDataNumero;
    }

    public void setProdutos(final String produtos) {
        this.produtos = produtos;
    }

    /**
     * Stored as given; nothing subtracts it from valorTotal here, so a record with valorTotal 50.0
     * and valorDesconto 5.0 keeps both numbers unchanged.
     */
    public void setValorDesconto(final double valorDesconto) {
        this.valorDesconto = valorDesconto;
    }

    public void setValorRecebido(final double valorRecebido) {
        this.valorRecebido = valorRecebido;
    }

    public void setValorTotal(final double valorTotal) {
        this.valorTotal = valorTotal;
    }

    public void setVendedor(final String vendedor) {
        this.vendedor = vendedor;
    }
}
