/*
 * Carries one flattened row whose fields are named by prefixes such as PNT, EQU, LOC, SPA, PNA,
 * VAR and MAT, each behind a plain getter and setter. The selected flag is the only field without
 * such a prefix and lets a caller mark the row. The class declares no constructor, checks or
 * toString, so a caller fills in the fields it needs and the rest keep their defaults of 0, null
 * or false.
 */
package br.com.calraren.Data.Model;

public class SolProati
{
   /**
    * IQL_CODIGO stays 0 until set, like every int field here.
    */
   private int IQL_CODIGO;
   /**
    * Code and description strings for PNT, EQU and LOC come in pairs; the matching int keys
    * LOC_CODIGO, EQU_CODIGO and PNT_CODIGO are declared separately, and this class does not keep
    * them in step with these strings.
    */
   private String PNT_CODUSU;
   private String PNT_DESCRI;
   private String EQU_CODUSU;
   private String EQU_DESCRI;
   private String LOC_CODUSU;
   private String LOC_DESCRI;
   private int LOC_CODIGO;
   private int PSS_CODIGO;
   private int SOL_CODIGO;
   private int SPA_CODIGO;
   /**
    * Unlike the other CODUSU fields, SPA_CODUSU is an int, so it defaults to 0 rather than null
    * and cannot hold letters.
    */
   private int SPA_CODUSU;
   /**
    * SPA_VALOR and the three PNA quantities are boxed Doubles: they start null, and unboxing one
    * before it is set throws a NullPointerException.
    */
   private Double SPA_VALOR;
   private String SPA_DESCRI;
   private String SPA_TEXTO;
   private String SIT_COMENT;
   /**
    * SPA_ANEXO and SPA_CARTA are stored as int rather than boolean, and this class puts no limit
    * on their range.
    */
   private int SPA_ANEXO;
   private int SPA_CARTA;
   private int VAR_CODIGO;
   private int PNA_EQPAR;
   private Double PNA_QTMINI;
   private Double PNA_QTMAXI;
   private Double PNA_QTREFE;
   private String PNA_UNIDAD;
   private int PNA_CODIGO;

   /**
    * AMT_QUANTI is an int, so unlike the Double PNA values it cannot carry a fractional quantity.
    */
   private int AMT_QUANTI;
   private String UNI_SIGLA;
   private String MAT_DESCRI;

   private String VAR_CODUSU;
   private String VAR_DESCRI;
   /**
    * VAR_TIPO is a plain int code; this class does not check its value.
    */
   private int VAR_TIPO;
   private String VAR_UNIDAD;

   private int EQU_CODIGO;
   private int PNT_CODIGO;

   /**
    * Marks the row. It defaults to false, is the only boolean field, and is read through
    * isSelected rather than a get method.
    */
   private boolean selected;


