/*
 * Mutable holder for two strings, endereco and cep. The no-argument constructor leaves both null,
 * and the getters and setters read and write the fields directly.
 */
package app.parking.model;

public final class Address {

    private String endereco;
    private String cep;

    public Address(){
    }

    public Address(String endereco, String cep) {
        this.endereco = endereco;
        this.cep = cep;
    }

    public String getCep() {
        return cep;
    }

    public String getEndereco() {
        return endereco;
    }

    public void setCep(String cep) {
        this.cep = cep;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }
}
