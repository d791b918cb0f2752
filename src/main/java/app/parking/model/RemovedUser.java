/*
 * Holds four plain values, nome, login, nomeEstacionamento and idEstacionamento, with an empty
 * constructor, a four-argument constructor, getters, setters and a one-line text form; no method
 * checks or changes a value on the way in or out.
 */
package app.parking.model;

@SuppressWarnings("unused")
public final class RemovedUser {

    private String nome;
    private String login;
    private String nomeEstacionamento;
    private int idEstacionamento;

    public RemovedUser() {
    }

    @Override
    public String toString() {
        // The text begins with UsuarioRemovido, not the class name; unset strings print as null
        // and an empty instance shows idEstacionamento=0.
        return "UsuarioRemovido{" +
                "nome='" + nome + '\'' +
                ", login='" + login + '\'' +
                ", nomeEstacionamento='" + nomeEstacionamento + '\'' +
                ", idEstacionamento=" + idEstacionamento +
                '}';
    }

    /**
     * Stores each argument as given, nulls included, in the same order toString prints them.
     */
    public RemovedUser(String nome, String login, String nomeEstacionamento, int idEstacionamento) {
        this.nome = nome;
        this.login = login;
        this.nomeEstacionamento = nomeEstacionamento;
        this.idEstacionamento = idEstacionamento;
    }

    public int getIdEstacionamento() {
        return idEstacionamento;
    }

    public void setIdEstacionamento(final int idEstacionamento) {
        this.idEstacionamento = idEstacionamento;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(final String login) {
        this.login = login;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(final String nome) {
        this.nome = nome;
    }

    public String getNomeEstacionamento() {
        return nomeEstacionamento;
    }

    public void setNomeEstacionamento(final String nomeEstacionamento) {
        this.nomeEstacionamento = nomeEstacionamento;
    }
}
