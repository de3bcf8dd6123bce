/*
 * Reads and writes the TIPOSERV table of the app's SQLite database, mapping each row to and from a
 * TipoServ object. Every method opens the database through DBHelper, does its work and closes the
 * helper again before returning. updateBD merges a whole array in one transaction, choosing per
 * item between update and insert by code. fetchAllNaoSistematico builds a list that starts with a
 * placeholder entry and is filtered by division only when TIPSEDIV holds rows.
 */
package br.com.calraren.Data.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.calraren.Data.DBHelper;
import br.com.calraren.Data.Model.TipoServ;

import java.util.ArrayList;

@SuppressWarnings("TryFinallyCanBeTryWithResources")
public class TipoServDAO {
    /**
     * Assigned by open() and meaningful only until close(); each public method calls open() itself
     * before touching it.
     */
    private SQLiteDatabase database;
    private DBHelper dbHelper;

    public TipoServDAO(Context context){
        dbHelper = DBHelper.getInstance(context);
    }

    public void open() throws SQLException {
        database = dbHelper.getAppWritableDatabase();
    }

    public void close() {
        // Closes through the helper, not through the database field, which keeps its old reference
        // and must not be used again before the next open().
        dbHelper.close();
    }

    public void clearTable(){
        // Only codes above 0 are deleted, so rows whose TIS_CODIGO is 0 or negative survive.
        this.open();
        database.delete("TIPOSERV","TIS_CODIGO > 0",null);
        this.close();
    }

