package br.com.calraren.Model;

/**
 * One row of the settings list: an icon resource and its title.
 */
public class ListaConfiguracoes {

    private int icone;
    private String titulo;

    public ListaConfiguracoes(int icone, String titulo) {
        this.icone = icone;
        this.titulo = titulo;
    }

    public int getIcone() {
        return icone;
    }

    public String getTitulo() {
        return titulo;
    }

}
