/*
 * Holds one pending-request row. It has twelve int codes, SOM_CODUSU as an int, thirteen strings
 * for user codes, descriptions, colour and timestamp, and a boolean for attachments. Every setter
 * stores its value unchecked and every getter returns it unchanged. toString turns the numeric
 * SOM_CODUSU into text.
 */
package br.com.calraren.Data.Model;

public class JsonGetPendenciasSS {
    /**
     * The twelve int codes each read 0 until they are set, so a missing link looks the same as
     * code 0.
     */
    private int DSB_CODIGO, SOM_CODIGO, ELM_CODIGO, SER_CODIGO, TSO_CODIGO, WAC_CODIGO, LOC_CODIGO, EQU_CODIGO, USU_CODIGO_SOL, NAT_CODIGO, PRI_CODIGO, WFL_CODIGO;
    /**
     * Unlike the CODUSU fields on the following lines, this user code is an int, so it has no null
     * state and defaults to 0.
     */
    private int SOM_CODUSU;
    /**
     * These five strings stay null until they are set. DSB_COR is kept as free text with no format
     * check.
     */
    private String DSB_COR, LOC_CODUSU, EQU_CODUSU, TSO_CODUSU, WFL_CODUSU;
    /**
     * SOM_DTHRCA holds a date and time as plain text, so nothing here parses or orders it.
     */
    private String  LOC_DESCRI, EQU_DESCRI, TSO_DESCRI, SIT_DESCRI, USU_CODUSU_SOL, USU_NOME_SOL, SOM_DESCRI, SOM_DTHRCA;
    /**
     * Reads false until it is set.
     */
    private boolean TEM_ANEXO;


    /**
     * The accessor pair is named Tem_Anexo, which differs in case from the TEM_ANEXO field it
     * reads and writes.
     */
    public boolean getTem_Anexo() {return TEM_ANEXO;}

    public void setTem_Anexo(boolean value) {
        this.TEM_ANEXO = value;
    }

    public int getDSB_CODIGO () {
        return DSB_CODIGO;
    }

    public void setDSB_CODIGO (int value) {
        this.DSB_CODIGO = value;
    }

    public int getSOM_CODIGO () {return SOM_CODIGO;}

    public void setSOM_CODIGO (int value) {this.SOM_CODIGO = value;}

    public int getSOM_CODUSU () {
        return SOM_CODUSU;
    }

    public void setSOM_CODUSU (int value) {
        this.SOM_CODUSU = value;
    }

    public int getWAC_CODIGO () {return WAC_CODIGO;}

    public void setWAC_CODIGO (int value) {this.WAC_CODIGO = value;}

    public String getDSB_COR () {
        return DSB_COR;
    }

    public void setDSB_COR (String value) {
        this.DSB_COR = value;
    }

    public int getELM_CODIGO () {
        return ELM_CODIGO;
    }

    public void setELM_CODIGO (int value) {
        this.ELM_CODIGO = value;
    }

    public int getWFL_CODIGO () {return WFL_CODIGO;}

    public void setWFL_CODIGO (int value) {
        this.WFL_CODIGO = value;
    }

    public String getWFL_CODUSU () {return WFL_CODUSU;}

    public void setWFL_CODUSU (String value) {
        this.WFL_CODUSU = value;
    }

    public int getLOC_CODIGO () {
        return LOC_CODIGO;
    }

    public void setLOC_CODIGO (int value) {
        this.LOC_CODIGO = value;
    }

    public String getLOC_CODUSU () {
        return LOC_CODUSU;
    }

    public void setLOC_CODUSU (String value) {this.LOC_CODUSU = value;}

    public String getLOC_DESCRI () {
        return LOC_DESCRI;
    }

    public void setLOC_DESCRI (String value) {
        this.LOC_DESCRI = value;
    }

    public int getEQU_CODIGO () {
        return EQU_CODIGO;
    }

    public void setEQU_CODIGO (int value) {
        this.EQU_CODIGO = value;
    }

    public String getEQU_CODUSU () {
        return EQU_CODUSU;
    }

    public void setEQU_CODUSU (String value) {
        this.EQU_CODUSU = value;
    }

    public String getEQU_DESCRI () {
        return  EQU_DESCRI;
    }

    public void setEQU_DESCRI (String value) {
        this.EQU_DESCRI = value;
    }

    public int getSER_CODIGO () {
        return SER_CODIGO;
    }

    public void setSER_CODIGO (int value) {
        this.SER_CODIGO = value;
    }

    public int getTSO_CODIGO () {
        return TSO_CODIGO;
    }

    public void setTSO_CODIGO (int value) {
        this.TSO_CODIGO = value;
    }

    public String getTSO_CODUSU () {
        return TSO_CODUSU;
    }

    public void setTSO_CODUSU (String value) {
        this.TSO_CODUSU = value;
    }

    public String getTSO_DESCRI () {
        return TSO_DESCRI;
    }

    public void setTSO_DESCRI (String value) {
        this.TSO_DESCRI = value;
    }

    public String getSOM_DESCRI () {
        return SOM_DESCRI;
    }

    public void setSOM_DESCRI (String value) {
        this.SOM_DESCRI = value;
    }

    public String getUSU_CODUSU_SOL () {
        return USU_CODUSU_SOL;
    }

    public void setUSU_CODUSU_SOL (String value) {
        this.USU_CODUSU_SOL = value;
    }

    public String getUSU_NOME_SOL () {
        return USU_NOME_SOL;
    }

    public void setUSU_NOME_SOL (String value) {
        this.USU_NOME_SOL = value;
    }

    public String getSIT_DESCRI () {
        return SIT_DESCRI;
    }

    public void setSIT_DESCRI (String value) {
        this.SIT_DESCRI = value;
    }

    public String getSOM_DTHRCA () { return SOM_DTHRCA;}

    public void setSOM_DTHRCA (String value) {
        this.SOM_DTHRCA = value;
    }

    public int getNAT_CODIGO () {
        return NAT_CODIGO;
    }

    public void setNAT_CODIGO (int value) { this.NAT_CODIGO = value;}

    public int getPRI_CODIGO () {
        return PRI_CODIGO;
    }

    public void setPRI_CODIGO (int value) {
        this.PRI_CODIGO = value;
    }

    public int getUSU_CODIGO_SOL () {
        return USU_CODIGO_SOL;
    }

    public void setUSU_CODIGO_SOL (int value) { this.USU_CODIGO_SOL = value;}

    @Override
    public String toString() {
        // String.valueOf of the int never yields null. SOM_CODUSU 42 gives "42", and an unset
        // field gives "0".
        return String.valueOf(SOM_CODUSU);
    }
}
