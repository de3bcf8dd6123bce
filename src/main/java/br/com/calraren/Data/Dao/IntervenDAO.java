/*
 * Stores the INTERVEN records received for a DIV_CODIGO and reads them back for display. The batch
 * upsert keys rows by INT_CODIGO alone, stamps each row with the given division and runs in one
 * transaction under the same interned "dblock" lock used by ImpediviDAO; its finally block ends
 * the transaction and closes the helper even when a write throws. The readers each open the shared
 * helper, query by code or by division and close it, returning an empty string, or a list that
 * holds only a prompt entry, when nothing matches.
 */
package br.com.calraren.Data.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.calraren.Data.DBHelper;
import br.com.calraren.Data.Model.Interven;

import java.util.ArrayList;

public class IntervenDAO {

    private DBHelper dbHelper;

    private SQLiteDatabase database;

    public IntervenDAO(Context context) {
        dbHelper = DBHelper.getInstance(context);
    }

    public void open() throws SQLException {
        database = dbHelper.getAppWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    public void clearTable() {
        open();
        // Deletes only rows with INT_CODIGO above zero.
        String whereClause = "INT_CODIGO > 0";
        database.delete("INTERVEN", whereClause, null);
       close();

    }

    public boolean updateBD(Interven[] dados, int div) {
        synchronized("dblock") {
            open();
            database.beginTransaction();
            try {
            for (Interven resul : dados) {
                ContentValues values = new ContentValues();
                values.put("INT_CODIGO", resul.getINT_CODIGO());
                values.put("INT_CODUSU", resul.getINT_CODUSU());
                values.put("INT_DESCRI", resul.getINT_DESCRI());
                // DIV_CODIGO comes from the argument, not from the record, so an INT_CODIGO
                // already stored under another division is moved to div by the update below.
                values.put("DIV_CODIGO", div);

                Cursor cursor = null;
                try {
                    // Existence is checked by INT_CODIGO only, so one row per code is kept
                    // whatever its division; a match updates it, a miss inserts it.
                    String sql = "Select * from INTERVEN where INT_CODIGO = " + resul.getINT_CODIGO();
                    cursor = database.rawQuery(sql, null);
                    if (cursor.moveToNext()) {
                        database.update("INTERVEN", values, "INT_CODIGO = " +
                                resul.getINT_CODIGO(), null);
                    } else {
                        database.insert("INTERVEN", null, values);
                    }
                } finally {
                    if (cursor != null) cursor.close();
                }
            }
            // Without this call, endTransaction in the finally block rolls back every write of the
            // batch, which is what happens when any insert or update throws first.
            database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
                close();
            }
        }
        return true;
    }

    public String Name(int int_codigo) {
        Cursor cursor = null;
        open();
        String retorno = "";
        String sql = "Select * from INTERVEN where INT_CODIGO = " + int_codigo;
        cursor = database.rawQuery(sql, null);
        // If several rows match, the last one read wins; with no match the result stays empty. For
        // INT_CODUSU "12" and INT_DESCRI "Pruning" the result is "12 - Pruning".
        while (cursor.moveToNext()) {
            retorno = cursor.getString(cursor.getColumnIndex("INT_CODUSU")) + " - "
                    + cursor.getString(cursor.getColumnIndex("INT_DESCRI"));
        }
        cursor.close();
        close();
        return retorno;
    }

    public ArrayList<Interven> fetchAll(int div) {
        Cursor cursor = null;
        ArrayList<Interven> LstResult = new ArrayList<Interven>();
        open();
        String sql = "Select * from INTERVEN where DIV_CODIGO = " + div +
                " order by INT_DESCRI";
        // Index 0 of the result is always this prompt entry with code 0 and an empty INT_CODUSU,
        // its DIV_CODIGO not set here; real rows follow sorted by INT_DESCRI, so a division with
        // three interventions yields a list of four.
        Interven result = new Interven();
        result.setINT_CODIGO(0);
        result.setINT_CODUSU("");
        result.setINT_DESCRI("Selecione a Intervenção");
        LstResult.add(result);
        cursor = database.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            result = new Interven();
            result.setDIV_CODIGO(cursor.getInt(cursor
                    .getColumnIndex("DIV_CODIGO")));
            result.setINT_CODIGO(cursor.getInt(cursor
                    .getColumnIndex("INT_CODIGO")));
            result.setINT_CODUSU(cursor.getString(cursor
                    .getColumnIndex("INT_CODUSU")));
            result.setINT_DESCRI(cursor.getString(cursor
                    .getColumnIndex("INT_DESCRI")));
            LstResult.add(result);
        }
        cursor.close();
        close();
        return LstResult;
    }

    public String getINT_CODUSU(int int_codigo) {
        Cursor cursor = null;
        open();
        String retorno = "";
        String sql = "Select * from INTERVEN where INT_CODIGO = " + int_codigo;
        cursor = database.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            // As in Name, the last matching row's INT_CODUSU is kept, and an unknown code returns
            // an empty string.
            retorno = cursor.getString(cursor.getColumnIndex("INT_CODUSU"));
        }
        cursor.close();
        close();
        return retorno;
    }

}
