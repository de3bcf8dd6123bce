/*
 * Keeps equipment attachments in the EQUANEXO table, with the file bytes in the EQX_ANEXO blob
 * column. Attachments are listed, checked, loaded, updated and deleted by equipment code
 * (EQU_CODIGO) or by attachment code (EQX_CODIGO). Each method takes the writable database from
 * the shared DBHelper with open() and calls close() before returning. insertRow and the read
 * methods wrap their work in a transaction that their finally block always marks successful and
 * ends. The read methods swallow exceptions and return false, a partial list or a partly filled
 * object.
 */
package br.com.calraren.Data.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.calraren.Data.DBHelper;
import br.com.calraren.Data.Model.EquAnexo;

import java.util.ArrayList;

public class EquAnexoDAO {

    private DBHelper dbHelper;
    private SQLiteDatabase database;

    public EquAnexoDAO(Context context) {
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
        // A row whose EQX_ANEXO is NULL fails this condition, since NULL > 0 is not true, so that
        // row is kept.
        database.delete("EQUANEXO", "EQX_ANEXO > 0" , null);
        close();
    }

    public boolean insertRow(EquAnexo equAnexo) {
        open();

        database.beginTransaction();

        ContentValues cv = new ContentValues();

        cv.put("EQX_CODIGO", equAnexo.getEQX_CODIGO());
        cv.put("EQU_CODIGO", equAnexo.getEQU_CODIGO());
        cv.put("EQX_DESCRI", equAnexo.getEQX_DESCRI());
        cv.put("EQX_FILE", equAnexo.getEQX_FILE());
        cv.put("EQX_PATH", equAnexo.getEQX_PATH());
        cv.put("EQX_ANEXO", equAnexo.getEQX_ANEXO());

        try {
            // The row id returned by insert is not checked; the method returns false only when an
            // exception reaches the catch.
            database.insert("EQUANEXO", null, cv);
        } catch (Exception e) {
            System.out.println(e);
            return false;
        }finally {
            close();
            database.setTransactionSuccessful();
            database.endTransaction();
        }

        return true;
    }

    public boolean verificaSeHaAnexosParaOEquipamento(Integer EQUCodigo) {

        open();

        database.beginTransaction();

        Cursor cursor = null;

        try {

            // SELECT 1 only tests whether a row exists, so the first row is enough.
            cursor = database.rawQuery("SELECT 1 FROM EQUANEXO WHERE EQU_CODIGO = " + EQUCodigo, null);

            if (cursor.moveToNext()) {
                // Returning from inside try still runs the finally block, so the cursor and
                // transaction are handled before true reaches the caller.
                return true;
            }

        } catch (Exception e) {
            // The error is not rethrown, so the method falls through and reports false.
            e.getMessage();
        } finally {
            cursor.close();
            close();
            database.setTransactionSuccessful();
            database.endTransaction();
        }
        return false;
    }

    public void updateAnexo(Integer equCodigo,Integer EQX_CODIGO, byte[] anexo) {
        ContentValues cv = new ContentValues();

        cv.put("EQX_ANEXO", anexo);
        open();
        // The blob goes in through ContentValues as a bound value, while the two codes are joined
        // into the WHERE text; only the attachment matching both codes changes.
        database.update("EQUANEXO", cv, "EQU_CODIGO = "+equCodigo+" AND EQX_CODIGO = " + EQX_CODIGO, null);
        close();
    }

    public ArrayList<EquAnexo> getAnexos(Integer EQUCodigo){

        ArrayList<EquAnexo> equAnexos = new ArrayList<EquAnexo>();

        open();

        database.beginTransaction();


        Cursor cursor = null;

        try {

            cursor = database.rawQuery("SELECT * FROM EQUANEXO WHERE EQU_CODIGO = " + EQUCodigo , null);

            // An exception during this loop is swallowed below, so the caller gets the attachments
            // read up to that point.
            while (cursor.moveToNext()) {
                EquAnexo equAnexo = new EquAnexo();
                equAnexo.setEQX_CODIGO(cursor.getInt(cursor.getColumnIndex("EQX_CODIGO")));
                equAnexo.setEQU_CODIGO(cursor.getInt(cursor.getColumnIndex("EQU_CODIGO")));
                equAnexo.setEQX_DESCRI(cursor.getString(cursor.getColumnIndex("EQX_DESCRI")));
                equAnexo.setEQX_FILE(cursor.getString(cursor.getColumnIndex("EQX_FILE")));
                equAnexo.setEQX_PATH(cursor.getString(cursor.getColumnIndex("EQX_PATH")));
                equAnexo.setEQX_ANEXO(cursor.getBlob(cursor.getColumnIndex("EQX_ANEXO")));

                equAnexos.add(equAnexo);
            }
        }catch (Exception e){
            e.getMessage();
        }
        finally {
            cursor.close();
            close();
            database.setTransactionSuccessful();
            database.endTransaction();
        }
    return equAnexos;
    }

    public EquAnexo retornaAnexoPorCodigo(Integer EQXCODIGO){

        EquAnexo equAnexo = new EquAnexo();

        open();

        database.beginTransaction();

        Cursor cursor = null;

        try {

            cursor = database.rawQuery("SELECT * FROM EQUANEXO WHERE EQX_CODIGO = " + EQXCODIGO , null);

            // Only the first matching row is read. With no match the cursor sits past the end, the
            // getters throw, the catch swallows the exception, and a new EquAnexo with no fields
            // set is returned.
            cursor.moveToNext();
            equAnexo.setEQX_CODIGO(cursor.getInt(cursor.getColumnIndex("EQX_CODIGO")));
            equAnexo.setEQU_CODIGO(cursor.getInt(cursor.getColumnIndex("EQU_CODIGO")));
            equAnexo.setEQX_DESCRI(cursor.getString(cursor.getColumnIndex("EQX_DESCRI")));
            equAnexo.setEQX_FILE(cursor.getString(cursor.getColumnIndex("EQX_FILE")));
            equAnexo.setEQX_PATH(cursor.getString(cursor.getColumnIndex("EQX_PATH")));
            equAnexo.setEQX_ANEXO(cursor.getBlob(cursor.getColumnIndex("EQX_ANEXO")));

        }catch (Exception e){
            e.getStackTrace();
        }
        finally {
            close();
            cursor.close();
            database.setTransactionSuccessful();
            database.endTransaction();
        }

        return equAnexo;
    }

    public void deleteAnexosDoEquipamento(Integer equCodigo) {
        open();
        // Removes every attachment of the equipment in one statement; finding none to delete is
        // not an error.
        database.delete("EQUANEXO", "EQU_CODIGO = " + equCodigo, null);
        close();
    }

}
