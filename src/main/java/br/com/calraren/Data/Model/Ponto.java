/*
 * Holds one PNT record: an int PNT_CODIGO that defaults to 0, and two strings, PNT_CODUSU and
 * PNT_DESCRI, that stay null until set. It has no toString override, so it prints in Object's
 * default form.
 */
package br.com.calraren.Data.Model;

public class Ponto
{
   private int PNT_CODIGO;
   private String PNT_CODUSU;
   private String PNT_DESCRI;

   public int getPNT_CODIGO()
   {
      return this.PNT_CODIGO;
   }

   public void setPNT_CODIGO(int PNT_CODIGO)
   {
      this.PNT_CODIGO = PNT_CODIGO;
   }

   public String getPNT_CODUSU()
   {
      return this.PNT_CODUSU;
   }

   public void setPNT_CODUSU(String PNT_CODUSU)
   {
      this.PNT_CODUSU = PNT_CODUSU;
   }

   public String getPNT_DESCRI()
   {
      return this.PNT_DESCRI;
   }

   public void setPNT_DESCRI(String PNT_DESCRI)
   {
      this.PNT_DESCRI = PNT_DESCRI;
   }
}
