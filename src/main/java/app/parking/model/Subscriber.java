/*
 * Holds three text values (estacionamento, código and email), set through the constructor or
 * setters with no checks and returned unchanged.
 */
package app.parking.model;

public final class Subscriber {

	private String estacionamento;
	/**
	 * The identifier contains a non-ASCII letter, so the source must be compiled with an encoding
	 * that keeps it, and callers must spell getCódigo and setCódigo exactly.
	 */
	private String código;
	private String email;

	public Subscriber() { }

	public Subscriber(final String estacionamento, final String código, final String email) {
		this.estacionamento = estacionamento;
		this.código = código;
		this.email = email;
	}

	@Override
	public String toString() {
		return "Assinante{" +
				"estacionamento='" + this.estacionamento + '\'' +
				", código='" + this.código + '\'' +
				", email='" + this.email + '\'' +
				'}';
	}

	public String getCódigo() {
		return this.código;
	}

	public String getEmail() {
		return this.email;
	}

	public String getEstacionamento() {
		return this.estacionamento;
	}

	public void setCódigo(final String código) {
		this.código = código;
	}

	public void setEmail(final String email) {
		this.email = email;
	}

	public void setEstacionamento(final String estacionamento) {
		this.estacionamento = estacionamento;
	}
}
