/*
 * Keeps TIPSEDIV, the table pairing a TIS_CODIGO with a DIV_CODIGO and a TSD_STATUS, in step with
 * Tipsediv objects. Rows are identified by both codes together in every lookup, update and
 * existence test. Each method opens the database through DBHelper and closes the helper before
 * returning. updateBD merges a whole array inside one transaction under the same interned lock as
 * the other DAOs.
 */
package br.com.calraren.Data.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.calraren.Data.DBHelper;
import br.com.calraren.Data.Model.Tipsediv;

import java.util.ArrayList;

@SuppressWarnings("TryFinallyCanBeTryWithResources")
public class TipsedivDAO {
    private SQLiteDatabase database;
    private DBHelper dbHelper;

    public TipsedivDAO(Context context){
        dbHelper = DBHelper.getInstance(context);
    }

    public void open() throws SQLException {
        database = dbHelper.getAppWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    public void clearTable(){
        this.open();
        // Removes rows with TIS_CODIGO above 0; links with code 0 or below are kept.
        database.delete("TIPSEDIV","TIS_CODIGO > 0",null);
        this.close();
    }

    public boolean updateBD(Tipsediv[] arTipsedi){

        synchronized ("dblock") {
            this.open();
            database.beginTransaction();
            for (Tipsediv Item : arTipsedi) {

                ContentValues values = new ContentValues();

                values.put("TIS_CODIGO", Item.getTIS_CODIGO());
                values.put("DIV_CODIGO", Item.getDIV_CODIGO());
                values.put("TSD_STATUS", Item.getTSD_STATUS());

                Cursor c = null;
                try {
                    // The pair of codes decides between update and insert, so one type can be
                    // linked to many divisions, one row each.
                    String qry = "Select * from TIPSEDIV where TIS_CODIGO = " + Item.getTIS_CODIGO() + " and DIV_CODIGO = " + Item.getDIV_CODIGO();
                    c = database.rawQuery(qry, null);

                    // Update when the row already exists, insert otherwise
                    if (c.moveToNext()){
                        // Example: item (5, 2, status 1) finds the existing row for type 5 and
                        // division 2 and sets its status to 1, while a new pair (5, 3) is inserted
                        // instead.
                        database.update("TIPSEDIV", values, "TIS_CODIGO = " + Item.getTIS_CODIGO() + " and DIV_CODIGO = " + Item.getDIV_CODIGO(), null);
                    } else {
                        database.insert("TIPSEDIV", null, values);
                    }
                } finally {
                    if (c != null)
                        c.close();
                }
            }
            // Commits every change of the loop together at endTransaction.
            database.setTransactionSuccessful();
            database.endTransaction();
            this.close();
        }
        return true;
    }

    public boolean insertRow(Tipsediv Item){
        ContentValues values = new ContentValues();

        values.put("TIS_CODIGO", Item.getTIS_CODIGO());
        values.put("DIV_CODIGO", Item.getDIV_CODIGO());
        values.put("TSD_STATUS", Item.getTSD_STATUS());

        this.open();
        long result = database.insert("TIPSEDIV", null, values);
        this.close();

        return (result != -1);
    }

    /**
     * Only TSD_STATUS is written; the two codes serve solely to find the row.
     */
    public boolean updateRow(Tipsediv Item){
        ContentValues values = new ContentValues();

        values.put("TSD_STATUS",Item.getTSD_STATUS());

        this.open();
        long result = database.update("TIPSEDIV", values,"TIS_CODIGO = " + Item.getTIS_CODIGO() + " and DIV_CODIGO = " + Item.getDIV_CODIGO(), null);
        this.close();

        return(result != -1);
    }


    /**
     * True when a link exists for both codes together.
     */
    public Boolean existeRow(int TIS_CODIGO, int DIV_CODIGO){
        this.open();
        String qry = "Select * from TIPSEDIV where TIS_CODIGO = " + TIS_CODIGO + " and DIV_CODIGO = " + DIV_CODIGO;
        Cursor c = database.rawQuery(qry, null);

        Boolean Retorno = false;

        if (c.moveToNext()){
            Retorno = true;
        }
        c.close();

        this.close();
        return Retorno;
    }

    public ArrayList<Tipsediv> fetchAll(){
        ArrayList<Tipsediv> arTipsediv = new ArrayList<Tipsediv>();
        this.open();
        // Ordered by type code only, so the order among divisions of the same type is whatever
        // SQLite returns.
        String qry = "Select * from TIPSEDIV order by TIS_CODIGO";
        Cursor c = database.rawQuery(qry,null);

        while(c.moveToNext()){
            Tipsediv Item = new Tipsediv();
            Item.setTIS_CODIGO(c.getInt(c.getColumnIndex("TIS_CODIGO")));
            Item.setDIV_CODIGO(c.getInt(c.getColumnIndex("DIV_CODIGO")));
            Item.setTSD_STATUS(c.getInt(c.getColumnIndex("TSD_STATUS")));

            arTipsediv.add(Item);
        }
        c.close();

        this.close();
        return arTipsediv;

    }


}
