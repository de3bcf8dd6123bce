/*
 * Stores and reads corrective maintenance orders in the local SQLite table SOLIMANU_CORRETIVA,
 * joining lookup tables to build list and detail models for the screens. Every public method calls
 * open() to take the writable database from the shared DBHelper, runs one query or write, then
 * calls close(), so no connection is held between calls. New rows get SOL_DTHREN set to the
 * placeholder "0000-00-00 00:00:00", which the read methods turn into an empty end date and
 * encerrarOS later overwrites. Later writes fill in comments, stop and return times, loss,
 * classification and the reading flag on the same row, keyed by SOL_CODIGO.
 */
package br.com.calraren.Data.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import br.com.calraren.Activity.Util;
import br.com.calraren.Data.DBHelper;
import br.com.calraren.Data.Model.Justificativa;
import br.com.calraren.Data.Model.Nomenclatura;
import br.com.calraren.Data.Model.SoliManu;
import br.com.calraren.Data.Model.SoliManuCorretiva;
import br.com.calraren.Model.ListaCorretiva;
import br.com.calraren.Model.ListaCorretivaJson;
import br.com.calraren.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SoliManuCorretivaDAO {
    /**
     * Shared helper returned by DBHelper.getInstance; every method reaches the database through
     * it.
     */
    private DBHelper dbHelper;
    /**
     * Set by open() and used by every query and write that follows; a method must call open()
     * before touching it.
     */
    private SQLiteDatabase database;
    /**
     * Context passed to the constructor; definirClassificacao uses it to load the localized
     * classification labels from string resources.
     */
    private Context context;

    /**
     * Refreshes the database field from the helper; each method calls this first, so callers never
     * need to open the DAO themselves.
     */
    public void open() throws SQLException {
        database = dbHelper.getAppWritableDatabase();
    }

    /**
     * Closes the whole shared helper rather than only this DAO's handle, so the next method must
     * call open() again before it uses the database.
     */
    public void close() {
        dbHelper.close();
    }

    /**
     * Keeps the singleton helper and the context; no database is opened until a method calls
     * open().
     */
    public SoliManuCorretivaDAO(Context ctx) {
        this.dbHelper = DBHelper.getInstance(ctx);
        this.context = ctx;
    }

    /**
     * Deletes every row whose SOL_CODIGO is greater than zero; a row with a zero or negative code
     * is kept.
     */
    public void clearTable() {
        open();
        this.database.delete("SOLIMANU_CORRETIVA", "SOL_CODIGO > 0 ", null);
        close();
    }

    /**
     * Removes the single order with this code; a code that matches nothing deletes nothing and
     * raises no error.
     */
    public void deleteRow(int SOL_CODIGO) {

        open();
        this.database.delete("SOLIMANU_CORRETIVA", "SOL_CODIGO = " + SOL_CODIGO, null);
        close();
    }

    /**
     * Inserts a new order built from the model and returns the new row id from
     * SQLiteDatabase.insert, or -1 when the insert fails. SOL_CODIGO is not written, so its value
     * comes from the table itself. SOL_DTHRPR must be a non-null Date, because it is formatted
     * through convertDateToString.
     */
    public long insertRow(SoliManuCorretiva soli) {

        ContentValues values = new ContentValues();
        values.put("SOL_DESCRI", soli.getSOL_DESCRI());
        values.put("DIV_CODIGO", soli.getDIV_CODIGO());
        values.put("USU_CODIGO", soli.getUSU_CODIGO());
        values.put("SOL_DTHRPR", convertDateToString(soli.getSOL_DTHRPR()));
        // Placeholder end date marking an order that is still open; getAllCorretiva,
        // getAllCorretivaId and findOsCompleta compare against this exact text to show an empty
        // end date, and verificaOSEncerrada looks for its "0000".
        values.put("SOL_DTHREN", "0000-00-00 00:00:00");
        values.put("LOC_CODIGO", soli.getLOC_CODIGO());
        values.put("EQU_CODIGO", soli.getEQU_CODIGO());
        values.put("TIS_CODIGO", soli.getTIS_CODIGO());
        values.put("TSO_CODIGO", soli.getTSO_CODIGO());
        values.put("NAT_CODIGO", soli.getNAT_CODIGO());
        values.put("IMP_CODIGO", soli.getIMP_CODIGO());
        values.put("EQP_CODIGO", soli.getEQP_CODIGO());
        values.put("SOL_CODRES", soli.getSOL_CODRES());

        open();
        long insert = this.database.insert("SOLIMANU_CORRETIVA", null, values);
        close();

        return insert;
    }

    /**
     * Overwrites the descriptive and foreign-key columns of one order. The dates, comment, stop
     * and return times, loss and classification are left as they are.
     */
    public boolean updateRow(SoliManuCorretiva soli, int SOL_CODIGO) {
        ContentValues values = new ContentValues();
        values.put("SOL_DESCRI", soli.getSOL_DESCRI());
        values.put("DIV_CODIGO", soli.getDIV_CODIGO());
        values.put("USU_CODIGO", soli.getUSU_CODIGO());
        values.put("LOC_CODIGO", soli.getLOC_CODIGO());
        values.put("EQU_CODIGO", soli.getEQU_CODIGO());
        values.put("TIS_CODIGO", soli.getTIS_CODIGO());
        values.put("TSO_CODIGO", soli.getTSO_CODIGO());
        values.put("NAT_CODIGO", soli.getNAT_CODIGO());
        values.put("IMP_CODIGO", soli.getIMP_CODIGO());
        values.put("EQP_CODIGO", soli.getEQP_CODIGO());
        values.put("SOL_CODRES", soli.getSOL_CODRES());

        open();
        long num = database.update("SOLIMANU_CORRETIVA", values, "SOL_CODIGO = " + SOL_CODIGO, null);

        close();

        // SQLiteDatabase.update returns the number of rows it changed, so this returns false only
        // for -1; a code that matches no row gives 0 and still returns true.
        if (num == -1) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Stores the free-text comment in ACO_TEXTO for one order; getComentario and findOsCompleta
     * read it back.
     */
    public boolean updateComentario(String texto, int SOL_CODIGO){
        ContentValues values = new ContentValues();
        values.put("ACO_TEXTO", texto);

        open();
        long num = database.update("SOLIMANU_CORRETIVA", values, "SOL_CODIGO = " + SOL_CODIGO, null);

        close();

        if (num == -1) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Builds a list holding the single order with this SOL_CODIGO, with the codes and descriptions
     * of its impediment, equipment, location, service type, team and request type taken from left
     * joins. An order whose lookup row is missing still appears, with those joined text fields
     * unset by the join.
     */
    public List<ListaCorretiva> getAllCorretivaId(int solCodigo, int divCodigo) {
        List<ListaCorretiva> list = new ArrayList<ListaCorretiva>();

        open();

        String query = "Select S.SOL_CODIGO, S.SOL_CODRES, S.SOL_DESCRI, S.IMP_CODIGO, I.IMP_CODUSU, I.IMP_DESCRI,  S.EQU_CODIGO, E.EQU_CODUSU, E.EQU_DESCRI, S.LOC_CODIGO, L.LOC_CODUSU, L.LOC_DESCRI,  S.SOL_DTHRPR, S.SOL_DTHREN, S.NAT_CODIGO, S.TIS_CODIGO, T.TIS_CODUSU, S.TSO_CODIGO, TIPOSOLI.TSO_CODUSU, S.EQP_CODIGO, S.ATE_DTHRPA, S.ATE_DTHRRP, EQP.EQP_CODUSU, EQP.EQP_DESCRI from SOLIMANU_CORRETIVA as S";

        query += " left join IMPEDIME as I on S.IMP_CODIGO = I.IMP_CODIGO";
        query += " left join EQUIPAME as E on S.EQU_CODIGO = E.EQU_CODIGO";
        query += " left join LOCAL as L on S.LOC_CODIGO = L.LOC_CODIGO";
        query += " left join TIPOSERV as T on S.TIS_CODIGO = T.TIS_CODIGO";
        query += " left join EQUIPATE as EQP on S.EQP_CODIGO = EQP.EQP_CODIGO";
        query += " left join TIPOSOLI as TIPOSOLI on S.TSO_CODIGO = TIPOSOLI.TSO_CODIGO";



        // Only SOL_CODIGO filters the rows; divCodigo is not part of the query, so an order from
        // any division is returned.
        query += " WHERE S.SOL_CODIGO = " + solCodigo;


        query += " order by S.SOL_CODIGO ASC";

        Cursor cursor = null;
        try {
            cursor = this.database.rawQuery(query, null);
            while (cursor.moveToNext()) {
                ListaCorretiva listaCorretiva = new ListaCorretiva();
                listaCorretiva.setSOL_CODIGO(cursor.getInt(cursor.getColumnIndex("SOL_CODIGO")));
                listaCorretiva.setSOL_DESCRI(cursor.getString(cursor.getColumnIndex("SOL_DESCRI")));
                listaCorretiva.setIMP_CODIGO(cursor.getInt(cursor.getColumnIndex("IMP_CODIGO")));
                listaCorretiva.setIMP_CODUSU(cursor.getString(cursor.getColumnIndex("IMP_CODUSU")));
                listaCorretiva.setNAT_CODIGO(cursor.getInt(cursor.getColumnIndex("NAT_CODIGO")));
                listaCorretiva.setTIS_CODIGO(cursor.getInt(cursor.getColumnIndex("TIS_CODIGO")));
                listaCorretiva.setTIS_CODUSU(cursor.getString(cursor.getColumnIndex("TIS_CODUSU")));
                listaCorretiva.setTSO_CODIGO(cursor.getInt(cursor.getColumnIndex("TSO_CODIGO")));
                listaCorretiva.setTSO_CODUSU(cursor.getString(cursor.getColumnIndex("TSO_CODUSU")));
                listaCorretiva.setSOL_DTHRCA(Util.convertStringDateInString(cursor.getString(cursor.getColumnIndex("SOL_DTHRPR"))));
                // The division comes from the argument, not from the row, so each returned item
                // carries the caller's divCodigo.
                listaCorretiva.setDIV_CODIGO(divCodigo);
                listaCorretiva.setEQU_CODIGO(cursor.getInt(cursor.getColumnIndex("EQU_CODIGO")));
                listaCorretiva.setEQU_CODUSU(cursor.getString(cursor.getColumnIndex("EQU_CODUSU")));
                listaCorretiva.setEQU_DESCRI(cursor.getString(cursor.getColumnIndex("EQU_DESCRI")));
                listaCorretiva.setLOC_CODIGO(cursor.getInt(cursor.getColumnIndex("LOC_CODIGO")));
                listaCorretiva.setLOC_CODUSU(cursor.getString(cursor.getColumnIndex("LOC_CODUSU")));
                listaCorretiva.setLOC_DESCRI(cursor.getString(cursor.getColumnIndex("LOC_DESCRI")));
                listaCorretiva.setEQP_CODIGO(cursor.getInt(cursor.getColumnIndex("EQP_CODIGO")));
                listaCorretiva.setEQP_CODUSU(cursor.getString(cursor.getColumnIndex("EQP_CODUSU")));
                listaCorretiva.setEQP_DESCRI(cursor.getString(cursor.getColumnIndex("EQP_DESCRI")));
                listaCorretiva.setSOL_CODRES(cursor.getInt(cursor.getColumnIndex("SOL_CODRES")));
                listaCorretiva.setATE_DTHRPA(cursor.getString(cursor.getColumnIndex("ATE_DTHRPA")));
                listaCorretiva.setATE_DTHRRP(cursor.getString(cursor.getColumnIndex("ATE_DTHRRP")));
                // An order still holding the insert placeholder gets an empty end date; any other
                // value goes through Util.convertStringDateInString before it is stored.
                if (cursor.getString(cursor.getColumnIndex("SOL_DTHREN")).equalsIgnoreCase("0000-00-00 00:00:00"))
                    listaCorretiva.setSOL_DTHREN("");
                else
                    listaCorretiva.setSOL_DTHREN(Util.convertStringDateInString(cursor.getString(cursor.getColumnIndex("SOL_DTHREN"))));


                list.add(listaCorretiva);
            }
        } finally {
            if (cursor != null) {
                cursor.close();

            }
        }
        close();
        return list;
    }

    /**
     * Returns a model with only the stop (ATE_DTHRPA) and return (ATE_DTHRRP) times filled in.
     * When no row matches, it comes back with neither time set.
     */
    public SoliManuCorretiva selectDataParadaRetorno(int solCodigo){
        SoliManuCorretiva os = new SoliManuCorretiva();
        open();
        String query = "Select ATE_DTHRPA, ATE_DTHRRP from SOLIMANU_CORRETIVA WHERE SOL_CODIGO = " + solCodigo;
        Cursor cursor = this.database.rawQuery(query,null);
        while (cursor.moveToNext()) {
            os.setATE_DTHRPA(cursor.getString(cursor.getColumnIndex("ATE_DTHRPA")));
            os.setATE_DTHRRP(cursor.getString(cursor.getColumnIndex("ATE_DTHRRP")));
        }
        cursor.close();
        close();
        return os;
    }

    /**
     * Returns true when the stored SOL_DTHREN contains "0000", which holds for the placeholder
     * written by insertRow. It returns false when no row matches or when encerrarOS has written a
     * real date.
     */
    public boolean verificaOSEncerrada(int solCodigo){
        open();
        String query = "Select SOL_DTHREN from SOLIMANU_CORRETIVA WHERE SOL_CODIGO = " + solCodigo;
        Cursor cursor = this.database.rawQuery(query, null);
        boolean encerrada = false;
        while (cursor.moveToNext()) {
            encerrada = cursor.getString(cursor.getColumnIndex("SOL_DTHREN")).contains("0000");
        }
        cursor.close();
        close();
        return encerrada;
    }

    /**
     * Returns the raw SOL_DTHRPR text as stored, in the yyyy-MM-dd HH:mm:ss form that insertRow
     * writes, without converting it. It returns "" when no row matches.
     */
    public String selectDataCriacaoOS(int solCodigo){
        open();
        String query = "Select SOL_DTHRPR from SOLIMANU_CORRETIVA WHERE SOL_CODIGO = " + solCodigo;
        Cursor cursor = this.database.rawQuery(query, null);
        String dataCridaCriacao = "";
        while (cursor.moveToNext()) {
            dataCridaCriacao = cursor.getString(cursor.getColumnIndex("SOL_DTHRPR"));
        }
        cursor.close();
        close();
        return dataCridaCriacao;
    }



    /**
     * Lists every order of one user in one division, in ascending SOL_CODIGO order, for the list
     * screen. The item whose code equals codigoSelecionado is flagged as the one in progress.
     * AXOS_CODIGO carries the attachment table's SOL_CODIGO for orders that have attachments.
     */
    public List<ListaCorretiva> getAllCorretiva(int usu_codigo, String codigoSelecionado, int divCodigo) {
        List<ListaCorretiva> list = new ArrayList<ListaCorretiva>();

        open();

        String query = "Select DISTINCT S.SOL_CODIGO, S.SOL_DESCRI, S.IMP_CODIGO, I.IMP_CODUSU, I.IMP_DESCRI,  S.EQU_CODIGO, E.EQU_CODUSU, E.EQU_DESCRI, S.LOC_CODIGO, L.LOC_CODUSU, L.LOC_DESCRI, S.SIN_PERDA, S.SOL_DTHRPR, S.SOL_DTHREN, S.NAT_CODIGO, S.TIS_CODIGO, S.TSO_CODIGO, S.ATE_DTHRPA, S.EQP_CODIGO, S.ATE_DTHRRP, T.TIS_CODUSU, TIPOSOLI.TSO_CODUSU, A.SOL_CODIGO as AXOS_CODIGO from SOLIMANU_CORRETIVA as S";
        // The only attachment column selected is A.SOL_CODIGO, which equals S.SOL_CODIGO, so the
        // joined rows of one order are all the same. For example, an order with three attachments
        // yields three identical rows that DISTINCT collapses into one item.
        query += " left join ANEXOS_SOLIMANU_CORRETIVA as A on S.SOL_CODIGO = A.SOL_CODIGO";
        query += " left join IMPEDIME as I on S.IMP_CODIGO = I.IMP_CODIGO";
        query += " left join EQUIPAME as E on S.EQU_CODIGO = E.EQU_CODIGO";
        query += " left join LOCAL as L on S.LOC_CODIGO = L.LOC_CODIGO";
        query += " left join TIPOSERV as T on S.TIS_CODIGO = T.TIS_CODIGO";
        query += " left join TIPOSOLI as TIPOSOLI on S.TSO_CODIGO = TIPOSOLI.TSO_CODIGO";

        // divCodigo and usu_codigo are numbers concatenated straight into the SQL text.
        query += " WHERE S.DIV_CODIGO = " + divCodigo + " and S.USU_CODIGO = " + usu_codigo;

        query += " order by S.SOL_CODIGO ASC";

        Cursor cursor = null;
        try {
            cursor = this.database.rawQuery(query, null);
            while (cursor.moveToNext()) {
                ListaCorretiva listaCorretiva = new ListaCorretiva();
                listaCorretiva.setSOL_CODIGO(cursor.getInt(cursor.getColumnIndex("SOL_CODIGO")));
                listaCorretiva.setSOL_DESCRI(cursor.getString(cursor.getColumnIndex("SOL_DESCRI")));
                // Compares the text form of SOL_CODIGO with codigoSelecionado, so "42" marks order
                // 42. Any other item keeps whatever TRABALHANDO value the model starts with.
                if(cursor.getString(cursor.getColumnIndex("SOL_CODIGO")).equals(codigoSelecionado)){
                    listaCorretiva.setTRABALHANDO(1);
                }
                listaCorretiva.setIMP_CODIGO(cursor.getInt(cursor.getColumnIndex("IMP_CODIGO")));
                listaCorretiva.setIMP_CODUSU(cursor.getString(cursor.getColumnIndex("IMP_CODUSU")));
                listaCorretiva.setNAT_CODIGO(cursor.getInt(cursor.getColumnIndex("NAT_CODIGO")));
                listaCorretiva.setTIS_CODIGO(cursor.getInt(cursor.getColumnIndex("TIS_CODIGO")));
                listaCorretiva.setTIS_CODUSU(cursor.getString(cursor.getColumnIndex("TIS_CODUSU")));
                listaCorretiva.setTSO_CODIGO(cursor.getInt(cursor.getColumnIndex("TSO_CODIGO")));
                listaCorretiva.setTSO_CODUSU(cursor.getString(cursor.getColumnIndex("TSO_CODUSU")));
                listaCorretiva.setSOL_DTHRCA(Util.convertStringDateInString(cursor.getString(cursor.getColumnIndex("SOL_DTHRPR"))));
                listaCorretiva.setDIV_CODIGO(divCodigo);
                listaCorretiva.setEQU_CODIGO(cursor.getInt(cursor.getColumnIndex("EQU_CODIGO")));
                listaCorretiva.setEQP_CODIGO(cursor.getInt(cursor.getColumnIndex("EQP_CODIGO")));
                listaCorretiva.setEQU_CODUSU(cursor.getString(cursor.getColumnIndex("EQU_CODUSU")));
                listaCorretiva.setEQU_DESCRI(cursor.getString(cursor.getColumnIndex("EQU_DESCRI")));
                listaCorretiva.setLOC_CODIGO(cursor.getInt(cursor.getColumnIndex("LOC_CODIGO")));
                listaCorretiva.setLOC_CODUSU(cursor.getString(cursor.getColumnIndex("LOC_CODUSU")));
                listaCorretiva.setLOC_DESCRI(cursor.getString(cursor.getColumnIndex("LOC_DESCRI")));
                if (cursor.getString(cursor.getColumnIndex("SOL_DTHREN")).equalsIgnoreCase("0000-00-00 00:00:00"))
                    listaCorretiva.setSOL_DTHREN("");
                else
                    listaCorretiva.setSOL_DTHREN(Util.convertStringDateInString(cursor.getString(cursor.getColumnIndex("SOL_DTHREN"))));
                listaCorretiva.setAXOS_CODIGO(cursor.getInt(cursor.getColumnIndex("AXOS_CODIGO")));
                listaCorretiva.setATE_DTHRPA(cursor.getString(cursor.getColumnIndex("ATE_DTHRPA")));
                listaCorretiva.setATE_DTHRRP(cursor.getString(cursor.getColumnIndex("ATE_DTHRRP")));
                // The getString null check keeps a NULL loss from being read as a number; in that
                // case setSIN_PERDA is not called at all.
                if(cursor.getString(cursor.getColumnIndex("SIN_PERDA")) != null){
                    listaCorretiva.setSIN_PERDA(cursor.getDouble(cursor.getColumnIndex("SIN_PERDA")));
                }


                list.add(listaCorretiva);
            }
        } finally {
            if (cursor != null) {
                cursor.close();

            }
        }
        close();
        return list;
    }

    /**
     * Writes both the stop and return times of one order in a single update; the strings are
     * stored exactly as passed. Like the other updates, it returns false only for a -1 result.
     */
    public boolean updateDataParadaRetornoCorretiva(int solCodigo, String dataParada, String dataRetorno) {
        ContentValues values = new ContentValues();
        values.put("ATE_DTHRPA", dataParada);
        values.put("ATE_DTHRRP", dataRetorno);
        open();
        long num = database.update("SOLIMANU_CORRETIVA", values, "SOL_CODIGO = " + solCodigo, null);
        close();
        if (num == -1) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Assembles the full order for export by joining every column of the order row with its
     * failure rows in FALLHA_CORRETIVA. All fields are set on one ListaCorretivaJson. When no
     * order matches, the object is returned with only the fields the model starts with.
     */
    public ListaCorretivaJson findOsCompleta(int solCodigo) {
        ListaCorretivaJson ltCorretiva = new ListaCorretivaJson();
        open();
        String query = "Select S.*, F.*  ";

        query += " from SOLIMANU_CORRETIVA as S";
        // The left join gives one row per failure record, and each pass of the loop overwrites the
        // same object. With two failure rows, the second row's failure fields are the ones
        // returned.
        query += " left join FALHA_CORRETIVA as F on S.SOL_CODIGO = F.SOL_CODIGO";
        query += " WHERE S.SOL_CODIGO = " + solCodigo;

        query += " order by S.SOL_CODIGO ASC";

        Cursor cursor = null;
        try {
            cursor = this.database.rawQuery(query, null);
            while (cursor.moveToNext()) {
                // SOL_CODIGO is taken from the argument, since both S.* and F.* hold a SOL_CODIGO
                // column and F's copy is NULL when no failure row matches.
                ltCorretiva.setSOL_CODIGO(solCodigo);
                ltCorretiva.setSOL_DESCRI(cursor.getString(cursor.getColumnIndex("SOL_DESCRI")));
                ltCorretiva.setIMP_CODIGO(cursor.getInt(cursor.getColumnIndex("IMP_CODIGO")));
                ltCorretiva.setNAT_CODIGO(cursor.getInt(cursor.getColumnIndex("NAT_CODIGO")));
                ltCorretiva.setTIS_CODIGO(cursor.getInt(cursor.getColumnIndex("TIS_CODIGO")));
                ltCorretiva.setTSO_CODIGO(cursor.getInt(cursor.getColumnIndex("TSO_CODIGO")));
                ltCorretiva.setNAT_CODIGO(cursor.getInt(cursor.getColumnIndex("NAT_CODIGO")));
                ltCorretiva.setSOL_DTHRCA(Util.convertStringDateInString(cursor.getString(cursor.getColumnIndex("SOL_DTHRPR"))));
                ltCorretiva.setEQU_CODIGO(cursor.getInt(cursor.getColumnIndex("EQU_CODIGO")));
                ltCorretiva.setLOC_CODIGO(cursor.getInt(cursor.getColumnIndex("LOC_CODIGO")));
                ltCorretiva.setSOL_LEENONS(cursor.getInt(cursor.getColumnIndex("SOL_LEENONS")));
                // Unlike the list methods, a real end date is kept in its stored form here without
                // Util conversion; only the placeholder becomes "".
                if (cursor.getString(cursor.getColumnIndex("SOL_DTHREN")).equalsIgnoreCase("0000-00-00 00:00:00"))
                    ltCorretiva.setSOL_DTHREN("");
                else
                    ltCorretiva.setSOL_DTHREN(cursor.getString(cursor.getColumnIndex("SOL_DTHREN")));

                // A NULL comment becomes "", so the model never receives null for ACO_TEXTO.
                if (cursor.getString(cursor.getColumnIndex("ACO_TEXTO")) == null) {
                    ltCorretiva.setACO_TEXTO("");
                } else {
                    ltCorretiva.setACO_TEXTO(cursor.getString(cursor.getColumnIndex("ACO_TEXTO")));
                }

                ltCorretiva.setCLASSIFICACAO(cursor.getString(cursor.getColumnIndex("CLASSIFICACAO")));

                if(cursor.getString(cursor.getColumnIndex("JUSTIFICATIVA_CLASSIFICACAO")) == null){
                    ltCorretiva.setJUSTIFICATIVA_CLASSIFICACAO("");
                }else{
                    ltCorretiva.setJUSTIFICATIVA_CLASSIFICACAO(cursor.getString(cursor.getColumnIndex("JUSTIFICATIVA_CLASSIFICACAO")));
                }

                ltCorretiva.setUSU_CODIGO_CLASSIFICACAO(cursor.getInt(cursor.getColumnIndex("USU_CODIGO_CLASSIFICACAO")));

                ltCorretiva.setCodigoSistema(cursor.getInt(cursor.getColumnIndex("CODIGOSISTEMA")));

                ltCorretiva.setCMP_CODIGO(cursor.getInt(cursor.getColumnIndex("CMP_CODIGO")));

                ltCorretiva.setCAU_CODIGO(cursor.getInt(cursor.getColumnIndex("CAU_CODIGO")));

                ltCorretiva.setSNT_CODIGO(cursor.getInt(cursor.getColumnIndex("SNT_CODIGO")));

                ltCorretiva.setINT_CODIGO(cursor.getInt(cursor.getColumnIndex("INT_CODIGO")));

                ltCorretiva.setEQP_CODIGO(cursor.getInt(cursor.getColumnIndex("EQP_CODIGO")));
                ltCorretiva.setSOL_CODRES(cursor.getInt(cursor.getColumnIndex("SOL_CODRES")));
                ltCorretiva.setATE_DTHRPA(cursor.getString(cursor.getColumnIndex("ATE_DTHRPA")));
                ltCorretiva.setATE_DTHRRP(cursor.getString(cursor.getColumnIndex("ATE_DTHRRP")));
                if(cursor.getString(cursor.getColumnIndex("SIN_PERDA")) != null){
                    ltCorretiva.setSIN_PERDA(cursor.getDouble(cursor.getColumnIndex("SIN_PERDA")));
                }

            }
        } finally {
            if (cursor != null) {
                cursor.close();

            }
        }
        close();
        return ltCorretiva;
    }

    /**
     * Returns the raw SOL_DTHREN, placeholder included, or "" when no row matches.
     */
    public String getOsEncerrada(int solCodigo){
        open();
        String query = "Select SOL_DTHREN from SOLIMANU_CORRETIVA WHERE SOL_CODIGO = " + solCodigo;
        Cursor cursor = this.database.rawQuery(query,null);
        String databd = "";
        while (cursor.moveToNext()) {
            databd = cursor.getString(cursor.getColumnIndex("SOL_DTHREN"));
        }
        cursor.close();
        close();
        return databd;
    }

    /**
     * Returns the stored description of one order, or "" when no row matches.
     */
    public String findOsDescricao(int sol_codigo) {
        open();
        String query = "Select SOL_DESCRI from SOLIMANU_CORRETIVA WHERE SOL_CODIGO = " + sol_codigo;
        Cursor cursor = this.database.rawQuery(query, null);
        String descricao = "";
        while (cursor.moveToNext()) {
            descricao = cursor.getString(cursor.getColumnIndex("SOL_DESCRI"));
        }
        cursor.close();
        close();
        return descricao;
    }

    /**
     * Returns ACO_TEXTO as stored. Unlike findOsCompleta, it does not map a NULL column to ""; ""
     * is returned only when no row matches.
     */
    public String getComentario(int solCodigo) {
        open();
        String query = "Select ACO_TEXTO from SOLIMANU_CORRETIVA WHERE SOL_CODIGO = " + solCodigo;
        Cursor cursor = this.database.rawQuery(query, null);
        String comentario = "";
        while (cursor.moveToNext()) {
            comentario = cursor.getString(cursor.getColumnIndex("ACO_TEXTO"));
        }
        cursor.close();
        close();
        return comentario;
    }

    /**
     * Reads only the classification fields of one order, namely the index, justification and
     * classifying user. It returns an empty Justificativa when no row matches.
     */
    public Justificativa fetchRowJustifiativa(int SOL_CODIGO){
        Justificativa mJustificativa = new Justificativa();
        open();
        String query = "Select * from SOLIMANU_CORRETIVA where SOL_CODIGO = " + SOL_CODIGO;

        Cursor cursor = null;
        try {
            cursor = this.database.rawQuery(query, null);
            while (cursor.moveToNext()) {
                mJustificativa.setSOL_CODIGO(cursor.getInt(cursor.getColumnIndex("SOL_CODIGO")));
                mJustificativa.setCLASSIFICACAO(cursor.getString(cursor.getColumnIndex("CLASSIFICACAO")));
                mJustificativa.setJUSTIFICATIVA_CLASSIFICACAO(cursor.getString(cursor.getColumnIndex("JUSTIFICATIVA_CLASSIFICACAO")));
                mJustificativa.setUSU_CODIGO_CLASSIFICACAO(cursor.getInt(cursor.getColumnIndex("USU_CODIGO_CLASSIFICACAO")));
            }
        } finally {
            if (cursor != null) {
                cursor.close();

            }
        }
        close();
        return mJustificativa;

    }

    /**
     * Turns the displayed classification text into an index string and saves it in CLASSIFICACAO,
     * together with the justification and the user who classified. It prefers the texts in the
     * NOMENCLATURA table and falls back to the app's string resources when that table lacks any of
     * the six entries.
     */
    public boolean definirClassificacao(String classificacao, String justificativa,int usu_codigo, int SOL_CODIGO){
        ContentValues values = new ContentValues();
        List<Nomenclatura> ltNomenclatura = new ArrayList<>();
        List<String> codigos = new ArrayList<>();
        codigos.add("PAR_SEM_CLASSIFICACAO");
        codigos.add("PAR_OTIMO");
        codigos.add("PAR_BOM");
        codigos.add("PAR_REGULAR");
        codigos.add("PAR_RUIM");
        codigos.add("PAR_REJEITADO");
        open();
        Cursor cursor1 = null;
        try {
            // Quotes and joins the codes into an IN list, for example 'PAR_SEM_CLASSIFICACAO',
            // 'PAR_OTIMO', and so on, ending with 'PAR_REJEITADO'.
            String list = "'" + TextUtils.join("', '", codigos) + "'";
            String query = "Select * from NOMENCLATURA where CodigoNomenclatura in ("+ list +")";
            cursor1 = this.database.rawQuery(query, null);
            while (cursor1.moveToNext()) {
                Nomenclatura ltPendenciaServico = new Nomenclatura();
                ltPendenciaServico.setCodigoNomenclatura(cursor1.getString(cursor1.getColumnIndex("CodigoNomenclatura")));
                ltPendenciaServico.setTextoNomenclatura(cursor1.getString(cursor1.getColumnIndex("TextoNomenclatura")));
                ltNomenclatura.add(ltPendenciaServico);
            }
        } finally {
            if (cursor1 != null) {
                cursor1.close();
            }
        }
        close();
        String index = "0";

        // The table path is used only when all six codes came back. The index is then the matching
        // row's position in the query result, which has no ORDER BY clause.
        if(ltNomenclatura.size() == codigos.size()){
            // Índice da classificação conforme os textos da tabela NOMENCLATURA
            index = "-1";
            // Stops at the first row whose TextoNomenclatura equals classificacao. If no text
            // matches, CLASSIFICACAO is saved as "-1".
            for (int i = 0; i < ltNomenclatura.size(); i++){
                if(classificacao.equals(ltNomenclatura.get(i).getTextoNomenclatura())){
                    index = String.valueOf(i);
                }
                if(index != "-1"){
                    break;
                }
            }

        } else {
            // Fallback mapping, used when fewer or more than six rows came back: the labels
            // sem_classificacao through rejeitado map to "0" through "5". For example, the text of
            // R.string.bom gives "2", and an unknown text keeps the starting value "0".
            if(classificacao.equals(context.getString(R.string.sem_classificacao))){
                index = "0";
            }
            if(classificacao.equals(context.getString(R.string.otimo))){
                index = "1";
            }

            if(classificacao.equals(context.getString(R.string.bom))){
                index = "2";
            }

            if(classificacao.equals(context.getString(R.string.regular))){
                index = "3";
            }

            if(classificacao.equals(context.getString(R.string.ruim))){
                index = "4";
            }

            if(classificacao.equals(context.getString(R.string.rejeitado))){
                index = "5";
            }
        }



        values.put("CLASSIFICACAO", index);
        values.put("JUSTIFICATIVA_CLASSIFICACAO", justificativa);
        values.put("USU_CODIGO_CLASSIFICACAO", usu_codigo);

        open();
        long num = database.update("SOLIMANU_CORRETIVA", values, "SOL_CODIGO = " + SOL_CODIGO, null);
        close();
        if (num == -1) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Counts the orders of one user in one division, with the same filter as getAllCorretiva.
     */
    public int getQuantidadeCorretiva(int usu_codigo, int divCodigo){
        int qtdTotal = 0;
        open();

        String query = "Select COUNT(*) as TOTAL from SOLIMANU_CORRETIVA as S ";
        query += " WHERE S.USU_CODIGO = " + usu_codigo + " and S.DIV_CODIGO = " + divCodigo + " ";

        Cursor cursor = null;
        try {
            cursor = this.database.rawQuery(query, null);
            // COUNT(*) always returns exactly one row, so the loop runs once and gives 0 when the
            // user has no orders.
            while (cursor.moveToNext()) {
                 qtdTotal = cursor.getInt(cursor.getColumnIndex("TOTAL"));

            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        close();

        return qtdTotal;
    }

    /**
     * Closes an order by replacing the SOL_DTHREN placeholder with the given date and recording
     * SOL_REGENC. After this, verificaOSEncerrada returns false, unless the given date itself
     * contains "0000".
     */
    public boolean encerrarOS(int sol_codigo, String data, int grupo){
        ContentValues values = new ContentValues();
        values.put("SOL_DTHREN", data);
        values.put("SOL_REGENC", grupo);
        open();
        // The single update runs inside a transaction that is always marked successful, so it
        // commits whenever update returns normally.
        this.database.beginTransaction();
        long result = this.database.update("SOLIMANU_CORRETIVA", values, "SOL_CODIGO = " + sol_codigo, null);
        this.database.setTransactionSuccessful();
        this.database.endTransaction();
        close();
        if (result == -1) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Formats a Date as yyyy-MM-dd HH:mm:ss, the stored date layout that the placeholder also
     * follows.
     */
    String convertDateToString(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(date);
    }

    /**
     * Converts a dd/MM/yyyy HH:mm string to yyyy-MM-dd HH:mm:ss. The seconds always come out as 00
     * because the input has none. On a parse failure it prints the stack trace and returns "".
     */
    String dateBd(String data) {
        SimpleDateFormat simpleDate = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        SimpleDateFormat simpleDateBd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dataFormatada = "";
        try {
            Date date = simpleDate.parse(data);
            dataFormatada = simpleDateBd.format(date);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return dataFormatada;
    }

    /**
     * Returns the team code EQP_CODIGO of one order, or 0 when no row matches.
     */
    public int buscaEquipeDaOs(int solCodigo) {
        open();
        String query = "Select EQP_CODIGO from SOLIMANU_CORRETIVA WHERE SOL_CODIGO = " + solCodigo;
        Cursor cursor = null;
        int equipeCodigo = 0;
        try {
            cursor = this.database.rawQuery(query, null);
            while (cursor.moveToNext()) {
                equipeCodigo = cursor.getInt(cursor.getColumnIndex("EQP_CODIGO"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        close();
        return equipeCodigo;
    }

    /**
     * Returns TIS_CODIGO only when the order belongs to the given division, and 0 otherwise or
     * when no row matches.
     */
    public int getTipoSerico(int solcodigo, int divCodigo){
        open();

        String query = "Select TIS_CODIGO from SOLIMANU_CORRETIVA ";
        query +="  WHERE DIV_CODIGO = " + divCodigo + " and SOL_CODIGO = " + solcodigo;
        Cursor cursor = null;
        int tipoSOliCodigo = 0;
        try {
            cursor = this.database.rawQuery(query, null);
            while (cursor.moveToNext()) {
                tipoSOliCodigo = cursor.getInt(cursor.getColumnIndex("TIS_CODIGO"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        close();
        return tipoSOliCodigo;
    }

    /**
     * Follows the order's LOC_CODIGO to LOCAL and returns that location's RGI_CODIGO, or 0 when no
     * order row matches.
     */
    public int BuscaRegialLocalOs(int solCodigo) {
        open();
        String query = "Select l.RGI_CODIGO ";
        query += " from SOLIMANU_CORRETIVA as sm ";
        query += " left join LOCAL as l on sm.LOC_CODIGO = l.LOC_CODIGO";
        query += " where SOL_CODIGO = " + solCodigo;
        Cursor cursor = null;
        int reginCodigo = 0;
        try {
            cursor = this.database.rawQuery(query, null);
            while (cursor.moveToNext()) {
                reginCodigo = cursor.getInt(cursor.getColumnIndex("RGI_CODIGO"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        close();
        return reginCodigo;
    }

    /**
     * Stores the reading flag SOL_LEENONS, which findOsCompleta exports. Like encerrarOS, it
     * commits the single update in a transaction that is always marked successful.
     */
    public boolean atualizarLeituraOsNaoSistematica(int solCodigo, int leencons){
        ContentValues values = new ContentValues();
        values.put("SOL_LEENONS", leencons);
        open();
        this.database.beginTransaction();
        long result = this.database.update("SOLIMANU_CORRETIVA", values, "SOL_CODIGO = " + solCodigo, null);
        this.database.setTransactionSuccessful();
        this.database.endTransaction();
        close();
        if (result == -1) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns a SoliManu whose SIN_PERDA is set only when the stored loss is not NULL. For a NULL
     * loss or an unknown order, the model is returned as constructed.
     */
    public SoliManu selectPerda(int soliCodigo){
        SoliManu solManu = new SoliManu();
        open();
        String query = "Select SIN_PERDA from SOLIMANU_CORRETIVA WHERE SOL_CODIGO = " + soliCodigo;
        Cursor cursor = this.database.rawQuery(query,null);
        while (cursor.moveToNext()) {
            if(cursor.getString(cursor.getColumnIndex("SIN_PERDA")) != null){
                solManu.setSIN_PERDA(cursor.getDouble(cursor.getColumnIndex("SIN_PERDA")));
            }
        }
        cursor.close();
        close();
        return solManu;
    }

    /**
     * Writes the loss with raw SQL. The double is turned into text by string concatenation, so
     * 12.5 is sent as "12.5". The method returns nothing, so the caller cannot tell whether a row
     * was changed.
     */
    public void updatePerda(double perda, int solCodigo){
        new SoliManu();
        open();
        String query ="update SOLIMANU_CORRETIVA set SIN_PERDA = " + perda + " where SOL_CODIGO = "+solCodigo;
        this.database.execSQL(query);
        close();

    }

    /**
     * Updates only the stop time and leaves ATE_DTHRRP as it is.
     */
    public boolean updateDataParada(int solCodigo, String datadeparada) {
        ContentValues values = new ContentValues();
        values.put("ATE_DTHRPA", datadeparada);
        open();
        long num = database.update("SOLIMANU_CORRETIVA", values, "SOL_CODIGO = " + solCodigo, null);
        close();
        if (num == -1) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Performs the same update as updateDataParadaRetornoCorretiva, setting both the stop and
     * return times of one order.
     */
    public boolean updateDataParadaRetorno(int solCodigo, String datadeparada, String dataderetorno) {
        ContentValues values = new ContentValues();
        values.put("ATE_DTHRPA", datadeparada);
        values.put("ATE_DTHRRP", dataderetorno);
        open();
        long num = database.update("SOLIMANU_CORRETIVA", values, "SOL_CODIGO = " + solCodigo, null);
        close();
        if (num == -1) {
            return false;
        } else {
            return true;
        }
    }


}
