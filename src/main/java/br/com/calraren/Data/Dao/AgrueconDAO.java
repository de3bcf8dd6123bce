/*
 * Reads and writes the AGRUECON table through the helper returned by DBHelper.getInstance. Each
 * data method calls open(), runs its statements and calls close() itself, so callers never manage
 * the connection; the database field holds the handle from the last open(). updateBD upserts a
 * batch inside one transaction, choosing update or insert per AGR_CODIGO and giving every row the
 * DIV_CODIGO passed in. The lookup methods return "" or 0 when nothing matches, and the last
 * matching row when several do.
 */
package br.com.calraren.Data.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.calraren.Data.DBHelper;
import br.com.calraren.Data.Model.Agruecon;
import br.com.calraren.Data.Model.JsonAgruecon;

import java.util.ArrayList;

public class AgrueconDAO {

    /**
     * Handle set by open(); each open() replaces it, and close() does not clear it.
     */
    private SQLiteDatabase database;
    /**
     * Obtained once in the constructor; open() and close() both go through it.
     */
    private DBHelper dbHelper;

    public AgrueconDAO(Context context) {
        dbHelper = DBHelper.getInstance(context);
    }

    /**
     * Open Database Connection
     *
     * @throws android.database.SQLException
     */
    public void open() throws SQLException {
        database = dbHelper.getAppWritableDatabase();
    }

    // Close Database Connection
    public void close() {
        dbHelper.close();
    }

    public void clearTable() {
        open();
        // The where clause removes only rows with a positive AGR_CODIGO; rows with a zero or
        // negative code stay.
        database.delete("AGRUECON", "AGR_CODIGO > 0", null);
        close();
    }

    public boolean updateBD(JsonAgruecon[] AGRUECON, int DIV_CODIGO) {

        // String literals are interned, so every block in the process that locks on "dblock" is
        // mutually exclusive with this one.
        synchronized("dblock") {
            open();
            // The transaction makes the batch all-or-nothing: if any step throws, endTransaction
            // runs without setTransactionSuccessful and every row of the batch is rolled back.
            database.beginTransaction();
            try {
            for (JsonAgruecon v : AGRUECON) {
                ContentValues valuesAGRUECON = new ContentValues();
                valuesAGRUECON.put("AGR_CODIGO", v.getAGR_CODIGO());
                valuesAGRUECON.put("AGR_CODUSU", v.getAGR_CODUSU());
                valuesAGRUECON.put("AGR_DESCRI", v.getAGR_DESCRI());
                // DIV_CODIGO comes from the argument, not from the JSON item, so every row in the
                // batch gets the same value.
                valuesAGRUECON.put("DIV_CODIGO", DIV_CODIGO);
                Cursor cursor = null;
                try {
                    cursor = database.rawQuery("Select * from AGRUECON where AGR_CODIGO = " + v.getAGR_CODIGO(), null);
                    // The existence test picks the branch: for example, code 7 already stored is
                    // updated in place, while code 8 with no row is inserted.
                    if (cursor.moveToNext())
                        database.update("AGRUECON", valuesAGRUECON, "AGR_CODIGO = " + v.getAGR_CODIGO(), null);
                    else
                        database.insert("AGRUECON", null, valuesAGRUECON);
                } finally {
                    if (cursor != null)
                        cursor.close();
                }
            }
            database.setTransactionSuccessful();
            } finally {
                // endTransaction runs before close, so the connection is released only after the
                // commit or the rollback.
                database.endTransaction();
                close();
            }
        }
        // Returns true whenever no exception propagates; the per-row insert and update return
        // values are not inspected.
        return true;
    }

    public boolean insertRow(Agruecon agruecon) {
        ContentValues values = new ContentValues();
        values.put("AGR_CODIGO", agruecon.getAGR_CODIGO());
        values.put("AGR_CODUSU", agruecon.getAGR_CODUSU());
        values.put("AGR_DESCRI", agruecon.getAGR_DESCRI());
        values.put("DIV_CODIGO", agruecon.getDIV_CODIGO());

        open();
        long id = database.insert("AGRUECON", null, values);
        close();

        // insert returns the new row id, or -1 on error, so false means the row was not stored.
        return id != -1;
    }

