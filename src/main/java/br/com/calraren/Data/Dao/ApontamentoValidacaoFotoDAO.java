/*
 * Keeps photo-validation records in VALIDACAO_FOTO: image bytes, latitude and longitude, location
 * time and a best-location value. Each record is identified by request (SOL_CODIGO), division
 * (DIV_CODIGO) and corrective flag (OSCORRETIVA). updateBD saves by updating rows that match the
 * triple or inserting a new one, and stamps AFG_DTHRTI on every save. get returns one record for a
 * triple, fetchBySOL_CODIGO lists those of a request and flag, and delete drops them. Each method
 * opens the shared helper and closes it before returning.
 */
package br.com.calraren.Data.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.calraren.Data.DBHelper;
import br.com.calraren.Data.Model.ApontamentoValidacaoFoto;
import br.com.calraren.util.Utility;

import java.util.ArrayList;

public class ApontamentoValidacaoFotoDAO
{
    /**
     * Shared DBHelper singleton; close() closes it, so each method reopens through open().
     */
    private DBHelper dbHelper;
    /**
     * Set by open() and used only until the matching close().
     */
    private SQLiteDatabase database;

    public ApontamentoValidacaoFotoDAO(Context ctx)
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
        // Clears rows of every request, division and flag.
        database.delete("VALIDACAO_FOTO", "VF_ID > 0", null);
        close();
    }

    public boolean updateBD(ApontamentoValidacaoFoto obj)
    {
        open();

        // Abre ou cria uma nova transação
        database.beginTransaction();

        ContentValues contentValues = new ContentValues();

        // The flag comes from the model as an Integer and is concatenated as is into both the
        // select and the update condition.
        Integer CORRETIVA = obj.getOSCORRETIVA();

        // FILE is taken from obj with no substitute, so a null photo is stored as null.
        contentValues.put("FILE", obj.getFILE());
        contentValues.put("LATITUDE", obj.getLATITUDE());
        contentValues.put("LONGITUDE", obj.getLONGITUDE());
        contentValues.put("DATA_LOCALIZACAO", obj.getDATA_LOCALIZACAO());
        contentValues.put("MELHOR_LOCALIZACAO", obj.getMELHOR_LOCALIZACAO());
        contentValues.put("DIV_CODIGO", obj.getDIV_CODIGO());
        contentValues.put("OSCORRETIVA", obj.getOSCORRETIVA());
        contentValues.put("SOL_CODIGO", obj.getSOL_CODIGO());
        // Set from Utility.retornaDataAtual() on both insert and update, so the column holds the
        // time of the latest save, not the first.
        contentValues.put("AFG_DTHRTI", Utility.retornaDataAtual());

        Cursor cursor = null;
        try
        {
            String SQL = "Select * from VALIDACAO_FOTO where SOL_CODIGO = " + obj.getSOL_CODIGO() + " and DIV_CODIGO = " + obj.getDIV_CODIGO() + " and OSCORRETIVA = " + CORRETIVA;
            cursor = this.database.rawQuery(SQL, null);
            // Only whether a matching row exists decides the branch; the update then overwrites
            // every row with the same triple.
            if (cursor.moveToNext())
            {
                this.database.update("VALIDACAO_FOTO", contentValues, "SOL_CODIGO = " + obj.getSOL_CODIGO() + " and DIV_CODIGO = " + obj.getDIV_CODIGO() + " and OSCORRETIVA = " + CORRETIVA, null);
            }
            else
            {
                this.database.insert("VALIDACAO_FOTO", null, contentValues);
            }
        }
        finally
        {
            // Closes the cursor before the transaction is committed below.
            if (cursor != null)
            {
                cursor.close();
            }
        }

        // There is no catch clause, so an exception from the query or the write propagates out
        // before these lines run. The results of update and insert are not checked before true is
        // returned.
        database.setTransactionSuccessful();
        database.endTransaction();

        close();

        return true;
    }

    public ApontamentoValidacaoFoto get(int sol_codigo, int div_codigo, Boolean CORRETIVA)
    {
        // Built before the query, so a missing record returns an object with default fields, never
        // null.
        ApontamentoValidacaoFoto item = new ApontamentoValidacaoFoto();

        // A null CORRETIVA throws here when the ternary unboxes it.
        Integer _CORRETIVA = (CORRETIVA ? 1 : 0);

        open();

        String SQL = "Select * from VALIDACAO_FOTO where SOL_CODIGO = " + sol_codigo + " and DIV_CODIGO = " + div_codigo + " and OSCORRETIVA =" + _CORRETIVA;

        Cursor cursor = database.rawQuery(SQL, null);

        // When several rows match, the last row read overwrites the earlier ones. DIV_CODIGO and
        // SOL_CODIGO come from the arguments.
        while (cursor.moveToNext())
        {
            item.setVF_ID(cursor.getInt(cursor.getColumnIndex("VF_ID")));
            item.setLATITUDE(cursor.getString(cursor.getColumnIndex("LATITUDE")));
            item.setLONGITUDE(cursor.getString(cursor.getColumnIndex("LONGITUDE")));
            item.setDATA_LOCALIZACAO(cursor.getString(cursor.getColumnIndex("DATA_LOCALIZACAO")));
            item.setMELHOR_LOCALIZACAO(cursor.getString(cursor.getColumnIndex("MELHOR_LOCALIZACAO")));
            item.setOSCORRETIVA(cursor.getInt(cursor.getColumnIndex("OSCORRETIVA")));
            item.setFILE(cursor.getBlob(cursor.getColumnIndex("FILE")));
            item.setDIV_CODIGO(div_codigo);
            item.setSOL_CODIGO(sol_codigo);
            item.setAFG_DTHRTI(cursor.getString(cursor.getColumnIndex("AFG_DTHRTI")));
        }

        cursor.close();
        close();
        return item;
    }

    public void delete(int sol_codigo, boolean CORRETIVA)
    {
        Integer _CORRETIVA = CORRETIVA ? 1 : 0;
        open();

        // Removes the photos of every division for the request, limited to the given flag.
        database.delete("VALIDACAO_FOTO", "SOL_CODIGO = " + sol_codigo + " and OSCORRETIVA = " + _CORRETIVA, null);

        close();
    }

    public ArrayList<ApontamentoValidacaoFoto> fetchBySOL_CODIGO(int sol_codigo, int div_codigo, boolean CORRETIVA)
    {
        ArrayList list = new ArrayList();
        open();

        // div_codigo does not filter the query; it and sol_codigo are copied onto every returned
        // item.
        String SQL = "Select * from VALIDACAO_FOTO where SOL_CODIGO = " + sol_codigo + " and OSCORRETIVA = " + (CORRETIVA ? 1 : 0);

        Cursor cursor = database.rawQuery(SQL, null);

        while (cursor.moveToNext())
        {
            ApontamentoValidacaoFoto item = new ApontamentoValidacaoFoto();

            item.setVF_ID(cursor.getInt(cursor.getColumnIndex("VF_ID")));
            item.setLATITUDE(cursor.getString(cursor.getColumnIndex("LATITUDE")));
            item.setLONGITUDE(cursor.getString(cursor.getColumnIndex("LONGITUDE")));
            item.setDATA_LOCALIZACAO(cursor.getString(cursor.getColumnIndex("DATA_LOCALIZACAO")));
            item.setMELHOR_LOCALIZACAO(cursor.getString(cursor.getColumnIndex("MELHOR_LOCALIZACAO")));
            item.setOSCORRETIVA(cursor.getInt(cursor.getColumnIndex("OSCORRETIVA")));
            item.setFILE(cursor.getBlob(cursor.getColumnIndex("FILE")));
            item.setAFG_DTHRTI(cursor.getString(cursor.getColumnIndex("AFG_DTHRTI")));
            item.setDIV_CODIGO(div_codigo);
            item.setSOL_CODIGO(sol_codigo);

            list.add(item);
        }

        cursor.close();
        close();
        return list;
    }
}
