/*
 * Mutable holder for two int and three String values with plain getters and setters; nothing is
 * validated, so ints read as zero and Strings as null until set.
 */
package br.com.calraren.Data.Model;

public class Variavel {

    private int VAR_CODIGO;
    private String VAR_CODUSU;
    private String VAR_DESCRI;
    /**
     * Plain int with no range check; any value passed to the setter is stored as is.
     */
    private int VAR_TIPO;
    private String VAR_UNIDAD;

    public int getVAR_CODIGO(){ return VAR_CODIGO; }
    public void setVAR_CODIGO(int VAR_CODIGOa){ this.VAR_CODIGO = VAR_CODIGOa; }

    public String getVAR_CODUSU(){ return VAR_CODUSU; }
    public void setVAR_CODUSU(String VAR_CODUSUa){ this.VAR_CODUSU = VAR_CODUSUa; }

    public String getVAR_DESCRI(){ return VAR_DESCRI; }
    public void setVAR_DESCRI(String VAR_DESCRIa){ this.VAR_DESCRI = VAR_DESCRIa; }

    public int getVAR_TIPO(){ return VAR_TIPO; }
    public void setVAR_TIPO(int VAR_TIPOa){ this.VAR_TIPO = VAR_TIPOa; }

    public String getVAR_UNIDAD(){ return VAR_UNIDAD; }
    public void setVAR_UNIDAD(String VAR_UNIDADa){ this.VAR_UNIDAD = VAR_UNIDADa; }

}
