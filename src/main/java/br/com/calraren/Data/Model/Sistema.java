/*
 * Holds an int Codigo, a CodigoUsuario, a Descricao and a CodigoDivisao, all private behind
 * getters and setters, plus a display string.
 */
package br.com.calraren.Data.Model;

public class Sistema
{
   private int Codigo;
   private String CodigoUsuario;
   private String Descricao;
   private int CodigoDivisao;

   public int getCodigo()
   {
      return this.Codigo;
   }

   public void setCodigo(int Codigo)
   {
      this.Codigo = Codigo;
   }

   public String getCodigoUsuario()
   {
      return this.CodigoUsuario;
   }

   public void setCodigoUsuario(String CodigoUsuario)
   {
      this.CodigoUsuario = CodigoUsuario;
   }

   public String getDescricao()
   {
      return this.Descricao;
   }

   public void setDescricao(String Descricao)
   {
      this.Descricao = Descricao;
   }

   public int getCodigoDivisao()
   {
      return this.CodigoDivisao;
   }

   public void setCodigoDivisao(int CodigoDivisao)
   {
      this.CodigoDivisao = CodigoDivisao;
   }

   /**
    * Display text is CodigoUsuario, then " - ", then Descricao, so "10" and "Desc" give "10 -
    * Desc"; unset strings appear as null.
    */
   @Override
   public String toString()
   {
      return this.CodigoUsuario + " - " + this.Descricao;
   }

}
