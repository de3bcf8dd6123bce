/*
 * Keeps the PONTO table in step with point records. updateBD upserts a batch of JsonPonto rows in
 * one transaction, insertRow and updateRow write a single Ponto, and existeRow and Name look rows
 * up by PNT_CODIGO. Every method opens the writable database through the shared DBHelper and
 * closes the helper before returning. Codes are concatenated into the SQL text rather than bound
 * as arguments.
 */
package br.com.calraren.Data.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.calraren.Data.DBHelper;
import br.com.calraren.Data.Model.JsonPonto;
import br.com.calraren.Data.Model.Ponto;

public class PontoDAO {
// Database fields
private SQLiteDatabase database;
private DBHelper dbHelper;

    public PontoDAO(Context context) {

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
    // Removes only rows with PNT_CODIGO above 0.
    database.delete("PONTO","PNT_CODIGO > 0",null);

    close();
    }

    public boolean updateBD(JsonPonto[] pontos) {

        // Shares the interned "dblock" lock with the other batch writers that use it, so their
        // synchronized batch transactions run one at a time.
        synchronized ("dblock") {

            open();

            database.beginTransaction();
            try {

            for (JsonPonto aLstPonto : pontos) {

                ContentValues values = new ContentValues();
                values.put("PNT_CODIGO", aLstPonto.getPNT_CODIGO());
                values.put("PNT_CODUSU", aLstPonto.getPNT_CODUSU());
                values.put("PNT_DESCRI", aLstPonto.getPNT_DESCRI());

                Cursor c = null;
                try {
                    String query = "Select * from PONTO where PNT_CODIGO = " + aLstPonto.getPNT_CODIGO();

                    c = database.rawQuery(query, null);

                    // A matching PNT_CODIGO means update, otherwise insert; there is no catch
                    // here, so any exception leaves the loop and endTransaction rolls back the
                    // whole batch.
                    if (c.moveToNext()) {
                        database.update("PONTO", values, "PNT_CODIGO = " + aLstPonto.getPNT_CODIGO(), null);
                    } else {
                        database.insert("PONTO", null, values);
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
        }

        return true;
    }

    public boolean insertRow(Ponto param_ponto) {
        ContentValues values = new ContentValues();
        values.put("PNT_CODIGO", param_ponto.getPNT_CODIGO());
        values.put("PNT_CODUSU", param_ponto.getPNT_CODUSU());
        values.put("PNT_DESCRI", param_ponto.getPNT_DESCRI());

        long id;

        open();

        id = database.insert("PONTO", null, values);

        close();

        // SQLiteDatabase.insert returns -1 on failure, so true means the row was written.
        return id != -1;
    }

    public boolean updateRow(Ponto param_ponto) {
        ContentValues values = new ContentValues();
        values.put("PNT_CODIGO", param_ponto.getPNT_CODIGO());
        values.put("PNT_CODUSU", param_ponto.getPNT_CODUSU());
        values.put("PNT_DESCRI", param_ponto.getPNT_DESCRI());

        long id;

        open();

        // update returns the number of rows changed; 0 means no row had this PNT_CODIGO, and the
        // method then reports false without inserting.
        id = database.update("PONTO", values, "PNT_CODIGO = " + param_ponto.getPNT_CODIGO(), null);
        close();

        return id > 0;
    }

    public Boolean existeRow(int codigo){
        Boolean retorno = false;
        open();

        String query = "Select * from PONTO where PNT_CODIGO = " + codigo;

        Cursor c = database.rawQuery(query, null);

        if (c.moveToNext()) {
            retorno = true;
        }
        c.close();

        close();
        return retorno;
    }

    /**
     * Formats "CODUSU - DESCRI": codigo 7 with PNT_CODUSU "P07" and PNT_DESCRI "Gate" gives "P07 -
     * Gate". Returns an empty string when no row matches.
     */
    public String Name(int codigo) {
        String nome = "";

        open();

        String query = "Select PNT_DESCRI, PNT_CODUSU from PONTO where PNT_CODIGO = " + codigo;
        Cursor c = database.rawQuery(query, null);

        while (c.moveToNext()) {
            nome = c.getString(c.getColumnIndex("PNT_CODUSU")) + " - " + c.getString(c.getColumnIndex("PNT_DESCRI"));
        }
        c.close();

        close();
        return nome;
    }


}
