/*
 * Keeps the equipment type catalogue TIPOEQUI in SQLite, keyed by TEQ_CODIGO, with a user code, a
 * description and a unit for each type. updateBD upserts a fetched batch in one transaction under
 * the dblock monitor. insertRow and updateRow write a single type, existeRow tests for a code, and
 * fetchAll returns the catalogue sorted by description. Every write path stores a null text field
 * as an empty string, and each method calls open() first and close() last.
 */
package br.com.calraren.Data.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.calraren.Data.DBHelper;
import br.com.calraren.Data.Model.TipoEqui;

import java.util.ArrayList;

public class TipoEquiDAO {
    private SQLiteDatabase database;
    private DBHelper dbHelper;

    public TipoEquiDAO(Context context) {
        this.dbHelper = DBHelper.getInstance(context);
    }

    public void open() throws SQLException {
        this.database = this.dbHelper.getAppWritableDatabase();
    }

    public void close() {
        this.dbHelper.close();
    }

    /**
     * Types with TEQ_CODIGO of zero or below are left in place.
     */
    public void clearTable() {
        open();
        this.database.delete("TIPOEQUI", "TEQ_CODIGO > 0", null);
        close();
    }

    /**
     * Upserts by TEQ_CODIGO: a code that is already present has all four columns rewritten, and
     * otherwise a row is inserted. The whole batch commits together at setTransactionSuccessful
     * and endTransaction.
     */
    public boolean updateBD(TipoEqui[] vetor) {
        // shared string lock serializes bulk writes across the DAOs
        synchronized ("dblock") {
            open();
            this.database.beginTransaction();
            for (TipoEqui itens : vetor) {
                ContentValues campo = new ContentValues();
                campo.put("TEQ_CODIGO", Integer.valueOf(itens.getTEQ_CODIGO()));
                // A null user code, description or unit becomes "", so rows written here never
                // hold NULL in these columns.
                campo.put("TEQ_CODUSU", itens.getTEQ_CODUSU() != null ? itens.getTEQ_CODUSU() : "");
                campo.put("TEQ_DESCRI", itens.getTEQ_DESCRI() != null ? itens.getTEQ_DESCRI() : "");
                campo.put("TEQ_UNIDAD", itens.getTEQ_UNIDAD() != null ? itens.getTEQ_UNIDAD() : "");
                Cursor mCursor = null;
                try {
                    mCursor = this.database.rawQuery("Select * from TIPOEQUI where TEQ_CODIGO = " + itens.getTEQ_CODIGO(), null);
                    if (mCursor.moveToNext()) {
                        this.database.update("TIPOEQUI", campo, "TEQ_CODIGO = " + itens.getTEQ_CODIGO(), null);
                    } else {
                        this.database.insert("TIPOEQUI", null, campo);
                    }
                } finally {
                    if (mCursor != null) {
                        mCursor.close();
                    }
                }
            }
            this.database.setTransactionSuccessful();
            this.database.endTransaction();
            close();
        }
        return true;
    }

    /**
     * Returns false when insert reports -1, the value SQLiteDatabase.insert uses for a failed row.
     */
    public boolean insertRow(TipoEqui itens) {
        ContentValues campo = new ContentValues();
        campo.put("TEQ_CODIGO", Integer.valueOf(itens.getTEQ_CODIGO()));
        campo.put("TEQ_CODUSU", itens.getTEQ_CODUSU() != null ? itens.getTEQ_CODUSU() : "");
        campo.put("TEQ_DESCRI", itens.getTEQ_DESCRI() != null ? itens.getTEQ_DESCRI() : "");
        campo.put("TEQ_UNIDAD", itens.getTEQ_UNIDAD() != null ? itens.getTEQ_UNIDAD() : "");
        open();
        long created = this.database.insert("TIPOEQUI", null, campo);
        close();
        if (created != -1) {
            return true;
        }
        return false;
    }

    /**
     * Succeeds only if at least one row has the TEQ_CODIGO. Updating an absent code affects 0 rows
     * and returns false; unlike updateBD, this method never inserts.
     */
    public boolean updateRow(TipoEqui itens) {
        ContentValues campo = new ContentValues();
        campo.put("TEQ_CODIGO", Integer.valueOf(itens.getTEQ_CODIGO()));
        campo.put("TEQ_CODUSU", itens.getTEQ_CODUSU() != null ? itens.getTEQ_CODUSU() : "");
        campo.put("TEQ_DESCRI", itens.getTEQ_DESCRI() != null ? itens.getTEQ_DESCRI() : "");
        campo.put("TEQ_UNIDAD", itens.getTEQ_UNIDAD() != null ? itens.getTEQ_UNIDAD() : "");
        open();
        long updated = this.database.update("TIPOEQUI", campo, "TEQ_CODIGO = " + itens.getTEQ_CODIGO(), null);
        close();
        if (updated > 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns true as soon as one row with the code exists; the cursor is not read past the first
     * row.
     */
    public Boolean existeRow(int codigo) {
        boolean temRegistro = false;
        open();
        Cursor mCursor = this.database.rawQuery("Select * from TIPOEQUI where TEQ_CODIGO = " + codigo, null);
        if (mCursor.moveToNext()) {
            temRegistro = true;
        }
        mCursor.close();
        close();
        return Boolean.valueOf(temRegistro);
    }

    /**
     * Sorted by TEQ_DESCRI, so types saved with an empty description come before all others.
     */
    public ArrayList<TipoEqui> fetchAll() {
        ArrayList<TipoEqui> lista = new ArrayList();
        open();
        Cursor mCursor = this.database.rawQuery("Select * from TIPOEQUI order by TEQ_DESCRI", null);
        while (mCursor.moveToNext()) {
            TipoEqui itens = new TipoEqui();
            itens.setTEQ_CODIGO(mCursor.getInt(mCursor.getColumnIndex("TEQ_CODIGO")));
            itens.setTEQ_CODUSU(mCursor.getString(mCursor.getColumnIndex("TEQ_CODUSU")));
            itens.setTEQ_DESCRI(mCursor.getString(mCursor.getColumnIndex("TEQ_DESCRI")));
            itens.setTEQ_UNIDAD(mCursor.getString(mCursor.getColumnIndex("TEQ_UNIDAD")));
            lista.add(itens);
        }
        mCursor.close();
        close();
        return lista;
    }
}
