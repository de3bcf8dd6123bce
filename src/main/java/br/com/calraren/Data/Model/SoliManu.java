/*
 * Holds one OS row as plain fields with getters and setters, and flattens it into a Parcel and
 * back. Each Date field goes through writeDate and readDate as a single long, SIN_PERDA goes
 * through writeValue so a null survives, booleans travel as 1 or 0, and the optional tipoServ is
 * preceded by a 1 or 0 presence flag. Reading is positional, so any new field needs a line at the
 * same place in both the parcel constructor and writeToParcel, or every later field is read from
 * the wrong bytes.
 */
package br.com.calraren.Data.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * Row of table SOLIMANU (a planned OS). Parcelable so a fragment can keep its list across a
 * rotation; the parcel constructor and writeToParcel list every field in the same order.
 */
public class SoliManu implements Parcelable {
    /**
     * Numeric key of the OS, while SOL_CODUSU is the code text that the list search matches
     * against.
     */
    private int SOL_CODIGO;
    private String SOL_CODUSU;
    private String SOL_DESCRI;
    private int DIV_CODIGO;
    private int NAT_CODIGO;
    private int USU_CODIGO;
    private int USU_CODSOL;
    private int SOL_ILP;
    /**
     * The three Date fields may be null, and the parcel keeps that null.
     */
    private Date SOL_DTHRPR;
    private Date SOL_DTHREN;
    private Date SOL_REGENC;
    private int LOC_CODIGO;
    private String LOC_CODUSU;
    private String LOC_DESCRI;
    private int EQU_CODIGO;
    private String EQU_CODUSU;
    private String EQU_DESCRI;
    private int SOL_ANEXO;
    private int TIS_CODIGO;
    private int IMP_CODIGO;
    private int EQP_CODIGO;
    private int SOL_CODRES;
    private int SOL_LEITURA_ENCERRAMENTO;
    private int SOL_LEENONS;
    private String CLASSIFICACAO;
    private String JUSTIFICATIVA_CLASSIFICACAO;
    private int USU_CODIGO_CLASSIFICACAO;
    private String SOL_EMAEXT;
    private String SOL_TELEXT;
    private String SOL_USUEXT;
    private String ATE_DTHRPA;
    private String ATE_DTHRRP;
    /**
     * Boxed so that a missing loss value can stay null, which is why it is parcelled with
     * writeValue instead of writeDouble.
     */
    private Double SIN_PERDA;
    private boolean POSSUI_SS;
    private int TRABALHANDO;
    private int Posisao;
    /**
     * May be null; only its six fields written in writeToParcel travel through the parcel, and any
     * other state of the TipoServ is lost.
     */
    private TipoServ tipoServ;
    /**
     * Parcelled with the rest, so a list restored after a rotation keeps each row's selected flag.
     */
    private boolean isSelected;

    /**
     * Leaves every int at 0, every object at null and every boolean at false until the setters
     * fill them.
     */
    public SoliManu() {
    }

    public int getSOL_CODIGO() {
        return SOL_CODIGO;
    }

    public void setSOL_CODIGO(int valor) {
        this.SOL_CODIGO = valor;
    }

    public String getSOL_CODUSU() {
        return SOL_CODUSU;
    }

    public void setSOL_CODUSU(String valor) {
        this.SOL_CODUSU = valor;
    }

    public String getSOL_DESCRI() {
        return SOL_DESCRI;
    }

    public void setSOL_DESCRI(String valor) {
        this.SOL_DESCRI = valor;
    }

    /**
     * No setter exists, so only the parcel constructor assigns this field; an object built with
     * the no-arg constructor returns 0 here.
     */
    public int getDIV_CODIGO() {
        return DIV_CODIGO;
    }

    public int getNAT_CODIGO() {
        return NAT_CODIGO;
    }

    public void setNAT_CODIGO(int valor) {
        this.NAT_CODIGO = valor;
    }

    public int getUSU_CODIGO() {
        return USU_CODIGO;
    }

    public void setUSU_CODIGO(int valor) {
        this.USU_CODIGO = valor;
    }

    /**
     * No getter exists for USU_CODSOL, so the value can only be carried through the parcel; the
     * same holds for SOL_REGENC, SOL_EMAEXT, SOL_TELEXT and SOL_USUEXT.
     */
    public void setUSU_CODSOL(int valor) {
        this.USU_CODSOL = valor;
    }

    public int getSOL_ILP() {
        return SOL_ILP;
    }

    public void setSOL_ILP(int valor) {
        this.SOL_ILP = valor;
    }

    public Date getSOL_DTHRPR() {
        return SOL_DTHRPR;
    }

    public void setSOL_DTHRPR(Date valor) {
        this.SOL_DTHRPR = valor;
    }

    public Date getSOL_DTHREN() {
        return SOL_DTHREN;
    }

    public void setSOL_DTHREN(Date valor) {
        this.SOL_DTHREN = valor;
    }

