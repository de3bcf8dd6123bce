/*
 * Pairs a code with a message text; the two fields are public and are also exposed through getters
 * and setters that read and write the same values.
 */
package br.com.calraren.Model;

public class ListaRetorno {
    public ListaRetorno() {
    }

    public ListaRetorno(int SOL_CODIGO, String Mensagem) {
        this.SOL_CODIGO = SOL_CODIGO;
        this.Mensagem = Mensagem;
    }

    public int SOL_CODIGO;
    public String Mensagem;

    public int getSOL_CODIGO() {
        return SOL_CODIGO;
    }

    public void setSOL_CODIGO(int SOL_CODIGO) {
        this.SOL_CODIGO = SOL_CODIGO;
    }

    public String getMensagem() {
        return Mensagem;
    }

    public void setMensagem(String mensagem) {
        Mensagem = mensagem;
    }
}
