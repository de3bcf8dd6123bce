/*
 * Keeps a local SQLite table SOLPROSI of situation codes, each with a description and an acronym,
 * in step with fetched JsonGetSituacoesAtividade records, and reads it back as SolProsi objects.
 * Every public method calls open(), which stores a writable database from DBHelper in the database
 * field, then does its work and ends with close(), so that field is only meant to be used between
 * those two calls. updateBD writes a whole batch in one transaction under the dblock monitor,
 * while the single-row methods write or read without a transaction. Rows are matched by PSS_CODIGO
 * throughout.
 */
package br.com.calraren.Data.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.calraren.Data.DBHelper;
import br.com.calraren.Data.Model.JsonGetSituacoesAtividade;
import br.com.calraren.Data.Model.SolProsi;

import java.util.ArrayList;

public class SolProsiDAO {
    /**
     * Assigned by open() and used by every query, so each method calls open() before it touches
     * this field.
     */
    private SQLiteDatabase database;
    private DBHelper dbHelper;

    public SolProsiDAO(Context context) {
        this.dbHelper = DBHelper.getInstance(context);
    }

    public void open() throws SQLException {
        this.database = this.dbHelper.getAppWritableDatabase();
    }

    public void close() {
        this.dbHelper.close();
    }

    /**
     * Only rows with PSS_CODIGO above zero are removed, so a row with code 0 or a negative code
     * survives; codes {-1, 0, 5} leave {-1, 0}.
     */
    public void clearTable() {
        open();
        this.database.delete("SOLPROSI", "PSS_CODIGO > 0", null);
        close();
    }

    /**
     * Upserts each item by PSS_CODIGO: a row that already exists has its three columns
     * overwritten, and a missing one is inserted. setTransactionSuccessful is reached only after
     * the whole loop, and endTransaction runs in finally, so an exception on any item rolls back
     * the entire batch. An empty array commits an empty transaction and still returns true.
     */
    public boolean updateBD(JsonGetSituacoesAtividade[] vetor) {
        // shared string lock serializes bulk writes across the DAOs
        synchronized ("dblock") {
            open();
            this.database.beginTransaction();
            try {
            for (JsonGetSituacoesAtividade item : vetor) {
                ContentValues itens = new ContentValues();
                itens.put("PSS_CODIGO", item.getPSS_CODIGO());
                itens.put("PSS_DESCRI", item.getPSS_DESCRI());
                itens.put("PSS_SIGLA", item.getPSS_SIGLA());
                Cursor mCursor = null;
                try {
                    mCursor = this.database.rawQuery("Select * from SOLPROSI where PSS_CODIGO = " + item.getPSS_CODIGO(), null);
                    if (mCursor.moveToNext()) {
                        this.database.update("SOLPROSI", itens, "PSS_CODIGO = " + item.getPSS_CODIGO(), null);
                    } else {
                        this.database.insert("SOLPROSI", null, itens);
                    }
                } finally {
                    if (mCursor != null) {
                        mCursor.close();
                    }
                }
            }
            this.database.setTransactionSuccessful();
            } finally {
                this.database.endTransaction();
                close();
            }
        }
        return true;
    }

    /**
     * Returns false when insert reports -1, the value SQLiteDatabase.insert uses to signal a
     * failed row.
     */
    public boolean insertRow(int PSS_CODIGO, String PSS_DESCRI, String PSS_SIGLA) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("PSS_CODIGO", Integer.valueOf(PSS_CODIGO));
        initialValues.put("PSS_DESCRI", PSS_DESCRI);
        initialValues.put("PSS_SIGLA", PSS_SIGLA);
        open();
        long created = this.database.insert("SOLPROSI", null, initialValues);
        close();
        if (created != -1) {
            return true;
        }
        return false;
    }

    /**
     * Only the description and the acronym are written; PSS_CODIGO serves only to find the row.
     */
    public boolean updateRow(SolProsi itens) {
        ContentValues args = new ContentValues();
        args.put("PSS_DESCRI", itens.getPSS_DESCRI());
        args.put("PSS_SIGLA", itens.getPSS_SIGLA());
        open();
        long updated = this.database.update("SOLPROSI", args, "PSS_CODIGO = " + itens.getPSS_CODIGO(), null);
        close();
        if (updated != -1) {
            return true;
        }
        return false;
    }

    /**
     * A single matching row is enough; the cursor is not read past the first one.
     */
    public Boolean existeRow(int codigo) {
        boolean temRegistro = false;
        open();
        Cursor mCursor = this.database.rawQuery("Select * from SOLPROSI where PSS_CODIGO = " + codigo, null);
        if (mCursor.moveToNext()) {
            temRegistro = true;
        }
        mCursor.close();
        close();
        return Boolean.valueOf(temRegistro);
    }

    /**
     * Returns PSS_DESCRI of the matching row, or an empty string when there is none; if several
     * rows share the code, the last one read wins.
     */
    public String Descricao(int PSS_CODIGO) {
        String descri = "";
        open();
        Cursor mCursor = this.database.rawQuery("Select * from SOLPROSI where PSS_CODIGO = " + PSS_CODIGO, null);
        while (mCursor.moveToNext()) {
            descri = mCursor.getString(mCursor.getColumnIndex("PSS_DESCRI"));
        }
        mCursor.close();
        close();
        return descri;
    }

    /**
     * The query has no ORDER BY, so rows come back in whatever order SQLite scans them.
     */
    public ArrayList<SolProsi> fetchAll() {
        ArrayList<SolProsi> lista = new ArrayList();
        open();
        Cursor mCursor = this.database.rawQuery("Select * from SOLPROSI", null);
        while (mCursor.moveToNext()) {
            SolProsi itens = new SolProsi();
            itens.setPSS_CODIGO(mCursor.getInt(mCursor.getColumnIndex("PSS_CODIGO")));
            itens.setPSS_SIGLA(mCursor.getString(mCursor.getColumnIndex("PSS_SIGLA")));
            itens.setPSS_DESCRI(mCursor.getString(mCursor.getColumnIndex("PSS_DESCRI")));
            lista.add(itens);
        }
        mCursor.close();
        close();
        return lista;
    }
}
