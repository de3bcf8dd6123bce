/*
 * Holds one inspection sheet as six int fields and three strings, with getters and setters that
 * store values as given. The sheet's division, location, team, periodicity and situation are each
 * kept as a bare int. The last-execution moment is kept as text.
 */
package br.com.calraren.Data.Model;

public class JsonFichaInspecao {
        /**
         * Every int here reads 0 until it is set, so a sheet whose situation or periodicity was
         * never filled in reads as 0.
         */
        private int FCA_CODIGO,FCA_DIVCODIGO,FCA_CODLOCAL,FCA_PERIODICIDADE,FCA_CODEQUIPE, FCA_SITUACAO;

        /**
         * FCA_ULTIMAEXECUCAO is a String, not a date type, so no format is checked here, and it
         * stays null when unset.
         */
        private String FCA_CODUSU,FCA_NOME,FCA_ULTIMAEXECUCAO;


    /**
     * This accessor pair is written on single lines but stores and returns the value unchanged,
     * like the others.
     */
    public int getFCA_SITUACAO() { return FCA_SITUACAO; }

    public void setFCA_SITUACAO(int value) {this.FCA_SITUACAO = value;}

    public int getFCA_CODIGO() {
            return FCA_CODIGO;
        }

        public void setFCA_CODIGO(int value) {
            this.FCA_CODIGO = value;
        }

        public String getFCA_CODUSU() {
            return FCA_CODUSU;
        }

        public void setFCA_CODUSU(String value) {
            this.FCA_CODUSU = value;
        }

        public int getFCA_DIVCODIGO() {
            return FCA_DIVCODIGO;
        }

        public void setFCA_DIVCODIGO(int value) {
            this.FCA_DIVCODIGO = value;
        }

        public String getFCA_NOME() {
            return FCA_NOME;
        }

        public void setFCA_NOME(String value) {
            this.FCA_NOME = value;
        }

        public int getFCA_CODLOCAL() {
            return FCA_CODLOCAL;
        }

        public void setFCA_CODLOCAL(int value) {
            this.FCA_CODLOCAL = value;
        }

        public String getFCA_ULTIMAEXECUCAO() {
            return FCA_ULTIMAEXECUCAO;
        }

        public void setFCA_ULTIMAEXECUCAO(String value) {
            this.FCA_ULTIMAEXECUCAO = value;
        }

        public int getFCA_PERIODICIDADE() {
            return FCA_PERIODICIDADE;
        }

        public void setFCA_PERIODICIDADE(int value) {
            this.FCA_PERIODICIDADE = value;
        }

        public int getFCA_CODEQUIPE() {
            return FCA_CODEQUIPE;
        }

        public void setFCA_CODEQUIPE(int value) {
            this.FCA_CODEQUIPE = value;
        }

}
