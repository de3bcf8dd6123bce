/*
 * Keeps comments keyed by SOL_CODIGO in the COMENTARIOS_SOLIMANU table through the helper from
 * DBHelper.getInstance. There are two upsert paths, one for a single comment and one for a list,
 * and both decide between update and insert by first looking up the SOL_CODIGO. Every public
 * method opens the database into the shared database field and closes the helper before returning.
 * Because of this, the calls do not depend on any particular order.
 */
package br.com.calraren.Data.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.calraren.Data.DBHelper;
import br.com.calraren.Data.Model.ComentariosSoliManu;

import java.util.ArrayList;

public class ComentariosSoliManuDAO {
    private SQLiteDatabase database;
    private DBHelper dbHelper;

    public ComentariosSoliManuDAO(Context context) {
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
        this.database.delete("COMENTARIOS_SOLIMANU", null, null);
        close();
    }

    /**
     * Single-record upsert: the lookup on SOL_CODIGO chooses the branch, both branches run inside
     * one transaction, and the method returns true once the transaction has ended.
     */
    public boolean updateBD(ComentariosSoliManu comentariosSoliManu) {
        Cursor cursor = null;

        open();
        database.beginTransaction();
        ContentValues contentValues = new ContentValues();
        contentValues.put("COM_COMENTARIO", comentariosSoliManu.getCOM_COMENTARIO());
        // Only COM_COMENTARIO and SOL_CODIGO are written, so an update leaves COM_CODIGO as
        // stored.
        contentValues.put("SOL_CODIGO", comentariosSoliManu.getSOL_CODIGO());
        try {
            String sql = "Select * from COMENTARIOS_SOLIMANU where SOL_CODIGO = " + comentariosSoliManu.getSOL_CODIGO();
            cursor = this.database.rawQuery(sql, null);

            // An existing row leads to an update of all rows sharing this SOL_CODIGO; no row leads
            // to an insert.
            if (cursor.moveToNext()) {
                this.database.update("COMENTARIOS_SOLIMANU", contentValues, "SOL_CODIGO = " + comentariosSoliManu.getSOL_CODIGO(), null);
            } else {
                this.database.insert("COMENTARIOS_SOLIMANU", null, contentValues);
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
     * Batch form of updateBD: every element is upserted inside a single transaction, so the whole
     * list is committed together. An empty list commits an empty transaction and still returns
     * true.
     */
    public boolean updateBD(ArrayList<ComentariosSoliManu> comentariosSoliManuArrayList) {
        Cursor cursor = null;

        open();
        database.beginTransaction();
        // The cursor variable is reused across iterations; the inner finally closes each lookup
        // cursor before the next element runs.
        for(ComentariosSoliManu comentariosSoliManu:comentariosSoliManuArrayList) {
            ContentValues contentValues = new ContentValues();

            contentValues.put("SOL_CODIGO", comentariosSoliManu.getSOL_CODIGO());
            contentValues.put("COM_COMENTARIO", comentariosSoliManu.getCOM_COMENTARIO());

            try {
                // Each lookup sees rows inserted earlier in the same transaction. As a result, two
                // list entries with the same SOL_CODIGO produce one insert followed by one update.
                String sql = "Select * from COMENTARIOS_SOLIMANU where SOL_CODIGO = " + comentariosSoliManu.getSOL_CODIGO();
                cursor = this.database.rawQuery(sql, null);

                if (cursor.moveToNext()) {
                    this.database.update("COMENTARIOS_SOLIMANU", contentValues, "SOL_CODIGO = " + comentariosSoliManu.getSOL_CODIGO(), null);
                } else {
                    this.database.insert("COMENTARIOS_SOLIMANU", null, contentValues);
                }
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
        database.setTransactionSuccessful();
        database.endTransaction();
        close();
        return true;
    }

    /**
     * The last matching row wins. With no match, the returned object has had no setter called.
     */
    public ComentariosSoliManu get(int SOL_CODIGO){
        ComentariosSoliManu comentariosSoliManu = new ComentariosSoliManu();
        open();

        String query = "Select * from COMENTARIOS_SOLIMANU where SOL_CODIGO = "+ SOL_CODIGO;
        Cursor cursor = this.database.rawQuery(query, null);
        while (cursor.moveToNext()){
            comentariosSoliManu.setCOM_CODIGO(cursor.getInt(cursor.getColumnIndex("COM_CODIGO")));
            comentariosSoliManu.setCOM_COMENTARIO(cursor.getString(cursor.getColumnIndex("COM_COMENTARIO")));
            comentariosSoliManu.setSOL_CODIGO(cursor.getInt(cursor.getColumnIndex("SOL_CODIGO")));
        }
        cursor.close();
        close();
        return comentariosSoliManu;
    }

}
