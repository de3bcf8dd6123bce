/*
 * Keeps the USUEQUIP link table, which pairs EQP_CODIGO, USU_CODIGO and DIV_CODIGO, in step with
 * incoming arrays, and reads it back as a list of Executante to choose from. Each method that
 * touches the database calls open() first to set the database field. updateBD and fetchAll call
 * close() before returning. Writes in updateBD hold a lock on the "dblock" literal, which other
 * classes also lock on.
 */
package br.com.calraren.Data.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.calraren.Data.DBHelper;
import br.com.calraren.Data.Model.Executante;
import br.com.calraren.Data.Model.Usuequip;

import java.util.ArrayList;

public class UsuequipDAO {

    /**
     * Set by open() and null before the first call, so every method that uses it calls open()
     * first.
     */
    private SQLiteDatabase database;
    private DBHelper dbHelper;


    public UsuequipDAO(Context context) {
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
        // A null where-clause deletes every row of the table.
        database.delete("USUEQUIP", null,
                null);
        open();

    }

    /**
     * Upserts each entity keyed on all three codes: a matching row is rewritten, otherwise a new
     * row is inserted. All rows go in one transaction, so an exception before
     * setTransactionSuccessful rolls back the batch and propagates. An empty array commits nothing
     * and still returns true.
     */
    public boolean updateBD(Usuequip[] entities) {


        // Equal string literals are the same interned object, so this locks the same monitor as
        // synchronized("dblock") in ValorQuantitativoDAO and serializes the two classes' writes.
        synchronized ("dblock") {
            open();
            database.beginTransaction();
            try {
            for (Usuequip e : entities) {
                ContentValues initialValues = new ContentValues();
                initialValues.put("EQP_CODIGO",
                        e.getEQP_CODIGO());

                initialValues.put("USU_CODIGO", e.getUSU_CODIGO());

                initialValues.put("DIV_CODIGO", e.getDIV_CODIGO());

                Cursor cursor = null;
                try {

                    String sql = "Select * from USUEQUIP where EQP_CODIGO"
                            + " = " + e.getEQP_CODIGO() + " and USU_CODIGO = " + e.getUSU_CODIGO()
                            + " and DIV_CODIGO = " + e.getDIV_CODIGO();

                    cursor = database.rawQuery(sql, null);

                    // A row with all three codes equal counts as existing, and the update writes
                    // those same key values back.
                    if (cursor.moveToNext()) {

                        database.update("USUEQUIP",
                                initialValues,
                                "EQP_CODIGO = " + e.getEQP_CODIGO() + " and USU_CODIGO = " + e.getUSU_CODIGO()
                                        + " and DIV_CODIGO = " + e.getDIV_CODIGO(), null);

                    } else {
                        database.insert("USUEQUIP", null,
                                initialValues);
                    }


                } finally {
                    if (cursor != null) {
                        cursor.close();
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

    }

    /**
     * Returns the users linked to one equipment and division, sorted by USU_NOME, after a prompt
     * entry with code 0 at index 0. With two linked users the list holds three items; with none it
     * holds only the prompt.
     */
    public ArrayList<Executante> fetchAll(int EqpCodigo, int DivCodigo) {

        ArrayList<Executante> list = new ArrayList<>();

        open();

        String sql = "Select u.* from USUEQUIP as a join USUARIO as u on a.USU_CODIGO = u.USU_CODIGO"
                + " where a.EQP_CODIGO = " + EqpCodigo + " and a.DIV_CODIGO = " + DivCodigo
                + " order by u.USU_NOME";

        Executante vazio = new Executante();
        vazio.setUSU_CODIGO(0);
        vazio.setUSU_CODUSU("");
        vazio.setUSU_NOME("Selecione o Executante");
        list.add(vazio);

        Cursor cursor = database.rawQuery(sql, null);


        while (cursor.moveToNext()) {

            Executante e = new Executante();

            e.setUSU_CODIGO(cursor.getInt(cursor
                    .getColumnIndex("USU_CODIGO")));

            e.setUSU_CODUSU(cursor.getString(cursor
                    .getColumnIndex("USU_CODUSU")));

            e.setUSU_NOME(cursor.getString(cursor
                    .getColumnIndex("USU_NOME")));

            list.add(e);
        }

        cursor.close();
        close();

        return list;
    }

    /**
     * Returns only the prompt entry, without a query, for when nothing can be listed yet.
     * USU_CODIGO is not set here.
     */
    public ArrayList<Executante> fetchAllVazio() {

        ArrayList<Executante> list = new ArrayList<>();

        Executante vazio = new Executante();
        vazio.setUSU_CODUSU("");
        vazio.setUSU_NOME("Selecione o Executante");
        list.add(vazio);

        return list;
    }
}
