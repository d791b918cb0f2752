/*
 * Holds a numero string and an availability flag, both set and read through plain accessors.
 */
package app.parking.model;

public final class Prism {

    private String numero;
    private boolean disponivel;

    /**
     * Leaves disponivel at false, the Java default, unlike the one-argument constructor, where a
     * prism starts available.
     */
    public Prism(){

    }

    public Prism(String numero) {
        this.numero = numero;
        this.disponivel = true;
    }

    @Override
    public String toString() {
        return "Prisma{" +
                "numero='" + numero + '\'' +
                ", disponivel=" + disponivel +
                '}';
    }

    public String getNumero() {
        return numero;
    }

    public boolean isDisponivel() {
        return disponivel;
    }

    public void setDisponivel(boolean disponivel) {
        this.disponivel = disponivel;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }
}