    public boolean updateBD(TipoServ[] arTipoServ){
        // Java interns string literals, so this is the same monitor that updateBD in the other
        // DAOs locks on; their batch merges run one at a time, while the other methods here take
        // no lock.
        synchronized ("dblock") {
            this.open();
            database.beginTransaction();
            // An empty array still opens the database, commits an empty transaction and returns
            // true.
            for (TipoServ Item : arTipoServ) {

                ContentValues values = new ContentValues();


                values.put("TIS_CODIGO", Item.getTIS_CODIGO());
                if (Item.getTIS_CODUSU() != null) {
                    values.put("TIS_CODUSU", Item.getTIS_CODUSU());
                }
                // A null description is stored as an empty string, while a null TIS_CODUSU leaves
                // the column out, so an update keeps the stored value and an insert gets the
                // column's default.
                values.put("TIS_DESCRI", (Item.getTIS_DESCRI() != null ? Item.getTIS_DESCRI() : ""));
                values.put("TIS_SISTEM", Item.getTIS_SISTEM());
                // Zero or negative values are written as 0, e.g. -2 becomes 0 and 5 stays 5.
                values.put("TIS_OBRFAL", Item.getTIS_OBRFAL() > 0 ? Item.getTIS_OBRFAL() : 0);
                values.put("TIS_OBRCOM", Item.getTIS_OBRFAL() > 0 ? Item.getTIS_OBRCOM() : 0);

                Cursor c = null;
                try {
                    String qry = "Select * from TIPOSERV where TIS_CODIGO = " + Item.getTIS_CODIGO();
                    c = database.rawQuery(qry, null);

                    // Update when the row already exists, insert otherwise
                    if (c.moveToNext()){
                        // The same code condition selects the row to overwrite, so every column in
                        // values replaces the stored one.
                        database.update("TIPOSERV", values, "TIS_CODIGO = " + Item.getTIS_CODIGO(), null);
                    } else {
                        database.insert("TIPOSERV", null, values);
                    }
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
            }
            // Marks the transaction for commit; endTransaction then writes all updates and inserts
            // of the loop together.
            database.setTransactionSuccessful();
            database.endTransaction();
            this.close();
        }
        return true;
    }

    /**
     * Builds the values with the same field rules as updateBD; insert reports -1 on failure, which
     * becomes false.
     */
    public boolean insertRow(TipoServ Item){
        ContentValues values = new ContentValues();

        values.put("TIS_CODIGO", Item.getTIS_CODIGO());
        if (Item.getTIS_CODUSU() != null) {
            values.put("TIS_CODUSU", Item.getTIS_CODUSU());
        }
        values.put("TIS_DESCRI", (Item.getTIS_DESCRI() != null ? Item.getTIS_DESCRI() : ""));
        values.put("TIS_SISTEM", Item.getTIS_SISTEM());
        values.put("TIS_OBRFAL", Item.getTIS_OBRFAL() > 0 ? Item.getTIS_OBRFAL() : 0);
        values.put("TIS_OBRCOM", Item.getTIS_OBRFAL() > 0 ? Item.getTIS_OBRCOM() : 0);

        this.open();
        long result = database.insert("TIPOSERV", null, values);

        this.close();

        return (result != -1);
    }

    /**
     * Overwrites the row with the item's code; TIS_SISTEM is not included, so its stored value is
     * kept.
     */
    public boolean updateRow(TipoServ Item){
        ContentValues values = new ContentValues();
        if (Item.getTIS_CODUSU() != null) {
            values.put("TIS_CODUSU", Item.getTIS_CODUSU());
        }
        values.put("TIS_DESCRI", (Item.getTIS_DESCRI() != null ? Item.getTIS_DESCRI() : ""));
        values.put("TIS_CODIGO",Item.getTIS_CODIGO());
        values.put("TIS_OBRFAL", Item.getTIS_OBRFAL() > 0 ? Item.getTIS_OBRFAL() : 0);
        values.put("TIS_OBRCOM", Item.getTIS_OBRFAL() > 0 ? Item.getTIS_OBRCOM() : 0);

        this.open();
        long result = database.update("TIPOSERV", values,"TIS_CODIGO = " + Item.getTIS_CODIGO(), null);
        this.close();

        return(result != -1);
    }


    /**
     * Returns true when at least one row has the given code.
     */
    public Boolean existeRow(int Codigo){
        this.open();
        String qry = "Select * from TIPOSERV where TIS_CODIGO = " + Codigo;
        Cursor c = database.rawQuery(qry, null);

        Boolean Retorno = false;

        if (c.moveToNext()){
            Retorno = true;
        }

        c.close();
        this.close();
        return Retorno;
    }

    /**
     * Rows come ordered by description; TIS_SISTEM is not copied into the objects.
     */
    public ArrayList<TipoServ> fetchAll(){
        ArrayList<TipoServ> arTipoServ = new ArrayList<TipoServ>();
        this.open();
        String qry = "Select * from TIPOSERV order by TIS_DESCRI";
        Cursor c = database.rawQuery(qry,null);

        while(c.moveToNext()){
            TipoServ Item = new TipoServ();
            Item.setTIS_CODIGO(c.getInt(c.getColumnIndex("TIS_CODIGO")));
            Item.setTIS_CODUSU(c.getString(c.getColumnIndex("TIS_CODUSU")));
            Item.setTIS_DESCRI(c.getString(c.getColumnIndex("TIS_DESCRI")));
            Item.setTIS_OBRFAL(c.getInt(c.getColumnIndex("TIS_OBRFAL")));
            Item.setTIS_OBRCOM(c.getInt(c.getColumnIndex("TIS_OBRCOM")));

            arTipoServ.add(Item);
        }

        c.close();
        this.close();
        return arTipoServ;

    }

    public ArrayList<TipoServ> fetchAllNaoSistematico(int NecCodigo){
        ArrayList<TipoServ> arTipoServ = new ArrayList<TipoServ>();
        this.open();

        // The row count decides below whether the division join is used at all.
        String qry = "Select count(1) LINHA from TIPSEDIV";
        Cursor c = database.rawQuery(qry,null);
        c.moveToNext();

        // Filter by division only when TIPSEDIV has rows and a division was given
        String qry2 = "" ;
        // Example: with 12 rows in TIPSEDIV and NecCodigo 4, only types with TIS_SISTEM 0 linked
        // to division 4 with TSD_STATUS 0 are listed; with an empty TIPSEDIV or NecCodigo 0, every
        // type with TIS_SISTEM 0 is listed.
        if (c.getInt(c.getColumnIndex("LINHA")) > 0 && NecCodigo > 0){
            qry2 = "Select * from TIPOSERV " +
                    " join TIPSEDIV ON TIPSEDIV.TIS_CODIGO = TIPOSERV.TIS_CODIGO " +
                    "where TIS_SISTEM = 0 AND TSD_STATUS = 0 AND TIPSEDIV.DIV_CODIGO = " + NecCodigo  + " order by TIS_DESCRI";

        } else {
            qry2 = "Select * from TIPOSERV where TIS_SISTEM = 0 order by TIS_DESCRI";

        }
        // Placeholder entry shown first in the list
        TipoServ Item = new TipoServ();
        // Code 0 marks the placeholder, which always sits at index 0, so the first real type
        // starts at index 1 and an empty result still yields a one-entry list.
        Item.setTIS_CODIGO(0);
        Item.setTIS_CODUSU("");
        Item.setTIS_DESCRI("Selecione Tipo de Serviço");

        arTipoServ.add(Item);

        Cursor c2 = database.rawQuery(qry2,null);

        while(c2.moveToNext()){
            TipoServ mItem = new TipoServ();

            mItem.setTIS_CODIGO(c2.getInt(c2.getColumnIndex("TIS_CODIGO")));
            mItem.setTIS_CODUSU(c2.getString(c2.getColumnIndex("TIS_CODUSU")));
            mItem.setTIS_DESCRI(c2.getString(c2.getColumnIndex("TIS_DESCRI")));

            arTipoServ.add(mItem);
        }

        // The count cursor stays open until here and is closed together with the list cursor.
        c.close();
        c2.close();
        this.close();
        return arTipoServ;

    }
}
