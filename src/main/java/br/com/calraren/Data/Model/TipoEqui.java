/*
 * Mutable holder for one int and three String values with plain getters and setters; nothing is
 * validated, so the int reads as zero and each String as null until set.
 */
package br.com.calraren.Data.Model;

public class TipoEqui {

    /**
     * As a primitive int, an unset value cannot be told apart from an explicit zero.
     */
    private int TEQ_CODIGO;
    private String TEQ_CODUSU;
    private String TEQ_DESCRI;
    private String TEQ_UNIDAD;

    public int getTEQ_CODIGO(){
        return TEQ_CODIGO;
    }
    public void setTEQ_CODIGO(int TEQ_CODIGOa){
        this.TEQ_CODIGO = TEQ_CODIGOa;
    }

    public String getTEQ_CODUSU(){
        return TEQ_CODUSU;
    }
    public void setTEQ_CODUSU(String TEQ_CODUSUa){
        this.TEQ_CODUSU = TEQ_CODUSUa;
    }

    public String getTEQ_DESCRI(){
        return TEQ_DESCRI;
    }
    public void setTEQ_DESCRI(String TEQ_DESCRIa){this.TEQ_DESCRI = TEQ_DESCRIa;}

    public String getTEQ_UNIDAD(){
        return TEQ_UNIDAD;
    }
    public void setTEQ_UNIDAD(String TEQ_UNIDADa){ this.TEQ_UNIDAD = TEQ_UNIDADa; }

}
