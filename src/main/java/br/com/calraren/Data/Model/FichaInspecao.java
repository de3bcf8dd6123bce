/*
 * Mutable holder of nine fields with a getter and setter each and no validation or other
 * behaviour. The accessors are not in field order, so the field list is the reliable place to see
 * the full shape. There is no toString override, so display code must pick fields itself.
 */
package br.com.calraren.Data.Model;

public class FichaInspecao {
    private int FCA_CODIGO;
    private int FCA_DIVCODIGO;
    private String FCA_CODUSU;
    private String FCA_NOME;
    /**
     * FCA_PERIODICIDADE, FCA_CODLOCAL, FCA_CODEQUIPE and FCA_SITUACAO are plain ints stored as
     * given, with no range check. Each reads 0 until set, and that cannot be told apart from an
     * explicit 0.
     */
    private int FCA_PERIODICIDADE;
    private int FCA_CODLOCAL;
    private int FCA_CODEQUIPE;
    private int FCA_SITUACAO;
    /**
     * FCA_ULTIMAEXECUCAO is kept as raw text and stays null until set. Nothing here parses it, so
     * date handling and comparisons belong to the caller.
     */
    private String FCA_ULTIMAEXECUCAO;

    public String getFCA_ULTIMAEXECUCAO() {
        return FCA_ULTIMAEXECUCAO;
    }

    public void setFCA_ULTIMAEXECUCAO(String FCA_ULTIMAEXECUCAO) {
        this.FCA_ULTIMAEXECUCAO = FCA_ULTIMAEXECUCAO;
    }

    public int getFCA_SITUACAO() {
        return FCA_SITUACAO;
    }

    public void setFCA_SITUACAO(int FCA_SITUACAO) {
        this.FCA_SITUACAO = FCA_SITUACAO;
    }

    public int getFCA_CODIGO() {
        return FCA_CODIGO;
    }

    public void setFCA_CODIGO(int FCA_CODIGO) {
        this.FCA_CODIGO = FCA_CODIGO;
    }

    public String getFCA_CODUSU() {
        return FCA_CODUSU;
    }

    public void setFCA_CODUSU(String FCA_CODUSU) {
        this.FCA_CODUSU = FCA_CODUSU;
    }

    public int getFCA_DIVCODIGO() {
        return FCA_DIVCODIGO;
    }

    public void setFCA_DIVCODIGO(int FCA_DIVCODIGO) {
        this.FCA_DIVCODIGO = FCA_DIVCODIGO;
    }

    public String getFCA_NOME() {
        return FCA_NOME;
    }

    public void setFCA_NOME(String FCA_NOME) {
        this.FCA_NOME = FCA_NOME;
    }

    public int getFCA_CODLOCAL() {
        return FCA_CODLOCAL;
    }

    public void setFCA_CODLOCAL(int FCA_CODLOCAL) {
        this.FCA_CODLOCAL = FCA_CODLOCAL;
    }

    public int getFCA_PERIODICIDADE() {
        return FCA_PERIODICIDADE;
    }

    public void setFCA_PERIODICIDADE(int FCA_PERIODICIDADE) {
        this.FCA_PERIODICIDADE = FCA_PERIODICIDADE;
    }

    public int getFCA_CODEQUIPE() {
        return FCA_CODEQUIPE;
    }

    public void setFCA_CODEQUIPE(int FCA_CODEQUIPE) {
        this.FCA_CODEQUIPE = FCA_CODEQUIPE;
    }
}
