/*
 * Holds one NAT record with a numeric key, a user code, a description and a DIV_CODIGO, exposed
 * through accessors and two text forms: toString for plain display and getTitle for the Searchable
 * interface.
 */
package br.com.calraren.Data.Model;

import ir.mirrajabi.searchdialog.core.Searchable;

public class Natureza implements Searchable
{
   private int NAT_CODIGO;
   private String NAT_CODUSU;
   private int DIV_CODIGO;
   private String NAT_DESCRI;

   public int getNAT_CODIGO()
   {
      return this.NAT_CODIGO;
   }

   public void setNAT_CODIGO(int NAT_CODIGO)
   {
      this.NAT_CODIGO = NAT_CODIGO;
   }

   public String getNAT_CODUSU()
   {
      return this.NAT_CODUSU;
   }

   public void setNAT_CODUSU(String NAT_CODUSU)
   {
      this.NAT_CODUSU = NAT_CODUSU;
   }

   public int getDIV_CODIGO()
   {
      return this.DIV_CODIGO;
   }

   public void setDIV_CODIGO(int DIV_CODIGO)
   {
      this.DIV_CODIGO = DIV_CODIGO;
   }

   public String getNAT_DESCRI()
   {
      return this.NAT_DESCRI;
   }

   public void setNAT_DESCRI(String NAT_DESCRI)
   {
      this.NAT_DESCRI = NAT_DESCRI;
   }

   @Override
   public String toString() {
      return this.NAT_CODUSU + " - " + this.NAT_DESCRI;
   }

   /**
    * Uses the same pair as toString but joins it with " || " instead of " - ", so "N1" and "Desc"
    * give "N1 || Desc" here and "N1 - Desc" there.
    */
   @Override
   public String getTitle() {
      return this.NAT_CODUSU + " || " + this.NAT_DESCRI;
   }
}
