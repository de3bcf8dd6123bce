/*
 * Reads and writes the EQUIPATE table of the app's SQLite database, whose rows hold a team code, a
 * user code, a description and a division. Each public method opens the helper's writable
 * database, does its work and closes the helper again, so callers never call open() or close()
 * around them. updateBD upserts a whole batch inside one transaction, under a lock shared with the
 * other DAOs. The fetch methods map result rows to Equipate objects, and two of them first add a
 * placeholder entry with code 0.
 */
package br.com.calraren.Data.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.calraren.Data.DBHelper;
import br.com.calraren.Data.Model.Equipate;
import br.com.calraren.Data.Model.Loctiseq;

import java.util.ArrayList;

public class EquipateDAO {
    // Database fields
    private SQLiteDatabase database;
    private DBHelper dbHelper;

    public EquipateDAO(Context context) {
        dbHelper = dbHelper.getInstance(context);
    }

    public void open() throws SQLException {
        database = dbHelper.getAppWritableDatabase();
    }

    public void close() {
        // Every method below pairs open() with this call, so the database handle is fetched again
        // for each operation.
        dbHelper.close();
    }

    public void clearTable() {
        open();
        // Deletes each row whose EQP_CODIGO is greater than zero; rows with a zero, negative or
        // null code stay.
        final String deleteQuery = "EQP_CODIGO > 0";

        database.delete("EQUIPATE", deleteQuery, null);
        close();
    }

    /**
     * Upserts each team by EQP_CODIGO: an existing row is updated and a missing one is inserted.
     * Every row is stamped with fcaDivcodigo instead of a value taken from the item, so one call
     * writes a single division. The method returns true whenever it finishes; a database exception
     * propagates after the transaction is rolled back.
     */
    public boolean updateBD(Equipate[] equipates, int fcaDivcodigo) {
        // Locking on a string literal locks its interned instance, so this block also excludes the
        // updateBD methods of the other DAOs that lock on the same literal, not only other calls
        // on this object.
        synchronized ("dblock") {
            open();

            // The whole batch runs as one transaction: if any row fails, endTransaction runs
            // without setTransactionSuccessful and no row of the batch is kept.
            database.beginTransaction();
            try {


            for (Equipate equipate : equipates) {

                ContentValues eqpValues = new ContentValues();

                eqpValues.put("EQP_CODIGO", equipate.getEQP_CODIGO());
                eqpValues.put("EQP_CODUSU", equipate.getEQP_CODUSU());
                eqpValues.put("EQP_DESCRI", equipate.getEQP_DESCRI());
                eqpValues.put("DIV_CODIGO", fcaDivcodigo);

                Cursor mCursor = null;
                try {
                    String query = "Select * from EQUIPATE where EQP_CODIGO = " + equipate.getEQP_CODIGO();
                    mCursor = database.rawQuery(query, null);

                    // A row already present means update. For example, if code 12 is found, its
                    // CODUSU, DESCRI and DIV_CODIGO are overwritten; otherwise a new row with code
                    // 12 is inserted.
                    if (mCursor.moveToNext()) {
                        database.update("EQUIPATE", eqpValues, "EQP_CODIGO = " + equipate.getEQP_CODIGO(), null);
                    } else {
                        database.insert("EQUIPATE", null, eqpValues);
                    }

                } finally {
                    if (mCursor != null) {
                        mCursor.close();
                    }
                }
            }


            database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
                // close() runs after endTransaction, so the transaction is finished before the
                // helper is closed.
                close();
            }
        }

        return true;
    }

    /**
     * Returns the teams of one division behind a prompt entry at index 0 that has code 0, division
     * 0 and an empty CODUSU. The list therefore always holds one more element than there are
     * matching rows, and it is never empty.
     */
    public ArrayList<Equipate> fetchAll(int DIV_CODIGO) {

        ArrayList<Equipate> equipates = new ArrayList<Equipate>();

        open();

        String query = "Select * from EQUIPATE where DIV_CODIGO = " + DIV_CODIGO;

        Equipate equipateInicial = new Equipate();
        equipateInicial.setDIV_CODIGO(0);
        equipateInicial.setEQP_CODIGO(0);
        equipateInicial.setEQP_CODUSU("");
        equipateInicial.setEQP_DESCRI("Selecione a Equipe de Atendimento");
        equipates.add(equipateInicial);

        Cursor cursor = database.rawQuery(query, null);

        while (cursor.moveToNext()) {
            Equipate equipate = new Equipate();
            equipate.setDIV_CODIGO(cursor.getInt(cursor.getColumnIndex("DIV_CODIGO")));
            equipate.setEQP_CODIGO(cursor.getInt(cursor.getColumnIndex("EQP_CODIGO")));
            equipate.setEQP_CODUSU(cursor.getString(cursor.getColumnIndex("EQP_CODUSU")));
            equipate.setEQP_DESCRI(cursor.getString(cursor.getColumnIndex("EQP_DESCRI")));

            equipates.add(equipate);
        }

        cursor.close();
        close();

        return equipates;
    }

