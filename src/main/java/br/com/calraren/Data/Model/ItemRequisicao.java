/*
 * Holds one line of a request: an int code and a user code for DEP, an int code and a user code
 * for MAT, and an int quantity.
 */
package br.com.calraren.Data.Model;

public class ItemRequisicao {

    /**
     * The three ints read 0 until they are set, so an unset quantity or code cannot be told apart
     * from a real zero.
     */
    private int DEP_CODIGO, MAT_CODIGO, REM_QUANTI;

    private String DEP_CODUSU, MAT_CODUSU;

    public int getDEP_CODIGO(){
       return DEP_CODIGO;
    }

    public void setDEP_CODIGO(int value){
       this.DEP_CODIGO = value;
    }

    public int getMAT_CODIGO(){
        return MAT_CODIGO;
    }

    public void setMAT_CODIGO(int value){ this.MAT_CODIGO = value;}

    public int getREM_QUANTI(){
        return REM_QUANTI;
    }

    public void setREM_QUANTI(int  value){
        this.REM_QUANTI = value;
    }

    public String getDEP_CODUSU(){
        return DEP_CODUSU;
    }

    public void setDEP_CODUSU(String  value){
        this.DEP_CODUSU = value;
    }

    public String getMAT_CODUSU(){
        return MAT_CODUSU;
    }

    public void setMAT_CODUSU(String  value){
        this.MAT_CODUSU = value;
    }
}
