/*
 * Holds one activity situation as three strings: code, description and abbreviation.
 */
package br.com.calraren.Data.Model;

public class JsonGetSituacoesAtividade {
    /**
     * PSS_CODIGO is a String, unlike the int codes in the sibling classes, so it is compared as
     * text and stays null until it is set.
     */
    private String PSS_CODIGO, PSS_DESCRI, PSS_SIGLA;

    public String getPSS_CODIGO () { return PSS_CODIGO; }

    public void setPSS_CODIGO (String value) { this.PSS_CODIGO = value; }

    public String getPSS_DESCRI () { return PSS_DESCRI; }

    public void setPSS_DESCRI (String value) { this.PSS_DESCRI = value; }

    public String getPSS_SIGLA () { return PSS_SIGLA; }

    public void setPSS_SIGLA (String value) { this.PSS_SIGLA = value; }
}
