/*
 * Pairs a DEP int code with a MAT int code. Both fields read 0 until they are set.
 */
package br.com.calraren.Data.Model;

public class JsonGetMatedepo {

    private int DEP_CODIGO,MAT_CODIGO;

    public int getMAT_CODIGO() {
     return MAT_CODIGO;
    }

    public void setMAT_CODIGO(int value) {
    this.MAT_CODIGO = value;
    }

    public int getDEP_CODIGO(){
     return DEP_CODIGO;
    }

    public void setDEP_CODIGO(int value){
    this.DEP_CODIGO = value;
    }
}
