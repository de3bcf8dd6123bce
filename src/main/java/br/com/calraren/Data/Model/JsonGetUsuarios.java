/*
 * Holds one user entry: int codes for the user and their division, plus user code, password and
 * name strings. toString shows only the user code.
 */
package br.com.calraren.Data.Model;

public class JsonGetUsuarios {

    private int USU_CODIGO,DIV_CODIGO;
    /**
     * USU_SENHA is stored and returned exactly as the setter receives it. No transformation
     * happens in this class.
     */
    private String USU_CODUSU,USU_SENHA, USU_NOME ;


    public int getDIV_CODIGO(){
        return DIV_CODIGO;
    }

    public void setDIV_CODIGO(int value){
        this.DIV_CODIGO = value;
    }

    public int getUSU_CODIGO(){
        return USU_CODIGO ;}

    public void setUSU_CODIGO(int value){
        this.USU_CODIGO = value;
    }

    public String getUSU_CODUSU(){
        return USU_CODUSU;}

    public void setUSU_CODUSU(String value){
        this.USU_CODUSU = value;
    }

    public String getUSU_NOME(){
        return USU_NOME ;}

    public void setUSU_NOME(String value){
        this.USU_NOME = value;
    }

    public String getUSU_SENHA(){
        return USU_SENHA ;}

    public void setUSU_SENHA(String value){
        this.USU_SENHA = value;
    }

    @Override
    public String toString() {
        // Returns USU_CODUSU alone, or null when it was never set.
        return USU_CODUSU;
    }
}
