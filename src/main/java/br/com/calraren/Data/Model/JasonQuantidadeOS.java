/*
 * Holds four int counters or rules (QNT_EQUIP, QNT_EXEC, QNT_RESPON, REGRA_EXECUTANTE), with
 * getters and setters that store values unchecked.
 */
package br.com.calraren.Data.Model;

public class JasonQuantidadeOS {

    /**
     * Each field reads 0 until it is set, and negative values are accepted as given.
     */
    private int QNT_EQUIP, QNT_EXEC, QNT_RESPON, REGRA_EXECUTANTE;

    public int getREGRA_EXECUTANTE() {
        return REGRA_EXECUTANTE;
    }

    public void setREGRA_EXECUTANTE(int value) {
        this.REGRA_EXECUTANTE = value;
    }

    public int getQNT_RESPON () {
        return QNT_RESPON;
    }

    public void setQNT_RESPON (int value) {
        this.QNT_RESPON  = value;
    }

    public int getQNT_EQUIP() {
        return QNT_EQUIP;
    }

    public void setQNT_EQUIP(int value) {
        this.QNT_EQUIP = value;
    }

    public int getQNT_EXEC() {
        return QNT_EXEC;
    }

    public void setQNT_EXEC(int value) {
        this.QNT_EXEC = value;
    }
}
