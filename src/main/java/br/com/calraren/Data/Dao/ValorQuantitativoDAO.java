/*
 * Stores and reads readings in VALORES_QUANTITATIVOS, grouped by PNA_CODIGO, and looks up EQUIPAME
 * rows by description. Writes add rows rather than replace them, so each PNA_CODIGO builds up a
 * history. fetchTopN reads that history in VQ_ID order, and the two clearTable overloads remove
 * all of it or just one PNA_CODIGO's rows. Each method calls open() before using the database
 * field, and all but updateBD call close() before returning. updateBD locks the "dblock" literal
 * shared with UsuequipDAO.
 */
package br.com.calraren.Data.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import br.com.calraren.Data.DBHelper;
import br.com.calraren.Data.Model.ValorQuantitativo;

import java.util.ArrayList;

public class ValorQuantitativoDAO {

    private SQLiteDatabase database;
    private DBHelper dbHelper;
    /**
     * Log tag used when updateBD logs each PNA_CODIGO.
     */
    final String TAG = "ValorQuantitativoDAO";



    public ValorQuantitativoDAO(Context context) {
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
        // Removes only rows whose VQ_ID is positive.
        database.delete("VALORES_QUANTITATIVOS", "VQ_ID > 0", null);
        close();

    }

    public void clearTable(int PNA_CODIGO) {

        open();
        // Removes the whole history of one PNA_CODIGO and leaves other codes' rows in place.
        database.delete("VALORES_QUANTITATIVOS", "PNA_CODIGO = " + PNA_CODIGO, null);
        close();

    }

    /**
     * Adds one row per entity with SPA_VALOR, PNA_CODIGO and SPA_DTHRAT. VQ_ID is not among the
     * values, so its value comes from the table definition. All inserts share one transaction, so
     * an exception rolls back every one of them and skips the true return.
     */
    public boolean updateBD(ValorQuantitativo[] entities) {

        synchronized ("dblock") {
            open();
            database.beginTransaction();
            try {
            for (ValorQuantitativo e : entities) {
                ContentValues initialValues = new ContentValues();

                initialValues.put("SPA_VALOR",
                        e.getSPA_VALOR());

                initialValues.put("PNA_CODIGO",
                        e.getPNA_CODIGO());

                initialValues.put("SPA_DTHRAT",
                        e.getSPA_DTHRAT());

                Log.i(TAG, e.getPNA_CODIGO() + "");

                Cursor cursor = null;
                try {

                    String sql = "Select * from VALORES_QUANTITATIVOS where PNA_CODIGO"
                            + " = " + e.getPNA_CODIGO();

                    cursor = database.rawQuery(sql, null);

                    cursor.moveToNext();

                    // every reading is stored as a new row
                    database.insert("VALORES_QUANTITATIVOS", null,
                            initialValues);


                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

            }

            database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        }
        return true;
    }

    /**
     * True when at least one reading exists for the code, because moveToNext returns false on an
     * empty result.
     */
    public Boolean existeValor(int codigo) {


         open();

        String SQL = "Select * from VALORES_QUANTITATIVOS where PNA_CODIGO = " + codigo;

        Log.i("sql", SQL);

        Cursor cursor = database.rawQuery(SQL, null);

        Boolean leu = cursor.moveToNext();

        cursor.close();
        close();

        return leu;
    }

    /**
     * Returns every reading for one PNA_CODIGO. The query has no ORDER BY, so row order is
     * whatever SQLite returns; use fetchTopN when order matters. SPA_VALOR is read with getInt.
     */
    public ArrayList<ValorQuantitativo> fetchAll(int pnacodigo) {

        ArrayList<ValorQuantitativo> list = new ArrayList<>();

         open();

        String SQL = "Select * from VALORES_QUANTITATIVOS where "
                + "PNA_CODIGO = " + pnacodigo;

        Cursor cursor = database.rawQuery(SQL, null);

        while (cursor.moveToNext()) {

            ValorQuantitativo e = new ValorQuantitativo();

            e.setPNA_CODIGO(cursor.getInt(cursor
                    .getColumnIndex("PNA_CODIGO")));

            e.setSPA_DTHRAT(cursor.getString(cursor
                    .getColumnIndex("SPA_DTHRAT")));

            e.setSPA_VALOR(cursor.getInt(cursor
                    .getColumnIndex("SPA_VALOR")));


            e.setVQ_ID(cursor.getInt(cursor
                    .getColumnIndex("VQ_ID")));

            list.add(e);
        }

        cursor.close();
        close();

        return list;
    }

    /**
     * Finds EQU_CODUSU for an equipment description, with the name bound as a query argument. When
     * several rows match, the loop keeps the last one read; when none match, it returns an empty
     * string.
     */
    public String getCODUSUbyNome(String nome) {

        open();

        String sql = "Select * from EQUIPAME where EQU_DESCRI = ?";

        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(nome)});

        String codusu = "";
        while (cursor.moveToNext()) {

            codusu = cursor.getString(cursor
                    .getColumnIndex("EQU_CODUSU"));

        }

        cursor.close();
        close();

        return codusu;
    }

    /**
     * The same lookup for EQU_CODIGO, returning 0 when no description matches and the last match
     * read when several do.
     */
    public int getEQU_CODIGO(String nome) {
        open();

        String sql = "Select EQU_CODIGO from EQUIPAME where EQU_DESCRI = ?";

        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(nome)});

        int codigo = 0;
        while (cursor.moveToNext()) {

            codigo = cursor.getInt(cursor
                    .getColumnIndex("EQU_CODIGO"));

        }

        cursor.close();
        close();

        return codigo;
    }

    /**
     * Returns at most limite readings for a PNA_CODIGO, lowest VQ_ID first. With rows whose VQ_ID
     * is 1 to 5 and limite 3, the list holds ids 1, 2 and 3. A limite of 0 gives an empty list,
     * and SQLite reads a negative limit as no limit.
     */
    public ArrayList<ValorQuantitativo> fetchTopN(int pnacodigo, int limite) {

        ArrayList<ValorQuantitativo> list = new ArrayList<>();

        open();

        String SQL = "Select * from VALORES_QUANTITATIVOS where "
                + "PNA_CODIGO = " + pnacodigo
                + " order by VQ_ID asc limit " + limite
                ;

        Cursor cursor = database.rawQuery(SQL, null);

        while (cursor.moveToNext()) {

            ValorQuantitativo e = new ValorQuantitativo();

            e.setPNA_CODIGO(cursor.getInt(cursor
                    .getColumnIndex("PNA_CODIGO")));

            e.setSPA_DTHRAT(cursor.getString(cursor
                    .getColumnIndex("SPA_DTHRAT")));

            e.setSPA_VALOR(cursor.getInt(cursor
                    .getColumnIndex("SPA_VALOR")));


            e.setVQ_ID(cursor.getInt(cursor
                    .getColumnIndex("VQ_ID")));

            list.add(e);
        }

        cursor.close();
        close();

        return list;
    }

}
