/*
 * Carries one entry with id, nome, descricao and posicao, a valor and a custo field for each of
 * six suffixes (Moto, CarroPequeno, CarroIntermediario, CarroGrande, SUV, Pickup), and the flag
 * valorVariavel. Plain getters and setters hold the values, and the Android Parcelable contract
 * lets the object be flattened into a Parcel and rebuilt: writeToParcel writes every field in a
 * fixed order, the Parcel constructor reads them back in that same order, and CREATOR is the hook
 * the platform calls to rebuild objects and arrays. Any added field must be written and read at
 * the same position in both methods.
 */
package app.parking.model;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("unused")
public final class Service implements Parcelable {

    private String id;
    private String nome;
    private String descricao;
    /**
     * An int carried through writeInt and readInt; no method here sorts by it or keeps it unique.
     */
    private int posicao;
    private double valorMoto;
    private double valorCarroPequeno;
    private double valorCarroIntermediario;
    private double valorCarroGrande;
    private double valorSUV;
    private double valorPickup;
    private double custoMoto;
    private double custoCarroPequeno;
    private double custoCarroIntermediario;
    private double custoCarroGrande;
    private double custoSUV;
    private double custoPickup;
    /**
     * No method here reads this flag to change a price; it is only stored, printed and carried
     * through the Parcel as one byte.
     */
    private boolean valorVariavel;

    /**
     * An empty instance starts with null strings, zero for posicao and every valor and custo, and
     * false for valorVariavel.
     */
    public Service() {
    }

    @Override
    public String toString() {
        // Labelled Servico rather than the class name, listing all seventeen fields in declaration
        // order.
        return "Servico{" +
                "id='" + id + '\'' +
                ", nome='" + nome + '\'' +
                ", descricao='" + descricao + '\'' +
                ", posicao=" + posicao +
                ", valorMoto=" + valorMoto +
                ", valorCarroPequeno=" + valorCarroPequeno +
                ", valorCarroIntermediario=" + valorCarroIntermediario +
                ", valorCarroGrande=" + valorCarroGrande +
                ", valorSUV=" + valorSUV +
                ", valorPickup=" + valorPickup +
                ", custoMoto=" + custoMoto +
                ", custoCarroPequeno=" + custoCarroPequeno +
                ", custoCarroIntermediario=" + custoCarroIntermediario +
                ", custoCarroGrande=" + custoCarroGrande +
                ", custoSUV=" + custoSUV +
                ", custoPickup=" + custoPickup +
                ", valorVariavel=" + valorVariavel +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor, the only special content the
        // Parcelable contract flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the whole layout: three strings, one int, six valor doubles, six custo
        // doubles, then one byte; Parcel stores no field names, so swapping two writes without
        // swapping the matching reads would load, for example, valorCarroGrande into
        // valorCarroIntermediario.
        dest.writeString(this.id);
        dest.writeString(this.nome);
        dest.writeString(this.descricao);
        dest.writeInt(this.posicao);
        dest.writeDouble(this.valorMoto);
        dest.writeDouble(this.valorCarroPequeno);
        dest.writeDouble(this.valorCarroIntermediario);
        dest.writeDouble(this.valorCarroGrande);
        dest.writeDouble(this.valorSUV);
        dest.writeDouble(this.valorPickup);
        dest.writeDouble(this.custoMoto);
        dest.writeDouble(this.custoCarroPequeno);
        dest.writeDouble(this.custoCarroIntermediario);
        dest.writeDouble(this.custoCarroGrande);
        dest.writeDouble(this.custoSUV);
        dest.writeDouble(this.custoPickup);
        // The flag goes out as byte 1 for true and 0 for false, matching the readByte at the end
        // of the Parcel constructor.
        dest.writeByte(this.valorVariavel ? (byte) 1 : (byte) 0);
    }

