/*
 * Saves and reads one comment per SPA_CODIGO in the COMENTARIOS_SOLPROATI table through the helper
 * from DBHelper.getInstance. Each public operation calls open to load the database field, does its
 * work, then calls close on the helper, so callers never manage the connection themselves.
 */
package br.com.calraren.Data.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.calraren.Data.DBHelper;
import br.com.calraren.Data.Model.ComentariosSolProati;

public class ComentariosSolProatiDAO {
    /**
     * Reassigned by every open call and used by the queries that follow it.
     */
    private SQLiteDatabase database;
    private DBHelper dbHelper;

    public ComentariosSolProatiDAO(Context context) {
        this.dbHelper = DBHelper.getInstance(context);
    }

    public void open() throws SQLException {
        this.database = this.dbHelper.getAppWritableDatabase();
    }

    public void close() {
        this.dbHelper.close();
    }

    public void clearTable() {
        open();
        this.database.delete("COMENTARIOS_SOLPROATI", null, null);
        close();
    }

    /**
     * Upsert keyed on SPA_CODIGO: a lookup picks update or insert inside one transaction, and the
     * method returns true whenever it completes.
     */
    public boolean updateBD(ComentariosSolProati comentariosSolProati) {
        Cursor cursor = null;

        open();
        database.beginTransaction();
        ContentValues contentValues = new ContentValues();
        // COM_CODIGO is never put, so an update leaves that column unchanged.
        contentValues.put("COM_COMENTARIO", comentariosSolProati.getCOM_COMENTARIO());
        contentValues.put("SPA_CODIGO", comentariosSolProati.getSPA_CODIGO());
        try {
            String sql = "Select * from COMENTARIOS_SOLPROATI where SPA_CODIGO = " + comentariosSolProati.getSPA_CODIGO();
            cursor = this.database.rawQuery(sql, null);

            // If any row already exists, update rewrites every row with this SPA_CODIGO; otherwise
            // a new row is inserted.
            if (cursor.moveToNext()) {
                this.database.update("COMENTARIOS_SOLPROATI", contentValues, "SPA_CODIGO = " + comentariosSolProati.getSPA_CODIGO(), null);
            } else {
                this.database.insert("COMENTARIOS_SOLPROATI", null, contentValues);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        database.setTransactionSuccessful();
        database.endTransaction();
        close();
        return true;
    }

    /**
     * When several rows match, the loop keeps the values of the last one; when none match, the
     * returned object has had no setter called.
     */
    public ComentariosSolProati get(int SPA_CODIGO) {
        ComentariosSolProati comentariosSolProati = new ComentariosSolProati();
        open();

        String query = "Select * from COMENTARIOS_SOLPROATI where SPA_CODIGO = " + SPA_CODIGO;
        Cursor cursor = this.database.rawQuery(query, null);
        while (cursor.moveToNext()) {
            comentariosSolProati.setCOM_CODIGO(cursor.getInt(cursor.getColumnIndex("COM_CODIGO")));
            comentariosSolProati.setCOM_COMENTARIO(cursor.getString(cursor.getColumnIndex("COM_COMENTARIO")));
            comentariosSolProati.setSPA_CODIGO(cursor.getInt(cursor.getColumnIndex("SPA_CODIGO")));
        }
        cursor.close();
        close();
        return comentariosSolProati;
    }
}
