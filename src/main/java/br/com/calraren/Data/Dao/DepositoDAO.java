/*
 * Reads and writes the DEPOSITO table in the local SQLite database, and joins it with USUDEPO to
 * find the deposits a user may see. Every data method calls open() to take the writable database
 * from the shared DBHelper into the database field, and calls close() when it is done, so that
 * field is only meant to be used between those two calls. updateBD merges a server list into the
 * table inside one transaction, inserting new codes and overwriting existing ones. The fetch
 * methods map each cursor row into a new Deposito and return a fresh list, which is empty when
 * nothing matches.
 */
package br.com.calraren.Data.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.calraren.Data.DBHelper;
import br.com.calraren.Data.Model.Deposito;
import br.com.calraren.Data.Model.JsonGetDeposito;

import java.util.ArrayList;

public class DepositoDAO {

    private DBHelper dbHelper;
    /**
     * Set by open(); each method reassigns it before use instead of keeping a connection across
     * calls.
     */
    private SQLiteDatabase database;

    public DepositoDAO(Context context) {
        dbHelper = DBHelper.getInstance(context);
    }

    public void open() throws SQLException {
        database = dbHelper.getAppWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * Returns false when SQLiteDatabase.insert reports -1, which insert returns instead of
     * throwing when the row cannot be written.
     */
    public boolean insertRow(String DEP_CODIGO, String DEP_CODUSU, String DEP_DESCRI, String DEP_ATIVO, String DIV_CODIGO) {
        ContentValues createValues = new ContentValues();
        createValues.put("DEP_CODIGO", DEP_CODIGO);
        createValues.put("DEP_CODUSU", DEP_CODUSU);
        createValues.put("DEP_DESCRI", DEP_DESCRI);
        createValues.put("DEP_ATIVO", DEP_ATIVO);
        createValues.put("DIV_CODIGO", DIV_CODIGO);

        open();
        long result = database.insert("DEPOSITO", null, createValues);
        close();

        if (result == -1) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Método responsável Atualizar o banco de dados com os depositos existentes no servidor.
     */
    public void updateBD(JsonGetDeposito[] jsonGetDepositos, int div_codigo) {
        // The monitor is a string literal, and Java interns literals, so every
        // synchronized("dblock") block in the program shares one lock, including
        // EquipameDAO.updateBD; two such merges never run at the same time.
        synchronized("dblock") {
            open();
            // One transaction covers the whole array: if any row throws, setTransactionSuccessful
            // is skipped and endTransaction rolls back every row written in this call.
            database.beginTransaction();
            try {
            for (JsonGetDeposito jsonGetDeposito : jsonGetDepositos) {
                ContentValues cv = new ContentValues();

                cv.put("DEP_CODIGO", jsonGetDeposito.getDEP_CODIGO());
                cv.put("DEP_CODUSU", jsonGetDeposito.getDEP_CODUSU());
                cv.put("DEP_DESCRI", jsonGetDeposito.getDEP_DESCRI());
                // DEP_ATIVO is not put here, so an updated row keeps its old value and an inserted
                // row gets whatever the table defines for it; this matters because fetchAll only
                // returns rows with DEP_ATIVO = 1.
                cv.put("DIV_CODIGO", div_codigo);

                Cursor cursor = null;

                try {
                    cursor = database.rawQuery("Select * from DEPOSITO where DEP_CODIGO = " + jsonGetDeposito.getDEP_CODIGO(), null);
                    // The existence check chooses between update and insert. For example, a stored
                    // code 7 is overwritten and an absent code 8 is added, while local codes
                    // missing from the server array are left untouched.
                    if (cursor.moveToNext()) {
                        database.update("DEPOSITO", cv, "DEP_CODIGO = " + jsonGetDeposito.getDEP_CODIGO(), null);
                    } else {
                        database.insert("DEPOSITO", null, cv);
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            database.setTransactionSuccessful();
            } finally {
                // Runs on both the success and the failure path, so the transaction is ended and
                // the helper closed even when a row fails.
                database.endTransaction();
                close();
            }
        }
    }

    /**
     * Método responsável por remover um depósito pelo código.
     */
    public void clearDivisoesDeposito(String pDep_codigo) {
        open();
        // String.valueOf on a null String yields the text "null", so a null argument binds that
        // text rather than SQL NULL.
        database.delete("DEPOSITO", "DEP_CODIGO = ?", new String[]{String.valueOf(pDep_codigo)});
        close();
    }

    /**
     * Método responsável por buscar os depósitos de uma divisão.
     */
    public ArrayList<Deposito> getDivisoesByDiv_codigo(int dep_codigo) {

        ArrayList<Deposito> depositos = new ArrayList<Deposito>();
        open();
        // The int argument is matched against DIV_CODIGO, not DEP_CODIGO, so this returns every
        // deposit of one division.
        String sql = "Select * from DEPOSITO where DIV_CODIGO = '" + dep_codigo + "' ";
        Cursor cursot = database.rawQuery(sql, null);
        while (cursot.moveToNext()) {
            Deposito deposito = new Deposito();
            deposito.setDEP_CODIGO(cursot.getInt(cursot.getColumnIndex("DEP_CODIGO")));
            deposito.setDEP_CODUSU(cursot.getString(cursot.getColumnIndex("DEP_CODUSU")));
            deposito.setDEP_DESCRI(cursot.getString(cursot.getColumnIndex("DEP_DESCRI")));
            deposito.setDIV_CODIGO(cursot.getInt(cursot.getColumnIndex("DIV_CODIGO")));
            depositos.add(deposito);
        }
        cursot.close();
        close();
        return depositos;
    }


    public ArrayList<Deposito> fetchAll() {

        ArrayList<Deposito> depositos = new ArrayList<Deposito>();
        open();
        // Only active rows are returned, sorted by DEP_CODUSU, and DIV_CODIGO is not copied into
        // the returned objects.
        String sql = "Select * from DEPOSITO where DEP_ATIVO = 1 order by DEP_CODUSU";
        Cursor cursor = database.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            Deposito deposito = new Deposito();
            deposito.setDEP_CODIGO(cursor.getInt(cursor.getColumnIndex("DEP_CODIGO")));
            deposito.setDEP_CODUSU(cursor.getString(cursor.getColumnIndex("DEP_CODUSU")));
            deposito.setDEP_DESCRI(cursor.getString(cursor.getColumnIndex("DEP_DESCRI")));
            depositos.add(deposito);
        }
        cursor.close();
        close();
        return depositos;
    }

    /**
     * Método responsável por retornar os depositos em que o usuário possui acesso.
     */
    public ArrayList<Deposito> fetchDepUsua(int usu_codigo, int div_codigo) {

        ArrayList<Deposito> divs = new ArrayList<Deposito>();
        open();
        // With an inner join, a deposit appears once for each USUDEPO row linking it to the user,
        // and deposits with no link are left out. The results are also limited to the given
        // division.
        String sql = "Select d.* from DEPOSITO as d join USUDEPO as u  on d.DEP_CODIGO = u.DEP_CODIGO  where u.USU_CODIGO = "+ usu_codigo + " and d.DIV_CODIGO = " + div_codigo +" order by d.DEP_CODUSU";
        Cursor cursor = database.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            Deposito deposito = new Deposito();
            deposito.setDEP_CODIGO(cursor.getInt(cursor.getColumnIndex("DEP_CODIGO")));
            deposito.setDEP_CODUSU(cursor.getString(cursor.getColumnIndex("DEP_CODUSU")));
            deposito.setDEP_DESCRI(cursor.getString(cursor.getColumnIndex("DEP_DESCRI")));
            divs.add(deposito);
        }
        cursor.close();
        close();
        return divs;
    }

}
