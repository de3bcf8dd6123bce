/*
 * Manages expense rows in APONTAMENTO_DESPESA, each with a description, timestamp, cost, quantity
 * and PREENCHIDO value. The OSCORRETIVA column splits the table into two sets. Every flag-taking
 * method turns its flag into 1 or 0 and adds it to the where clause or the inserted values, so a
 * call with one flag never sees rows of the other. The Boolean parameters are unboxed, so a null
 * flag throws NullPointerException. Each method opens and closes the database around its one
 * statement.
 */
package br.com.calraren.Data.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.calraren.Data.DBHelper;
import br.com.calraren.Data.Model.ApontamentoDespesa;

import java.util.ArrayList;

public class ApontamentoDespesaCorretivaDAO {

    // Database fields
    private SQLiteDatabase database;
    private DBHelper dbHelper;

    public ApontamentoDespesaCorretivaDAO(Context conn) {
        this.dbHelper = DBHelper.getInstance(conn);
    }

    public void open() throws SQLException {
        database = dbHelper.getAppWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * Deletes rows with ADE_CODIGO greater than 0 for both OSCORRETIVA values. Rows whose
     * ADE_CODIGO is 0, negative or NULL remain.
     */
    public void clearTable() {
        open();

        database.delete("APONTAMENTO_DESPESA", "ADE_CODIGO" + " > 0", null);

        close();

    }

    /**
     * Returns the newest rows first by ADE_CODIGO, for example 7, 5, 2. OSCORRETIVA is only a
     * filter and is not copied into the model.
     */
    public ArrayList<ApontamentoDespesa> fetchBySOL_CODIGO(int sol_codigo, Boolean oscorretivaFlag) {
        ArrayList<ApontamentoDespesa> cursor = new ArrayList<ApontamentoDespesa>();
        ApontamentoDespesa tmp;

        open();
        int codoscorretiva = 0;
        if (oscorretivaFlag) {
            codoscorretiva = 1;
        }

        String sql = "Select * from APONTAMENTO_DESPESA where SOL_CODIGO = " + sol_codigo + " and OSCORRETIVA = " + codoscorretiva + " order by ADE_CODIGO DESC";
        Cursor c = database.rawQuery(sql, null);

        while (c.moveToNext()) {
            tmp = new ApontamentoDespesa();

            tmp.setADE_CODIGO(c.getInt(c.getColumnIndex("ADE_CODIGO")));
            tmp.setSOL_CODIGO(c.getInt(c.getColumnIndex("SOL_CODIGO")));
            tmp.setADE_DTHR(c.getString(c.getColumnIndex("ADE_DTHR")));
            tmp.setADE_DESCRI(c.getString(c.getColumnIndex("ADE_DESCRI")));
            tmp.setADE_CUSTO(c.getDouble(c.getColumnIndex("ADE_CUSTO")));
            tmp.setADE_QTDDES(c.getInt(c.getColumnIndex("ADE_QTDDES")));
            tmp.setPREENCHIDO(c.getInt(c.getColumnIndex("PREENCHIDO")));

            cursor.add(tmp);
        }

        c.close();
        close();
        return cursor;
    }


    /**
     * Neither PREENCHIDO nor OSCORRETIVA is written, so an update cannot move a row between the
     * two sets. Returns true when at least one row matched. An ADE_CODIGO that exists only under
     * the other flag returns false.
     */
    public Boolean updateRow(ApontamentoDespesa ap, Boolean oscorretivaFlag) {

        int codoscorretiva = 0;
        if (oscorretivaFlag) {
            codoscorretiva = 1;
        }
        ContentValues initialValues = new ContentValues();
        initialValues.put("ADE_DESCRI", ap.getADE_DESCRI());
        initialValues.put("ADE_DTHR", ap.getADE_DTHR());
        initialValues.put("ADE_CUSTO", ap.getADE_CUSTO());
        initialValues.put("ADE_QTDDES", ap.getADE_QTDDES());
        initialValues.put("SOL_CODIGO", ap.getSOL_CODIGO());

        open();

        long i = database.update("APONTAMENTO_DESPESA", initialValues, "ADE_CODIGO = " + ap.getADE_CODIGO() + " and OSCORRETIVA = " + codoscorretiva, null);

        close();

        if (i > 0)
            return true;
        else
            return false;
    }

    /**
     * ADE_CODIGO is not supplied. Returns false only when SQLiteDatabase.insert reports failure
     * with -1.
     */
    public Boolean insertRow(ApontamentoDespesa ap, Boolean oscorretivaFlag) {

        int codoscorretiva = 0;
        if (oscorretivaFlag) {
            codoscorretiva = 1;
        }
        ContentValues initialValues = new ContentValues();
        initialValues.put("ADE_DESCRI", ap.getADE_DESCRI());
        initialValues.put("ADE_DTHR", ap.getADE_DTHR());
        initialValues.put("ADE_CUSTO", ap.getADE_CUSTO());
        initialValues.put("ADE_QTDDES", ap.getADE_QTDDES());
        initialValues.put("SOL_CODIGO", ap.getSOL_CODIGO());
        initialValues.put("PREENCHIDO", ap.getPREENCHIDO());
        initialValues.put("OSCORRETIVA", codoscorretiva);

        open();

        long i = database.insert("APONTAMENTO_DESPESA", null, initialValues);

        close();

        if (i != -1)
            return true;
        else
            return false;
    }

    /**
     * Returns true only if a row with this ADE_CODIGO and flag was deleted.
     */
    public Boolean deleteRow(int ADE_CODIGO, Boolean oscorretivaFlag) {

        int codoscorretiva = 0;
        if (oscorretivaFlag) {
            codoscorretiva = 1;
        }
        open();

        long i = database.delete("APONTAMENTO_DESPESA", "ADE_CODIGO = " + ADE_CODIGO + " and OSCORRETIVA = " + codoscorretiva, null);
        close();

        if (i > 0)
            return true;
        else
            return false;
    }

    /**
     * Removes all rows of one set for a SOL_CODIGO and returns nothing, so callers cannot tell
     * whether any row existed.
     */
    public void delete(int solCodigo, boolean oscorretivaFlag) {

        int codoscorretiva = oscorretivaFlag ? 1 : 0;
        open();

        database.delete("APONTAMENTO_DESPESA", "SOL_CODIGO = " + solCodigo + " and OSCORRETIVA = " + codoscorretiva, null);

        close();
    }
}
