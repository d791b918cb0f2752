/*
 * Holds three int amounts, mensalPlayStore, mensalTransferencia and anualTransferencia, each with
 * a getter and a setter that store the value unchecked.
 */
package app.parking.model;

@SuppressWarnings("unused")
public final class SubscriptionValues {

    /**
     * Declared together on one line; as ints they start at 0 in an empty instance and hold whole
     * numbers only, so callers must convert any fractional amount to an int before storing it.
     */
    private int mensalPlayStore, mensalTransferencia, anualTransferencia;

    public SubscriptionValues() {
    }

    @Override
    public String toString() {
        // Labelled ValoresAssinatura rather than the class name.
        return "ValoresAssinatura{" +
                "mensalPlayStore=" + mensalPlayStore +
                ", mensalTransferencia=" + mensalTransferencia +
                ", anualTransferencia=" + anualTransferencia +
                '}';
    }

    public int getAnualTransferencia() {
        return anualTransferencia;
    }

    public int getMensalPlayStore() {
        return mensalPlayStore;
    }

    public int getMensalTransferencia() {
        return mensalTransferencia;
    }

    public void setAnualTransferencia(final int anualTransferencia) {
        this.anualTransferencia = anualTransferencia;
    }

    public void setMensalPlayStore(final int mensalPlayStore) {
        this.mensalPlayStore = mensalPlayStore;
    }

    public void setMensalTransferencia(final int mensalTransferencia) {
        this.mensalTransferencia = mensalTransferencia;
    }
}
