/*
 * Mirrors incoming Variavel arrays into the VARIAVEL table, keyed on VAR_CODIGO, and can empty
 * that table. updateBD opens the database, upserts every entity in a single transaction, and
 * closes the database in its finally block.
 */
package br.com.calraren.Data.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.calraren.Data.DBHelper;
import br.com.calraren.Data.Model.Variavel;

public class VariavelDAO {

    private SQLiteDatabase database;
    private DBHelper dbHelper;

    public VariavelDAO(Context context) {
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
        // Removes only rows whose VAR_CODIGO is positive.
        database.delete("VARIAVEL", "VAR_CODIGO > 0",
                null);
        open();

    }

    /**
     * For each entity, a row with the same VAR_CODIGO is updated and any other is inserted.
     * VAR_CODIGO is among the values, so an inserted row gets the incoming key. An exception rolls
     * back the whole batch and skips the true return.
     */
    public boolean updateBD(Variavel[] entities) {

        open();
        database.beginTransaction();
        try {
        for (Variavel e : entities) {
            ContentValues initialValues = new ContentValues();

            initialValues.put("VAR_CODUSU", e.getVAR_CODUSU());
            initialValues.put("VAR_DESCRI", e.getVAR_DESCRI());
            initialValues.put("VAR_UNIDAD", e.getVAR_UNIDAD());

            initialValues.put("VAR_CODIGO", e.getVAR_CODIGO());
            initialValues.put("VAR_TIPO", e.getVAR_TIPO());

            Cursor cursor = null;
            try {

                String sql = "Select * from VARIAVEL where VAR_CODIGO"
                        + " = " + e.getVAR_CODIGO();

                cursor = database.rawQuery(sql, null);

                if (cursor.moveToNext()) {

                    database.update("VARIAVEL",
                            initialValues,
                            "VAR_CODIGO = " + e.getVAR_CODIGO(), null);

                } else {
                    database.insert("VARIAVEL", null,
                            initialValues);
                }


            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

        }

        // Reached only after every entity has been written, so endTransaction commits the batch.
        database.setTransactionSuccessful();
        } finally {
            database.endTransaction();

            close();
        }

        return true;

    }


}
