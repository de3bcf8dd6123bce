/*
 * Mutable holder for two ints, three Strings and a byte array, each with a plain getter and setter
 * that stores or returns the value as given.
 */
package br.com.calraren.Data.Model;

public class SomAnexo {
    private int SOX_CODIGO;
    private int SOM_CODIGO;
    private String SOX_DESCRI;
    private String SOX_FILE;
    private String SOX_PATH;
    /**
     * The array is stored and returned by reference, so a change made through the caller's array
     * or the returned one is seen by both.
     */
    private byte[] SOX_ANEXO;

    public int getSOX_CODIGO(){ return  SOX_CODIGO; }
    public void setSOX_CODIGO(int SOX_CODIGOa){ this.SOX_CODIGO = SOX_CODIGOa; }

    public int getSOM_CODIGO(){ return  SOM_CODIGO; }
    public void setSOM_CODIGO(int SOM_CODIGOa){ this.SOM_CODIGO = SOM_CODIGOa; }

    public String getSOX_DESCRI(){ return SOX_DESCRI; }
    public void setSOX_DESCRI(String SOX_DESCRIa){ this.SOX_DESCRI = SOX_DESCRIa; }

    public String getSOX_FILE(){ return SOX_FILE; }
    public void setSOX_FILE(String SOX_FILEa){ this.SOX_FILE = SOX_FILEa; }

    public String getSOX_PATH(){ return SOX_PATH; }
    public void setSOX_PATH(String SOX_PATHa){ this.SOX_PATH = SOX_PATHa; }

    public byte[] getSOX_ANEXO() { return SOX_ANEXO; }
    public void setSOX_ANEXO(byte[] SOX_ANEXOa) {this.SOX_ANEXO = SOX_ANEXOa; }

    @Override
    public String toString(){
        return SOX_DESCRI;
    }
}