   public int getIQL_CODIGO()
   {
      return this.IQL_CODIGO;
   }
   /**
    * Setters here copy the argument straight into the field with no checks, so the last call wins,
    * and duplicates or negatives are kept as given.
    */
   public void setIQL_CODIGO(int IQL_CODIGO)
   {
      this.IQL_CODIGO = IQL_CODIGO;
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
   public String getLOC_DESCRI()
   {
      return this.LOC_DESCRI;
   }
   public void setLOC_DESCRI(String LOC_DESCRI)
   {
      this.LOC_DESCRI = LOC_DESCRI;
   }
   public String getLOC_CODUSU()
   {
      return this.LOC_CODUSU;
   }
   public void setLOC_CODUSU(String LOC_CODUSU)
   {
      this.LOC_CODUSU = LOC_CODUSU;
   }
   public String getEQU_CODUSU()
   {
      return this.EQU_CODUSU;
   }
   public void setEQU_CODUSU(String EQU_CODUSU)
   {
      this.EQU_CODUSU = EQU_CODUSU;
   }
   public String getEQU_DESCRI()
   {
      return this.EQU_DESCRI;
   }
   public void setEQU_DESCRI(String EQU_DESCRI)
   {
      this.EQU_DESCRI = EQU_DESCRI;
   }
   public int getPSS_CODIGO()
   {
      return this.PSS_CODIGO;
   }
   public void setPSS_CODIGO(int PSS_CODIGO)
   {
      this.PSS_CODIGO = PSS_CODIGO;
   }
   public int getSOL_CODIGO()
   {
      return this.SOL_CODIGO;
   }
   public void setSOL_CODIGO(int SOL_CODIGO)
   {
      this.SOL_CODIGO = SOL_CODIGO;
   }
   public int getSPA_CODIGO()
   {
      return this.SPA_CODIGO;
   }
   public void setSPA_CODIGO(int SPA_CODIGO)
   {
      this.SPA_CODIGO = SPA_CODIGO;
   }

   /**
    * Returns the int SPA_CODUSU; callers that expect a String code, as the other CODUSU getters
    * return, must convert it.
    */
   public int getSPA_CODUSU()
   {
      return this.SPA_CODUSU;
   }

   public void setSPA_CODUSU(int SPA_CODUSU)
   {
      this.SPA_CODUSU = SPA_CODUSU;
   }

   public String getSPA_DESCRI()
   {
      return this.SPA_DESCRI;
   }
   public void setSPA_DESCRI(String SPA_DESCRI)
   {
      this.SPA_DESCRI = SPA_DESCRI;
   }
   public int getLOC_CODIGO()
   {
      return this.LOC_CODIGO;
   }
   public void setLOC_CODIGO(int LOC_CODIGO)
   {
      this.LOC_CODIGO = LOC_CODIGO;
   }
   public int getEQU_CODIGO()
   {
      return this.EQU_CODIGO;
   }
   public void setEQU_CODIGO(int EQU_CODIGO)
   {
      this.EQU_CODIGO = EQU_CODIGO;
   }
   public int getPNT_CODIGO()
   {
      return this.PNT_CODIGO;
   }
   public void setPNT_CODIGO(int PNT_CODIGO)
   {
      this.PNT_CODIGO = PNT_CODIGO;
   }
   public String getSPA_TEXTO()
   {
      return this.SPA_TEXTO;
   }
   public void setSPA_TEXTO(String SPA_TEXTO)
   {
      this.SPA_TEXTO = SPA_TEXTO;
   }
   public int getSPA_ANEXO()
   {
      return this.SPA_ANEXO;
   }
   public void setSPA_ANEXO(int SPA_ANEXO)
   {
      this.SPA_ANEXO = SPA_ANEXO;
   }
   public int getSPA_CARTA()
   {
      return this.SPA_CARTA;
   }
   public void setSPA_CARTA(int SPA_CARTA)
   {
      this.SPA_CARTA = SPA_CARTA;
   }

   public int getVAR_CODIGO()
   {
      return this.VAR_CODIGO;
   }

   public void setVAR_CODIGO(int VAR_CODIGO)
   {
      this.VAR_CODIGO = VAR_CODIGO;
   }

   public int getPNA_EQPAR()
   {
      return this.PNA_EQPAR;
   }

   public void setPNA_EQPAR(int PNA_EQPAR)
   {
      this.PNA_EQPAR = PNA_EQPAR;
   }

   /**
    * May return null when PNA_QTMINI was never set, and assigning that result to a double then
    * throws.
    */
   public Double getPNA_QTMINI()
   {
      return this.PNA_QTMINI;
   }

   public void setPNA_QTMINI(Double PNA_QTMINI)
   {
      this.PNA_QTMINI = PNA_QTMINI;
   }

   public Double getPNA_QTMAXI()
   {
      return this.PNA_QTMAXI;
   }

   public void setPNA_QTMAXI(Double PNA_QTMAXI)
   {
      this.PNA_QTMAXI = PNA_QTMAXI;
   }

   public Double getPNA_QTREFE()
   {
      return this.PNA_QTREFE;
   }

   public void setPNA_QTREFE(Double PNA_QTREFE)
   {
      this.PNA_QTREFE = PNA_QTREFE;
   }

   public String getPNA_UNIDAD()
   {
      return this.PNA_UNIDAD;
   }

   public void setPNA_UNIDAD(String PNA_UNIDAD)
   {
      this.PNA_UNIDAD = PNA_UNIDAD;
   }

   public int getAMT_QUANTI()
   {
      return this.AMT_QUANTI;
   }

   public void setAMT_QUANTI(int AMT_QUANTI)
   {
      this.AMT_QUANTI = AMT_QUANTI;
   }

   public String getUNI_SIGLA()
   {
      return this.UNI_SIGLA;
   }

   public void setUNI_SIGLA(String UNI_SIGLA)
   {
      this.UNI_SIGLA = UNI_SIGLA;
   }

   public String getMAT_DESCRI()
   {
      return this.MAT_DESCRI;
   }

   public void setMAT_DESCRI(String MAT_DESCRI)
   {
      this.MAT_DESCRI = MAT_DESCRI;
   }

   public String getVAR_CODUSU()
   {
      return this.VAR_CODUSU;
   }

   public void setVAR_CODUSU(String VAR_CODUSU)
   {
      this.VAR_CODUSU = VAR_CODUSU;
   }

   public String getVAR_DESCRI()
   {
      return this.VAR_DESCRI;
   }

   public void setVAR_DESCRI(String VAR_DESCRI)
   {
      this.VAR_DESCRI = VAR_DESCRI;
   }

   public int getVAR_TIPO()
   {
      return this.VAR_TIPO;
   }

   public void setVAR_TIPO(int VAR_TIPO)
   {
      this.VAR_TIPO = VAR_TIPO;
   }

   public String getVAR_UNIDAD()
   {
      return this.VAR_UNIDAD;
   }

   public void setVAR_UNIDAD(String VAR_UNIDAD)
   {
      this.VAR_UNIDAD = VAR_UNIDAD;
   }

   public boolean isSelected()
   {
      return selected;
   }

   public void setSelected(boolean selected)
   {
      this.selected = selected;
   }

   /**
    * Returns null until setSPA_VALOR is called with a value, so check the result before doing
    * arithmetic with it.
    */
   public Double getSPA_VALOR()
   {
      return this.SPA_VALOR;
   }

   public void setSPA_VALOR(Double SPA_VALOR)
   {
      this.SPA_VALOR = SPA_VALOR;
   }

   public int getPNA_CODIGO()
   {
      return this.PNA_CODIGO;
   }

   public void setPNA_CODIGO(int PNA_CODIGO)
   {
      this.PNA_CODIGO = PNA_CODIGO;
   }

   public String getSIT_COMENT()
   {
      return this.SIT_COMENT;
   }

   /**
    * Stores the comment as given, accepting null and empty strings unchanged.
    */
   public void setSIT_COMENT(String SIT_COMENT)
   {
      this.SIT_COMENT = SIT_COMENT;
   }
}
