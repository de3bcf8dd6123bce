/*
 * Holds a SER record tied to a TSO_CODIGO, with a user code and a description behind getters and
 * setters.
 */
package br.com.calraren.Data.Model;

public class ServiTso
{
   private int SER_CODIGO;
   private int TSO_CODIGO;
   private String SER_CODUSU;
   private String SER_DESCRI;

   public int getSER_CODIGO()
   {
      return this.SER_CODIGO;
   }

  public void setSER_CODIGO(int SER_CODIGO)
  {
      this.SER_CODIGO = SER_CODIGO;
   }

   public int getTSO_CODIGO()
   {
      return this.TSO_CODIGO;
   }

  public void setTSO_CODIGO(int TSO_CODIGO)
  {
      this.TSO_CODIGO = TSO_CODIGO;
   }

   public String getSER_CODUSU()
   {
      return this.SER_CODUSU;
   }

   public void setSER_CODUSU(String SER_CODUSU)
   {
      this.SER_CODUSU = SER_CODUSU;
   }

   public String getSER_DESCRI()
   {
      return this.SER_DESCRI;
   }

   public void setSER_DESCRI(String SER_DESCRI)
   {
      this.SER_DESCRI = SER_DESCRI;
   }

   /**
    * Joins code and description with " - ", so "S1" and "Desc" give "S1 - Desc"; an unset field
    * shows as null.
    */
   public String toString()
   {
      return this.SER_CODUSU + " - " + this.SER_DESCRI;
   }
}
