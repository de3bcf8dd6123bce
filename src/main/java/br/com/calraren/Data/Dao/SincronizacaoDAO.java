/*
 * Keeps synchronization timestamps in two SQLite tables: SINCRONIZACAO holds a LAST time per
 * SERVICE, and ULTISINCRO holds an ULS_DTHRUL time per sync type ULS_TIPSIN, either with a
 * DIV_CODIGO or with DIV_CODIGO NULL. Each method that touches the database first calls open to
 * fetch the shared helper's writable database, then calls close on the helper before returning, so
 * callers never hold a connection. Times are written as zero-padded "yyyy-MM-dd HH:mm:ss" text, so
 * comparing, sorting and taking MAX on them as strings follows time order. The update methods
 * check for a matching row first, then update it or insert a new one.
 */
package br.com.calraren.Data.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.calraren.Data.DBHelper;
import br.com.calraren.Data.Model.Sincronizacao;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class SincronizacaoDAO {

    /**
     * Assigned by open and used by the methods that follow it; it stays null until open is first
     * called.
     */
    private SQLiteDatabase database;
    private DBHelper dbHelper;

    public SincronizacaoDAO(Context context) {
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
        // An empty where clause deletes every row in the table.
        database.delete("SINCRONIZACAO", "", null);
        close();
    }

    public void clearUltisinc() {
        open();
        database.delete("ULTISINCRO", "", null);
        close();
    }

    public boolean saveSync(String SERVICE) {
        boolean result = false;
        ContentValues values = new ContentValues();


        Date data = Calendar.getInstance().getTime();

        // Uses the device's local clock and time zone, so stored times are only comparable with
        // others written the same way.
        String dataStr = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(data);

        values.put("LAST", dataStr);
        values.put("SERVICE", SERVICE);

        open();
        long status = database.insert("SINCRONIZACAO", null, values);
        close();

        // insert returns -1 on failure, so result is true only when the row was actually written.
        if (status != -1) {
            result = true;
        }

        return result;
    }


    /**
     * Upserts by SERVICE alone: the count ignores DIV_CODIGO, so when any row exists for the
     * service, every row for that service gets the new LAST and DIV_CODIGO. Returns true after any
     * update, even one that changes no rows. On an exception the method returns false.
     */
    public boolean saveSyncWithDiv(String SERVICE, int DIV_CODIGO) {
        boolean result = false;
        ContentValues values = new ContentValues();
        Date data = Calendar.getInstance().getTime();
        String dataStr = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(data);

        values.put("LAST", dataStr);
        values.put("SERVICE", SERVICE);
        values.put("DIV_CODIGO", DIV_CODIGO);

        open();
        Cursor cursor = null;
        try {

            String query = "Select COUNT(*) as TOTAL from SINCRONIZACAO" + " where SERVICE = ?";

            cursor = database.rawQuery(query, new String[]{String.valueOf(SERVICE)});
            int totalAux = 0;
            // COUNT(*) yields exactly one row, so the loop reads a single value.
            while (cursor.moveToNext()) {
                totalAux = cursor.getInt(cursor.getColumnIndex("TOTAL"));
            }
            if (totalAux > 0) {
                database.update("SINCRONIZACAO", values, "SERVICE = ?", new String[]{String.valueOf(SERVICE)});
                result = true;
            } else {
                result = database.insert("SINCRONIZACAO", null, values) != -1;
            }

        } catch (Exception e) {
            // The exception is dropped, so a failed query or write only shows up as a false
            // result.
            e.getMessage();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        close();

        return result;
    }


    /**
     * Returns the newest LAST for each service synced within the last minuto minutes, newest
     * first. A DIV_CODIGO of 0 or less means no division filter. For example, minuto 30 sets the
     * cutoff to now minus 30 minutes, and a service last synced 31 minutes ago is left out.
     */
    @SuppressWarnings("finally")
    public ArrayList<Sincronizacao> getSincs(int DIV_CODIGO, int minuto) {
        ArrayList<Sincronizacao> list = new ArrayList<Sincronizacao>();

        open();

        //pegar o horario atual - a quantidade de minutos passado
        Calendar lastData = Calendar.getInstance();
        lastData.add(Calendar.MINUTE, -minuto);
        Date data = lastData.getTime();
        String dataStr = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(data);


        // The test is a strict text comparison, so a row stamped exactly at the cutoff second is
        // excluded.
        String query = "Select SERVICE, MAX(LAST) as LAST from SINCRONIZACAO where LAST > '" + dataStr + "'";
        if (DIV_CODIGO > 0) {
            query = query + " and DIV_CODIGO = " + DIV_CODIGO;
        }
        query = query + " group by SERVICE order by LAST DESC";
        Cursor cursor = database.rawQuery(query, null);

        while (cursor.moveToNext()) {
            Sincronizacao sync = new Sincronizacao();

            sync.setLAST(cursor.getString(cursor.getColumnIndex("LAST")));
            sync.setSERVICE(cursor.getString(cursor.getColumnIndex("SERVICE")));

            list.add(sync);
        }

        cursor.close();
        close();

        return list;
    }

    /**
     * Looks up LOCAL by its description and returns LOC_CODUSU from the last matching row, or ""
     * when none matches.
     */
    @SuppressWarnings("finally")
    public String getLOC_CODUSUbyNome(String LOC_DESCRI) {
        open();

        String query = "Select * from LOCAL where LOC_DESCRI = ?";
        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(LOC_DESCRI)});

        String LOC_CODUSU = "";
        while (cursor.moveToNext()) {
            LOC_CODUSU = cursor.getString(cursor.getColumnIndex("LOC_CODUSU"));
        }

        close();

        return LOC_CODUSU;
    }

    /**
     * Returns the most recent LAST across all services, or "" when the table is empty.
     */
    public String getLastSync() {
        open();
        String query = "Select * from SINCRONIZACAO order by LAST DESC limit 1 ";
        Cursor cursor = database.rawQuery(query, null);

        String LAST = "";
        while (cursor.moveToNext()) {
            LAST = cursor.getString(cursor.getColumnIndex("LAST"));
        }

        cursor.close();
        close();

        return LAST;
    }


    /**
     * Upserts the ULTISINCRO row for this type whose DIV_CODIGO is NULL. An insert leaves
     * DIV_CODIGO unset, so a later call finds and updates that same row. Exceptions are swallowed,
     * and the finally block still closes the cursor and the helper.
     */
    @SuppressWarnings("finally")
    public void atualizaUltimoSincronismo(int ULS_TIPSIN, Date ULS_DTHRUL) {
        ContentValues values = new ContentValues();

        String dataStr = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(ULS_DTHRUL);

        values.put("ULS_DTHRUL", dataStr);
        values.put("ULS_TIPSIN", ULS_TIPSIN);


        open();

        Cursor cursor = null;
        try {

            String query = "Select * from ULTISINCRO" + " where ULS_TIPSIN = " + ULS_TIPSIN +
                    " and DIV_CODIGO IS NULL";

            cursor = database.rawQuery(query, null);
            boolean totalAux = false;
            if (cursor.moveToNext()) {
                totalAux = true;
            }

            if (totalAux) {
                database.update("ULTISINCRO", values,
                        "ULS_TIPSIN = " + ULS_TIPSIN +
                                " and DIV_CODIGO IS NULL", null);
            } else {
                database.insert("ULTISINCRO", null, values);
            }

        } catch (Exception e) {
            e.getMessage();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            close();

        }

    }


    /**
     * The division-bound counterpart of the method above; it has no catch block, so an exception
     * reaches the caller after the cursor and helper are closed.
     */
    public void atualizaUltimoSincronismoDivCodigo(int ULS_TIPSIN, Date ULS_DTHRUL, int DIV_CODIGO) {
        ContentValues values = new ContentValues();

        String dataStr = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(ULS_DTHRUL);

        values.put("ULS_DTHRUL", dataStr);
        values.put("ULS_TIPSIN", ULS_TIPSIN);
        values.put("DIV_CODIGO", DIV_CODIGO);


        open();

        Cursor cursor = null;
        try {

            String query = "Select * from ULTISINCRO" + " where ULS_TIPSIN = " + ULS_TIPSIN +
                    " and DIV_CODIGO = " + DIV_CODIGO;

            cursor = database.rawQuery(query, null);
            boolean totalAux = false;
            if (cursor.moveToNext()) {
                totalAux = true;
            }
            if (totalAux) {
                database.update("ULTISINCRO", values, "ULS_TIPSIN = " + ULS_TIPSIN +
                        " and DIV_CODIGO = " + DIV_CODIGO, null);
            } else {
                database.insert("ULTISINCRO", null, values);
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            close();

        }


    }


    /**
     * Returns ULS_DTHRUL from the last row the cursor yields, or "" when none matches. For types
     * other than 1, the query covers every division, so with several rows the result depends on
     * row order.
     */
    public String getUltimoSincoronismo(int ULS_TIPSIN) {
        open();
        String query = "Select * from ULTISINCRO where ULS_TIPSIN = " + ULS_TIPSIN;
        // type 1 only looks at rows not bound to a division
        if (ULS_TIPSIN == 1) {
            query = "Select * from ULTISINCRO where DIV_CODIGO IS NULL AND ULS_TIPSIN = " + ULS_TIPSIN;
        }
        Cursor cursor = database.rawQuery(query, null);
        String ULS_DTHRUL = "";
        while (cursor.moveToNext()) {
            ULS_DTHRUL = cursor.getString(cursor.getColumnIndex("ULS_DTHRUL"));
        }
        cursor.close();
        close();

        return ULS_DTHRUL;
    }

    /**
     * Reads the timestamp for one type and division, as written by
     * atualizaUltimoSincronismoDivCodigo; returns "" when that pair has no row.
     */
    public String getUltimoSincoronismoDivCodigo(int ULS_TIPSIN, int DIV_CODIGO) {
        open();
        String query = "Select * from ULTISINCRO where ULS_TIPSIN = " + ULS_TIPSIN
                + " and DIV_CODIGO = " + DIV_CODIGO;
        Cursor cursor = database.rawQuery(query, null);


        String ULS_DTHRUL = "";
        while (cursor.moveToNext()) {
            ULS_DTHRUL = cursor.getString(cursor.getColumnIndex("ULS_DTHRUL"));
        }

        cursor.close();
        close();

        return ULS_DTHRUL;
    }


    public boolean executarServico( String token) {



        return  true;

    }

}
