/*
 * Stores REGRA rows that hold a REG_VALOR string for a REG_CODIGO and DIV_CODIGO. updateBD upserts
 * a batch by REG_CODIGO in one transaction, and getRegra and getWebServiceUrl read REG_VALOR back
 * as a string, empty when no row matches. Each method opens the database through the shared
 * DBHelper and closes the helper before returning.
 */
package br.com.calraren.Data.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.calraren.Data.DBHelper;
import br.com.calraren.Data.Model.Regra;

public class RegraDAO {
// Database fields
private SQLiteDatabase database;
private DBHelper dbHelper;

    public RegraDAO(Context context) {

        dbHelper = dbHelper.getInstance(context);
    }

    public void open() throws SQLException {

        database = dbHelper.getAppWritableDatabase();
    }

    public void close() {

        dbHelper.close();
    }

    public void clearTable(){
        open();
        // Only rows with REG_CODIGO above 200 are removed, so codes 200 and below survive a clear.
        database.delete("REGRA","REG_CODIGO > 200",null);
        close();
    }

    /**
     * The upsert matches on REG_CODIGO alone, so an existing row with that code is overwritten,
     * its DIV_CODIGO included; any exception rolls back the whole batch in the finally.
     */
    public boolean updateBD(Regra[] regras) {

        open();

        database.beginTransaction();
        try {

        for (Regra aRegra : regras) {

            ContentValues values = new ContentValues();
            values.put("REG_CODIGO", aRegra.getREG_CODIGO());
            values.put("REG_VALOR", aRegra.getREG_VALOR());
            values.put("DIV_CODIGO", aRegra.getDIV_CODIGO());

            Cursor c = null;
            try {
                String query = "Select * from REGRA where REG_CODIGO = " + aRegra.getREG_CODIGO();

                c = database.rawQuery(query, null);

                if (c.moveToNext()) {

                    database.update("REGRA", values, "REG_CODIGO = " + aRegra.getREG_CODIGO(), null);

                } else {

                    database.insert("REGRA", null, values);

                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            close();
        }
        return true;
    }


    /**
     * Matches on both REG_CODIGO and DIV_CODIGO; if several rows match, the last one read supplies
     * the value.
     */
    public String getRegra(int cod, int cod2)
    {
        String result = "";

        open();
        String query = "Select * from REGRA where REG_CODIGO = "+cod+" and DIV_CODIGO = " +cod2;
        Cursor c = database.rawQuery(query, null);

        while (c.moveToNext()) {
            result = c.getString(c.getColumnIndex("REG_VALOR"));
        }
        c.close();

        close();
        return result;

    }

    /**
     * Filters on REG_CODIGO only, so when one code has rows for several DIV_CODIGO values, the
     * result comes from whichever row the cursor returns last.
     */
    public String getWebServiceUrl(int codigo)
    {
        String retorno = "";
        open();

        String query = "Select * from REGRA where REG_CODIGO = " + codigo;
        Cursor c = database.rawQuery(query, null);

        while (c.moveToNext()) {
            retorno = c.getString(c.getColumnIndex("REG_VALOR"));
        }
        c.close();

        close();
        return retorno;
    }
}
