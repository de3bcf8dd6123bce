/*
 * Caches the cause catalog in the CAUSA table, each cause tagged with a division (DIV_CODIGO).
 * updateBD writes a whole batch inside one transaction, upserting by CAU_CODIGO. The reader
 * methods build a selection list for a division or look up one cause's code and label. Every
 * method opens the shared helper's writable database itself and closes it before returning.
 */
package br.com.calraren.Data.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.calraren.Data.DBHelper;
import br.com.calraren.Data.Model.Causa;

import java.util.ArrayList;

public class CausasDAO
{
    /**
     * Shared DBHelper singleton; close() closes it, so each method calls open() first.
     */
    private DBHelper dbHelper;
    /**
     * Reassigned by each open(); used only until close().
     */
    private SQLiteDatabase database;

    public CausasDAO(Context ctx)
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
        // Removes causes of all divisions.
        database.delete("CAUSA", "CAU_CODIGO > 0", null);
        close();
    }

    public boolean updateBD(Causa[] categories, int div_codigo)
    {
        open();
        database.beginTransaction();
        try
        {
        // Each cause is matched by CAU_CODIGO alone. A cause already stored under another division
        // is updated and re-tagged with div_codigo instead of being added again.
        for (Causa obj : categories)
        {
            ContentValues data = new ContentValues();

            data.put("CAU_CODUSU", obj.getCAU_CODUSU());
            data.put("CAU_DESCRI", obj.getCAU_DESCRI());
            data.put("CAU_CODIGO", obj.getCAU_CODIGO());
            data.put("DIV_CODIGO", div_codigo);

            Cursor cursor = null;
            try
            {
                String SQL = "Select * from CAUSA where CAU_CODIGO = " + obj.getCAU_CODIGO();
                cursor = this.database.rawQuery(SQL, null);
                if (cursor.moveToNext())
                    this.database.update("CAUSA", data, "CAU_CODIGO = " + obj.getCAU_CODIGO(), null);
                else
                    this.database.insert("CAUSA", null, data);
            }
            finally
            {
                if (cursor != null)
                    cursor.close();
            }
        }
        // Reached only when every cause was written. Any exception skips it, so the finally block
        // ends the transaction uncommitted, the whole batch is rolled back, and the exception
        // propagates after close(). An empty array commits nothing and returns true.
        database.setTransactionSuccessful();
        }
        finally
        {
            database.endTransaction();

            close();
        }
        return true;
    }

    public String Name(int Codigo)
    {
        open();
        String name = "";

        String SQL = "Select * from CAUSA where CAU_CODIGO = " + Codigo;

        Cursor cursor = database.rawQuery(SQL, null);

        while (cursor.moveToNext())
        {
            // Example: CAU_CODUSU "12" and CAU_DESCRI "Vazamento" give "12 - Vazamento". With no
            // match the result stays "", and with several matches the last one wins.
            name = cursor.getString(cursor.getColumnIndex("CAU_CODUSU")) + " - " + cursor.getString(cursor.getColumnIndex("CAU_DESCRI"));
        }
        cursor.close();
        close();

        return name;
    }

    public ArrayList<Causa> fetchAllByDIV_CODIGO(int div_codigo)
    {
        open();
        ArrayList<Causa> list = new ArrayList<>();

        String SQL = "Select * from CAUSA where DIV_CODIGO = " + div_codigo + " order by CAU_DESCRI";

        Cursor cursor = database.rawQuery(SQL, null);

        // Placeholder with code 0 at index 0, so the list has one more entry than the query rows:
        // position n in the list holds row n-1 of the result ordered by CAU_DESCRI.
        Causa item = new Causa();
        item.setCAU_CODIGO(0);
        item.setCAU_CODUSU("");
        item.setCAU_DESCRI("Selecione a Causa");

        list.add(item);

        while (cursor.moveToNext())
        {
            item = new Causa();

            item.setCAU_CODIGO(cursor.getInt(cursor.getColumnIndex("CAU_CODIGO")));
            item.setCAU_CODUSU(cursor.getString(cursor.getColumnIndex("CAU_CODUSU")));
            item.setCAU_DESCRI(cursor.getString(cursor.getColumnIndex("CAU_DESCRI")));
            item.setDIV_CODIGO(cursor.getInt(cursor.getColumnIndex("DIV_CODIGO")));

            list.add(item);
        }

        cursor.close();
        close();
        return list;
    }

    public String getCAU_CODUSU(int CAU_CODIGO)
    {
        open();

        String SQL = "Select * from CAUSA where CAU_CODIGO = " + CAU_CODIGO;

        Cursor cursor = database.rawQuery(SQL, null);

        String CAU_CODUSU = "";

        while (cursor.moveToNext())
        {
            // Keeps the last matching row's value; an unknown code returns "".
            CAU_CODUSU = cursor.getString(cursor.getColumnIndex("CAU_CODUSU"));
        }

        cursor.close();
        close();
        return CAU_CODUSU;
    }
}
