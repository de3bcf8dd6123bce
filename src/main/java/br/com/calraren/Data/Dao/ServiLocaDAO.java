/*
 * Maintains SERVLOCA rows that link a LOC_CODIGO, TSO_CODIGO and SER_CODIGO triple to an
 * EQP_CODIGO. updateBD upserts a batch keyed on the three codes, insertBD only inserts, and
 * getEquipeDoTipoDeSolicitacao reads EQP_CODIGO for a TSO_CODIGO and LOC_CODIGO pair. Each method
 * opens the database through the shared DBHelper and closes the helper before returning.
 */
package br.com.calraren.Data.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.calraren.Data.DBHelper;
import br.com.calraren.Data.Model.ServiLoca;

public class ServiLocaDAO {
// Database fields
private SQLiteDatabase database;
private DBHelper dbHelper;

    public ServiLocaDAO(Context context) {

        dbHelper = DBHelper.getInstance(context);
    }

    public void open() throws SQLException {

        database = dbHelper.getAppWritableDatabase();
    }

    public void close() {

        dbHelper.close();
    }

    public void clearTable(){
    open();
    // Removes rows only where all three key codes are positive.
    database.delete("SERVLOCA","LOC_CODIGO > 0 and TSO_CODIGO > 0 and SER_CODIGO > 0",null);
    close();
    }


    public boolean updateBD(ServiLoca[] servilocas) {

        open();

        // The transaction is ended and the helper closed only after the loop finishes; per-row
        // exceptions are swallowed below, so a failing row is skipped and the rest still commit.
        database.beginTransaction();

        for (ServiLoca aLstServiLoca : servilocas) {

            ContentValues values = new ContentValues();
            values.put("LOC_CODIGO", aLstServiLoca.getLOC_CODIGO());
            values.put("TSO_CODIGO", aLstServiLoca.getTSO_CODIGO());
            values.put("SER_CODIGO", aLstServiLoca.getSER_CODIGO());
            values.put("EQP_CODIGO", aLstServiLoca.getEQP_CODIGO());

            Cursor c = null;
            try {
                String query = "Select * from SERVLOCA" +
                        " where LOC_CODIGO = " + aLstServiLoca.getLOC_CODIGO() +
                        " and TSO_CODIGO = " + aLstServiLoca.getTSO_CODIGO() +
                        " and SER_CODIGO = " + aLstServiLoca.getSER_CODIGO();

                c = database.rawQuery(query, null);

                // A row is matched on the full LOC/TSO/SER triple, and the key values written are
                // the ones matched, so an update can only change EQP_CODIGO.
                if (c.moveToNext()) {
                    database.update("SERVLOCA", values,
                            "LOC_CODIGO = " + aLstServiLoca.getLOC_CODIGO() +
                                    " and TSO_CODIGO = " + aLstServiLoca.getTSO_CODIGO() +
                                    " and SER_CODIGO = " + aLstServiLoca.getSER_CODIGO()
                            , null);
                } else {
                    database.insert("SERVLOCA", null, values);
                }
            } catch (Exception ignored) {
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        database.setTransactionSuccessful();
        database.endTransaction();
        close();
        return true;
    }

    /**
     * Inserts every row without first looking for an existing one; insert returns -1 instead of
     * throwing on conflicts, and the catch drops anything else, so the method returns true
     * whenever it does not throw.
     */
    public boolean insertBD(ServiLoca[] servilocas) {

        open();

        database.beginTransaction();
        try {

        for (ServiLoca aLstServiLoca : servilocas) {

            ContentValues values = new ContentValues();
            values.put("LOC_CODIGO", aLstServiLoca.getLOC_CODIGO());
            values.put("TSO_CODIGO", aLstServiLoca.getTSO_CODIGO());
            values.put("SER_CODIGO", aLstServiLoca.getSER_CODIGO());
            values.put("EQP_CODIGO", aLstServiLoca.getEQP_CODIGO());

            try {
                database.insert("SERVLOCA", null, values);
            } catch (Exception ignored) {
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
     * Filters on TSO_CODIGO and LOC_CODIGO only, so when several SER_CODIGO rows share that pair,
     * the last row read gives the EQP_CODIGO; 0 is returned when nothing matches.
     */
    public int getEquipeDoTipoDeSolicitacao(int tso, int loc)
    {
        int EQP_CODIGO = 0;
        open();
        String query = "Select EQP_CODIGO from SERVLOCA" +
                " where TSO_CODIGO = " + tso +
                " and LOC_CODIGO = " + loc;

        Cursor c = database.rawQuery(query, null);

        try {
            while (c.moveToNext()) {
                EQP_CODIGO = c.getInt(c.getColumnIndex("EQP_CODIGO"));
            }
        } finally {
            c.close();
        }

        close();
        return EQP_CODIGO;
    }
}
