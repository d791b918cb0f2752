/*
 * Holds one mutable long that starts at zero, with a plain getter, setter and toString.
 */
package app.parking.model;

public final class Counter {
    private long numero;

    @Override
    public String toString() {
        return "Contador{numero=" + this.numero + '}';
    }

    public long getNumero() {
        return this.numero;
    }

    public void setNumero(long numero) {
        this.numero = numero;
    }
}
