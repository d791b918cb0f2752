/*
 * Carries the fields of a parking registration: nome, login, nomeEstacionamento, telefone,
 * idEstacionamento, data, idDispositivo and the enviouMensagem flag. An object is either built
 * empty and filled through setters, or built in one step by the seven-argument constructor. No
 * value is checked. The flag changes only through its setter.
 */
package app.parking.model;

public final class ParkingRegistration {
    /**
     * This is a plain String, so no date parsing or format check takes place, and any text given
     * is kept as is.
     */
    private String data;
    private boolean enviouMensagem;
    private String idDispositivo;
    private int idEstacionamento;
    private String login;
    private String nome;
    private String nomeEstacionamento;
    private String telefone;

    /**
     * Leaves every String field null, idEstacionamento at 0 and enviouMensagem false until the
     * setters run.
     */
    public ParkingRegistration() {
    }

    @Override
    public String toString() {
        // The output is labelled DadosNovoEstacionamento, and a null String field prints as the
        // text null.
        return "DadosNovoEstacionamento{nome='" + this.nome + '\'' + ", login='" + this.login + '\'' + ", nomeEstacionamento='" + this.nomeEstacionamento + '\'' + ", telefone='" + this.telefone + '\'' + ", data='" + this.data + '\'' + ", idDispositivo='" + this.idDispositivo + '\'' + ", idEstacionamento=" + this.idEstacionamento + ", enviouMensagem=" + this.enviouMensagem + '}';
    }

    /**
     * The parameter order differs from the field order: idEstacionamento comes before data and
     * idDispositivo. Because nome, login, nomeEstacionamento and telefone are all Strings,
     * swapping two of them still compiles but stores the values in the wrong fields.
     */
    public ParkingRegistration(String nome, String login, String nomeEstacionamento, String telefone, int idEstacionamento, String data, String idDispositivo) {
        this.nome = nome;
        this.login = login;
        this.nomeEstacionamento = nomeEstacionamento;
        this.telefone = telefone;
        this.idEstacionamento = idEstacionamento;
        // Setting false here matches the field's default value. A new registration built this way
        // therefore always starts unsent, whatever the other arguments are.
        this.enviouMensagem = false;
        this.data = data;
        this.idDispositivo = idDispositivo;
    }

    public String getData() {
        return this.data;
    }

    public String getIdDispositivo() {
        return this.idDispositivo;
    }

    public int getIdEstacionamento() {
        return this.idEstacionamento;
    }

    public String getLogin() {
        return this.login;
    }

    public String getNome() {
        return this.nome;
    }

    public String getNomeEstacionamento() {
        return this.nomeEstacionamento;
    }

    public String getTelefone() {
        return this.telefone;
    }

    public boolean isEnviouMensagem() {
        return this.enviouMensagem;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * This is the only place where enviouMensagem is changed after the object is constructed.
     */
    public void setEnviouMensagem(boolean enviouMensagem) {
        this.enviouMensagem = enviouMensagem;
    }

    public void setIdDispositivo(String idDispositivo) {
        this.idDispositivo = idDispositivo;
    }

    public void setIdEstacionamento(int idEstacionamento) {
        this.idEstacionamento = idEstacionamento;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public void setNomeEstacionamento(String nomeEstacionamento) {
        this.nomeEstacionamento = nomeEstacionamento;
    }

    public void setTelefone(String telefone) {
        this.telefone = telefone;
    }
}
