/*
 * Holds one SNT record of an int key, a user code, a description and a DIV_CODIGO through getters
 * and setters, with a toString for display.
 */
package br.com.calraren.Data.Model;

public class Sintoma
{
   private int SNT_CODIGO;
   private String SNT_CODUSU;
   private String SNT_DESCRI;
   private int DIV_CODIGO;

   public int getSNT_CODIGO()
   {
      return this.SNT_CODIGO;
   }

   public void setSNT_CODIGO(int SNT_CODIGO)
   {
      this.SNT_CODIGO = SNT_CODIGO;
   }

   public String getSNT_CODUSU()
   {
      return this.SNT_CODUSU;
   }

   public void setSNT_CODUSU(String SNT_CODUSU)
   {
      this.SNT_CODUSU = SNT_CODUSU;
   }

   public String getSNT_DESCRI()
   {
      return this.SNT_DESCRI;
   }

   public void setSNT_DESCRI(String SNT_DESCRI)
   {
      this.SNT_DESCRI = SNT_DESCRI;
   }

   public int getDIV_CODIGO()
   {
      return this.DIV_CODIGO;
   }

   public void setDIV_CODIGO(int DIV_CODIGO)
   {
      this.DIV_CODIGO = DIV_CODIGO;
   }


   /**
    * Joins code and description with " - ", so "S1" and "Desc" give "S1 - Desc"; a null field
    * prints as null.
    */
   public String toString(){
      return this.SNT_CODUSU + " - " + this.SNT_DESCRI;
   }




}
