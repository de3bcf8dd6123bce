/*
 * Mutable record of sixteen fields with a getter and setter for each and no other behaviour, so
 * each getter returns exactly the last value set. Several groups pair an int field with String
 * companions of the same prefix (LOC, EQU, TIS, IMP), and nothing here checks that they agree.
 * Keeping each group consistent is left to whoever fills the object.
 */
package br.com.calraren.Data.Model;

/**
 * There is no toString override, so a view that labels items through toString shows Object's
 * default class-name-and-hash text rather than any field.
 */
public class Corretiva {

    private int SOL_CODIGO;
    private String SOL_DESCRI;

    private int USU_CODIGO;
    /**
     * SOL_DTHRCA is held as an unparsed String. Nothing here parses it or checks its format, so it
     * keeps whatever text the caller supplied.
     */
    private  String SOL_DTHRCA;
    private int DIV_CODIGO;
    private int LOC_CODIGO;
    private String LOC_CODUSU;
    private String LOC_DESCRI;
    /**
     * Int fields such as EQU_CODIGO default to 0 when never set, and that cannot be told apart
     * from an explicit 0.
     */
    private int EQU_CODIGO;

    private String EQU_CODUSU;
    private String EQU_DESCRI;

    private int TIS_CODIGO;
    private String TIS_CODUSU;

    private int IMP_CODIGO;
    private String IMP_CODUSU;

    /**
     * SOL_DTHREN, like SOL_DTHRCA, stays null until set, so readers must handle null.
     */
    private String SOL_DTHREN;

    public int getSOL_CODIGO() {
        return SOL_CODIGO;
    }

    public void setSOL_CODIGO(int SOL_CODIGO) {
        this.SOL_CODIGO = SOL_CODIGO;
    }

    public String getSOL_DESCRI() {
        return SOL_DESCRI;
    }

    public void setSOL_DESCRI(String SOL_DESCRI) {
        this.SOL_DESCRI = SOL_DESCRI;
    }

    public int getUSU_CODIGO() {
        return USU_CODIGO;
    }

    public void setUSU_CODIGO(int USU_CODIGO) {
        this.USU_CODIGO = USU_CODIGO;
    }

    public String getSOL_DTHRCA() {
        return SOL_DTHRCA;
    }

    public void setSOL_DTHRCA(String SOL_DTHRCA) {
        this.SOL_DTHRCA = SOL_DTHRCA;
    }

    public int getDIV_CODIGO() {
        return DIV_CODIGO;
    }

    public void setDIV_CODIGO(int DIV_CODIGO) {
        this.DIV_CODIGO = DIV_CODIGO;
    }

    public int getLOC_CODIGO() {
        return LOC_CODIGO;
    }

    public void setLOC_CODIGO(int LOC_CODIGO) {
        this.LOC_CODIGO = LOC_CODIGO;
    }

    public String getLOC_CODUSU() {
        return LOC_CODUSU;
    }

    public void setLOC_CODUSU(String LOC_CODUSU) {
        this.LOC_CODUSU = LOC_CODUSU;
    }

    public String getLOC_DESCRI() {
        return LOC_DESCRI;
    }

    public void setLOC_DESCRI(String LOC_DESCRI) {
        this.LOC_DESCRI = LOC_DESCRI;
    }

    public int getEQU_CODIGO() {
        return EQU_CODIGO;
    }

    public void setEQU_CODIGO(int EQU_CODIGO) {
        this.EQU_CODIGO = EQU_CODIGO;
    }

    public String getEQU_CODUSU() {
        return EQU_CODUSU;
    }

    public void setEQU_CODUSU(String EQU_CODUSU) {
        this.EQU_CODUSU = EQU_CODUSU;
    }

    public String getEQU_DESCRI() {
        return EQU_DESCRI;
    }

    public void setEQU_DESCRI(String EQU_DESCRI) {
        this.EQU_DESCRI = EQU_DESCRI;
    }

    public int getTIS_CODIGO() {
        return TIS_CODIGO;
    }

    public void setTIS_CODIGO(int TIS_CODIGO) {
        this.TIS_CODIGO = TIS_CODIGO;
    }

    public String getTIS_CODUSU() {
        return TIS_CODUSU;
    }

    public void setTIS_CODUSU(String TIS_CODUSU) {
        this.TIS_CODUSU = TIS_CODUSU;
    }

    public int getIMP_CODIGO() {
        return IMP_CODIGO;
    }

    public void setIMP_CODIGO(int IMP_CODIGO) {
        this.IMP_CODIGO = IMP_CODIGO;
    }

    public String getIMP_CODUSU() {
        return IMP_CODUSU;
    }

    public void setIMP_CODUSU(String IMP_CODUSU) {
        this.IMP_CODUSU = IMP_CODUSU;
    }

    public String getSOL_DTHREN() {
        return SOL_DTHREN;
    }

    public void setSOL_DTHREN(String SOL_DTHREN) {
        this.SOL_DTHREN = SOL_DTHREN;
    }
}
