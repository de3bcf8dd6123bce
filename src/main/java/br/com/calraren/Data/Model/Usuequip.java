/*
 * Mutable holder for three int values, each with a plain getter and setter; nothing is checked and
 * an unset value reads as zero.
 */
package br.com.calraren.Data.Model;

public class Usuequip {

    private int USU_CODIGO;
    private int EQP_CODIGO;
    private int DIV_CODIGO;

    public int getEQP_CODIGO() { return EQP_CODIGO; }
    public void setEQP_CODIGO(int EQP_CODIGOa) { this.EQP_CODIGO = EQP_CODIGOa; }

    public int getUSU_CODIGO() { return USU_CODIGO; }
    public void setUSU_CODIGO(int USU_CODIGOa) { this.USU_CODIGO = USU_CODIGOa; }

    public int getDIV_CODIGO(){ return DIV_CODIGO; }
    public void setDIV_CODIGO(int DIV_CODIGOa) { this.DIV_CODIGO = DIV_CODIGOa; }

}
