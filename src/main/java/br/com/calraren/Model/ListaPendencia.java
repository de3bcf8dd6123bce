/*
 * Carries one pending entry as flat fields: numeric codes as ints, texts as Strings, plus a list
 * position, a selection flag and an attachment flag. Android rebuilds it from a Parcel through
 * CREATOR, which calls the Parcel constructor, while writeToParcel produces that Parcel. The two
 * sides share no field tags, so they stay correct only while they write and read the same values,
 * of the same types, in the same order. The attachment flag travels only on Android Q or later,
 * and the selection flag never travels.
 */
package br.com.calraren.Model;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

public class ListaPendencia implements Parcelable {

/**
 * Until a setter or the Parcel constructor runs, int fields are 0 and String fields are null;
 * writeString and readString carry a null String through as null.
 */
private int DSB_CODIGO;
private int SOM_CODIGO;
private int SOM_CODUSU;
private int WAC_CODIGO;
private String DSB_COR;
private int NAT_CODIGO;
private int PRI_CODIGO;
private int ELM_CODIGO;
private int WFL_CODIGO;
private String WFL_CODUSU;
private int LOC_CODIGO;
private String LOC_CODUSU;
private String LOC_DESCRI;
private int EQU_CODIGO;
private String EQU_CODUSU;
private String EQU_DESCRI;
private int SER_CODIGO;
private int TSO_CODIGO;
private String TSO_CODUSU;
private String TSO_DESCRI;
private String SOM_DESCRI;
private String USU_CODUSU_SOL;
private String USU_NOME_SOL;
private String SIT_DESCRI;
private String SOM_DTHRCA;

public int getDSB_CODIGO() {
return DSB_CODIGO;
}

public void setDSB_CODIGO(int DSB_CODIGO) {
this.DSB_CODIGO = DSB_CODIGO;
}

public int getSOM_CODIGO() {
return SOM_CODIGO;
}

public void setSOM_CODIGO(int SOM_CODIGO) {
this.SOM_CODIGO = SOM_CODIGO;
}

public int getSOM_CODUSU() {
return SOM_CODUSU;
}

public void setSOM_CODUSU(int SOM_CODUSU) {
this.SOM_CODUSU = SOM_CODUSU;
}

public int getWAC_CODIGO() {
return WAC_CODIGO;
}

public void setWAC_CODIGO(int WAC_CODIGO) {
this.WAC_CODIGO = WAC_CODIGO;
}

public String getDSB_COR() {
return DSB_COR;
}

public void setDSB_COR(String DSB_COR) {
this.DSB_COR = DSB_COR;
}

public int getELM_CODIGO() {
return ELM_CODIGO;
}

public void setELM_CODIGO(int ELM_CODIGO) {
this.ELM_CODIGO = ELM_CODIGO;
}

public int getWFL_CODIGO() {
return WFL_CODIGO;
}

public void setWFL_CODIGO(int WFL_CODIGO) {
this.WFL_CODIGO = WFL_CODIGO;
}

public String getWFL_CODUSU() {
return WFL_CODUSU;
}

public void setWFL_CODUSU(String WFL_CODUSU) {
this.WFL_CODUSU = WFL_CODUSU;
}

public String getLOC_DESCRI() {
return LOC_DESCRI;
}

public void setLOC_DESCRI(String LOC_DESCRI) {
this.LOC_DESCRI = LOC_DESCRI;
}

public String getTSO_DESCRI() {
return TSO_DESCRI;
}

public void setTSO_DESCRI(String TSO_DESCRI) {
this.TSO_DESCRI = TSO_DESCRI;
}

public String getSOM_DESCRI() {
return SOM_DESCRI;
}

public void setSOM_DESCRI(String SOM_DESCRI) {
this.SOM_DESCRI = SOM_DESCRI;
}

public String getUSU_CODUSU_SOL() {
return USU_CODUSU_SOL;
}

public void setUSU_CODUSU_SOL(String USU_CODUSU_SOL) {
this.USU_CODUSU_SOL = USU_CODUSU_SOL;
}

public String getUSU_NOME_SOL() {
return USU_NOME_SOL;
}

public void setUSU_NOME_SOL(String USU_NOME_SOL) {
this.USU_NOME_SOL = USU_NOME_SOL;
}

public String getSIT_DESCRI() {
return SIT_DESCRI;
}

public void setSIT_DESCRI(String SIT_DESCRI) {
this.SIT_DESCRI = SIT_DESCRI;
}

public int getLOC_CODIGO() {
return LOC_CODIGO;
}

public void setLOC_CODIGO(int LOC_CODIGO) {
this.LOC_CODIGO = LOC_CODIGO;
}

public String getLOC_CODUSU() {
return LOC_CODUSU;
}

public void setLOC_CODUSU(String LOC_CODUSU) {
this.LOC_CODUSU = LOC_CODUSU;
}

public int getEQU_CODIGO() {
return EQU_CODIGO;
}

public void setEQU_CODIGO(int EQU_CODIGO) {
this.EQU_CODIGO = EQU_CODIGO;
}

public String getEQU_CODUSU() {
return EQU_CODUSU;
}

public void setEQU_CODUSU(String EQU_CODUSU) {
this.EQU_CODUSU = EQU_CODUSU;
}

public String getEQU_DESCRI() {
return EQU_DESCRI;
}

public void setEQU_DESCRI(String EQU_DESCRI) {
this.EQU_DESCRI = EQU_DESCRI;
}

public String getSOM_DTHRCA() {
return SOM_DTHRCA;
}

public void setSOM_DTHRCA(String SOM_DTHRCA) {
this.SOM_DTHRCA = SOM_DTHRCA;
}

public int getNAT_CODIGO() {
return NAT_CODIGO;
}

public void setNAT_CODIGO(int NAT_CODIGO) {
this.NAT_CODIGO = NAT_CODIGO;
}

public int getPRI_CODIGO() {
return PRI_CODIGO;
}

public void setPRI_CODIGO(int PRI_CODIGO) {
this.PRI_CODIGO = PRI_CODIGO;
}

public int getUSU_CODIGO_SOL() {
return USU_CODIGO_SOL;
}

public void setUSU_CODIGO_SOL(int USU_CODIGO_SOL) {
this.USU_CODIGO_SOL = USU_CODIGO_SOL;
}

public int getSER_CODIGO() {
return SER_CODIGO;
}

public void setSER_CODIGO(int SER_CODIGO) {
this.SER_CODIGO = SER_CODIGO;
}

public int getTSO_CODIGO() {
return TSO_CODIGO;
}

public void setTSO_CODIGO(int TSO_CODIGO) {
this.TSO_CODIGO = TSO_CODIGO;
}

public String getTSO_CODUSU() {
return TSO_CODUSU;
}

public void setTSO_CODUSU(String TSO_CODUSU) {
this.TSO_CODUSU = TSO_CODUSU;
}

/**
 * Posisao is stored as given, with no range check, and crosses the Parcel as an int.
 */
public int getPosisao() {
return Posisao;
}

public void setPosisao(int posisao) {
Posisao = posisao;
}

/**
 * isSelected is not written by writeToParcel, so an instance rebuilt from a Parcel always starts
 * with it false.
 */
public boolean isSelected() {
return isSelected;
}

public void setSelected(boolean selected) {
isSelected = selected;
}

public boolean getTemAnexo() {
return Tem_Anexo;
}

public void setTemAnexo(boolean temAnexo) {
Tem_Anexo = temAnexo;
}

/**
 * These four fields sit below the accessors but are ordinary state; USU_CODIGO_SOL and Posisao are
 * the last two ints written to and read from the Parcel.
 */
private int USU_CODIGO_SOL;
private int Posisao;
private boolean isSelected;
private boolean Tem_Anexo;


/**
 * Leaves every field at its default so callers can fill it through setters.
 */
public ListaPendencia() {
}

/**
 * Reads in exactly the order writeToParcel writes: for example DSB_CODIGO, SOM_CODIGO, SOM_CODUSU
 * and WAC_CODIGO as four ints, then DSB_COR as a String. Swapping two lines on one side only would
 * shift later values into the wrong fields or read a String where an int was written.
 */
public ListaPendencia(Parcel parcel) {
setDSB_CODIGO(parcel.readInt());
setSOM_CODIGO(parcel.readInt());
setSOM_CODUSU(parcel.readInt());
setWAC_CODIGO(parcel.readInt());
setDSB_COR(parcel.readString());
setNAT_CODIGO(parcel.readInt());
setPRI_CODIGO(parcel.readInt());
setELM_CODIGO(parcel.readInt());
setWFL_CODIGO(parcel.readInt());
setWFL_CODUSU(parcel.readString());
setLOC_CODIGO(parcel.readInt());
setLOC_CODUSU(parcel.readString());
setLOC_DESCRI(parcel.readString());
setEQU_CODIGO(parcel.readInt());
setEQU_CODUSU(parcel.readString());
setEQU_DESCRI(parcel.readString());
setSER_CODIGO(parcel.readInt());
setTSO_CODIGO(parcel.readInt());
setTSO_CODUSU(parcel.readString());
setTSO_DESCRI(parcel.readString());
setSOM_DESCRI(parcel.readString());
setUSU_CODUSU_SOL(parcel.readString());
setUSU_NOME_SOL(parcel.readString());
setSIT_DESCRI(parcel.readString());
setSOM_DTHRCA(parcel.readString());
setUSU_CODIGO_SOL(parcel.readInt());
setPosisao(parcel.readInt());
// Parcel.readBoolean exists only from API 29 (Q); on older devices the flag is not read and stays
// false, matching writeToParcel, which skips it under the same check.
if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
setTemAnexo(parcel.readBoolean());
}

}

