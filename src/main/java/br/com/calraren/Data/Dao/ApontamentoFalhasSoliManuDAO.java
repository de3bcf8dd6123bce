/*
 * Stores and reads fault rows of the APONTAMENTO_FALHAS_SOLIMANU table, keyed by SOL_CODIGO, and
 * looks up one column of the LOCAL table. Each public method other than open and close first calls
 * open to get the writable database from the DBHelper singleton. It then does its work and calls
 * close on that helper, so callers never hold a connection. Writes are upserts: a lookup by
 * SOL_CODIGO inside a transaction decides between update and insert.
 */
package br.com.calraren.Data.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.calraren.Data.DBHelper;
import br.com.calraren.Data.Model.ApontamentoFalhasSoliManu;

import java.util.ArrayList;

public class ApontamentoFalhasSoliManuDAO {
    /**
     * Assigned anew by every open call rather than at construction, and used by every query.
     */
    private SQLiteDatabase database;
    private DBHelper dbHelper;

    /**
     * Only the helper is taken from DBHelper.getInstance; no database is opened until open runs.
     */
    public ApontamentoFalhasSoliManuDAO(Context context) {
        this.dbHelper = DBHelper.getInstance(context);
    }

    public void open() throws SQLException {
        this.database = this.dbHelper.getAppWritableDatabase();
    }

    /**
     * Closes the helper itself, not the database field, which stays assigned until the next open
     * replaces it.
     */
    public void close() {
        this.dbHelper.close();
    }

    /**
     * Only rows with SOL_CODIGO above zero are removed, so a row stored with SOL_CODIGO 0 or below
     * survives.
     */
    public void clearTable() {
        open();
        this.database.delete("APONTAMENTO_FALHAS_SOLIMANU", "SOL_CODIGO > 0", null);
        close();
    }

