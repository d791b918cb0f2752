package app.dto;

/**
 * One selected service or product line of a quote, revision or payment, all in text: its name,
 * its value and a description.
 */
public final class ServiceItem {

    /**
     * valor is text, so any sum over items needs parsing first.
     */
    public String nome;
    public String valor;
    public String descricao;

    /**
     * All fields start null. A no-argument constructor lets mappers such as Firebase's build the
     * object.
     */
    public ServiceItem() {
    }

    public ServiceItem(String nome) {
        this.nome = nome;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }
}
