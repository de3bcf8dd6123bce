/*
 * Carries one record of SOL, LOC, EQU, TSO, TIS, IMP and EQP data plus selection state, and
 * implements Android's Parcelable so instances can be written to a Parcel and rebuilt from one.
 * The Parcel constructor and writeToParcel form a matched pair: writeToParcel emits a fixed
 * sequence of 22 ints and strings, and the constructor reads them back in the same order through
 * the setters. Only those 22 fields survive the round trip; every other field comes back at its
 * default. CREATOR is the hook Android uses to rebuild instances.
 */
package br.com.calraren.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class ListaCorretiva implements Parcelable {
    private int SOL_CODIGO;
    private String SOL_DESCRI;
    private int USU_CODIGO;
    private String SOL_DTHRCA;
    private int DIV_CODIGO;
    private int LOC_CODIGO;
    private String LOC_CODUSU;
    private String LOC_DESCRI;
    private int EQU_CODIGO;
    private String EQU_CODUSU;
    private String EQU_DESCRI;


    /**
     * ATE_DTHRPA, ATE_DTHRRP and SIN_PERDA, like SOL_CODRES and the EQP fields, have accessors but
     * are absent from writeToParcel, so they do not survive a parcel round trip.
     */
    private String ATE_DTHRPA;
    private String ATE_DTHRRP;
    /**
     * Boxed Double, so it can be null, unlike the primitive fields, which default to 0.
     */
    private Double SIN_PERDA;




    private int TSO_CODIGO;
    private String TSO_CODUSU;
    private int TIS_CODIGO;
    private String TIS_CODUSU;
    private int NAT_CODIGO;
    private int IMP_CODIGO;
    private String IMP_CODUSU;
    private int SOL_CODRES;

    private int EQP_CODIGO;
    private String EQP_CODUSU;
    private String EQP_DESCRI;

    /**
     * Not written to the parcel, so a rebuilt copy is always unselected.
     */
    private boolean isSelected;

    private String SOL_DTHREN;
    /**
     * Posisao and TRABALHANDO are plain ints with no range checks, and both are parcelled.
     */
    private int Posisao;
    private int TRABALHANDO;
    private int AXOS_CODIGO;

    /**
     * Leaves every String and the Double null, every int 0 and isSelected false; callers fill the
     * object through the setters.
     */
    public ListaCorretiva() {
    }

    public int getSOL_CODIGO() {
        return SOL_CODIGO;
    }

    public void setSOL_CODIGO(int valor) {
        this.SOL_CODIGO = valor;
    }

    public String getSOL_DESCRI() {
        return SOL_DESCRI;
    }

    public void setSOL_DESCRI(String valor) {
        this.SOL_DESCRI = valor;
    }

    public int getUSU_CODIGO() {
        return USU_CODIGO;
    }

    public void setUSU_CODIGO(int valor) {
        this.USU_CODIGO = valor;
    }

    public String getSOL_DTHRCA() {
        return SOL_DTHRCA;
    }

    public void setSOL_DTHRCA(String valor) {
        this.SOL_DTHRCA = valor;
    }

    public int getDIV_CODIGO() {
        return DIV_CODIGO;
    }

    public void setDIV_CODIGO(int valor) {
        this.DIV_CODIGO = valor;
    }

    public int getLOC_CODIGO() {
        return LOC_CODIGO;
    }

    public void setLOC_CODIGO(int valor) {
        this.LOC_CODIGO = valor;
    }

    public String getLOC_CODUSU() {
        return LOC_CODUSU;
    }

    public void setLOC_CODUSU(String valor) {
        this.LOC_CODUSU = valor;
    }

    public String getLOC_DESCRI() {
        return LOC_DESCRI;
    }

    public void setLOC_DESCRI(String valor) {
        this.LOC_DESCRI = valor;
    }

    public int getEQU_CODIGO() {
        return EQU_CODIGO;
    }

    public void setEQU_CODIGO(int valor) {
        this.EQU_CODIGO = valor;
    }

    public String getEQU_CODUSU() {
        return EQU_CODUSU;
    }

    public void setEQU_CODUSU(String valor) {
        this.EQU_CODUSU = valor;
    }

    public String getEQU_DESCRI() {
        return EQU_DESCRI;
    }

    public void setEQU_DESCRI(String valor) {
        this.EQU_DESCRI = valor;
    }

    public int getTIS_CODIGO() {
        return TIS_CODIGO;
    }

    public void setTIS_CODIGO(int valor) {
        this.TIS_CODIGO = valor;
    }

    public String getTIS_CODUSU() {
        return TIS_CODUSU;
    }

    public void setTSO_CODIGO(int valor) {
        this.TSO_CODIGO = valor;
    }

    public int getTSO_CODIGO() {
        return TSO_CODIGO;
    }

    public String getTSO_CODUSU() {
        return TSO_CODUSU;
    }

    public void setTSO_CODUSU(String valor) {
        this.TSO_CODUSU = valor;
    }

    public int getNAT_CODIGO() {
        return NAT_CODIGO;
    }

    public void setNAT_CODIGO(int valor) {
        this.NAT_CODIGO = valor;
    }

    public void setTIS_CODUSU(String valor) {
        this.TIS_CODUSU = valor;
    }

    public int getIMP_CODIGO() {
        return IMP_CODIGO;
    }

    public void setIMP_CODIGO(int valor) {
        this.IMP_CODIGO = valor;
    }

    public String getIMP_CODUSU() {
        return IMP_CODUSU;
    }

    public void setIMP_CODUSU(String valor) {
        this.IMP_CODUSU = valor;
    }

    public String getEQP_DESCRI() {
        return EQP_DESCRI;
    }

    public void setEQP_DESCRI(String valor) {
        this.EQP_DESCRI = valor;
    }

    public int getEQP_CODIGO() {
        return EQP_CODIGO;
    }

    public void setEQP_CODIGO(int valor) {
        this.EQP_CODIGO = valor;
    }

    public String getEQP_CODUSU() {
        return EQP_CODUSU;
    }

    public void setEQP_CODUSU(String valor) {
        this.EQP_CODUSU = valor;
    }

    public String getSOL_DTHREN() {
        return SOL_DTHREN;
    }

    public void setSOL_DTHREN(String valor) {
        this.SOL_DTHREN = valor;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getPosisao() {
        return Posisao;
    }

    public void setPosisao(int valor) {
        this.Posisao = valor;
    }

    public int getTRABALHANDO() {
        return TRABALHANDO;
    }

    public void setTRABALHANDO(int valor) {
        this.TRABALHANDO = valor;
    }

    public int getAXOS_CODIGO() {
        return AXOS_CODIGO;
    }

    public void setAXOS_CODIGO(int axos_codigo) {
        this.AXOS_CODIGO = axos_codigo;
    }

    public int getSOL_CODRES() {
        return SOL_CODRES;
    }

    public String getATE_DTHRPA() {
        return ATE_DTHRPA;
    }

    public void setATE_DTHRPA(String ATE_DTHRPA) {
        this.ATE_DTHRPA = ATE_DTHRPA;
    }

    public String getATE_DTHRRP() {
        return ATE_DTHRRP;
    }

    public void setATE_DTHRRP(String ATE_DTHRRP) {
        this.ATE_DTHRRP = ATE_DTHRRP;
    }

    /**
     * Returns null when the value was never set, so unboxing the result into a double would throw
     * a NullPointerException.
     */
    public Double getSIN_PERDA() {
        return SIN_PERDA;
    }

    public void setSIN_PERDA(Double SIN_PERDA) {
        this.SIN_PERDA = SIN_PERDA;
    }

    public void setSOL_CODRES(int valor) {
        this.SOL_CODRES = valor;
    }

    /**
     * Reads values strictly in the order writeToParcel wrote them. A Parcel carries no field
     * names, so any reordering, insertion or removal here must be mirrored there, or later values
     * are read from the wrong slots. For example, SOL_CODIGO is the first int and SOL_DESCRI the
     * first string, so swapping these two reads would misread the stream.
     */
    public ListaCorretiva(Parcel in) {
        setSOL_CODIGO(in.readInt());
        setSOL_DESCRI(in.readString());
        setUSU_CODIGO(in.readInt());
        setSOL_DTHRCA(in.readString());
        setDIV_CODIGO(in.readInt());
        setLOC_CODIGO(in.readInt());
        setLOC_CODUSU(in.readString());
        setLOC_DESCRI(in.readString());
        setEQU_CODIGO(in.readInt());
        setEQU_CODUSU(in.readString());
        setEQU_DESCRI(in.readString());
        setTSO_CODIGO(in.readInt());
        setTSO_CODUSU(in.readString());
        setTIS_CODIGO(in.readInt());
        setTIS_CODUSU(in.readString());
        setNAT_CODIGO(in.readInt());
        setIMP_CODIGO(in.readInt());
        setIMP_CODUSU(in.readString());
        // SOL_DTHREN comes before the three trailing ints Posisao, TRABALHANDO and AXOS_CODIGO,
        // matching the write side.
        setSOL_DTHREN(in.readString());
        setPosisao(in.readInt());
        setTRABALHANDO(in.readInt());
        setAXOS_CODIGO(in.readInt());

    }

    /**
     * Writes the 22 parcelled fields as ints and strings in a fixed order. Parcel.writeString
     * accepts null, so unset String fields come back as null on read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(getSOL_CODIGO());
        dest.writeString(getSOL_DESCRI());
        dest.writeInt(getUSU_CODIGO());
        dest.writeString(getSOL_DTHRCA());
        dest.writeInt(getDIV_CODIGO());
        dest.writeInt(getLOC_CODIGO());
        dest.writeString(getLOC_CODUSU());
        dest.writeString(getLOC_DESCRI());
        dest.writeInt(getEQU_CODIGO());
        dest.writeString(getEQU_CODUSU());
        dest.writeString(getEQU_DESCRI());
        dest.writeInt(getTSO_CODIGO());
        dest.writeString(getTSO_CODUSU());
        dest.writeInt(getTIS_CODIGO());
        dest.writeString(getTIS_CODUSU());
        dest.writeInt(getNAT_CODIGO());
        dest.writeInt(getIMP_CODIGO());
        dest.writeString(getIMP_CODUSU());
        dest.writeString(getSOL_DTHREN());
        dest.writeInt(getPosisao());
        dest.writeInt(getTRABALHANDO());
        dest.writeInt(getAXOS_CODIGO());


    }

    /**
     * Required static CREATOR that Android uses to rebuild instances. createFromParcel delegates
     * to the Parcel constructor, and newArray returns an array of nulls of the given size.
     */
    public static final Parcelable.Creator<ListaCorretiva> CREATOR = new Parcelable.Creator<ListaCorretiva>() {

        public ListaCorretiva createFromParcel(Parcel in) {
            return new ListaCorretiva(in);
        }

        public ListaCorretiva[] newArray(int size) {
            return new ListaCorretiva[size];
        }
    };

    /**
     * Returns 0 because no file descriptors or other special objects are written to the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

}
