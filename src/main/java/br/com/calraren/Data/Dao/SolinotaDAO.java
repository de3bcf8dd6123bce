/*
 * Stores note text for each order in SOLINOTA, one row per SOL_CODIGO, with a synced note in
 * SON_NOTA and a separate user-entered note that is merged, not overwritten, when the table is
 * refreshed. Each method opens the database through DBHelper, does its work and closes it.
 * updateBD upserts a list in one transaction, and buscaNotasDaOS reads one order's notes back into
 * a Solinota.
 */
package br.com.calraren.Data.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.calraren.Data.DBHelper;
import br.com.calraren.Data.Model.Solinota;

import java.util.ArrayList;
import java.util.Iterator;

public class SolinotaDAO {
    private SQLiteDatabase database;
    private DBHelper dbHelper;

    public SolinotaDAO(Context context) {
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
        this.database.delete("SOLINOTA", "SOL_CODIGO > 0", null);
        close();
    }

    public void delete(int SOL_CODIGO) {
        open();
        this.database.delete("SOLINOTA", "SOL_CODIGO = " + SOL_CODIGO, null);
        close();
    }

    /**
     * Runs without the dblock monitor that the other bulk updaters take. SON_NOTA is read with
     * length(), so each item must carry a non-null note.
     */
    public boolean updateBD(ArrayList<Solinota> vetor) {
        open();
        this.database.beginTransaction();
        Iterator it = vetor.iterator();
        while (it.hasNext()) {
            Solinota item = (Solinota) it.next();
            ContentValues itens = new ContentValues();
            itens.put("SOL_CODIGO", Integer.valueOf(item.getSOL_COGIGO()));
            String nota = item.getSON_NOTA();
            // Notes are capped at 20000 characters, so a 25000-character note is stored as its
            // first 20000.
            if (nota.length() > 20000) {
                nota = nota.substring(0, 20000);
            }
            itens.put("SON_NOTA", nota);
            Cursor mCursor = this.database.rawQuery("Select * from SOLINOTA where SOL_CODIGO = " + item.getSOL_COGIGO(), null);
            if (mCursor.moveToNext()) {
                String NotaInseridaPeloUsuario = mCursor.getString(mCursor.getColumnIndex("NotaInseridaPeloUsuario"));
                // On update, the incoming user note is put in front of the stored one instead of
                // replacing it: stored "B" plus incoming "A" becomes "AB". An incoming null
                // becomes an empty string first, so the stored "B" is kept.
                if (NotaInseridaPeloUsuario != null) {
                    itens.put("NotaInseridaPeloUsuario", (item.getNotaInseridaPeloUsuario() != null ? item.getNotaInseridaPeloUsuario() : "") + NotaInseridaPeloUsuario);
                } else {
                    itens.put("NotaInseridaPeloUsuario", item.getNotaInseridaPeloUsuario());
                }
                this.database.update("SOLINOTA", itens, "SOL_CODIGO = " + item.getSOL_COGIGO(), null);
            } else {
                // A new row takes the incoming user note as it is, null included.
                itens.put("NotaInseridaPeloUsuario", item.getNotaInseridaPeloUsuario());
                this.database.insert("SOLINOTA", null, itens);
            }
            if (mCursor != null) {
                mCursor.close();
            }
        }
        this.database.setTransactionSuccessful();
        this.database.endTransaction();
        close();
        return true;
    }

    /**
     * If no row matches, the method returns the freshly built Solinota without setting any of its
     * fields. If several rows match, the last one read wins.
     */
    public Solinota buscaNotasDaOS(int codigoOS) {
        Solinota itens = new Solinota();
        open();
        this.database.beginTransaction();
        Cursor mCursor = this.database.rawQuery("Select * from SOLINOTA where SOL_CODIGO = " + codigoOS, null);
        while (mCursor.moveToNext()) {
            itens.setSOL_CODIGO(codigoOS);
            itens.setSON_NOTA(mCursor.getString(mCursor.getColumnIndex("SON_NOTA")));
            itens.setNotaInseridaPeloUsuario(mCursor.getString(mCursor.getColumnIndex("NotaInseridaPeloUsuario")));
        }
        if (mCursor != null) {
            mCursor.close();
        }
        this.database.setTransactionSuccessful();
        this.database.endTransaction();
        close();
        return itens;
    }
}
