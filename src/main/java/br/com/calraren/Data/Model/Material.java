/*
 * Carries one material row as fields with getters and setters, and implements Searchable so a
 * search dialog can list it. toString shows only MAT_CODUSU, while getTitle joins code and
 * description.
 */
package br.com.calraren.Data.Model;

import ir.mirrajabi.searchdialog.core.Searchable;

public class Material implements Searchable
{
   /**
    * These five fields are public, so callers can read and write them directly as well as through
    * the accessors; MAT_ESPECI and DIV_CODIGO are reachable only through their methods.
    */
   public int      MAT_CODIGO;
   public String   MAT_CODUSU;
   public String   MAT_DESCRI;
   private String  MAT_ESPECI;
   public String   UNI_SIGLA;
   /**
    * Boxed Double, so it stays null until set, and unboxing it before then throws.
    */
   public Double   MTD_CUSTO;
   private int     DIV_CODIGO;

   public int getMAT_CODIGO()
   {
      return this.MAT_CODIGO;
   }

   public void setMAT_CODIGO(int MAT_CODIGO)
   {
      this.MAT_CODIGO = MAT_CODIGO;
   }

   public String getMAT_CODUSU()
   {
      return this.MAT_CODUSU;
   }

   public String getUNI_SIGLA()
   {
      return this.UNI_SIGLA;
   }

   public void setMAT_CODUSU(String MAT_CODUSU)
   {
      this.MAT_CODUSU = MAT_CODUSU;
   }

   public String getMAT_DESCRI()
   {
      return this.MAT_DESCRI;
   }

   public void setMAT_DESCRI(String MAT_DESCRI)
   {
      this.MAT_DESCRI = MAT_DESCRI;
   }

   public void setUNI_SIGLA(String UNI_SIGLA)
   {
      this.UNI_SIGLA = UNI_SIGLA;
   }

   public Double getMTD_CUSTO()
   {
      return this.MTD_CUSTO;
   }

   public void setMTD_CUSTO(Double MTD_CUSTO)
   {
      this.MTD_CUSTO = MTD_CUSTO;
   }

   public int getDIV_CODIGO()
   {
      return this.DIV_CODIGO;
   }

   public void setDIV_CODIGO(int DIV_CODIGO)
   {
      this.DIV_CODIGO = DIV_CODIGO;
   }

   public String getMAT_ESPECI()
   {
      return this.MAT_ESPECI;
   }

   public void setMAT_ESPECI(String MAT_ESPECI)
   {
      this.MAT_ESPECI = MAT_ESPECI;
   }

   public String toString()
   {
      return this.MAT_CODUSU;
   }

   /**
    * With MAT_CODUSU "A1" and MAT_DESCRI "Desc" this gives "A1 || Desc"; an unset part appears as
    * the text null.
    */
   @Override
   public String getTitle() {
      return this.MAT_CODUSU + " || " + this.MAT_DESCRI;
   }


}
