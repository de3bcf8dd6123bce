/*
 * Stores an order's attachments in SOMANEXO. Each row is identified by SOM_CODIGO together with
 * SOX_CODIGO and carries a description, a file name, a path and the raw bytes in SOX_ANEXO.
 * insertRow adds one attachment, updateAnexo replaces only the bytes of one, getAnexos loads all
 * attachments of a SOM_CODIGO with their blobs, and deleteAnexosDaSS drops them. Every method
 * brackets its work with open() and close() against DBHelper.
 */
package br.com.calraren.Data.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.calraren.Data.DBHelper;
import br.com.calraren.Data.Model.SomAnexo;

import java.util.ArrayList;

public class SomAnexoDAO {

    private SQLiteDatabase database;
    private DBHelper dbHelper;

    public SomAnexoDAO(Context context) {
        this.dbHelper = DBHelper.getInstance(context);

    }

    public void open() throws SQLException {
        this.database = this.dbHelper.getAppWritableDatabase();
    }

    public void close() {
        this.dbHelper.close();
    }

    public void clearTable() {
        open();
        this.database.delete("SOMANEXO", "SOX_ANEXO > 0", null);
        close();
    }

    /**
     * Copies all six fields of the attachment into the row, picture bytes included. It returns
     * false when the insert throws and true otherwise.
     */
    public boolean insertRow(SomAnexo anexo) {
        open();
        this.database.beginTransaction();
        ContentValues initialValues = new ContentValues();
        initialValues.put("SOX_CODIGO", Integer.valueOf(anexo.getSOX_CODIGO()));
        initialValues.put("SOM_CODIGO", Integer.valueOf(anexo.getSOM_CODIGO()));
        initialValues.put("SOX_DESCRI", anexo.getSOX_DESCRI());
        initialValues.put("SOX_FILE", anexo.getSOX_FILE());
        initialValues.put("SOX_PATH", anexo.getSOX_PATH());
        initialValues.put("SOX_ANEXO", anexo.getSOX_ANEXO());

        try {
            this.database.insert("SOMANEXO", null, initialValues);
        } catch (Exception e) {
            System.out.println(e);
            return false;
        } finally {
            close();
            this.database.setTransactionSuccessful();
            this.database.endTransaction();
        }
        return true;
    }

    /**
     * Only SOX_ANEXO changes. The row is found by both SOM_CODIGO and SOX_CODIGO, so other
     * attachments of the same order keep their bytes, and a pair with no match updates nothing.
     */
    public void updateAnexo(Integer somcodigo, Integer soxcodigo, byte[] picture) {

        ContentValues itens = new ContentValues();
        itens.put("SOX_ANEXO", picture);
        open();
        this.database.update("SOMANEXO", itens, "SOM_CODIGO = " + somcodigo + " AND SOX_CODIGO = " + soxcodigo, null);
        close();

    }

    /**
     * Builds one SomAnexo per row with its blob, so memory grows with the total size of the
     * pictures. An exception while reading is caught, and the rows read up to that point are
     * returned.
     */
    public ArrayList<SomAnexo> getAnexos(Integer SOM_CODIGO) {
        SomAnexo anexo;
        ArrayList<SomAnexo> lista = new ArrayList<>();

        open();
        this.database.beginTransaction();

        Cursor mCursor = null;
        try {
            mCursor = this.database.rawQuery("SELECT * FROM SOMANEXO WHERE SOM_CODIGO = " + SOM_CODIGO, null);
            while (mCursor.moveToNext()) {

                anexo = new SomAnexo();

                anexo.setSOX_CODIGO(mCursor.getInt(mCursor.getColumnIndex("SOX_CODIGO")));
                anexo.setSOM_CODIGO(mCursor.getInt(mCursor.getColumnIndex("SOM_CODIGO")));
                anexo.setSOX_DESCRI(mCursor.getString(mCursor.getColumnIndex("SOX_DESCRI")));
                anexo.setSOX_FILE(mCursor.getString(mCursor.getColumnIndex("SOX_FILE")));
                anexo.setSOX_PATH(mCursor.getString(mCursor.getColumnIndex("SOX_PATH")));
                anexo.setSOX_ANEXO(mCursor.getBlob(mCursor.getColumnIndex("SOX_ANEXO")));

                lista.add(anexo);
            }
        } catch (Exception ex) {
            ex.getMessage();
        } finally {
            mCursor.close();
            close();

            this.database.setTransactionSuccessful();
            this.database.endTransaction();
        }

        return lista;
    }

    /**
     * Removes every attachment of the order, whatever its SOX_CODIGO.
     */
    public void deleteAnexosDaSS(Integer somcodigo) {
        open();
        this.database.delete("SOMANEXO", "SOM_CODIGO = " + somcodigo, null);
        close();
    }

}
