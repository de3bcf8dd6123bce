/*
 * Holds one division from the login reply as four string fields, with default letters for the
 * stock and industry flags.
 */
package br.com.calraren.Activity;

class JsonRetornoLoginDivisao {
    private String DIV_CODIGO;
    private String DIV_CODUSU;
    private String DIV_ESTOQU;
    private String DIV_INDUST;

    public String getDIV_CODIGO () {
        return DIV_CODIGO;
    }

    public void setDIV_CODIGO (String valor) {
        DIV_CODIGO = valor;
    }

    public String getDIV_CODUSU () {
        return DIV_CODUSU;
    }

    public void setDIV_CODUSU (String valor) {
        DIV_CODUSU = valor;
    }

    /**
     * Returns "S" only while no setter has run, since setDIV_ESTOQU(null) stores "N"; a never-set
     * field reads "S" but a field set to null reads "N".
     */
    public String getDIV_ESTOQU () {
        if (DIV_ESTOQU == null) {
            return "S";
        } else
            return DIV_ESTOQU;
    }

    public void setDIV_ESTOQU (String valor) {
        if (valor == null) {
            DIV_ESTOQU = "N";
        } else
            DIV_ESTOQU = valor;
    }

    public String getDIV_INDUST () {
        return DIV_INDUST;
    }

    public void setDIV_INDUST (String valor) {
        if (valor == null) {
            DIV_INDUST = "N";
        } else
        DIV_INDUST = valor;
    }

}
