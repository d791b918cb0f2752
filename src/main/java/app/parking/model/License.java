/*
 * Holds subscription data: an expiry as both a Date and a separate string, a status text, two
 * order strings, and whole-number monthly and yearly values. All of these are read and written
 * through plain getters and setters that do no checks.
 */
package app.parking.model;

import java.util.Date;

public final class License {

    /**
     * dataExpiracao and dataDeExpiracao are independent. Setting one never updates the other, so a
     * caller that sets only one leaves the other unchanged or null.
     */
    private Date dataExpiracao;
    private String dataDeExpiracao;
    private String statusAssinatura;
    private String orderId;
    private String developerPayload;
    /**
     * Both values are ints, so amounts with cents cannot be stored.
     */
    private int valorMensal;
    private int valorAnual;

    public License(){

    }

    /**
     * Leaves out dataDeExpiracao, so the string expiry never appears in this output.
     */
    @Override
    public String toString() {
        return "Licenca{" +
                "dataExpiracao=" + dataExpiracao +
                ", statusAssinatura='" + statusAssinatura + '\'' +
                ", orderId='" + orderId + '\'' +
                ", developerPayload='" + developerPayload + '\'' +
                ", valorMensal=" + valorMensal +
                ", valorAnual=" + valorAnual +
                '}';
    }

    public String getDataDeExpiracao() {
        return dataDeExpiracao;
    }

    public Date getDataExpiracao() {
        return dataExpiracao;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getStatusAssinatura() {
        return statusAssinatura;
    }

    public int getValorAnual() {
        return valorAnual;
    }

    public int getValorMensal() {
        return valorMensal;
    }

    public void setDataDeExpiracao(String dataDeExpiracao) {
        this.dataDeExpiracao = dataDeExpiracao;
    }

    public void setDataExpiracao(Date dataExpiracao) {
        this.dataExpiracao = dataExpiracao;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setStatusAssinatura(String statusAssinatura) {
        this.statusAssinatura = statusAssinatura;
    }

    public void setValorAnual(int valorAnual) {
        this.valorAnual = valorAnual;
    }

    public void setValorMensal(int valorMensal) {
        this.valorMensal = valorMensal;
    }
}
