/*
 * Mirrors SOLPRFUN, which links an order (SOL_CODIGO) to users (USU_CODIGO) with one row per
 * SPF_CODIGO. updateBD upserts a batch of JsonSolprfun records in one transaction under the dblock
 * monitor. fetchAllBySolCodigo lists one order's links, and delete drops them. Every method wraps
 * its work in open() and close().
 */
package br.com.calraren.Data.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.calraren.Data.DBHelper;
import br.com.calraren.Data.Model.JsonSolprfun;
import br.com.calraren.Data.Model.Solprfun;

import java.util.ArrayList;

public class SolprfunDAO {
    private SQLiteDatabase database;
    private DBHelper dbHelper;

    public SolprfunDAO(Context context) {
        this.dbHelper = DBHelper.getInstance(context);
    }

    public void open() throws SQLException {
        this.database = this.dbHelper.getAppWritableDatabase();
    }

    public void close() {
        this.dbHelper.close();
    }

    /**
     * Rows with SPF_CODIGO of zero or below are kept.
     */
    public void clearTable() {
        open();
        this.database.delete("SOLPRFUN", "SPF_CODIGO > 0", null);
        close();
    }

    /**
     * The upsert key is SPF_CODIGO, not SOL_CODIGO, so one order can hold many rows. The commit
     * happens only after the loop finishes. Any exception leaves setTransactionSuccessful
     * unreached, and endTransaction in finally then rolls the whole batch back.
     */
    public boolean updateBD(JsonSolprfun[] vetor) {
        // shared string lock serializes bulk writes across the DAOs
        synchronized ("dblock") {
            open();
            this.database.beginTransaction();
            try {
            for (JsonSolprfun item : vetor) {
                ContentValues itens = new ContentValues();
                itens.put("SPF_CODIGO", item.getSPF_CODIGO());
                itens.put("SOL_CODIGO", item.getSOL_CODIGO());
                itens.put("USU_CODIGO", item.getUSU_CODIGO());
                Cursor mCursor = null;
                try {
                    mCursor = this.database.rawQuery("Select * from SOLPRFUN where SPF_CODIGO = " + item.getSPF_CODIGO(), null);
                    if (mCursor.moveToNext()) {
                        this.database.update("SOLPRFUN", itens, "SPF_CODIGO = " + item.getSPF_CODIGO(), null);
                    } else {
                        this.database.insert("SOLPRFUN", null, itens);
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
     * Returns an empty list when the order has no links; each row read becomes one new Solprfun.
     */
    public ArrayList<Solprfun> fetchAllBySolCodigo(int SOL_CODIGO) {
        ArrayList<Solprfun> lista = new ArrayList();
        open();
        Cursor mCursor = this.database.rawQuery("Select * from SOLPRFUN where SOL_CODIGO = " + SOL_CODIGO, null);
        while (mCursor.moveToNext()) {
            Solprfun itens = new Solprfun();
            itens.setSPF_CODIGO(mCursor.getInt(mCursor.getColumnIndex("SPF_CODIGO")));
            itens.setSOL_CODIGO(mCursor.getInt(mCursor.getColumnIndex("SOL_CODIGO")));
            itens.setUSU_CODIGO(mCursor.getInt(mCursor.getColumnIndex("USU_CODIGO")));
            lista.add(itens);
        }
        mCursor.close();
        close();
        return lista;
    }

    /**
     * Removes every link of the order in one statement, whatever its SPF_CODIGO.
     */
    public void delete(int SOL_CODIGO) {
        open();
        this.database.delete("SOLPRFUN", "SOL_CODIGO = " + SOL_CODIGO, null);
        close();
    }
}