    /**
     * If any row already has this SOL_CODIGO, every such row is overwritten with these values;
     * otherwise a new row is inserted. AFO_CODIGO is not among the written columns, so it is left
     * to the table. The result is true whenever the method returns normally.
     */
    public boolean updateBD(ApontamentoFalhasSoliManu apontamentoFalhasSoliManu) {
        open();
        this.database.beginTransaction();
        ContentValues values = new ContentValues();
        values.put("CAU_CODIGO", Integer.valueOf(apontamentoFalhasSoliManu.getCAU_CODIGO()));
        values.put("CMP_CODIGO", Integer.valueOf(apontamentoFalhasSoliManu.getCMP_CODIGO()));
        values.put("SNT_CODIGO", Integer.valueOf(apontamentoFalhasSoliManu.getSNT_CODIGO()));
        values.put("SOL_CODIGO", Integer.valueOf(apontamentoFalhasSoliManu.getSOL_CODIGO()));
        values.put("INT_CODIGO", Integer.valueOf(apontamentoFalhasSoliManu.getINT_CODIGO()));
        values.put("CODIGOSISTEMA", apontamentoFalhasSoliManu.getCodigoSistema());
        Cursor cursor = null;
        boolean existeOrdem = false;
        try {
            String query = "Select * from APONTAMENTO_FALHAS_SOLIMANU where SOL_CODIGO = " + apontamentoFalhasSoliManu.getSOL_CODIGO();
            cursor = this.database.rawQuery(query, null);
            // Draining the cursor only detects whether at least one row exists; the row contents
            // are not read.
            while (cursor.moveToNext()) {
                existeOrdem = true;
            }
            if (existeOrdem) {
                this.database.update("APONTAMENTO_FALHAS_SOLIMANU", values, "SOL_CODIGO = " + apontamentoFalhasSoliManu.getSOL_CODIGO(), null);
            } else {
                this.database.insert("APONTAMENTO_FALHAS_SOLIMANU", null, values);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Marking success before endTransaction is what commits the write; ending without it would
        // roll the change back.
        this.database.setTransactionSuccessful();
        this.database.endTransaction();
        close();
        return true;
    }

    /**
     * Applies the single-record upsert to each element inside one transaction, so all rows commit
     * together. Each lookup sees earlier writes of the same transaction. Two elements with
     * SOL_CODIGO 5 therefore leave one row: the first inserts it and the second overwrites it. An
     * empty list commits nothing and still returns true.
     */
    public boolean updateBD(ArrayList<ApontamentoFalhasSoliManu> jsonApontamentoFalhasSoliManus) {
        open();
        this.database.beginTransaction();
        for (ApontamentoFalhasSoliManu jsp : jsonApontamentoFalhasSoliManus) {
            ContentValues values = new ContentValues();
            values.put("SOL_CODIGO", Integer.valueOf(jsp.getSOL_CODIGO()));
            values.put("CMP_CODIGO", Integer.valueOf(jsp.getCMP_CODIGO()));
            values.put("SNT_CODIGO", Integer.valueOf(jsp.getSNT_CODIGO()));
            values.put("CAU_CODIGO", Integer.valueOf(jsp.getCAU_CODIGO()));
            values.put("INT_CODIGO", Integer.valueOf(jsp.getINT_CODIGO()));
            values.put("CODIGOSISTEMA", jsp.getCodigoSistema());
            Cursor cursor = null;
            boolean existeOrdem = false;
            try {
                String query = "Select * from APONTAMENTO_FALHAS_SOLIMANU where SOL_CODIGO = " + jsp.getSOL_CODIGO();
                cursor = this.database.rawQuery(query, null);
                while (cursor.moveToNext()) {
                    existeOrdem = true;
                }
                if (existeOrdem) {
                    this.database.update("APONTAMENTO_FALHAS_SOLIMANU", values, "SOL_CODIGO = " + jsp.getSOL_CODIGO(), null);
                } else {
                    this.database.insert("APONTAMENTO_FALHAS_SOLIMANU", null, values);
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
     * The defaults mean that when no row matches, the caller gets an object with zero codes, a
     * null CODIGOSISTEMA and the requested SOL_CODIGO instead of null. With several matching rows,
     * each overwrites the fields and the last one read is kept.
     */
    public ApontamentoFalhasSoliManu get(int SOL_CODIGO) {
        ApontamentoFalhasSoliManu apontamentoFalhasSoliManu = new ApontamentoFalhasSoliManu();
        apontamentoFalhasSoliManu.setAFO_CODIGO(0);
        apontamentoFalhasSoliManu.setCAU_CODIGO(0);
        apontamentoFalhasSoliManu.setCMP_CODIGO(0);
        apontamentoFalhasSoliManu.setINT_CODIGO(0);
        apontamentoFalhasSoliManu.setSNT_CODIGO(0);
        apontamentoFalhasSoliManu.setCodigoSistema(null);
        apontamentoFalhasSoliManu.setSOL_CODIGO(SOL_CODIGO);
        open();
        String query = "Select * from APONTAMENTO_FALHAS_SOLIMANU where SOL_CODIGO = " + SOL_CODIGO;
        Cursor cursor = this.database.rawQuery(query, null);
        while (cursor.moveToNext()) {
            apontamentoFalhasSoliManu.setAFO_CODIGO(cursor.getInt(cursor.getColumnIndex("AFO_CODIGO")));
            apontamentoFalhasSoliManu.setCAU_CODIGO(cursor.getInt(cursor.getColumnIndex("CAU_CODIGO")));
            apontamentoFalhasSoliManu.setCMP_CODIGO(cursor.getInt(cursor.getColumnIndex("CMP_CODIGO")));
            apontamentoFalhasSoliManu.setINT_CODIGO(cursor.getInt(cursor.getColumnIndex("INT_CODIGO")));
            apontamentoFalhasSoliManu.setSNT_CODIGO(cursor.getInt(cursor.getColumnIndex("SNT_CODIGO")));
            apontamentoFalhasSoliManu.setSOL_CODIGO(cursor.getInt(cursor.getColumnIndex("SOL_CODIGO")));
            apontamentoFalhasSoliManu.setCodigoSistema(cursor.getInt(cursor.getColumnIndex("CODIGOSISTEMA")));
        }
        cursor.close();
        close();
        return apontamentoFalhasSoliManu;
    }

    /**
     * Returns LOC_CODUSU of the LOCAL row whose LOC_DESCRI matches exactly, bound as a query
     * argument. An empty string means no match, and with duplicates the last row read wins. A null
     * description becomes the text null through String.valueOf.
     */
    public String getLOC_CODUSUbyNome(String LOC_DESCRI) {
        open();
        String query = "Select * from LOCAL where LOC_DESCRI = ?";
        Cursor cursor = this.database.rawQuery(query, new String[]{String.valueOf(LOC_DESCRI)});
        String LOC_CODUSU = "";
        while (cursor.moveToNext()) {
            LOC_CODUSU = cursor.getString(cursor.getColumnIndex("LOC_CODUSU"));
        }
        cursor.close();
        close();
        return LOC_CODUSU;
    }
}
