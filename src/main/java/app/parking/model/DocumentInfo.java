package app.parking.model;

/** The e-mail and password typed on the login screen. */
public final class DocumentInfo {

    /**
     * Both fields start null, and the getters return exactly what was set, with no trimming.
     */
    private String email;
    private String senha;

    public DocumentInfo() {
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSenha() {
        return senha;
    }

    public void setSenha(String senha) {
        this.senha = senha;
    }
}
