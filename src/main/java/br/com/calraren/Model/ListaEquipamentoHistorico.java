/*
 * Holds one equipment-history row: SOL_CODIGO as an int, and ten strings for codes, descriptions,
 * the user, the SOL_DTHREN time and a frequency. The fields are public and declared after the
 * accessors. Code can therefore read and write them either directly or through the getters and
 * setters, and both paths reach the same storage.
 */
package br.com.calraren.Model;

public class ListaEquipamentoHistorico {


    public int getSOL_CODIGO() {return SOL_CODIGO;}

    public void setSOL_CODIGO(int value) {this.SOL_CODIGO = value;}

    public String getSOL_CODUSU() {
        return SOL_CODUSU;
    }

    public void setSOL_CODUSU(String value) {this.SOL_CODUSU = value;}

    public String getSOL_DESCRI() {
        return SOL_DESCRI;
    }

    public void setSOL_DESCRI(String value) {this.SOL_DESCRI = value;}

    public String getTIS_CODUSU() { return  TIS_CODUSU; }

    public void setTIS_CODUSU(String value) {
        this.TIS_CODUSU = value;
    }

    public String getTIS_DESCRI() {
        return TIS_DESCRI ;
    }

    public void setTIS_DESCRI(String value) {
        this.TIS_DESCRI = value;
    }

    public String getUSU_CODUSU() {
        return USU_CODUSU;
    }

    public void setUSU_CODUSU(String value) {
        this.USU_CODUSU = value;
    }

    public String getUSU_NOME() {
        return USU_NOME;
    }

    public void setUSU_NOME(String value) {
        this.USU_NOME = value;
    }

    public String getSOL_DTHREN() {
        return SOL_DTHREN;
    }

    public void setSOL_DTHREN(String value) {
        this.SOL_DTHREN = value;
    }

    public String getFREQUENCIA() {
        return FREQUENCIA;
    }

    public void setFREQUENCIA(String value) {
        this.FREQUENCIA = value;
    }

    public String getEQU_CODUSU() {
        return EQU_CODUSU;
    }

    public void setEQU_CODUSU(String value) {
        this.EQU_CODUSU = value;
    }

    public String getEQU_DESCRI() {
        return EQU_DESCRI;
    }

    public void setEQU_DESCRI(String value) {
        this.EQU_DESCRI = value;
    }

    /**
     * Public and unchecked, so any code can change it without the setter. It reads 0 until it is
     * set.
     */
    public int SOL_CODIGO ;
    public String SOL_CODUSU ;
    public String SOL_DESCRI ;
    public String TIS_CODUSU ;
    public String TIS_DESCRI ;
    public String USU_CODUSU ;
    public String USU_NOME ;
    /**
     * Kept as plain text, so no date format is checked and the value stays null until it is set.
     */
    public String SOL_DTHREN;
    /**
     * FREQUENCIA is a String, not a number, so arithmetic on it needs a parse first.
     */
    public String FREQUENCIA;
    public String EQU_CODUSU ;
    public String EQU_DESCRI;

}
