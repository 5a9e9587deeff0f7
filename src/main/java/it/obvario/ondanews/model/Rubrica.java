package it.obvario.ondanews.model;

/**
 * One entry of the "rubriche" array of rubriche.json, filled by Gson.
 */
public class Rubrica {

    private String nome;
    private String immagine;
    private String indirizzo;

    public String getNome() {
        return nome;
    }

    public String getImmagine() {
        return immagine;
    }

    public String getIndirizzo() {
        return indirizzo;
    }
}
