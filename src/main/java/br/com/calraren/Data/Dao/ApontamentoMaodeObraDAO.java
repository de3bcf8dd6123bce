/*
 * Stores and reads labour time entries (APONTAMENTO_MAODEOBRA rows) in the app's SQLite database.
 * It also syncs a LOCAL table and closes rows in a corrective-order table. Each public method
 * opens the writable database through the shared DBHelper, runs its statements and calls close
 * before returning, so callers never manage the connection or a call order. An entry counts as in
 * progress while DATA_FINAL is null: IniciarApontamentoMO creates such a row, the Existe/Retorna
 * methods find it by user and order, and the Finalizar methods fill DATA_FINAL and HORA_FINAL.
 * Cursor rows are copied column by column into ApontamentoMaodeObra objects.
 */
package br.com.calraren.Data.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.calraren.Activity.Util;
import br.com.calraren.Data.DBHelper;
import br.com.calraren.Data.Model.ApontamentoMaodeObra;
import br.com.calraren.Data.Model.JsonLocal;

import java.util.ArrayList;
import java.util.Date;

public class ApontamentoMaodeObraDAO {

    /**
     * Obtained once in the constructor from DBHelper.getInstance; database is reassigned by every
     * open() call and is used only between a method's own open() and close().
     */
    private DBHelper dbHelper;
    private SQLiteDatabase database;

    public ApontamentoMaodeObraDAO(Context context) {
        dbHelper = DBHelper.getInstance(context);
    }

