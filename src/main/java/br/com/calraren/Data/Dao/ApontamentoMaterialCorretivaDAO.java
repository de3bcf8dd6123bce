/*
 * Stores and reads material-usage records in APONTAMENTO_MATERIAL. Each row carries an OSCORRETIVA
 * value of 1 or 0, so corrective and non-corrective records share one table and every read, update
 * and delete filters on that flag. Rows are grouped by request (SOL_CODIGO) and addressed singly
 * by MOS_CODIGO. Each public method calls open() itself, runs one statement and then closes the
 * shared helper, so callers need no call order between methods.
 */
package br.com.calraren.Data.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.calraren.Data.DBHelper;
import br.com.calraren.Data.Model.ApontamentoMaterial;

import java.util.ArrayList;

public class ApontamentoMaterialCorretivaDAO
{
    /**
     * Shared helper from DBHelper.getInstance; close() closes this helper, which is why every
     * method reopens through open() before using database.
     */
    private DBHelper dbHelper;
    /**
     * Reassigned by each open() and only used between that open() and the matching close().
     */
    private SQLiteDatabase database;

    public ApontamentoMaterialCorretivaDAO(Context ctx)
    {
        dbHelper = DBHelper.getInstance(ctx);
    }

    public void open() throws SQLException
    {
        database = dbHelper.getAppWritableDatabase();
    }

    public void close()
    {
        dbHelper.close();
    }

    public void clearTable()
    {
        open();
        // The MOS_CODIGO > 0 condition ignores OSCORRETIVA, so rows for both flags are removed.
        database.delete("APONTAMENTO_MATERIAL", "MOS_CODIGO > 0", null);
        close();
    }

    public ArrayList<ApontamentoMaterial> fetchBySOL_CODIGO(int sol_codigo, Boolean CORRETIVA)
    {
        ArrayList list = new ArrayList();
        open();
        // CORRETIVA must not be null, because the ternary unboxes it. Rows come highest MOS_CODIGO
        // first: stored codes 3, 9 and 5 are returned as 9, 5, 3. A request with no rows gives an
        // empty list, not null.
        String SQL = "Select * from APONTAMENTO_MATERIAL where SOL_CODIGO = " + sol_codigo + " and OSCORRETIVA = " + (CORRETIVA ? 1 : 0) + " order by MOS_CODIGO DESC";

        Cursor cursor = database.rawQuery(SQL, null);

        while (cursor.moveToNext())
        {
            ApontamentoMaterial object = new ApontamentoMaterial();

            object.setMOS_CODIGO(cursor.getInt(cursor.getColumnIndex("MOS_CODIGO")));
            object.setSOL_CODIGO(cursor.getInt(cursor.getColumnIndex("SOL_CODIGO")));
            object.setMAT_CODIGO(cursor.getInt(cursor.getColumnIndex("MAT_CODIGO")));
            object.setMAT_CODUSU(cursor.getString(cursor.getColumnIndex("MAT_CODUSU")));
            object.setMAT_DESCRI(cursor.getString(cursor.getColumnIndex("MAT_DESCRI")));

            object.setMTD_CUSTO(cursor.getDouble(cursor.getColumnIndex("MTD_CUSTO")));
            object.setMAT_CUSTO(cursor.getDouble(cursor.getColumnIndex("MAT_CUSTO")));
            object.setMTD_QUANTI(cursor.getDouble(cursor.getColumnIndex("MTD_QUANTI")));
            object.setMOS_DTHR(cursor.getString(cursor.getColumnIndex("MOS_DTHR")));
            object.setMOS_CUSTO(cursor.getDouble(cursor.getColumnIndex("MOS_CUSTO")));

            object.setMOS_QUANTI(cursor.getDouble(cursor.getColumnIndex("MOS_QUANTI")));
            object.setMOS_ITEM(cursor.getInt(cursor.getColumnIndex("MOS_ITEM")));

            list.add(object);
        }

        cursor.close();
        close();
        return list;
    }

