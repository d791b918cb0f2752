/*
 * Holds one cash-book entry, income or expense for a year and month, and carries it between
 * Android components as a Parcelable. Four conversion constructors build an entry from an Expense,
 * a Sale, a CarDto or a Car. Each one sets tipo to "Despesa" or "Receita", clears cancelado and
 * fills the two amounts. All but the Car one cut the year and month out of a date string. The
 * Parcel constructor and writeToParcel must handle the seven fields in the same order, and CREATOR
 * calls that constructor when the framework rebuilds an entry.
 */
package app.parking.model;

import android.os.Parcel;
import android.os.Parcelable;
import app.dto.CarDto;

public final class CashRecord implements Parcelable {

    /**
     * The conversion constructors build this by string concatenation, so a null source value
     * becomes the text "null" rather than a null id.
     */
    private String id;
    private String tipo;
    /**
     * ano and mes are the four- and two-character texts cut from the date, not numbers, so
     * comparing them compares text.
     */
    private String ano;
    private String mes;
    private boolean cancelado;
    private double valorRenda;
    private double valorDespesa;

    public CashRecord() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; the boolean comes back from one
     * byte, and any non-zero value means true.
     */
    public CashRecord(Parcel parcel) {
        this.id = parcel.readString();
        this.tipo = parcel.readString();
        this.ano = parcel.readString();
        this.mes = parcel.readString();
        this.valorRenda = parcel.readDouble();
        this.valorDespesa = parcel.readDouble();
        this.cancelado = parcel.readByte() != 0;
    }

    @Override
    public String toString() {
        return "RegistroCaixa{" +
                "id='" + id + '\'' +
                ", tipo='" + tipo + '\'' +
                ", ano='" + ano + '\'' +
                ", mes='" + mes + '\'' +
                ", cancelado=" + cancelado +
                ", valorRenda=" + valorRenda +
                ", valorDespesa=" + valorDespesa +
                '}';
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This order is the parcel layout: keep it identical to the Parcel constructor, or strings
        // and amounts are read into the wrong fields.
        parcel.writeString(this.id);
        parcel.writeString(this.tipo);
        parcel.writeString(this.ano);
        parcel.writeString(this.mes);
        parcel.writeDouble(this.valorRenda);
        parcel.writeDouble(this.valorDespesa);
        parcel.writeByte((byte) (this.cancelado ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Zero means no file descriptors are written into the parcel.
        return 0;
    }

    public CashRecord(Expense expense) {
        this.id = "" + expense.getId();
        this.tipo = "Despesa";
        // The positions assume dd/MM/yyyy text: indices 6 to 9 give the year and 3 to 4 the month;
        // a shorter string throws StringIndexOutOfBoundsException.
        this.ano = expense.getData().substring(6, 10);
        this.mes = expense.getData().substring(3, 5);
        this.cancelado = false;
        // An expense brings no income, so its whole amount goes to valorDespesa.
        this.valorRenda = 0;
        this.valorDespesa = expense.getValor();
    }

    public CashRecord(Sale sale) {
        this.id = "" + sale.getOrdenacaoDataNumero();
        this.tipo = "Receita";
        this.ano = sale.getDataVenda().substring(6, 10);
        this.mes = sale.getDataVenda().substring(3, 5);
        this.cancelado = false;
        this.valorRenda = sale.getValorRecebido();
        // A sale records both sides at once, the amount received as income and its total cost as
        // expense, so the net is valorRenda minus valorDespesa.
        this.valorDespesa = sale.getCustoTotal();
    }

    /**
     * Same dd/MM/yyyy slicing, applied to the exit date, as the payment screen files its cash entry.
     */
    public CashRecord(CarDto car) {
        this.id = "" + car.getPlaca() + "-" + car.getNumero();
        this.tipo = "Receita";
        this.ano = car.getDataSaida().substring(6, 10);
        this.mes = car.getDataSaida().substring(3, 5);
        this.cancelado = false;
        this.valorRenda = car.getValorRecebido();
        // The expense is the sum of product and service costs; for example, costs of 30.0 and 45.5
        // give a valorDespesa of 75.5.
        this.valorDespesa = car.getCustoEmProdutos() + car.getCustoEmServicos();
    }

    /**
     * Takes the year and month from the caller instead of a date string, so no slicing or length
     * check happens here; the id uses the car's id where the CarDto version uses its number.
     */
    public CashRecord(Car sale, String _ano, String _mes) {
        this.id = "" + sale.getPlaca() + "-" + sale.getId();
        this.tipo = "Receita";
        this.ano = _ano;
        this.mes = _mes;
        this.cancelado = false;
        this.valorRenda = sale.getValorRecebido();
        this.valorDespesa = sale.getCustoEmProdutos() + sale.getCustoEmServicos();
    }

    public String getAno() {
        return ano;
    }

    public String getId() {
        return id;
    }

    public String getMes() {
        return mes;
    }

    public String getTipo() {
        return tipo;
    }

    public double getValorDespesa() {
        return valorDespesa;
    }

    public double getValorRenda() {
        return valorRenda;
    }

    public boolean isCancelado() {
        return cancelado;
    }

    public void setAno(String ano) {
        this.ano = ano;
    }

    public void setCancelado(boolean cancelado) {
        this.cancelado = cancelado;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMes(String mes) {
        this.mes = mes;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public void setValorDespesa(double valorDespesa) {
        this.valorDespesa = valorDespesa;
    }

    public void setValorRenda(double valorRenda) {
        this.valorRenda = valorRenda;
    }

    /**
     * The framework finds this field by name to unparcel entries; newArray only allocates an empty
     * array of the requested size.
     */
    public static final Parcelable.Creator<CashRecord> CREATOR = new Parcelable.Creator<CashRecord>() {
        @Override
        public CashRecord createFromParcel(Parcel parcel) {
            return new CashRecord(parcel);
        }

        @Override
        public CashRecord[] newArray(int size) {
            return new CashRecord[size];
        }
    };

}
