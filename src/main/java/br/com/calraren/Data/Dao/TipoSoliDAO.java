/*
 * Maintains the TIPOSOLI table and answers the lookups that list request types, either alone or
 * through SERVLOCA and LOCTISEQ for a location. Each method opens the database via DBHelper, runs
 * its statement or query and closes the helper before returning. updateBD merges an array of
 * TipoSoli inside one transaction whose end and closing are guarded by finally. The readers copy
 * TSO_CODIGO, TSO_CODUSU and TSO_DESCRI into new TipoSoli objects, in fetchAllSpinner behind a
 * placeholder entry.
 */
package br.com.calraren.Data.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.calraren.Data.DBHelper;
import br.com.calraren.Data.Model.Loctiseq;
import br.com.calraren.Data.Model.TipoSoli;

import java.util.ArrayList;

@SuppressWarnings("TryFinallyCanBeTryWithResources")
public class TipoSoliDAO {
    /**
     * Assigned in open() and valid only between open() and close().
     */
    private SQLiteDatabase database;
    private DBHelper dbHelper;

    public TipoSoliDAO(Context context){
        dbHelper = DBHelper.getInstance(context);
    }

    public void open() throws SQLException
    {
        database = dbHelper.getAppWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    public void clearTable(){
        this.open();
        // Only codes above 0 are deleted, so a row with code 0 or below remains.
        database.delete("TIPOSOLI","TSO_CODIGO > 0",null);
        this.close();
    }

    public boolean updateBD(TipoSoli[] arTipoSoli){
        // The interned literal is the same monitor the other DAOs' updateBD methods use, so these
        // merges never overlap with theirs.
        synchronized ("dblock") {
            this.open();
            database.beginTransaction();
            // The finally block ends the transaction and closes the helper even if a query throws;
            // setTransactionSuccessful is then skipped, so endTransaction rolls back every row
            // changed in the loop.
            try {
            for (TipoSoli Item : arTipoSoli) {

                ContentValues values = new ContentValues();

                values.put("TSO_CODIGO", Item.getTSO_CODIGO());
                // Unlike insertRow, user code and description are put as they are, so a null value
                // is written as NULL.
                values.put("TSO_CODUSU", Item.getTSO_CODUSU());
                values.put("TSO_DESCRI", Item.getTSO_DESCRI());

                Cursor c = null;
                try {
                    // Existence is tested by code alone, so each code keeps at most one row that
                    // this merge updates.
                    String qry = "Select * from TIPOSOLI where TSO_CODIGO = " + Item.getTSO_CODIGO();
                    c = database.rawQuery(qry, null);

                    // Update when the row already exists, insert otherwise
                    if (c.moveToNext()){
                        database.update("TIPOSOLI", values, "TSO_CODIGO = " + Item.getTSO_CODIGO(), null);
                    } else {
                        database.insert("TIPOSOLI", null, values);
                    }
                } finally {
                    if (c != null)
                        c.close();
                }
            }
            database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
                this.close();
            }
        }
        return true;
    }

    /**
     * A null TSO_CODUSU leaves the column out and a null description becomes an empty string;
     * false is returned when insert reports -1.
     */
    public boolean insertRow(TipoSoli Item){
        ContentValues values = new ContentValues();

        values.put("TSO_CODIGO", Item.getTSO_CODIGO());

        if (Item.getTSO_CODUSU() != null) {
            values.put("TSO_CODUSU", Item.getTSO_CODUSU());
        }

        values.put("TSO_DESCRI", (Item.getTSO_DESCRI() != null ? Item.getTSO_DESCRI() : ""));

        this.open();
        long result = database.insert("TIPOSOLI", null, values);

        this.close();

        return (result != -1);
    }

    /**
     * Rewrites code, user code and description of the row matching the item's code; a null user
     * code keeps the stored value.
     */
    public boolean updateRow(TipoSoli Item){
        ContentValues values = new ContentValues();
        if (Item.getTSO_CODUSU() != null) {
            values.put("TSO_CODUSU", Item.getTSO_CODUSU());
        }
        values.put("TSO_DESCRI", (Item.getTSO_DESCRI() != null ? Item.getTSO_DESCRI() : ""));
        values.put("TSO_CODIGO",Item.getTSO_CODIGO());

        this.open();
        long result = database.update("TIPOSOLI", values,"TSO_CODIGO = " + Item.getTSO_CODIGO(), null);
        this.close();

        return(result != -1);
    }


    /**
     * True when at least one row has the given code.
     */
    public Boolean existeRow(int Codigo){
        this.open();
        String qry = "Select * from TIPOSOLI where TSO_CODIGO = " + Codigo;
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
     * Returns every type ordered by description, with no placeholder entry.
     */
    public ArrayList<TipoSoli> fetchAll(){

        ArrayList<TipoSoli> arTipoSoli = new ArrayList<>();

        this.open();
        String qry = "Select * from TIPOSOLI order by TSO_DESCRI";
        Cursor c = database.rawQuery(qry,null);

        while(c.moveToNext()){
            TipoSoli Item = new TipoSoli();
            Item.setTSO_CODIGO(c.getInt(c.getColumnIndex("TSO_CODIGO")));
            Item.setTSO_CODUSU(c.getString(c.getColumnIndex("TSO_CODUSU")));
            Item.setTSO_DESCRI(c.getString(c.getColumnIndex("TSO_DESCRI")));

            arTipoSoli.add(Item);
        }

        c.close();
        this.close();
        return arTipoSoli;

    }

    /**
     * Only types linked to the location in SERVLOCA are listed; the group by collapses a type that
     * appears in several SERVLOCA rows into one entry.
     */
    public ArrayList<TipoSoli> fetchAllSpinner(int locCodigo) {
        ArrayList<TipoSoli> arTipoSoli = new ArrayList<>();
        this.open();
        String qry = "Select sl.TSO_CODIGO, ts.TSO_CODUSU, ts.TSO_DESCRI " +
                        "from SERVLOCA as sl  " +
                        "    join TIPOSOLI as ts on sl.TSO_CODIGO = ts.TSO_CODIGO " +
                        "where sl.LOC_CODIGO = " + locCodigo + "  " +
                        "group by sl.TSO_CODIGO, ts.TSO_CODUSU, ts.TSO_DESCRI " +
                        "order by ts.TSO_DESCRI";

        // Placeholder entry shown first in the spinner
        TipoSoli Item = new TipoSoli();
        // Code 0 identifies the placeholder, which always stays first ahead of the
        // description-ordered rows; with no matches the list holds only this entry.
        Item.setTSO_CODIGO(0);
        Item.setTSO_CODUSU("");
        Item.setTSO_DESCRI("Selecione Tipo de Solicitação");

        arTipoSoli.add(Item);

        Cursor c = database.rawQuery(qry,null);

        while(c.moveToNext()) {
            TipoSoli mItem = new TipoSoli();

            mItem.setTSO_CODIGO(c.getInt(c.getColumnIndex("TSO_CODIGO")));
            mItem.setTSO_CODUSU(c.getString(c.getColumnIndex("TSO_CODUSU")));
            mItem.setTSO_DESCRI(c.getString(c.getColumnIndex("TSO_DESCRI")));

            arTipoSoli.add(mItem);
        }
        c.close();
        this.close();
        return arTipoSoli;
    }

    /**
     * Lists the TIPOSOLI rows whose codes appear in the given Loctiseq array, with distinct
     * removing repeats.
     */
    public ArrayList<TipoSoli> RetornaTiposDeSolicitacoesPorCodigo(Loctiseq[] arLoctiseq) {
        ArrayList<TipoSoli> arrayListTipoSolicitacao = new ArrayList<>();
        this.open();

        String sql = " Select distinct TIPOSOLI.* from TIPOSOLI " +
                " where TSO_CODIGO in (";

        // Example: codes 3, 7 and 3 give in (3,7,3); the comma is skipped after the last element
        // so the list closes directly with the parenthesis.
        for (int i = 0; i < arLoctiseq.length ; i++){
            sql += arLoctiseq[i].getTSO_CODIGO();

            if(i != (arLoctiseq.length - 1)){
                sql += ",";
            }
        }

        sql += ") order by TSO_DESCRI";

        Cursor c = database.rawQuery(sql,null);
        while (c.moveToNext()) {
            TipoSoli Item = new TipoSoli();

            Item.setTSO_CODIGO(c.getInt(c.getColumnIndex("TSO_CODIGO")));
            Item.setTSO_CODUSU(c.getString(c.getColumnIndex("TSO_CODUSU")));
            Item.setTSO_DESCRI(c.getString(c.getColumnIndex("TSO_DESCRI")));

            arrayListTipoSolicitacao.add(Item);
        }

        c.close();
        this.close();
        return arrayListTipoSolicitacao;
    }

    /**
     * Joins LOCTISEQ to find the types tied to locCodigo, and distinct drops a type linked more
     * than once; a null locCodigo is concatenated as the text null, and = null matches no row, so
     * the list comes back empty.
     */
    public ArrayList<TipoSoli> RetornaTipoSolicitacaoPorLocal(Integer locCodigo) {
        ArrayList<TipoSoli> arrayListTipoSolicitacao = new ArrayList<>();
        this.open();

        String sql = " Select distinct TIPOSOLI.* from TIPOSOLI " +
                " join LOCTISEQ on LOCTISEQ.TSO_CODIGO = TIPOSOLI.TSO_CODIGO " +
                " where LOCTISEQ.LOC_CODIGO = " + locCodigo + " order by TSO_DESCRI";

        Cursor c = database.rawQuery(sql,null);
        while (c.moveToNext()) {
            TipoSoli Item = new TipoSoli();

            Item.setTSO_CODIGO(c.getInt(c.getColumnIndex("TSO_CODIGO")));
            Item.setTSO_CODUSU(c.getString(c.getColumnIndex("TSO_CODUSU")));
            Item.setTSO_DESCRI(c.getString(c.getColumnIndex("TSO_DESCRI")));

            arrayListTipoSolicitacao.add(Item);
        }

        c.close();
        this.close();
        return arrayListTipoSolicitacao;
    }

    public int RetornarCodigoTipoSolicitacaoPorCodusu(String tso_codusu)
    {
        this.open();
        String query = "SELECT TSO_CODIGO FROM TIPOSOLI " +
                "WHERE TSO_CODUSU = ?";

        // The user code is bound as a parameter instead of concatenated; a null argument becomes
        // the text null through String.valueOf.
        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(tso_codusu)});

        // Stays 0 when no row matches; with several matches the first row returned wins.
        int resultado = 0;

        if (cursor.moveToFirst()) {
            resultado = cursor.getInt(cursor.getColumnIndex("TSO_CODIGO"));
        }

        cursor.close();
        this.close();
        return resultado;
    }
}
