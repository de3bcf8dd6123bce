/*
 * Holds the LAST and SERVICE strings and maps a position index to a sync interval in minutes; the
 * mapping does not read or change either field.
 */
package br.com.calraren.Data.Model;

public class Sincronizacao
{

   private String LAST;
   private String SERVICE;

   public String getLAST()
   {
      return this.LAST;
   }

   public void setLAST(String LAST)
   {
      this.LAST = LAST;
   }

   public String getSERVICE()
   {
      return this.SERVICE;
   }

   public void setSERVICE(String SERVICE)
   {
      this.SERVICE = SERVICE;
   }


   /**
    * Indexes 0 to 7 give 3, 10, 30, 60, 120, 180, 240 and 300 minutes, so index 3 returns 60; any
    * other index, negatives included, returns 0.
    */
   public int getFrequincaMinutos(int index)
   {

      int retorno = 0;

      switch (index)
      {
         case 0:
            retorno = 3;
            break;
         case 1:
            retorno = 10;
            break;
         case 2:
            retorno = 30;
            break;
         case 3:
            retorno = 60;
            break;
         case 4:
            retorno = 120;
            break;
         case 5:
            retorno = 180;
            break;
         case 6:
            retorno = 240;
            break;
         case 7:
            retorno = 300;
            break;
         default:
            retorno = 0;
            break;
      }

      return retorno;

   }


}
