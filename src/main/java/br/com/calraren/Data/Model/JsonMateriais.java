/*
 * Record of one int code, four text fields and a boxed Double, each with a getter. Unlike most of
 * the private-field classes beside it, every field is public, so callers can read or write fields
 * directly as well as through the accessors. The no-argument constructor sets nothing, leaving
 * MAT_CODIGO at 0 and every other field null, and reading MTD_CUSTO as a double while it is null
 * throws NullPointerException.
 */
package br.com.calraren.Data.Model;

public class JsonMateriais {
    public int MAT_CODIGO;
    public String MAT_CODUSU;
    public String MAT_DESCRI;
    public Double MTD_CUSTO;
    public String MAT_ESPECI;
    public String UNI_SIGLA;

    public JsonMateriais() {
    }

    public int getMAT_CODIGO() {
        return MAT_CODIGO;
    }

    public void setMAT_CODIGO(int MAT_CODIGO) {
        this.MAT_CODIGO = MAT_CODIGO;
    }

    public String getMAT_CODUSU() {
        return MAT_CODUSU;
    }

    public void setMAT_CODUSU(String MAT_CODUSU) {
        this.MAT_CODUSU = MAT_CODUSU;
    }

    public String getMAT_DESCRI() {
        return MAT_DESCRI;
    }

    public void setMAT_DESCRI(String MAT_DESCRI) {
        this.MAT_DESCRI = MAT_DESCRI;
    }

    public Double getMTD_CUSTO() {
        return MTD_CUSTO;
    }

    public String getUNI_SIGLA() {
        return UNI_SIGLA;
    }

    public void setMTD_CUSTO(Double MTD_CUSTO) {
        this.MTD_CUSTO = MTD_CUSTO;
    }

    public String getMAT_ESPECI() {
        return MAT_ESPECI;
    }

    public void setMAT_ESPECI(String MAT_ESPECI) {
        this.MAT_ESPECI = MAT_ESPECI;
    }




}
