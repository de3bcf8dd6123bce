/*
 * Holds a PSS record of an int key, a description and a PSS_SIGLA through getters and setters.
 */
package br.com.calraren.Data.Model;

public class SolProsi
{
   private int PSS_CODIGO;
   private String PSS_DESCRI;
   private String PSS_SIGLA;

   public int getPSS_CODIGO()
   {
      return this.PSS_CODIGO;
   }

   public void setPSS_CODIGO(int PSS_CODIGO)
   {
      this.PSS_CODIGO = PSS_CODIGO;
   }

   public String getPSS_DESCRI()
   {
      return this.PSS_DESCRI;
   }

   public void setPSS_DESCRI(String PSS_DESCRI)
   {
      this.PSS_DESCRI = PSS_DESCRI;
   }

   public String getPSS_SIGLA()
   {
      return this.PSS_SIGLA;
   }

   public void setPSS_SIGLA(String PSS_SIGLA)
   {
      this.PSS_SIGLA = PSS_SIGLA;
   }


   /**
    * Puts PSS_SIGLA before the description, so "AB" and "Desc" give "AB - Desc"; null fields print
    * as null.
    */
   public String toString(){
      return this.PSS_SIGLA + " - " + this.PSS_DESCRI;
   }

}
