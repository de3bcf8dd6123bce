/*
 * Holds a code text and a descriptive text as a pair of Strings.
 */
package br.com.calraren.Model;

public class Nomenclatura {
    /**
     * Both fields are initialised to non-null strings, so the getters return a String until a
     * setter is given null.
     */
    private String CodigoNomenclatura = "";
    private String TextoNomenclatura = "";

    public String getCodigoNomenclatura() {
        return CodigoNomenclatura;
    }

    public void setCodigoNomenclatura(String codigoNomenclatura) {
        CodigoNomenclatura = codigoNomenclatura;
    }

    public String getTextoNomenclatura() {
        return TextoNomenclatura;
    }

    public void setTextoNomenclatura(String textoNomenclatura) {
        TextoNomenclatura = textoNomenclatura;
    }
}
