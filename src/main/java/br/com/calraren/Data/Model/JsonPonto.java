/*
 * Same shape as JsonNatureza: one int code plus two String fields with plain accessors; the int
 * defaults to 0 and the Strings to null, and nothing is validated.
 */
package br.com.calraren.Data.Model;

public class JsonPonto {

    private int PNT_CODIGO;
    private String PNT_CODUSU;
    private String PNT_DESCRI;

    public int getPNT_CODIGO() {
        return PNT_CODIGO;
    }

    public void setPNT_CODIGO(int PNT_CODIGO) {
        this.PNT_CODIGO = PNT_CODIGO;
    }

    public String getPNT_CODUSU() {
        return PNT_CODUSU;
    }

    public void setPNT_CODUSU(String PNT_CODUSU) {
        this.PNT_CODUSU = PNT_CODUSU;
    }

    public String getPNT_DESCRI() {
        return PNT_DESCRI;
    }

    public void setPNT_DESCRI(String PNT_DESCRI) {
        this.PNT_DESCRI = PNT_DESCRI;
    }
}
