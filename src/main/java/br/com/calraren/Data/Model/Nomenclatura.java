/*
 * Pairs a code string with its text string through plain getters and setters; both start null,
 * with no checks, display form or Searchable support.
 */
package br.com.calraren.Data.Model;

public class Nomenclatura
{
   private String CodigoNomenclatura;
   private String TextoNomenclatura;

   public String getCodigoNomenclatura()
   {
      return this.CodigoNomenclatura;
   }

   public void setCodigoNomenclatura(String CodigoNomenclatura)
   {
      this.CodigoNomenclatura = CodigoNomenclatura;
   }

   public String getTextoNomenclatura()
   {
      return this.TextoNomenclatura;
   }

   public void setTextoNomenclatura(String TextoNomenclatura)
   {
      this.TextoNomenclatura = TextoNomenclatura;
   }
}
