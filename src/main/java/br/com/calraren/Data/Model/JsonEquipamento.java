/*
 * Holds one equipment entry: its own int code, a user code and a description, plus the int fields
 * LOC_CODIGO and AGR_CODIGO. AGR_CODIGO has the same name as the code field in JsonAgruecon.
 */
package br.com.calraren.Data.Model;

public class JsonEquipamento {

        /**
         * All three ints read 0 until they are set, and the setters accept any value.
         */
        private int EQU_CODIGO,LOC_CODIGO,AGR_CODIGO ;
        private String EQU_CODUSU,EQU_DESCRI;

        public int getEQU_CODIGO(){
            return EQU_CODIGO;
        }

        public void setEQU_CODIGO(int value){
            this.EQU_CODIGO = value;
        }

        public String getEQU_CODUSU(){
        return EQU_CODUSU ;}

        public void setEQU_CODUSU(String value){
        this.EQU_CODUSU = value;
        }

        public int getLOC_CODIGO(){
            return LOC_CODIGO;
        }

        public void setLOC_CODIGO(int value){
            this.LOC_CODIGO = value;
        }

        public String getEQU_DESCRI(){
            return EQU_DESCRI ;}

        public void setEQU_DESCRI(String value){
            this.EQU_DESCRI = value;
        }

        public int getAGR_CODIGO(){
            return AGR_CODIGO;
        }

        public void setAGR_CODIGO(int value){
            this.AGR_CODIGO = value;
        }

}
