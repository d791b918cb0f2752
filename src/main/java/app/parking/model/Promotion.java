/*
 * A plain mutable holder for a promotion: the access count, the promoted and bonus services,
 * creation and end dates kept as strings, and an active flag. Unlike the other models here it is
 * not Parcelable. It has only the implicit no-argument constructor, so every field starts null,
 * zero or false until a setter runs.
 */
package app.parking.model;

public final class Promotion {

    private String dataCriacao;
    private String dataEncerramento;
    /**
     * An int, so a count past Integer.MAX_VALUE wraps to a negative value.
     */
    private int numeroAcessos;
    private String servicoBrinde;
    private String servicoPromocao;

    public String getDataCriacao() {
        return dataCriacao;
    }

    public String getDataEncerramento() {
        return dataEncerramento;
    }

    public int getNumeroAcessos() {
        return numeroAcessos;
    }

    public String getServicoBrinde() {
        return servicoBrinde;
    }

    public String getServicoPromocao() {
        return servicoPromocao;
    }

    /**
     * Declared after the getters, but still included in toString like the other five fields.
     */
    private boolean ativo;

    public boolean isAtivo() {
        return ativo;
    }

    public void setAtivo(boolean ativo) {
        this.ativo = ativo;
    }

    @Override
    public String toString() {
        return "Promocao{" +
                "numeroAcessos=" + numeroAcessos +
                ", servicoPromocao='" + servicoPromocao + '\'' +
                ", servicoBrinde='" + servicoBrinde + '\'' +
                ", dataCriacao='" + dataCriacao + '\'' +
                ", dataEncerramento='" + dataEncerramento + '\'' +
                ", ativo=" + ativo +
                '}';
    }

    public void setDataCriacao(String dataCriacao) {
        this.dataCriacao = dataCriacao;
    }

    public void setDataEncerramento(String dataEncerramento) {
        this.dataEncerramento = dataEncerramento;
    }

    public void setNumeroAcessos(int numeroAcessos) {
        this.numeroAcessos = numeroAcessos;
    }

    public void setServicoBrinde(String servicoBrinde) {
        this.servicoBrinde = servicoBrinde;
    }

    public void setServicoPromocao(String servicoPromocao) {
        this.servicoPromocao = servicoPromocao;
    }
}
