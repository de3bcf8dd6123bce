/*
 * Holds requisition items in the ItemRequisicao table: items are added one at a time, read back
 * together and cleared in bulk. Both insert overloads write the same five columns, one from
 * separate values and one from an ItemRequisicao object. Each method opens the shared DBHelper
 * connection and closes it when done, and none of them takes the "dblock" lock used by the other
 * DAOs.
 */
package br.com.calraren.Data.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.calraren.Data.DBHelper;
import br.com.calraren.Data.Model.ItemRequisicao;

import java.util.ArrayList;
import java.util.List;

public class ItemRequisicaoDAO {

    private SQLiteDatabase database;
    private DBHelper dbHelper;

    public ItemRequisicaoDAO(Context context) {
        dbHelper = DBHelper.getInstance(context);
    }

    public void open() throws SQLException {
        database = dbHelper.getAppWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    public boolean insertRow(int DEP_CODIGO, int DEP_CODUSU, int MAT_CODIGO, int MAT_CODUSU, int REM_QUANTI ) {
        ContentValues values = new ContentValues();

        values.put("DEP_CODIGO", DEP_CODIGO);
        values.put("DEP_CODUSU", DEP_CODUSU);
        values.put("MAT_CODIGO", MAT_CODIGO);
        values.put("MAT_CODUSU", MAT_CODUSU);
        values.put("REM_QUANTI", REM_QUANTI);


        open();

        long rowId = database.insert("ItemRequisicao", null, values);

        close();


        // insert returns -1 on failure, so true means the row was stored.
        return rowId != -1;
    }

    public boolean insertRow(ItemRequisicao resul) {
        ContentValues values = new ContentValues();

        values.put("DEP_CODIGO", resul.getDEP_CODIGO());
        values.put("DEP_CODUSU", resul.getDEP_CODUSU());
        values.put("MAT_CODIGO", resul.getMAT_CODIGO());
        values.put("MAT_CODUSU", resul.getMAT_CODUSU());
        values.put("REM_QUANTI", resul.getREM_QUANTI());


        open();

        long rowId = database.insert("ItemRequisicao", null, values);

        close();


        return rowId != -1;
    }

    public List<ItemRequisicao> buscaItens() {
        List<ItemRequisicao> itens = new ArrayList<ItemRequisicao>();
        ItemRequisicao resul;
        Cursor cursor = null;

        open();
        try {
            // Only the user-facing codes and the quantity are read, so DEP_CODIGO and MAT_CODIGO
            // are not filled in on the returned objects.
            String sql = "Select DEP_CODUSU, MAT_CODUSU, REM_QUANTI from ItemRequisicao";
            cursor = database.rawQuery(sql, null);
            while(cursor.moveToNext()){
                resul = new ItemRequisicao();
                resul.setDEP_CODUSU(cursor.getString(cursor
                    .getColumnIndex("DEP_CODUSU")));

                    resul.setMAT_CODUSU(cursor.getString(cursor
                            .getColumnIndex("MAT_CODUSU")));

                    resul.setREM_QUANTI(cursor.getInt(cursor
                            .getColumnIndex("REM_QUANTI")));
                itens.add(resul);
            }

        } catch (Exception e) {
            // Any error while reading is printed and swallowed; items read before it are still
            // returned, and an empty list comes back if the query itself fails.
            System.out.println(e.getMessage());
        }
        if (cursor != null) {
            cursor.close();
        }
        close();

        return itens;

    }

    public void clearTable() {
        open();
        // Removes only rows whose DEP_CODIGO is above zero.
        String whereClause = "DEP_CODIGO > 0";
        database.delete("ItemRequisicao", whereClause, null);
        close();
    }

}
