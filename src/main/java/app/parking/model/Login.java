/*
 * Holds one user's account data and access settings, and travels between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor move all eleven fields in one fixed order,
 * with the two booleans packed as single bytes. CREATOR rebuilds objects and arrays from that
 * stream. The class never compares its fields with its public string constants, and its setters
 * accept any string.
 */
package app.parking.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class Login implements Parcelable {

    /**
     * These are plain string constants. setNivelAcesso, setTipoComissao and setRestricaoNaEmpresa
     * store whatever string they receive, with no check against these values.
     */
    public static final String ADMINISTRADOR = "administrador";
    public static final String FUNCIONARIO = "funcionario";
    public static final String APENAS_REGISTRAR_ENTRADA = "apenas entrada";
    public static final String APENAS_REGISTRAR_SAIDA = "apenas saida";
    public static final String REGISTRAR_ENTRADA_SAIDA = "entrada e saida";
    public static final String VALOR_PERCENTUAL = "valor percentual";
    public static final String VALOR_FIXO = "valor fixo";

    private String nome;
    private String login;
    private String nivelAcesso;
    private String nomeEstacionamento;
    private String telefone;
    private boolean habilitado;
    private boolean proprietario;
    /**
     * An int, so it is written with writeInt and read back with readInt; changing its type means
     * changing both Parcel methods.
     */
    private int idEstacionamento;
    /**
     * The commission is a double with no unit given in this class; tipoComissao is a separate
     * string stored alongside it.
     */
    private double comissao;
    private String tipoComissao;
    private String restricaoNaEmpresa;

    public Login() {

    }

    @Override
    public String toString() {
        return "Login{" +
                "nome='" + nome + '\'' +
                ", login='" + login + '\'' +
                ", nivelAcesso='" + nivelAcesso + '\'' +
                ", nomeEstacionamento='" + nomeEstacionamento + '\'' +
                ", telefone='" + telefone + '\'' +
                ", habilitado=" + habilitado +
                ", proprietario=" + proprietario +
                ", idEstacionamento=" + idEstacionamento +
                ", comissao=" + comissao +
                ", tipoComissao='" + tipoComissao + '\'' +
                ", restricaoNaEmpresa='" + restricaoNaEmpresa + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the eleven fields in declaration order, and the Parcel constructor reads them back in
     * the same order. Any field that is added, removed or reordered must be changed in both
     * places, or every later field is read from the wrong position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.nome);
        dest.writeString(this.login);
        dest.writeString(this.nivelAcesso);
        dest.writeString(this.nomeEstacionamento);
        dest.writeString(this.telefone);
        // Each boolean is stored as one byte: 1 for true and 0 for false.
        dest.writeByte((byte) (this.habilitado ? 1 : 0));
        dest.writeByte((byte) (this.proprietario ? 1 : 0));
        dest.writeInt(this.idEstacionamento);
        dest.writeDouble(this.comissao);
        dest.writeString(this.tipoComissao);
        dest.writeString(this.restricaoNaEmpresa);
    }

    public Login(Parcel in) {
        this.nome = in.readString();
        this.login = in.readString();
        this.nivelAcesso = in.readString();
        this.nomeEstacionamento = in.readString();
        this.telefone = in.readString();
        // Any nonzero byte reads as true, so a 1 written by writeToParcel gives true and a 0 gives
        // false.
        this.habilitado = in.readByte() != 0;
        this.proprietario = in.readByte() != 0;
        this.idEstacionamento = in.readInt();
        this.comissao = in.readDouble();
        this.tipoComissao = in.readString();
        this.restricaoNaEmpresa = in.readString();
    }

    /**
     * Android reads this static field by name to rebuild Login objects, and arrays of them through
     * newArray, from a Parcel.
     */
    public static final Creator<Login> CREATOR = new Creator<Login>() {
        @Override
        public Login createFromParcel(Parcel source) {
            return new Login(source);
        }

        @Override
        public Login[] newArray(int size) {
            return new Login[size];
        }
    };

    public double getComissao() {
        return comissao;
    }

    public int getIdEstacionamento() {
        return idEstacionamento;
    }

    public String getLogin() {
        return login;
    }

    public String getNivelAcesso() {
        return nivelAcesso;
    }

    public String getNome() {
        return nome;
    }

    public String getNomeEstacionamento() {
        return nomeEstacionamento;
    }

    public String getRestricaoNaEmpresa() {
        return restricaoNaEmpresa;
    }

    public String getTelefone() {
        return telefone;
    }

    public String getTipoComissao() {
        return tipoComissao;
    }

    public boolean isHabilitado() {
        return habilitado;
    }

    public boolean isProprietario() {
        return proprietario;
    }

    public void setComissao(double comissao) {
        this.comissao = comissao;
    }

    public void setHabilitado(boolean habilitado) {
        this.habilitado = habilitado;
    }

    public void setIdEstacionamento(int idEstacionamento) {
        this.idEstacionamento = idEstacionamento;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setNivelAcesso(String nivelAcesso) {
        this.nivelAcesso = nivelAcesso;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public void setNomeEstacionamento(String nomeEstacionamento) {
        this.nomeEstacionamento = nomeEstacionamento;
    }

    public void setProprietario(boolean proprietario) {
        this.proprietario = proprietario;
    }

    public void setRestricaoNaEmpresa(String restricaoNaEmpresa) {
        this.restricaoNaEmpresa = restricaoNaEmpresa;
    }

    public void setTelefone(String telefone) {
        this.telefone = telefone;
    }

    public void setTipoComissao(String tipoComissao) {
        this.tipoComissao = tipoComissao;
    }
}
