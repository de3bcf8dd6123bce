/*
 * Persists signature records in VALIDACAO_ASSINATURA, each identified by request (SOL_CODIGO),
 * division (DIV_CODIGO) and corrective flag (OSCORRETIVA). updateBD saves a record by looking for
 * rows with that triple and updating them, or inserting when none exist. get reads back one record
 * for a triple, and fetchBySOL_CODIGO lists the records of a request and flag. Each method opens
 * the shared helper's writable database itself and closes it before returning. Readers take the
 * flag as a boolean and turn it into 1 or 0, while updateBD uses the model's Integer as is.
 */
package br.com.calraren.Data.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.calraren.Data.DBHelper;
import br.com.calraren.Data.Model.ApontamentoValidacaoAssina;

import java.util.ArrayList;

public class ApontamentoValidacaoAssiDAO
{
    /**
     * Shared helper from DBHelper.getInstance; close() closes it, so each method goes through
     * open() first.
     */
    private DBHelper dbHelper;
    /**
     * Reassigned on every open(); valid only until the next close().
     */
    private SQLiteDatabase database;

    public ApontamentoValidacaoAssiDAO(Context ctx)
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
        // Clears rows of all requests, divisions and flags.
        database.delete("VALIDACAO_ASSINATURA", "VA_ID > 0", null);
        close();
    }

    /**
     * The lookup and the update or insert run in one transaction so they act as a unit. Exceptions
     * inside the try are caught, the transaction is rolled back and false is returned.
     */
    public boolean updateBD(ApontamentoValidacaoAssina obj)
    {
        open();
        // Abre ou cria uma nova transação
        database.beginTransaction();

        ContentValues contentValues = new ContentValues();

        // The model already holds the flag as an Integer, so it is concatenated into the SQL
        // directly instead of being converted from a Boolean.
        Integer CORRETIVA = obj.getOSCORRETIVA();

        // When no FILE bytes are set, the FILE column receives ASS_ANEXO instead, so FILE is
        // always among the values. ASS_ANEXO is also stored on its own in ANEXO_ASSINATURA.
        if (obj.getFILE() != null)
            contentValues.put("FILE", obj.getFILE());
        else
            contentValues.put("FILE", obj.ASS_ANEXO);

        contentValues.put("CPF", obj.getCPF());
        contentValues.put("MATRICULA", obj.getMATRICULA());
        contentValues.put("NOME", obj.getNOME());
        contentValues.put("DATA_ASSINATURA", obj.getDATA_ASSINATURA());
        contentValues.put("DIV_CODIGO", obj.getDIV_CODIGO());
        contentValues.put("OSCORRETIVA", obj.getOSCORRETIVA());
        contentValues.put("SOL_CODIGO", obj.getSOL_CODIGO());
        contentValues.put("ANEXO_ASSINATURA", obj.ASS_ANEXO);

        Cursor cursor = null;
        try
        {
            String SQL = "Select * from VALIDACAO_ASSINATURA where SOL_CODIGO = " + obj.getSOL_CODIGO() + " and DIV_CODIGO = " + obj.getDIV_CODIGO() + " and OSCORRETIVA = " + CORRETIVA;
            cursor = this.database.rawQuery(SQL, null);
            // The row's content is not read. Finding any row is enough, and the update's where
            // clause repeats the same triple, so every matching row is overwritten.
            if (cursor.moveToNext())
                this.database.update("VALIDACAO_ASSINATURA", contentValues, "SOL_CODIGO = " + obj.getSOL_CODIGO() + " and DIV_CODIGO = " + obj.getDIV_CODIGO() + " and OSCORRETIVA = " + CORRETIVA, null);
            else
                this.database.insert("VALIDACAO_ASSINATURA", null, contentValues);
        }
        catch (Exception ex)
        {
            ex.getMessage();
            // Ending the transaction without setTransactionSuccessful rolls the write back. The
            // helper is closed here because this path returns before the commit code below.
            database.endTransaction();
            close();
            return false;
        }
        finally
        {
            // Runs on both the success and the failure path, so the cursor is released before the
            // transaction ends.
            if (cursor != null)
                cursor.close();
        }

        // Reached only when the try block finished. Marking success makes the following
        // endTransaction commit.
        database.setTransactionSuccessful();
        database.endTransaction();

        close();

        return true;
    }

    public ApontamentoValidacaoAssina get(int sol_codigo, int div_codigo, Boolean CORRETIVA)
    {
        // Created before the query, so a triple with no row yields an object with default fields
        // rather than null.
        ApontamentoValidacaoAssina item = new ApontamentoValidacaoAssina();

        Integer _CORRETIVA = (CORRETIVA ? 1 : 0);

        open();
        String SQL = "Select * from VALIDACAO_ASSINATURA where SOL_CODIGO = " + sol_codigo + " and DIV_CODIGO = " + div_codigo + " and OSCORRETIVA = " + _CORRETIVA;
        Cursor cursor = database.rawQuery(SQL, null);

        // If several rows match, each pass overwrites the same item, so the last row read wins.
        // SOL_CODIGO and DIV_CODIGO are filled from the arguments.
        while (cursor.moveToNext())
        {
            item.setVA_ID(cursor.getInt(cursor.getColumnIndex("VA_ID")));
            item.setCPF(cursor.getString(cursor.getColumnIndex("CPF")));
            item.setMATRICULA(cursor.getString(cursor.getColumnIndex("MATRICULA")));
            item.setNOME(cursor.getString(cursor.getColumnIndex("NOME")));
            item.setDATA_ASSINATURA(cursor.getString(cursor.getColumnIndex("DATA_ASSINATURA")));
            item.setOSCORRETIVA(cursor.getInt(cursor.getColumnIndex("OSCORRETIVA")));
            item.setFILE(cursor.getBlob(cursor.getColumnIndex("FILE")));
            item.ASS_ANEXO = cursor.getString(cursor.getColumnIndex("ANEXO_ASSINATURA"));
            item.setDIV_CODIGO(div_codigo);
            item.setSOL_CODIGO(sol_codigo);
        }

        cursor.close();
        close();
        return item;
    }

    public void delete(int sol_codigo, boolean CORRETIVA)
    {
        Integer _CORRETIVA = (CORRETIVA ? 1 : 0);
        open();

        database.delete("VALIDACAO_ASSINATURA", "SOL_CODIGO = " + sol_codigo + " and OSCORRETIVA = " + _CORRETIVA, null);

        close();
    }

    public ArrayList<ApontamentoValidacaoAssina> fetchBySOL_CODIGO(int sol_codigo, int div_codigo, boolean CORRETIVA)
    {
        ArrayList list = new ArrayList();
        open();

        // Only the request and the flag filter the rows. The div_codigo and sol_codigo arguments
        // are written onto every item in place of the stored values.
        String SQL = "Select * from VALIDACAO_ASSINATURA where SOL_CODIGO = " + sol_codigo + " and OSCORRETIVA = " + (CORRETIVA ? 1 : 0);

        Cursor cursor = database.rawQuery(SQL, null);

        while (cursor.moveToNext())
        {
            ApontamentoValidacaoAssina item = new ApontamentoValidacaoAssina();

            item.setVA_ID(cursor.getInt(cursor.getColumnIndex("VA_ID")));
            item.setCPF(cursor.getString(cursor.getColumnIndex("CPF")));
            item.setMATRICULA(cursor.getString(cursor.getColumnIndex("MATRICULA")));
            item.setNOME(cursor.getString(cursor.getColumnIndex("NOME")));
            item.setDATA_ASSINATURA(cursor.getString(cursor.getColumnIndex("DATA_ASSINATURA")));
            item.setOSCORRETIVA(cursor.getInt(cursor.getColumnIndex("OSCORRETIVA")));
            item.setFILE(cursor.getBlob(cursor.getColumnIndex("FILE")));
            item.ASS_ANEXO = cursor.getString(cursor.getColumnIndex("ANEXO_ASSINATURA"));
            item.setDIV_CODIGO(div_codigo);
            item.setSOL_CODIGO(sol_codigo);

            list.add(item);
        }

        cursor.close();
        close();
        return list;
    }
}
