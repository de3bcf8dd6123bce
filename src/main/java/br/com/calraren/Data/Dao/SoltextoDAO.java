/*
 * Holds one free text per order in SOLTEXTO, keyed by SOL_CODIGO. updateBD upserts a list of
 * Soltexto items in one transaction, buscaTextoDaOS reads one order's text back, and delete and
 * clearTable remove rows. Each call opens the database through DBHelper first and closes it at the
 * end.
 */
package br.com.calraren.Data.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.calraren.Data.DBHelper;
import br.com.calraren.Data.Model.Soltexto;

import java.util.ArrayList;
import java.util.Iterator;

public class SoltextoDAO {
    private SQLiteDatabase database;
    private DBHelper dbHelper;

    public SoltextoDAO(Context context) {
        this.dbHelper = DBHelper.getInstance(context);
    }

    public void open() throws SQLException {
        this.database = this.dbHelper.getAppWritableDatabase();
    }

    public void close() {
        this.dbHelper.close();
    }

    /**
     * Rows whose SOL_CODIGO is zero or below are kept.
     */
    public void clearTable() {
        open();
        this.database.delete("SOLTEXTO", "SOL_CODIGO > 0", null);
        close();
    }

    public void delete(int SOL_CODIGO) {
        open();
        this.database.delete("SOLTEXTO", "SOL_CODIGO = " + SOL_CODIGO, null);
        close();
    }

    /**
     * Each item either replaces the stored SOL_TEXTO of its order or inserts a new row. The cursor
     * is closed in finally, so an exception in update or insert still releases it. No dblock
     * monitor is taken here.
     */
    public boolean updateBD(ArrayList<Soltexto> vetor) {
        open();
        this.database.beginTransaction();
        Iterator it = vetor.iterator();
        while (it.hasNext()) {
            Soltexto item = (Soltexto) it.next();
            ContentValues itens = new ContentValues();
            itens.put("SOL_CODIGO", Integer.valueOf(item.getSOL_COGIGO()));
            itens.put("SOL_TEXTO", item.getSOL_TEXTO());
            Cursor mCursor = null;
            try {
                mCursor = this.database.rawQuery("Select * from SOLTEXTO where SOL_CODIGO = " + item.getSOL_COGIGO(), null);
                if (mCursor.moveToNext()) {
                    this.database.update("SOLTEXTO", itens, "SOL_CODIGO = " + item.getSOL_COGIGO(), null);
                } else {
                    this.database.insert("SOLTEXTO", null, itens);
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
        return true;
    }

    /**
     * Returns a Soltexto whose SOL_CODIGO and SOL_TEXTO come from the last matching row. When the
     * order has no text, the object keeps only what its constructor sets.
     */
    public Soltexto buscaTextoDaOS(int codigoOS) {
        Soltexto itens = new Soltexto();
        open();
        this.database.beginTransaction();
        Cursor mCursor = null;
        try {
            mCursor = this.database.rawQuery("Select * from SOLTEXTO where SOL_CODIGO = " + codigoOS, null);
            while (mCursor.moveToNext()) {
                itens.setSOL_CODIGO(codigoOS);
                itens.setSOL_TEXTO(mCursor.getString(mCursor.getColumnIndex("SOL_TEXTO")));
            }
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }
        this.database.setTransactionSuccessful();
        this.database.endTransaction();
        close();
        return itens;
    }
}
