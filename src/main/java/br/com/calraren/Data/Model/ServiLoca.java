/*
 * Links four int codes, SER_CODIGO, LOC_CODIGO, TSO_CODIGO and EQP_CODIGO, in one record. All of
 * them default to 0 and are public, so they can be set directly or through the setters.
 */
package br.com.calraren.Data.Model;

public class ServiLoca
{
   public int SER_CODIGO;
   public int LOC_CODIGO;
   public int TSO_CODIGO;
   public int EQP_CODIGO;

   public int getLOC_CODIGO()
   {
      return this.LOC_CODIGO;
   }

   public void setLOC_CODIGO(int LOC_CODIGO)
   {
      this.LOC_CODIGO = LOC_CODIGO;
   }

   public int getTSO_CODIGO()
   {
      return this.TSO_CODIGO;
   }

   public void setTSO_CODIGO(int TSO_CODIGO)
   {
      this.TSO_CODIGO = TSO_CODIGO;
   }

   public int getSER_CODIGO()
   {
      return this.SER_CODIGO;
   }

   public void setSER_CODIGO(int SER_CODIGO)
   {
      this.SER_CODIGO = SER_CODIGO;
   }

   public int getEQP_CODIGO()
   {
      return this.EQP_CODIGO;
   }

   public void setEQP_CODIGO(int EQP_CODIGO)
   {
      this.EQP_CODIGO = EQP_CODIGO;
   }
}
