/*
 * Holds an agreement record as four mutable fields with plain getters and setters and no checks.
 * Any field stays null until its setter runs. Each getter returns exactly what was last set.
 */
package app.parking.model;

import java.util.Date;

public final class Agreement {
    /**
     * This is a mutable Date kept by reference: the setter stores the caller's object and the
     * getter hands that same object back. A later change to it through either side shows up here.
     */
    private Date dataInicio;
    private String nome;
    private String nomeContato;
    private String telefoneContato;

    @Override
    public String toString() {
        // The output is labelled Convenio rather than with the class name. A null field prints as
        // the text null, and the date uses Date's own toString format.
        return "Convenio{nome='" + this.nome + '\'' + ", nomeContato='" + this.nomeContato + '\'' + ", telefoneContato='" + this.telefoneContato + '\'' + ", dataInicio=" + this.dataInicio + '}';
    }

    public Date getDataInicio() {
        return this.dataInicio;
    }

    public String getNome() {
        return this.nome;
    }

    public String getNomeContato() {
        return this.nomeContato;
    }

    public String getTelefoneContato() {
        return this.telefoneContato;
    }

    public void setDataInicio(Date dataInicio) {
        this.dataInicio = dataInicio;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public void setNomeContato(String nomeContato) {
        this.nomeContato = nomeContato;
    }

    public void setTelefoneContato(String telefoneContato) {
        this.telefoneContato = telefoneContato;
    }
}