    /**
     * Called at the start of each public method rather than by callers, so every operation gets
     * the handle fresh from the helper.
     */
    public void open() throws SQLException {
        database = dbHelper.getAppWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * A null where clause makes delete remove every row of APONTAMENTO_MAODEOBRA.
     */
    public void clearTable(){
        open();
        database.delete("APONTAMENTO_MAODEOBRA", null, null);
        close();
    }

    /**
     * Upserts each JsonLocal into the LOCAL table, tagging every row with the given DIV_CODIGO: a
     * lookup by LOC_CODIGO chooses update when a row exists and insert otherwise. All writes share
     * one transaction, so they are committed together. The result is true whenever the loop
     * finishes; an empty array commits nothing and still returns true.
     */
    public boolean updateBD(JsonLocal[] depositos, int DIV_CODIGO) {
        open();
        database.beginTransaction();
        for(JsonLocal l : depositos){
            ContentValues values = new ContentValues();
            values.put("LOC_CODIGO", l.getLOC_CODIGO());
            values.put("LOC_CODUSU", l.getLOC_CODUSU());
            values.put("LOC_DESCRI", l.getLOC_DESCRI());
            values.put("DIV_CODIGO", DIV_CODIGO);
            Cursor c = null;
            try {
                c = database.rawQuery("Select * from LOCAL where LOC_CODIGO = " + l.getLOC_CODIGO(), null);
                if (c.moveToNext()) {
                    database.update("LOCAL", values, "LOC_CODIGO = " + l.getLOC_CODIGO(), null);
                } else {
                    database.insert("LOCAL", null, values);
                }
            }
            finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        // Marking success only after the loop means endTransaction commits every row; without this
        // call endTransaction would roll all of them back.
        database.setTransactionSuccessful();
        database.endTransaction();
        close();
        return true;
    }

    /**
     * Inserts an entry built from the object, stamping AMO_DTHR with Util.getDataHora() at insert
     * time; PREENCHIDO is not written here. When b is true, updatePreenchido then flags the row
     * matching a.getAMO_CODIGO(). The result is true unless insert reports -1.
     */
    public boolean insertRow(ApontamentoMaodeObra a, boolean b) {
        ContentValues values = new ContentValues();
        long id = 0 ;
        // IMP_CODIGO só é mantido para AMO_TIPO 2
        if(a.getAMO_TIPO() != 2){
            // The reset is made on the caller's object, so the caller also sees it: an entry with
            // AMO_TIPO 1 and IMP_CODIGO 7 is stored, and left in memory, with IMP_CODIGO 0.
            a.setIMP_CODIGO(0);
        }
        // An AMO_CODIGO of 0 is left out of the insert instead of being written as 0, so the table
        // supplies that column's value.
        if (a.getAMO_CODIGO() != 0) {
            values.put("AMO_CODIGO", a.getAMO_CODIGO());
        }
        values.put("DATA_INICIAL", a.getDATA_INICIAL());
        values.put("DATA_FINAL", a.getDATA_FINAL());
        values.put("HORA_INICIAL", a.getHORA_INICIAL());
        values.put("HORA_FINAL", a.getHORA_FINAL());
        values.put("IMP_CODIGO", a.getIMP_CODIGO());
        values.put("SOL_CODIGO", a.getSOL_CODIGO());
        values.put("SPA_CODIGO", a.getSPA_CODIGO());
        values.put("TIPO", a.getTIPO());
        values.put("USU_CODUSU", a.getUSU_CODUSU());
        values.put("AMO_DTHR", Util.getDataHora());
        values.put("AMO_TIPO", a.getAMO_TIPO());
        values.put("USU_CODIGO", a.getUSU_CODIGO());
        open();
        id = database.insert("APONTAMENTO_MAODEOBRA", null, values);
        close();
        if (b){
            updatePreenchido(a.getAMO_CODIGO());
        }
        return id != -1;
    }

    /**
     * Sets PREENCHIDO to 1 on the row whose AMO_CODIGO equals Id. The result is true only if at
     * least one row changed, so an unknown Id gives false.
     */
    public boolean updatePreenchido(int Id) {
        ContentValues values = new ContentValues();
        values.put("PREENCHIDO", 1);
        long id = 0;
        open();
        id = database.update("APONTAMENTO_MAODEOBRA", values, "AMO_CODIGO = " + Id, null);
        close();
        return id > 0;
    }

    /**
     * Writes the same fields as insertRow, matched by AMO_CODIGO, and applies the same IMP_CODIGO
     * reset. AMO_DTHR, USU_CODIGO and PREENCHIDO are not in the values, so they keep their stored
     * contents.
     */
    public boolean updateRow(ApontamentoMaodeObra a) {
        ContentValues values = new ContentValues();
        long id = 0;
        if(a.getAMO_TIPO() != 2){
            a.setIMP_CODIGO(0);
        }
        values.put("DATA_INICIAL", a.getDATA_INICIAL());
        values.put("DATA_FINAL", a.getDATA_FINAL());
        values.put("HORA_INICIAL", a.getHORA_INICIAL());
        values.put("HORA_FINAL", a.getHORA_FINAL());
        values.put("IMP_CODIGO", a.getIMP_CODIGO());
        values.put("SOL_CODIGO", a.getSOL_CODIGO());
        values.put("SPA_CODIGO", a.getSPA_CODIGO());
        values.put("TIPO", a.getTIPO());
        values.put("USU_CODUSU", a.getUSU_CODUSU());
        values.put("AMO_TIPO", a.getAMO_TIPO());
        open();
        id = database.update("APONTAMENTO_MAODEOBRA", values, "AMO_CODIGO = " + a.getAMO_CODIGO(), null);
        close();
        return id > 0;
    }

    /**
     * Presence check on the LOCAL table: the loop stops at the first row, so duplicates do not
     * matter and no match gives false.
     */
    public Boolean existeRow(int LOC_CODIGO) {
        Boolean bEncontrado = false;
        open();
        Cursor c = database.rawQuery("Select * from LOCAL where LOC_CODIGO = " + LOC_CODIGO, null);
        while(c.moveToNext()){
            bEncontrado = true;
            break;
        }
        c.close();
        close();
        return bEncontrado;
    }

    /**
     * Builds "code - description" from LOC_CODUSU and LOC_DESCRI, for example "12" and "Deposito"
     * give "12 - Deposito". With several matching rows the last one read wins; with none the
     * result is the empty string.
     */
    public String Name(int LOC_CODIGO) {
        String Name = "";
        open();
        Cursor c = database.rawQuery("Select LOC_DESCRI, LOC_CODUSU from LOCAL where LOC_CODIGO = " + LOC_CODIGO, null);
        while(c.moveToNext()){
            int columnIndexDESCRICAO = c.getColumnIndex("LOC_DESCRI");
            int columnIndexCOD = c.getColumnIndex("LOC_CODUSU");
            String cod = c.getString(columnIndexCOD);
            String Nome = c.getString(columnIndexDESCRICAO);
            Name = cod + " - " + Nome;
        }
        c.close();
        close();
        return Name;
    }

    /**
     * Returns only finished entries of the order, those with both DATA_INICIAL and DATA_FINAL set,
     * newest AMO_CODIGO first. Every column is mapped, including AMO_DTHR, and PREENCHIDO becomes
     * true only when it holds 1. No match gives an empty list.
     */
    public ArrayList<ApontamentoMaodeObra> fetchBySOL_CODIGO(int SOL_CODIGO) {
        ArrayList<ApontamentoMaodeObra> solicitacoes = new ArrayList<>();
        open();
        Cursor c = database.rawQuery("Select * from APONTAMENTO_MAODEOBRA " +
                                         "where DATA_INICIAL is not null and DATA_FINAL is not null " +
                                         "and SOL_CODIGO = " + SOL_CODIGO +
                                         " order by AMO_CODIGO DESC", null);
        while(c.moveToNext()){
            ApontamentoMaodeObra a = new ApontamentoMaodeObra();
            a.setAMO_CODIGO(c.getInt(c.getColumnIndex("AMO_CODIGO")));
            a.setDATA_FINAL(c.getString(c.getColumnIndex("DATA_FINAL")));
            a.setDATA_INICIAL(c.getString(c.getColumnIndex("DATA_INICIAL")));
            a.setHORA_FINAL(c.getString(c.getColumnIndex("HORA_FINAL")));
            a.setHORA_INICIAL(c.getString(c.getColumnIndex("HORA_INICIAL")));
            a.setIMP_CODIGO(c.getInt(c.getColumnIndex("IMP_CODIGO")));
            a.setSOL_CODIGO(c.getInt(c.getColumnIndex("SOL_CODIGO")));
            a.setSPA_CODIGO(c.getInt(c.getColumnIndex("SPA_CODIGO")));
            a.setTIPO(c.getString(c.getColumnIndex("TIPO")));
            a.setUSU_CODUSU(c.getString(c.getColumnIndex("USU_CODUSU")));
            a.setUSU_CODIGO(c.getInt(c.getColumnIndex("USU_CODIGO")));
            a.setAMO_DTHR(c.getString(c.getColumnIndex("AMO_DTHR")));
            a.setAMO_TIPO(c.getInt(c.getColumnIndex("AMO_TIPO")));
            a.setbPreenchido(c.getInt(c.getColumnIndex("PREENCHIDO")) == 1);
            solicitacoes.add(a);
        }
        c.close();
        close();
        return solicitacoes;
    }

    /**
     * Unlike fetchBySOL_CODIGO, this has no date filter, so in-progress entries are included;
     * AMO_DTHR is not copied onto the objects.
     */
    public ArrayList<ApontamentoMaodeObra> fetchBySPA_CODIGO(int SPA_CODIGO) {
        ArrayList<ApontamentoMaodeObra> solicitacoes = new ArrayList<>();
        open();
        Cursor c = database.rawQuery("Select * from APONTAMENTO_MAODEOBRA where SPA_CODIGO = " + SPA_CODIGO +
                                              " order by AMO_CODIGO DESC", null);
        while(c.moveToNext()){
            ApontamentoMaodeObra a = new ApontamentoMaodeObra();
            a.setAMO_CODIGO(c.getInt(c.getColumnIndex("AMO_CODIGO")));
            a.setDATA_FINAL(c.getString(c.getColumnIndex("DATA_FINAL")));
            a.setDATA_INICIAL(c.getString(c.getColumnIndex("DATA_INICIAL")));
            a.setHORA_FINAL(c.getString(c.getColumnIndex("HORA_FINAL")));
            a.setHORA_INICIAL(c.getString(c.getColumnIndex("HORA_INICIAL")));
            a.setIMP_CODIGO(c.getInt(c.getColumnIndex("IMP_CODIGO")));
            a.setSOL_CODIGO(c.getInt(c.getColumnIndex("SOL_CODIGO")));
            a.setSPA_CODIGO(c.getInt(c.getColumnIndex("SPA_CODIGO")));
            a.setTIPO(c.getString(c.getColumnIndex("TIPO")));
            a.setUSU_CODUSU(c.getString(c.getColumnIndex("USU_CODUSU")));
            a.setUSU_CODIGO(c.getInt(c.getColumnIndex("USU_CODIGO")));
            a.setAMO_TIPO(c.getInt(c.getColumnIndex("AMO_TIPO")));
            a.setbPreenchido(c.getInt(c.getColumnIndex("PREENCHIDO")) == 1);
            solicitacoes.add(a);
        }
        c.close();
        close();
        return solicitacoes;
    }

    /**
     * The argument is matched against AMO_CODIGO, so this removes a single entry by its own code.
     */
    public boolean deleteRow(int LOC_CODIGO) {
        open();
        long id = database.delete("APONTAMENTO_MAODEOBRA", "AMO_CODIGO = " + LOC_CODIGO, null);
        close();
        return id != -1;
    }

    /**
     * Removes every entry that belongs to the given SOL_CODIGO, finished or not.
     */
    public void delete(int SOL_CODIGO) {
        open();
        database.delete("APONTAMENTO_MAODEOBRA", "SOL_CODIGO = " + SOL_CODIGO, null);
        close();
    }

    /**
     * Lists the user's entries joined to SOLIMANU, so an entry whose SOL_CODIGO has no SOLIMANU
     * row is left out. Only the seven selected columns are copied; the other fields keep the
     * object's defaults.
     */
    public ArrayList<ApontamentoMaodeObra> retornaApontamentosOS(String usuCodusu) {
        ArrayList<ApontamentoMaodeObra> solicitacoes = new ArrayList<>();
        open();
        Cursor c = database.rawQuery("Select s.SOL_CODIGO, a.AMO_CODIGO, a.DATA_INICIAL, a.HORA_INICIAL, a.DATA_FINAL, a.HORA_FINAL, a.AMO_TIPO " +
                " from SOLIMANU as s " +
                " join APONTAMENTO_MAODEOBRA as a on a.SOL_CODIGO = s.SOL_CODIGO " +
                " where a.USU_CODUSU = ?", new String[]{String.valueOf(usuCodusu)});
        while(c.moveToNext()){
            ApontamentoMaodeObra a = new ApontamentoMaodeObra();
            a.setAMO_CODIGO(c.getInt(c.getColumnIndex("AMO_CODIGO")));
            a.setDATA_FINAL(c.getString(c.getColumnIndex("DATA_FINAL")));
            a.setDATA_INICIAL(c.getString(c.getColumnIndex("DATA_INICIAL")));
            a.setHORA_FINAL(c.getString(c.getColumnIndex("HORA_FINAL")));
            a.setHORA_INICIAL(c.getString(c.getColumnIndex("HORA_INICIAL")));
            a.setSOL_CODIGO(c.getInt(c.getColumnIndex("SOL_CODIGO")));
            a.setAMO_TIPO(c.getInt(c.getColumnIndex("AMO_TIPO")));
            solicitacoes.add(a);
        }
        c.close();
        close();
        return solicitacoes;
    }

    /**
     * COUNT(*) always yields exactly one row, so the -1 start value is replaced and 0 means the
     * order has no entries.
     */
    public int getQntApontamentoMO(int solCodigo) {
        int qntApontamentoMO = -1;
        open();
        Cursor c = null;
        try {
            c = database.rawQuery("Select COUNT(*) as TOTAL from APONTAMENTO_MAODEOBRA  WHERE SOL_CODIGO = " + solCodigo, null);
            while (c.moveToNext()) {
                qntApontamentoMO = c.getInt(c.getColumnIndex("TOTAL"));
            }
        }
        finally {
            if (c != null) {
                c.close();
            }
        }
        close();
        return qntApontamentoMO;
    }

    /**
     * Opens an in-progress entry stamped with the current date and hour from Util, with IMP_CODIGO
     * fixed at 0. DATA_FINAL and HORA_FINAL are not set, which is what the open-entry queries
     * below look for.
     */
    public void IniciarApontamentoMO(int solcodigo, int spacodigo, String usuarioLogin, String tipo, int amoTipo) {
        ContentValues values = new ContentValues();
        values.put("DATA_INICIAL", Util.getDataApontamento());
        values.put("HORA_INICIAL", Util.getHoraApontamento());
        values.put("IMP_CODIGO", 0);
        values.put("SOL_CODIGO", solcodigo);
        values.put("SPA_CODIGO", spacodigo);
        values.put("TIPO", tipo);
        values.put("USU_CODUSU", usuarioLogin);
        values.put("AMO_DTHR", Util.getDataHora());
        values.put("AMO_TIPO", amoTipo);
        open();
        database.insert("APONTAMENTO_MAODEOBRA", null, values);
        close();
    }

    /**
     * Closes every open entry of the user, in APONTAMENTO_MAODEOBRA and in
     * APONTAMENTO_MAODEOBRA_CORRETIVA, whatever the order. Both tables receive the same date and
     * hour values.
     */
    public void FinalizarApontamentoMO(String usuarioLogin){
        ContentValues values = new ContentValues();
        values.put("DATA_FINAL", Util.getDataApontamento());
        values.put("HORA_FINAL", Util.getHoraApontamento());
        open();
        database.update("APONTAMENTO_MAODEOBRA", values, "DATA_FINAL is null and USU_CODUSU = ?", new String[]{String.valueOf(usuarioLogin)});
        database.update("APONTAMENTO_MAODEOBRA_CORRETIVA", values, "DATA_FINAL is null and USU_CODUSU = ?", new String[]{String.valueOf(usuarioLogin)});

        close();
    }

    /**
     * True when the user has an entry with no DATA_FINAL for that order; the loop stops at the
     * first row found.
     */
    public Boolean ExisteAponamentoMoIniciado(int SOL_CODIGO, String usuCodusu) {
        Boolean bIniciado = false;
        open();
        Cursor c = database.rawQuery("Select * from APONTAMENTO_MAODEOBRA where DATA_FINAL is null and SOL_CODIGO = " + SOL_CODIGO +
                " and USU_CODUSU = ?", new String[]{String.valueOf(usuCodusu)});
        while(c.moveToNext()){
            bIniciado = true;
            break;
        }
        c.close();
        close();
        return bIniciado;
    }

    /**
     * Reads AMO_TIPO from the first open entry of the user for that order. The result of
     * moveToNext is not checked, so an open row must exist; calling this after
     * ExisteAponamentoMoIniciado returns true meets that.
     */
    public int RetornaTipoAponamentoMoIniciado(int SOL_CODIGO, String usuCodusu) {
        int tipo = 0;
        open();
        Cursor c = database.rawQuery("Select * from APONTAMENTO_MAODEOBRA where DATA_FINAL is null and SOL_CODIGO = " + SOL_CODIGO +
                " and USU_CODUSU = ?", new String[]{String.valueOf(usuCodusu)});
        c.moveToNext();
        tipo = c.getInt(c.getColumnIndex("AMO_TIPO"));
        c.close();
        close();
        return tipo;
    }

    /**
     * Returns the SOL_CODUSU of the order the user has an open entry on, read through the join to
     * SOLIMANU. If there are several, the last row wins; with none it returns "".
     */
    public String RetornaOsUsuarioTrabalhando(String usuCodusu) {
        String SOL_CODUSU = "";
        open();
        Cursor c = database.rawQuery("Select * from APONTAMENTO_MAODEOBRA a join SOLIMANU s on s.SOL_CODIGO = a.SOL_CODIGO where DATA_FINAL is null and USU_CODUSU = ?",
                new String[]{String.valueOf(usuCodusu)});
        while(c.moveToNext()){
            SOL_CODUSU = c.getString(c.getColumnIndex("SOL_CODUSU"));
        }
        c.close();
        close();
        return SOL_CODUSU;
    }

    /**
     * Corrective-order counterpart: it returns the order's SOL_CODIGO read as a string from the
     * corrective tables, or "" when the user has no open entry there.
     */
    public String RetornaOsUsuarioTrabalhandoCorretiva(String usuCodusu){
        String SOL_CODUSU = "";
        open();
        Cursor c = database.rawQuery("Select S.SOL_CODIGO from APONTAMENTO_MAODEOBRA_CORRETIVA a join SOLIMANU_CORRETIVA s on s.SOL_CODIGO = a.SOL_CODIGO where DATA_FINAL is null and USU_CODUSU = ?",
                new String[]{String.valueOf(usuCodusu)});
        while(c.moveToNext()){
            SOL_CODUSU = c.getString(c.getColumnIndex("SOL_CODIGO"));
        }
        c.close();
        close();
        return SOL_CODUSU;
    }

    /**
     * Closes the user's open entries for one order using a caller-given date and hour. Seconds are
     * appended, so the hour is expected without them, e.g. "14:30" is stored as "14:30:00".
     */
    public void FinalizarApontamentoMoOS(int solcodigo, String usuarioLogin, String data, String hora){
        ContentValues values = new ContentValues();
        values.put("DATA_FINAL", data);
        values.put("HORA_FINAL", hora + ":00");
        open();
        database.update("APONTAMENTO_MAODEOBRA", values, "DATA_FINAL is null and SOL_CODIGO = " +
                                      solcodigo + "  and USU_CODUSU = ?", new String[]{String.valueOf(usuarioLogin)});
        close();
    }

    /**
     * True when the user already has an entry on this order that finished at exactly the current
     * date and time, both formatted by Util.formataData and formataHora. How precise the match is
     * depends on those formats.
     */
    public boolean ExisteApontamentoMaoDeObraNaMesmaDataHora(int solCodigo, String usuCodusu) {
        boolean exite = false;
        open();

        Date agora = new Date();

        String sql = "SELECT * " +
                "  FROM APONTAMENTO_MAODEOBRA AS A" +
                " WHERE A.USU_CODUSU = ?" +
                "   AND A.SOL_CODIGO =  " + solCodigo +
                "   AND A.DATA_FINAL = '" + Util.formataData(agora) + "'"+
                "   AND A.HORA_FINAL = '" + Util.formataHora(agora) + "'";

        Cursor c = database.rawQuery(sql, new String[]{String.valueOf(usuCodusu)});
        while(c.moveToNext()){
            exite = true;
            break;
        }
        c.close();
        close();
        return exite;
    }

    /**
     * Returns the user's entry on this order whose final date and hour are both null, or null when
     * there is none. If several match, the last row read is returned. Only the key, order, type
     * and date and hour fields are filled.
     */
    public ApontamentoMaodeObra retornaApontamentosOSEmAndamento(int solCodigo, String usuCodusu) {
        ApontamentoMaodeObra amo = null;
        open();

        String sql = "SELECT * " +
                "  FROM APONTAMENTO_MAODEOBRA AS A" +
                " WHERE A.USU_CODUSU = ?" +
                "   AND A.SOL_CODIGO =  " + solCodigo +
                "   AND A.DATA_FINAL IS NULL " +
                "   AND A.HORA_FINAL IS NULL";

        Cursor c = database.rawQuery(sql, new String[]{String.valueOf(usuCodusu)});
        while(c.moveToNext()){
            amo = new ApontamentoMaodeObra();
            amo.setAMO_CODIGO(c.getInt(c.getColumnIndex("AMO_CODIGO")));
            amo.setDATA_INICIAL(c.getString(c.getColumnIndex("DATA_INICIAL")));
            amo.setHORA_INICIAL(c.getString(c.getColumnIndex("HORA_INICIAL")));
            amo.setDATA_FINAL(c.getString(c.getColumnIndex("DATA_FINAL")));
            amo.setHORA_FINAL(c.getString(c.getColumnIndex("HORA_FINAL")));
            amo.setSOL_CODIGO(c.getInt(c.getColumnIndex("SOL_CODIGO")));
            amo.setAMO_TIPO(c.getInt(c.getColumnIndex("AMO_TIPO")));
        }
        c.close();
        close();
        return amo;
    }

    /**
     * Same lookup as the overload above but across every order of the user. It returns the last
     * open entry read, or null when the user has nothing in progress.
     */
    public ApontamentoMaodeObra retornaApontamentosOSEmAndamento(String usuCodusu) {
        ApontamentoMaodeObra amo = null;
        open();

        String sql = "SELECT * " +
                "  FROM APONTAMENTO_MAODEOBRA AS A" +
                " WHERE A.USU_CODUSU = ?" +
                "   AND A.DATA_FINAL IS NULL " +
                "   AND A.HORA_FINAL IS NULL";

        Cursor c = database.rawQuery(sql, new String[]{String.valueOf(usuCodusu)});
        while(c.moveToNext()){
            amo = new ApontamentoMaodeObra();
            amo.setAMO_CODIGO(c.getInt(c.getColumnIndex("AMO_CODIGO")));
            amo.setDATA_INICIAL(c.getString(c.getColumnIndex("DATA_INICIAL")));
            amo.setHORA_INICIAL(c.getString(c.getColumnIndex("HORA_INICIAL")));
            amo.setDATA_FINAL(c.getString(c.getColumnIndex("DATA_FINAL")));
            amo.setHORA_FINAL(c.getString(c.getColumnIndex("HORA_FINAL")));
            amo.setSOL_CODIGO(c.getInt(c.getColumnIndex("SOL_CODIGO")));
            amo.setAMO_TIPO(c.getInt(c.getColumnIndex("AMO_TIPO")));
        }
        c.close();
        close();
        return amo;
    }

}