    public Boolean updateRow(ApontamentoMaterial obj, Boolean CORRETIVA)
    {
        // Turns the Boolean into the 1 or 0 stored in OSCORRETIVA; a null argument throws here.
        Integer _CORRETIVA = (CORRETIVA ? 1 : 0);

        ContentValues data = new ContentValues();

        data.put("SOL_CODIGO", obj.getSOL_CODIGO());
        data.put("MAT_CODIGO", obj.getMAT_CODIGO());
        data.put("MAT_CODUSU", obj.getMAT_CODUSU());
        data.put("MAT_DESCRI", obj.getMAT_DESCRI());
        data.put("MTD_CUSTO", obj.getMTD_CUSTO());
        data.put("MAT_CUSTO", obj.getMAT_CUSTO());
        data.put("MTD_QUANTI", obj.getMTD_QUANTI());
        data.put("MOS_DTHR", obj.getMOS_DTHR());
        data.put("MOS_CUSTO", obj.getMOS_CUSTO());
        data.put("MOS_QUANTI", obj.getMOS_QUANTI());
        data.put("MOS_ITEM", obj.getMOS_ITEM());

        open();
        // MOS_CODIGO and OSCORRETIVA are not written, only matched. For example, MOS_CODIGO 7 with
        // CORRETIVA true gives "MOS_CODIGO = 7 and OSCORRETIVA = 1". When no row matches, update
        // returns 0 and the method returns false.
        long result = database.update("APONTAMENTO_MATERIAL", data, "MOS_CODIGO = " + obj.getMOS_CODIGO() + " and OSCORRETIVA = " + _CORRETIVA, null);
        close();

        if (result > 0)
            return true;
        else
            return false;
    }

    public Boolean insertRow(ApontamentoMaterial obj, Boolean CORRETIVA)
    {
        Integer _CORRETIVA = (CORRETIVA ? 1 : 0);
        ContentValues contentValues = new ContentValues();

        contentValues.put("SOL_CODIGO", obj.getSOL_CODIGO());
        contentValues.put("MAT_CODIGO", obj.getMAT_CODIGO());
        contentValues.put("MAT_CODUSU", obj.getMAT_CODUSU());
        contentValues.put("MAT_DESCRI", obj.getMAT_DESCRI());
        contentValues.put("MTD_CUSTO", obj.getMTD_CUSTO());
        contentValues.put("MAT_CUSTO", obj.getMAT_CUSTO());
        contentValues.put("MTD_QUANTI", obj.getMTD_QUANTI());
        contentValues.put("MOS_DTHR", obj.getMOS_DTHR());
        contentValues.put("MOS_CUSTO", obj.getMOS_CUSTO());
        contentValues.put("MOS_QUANTI", obj.getMOS_QUANTI());
        contentValues.put("MOS_ITEM", obj.getMOS_ITEM());
        // MOS_CODIGO is not put, so the new row's key is not taken from obj. The flag is stored as
        // 1 or 0 so that the filtering methods can find the row.
        contentValues.put("OSCORRETIVA", _CORRETIVA);

        open();
        long result = database.insert("APONTAMENTO_MATERIAL", null, contentValues);
        close();

        // SQLiteDatabase.insert reports failure by returning -1 rather than throwing, and that
        // becomes false here.
        if (result != -1)
            return true;
        else
            return false;
    }

    public Boolean deleteRow(int mos_codigo, Boolean CORRETIVA)
    {
        Integer _CORRETIVA = (CORRETIVA ? 1 : 0);

        open();
        long result = database.delete("APONTAMENTO_MATERIAL", "MOS_CODIGO = " + mos_codigo + " and OSCORRETIVA = " + _CORRETIVA, null);
        close();

        if (result != -1)
            return true;
        else
            return false;
    }

    public void delete(int sol_codigo, boolean CORRETIVA)
    {
        Integer _CORRETIVA = (CORRETIVA ? 1 : 0);
        open();
        // Removes every material row of the request for the given flag only; rows with the other
        // flag stay.
        database.delete("APONTAMENTO_MATERIAL", "SOL_CODIGO = " + sol_codigo + " and OSCORRETIVA = " + _CORRETIVA, null);
        close();
    }
}
