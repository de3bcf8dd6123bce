/*
 * Pairs a USU int code with a DEP int code. Both fields read 0 until they are set.
 */
package br.com.calraren.Data.Model;

public class JsonGetUsudepo {

    private int USU_CODIGO ,DEP_CODIGO;

    public int getUSU_CODIGO(){
        return USU_CODIGO;
    }

    public void setUSU_CODIGO(int value){
         this.USU_CODIGO = value;
    }

    public int getDEP_CODIGO(){
        return DEP_CODIGO;
    }

    public void setDEP_CODIGO(int value){
        this.DEP_CODIGO = value;
    }
}
