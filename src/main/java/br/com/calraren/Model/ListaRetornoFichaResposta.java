/*
 * Pairs a code with a message text in public fields, also reachable through getters and setters;
 * the no-arg constructor leaves the code 0 and the message null.
 */
package br.com.calraren.Model;

public class ListaRetornoFichaResposta {
    public ListaRetornoFichaResposta() {
    }

    public ListaRetornoFichaResposta(int FCA_CODIGO, String Mensagem) {
        this.FCA_CODIGO = FCA_CODIGO;
        this.Mensagem = Mensagem;
    }

    public int FCA_CODIGO;
    public String Mensagem;

    public int getFCA_CODIGO() {
        return FCA_CODIGO;
    }

    public void setFCA_CODIGO(int FCA_CODIGO) {
        this.FCA_CODIGO = FCA_CODIGO;
    }

    public String getMensagem() {
        return Mensagem;
    }

    public void setMensagem(String mensagem) {
        Mensagem = mensagem;
    }
}