    // Update a single row.
    public boolean updateRow(Agruecon agruecon) {
        ContentValues values = new ContentValues();
        values.put("AGR_CODIGO", agruecon.getAGR_CODIGO());
        values.put("AGR_CODUSU", agruecon.getAGR_CODUSU());
        values.put("AGR_DESCRI", agruecon.getAGR_DESCRI());
        values.put("DIV_CODIGO", agruecon.getDIV_CODIGO());

        open();
        // update returns a count of rows, so this is true only when a row matched.
        long id = database.update("AGRUECON", values, "AGR_CODIGO = " +
                agruecon.getAGR_CODIGO(), null);
        close();

        return id > 0;
    }

    public Boolean existeRow(String agrCodigo) {
        open();
        boolean encontrou = false;
        Cursor cursor = database.rawQuery("Select * from AGRUECON where AGR_CODIGO = " + agrCodigo, null);
        // agrCodigo is pasted into the SQL text unquoted, so SQLite reads it as a number or
        // expression; the loop only records whether at least one row matched.
        while (cursor.moveToNext()) {
            encontrou = true;
        }
        cursor.close();
        close();
        return encontrou;
    }

    public String Name(int LOC_CODIGO) {
        open();
        String Nome = "";
        // The argument is compared with AGR_CODIGO, and the result is AGR_CODUSU, or "" when no
        // row matches.
        Cursor cursor = database.rawQuery("Select AGR_CODUSU from AGRUECON where AGR_CODIGO = " + LOC_CODIGO, null);
        while (cursor.moveToNext()) {
            Nome = cursor.getString(cursor.getColumnIndex("AGR_CODUSU"));
        }
        cursor.close();
        close();
        return Nome;
    }

    public ArrayList<Agruecon> fetchAllByDIV_CODIGO(int DIV_CODIGO) {
        ArrayList<Agruecon> listaAgruecon = new ArrayList<>();
        open();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("Select * from AGRUECON where DIV_CODIGO = " + DIV_CODIGO, null);
            while (cursor.moveToNext()) {
                Agruecon agruecon = new Agruecon();
                agruecon.setAGR_CODIGO(cursor.getInt(cursor.getColumnIndex("AGR_CODIGO")));
                agruecon.setAGR_CODUSU(cursor.getString(cursor.getColumnIndex("AGR_CODUSU")));
                agruecon.setAGR_DESCRI(cursor.getString(cursor.getColumnIndex("AGR_DESCRI")));
                agruecon.setDIV_CODIGO(cursor.getInt(cursor.getColumnIndex("DIV_CODIGO")));

                listaAgruecon.add(agruecon);
            }
        } catch (Exception e) {
            // Any exception while reading is printed and swallowed, so the caller gets the rows
            // read so far, possibly an empty list.
            System.out.println(e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        // This close is reachable even after an error, because the catch above stops the exception
        // from propagating.
        close();
        return listaAgruecon;
    }

    public String getAGR_CODUSUbyNome(String Nome) {
        String AGR_CODUSU = "";
        open();
        // Matching is by exact AGR_DESCRI through a bound parameter, so quotes in the name need no
        // escaping; String.valueOf turns a null Nome into the text "null".
        Cursor cursor = database.rawQuery("Select * from AGRUECON where AGR_DESCRI = ?", new String[]{String.valueOf(Nome)});
        while (cursor.moveToNext()) {
            AGR_CODUSU = cursor.getString(cursor.getColumnIndex("AGR_CODUSU"));
        }
        cursor.close();
        close();
        return AGR_CODUSU;
    }

    public int getAGR_CODIGO(String Nome) {
        // 0 doubles as the not-found result, so a stored AGR_CODIGO of 0 cannot be told apart from
        // a miss.
        int AGR_CODIGO = 0;
        open();
        Cursor cursor = database.rawQuery("Select AGR_CODIGO from AGRUECON where AGR_DESCRI = ?", new String[]{String.valueOf(Nome)});
        while (cursor.moveToNext()) {
            AGR_CODIGO = cursor.getInt(cursor.getColumnIndex("AGR_CODIGO"));
        }
        cursor.close();
        close();
        return AGR_CODIGO;
    }

}
