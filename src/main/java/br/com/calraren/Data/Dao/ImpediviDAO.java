/*
 * Keeps the local IMPEDIVI table, keyed by the pair IMP_CODIGO and DIV_CODIGO, in step with
 * received data and single edits. Each data method opens the database through the shared DBHelper
 * instance, does its work and closes it again, so callers do not call open or close themselves.
 * The bulk upsert runs in one transaction under a lock on an interned string literal, while the
 * single-row methods run without that lock.
 */
package br.com.calraren.Data.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.calraren.Data.DBHelper;
import br.com.calraren.Data.Model.Impedivi;
import br.com.calraren.Data.Model.JsonImpedivis;

public class ImpediviDAO {

    private DBHelper dbHelper;

    private SQLiteDatabase database;

    public ImpediviDAO(Context context) {
        // The helper comes from DBHelper.getInstance, so the close calls in this class act on that
        // shared helper.
        dbHelper = DBHelper.getInstance(context);
    }

    public void open() throws SQLException {
        database = dbHelper.getAppWritableDatabase();
    }

    public void close() { dbHelper.close(); }

    public void clearTable() {
        open();
        String whereClause = "IMP_CODIGO > 0";
        // Only rows whose IMP_CODIGO is above zero are removed; a row with code 0 or a negative
        // code stays.
        database.delete("IMPEDIVI", whereClause, null);
        close();
    }

    public boolean updateBD(JsonImpedivis[] dados) { // Grava TODOS os registros recebidos (insere ou atualiza)
        // Java interns string literals, so every synchronized("dblock") block in the program locks
        // the same monitor and these batch writes wait for each other.
        synchronized("dblock") {
            open();

            database.beginTransaction();
            for (JsonImpedivis resul : dados) {
                ContentValues values = new ContentValues();
                values.put("IMP_CODIGO", resul.getIMP_CODIGO());
                values.put("DIV_CODIGO", resul.getDIV_CODIGO());
                values.put("IMD_DESATI", resul.getIMD_DESATI());

                Cursor cursor = null;
                try {
                    // Looks for a row with the same IMP_CODIGO and DIV_CODIGO pair; a hit turns
                    // the write into an update of that row and a miss into an insert, so sending
                    // the same pair again updates the row stored before.
                    String sql = "Select * from IMPEDIVI where IMP_CODIGO = " + resul.getIMP_CODIGO() +
                            " and DIV_CODIGO = " + resul.getDIV_CODIGO();
                    cursor = database.rawQuery(sql, null);
                    if (cursor.moveToNext()) {
                        database.update("IMPEDIVI", values,
                                "IMP_CODIGO = " + resul.getIMP_CODIGO() +
                                        " and DIV_CODIGO = " + resul.getDIV_CODIGO(), null);
                    } else {
                        database.insert("IMPEDIVI", null, values);
                    }
                } finally {
                    if (cursor != null) cursor.close();
                }
            }
            // Marking success before endTransaction commits all inserts and updates of the batch
            // at once; an empty array still opens and commits an empty transaction and returns
            // true.
            database.setTransactionSuccessful();
            database.endTransaction();
            close();
        }
        return true;
    }

    public boolean insertRow(Impedivi impedivi) {
        ContentValues values = new ContentValues();

        values.put("IMP_CODIGO", impedivi.getIMP_CODIGO());
        values.put("DIV_CODIGO", impedivi.getDIV_CODIGO());
        values.put("IMD_DESATI", impedivi.getIMD_DESATI());

        open();
        long rowId = database.insert("IMPEDIVI", null, values);
        close();

        // SQLiteDatabase.insert returns -1 when the row could not be inserted, so false reports
        // that failure.
        return rowId != -1;
    }

    public boolean updateRow(Impedivi impedivi) {
        ContentValues values = new ContentValues();
        // Only IMD_DESATI is written; the two key columns select the row and keep their values.
        values.put("IMD_DESATI", impedivi.getIMD_DESATI());

        open();
        long rowId = database.update("IMPEDIVI",values,
                "IMP_CODIGO = " + impedivi.getIMP_CODIGO() +
                        " and DIV_CODIGO = " + impedivi.getDIV_CODIGO(), null);
        close();

        return rowId != -1;
    }

    public Boolean existeRow(int impCodigo, int divCodigo) {
        open();
        String sql = "Select * from IMPEDIVI where IMP_CODIGO = " + impCodigo +
                " and DIV_CODIGO = " + divCodigo;

        Cursor cursor = database.rawQuery(sql, null);
        // moveToNext is true when the query returned at least one matching row.
        boolean ok = cursor.moveToNext();
        cursor.close();

        close();
        return ok;
    }
}
