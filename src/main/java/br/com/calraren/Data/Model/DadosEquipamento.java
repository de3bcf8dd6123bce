/*
 * Serializable bag of public fields with no accessors, so callers read and write the fields
 * directly, and instances can go wherever java.io serialization is required.
 */
package br.com.calraren.Data.Model;

import java.io.Serializable;

public class DadosEquipamento implements Serializable {
    public String FOR_NOME;
    public String LOC_CODUSU;
    public String EQU_CODUSU;
    public String EQU_DESCRI;
    public String EQU_NUMSER;
    public String EQU_TEXTO;
    public String LOC_DESCRI;
    public String CLA_CODUSU;
    public String CLA_DESCRI;
    public String EQU_MODELO;
    public String FAB_DESCRI;
    public String EQU_CODASC_DESCRI;
    public String TEQ_DESCRI;
    public String EQU_CODASC;
    public String FRM_TABELA;
    /**
     * EQU_CODIGO is a boxed Integer, so it starts as null and may hold null, unlike the short
     * fields below, which start at 0.
     */
    public Integer EQU_CODIGO;
    public short POSSUI_ANEXO;
    public short POSSUI_FORMULARIO_FLEXIVEL;

}