/**
 * Android looks up this static CREATOR field to unparcel the class; createFromParcel hands the
 * Parcel to the Parcel constructor.
 */
public static final Creator<ListaPendencia> CREATOR = new Creator<ListaPendencia>() {
@Override
public ListaPendencia createFromParcel(Parcel in) {
return new ListaPendencia(in);
}

@Override
public ListaPendencia[] newArray(int size) {
// Returns an array of the requested size whose slots are all null.
return new ListaPendencia[size];
}
};

@Override
public int describeContents() {
// Returning 0 declares that the Parcel holds no file descriptors.
return 0;
}

/**
 * Writes every field except isSelected, in the same order the Parcel constructor reads them; the
 * flags argument i is not used.
 */
@Override
public void writeToParcel(Parcel parcel, int i) {

parcel.writeInt(getDSB_CODIGO());
parcel.writeInt(getSOM_CODIGO());
parcel.writeInt(getSOM_CODUSU());
parcel.writeInt(getWAC_CODIGO());
parcel.writeString(getDSB_COR());
parcel.writeInt(getNAT_CODIGO());
parcel.writeInt(getPRI_CODIGO());
parcel.writeInt(getELM_CODIGO());
parcel.writeInt(getWFL_CODIGO());
parcel.writeString(getWFL_CODUSU());
parcel.writeInt(getLOC_CODIGO());
parcel.writeString(getLOC_CODUSU());
parcel.writeString(getLOC_DESCRI());
parcel.writeInt(getEQU_CODIGO());
parcel.writeString(getEQU_CODUSU());
parcel.writeString(getEQU_DESCRI());
parcel.writeInt(getSER_CODIGO());
parcel.writeInt(getTSO_CODIGO());
parcel.writeString(getTSO_CODUSU());
parcel.writeString(getTSO_DESCRI());
parcel.writeString(getSOM_DESCRI());
parcel.writeString(getUSU_CODUSU_SOL());
parcel.writeString(getUSU_NOME_SOL());
parcel.writeString(getSIT_DESCRI());
parcel.writeString(getSOM_DTHRCA());
parcel.writeInt(getUSU_CODIGO_SOL());
parcel.writeInt(getPosisao());
// writeBoolean also needs API 29; this check and the one in the Parcel constructor read the same
// SDK level on a given device, so the flag is written and read together or not at all.
if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
parcel.writeBoolean(getTemAnexo());
}
}

}
