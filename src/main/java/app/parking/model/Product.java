/*
 * Holds one stock item, with its names, description, barcode, position, stock counts, sale price,
 * cost and photo flag, and passes it between Android components as a Parcelable. writeToParcel
 * flattens all eleven fields in a fixed order, and the Parcel constructor, reached through
 * CREATOR, reads them back in that same order. That order differs from the declaration order, so
 * only the two lists have to match each other. Every other member is a plain getter or setter with
 * no checks.
 */
package app.parking.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class Product implements Parcelable {

    private String codigoDeBarra;
    private double custo;
    private String descricao;
    private String id;
    private String nome;
    /**
     * Nothing in this class derives this from nome; setNome leaves it unchanged.
     */
    private String nomeEmMinusculo;
    private int posicao;
    private int quantidade;
    /**
     * Set independently of quantidade; the class never compares the two.
     */
    private int quantidadeAlerta;
    /**
     * valor and custo are doubles, so currency amounts carry binary rounding; for example, 0.1 +
     * 0.2 gives 0.30000000000000004.
     */
    private double valor;
    private boolean foto;

    /**
     * Leaves every field at its default: null strings, zero numbers and foto false.
     */
    public Product() {

    }

    @Override
    public String toString() {
        return "Produto{" +
                "id='" + id + '\'' +
                ", nome='" + nome + '\'' +
                ", nomeEmMinusculo='" + nomeEmMinusculo + '\'' +
                ", descricao='" + descricao + '\'' +
                ", posicao=" + posicao +
                ", quantidade=" + quantidade +
                ", quantidadeAlerta=" + quantidadeAlerta +
                ", codigoDeBarra='" + codigoDeBarra + '\'' +
                ", valor=" + valor +
                ", custo=" + custo +
                ", foto=" + foto +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write sequence is string, string, string, string, int, int, int, string, double,
        // double, byte; a new field must go in at the same spot here and in the Parcel
        // constructor.
        parcel.writeString(this.id);
        parcel.writeString(this.nome);
        parcel.writeString(this.nomeEmMinusculo);
        parcel.writeString(this.descricao);
        parcel.writeInt(this.posicao);
        parcel.writeInt(this.quantidade);
        parcel.writeInt(this.quantidadeAlerta);
        parcel.writeString(this.codigoDeBarra);
        parcel.writeDouble(this.valor);
        parcel.writeDouble(this.custo);
        // The boolean travels as one byte, 1 or 0, which the Parcel constructor reads back with
        // readByte.
        parcel.writeByte((byte) (this.foto ? 1 : 0));
    }

    /**
     * Android looks this field up by name, so it has to stay public, static and named CREATOR.
     */
    public static final Parcelable.Creator<Product> CREATOR = new Parcelable.Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel parcel) {
            return new Product(parcel);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };

    /**
     * Fields come back in write order; a mismatched type or count here shifts every later value.
     */
    public Product(Parcel parcel) {
        this.id = parcel.readString();
        this.nome = parcel.readString();
        this.nomeEmMinusculo = parcel.readString();
        this.descricao = parcel.readString();
        this.posicao = parcel.readInt();
        this.quantidade = parcel.readInt();
        this.quantidadeAlerta = parcel.readInt();
        this.codigoDeBarra = parcel.readString();
        this.valor = parcel.readDouble();
        this.custo = parcel.readDouble();
        // Any non-zero byte is read as true.
        this.foto = parcel.readByte() != 0;
    }

    public String getCodigoDeBarra() {
        return codigoDeBarra;
    }

    public double getCusto() {
        return custo;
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

    public String getNomeEmMinusculo() {
        return nomeEmMinusculo;
    }

    public int getPosicao() {
        return posicao;
    }

    public int getQuantidade() {
        return quantidade;
    }

    public int getQuantidadeAlerta() {
        return quantidadeAlerta;
    }

    public double getValor() {
        return valor;
    }

    public boolean isFoto() {
        return foto;
    }

    public void setCodigoDeBarra(String codigoDeBarra) {
        this.codigoDeBarra = codigoDeBarra;
    }

    public void setCusto(double custo) {
        this.custo = custo;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public void setFoto(boolean foto) {
        this.foto = foto;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public void setNomeEmMinusculo(String nomeEmMinusculo) {
        this.nomeEmMinusculo = nomeEmMinusculo;
    }

    public void setPosicao(int posicao) {
        this.posicao = posicao;
    }

    public void setQuantidade(int quantidade) {
        this.quantidade = quantidade;
    }

    public void setQuantidadeAlerta(int quantidadeAlerta) {
        this.quantidadeAlerta = quantidadeAlerta;
    }

    /**
     * No check here stops a negative price or a price below custo.
     */
    public void setValor(double valor) {
        this.valor = valor;
    }


}
