/*
 * Stores configuration values in the REGRA table as REG_CODIGO and REG_VALOR pairs. updateBD
 * upserts a single pair, getRegra reads one pair back, and clearTable removes only the higher
 * codes. Each call opens the database into the shared field and then closes the helper before
 * returning.
 */
package br.com.calraren.Data.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.calraren.Data.DBHelper;
import br.com.calraren.Data.Model.Configuracoes;

public class ConfiguracoesDAO {
    private SQLiteDatabase database;
    private DBHelper dbHelper;

    public ConfiguracoesDAO(Context context){
        dbHelper = DBHelper.getInstance(context);
    }

    public void open() throws SQLException{
        this.database = dbHelper.getAppWritableDatabase();
    }

    public void close(){
        dbHelper.close();
    }

    /**
     * Only codes above 200 are deleted. For example, rule 150 survives the call, while rule 201 is
     * removed.
     */
    public void clearTable() {
        open();
        this.database.delete("REGRA", "REG_CODIGO > 200", null);
        close();
    }

    /**
     * Upsert by REG_CODIGO inside one transaction: an existing code gets its REG_VALOR
     * overwritten, and a missing code is inserted. The method returns true once it completes.
     */
    public boolean updateBD(Configuracoes configuracoes)
    {
        Cursor cursor = null;

        open();
        database.beginTransaction();
        ContentValues contentValues = new ContentValues();
        contentValues.put("REG_CODIGO",configuracoes.getREG_CODIGO());
        contentValues.put("REG_VALOR",configuracoes.getREG_VALOR());

        try {
            String sql = "Select * from REGRA where REG_CODIGO = " + configuracoes.getREG_CODIGO();
            cursor = this.database.rawQuery(sql, null);

            if (cursor.moveToNext()) {
                this.database.update("REGRA", contentValues, "REG_CODIGO = "+configuracoes.getREG_CODIGO(), null);
            } else {
                this.database.insert("REGRA", null, contentValues);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        database.setTransactionSuccessful();
        database.endTransaction();
        close();
        return true;
    };

    /**
     * An unknown code returns an object on which no setter was called; if several rows matched,
     * the last one read would set the fields.
     */
    public Configuracoes getRegra(int REG_CODIGO)
    {
        Configuracoes configuracoes = new Configuracoes();
        open();
        String sql = "Select * from REGRA where REG_CODIGO = " + REG_CODIGO;
        Cursor cursor = this.database.rawQuery(sql, null);
        while (cursor.moveToNext()){
            configuracoes.setREG_CODIGO(cursor.getInt(cursor.getColumnIndex("REG_CODIGO")));
            configuracoes.setREG_VALOR(cursor.getString(cursor.getColumnIndex("REG_VALOR")));
        }
        cursor.close();
        close();
        return configuracoes;
    }
}
