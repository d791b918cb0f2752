/*
 * Holds four text fields, nome, valor, quantidade and total, each reachable directly as a public
 * field and through a getter and setter. The constructors fill one, two or all four fields and
 * leave the rest null.
 */
package app.dto;

public final class PrintedProduct {

    public String nome;
    public String valor;
    public String quantidade;
    public String total;

    public PrintedProduct() {
    }

    /**
     * valor and total stay null with this constructor.
     */
    public PrintedProduct(String nome, String quantidade) {
        this.nome = nome;
        this.quantidade = quantidade;
    }

    @Override
    public String toString() {
        // Unset fields print as null inside the quotes, under the label ProdutoImprimir.
        return "ProdutoImprimir{" +
                "nome='" + nome + '\'' +
                ", valor='" + valor + '\'' +
                ", quantidade='" + quantidade + '\'' +
                ", total='" + total + '\'' +
                '}';
    }

    /**
     * All four values are plain strings stored as given; nothing checks that total matches valor
     * and quantidade.
     */
    public PrintedProduct(String nome, String valor, String quantidade, String total) {
        this.nome = nome;
        this.valor = valor;
        this.quantidade = quantidade;
        this.total = total;
    }

    public PrintedProduct(String nome) {
        this.nome = nome;
    }

    public String getNome() {
        return nome;
    }

    public String getQuantidade() {
        return quantidade;
    }

    public String getTotal() {
        return total;
    }

    public String getValor() {
        return valor;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public void setQuantidade(String quantidade) {
        this.quantidade = quantidade;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }
}
