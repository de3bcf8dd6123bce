/*
 * Holds one REG record of an int key, a string REG_VALOR and a DIV_CODIGO, each behind a getter
 * and setter.
 */
package br.com.calraren.Data.Model;

public class Regra
{
   private int REG_CODIGO;
   private String REG_VALOR;
   private int DIV_CODIGO;

   public int getREG_CODIGO()
   {
      return this.REG_CODIGO;
   }

   public void setREG_CODIGO(int REG_CODIGO)
   {
      this.REG_CODIGO = REG_CODIGO;
   }

   public String getREG_VALOR()
   {
      return this.REG_VALOR;
   }

   public void setREG_VALOR(String REG_VALOR)
   {
      this.REG_VALOR = REG_VALOR;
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
    * Display text is REG_VALOR alone, or null if it was never set.
    */
   public String toString(){
      return this.REG_VALOR;
   }
}
