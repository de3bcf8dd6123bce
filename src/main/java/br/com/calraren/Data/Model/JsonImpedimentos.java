/*
 * Holds one impediment as three strings, code, user code and description, together with an array
 * of JsonImpedivis entries.
 */
package br.com.calraren.Data.Model;

public class JsonImpedimentos {
    private String IMP_CODIGO, IMP_CODUSU, IMP_DESCRI;
    /**
     * The setter stores the array reference and the getter returns that same array, so changes
     * made by a caller show up here. It stays null until it is set.
     */
    private JsonImpedivis[] Impedivis;

    public String getIMP_CODIGO() {
        return IMP_CODIGO;
    }
    public void setIMP_CODIGO(String value) {this.IMP_CODIGO = value;}

    public String getIMP_CODUSU() { return IMP_CODUSU; }
    public void setIMP_CODUSU(String value) {
        this.IMP_CODUSU = value;
    }

    public String getIMP_DESCRI() {
        return IMP_DESCRI;
    }
    public void setIMP_DESCRI(String value) {
        this.IMP_DESCRI = value;
    }

    public JsonImpedivis[] getImpedivis() {
        return Impedivis;
    }
    public void setImpedivis(JsonImpedivis[] value) {
        this.Impedivis = value;
    }
}
