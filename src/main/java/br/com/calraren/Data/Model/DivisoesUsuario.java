/*
 * Plain mutable holder of five fields with a getter and setter each, no toString override and no
 * validation.
 */
package br.com.calraren.Data.Model;

public class DivisoesUsuario {
    private String USU_CODUSU;
    private int DIV_CODIGO;
    private String DIV_CODUSU;
    /**
     * DIV_ESTOQU and DIV_INDUST are Strings rather than booleans, so the text received is stored
     * unchanged and callers must compare it themselves; both are null until set.
     */
    private String DIV_ESTOQU;
    private String DIV_INDUST;

    public String getUSU_CODUSU() {
        return USU_CODUSU;
    }

    public void setUSU_CODUSU(String USU_CODUSU) {
        this.USU_CODUSU = USU_CODUSU;
    }

    public int getDIV_CODIGO() {
        return DIV_CODIGO;
    }

    public void setDIV_CODIGO(int DIV_CODIGO) {
        this.DIV_CODIGO = DIV_CODIGO;
    }

    public String getDIV_CODUSU() {
        return DIV_CODUSU;
    }

    public void setDIV_CODUSU(String DIV_CODUSU) {
        this.DIV_CODUSU = DIV_CODUSU;
    }

    public String getDIV_ESTOQU() {
        return DIV_ESTOQU;
    }

    public void setDIV_ESTOQU(String DIV_ESTOQU) {
        this.DIV_ESTOQU = DIV_ESTOQU;
    }

    public String getDIV_INDUST() {
        return DIV_INDUST;
    }

    public void setDIV_INDUST(String DIV_INDUST) {
        this.DIV_INDUST = DIV_INDUST;
    }
}
