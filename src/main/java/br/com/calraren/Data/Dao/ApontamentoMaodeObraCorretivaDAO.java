/*
 * Records corrective maintenance labour entries in APONTAMENTO_MAODEOBRA_CORRETIVA and also
 * maintains and queries the LOCAL lookup table. IniciarApontamentoMO starts an entry with no
 * DATA_FINAL. That makes it visible to the open-entry queries such as
 * ExisteAponamentoMoCorretivaIniciado and retornaApontamentosOSEmAndamento until
 * FinalizarApontamentoMoOSCorretiva stamps its end date and hour. After that, fetchBySOL_CODIGO
 * lists it among the finished entries. Methods get the writable database from the shared DBHelper
 * through open and, in most cases, close the helper before returning.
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

public class ApontamentoMaodeObraCorretivaDAO {
    private SQLiteDatabase database;
    private DBHelper dbHelper;

    /**
     * No database is opened here; each method calls open itself.
     */
    public ApontamentoMaodeObraCorretivaDAO(Context context) {
        this.dbHelper = DBHelper.getInstance(context);
    }

    public void open() throws SQLException {
        this.database = this.dbHelper.getAppWritableDatabase();
    }

    /**
     * Closes the helper rather than the database field, which keeps its value until the next open.
     */
    public void close() {
        this.dbHelper.close();
    }

    /**
     * A null where clause removes every row of the table, with no condition.
     */
    public void clearTable() {
        open();
        this.database.delete("APONTAMENTO_MAODEOBRA_CORRETIVA", null, null);
        close();
    }

    /**
     * Upserts each location into LOCAL by LOC_CODIGO, writing the given DIV_CODIGO into every row,
     * all in one transaction committed at the end. A location already present is overwritten, so
     * sending LOC_CODIGO 12 again with div 3 rewrites its DIV_CODIGO to 3. An empty array commits
     * nothing and returns true.
     */
    public boolean updateBD(JsonLocal[] json, int div) {
        open();
        this.database.beginTransaction();
        for (JsonLocal jsonLocal : json) {
            ContentValues values = new ContentValues();
            values.put("LOC_CODIGO", Integer.valueOf(jsonLocal.getLOC_CODIGO()));
            values.put("LOC_CODUSU", jsonLocal.getLOC_CODUSU());
            values.put("LOC_DESCRI", jsonLocal.getLOC_DESCRI());
            values.put("DIV_CODIGO", Integer.valueOf(div));
            Cursor cursor = null;
            boolean existe = false;
            try {
                String query = "Select * from LOCAL where LOC_CODIGO = " + jsonLocal.getLOC_CODIGO();
                cursor = this.database.rawQuery(query, null);
                while (cursor.moveToNext()) {
                    existe = true;
                }
                if (existe) {
                    this.database.update("LOCAL", values, "LOC_CODIGO = " + jsonLocal.getLOC_CODIGO(), null);
                } else {
                    this.database.insert("LOCAL", null, values);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        this.database.setTransactionSuccessful();
        this.database.endTransaction();
        close();
        return true;
    }

    /**
     * Inserts a new entry stamped with AMO_DTHR from Util.getDataHora. IMP_CODIGO is kept only for
     * AMO_TIPO 2; for any other type it is also zeroed on the caller's object. An entry with
     * AMO_TIPO 1 and IMP_CODIGO 7 is stored with 0, and the passed object reads 0 afterwards.
     * Returns false when insert reports -1.
     */
    public boolean insertRow(ApontamentoMaodeObra apontamento) {
        ContentValues values = new ContentValues();
        if (apontamento.getAMO_TIPO() != 2) {
            apontamento.setIMP_CODIGO(0);
        }
        values.put("DATA_INICIAL", apontamento.getDATA_INICIAL());
        values.put("DATA_FINAL", apontamento.getDATA_FINAL());
        values.put("HORA_INICIAL", apontamento.getHORA_INICIAL());
        values.put("HORA_FINAL", apontamento.getHORA_FINAL());
        values.put("IMP_CODIGO", Integer.valueOf(apontamento.getIMP_CODIGO()));
        values.put("SOL_CODIGO", Integer.valueOf(apontamento.getSOL_CODIGO()));
        values.put("USU_CODUSU", apontamento.getUSU_CODUSU());
        values.put("AMO_DTHR", Util.getDataHora());
        values.put("AMO_TIPO", Integer.valueOf(apontamento.getAMO_TIPO()));
        open();
        long ret = this.database.insert("APONTAMENTO_MAODEOBRA_CORRETIVA", null, values);
        close();
        if (ret != -1) {
            return true;
        }
        return false;
    }

    /**
     * Rewrites the entry matched by AMO_CODIGO, applying the same IMP_CODIGO rule as insertRow.
     * AMO_DTHR is not among the values, so the stamp written at insertion stays.
     */
    public boolean updateRow(ApontamentoMaodeObra apontamento) {
        ContentValues values = new ContentValues();
        if (apontamento.getAMO_TIPO() != 2) {
            apontamento.setIMP_CODIGO(0);
        }
        values.put("DATA_INICIAL", apontamento.getDATA_INICIAL());
        values.put("DATA_FINAL", apontamento.getDATA_FINAL());
        values.put("HORA_INICIAL", apontamento.getHORA_INICIAL());
        values.put("HORA_FINAL", apontamento.getHORA_FINAL());
        values.put("IMP_CODIGO", Integer.valueOf(apontamento.getIMP_CODIGO()));
        values.put("SOL_CODIGO", Integer.valueOf(apontamento.getSOL_CODIGO()));
        values.put("USU_CODUSU", apontamento.getUSU_CODUSU());
        values.put("AMO_TIPO", Integer.valueOf(apontamento.getAMO_TIPO()));
        open();
        long ret = this.database.update("APONTAMENTO_MAODEOBRA_CORRETIVA", values, "AMO_CODIGO = " + apontamento.getAMO_CODIGO(), null);
        close();
        if (ret != -1) {
            return true;
        }
        return false;
    }

    /**
     * Lists the user's entries, joined to SOLIMANU_CORRETIVA so that entries whose order has no
     * row there are left out. Only the selected columns are set; IMP_CODIGO, USU_CODUSU and
     * AMO_DTHR are not. No match gives an empty list.
     */
    public ArrayList<ApontamentoMaodeObra> retornaApontamentosOS(String user) {
        ArrayList<ApontamentoMaodeObra> apontamento = new ArrayList<>();
        open();
        String query = "Select s.SOL_CODIGO, a.AMO_CODIGO, a.DATA_INICIAL, a.HORA_INICIAL, a.DATA_FINAL, a.HORA_FINAL, a.AMO_TIPO " +
                " from SOLIMANU_CORRETIVA as s " +
                " join APONTAMENTO_MAODEOBRA_CORRETIVA as a on a.SOL_CODIGO = s.SOL_CODIGO " +
                " where a.USU_CODUSU = ?";
        Cursor cursor = this.database.rawQuery(query, new String[]{String.valueOf(user)});
        while (cursor.moveToNext()) {
            ApontamentoMaodeObra ap = new ApontamentoMaodeObra();
            ap.setAMO_CODIGO(cursor.getInt(cursor.getColumnIndex("AMO_CODIGO")));
            ap.setDATA_FINAL(cursor.getString(cursor.getColumnIndex("DATA_FINAL")));
            ap.setDATA_INICIAL(cursor.getString(cursor.getColumnIndex("DATA_INICIAL")));
            ap.setHORA_FINAL(cursor.getString(cursor.getColumnIndex("HORA_FINAL")));
            ap.setHORA_INICIAL(cursor.getString(cursor.getColumnIndex("HORA_INICIAL")));
            ap.setSOL_CODIGO(cursor.getInt(cursor.getColumnIndex("SOL_CODIGO")));
            ap.setAMO_TIPO(cursor.getInt(cursor.getColumnIndex("AMO_TIPO")));
            apontamento.add(ap);
        }
        cursor.close();
        close();
        return apontamento;
    }

    /**
     * True when at least one LOCAL row has this LOC_CODIGO.
     */
    public Boolean existeRow(int LOC_CODIGO) {
        boolean existeOrdem = false;
        open();
        String query = "Select * from LOCAL where LOC_CODIGO = " + LOC_CODIGO;
        Cursor cursor = this.database.rawQuery(query, null);
        while (cursor.moveToNext()) {
            existeOrdem = true;
        }
        cursor.close();
        close();
        return Boolean.valueOf(existeOrdem);
    }

    /**
     * Builds the label as LOC_CODUSU, a spaced dash, then LOC_DESCRI; code A1 with description
     * Sala gives A1 - Sala. No match gives an empty string, and with duplicates the last row wins.
     */
    public String Name(int LOC_CODIGO) {
        String name = "";
        open();
        String query = "Select LOC_DESCRI, LOC_CODUSU from LOCAL where LOC_CODIGO = " + LOC_CODIGO;
        Cursor cursor = this.database.rawQuery(query, null);
        while (cursor.moveToNext()) {
            String LOC_DESCRI = cursor.getString(cursor.getColumnIndex("LOC_DESCRI"));
            name = cursor.getString(cursor.getColumnIndex("LOC_CODUSU")) + " - " + LOC_DESCRI;
        }
        cursor.close();
        close();
        return name;
    }

    /**
     * Returns only finished entries of the order, those with both DATA_INICIAL and DATA_FINAL set,
     * newest AMO_CODIGO first. An entry started by IniciarApontamentoMO appears here only once
     * FinalizarApontamentoMoOSCorretiva has filled its end date.
     */
    public ArrayList<ApontamentoMaodeObra> fetchBySOL_CODIGO(int SOL_CODIGO) {
        ArrayList<ApontamentoMaodeObra> apontamento = new ArrayList<>();
        open();
        String query = "Select * from APONTAMENTO_MAODEOBRA_CORRETIVA where DATA_INICIAL is not null and DATA_FINAL is not null and SOL_CODIGO = " + SOL_CODIGO + " order by AMO_CODIGO DESC";
        Cursor cursor = this.database.rawQuery(query, null);
        while (cursor.moveToNext()) {
            ApontamentoMaodeObra ap = new ApontamentoMaodeObra();
            ap.setAMO_CODIGO(cursor.getInt(cursor.getColumnIndex("AMO_CODIGO")));
            ap.setDATA_FINAL(cursor.getString(cursor.getColumnIndex("DATA_FINAL")));
            ap.setDATA_INICIAL(cursor.getString(cursor.getColumnIndex("DATA_INICIAL")));
            ap.setHORA_FINAL(cursor.getString(cursor.getColumnIndex("HORA_FINAL")));
            ap.setHORA_INICIAL(cursor.getString(cursor.getColumnIndex("HORA_INICIAL")));
            ap.setIMP_CODIGO(cursor.getInt(cursor.getColumnIndex("IMP_CODIGO")));
            ap.setSOL_CODIGO(cursor.getInt(cursor.getColumnIndex("SOL_CODIGO")));
            ap.setUSU_CODUSU(cursor.getString(cursor.getColumnIndex("USU_CODUSU")));
            ap.setAMO_DTHR(cursor.getString(cursor.getColumnIndex("AMO_DTHR")));
            ap.setAMO_TIPO(cursor.getInt(cursor.getColumnIndex("AMO_TIPO")));
            apontamento.add(ap);
        }
        cursor.close();
        close();
        return apontamento;
    }

    /**
     * Filters on SPA_CODIGO with no date condition, so unfinished entries are included too. Unlike
     * fetchBySOL_CODIGO, AMO_DTHR is not copied.
     */
    public ArrayList<ApontamentoMaodeObra> fetchBySPA_CODIGO(int SPA_CODIGO) {
        ArrayList<ApontamentoMaodeObra> apontamento = new ArrayList<>();
        open();
        String query = "Select * from APONTAMENTO_MAODEOBRA_CORRETIVA where SPA_CODIGO = " + SPA_CODIGO + " order by AMO_CODIGO DESC";
        Cursor cursor = this.database.rawQuery(query, null);
        while (cursor.moveToNext()) {
            ApontamentoMaodeObra ap = new ApontamentoMaodeObra();
            ap.setAMO_CODIGO(cursor.getInt(cursor.getColumnIndex("AMO_CODIGO")));
            ap.setDATA_FINAL(cursor.getString(cursor.getColumnIndex("DATA_FINAL")));
            ap.setDATA_INICIAL(cursor.getString(cursor.getColumnIndex("DATA_INICIAL")));
            ap.setHORA_FINAL(cursor.getString(cursor.getColumnIndex("HORA_FINAL")));
            ap.setHORA_INICIAL(cursor.getString(cursor.getColumnIndex("HORA_INICIAL")));
            ap.setIMP_CODIGO(cursor.getInt(cursor.getColumnIndex("IMP_CODIGO")));
            ap.setSOL_CODIGO(cursor.getInt(cursor.getColumnIndex("SOL_CODIGO")));
            ap.setUSU_CODUSU(cursor.getString(cursor.getColumnIndex("USU_CODUSU")));
            ap.setAMO_TIPO(cursor.getInt(cursor.getColumnIndex("AMO_TIPO")));
            apontamento.add(ap);
        }
        cursor.close();
        close();
        return apontamento;
    }

    /**
     * Exact match on LOC_DESCRI bound as an argument; no match gives an empty string and
     * duplicates keep the last row read.
     */
    public String getLOC_CODUSUbyNome(String LOC_DESCRI) {
        open();
        Cursor cursor = null;
        String query = "Select * from LOCAL where LOC_DESCRI = ?";
        cursor = this.database.rawQuery(query, new String[]{String.valueOf(LOC_DESCRI)});
        String LOC_CODUSU = "";
        while (cursor.moveToNext()) {
            LOC_CODUSU = cursor.getString(cursor.getColumnIndex("LOC_CODUSU"));
        }
        cursor.close();
        close();
        return LOC_CODUSU;
    }

    /**
     * Removes entries with this AMO_CODIGO, whatever their user or order.
     */
    public boolean deleteRow(int AMO_CODIGO) {
        open();
        long deletado = this.database.delete("APONTAMENTO_MAODEOBRA_CORRETIVA", "AMO_CODIGO = " + AMO_CODIGO, null);
        close();
        if (deletado != -1) {
            return true;
        }
        return false;
    }

    /**
     * Removes every entry of the order, for all users, finished or not.
     */
    public void delete(int SOL_CODIGO) {
        open();
        this.database.delete("APONTAMENTO_MAODEOBRA_CORRETIVA", "SOL_CODIGO = " + SOL_CODIGO, null);
        close();
    }

    /**
     * COUNT(*) without grouping yields exactly one row, so the -1 start value is replaced by the
     * count, which is 0 for an order with no entries.
     */
    public int getQntApontamentoMO(int SOL_CODIGO) {
        open();
        int qnt = -1;
        Cursor cursor = null;
        try {
            String query = "Select COUNT(*) as TOTAL from APONTAMENTO_MAODEOBRA_CORRETIVA  WHERE SOL_CODIGO = " + SOL_CODIGO;
            cursor = this.database.rawQuery(query, null);
            while (cursor.moveToNext()) {
                qnt = cursor.getInt(cursor.getColumnIndex("TOTAL"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return qnt;
    }

    /**
     * Reads the tables APONTAMENTO_MAODEOBRA and SOLIMANU rather than the corrective tables used
     * elsewhere here. Returns SOL_CODUSU of an entry the user has not finished: the last row read
     * when there are several, an empty string when there are none.
     */
    public String RetornaOsUsuarioTrabalhando(String Usu_CODUSU) {
        open();
        String query = "Select * from APONTAMENTO_MAODEOBRA a join SOLIMANU s on s.SOL_CODIGO = a.SOL_CODIGO where DATA_FINAL is null and USU_CODUSU = ?";
        Cursor cursor = this.database.rawQuery(query, new String[]{String.valueOf(Usu_CODUSU)});
        String SOL_CODUSU = "";
        while (cursor.moveToNext()) {
            SOL_CODUSU = cursor.getString(cursor.getColumnIndex("SOL_CODUSU"));
        }
        cursor.close();
        close();
        return SOL_CODUSU;
    }

    /**
     * Corrective counterpart that returns the order's SOL_CODIGO as text. An empty string means
     * the user has no unfinished corrective entry.
     */
    public String RetornaOsUsuarioTrabalhandoCorretiva(String Usu_CODUSU) {
        open();
        String query = "Select S.SOL_CODIGO from APONTAMENTO_MAODEOBRA_CORRETIVA a join SOLIMANU_CORRETIVA s on s.SOL_CODIGO = a.SOL_CODIGO where DATA_FINAL is null and USU_CODUSU = ?";
        Cursor cursor = this.database.rawQuery(query, new String[]{String.valueOf(Usu_CODUSU)});
        String SOL_CODUSU = "";
        while (cursor.moveToNext()) {
            SOL_CODUSU = cursor.getString(cursor.getColumnIndex("SOL_CODIGO"));
        }
        cursor.close();
        close();
        return SOL_CODUSU;
    }

    /**
     * True when this user has an entry on this order with no DATA_FINAL, that is, one started and
     * not yet finished.
     */
    public Boolean ExisteAponamentoMoCorretivaIniciado(int SOL_CODIGO, String Usu_CODUSU) {
        open();
        boolean possuiMO = false;
        String query = "Select * from APONTAMENTO_MAODEOBRA_CORRETIVA where DATA_FINAL is null and SOL_CODIGO = " + SOL_CODIGO + " and USU_CODUSU = ?";
        Cursor cursor = this.database.rawQuery(query, new String[]{String.valueOf(Usu_CODUSU)});
        while (cursor.moveToNext()) {
            possuiMO = true;
        }
        cursor.close();
        close();
        return Boolean.valueOf(possuiMO);
    }

    /**
     * Only the first unfinished entry is read, so at least one must exist for this order and user,
     * as ExisteAponamentoMoCorretivaIniciado reports.
     */
    public int RetornaTipoAponamentoMoCorretivaIniciado(int SOL_CODIGO, String Usu_CODUSU) {
        open();
        String query = "Select * from APONTAMENTO_MAODEOBRA_CORRETIVA where DATA_FINAL is null and SOL_CODIGO = " + SOL_CODIGO + " and USU_CODUSU = ?";
        Cursor cursor = this.database.rawQuery(query, new String[]{String.valueOf(Usu_CODUSU)});
        cursor.moveToNext();
        int AMO_TIPO = cursor.getInt(cursor.getColumnIndex("AMO_TIPO"));
        cursor.close();
        close();
        return AMO_TIPO;
    }

    /**
     * Starts an entry with the current date and hour from Util, IMP_CODIGO 0 and no end fields.
     * The null DATA_FINAL is what the open-entry queries match on.
     */
    public void IniciarApontamentoMO(int SOL_CODIGO, String Usu_CODUSU, int AMO_TIPO) {
        ContentValues values = new ContentValues();
        values.put("DATA_INICIAL", Util.getData());
        values.put("HORA_INICIAL", Util.getHora());
        values.put("IMP_CODIGO", 0);
        values.put("SOL_CODIGO", Integer.valueOf(SOL_CODIGO));
        values.put("USU_CODUSU", Usu_CODUSU);
        values.put("AMO_DTHR", Util.getDataHora());
        values.put("AMO_TIPO", Integer.valueOf(AMO_TIPO));
        open();
        this.database.insert("APONTAMENTO_MAODEOBRA_CORRETIVA", null, values);
        close();
    }

    /**
     * Closes every unfinished entry of this order for this user at once with the given date and
     * hour. Entries already finished are untouched, because the where clause requires DATA_FINAL
     * to be null.
     */
    public void FinalizarApontamentoMoOSCorretiva(int SOL_CODIGO, String Usu_CODUSU, String Data, String Hora) {
        ContentValues values = new ContentValues();
        values.put("DATA_FINAL", Data);
        values.put("HORA_FINAL", Hora);
        open();
        this.database.update("APONTAMENTO_MAODEOBRA_CORRETIVA", values, "DATA_FINAL is null and SOL_CODIGO = " + SOL_CODIGO + "  and USU_CODUSU = ?", new String[]{String.valueOf(Usu_CODUSU)});
        close();
    }

    /**
     * True when an entry of this user on this order has DATA_FINAL and HORA_FINAL equal to the
     * current moment as formatted by Util.formataData and Util.formataHora. A match therefore
     * depends on those strings having the same format as the stored ones.
     */
    public boolean ExisteApontamentoMaoDeObraCorretivaNaMesmaDataHora(int SOL_CODIGO, String Usu_CODUSU) {
        boolean exist = false;
        open();
        Cursor cursor = null;
        // One Date feeds both the date and the hour text, so they describe the same instant.
        Date dataAtual = new Date();
        String sql = "SELECT * " +
                "  FROM APONTAMENTO_MAODEOBRA_CORRETIVA AS A " +
                " WHERE A.USU_CODUSU = ? " +
                "  AND A.SOL_CODIGO =  " + SOL_CODIGO +
                "   AND A.DATA_FINAL = '" + Util.formataData(dataAtual) + "'" +
                "   AND A.HORA_FINAL = '" + Util.formataHora(dataAtual) + "'";
        cursor = this.database.rawQuery(sql, new String[]{String.valueOf(Usu_CODUSU)});
        while (cursor.moveToNext()) {
            exist = true;
        }

        cursor.close();
        close();
        return exist;
    }

    /**
     * Returns the user's unfinished entry on this order, with both DATA_FINAL and HORA_FINAL null,
     * or null when there is none. With several, the last row read is returned. IMP_CODIGO and
     * USU_CODUSU are not copied.
     */
    public ApontamentoMaodeObra retornaApontamentosOSEmAndamento(int SOL_CODIGO, String CODUSU) {
        ApontamentoMaodeObra apontamento = null;
        open();
        String query = "SELECT * " +
                "  FROM APONTAMENTO_MAODEOBRA_CORRETIVA AS A " +
                " WHERE A.USU_CODUSU = ? " +
                "  AND A.SOL_CODIGO =  " + SOL_CODIGO +
                "   AND A.DATA_FINAL IS NULL " +
                "  AND A.HORA_FINAL IS NULL";
        Cursor cursor = this.database.rawQuery(query, new String[]{String.valueOf(CODUSU)});

        while (cursor.moveToNext()) {
            apontamento = new ApontamentoMaodeObra();
            apontamento.setAMO_CODIGO(cursor.getInt(cursor.getColumnIndex("AMO_CODIGO")));
            apontamento.setDATA_INICIAL(cursor.getString(cursor.getColumnIndex("DATA_INICIAL")));
            apontamento.setHORA_INICIAL(cursor.getString(cursor.getColumnIndex("HORA_INICIAL")));
            apontamento.setDATA_FINAL(cursor.getString(cursor.getColumnIndex("DATA_FINAL")));
            apontamento.setHORA_FINAL(cursor.getString(cursor.getColumnIndex("HORA_FINAL")));
            apontamento.setSOL_CODIGO(cursor.getInt(cursor.getColumnIndex("SOL_CODIGO")));
            apontamento.setAMO_TIPO(cursor.getInt(cursor.getColumnIndex("AMO_TIPO")));
        }
        cursor.close();
        close();
        return apontamento;
    }

    /**
     * Same lookup across every order of the user, so the SOL_CODIGO of the result tells which
     * order is in progress; null when the user has nothing open.
     */
    public ApontamentoMaodeObra retornaApontamentosOSEmAndamento(String CODUSU) {
        ApontamentoMaodeObra apontamento = null;
        open();
        String query = "SELECT * " +
                "  FROM APONTAMENTO_MAODEOBRA_CORRETIVA AS A " +
                " WHERE A.USU_CODUSU = ? " +
                "  AND A.DATA_FINAL IS NULL " +
                "  AND A.HORA_FINAL IS NULL";
        Cursor cursor = this.database.rawQuery(query, new String[]{String.valueOf(CODUSU)});

        while (cursor.moveToNext()) {
            apontamento = new ApontamentoMaodeObra();
            apontamento.setAMO_CODIGO(cursor.getInt(cursor.getColumnIndex("AMO_CODIGO")));
            apontamento.setDATA_INICIAL(cursor.getString(cursor.getColumnIndex("DATA_INICIAL")));
            apontamento.setHORA_INICIAL(cursor.getString(cursor.getColumnIndex("HORA_INICIAL")));
            apontamento.setDATA_FINAL(cursor.getString(cursor.getColumnIndex("DATA_FINAL")));
            apontamento.setHORA_FINAL(cursor.getString(cursor.getColumnIndex("HORA_FINAL")));
            apontamento.setSOL_CODIGO(cursor.getInt(cursor.getColumnIndex("SOL_CODIGO")));
            apontamento.setAMO_TIPO(cursor.getInt(cursor.getColumnIndex("AMO_TIPO")));
        }
        cursor.close();
        close();
        return apontamento;
    }
}