    /**
     * Runs the same query as fetchAll but adds no prompt entry, so a division with no rows gives
     * an empty list.
     */
    public ArrayList<Equipate> fetchAll2(int DIV_CODIGO) {

        ArrayList<Equipate> equipates = new ArrayList<Equipate>();

        open();

        String query = "Select * from EQUIPATE where DIV_CODIGO = " + DIV_CODIGO;

        Cursor cursor = database.rawQuery(query, null);

        while (cursor.moveToNext()) {
            Equipate equipate = new Equipate();
            equipate.setDIV_CODIGO(cursor.getInt(cursor.getColumnIndex("DIV_CODIGO")));
            equipate.setEQP_CODIGO(cursor.getInt(cursor.getColumnIndex("EQP_CODIGO")));
            equipate.setEQP_CODUSU(cursor.getString(cursor.getColumnIndex("EQP_CODUSU")));
            equipate.setEQP_DESCRI(cursor.getString(cursor.getColumnIndex("EQP_DESCRI")));

            equipates.add(equipate);
        }

        cursor.close();
        close();

        return equipates;
    }

    /**
     * Returns the teams whose codes appear in the given Loctiseq entries, ordered by description,
     * with no prompt entry.
     */
    public ArrayList<Equipate> RetornaEquipesDeAtendimentoPorCodigo(Loctiseq[] loctiseqs) {

        ArrayList<Equipate> equipates = new ArrayList<Equipate>();

        open();


        String query = " Select distinct EQUIPATE.* from EQUIPATE  where EQP_CODIGO in (";

        // Joins the codes with commas and adds none after the last one. Entries with codes 3, 7
        // and 3 give "in (3,7,3)", and the repeated code still yields a single row; an empty array
        // leaves "in ()".
        for(int x = 0; x < loctiseqs.length; x++) {
            query += loctiseqs[x].getEQP_CODIGO();

            if(x != loctiseqs.length -1) {
                query += ",";
            }
        }

        query += ") order by EQP_DESCRI";


        Cursor cursor = database.rawQuery(query, null);

        while (cursor.moveToNext()) {
            Equipate equipate = new Equipate();
            equipate.setDIV_CODIGO(cursor.getInt(cursor.getColumnIndex("DIV_CODIGO")));
            equipate.setEQP_CODIGO(cursor.getInt(cursor.getColumnIndex("EQP_CODIGO")));
            equipate.setEQP_CODUSU(cursor.getString(cursor.getColumnIndex("EQP_CODUSU")));
            equipate.setEQP_DESCRI(cursor.getString(cursor.getColumnIndex("EQP_DESCRI")));

            equipates.add(equipate);
        }

        cursor.close();
        close();

        return equipates;
    }

    /**
     * Returns the teams linked through LOCTISEQ to one request type, ordered by description,
     * behind the same code-0 prompt entry that fetchAll adds.
     */
    public ArrayList<Equipate> RetornaEquipeAtendimentoPorTipoSolicitacao(int TSO_CODIGO) {

        ArrayList<Equipate> equipates = new ArrayList<Equipate>();

        open();

        // The join can match a team once for each of its LOCTISEQ rows; distinct collapses these
        // so each team appears once.
        String query = " Select distinct EQUIPATE.* from EQUIPATE  join LOCTISEQ on LOCTISEQ.EQP_CODIGO = EQUIPATE.EQP_CODIGO " +
                                                                             " where LOCTISEQ.TSO_CODIGO = " + TSO_CODIGO +
                                                                             " order by EQP_DESCRI";


        Equipate equipateInicial = new Equipate();
        equipateInicial.setDIV_CODIGO(0);
        equipateInicial.setEQP_CODIGO(0);
        equipateInicial.setEQP_CODUSU("");
        equipateInicial.setEQP_DESCRI("Selecione a Equipe de Atendimento");
        equipates.add(equipateInicial);

        Cursor cursor = database.rawQuery(query, null);

        while (cursor.moveToNext()) {
            Equipate equipate = new Equipate();
            equipate.setDIV_CODIGO(cursor.getInt(cursor.getColumnIndex("DIV_CODIGO")));
            equipate.setEQP_CODIGO(cursor.getInt(cursor.getColumnIndex("EQP_CODIGO")));
            equipate.setEQP_CODUSU(cursor.getString(cursor.getColumnIndex("EQP_CODUSU")));
            equipate.setEQP_DESCRI(cursor.getString(cursor.getColumnIndex("EQP_DESCRI")));

            equipates.add(equipate);
        }

        cursor.close();
        close();

        return equipates;
    }
}
