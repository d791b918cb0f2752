/*
 * Carries one notice's data and lets Android pass it between components through a Parcel.
 * writeToParcel writes the id, then four Strings, then a flag byte, and the Parcel constructor
 * reads them back in that same order. Adding or moving a field means changing both in step, or
 * later values shift into the wrong fields.
 */
package app.parking.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class Notice implements Parcelable {

	/**
	 * Android calls createFromParcel to rebuild a Notice from the bytes writeToParcel produced.
	 * newArray returns an array of the given size whose slots are all null.
	 */
	public static final Creator<Notice> CREATOR = new Creator<Notice>() {
		@Override public Notice createFromParcel(final Parcel source) { return new Notice(source); }
		@Override public Notice[] newArray(final int size) { return new Notice[size]; }
	};
	private long id;
	private String empresa;
	private String texto;
	private String dataCriacao;
	private String dataValidade;
	private boolean naoExibirValidade;

	public Notice() { }

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeLong(this.id);
		dest.writeString(this.empresa);
		dest.writeString(this.texto);
		dest.writeString(this.dataCriacao);
		dest.writeString(this.dataValidade);
		// The boolean travels as one byte: 1 for true and 0 for false.
		dest.writeByte((byte) (this.naoExibirValidade ? 1 : 0));
	}

	public Notice(final Parcel in) {
		this.id = in.readLong();
		this.empresa = in.readString();
		this.texto = in.readString();
		this.dataCriacao = in.readString();
		this.dataValidade = in.readString();
		// Any non-zero byte reads back as true, so a written 1 becomes true and a 0 becomes false.
		this.naoExibirValidade = (in.readByte() != 0);
	}

	@Override
	public int describeContents() {
		// Returning 0 declares that the parcel holds no special contents such as file descriptors.
		return 0;
	}

	public String getDataCriacao() {
		return this.dataCriacao;
	}

	public String getDataValidade() {
		return this.dataValidade;
	}

	public String getEmpresa() {
		return this.empresa;
	}

	public long getId() {
		return this.id;
	}

	public String getTexto() {
		return this.texto;
	}

	public boolean isNaoExibirValidade() {
		return this.naoExibirValidade;
	}

	public void setDataCriacao(final String dataCriacao) {
		this.dataCriacao = dataCriacao;
	}

	public void setDataValidade(final String dataValidade) {
		this.dataValidade = dataValidade;
	}

	public void setEmpresa(final String empresa) {
		this.empresa = empresa;
	}

	public void setId(final long id) {
		this.id = id;
	}

	public void setNaoExibirValidade(final boolean naoExibirValidade) {
		this.naoExibirValidade = naoExibirValidade;
	}

	public void setTexto(final String texto) {
		this.texto = texto;
	}
}