    /**
     * Rebuilds an object by reading fields in the exact order writeToParcel wrote them; a read out
     * of step with that order gives wrong values rather than a field-name error.
     */
    public Service(Parcel in) {
        this.id = in.readString();
        this.nome = in.readString();
        this.descricao = in.readString();
        this.posicao = in.readInt();
        this.valorMoto = in.readDouble();
        this.valorCarroPequeno = in.readDouble();
        this.valorCarroIntermediario = in.readDouble();
        this.valorCarroGrande = in.readDouble();
        this.valorSUV = in.readDouble();
        this.valorPickup = in.readDouble();
        this.custoMoto = in.readDouble();
        this.custoCarroPequeno = in.readDouble();
        this.custoCarroIntermediario = in.readDouble();
        this.custoCarroGrande = in.readDouble();
        this.custoSUV = in.readDouble();
        this.custoPickup = in.readDouble();
        // Any nonzero byte reads as true, so 1 restores true and 0 restores false.
        this.valorVariavel = in.readByte() != 0;
    }

    /**
     * Android looks for a public static field with exactly this name to rebuild Parcelable
     * objects, so renaming it breaks unparcelling.
     */
    public static final Parcelable.Creator<Service> CREATOR = new Parcelable.Creator<Service>() {
        @Override
        public Service createFromParcel(Parcel source) {
            return new Service(source);
        }

        @Override
        public Service[] newArray(int size) {
            // Only the array is allocated here; every slot starts as null.
            return new Service[size];
        }
    };

    public double getCustoCarroGrande() {
        return custoCarroGrande;
    }

    public double getCustoCarroIntermediario() {
        return custoCarroIntermediario;
    }

    public double getCustoCarroPequeno() {
        return custoCarroPequeno;
    }

    public double getCustoMoto() {
        return custoMoto;
    }

    public double getCustoPickup() {
        return custoPickup;
    }

    public double getCustoSUV() {
        return custoSUV;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getId() {
        return id;
    }

    public String getNome() {
        return nome;
    }

    public int getPosicao() {
        return posicao;
    }

    public double getValorCarroGrande() {
        return valorCarroGrande;
    }

    public double getValorCarroIntermediario() {
        return valorCarroIntermediario;
    }

    public double getValorCarroPequeno() {
        return valorCarroPequeno;
    }

    public double getValorMoto() {
        return valorMoto;
    }

    public double getValorPickup() {
        return valorPickup;
    }

    public double getValorSUV() {
        return valorSUV;
    }

    public boolean isValorVariavel() {
        return valorVariavel;
    }

    public void setCustoCarroGrande(final double custoCarroGrande) {
        this.custoCarroGrande = custoCarroGrande;
    }

    public void setCustoCarroIntermediario(final double custoCarroIntermediario) {
        this.custoCarroIntermediario = custoCarroIntermediario;
    }

    public void setCustoCarroPequeno(final double custoCarroPequeno) {
        this.custoCarroPequeno = custoCarroPequeno;
    }

    public void setCustoMoto(final double custoMoto) {
        this.custoMoto = custoMoto;
    }

    public void setCustoPickup(final double custoPickup) {
        this.custoPickup = custoPickup;
    }

    public void setCustoSUV(final double custoSUV) {
        this.custoSUV = custoSUV;
    }

    public void setDescricao(final String descricao) {
        this.descricao = descricao;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public void setNome(final String nome) {
        this.nome = nome;
    }

    public void setPosicao(final int posicao) {
        this.posicao = posicao;
    }

    public void setValorCarroGrande(final double valorCarroGrande) {
        this.valorCarroGrande = valorCarroGrande;
    }

    public void setValorCarroIntermediario(final double valorCarroIntermediario) {
        this.valorCarroIntermediario = valorCarroIntermediario;
    }

    public void setValorCarroPequeno(final double valorCarroPequeno) {
        this.valorCarroPequeno = valorCarroPequeno;
    }

    public void setValorMoto(final double valorMoto) {
        this.valorMoto = valorMoto;
    }

    public void setValorPickup(final double valorPickup) {
        this.valorPickup = valorPickup;
    }

    public void setValorSUV(final double valorSUV) {
        this.valorSUV = valorSUV;
    }

    public void setValorVariavel(final boolean valorVariavel) {
        this.valorVariavel = valorVariavel;
    }
}