    public void setSOL_REGENC(Date valor) {
        this.SOL_REGENC = valor;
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

    public int getSOL_ANEXO() {
        return SOL_ANEXO;
    }

    public void setSOL_ANEXO(int valor) {
        this.SOL_ANEXO = valor;
    }

    public int getTIS_CODIGO() {
        return TIS_CODIGO;
    }

    public void setTIS_CODIGO(int valor) {
        this.TIS_CODIGO = valor;
    }

    public int getIMP_CODIGO() {
        return IMP_CODIGO;
    }

    public void setIMP_CODIGO(int valor) {
        this.IMP_CODIGO = valor;
    }

    public int getEQP_CODIGO() {
        return EQP_CODIGO;
    }

    public void setEQP_CODIGO(int valor) {
        this.EQP_CODIGO = valor;
    }

    public int getSOL_CODRES() {
        return SOL_CODRES;
    }

    public void setSOL_CODRES(int valor) {
        this.SOL_CODRES = valor;
    }

    public int getSOL_LEITURA_ENCERRAMENTO() {
        return SOL_LEITURA_ENCERRAMENTO;
    }

    public void setSOL_LEITURA_ENCERRAMENTO(int valor) {
        this.SOL_LEITURA_ENCERRAMENTO = valor;
    }

    public int getSOL_LEENONS() {
        return SOL_LEENONS;
    }

    public void setSOL_LEENONS(int valor) {
        this.SOL_LEENONS = valor;
    }

    public String getCLASSIFICACAO() {
        return CLASSIFICACAO;
    }

    public void setCLASSIFICACAO(String valor) {
        this.CLASSIFICACAO = valor;
    }

    public String getJUSTIFICATIVA_CLASSIFICACAO() {
        return JUSTIFICATIVA_CLASSIFICACAO;
    }

    public void setJUSTIFICATIVA_CLASSIFICACAO(String valor) {
        this.JUSTIFICATIVA_CLASSIFICACAO = valor;
    }

    public int getUSU_CODIGO_CLASSIFICACAO() {
        return USU_CODIGO_CLASSIFICACAO;
    }

    public void setUSU_CODIGO_CLASSIFICACAO(int valor) {
        this.USU_CODIGO_CLASSIFICACAO = valor;
    }

    public void setSOL_EMAEXT(String valor) {
        this.SOL_EMAEXT = valor;
    }

    public void setSOL_TELEXT(String valor) {
        this.SOL_TELEXT = valor;
    }

    public void setSOL_USUEXT(String valor) {
        this.SOL_USUEXT = valor;
    }

    public String getATE_DTHRPA() {
        return ATE_DTHRPA;
    }

    public void setATE_DTHRPA(String valor) {
        this.ATE_DTHRPA = valor;
    }

    public String getATE_DTHRRP() {
        return ATE_DTHRRP;
    }

    public void setATE_DTHRRP(String valor) {
        this.ATE_DTHRRP = valor;
    }

    public Double getSIN_PERDA() {
        return SIN_PERDA;
    }

    public void setSIN_PERDA(Double valor) {
        this.SIN_PERDA = valor;
    }

    public boolean getPOSSUI_SS() {
        return POSSUI_SS;
    }

    public void setPOSSUI_SS(boolean valor) {
        this.POSSUI_SS = valor;
    }

    public int getTRABALHANDO() {
        return TRABALHANDO;
    }

    public void setTRABALHANDO(int valor) {
        this.TRABALHANDO = valor;
    }

    public int getPosisao() {
        return Posisao;
    }

    public void setPosisao(int valor) {
        this.Posisao = valor;
    }

    public TipoServ getTipoServ() {
        return tipoServ;
    }

    public void setTipoServ(TipoServ valor) {
        this.tipoServ = valor;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Every read takes the next value from the parcel, so these lines follow writeToParcel line
     * for line; swapping two of them shifts every field after them.
     */
    protected SoliManu(Parcel in) {
        SOL_CODIGO = in.readInt();
        SOL_CODUSU = in.readString();
        SOL_DESCRI = in.readString();
        DIV_CODIGO = in.readInt();
        NAT_CODIGO = in.readInt();
        USU_CODIGO = in.readInt();
        USU_CODSOL = in.readInt();
        SOL_ILP = in.readInt();
        // Each date is a single long that readDate turns back into a Date or null.
        SOL_DTHRPR = readDate(in);
        SOL_DTHREN = readDate(in);
        SOL_REGENC = readDate(in);
        LOC_CODIGO = in.readInt();
        LOC_CODUSU = in.readString();
        LOC_DESCRI = in.readString();
        EQU_CODIGO = in.readInt();
        EQU_CODUSU = in.readString();
        EQU_DESCRI = in.readString();
        SOL_ANEXO = in.readInt();
        TIS_CODIGO = in.readInt();
        IMP_CODIGO = in.readInt();
        EQP_CODIGO = in.readInt();
        SOL_CODRES = in.readInt();
        SOL_LEITURA_ENCERRAMENTO = in.readInt();
        SOL_LEENONS = in.readInt();
        CLASSIFICACAO = in.readString();
        JUSTIFICATIVA_CLASSIFICACAO = in.readString();
        USU_CODIGO_CLASSIFICACAO = in.readInt();
        SOL_EMAEXT = in.readString();
        SOL_TELEXT = in.readString();
        SOL_USUEXT = in.readString();
        ATE_DTHRPA = in.readString();
        ATE_DTHRRP = in.readString();
        // readValue gives back null when a null was written, so the cast keeps a missing loss
        // value as null.
        SIN_PERDA = (Double) in.readValue(Double.class.getClassLoader());
        // Any stored value other than 1 reads as false.
        POSSUI_SS = in.readInt() == 1;
        TRABALHANDO = in.readInt();
        Posisao = in.readInt();
        // With a flag of 0 nothing more is read for the type and tipoServ stays null.
        if (in.readInt() == 1) {
            // Java evaluates arguments left to right, so the first argument gets the value written
            // from getTIS_CODIGO and the second the one from getTIS_SISTEM.
            tipoServ = new TipoServ(in.readInt(), in.readInt());
            tipoServ.setTIS_CODUSU(in.readString());
            tipoServ.setTIS_DESCRI(in.readString());
            tipoServ.setTIS_OBRFAL(in.readInt());
            tipoServ.setTIS_OBRCOM(in.readInt());
        }
        // Read last because it is written last.
        isSelected = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the wire format that the parcel constructor reads back.
        dest.writeInt(SOL_CODIGO);
        dest.writeString(SOL_CODUSU);
        dest.writeString(SOL_DESCRI);
        dest.writeInt(DIV_CODIGO);
        dest.writeInt(NAT_CODIGO);
        dest.writeInt(USU_CODIGO);
        dest.writeInt(USU_CODSOL);
        dest.writeInt(SOL_ILP);
        // writeDate stores the epoch milliseconds, or -1 when the date is null.
        writeDate(dest, SOL_DTHRPR);
        writeDate(dest, SOL_DTHREN);
        writeDate(dest, SOL_REGENC);
        dest.writeInt(LOC_CODIGO);
        dest.writeString(LOC_CODUSU);
        dest.writeString(LOC_DESCRI);
        dest.writeInt(EQU_CODIGO);
        dest.writeString(EQU_CODUSU);
        dest.writeString(EQU_DESCRI);
        dest.writeInt(SOL_ANEXO);
        dest.writeInt(TIS_CODIGO);
        dest.writeInt(IMP_CODIGO);
        dest.writeInt(EQP_CODIGO);
        dest.writeInt(SOL_CODRES);
        dest.writeInt(SOL_LEITURA_ENCERRAMENTO);
        dest.writeInt(SOL_LEENONS);
        dest.writeString(CLASSIFICACAO);
        dest.writeString(JUSTIFICATIVA_CLASSIFICACAO);
        dest.writeInt(USU_CODIGO_CLASSIFICACAO);
        dest.writeString(SOL_EMAEXT);
        dest.writeString(SOL_TELEXT);
        dest.writeString(SOL_USUEXT);
        dest.writeString(ATE_DTHRPA);
        dest.writeString(ATE_DTHRRP);
        // Writes a type tag and then the double, or a null tag alone.
        dest.writeValue(SIN_PERDA);
        dest.writeInt(POSSUI_SS ? 1 : 0);
        dest.writeInt(TRABALHANDO);
        dest.writeInt(Posisao);
        // The presence flag is written first so that the reader knows whether six more values
        // follow.
        if (tipoServ == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            dest.writeInt(tipoServ.getTIS_CODIGO());
            dest.writeInt(tipoServ.getTIS_SISTEM());
            dest.writeString(tipoServ.getTIS_CODUSU());
            dest.writeString(tipoServ.getTIS_DESCRI());
            dest.writeInt(tipoServ.getTIS_OBRFAL());
            dest.writeInt(tipoServ.getTIS_OBRCOM());
        }
        dest.writeInt(isSelected ? 1 : 0);
    }

    // A null date is written as -1.
    private static Date readDate(Parcel in) {
        long time = in.readLong();
        // Because -1 stands for null, a Date whose time is exactly -1 ms, just before the 1970
        // epoch, also comes back as null.
        return time == -1 ? null : new Date(time);
    }

    private static void writeDate(Parcel dest, Date date) {
        // getTime gives milliseconds since the epoch, so a date restored here keeps its exact
        // instant.
        dest.writeLong(date == null ? -1 : date.getTime());
    }

    /**
     * Android's Parcelable contract looks up this public static CREATOR field; createFromParcel
     * hands the parcel to the protected constructor, and newArray builds the typed array for a
     * parcelled list.
     */
    public static final Parcelable.Creator<SoliManu> CREATOR = new Parcelable.Creator<SoliManu>() {

        public SoliManu createFromParcel(Parcel in) {
            return new SoliManu(in);
        }

        public SoliManu[] newArray(int size) {
            return new SoliManu[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written into the parcel.
        return 0;
    }

}
