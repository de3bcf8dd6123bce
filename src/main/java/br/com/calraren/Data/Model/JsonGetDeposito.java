/*
 * Holds one deposit entry: int codes for the deposit and its division, a user code, a description
 * and an active flag. toString shows only the user code.
 */
package br.com.calraren.Data.Model;

public class JsonGetDeposito {

    private int DEP_CODIGO,DIV_CODIGO;
    private String DEP_CODUSU,DEP_DESCRI;
    /**
     * Reads false until it is set, so an unset deposit appears inactive.
     */
    private boolean DEP_ATIVO ;

    public int getDEP_CODIGO(){
        return DEP_CODIGO;
    }

    public void setDEP_CODIGO(int value){
        this.DEP_CODIGO = value;
    }

    public String getDEP_CODUSU(){
        return DEP_CODUSU ;}

    public void setDEP_CODUSU(String value){
        this.DEP_CODUSU = value;
    }


    public String getDEP_DESCRI(){
        return DEP_DESCRI;}

    public void setDEP_DESCRI(String value){
        this.DEP_DESCRI = value;
    }

    public boolean getDEP_ATIVO(){
        return DEP_ATIVO;
    }

    public void setDEP_ATIVO(boolean value){
        this.DEP_ATIVO = value;
    }

    public  int getDIV_CODIGO(){
        return DIV_CODIGO;
    }

    public void setDIV_CODIGO(int value){
        this.DIV_CODIGO = value;
    }

    @Override
    public String toString() {
        // Returns DEP_CODUSU alone, or null if it was never set.
        return DEP_CODUSU;
    }
}
