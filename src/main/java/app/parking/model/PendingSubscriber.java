/*
 * Holds four text values (estacionamento, mensagem, email and id) with plain getters and setters
 * that store and return them without checks.
 */
package app.parking.model;

public final class PendingSubscriber {

	private String id;
	private String estacionamento;
	private String mensagem;
	private String email;

	public PendingSubscriber() { }

	/**
	 * Leaves id null, so it must be set separately with setId.
	 */
	public PendingSubscriber(final String estacionamento, final String mensagem,
	                         final String email) {
		this.estacionamento = estacionamento;
		this.mensagem = mensagem;
		this.email = email;
	}

	/**
	 * Prints under the label AindaNaoAssinante with id last, so an object built by the
	 * three-argument constructor shows id='null'.
	 */
	@Override
	public String toString() {
		return "AindaNaoAssinante{" +
				"estacionamento='" + this.estacionamento + '\'' +
				", mensagem='" + this.mensagem + '\'' +
				", email='" + this.email + '\'' +
				", id='" + this.id + '\'' +
				'}';
	}

	public String getEmail() {
		return this.email;
	}

	public String getEstacionamento() {
		return this.estacionamento;
	}

	public String getId() {
		return this.id;
	}

	public String getMensagem() {
		return this.mensagem;
	}

	public void setEmail(final String email) {
		this.email = email;
	}

	public void setEstacionamento(final String estacionamento) {
		this.estacionamento = estacionamento;
	}

	public void setId(final String id) {
		this.id = id;
	}

	public void setMensagem(final String mensagem) {
		this.mensagem = mensagem;
	}
}
