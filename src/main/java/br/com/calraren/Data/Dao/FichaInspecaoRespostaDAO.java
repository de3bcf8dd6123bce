/*
 * Reads and writes rows of the FICHARE table, where each row is an answer header tied to a form by
 * FCA_CODIGO and holds two user codes plus start and end timestamps. Each method calls open() to
 * get the writable database from the helper taken in the constructor. It then runs one statement
 * with the integer argument concatenated into the SQL. The start time FCR_DTHRINI is written by
 * insertRow and updateRowDataInicial, while updateRow rewrites the users and end time, and
 * existeDataRow reports whether a start time is recorded.
 */
package br.com.calraren.Data.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.calraren.Data.DBHelper;
import br.com.calraren.Data.Model.FichaInspecaoResposta;

import java.util.ArrayList;

public class FichaInspecaoRespostaDAO {

    /**
     * Set by open(); each query method calls open() first, so the handle is fetched again before
     * every statement.
     */
    private SQLiteDatabase database;
    private DBHelper dbHelper;

    /**
     * Only looks up the helper; no database is obtained until open() runs.
     */
    public FichaInspecaoRespostaDAO(Context context) {
        dbHelper = DBHelper.getInstance(context);
    }

    public void open() throws SQLException {
        database = dbHelper.getAppWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * Deletes every row with a positive FCR_CODIGO, so rows keyed zero or below are kept.
     */
    public void clearTable(){
        open();
        database.delete("FICHARE", "FCR_CODIGO > 0", null);
        close();
    }

    /**
     * Removes all headers of the form at once, since the filter is the form code and not the row
     * key.
     */
    public void deleteByFCA_CODIGO(int FCACODIGO) {
        open();
        database.delete("FICHARE", "FCA_CODIGO = "+ FCACODIGO, null);
        close();
    }

    public long insertRow(FichaInspecaoResposta fichaInspecaoResposta) {
        ContentValues values = new ContentValues();
        values.put("FCA_CODIGO", fichaInspecaoResposta.getFCA_CODIGO());
        values.put("FCR_USUMANU", fichaInspecaoResposta.getFCR_USUMANU());
        values.put("FCR_USUTERC", fichaInspecaoResposta.getFCR_USUTERC());
        values.put("FCR_DTHRINI", fichaInspecaoResposta.getFCR_DTHRINI());
        values.put("FCR_DTHRTER", fichaInspecaoResposta.getFCR_DTHRTER());
        open();
        return database.insert("FICHARE", null, values);
    }


    /**
     * Matches every row of the given form and rewrites the two user codes and the end time.
     * FCR_DTHRINI is not in the values, so a start time stored earlier survives. FCA_CODIGO is set
     * to the value it was matched on and does not change.
     */
    public boolean updateRow(FichaInspecaoResposta fichaInspecaoResposta) {
        ContentValues dataToInsert = new ContentValues();
        dataToInsert.put("FCA_CODIGO"          , fichaInspecaoResposta.getFCA_CODIGO());
        dataToInsert.put("FCR_USUMANU"           , fichaInspecaoResposta.getFCR_USUMANU());
        dataToInsert.put("FCR_USUTERC"           , fichaInspecaoResposta.getFCR_USUTERC());
        dataToInsert.put("FCR_DTHRTER"           , fichaInspecaoResposta.getFCR_DTHRTER());
        open();
        // SQLiteDatabase.update returns the number of rows it changed, and that number is what is
        // compared below.
        long result = database.update("FICHARE", dataToInsert, "FCA_CODIGO = " + fichaInspecaoResposta.getFCA_CODIGO(), null);
        close();
        return result != -1;
    }

    /**
     * Writes only the start timestamp for the form's rows, leaving users and end time as stored;
     * after a non-null value is saved here, existeDataRow returns true for the form.
     */
    public boolean updateRowDataInicial(FichaInspecaoResposta fichaInspecaoResposta) {
        ContentValues dataToInsert = new ContentValues();
        dataToInsert.put("FCA_CODIGO"          , fichaInspecaoResposta.getFCA_CODIGO());
        dataToInsert.put("FCR_DTHRINI"           , fichaInspecaoResposta.getFCR_DTHRINI());
        open();
        long result = database.update("FICHARE", dataToInsert, "FCA_CODIGO = " + fichaInspecaoResposta.getFCA_CODIGO(), null);
        close();
        return result != -1;
    }

    /**
     * True when the query yields a row, since moveToNext on a fresh cursor succeeds only if a
     * first row exists.
     */
    public Boolean existeRow(int FCR_CODIGO) {
        open();
        String selectSql = "Select * from FICHARE where FCR_CODIGO = " + FCR_CODIGO;
        Cursor cursor = database.rawQuery(selectSql, null);
        boolean result = cursor.moveToNext();
        cursor.close();
        close();
        return result;
    }

    /**
     * Counts a header only when its start time is set; a row with FCR_DTHRINI null is treated as
     * absent.
     */
    public Boolean existeDataRow(int FCA_CODIGO) {
        open();
        String selectSql = "Select * from FICHARE where FCA_CODIGO = " + FCA_CODIGO+ " and FCR_DTHRINI is not null";
        Cursor cursor = database.rawQuery(selectSql, null);
        boolean result = cursor.moveToNext();
        cursor.close();
        close();
        return result;
    }

    /**
     * Returns 0 when the form has no header; with several headers the loop keeps the value of the
     * last row read, e.g. rows holding 4 and then 9 give 9.
     */
    public int getUsuTerc(int FCA_CODIGO) {
        open();
        String selectSql = "Select FCR_USUTERC from FICHARE where FCA_CODIGO =  "+ FCA_CODIGO;
        Cursor cursor = database.rawQuery(selectSql, null);
        int FCR_USUTERC = 0;
        while (cursor.moveToNext()) {
            FCR_USUTERC = cursor.getInt(cursor.getColumnIndex("FCR_USUTERC"));
        }
        cursor.close();
        close();
        return FCR_USUTERC;
    }

    /**
     * Same lookup as getUsuTerc for the maintenance user column: 0 when nothing matches, the last
     * row's value otherwise.
     */
    public int getUsuManut(int FCA_CODIGO) {
        open();
        String selectSql = "Select FCR_USUMANU from FICHARE where FCA_CODIGO =  "+ FCA_CODIGO;
        Cursor cursor = database.rawQuery(selectSql, null);
        int FCR_USUMANU = 0;
        while (cursor.moveToNext()) {
            FCR_USUMANU = cursor.getInt(cursor.getColumnIndex("FCR_USUMANU"));
        }
        cursor.close();
        close();
        return FCR_USUMANU;
    }



    /**
     * Builds one model per FICHARE row of the form, including the generated FCR_CODIGO; an empty
     * list means the form has no header.
     */
    public ArrayList<FichaInspecaoResposta> fetchByFCACODIGO(int FCA_CODIGO) {
        ArrayList<FichaInspecaoResposta> list = new ArrayList<FichaInspecaoResposta>();
        open();
        String selectSql = "Select * from FICHARE where FCA_CODIGO = " + FCA_CODIGO;
        Cursor cursor = database.rawQuery(selectSql, null);
        while (cursor.moveToNext()) {
            FichaInspecaoResposta fichaInspecaoResposta = new FichaInspecaoResposta();

            fichaInspecaoResposta.setFCA_CODIGO(cursor.getInt(cursor.getColumnIndex("FCA_CODIGO")));
            fichaInspecaoResposta.setFCR_CODIGO(cursor.getInt(cursor.getColumnIndex("FCR_CODIGO")));
            fichaInspecaoResposta.setFCR_DTHRINI(cursor.getString(cursor.getColumnIndex("FCR_DTHRINI")));
            fichaInspecaoResposta.setFCR_DTHRTER(cursor.getString(cursor.getColumnIndex("FCR_DTHRTER")));
            fichaInspecaoResposta.setFCR_USUMANU(cursor.getInt(cursor.getColumnIndex("FCR_USUMANU")));
            fichaInspecaoResposta.setFCR_USUTERC(cursor.getInt(cursor.getColumnIndex("FCR_USUTERC")));

            list.add(fichaInspecaoResposta);
        }
        cursor.close();
        close();
        return list;
    }
}
