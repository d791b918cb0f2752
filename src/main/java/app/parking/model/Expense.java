/*
 * Holds one record with a long id, a description, a double amount and a date kept as a string. It
 * can be passed between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor write and read the four fields in the same order, and CREATOR rebuilds instances
 * from that stream.
 */
package app.parking.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class Expense implements Parcelable {

    private long id;
    private String descricao;
    private double valor;
    private String data;

    public Expense() {
    }

    @Override
    public String toString() {
        return "Despesa{" +
                "id=" + id +
                ", descricao='" + descricao + '\'' +
                ", valor=" + valor +
                ", data='" + data + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    /**
     * Writes in the order id, descricao, valor, data. The Parcel constructor must read in exactly
     * this order, because a Parcel carries no field names.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.descricao);
        dest.writeDouble(this.valor);
        dest.writeString(this.data);
    }

    public Expense(Parcel in) {
        this.id = in.readLong();
        this.descricao = in.readString();
        this.valor = in.readDouble();
        this.data = in.readString();
    }

    /**
     * Android looks up this static field by name to recreate Expense objects and arrays from a
     * Parcel.
     */
    public static final Creator<Expense> CREATOR = new Creator<Expense>() {
        @Override
        public Expense createFromParcel(Parcel source) {
            return new Expense(source);
        }

        @Override
        public Expense[] newArray(int size) {
            return new Expense[size];
        }
    };

    public String getData() {
        return data;
    }

    public String getDescricao() {
        return descricao;
    }

    public long getId() {
        return id;
    }

    public double getValor() {
        return valor;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setValor(double valor) {
        this.valor = valor;
    }
}
