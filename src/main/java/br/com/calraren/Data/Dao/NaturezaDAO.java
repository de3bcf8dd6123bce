/*
 * Reads and writes the NATUREZA table, mapping rows to Natureza objects by division, code,
 * description or user code. Each method opens the database through DBHelper, runs one statement or
 * a batch, and closes it before returning. updateBD upserts an array of JsonNatureza in a single
 * transaction, under the same "dblock" lock that MaterialDAO uses for its bulk syncs. Lookups with
 * no match return empty strings, 0 or a blank Natureza rather than null.
 */
package br.com.calraren.Data.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.calraren.Data.DBHelper;
import br.com.calraren.Data.Model.JsonNatureza;
import br.com.calraren.Data.Model.Natureza;

import java.util.ArrayList;

public class NaturezaDAO {

    /**
     * Reassigned by each open() and used only between that call and the method's own close().
     */
    private SQLiteDatabase database;
    private DBHelper dbHelper;

    public NaturezaDAO(Context context) {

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
        // Rows whose NAT_CODIGO is 0 or below are kept.
        database.delete("NATUREZA", "NAT_CODIGO > 0", null);
        close();
    }

    /**
     * Upserts each entry keyed by NAT_CODIGO and sets DIV_CODIGO from the argument. Returns true
     * whenever it completes; failures are thrown instead.
     */
    public boolean updateBD(JsonNatureza[] natJSON, int div_Codigo) {

        // Locking on the interned literal shares one monitor with MaterialDAO.updateBD and
        // updateCustoRegiaoDB, so these bulk syncs do not run at the same time within the process.
        synchronized ("dblock") {
            open();
            // All rows commit together. An exception before setTransactionSuccessful makes
            // endTransaction roll back the whole batch; an empty array commits nothing.
            database.beginTransaction();
            try {

            for (JsonNatureza natJson : natJSON) {
                ContentValues notasValues = new ContentValues();
                notasValues.put("NAT_CODIGO", natJson.getNAT_CODIGO());
                notasValues.put("NAT_CODUSU", natJson.getNAT_CODUSU());
                notasValues.put("NAT_DESCRI", natJson.getNAT_DESCRI());
                notasValues.put("DIV_CODIGO", div_Codigo);

                Cursor mCursor = null;

                try {
                    // If code 7 is already stored, its row is updated; if code 8 is absent, a new
                    // row is inserted.
                    String sql = "Select * from NATUREZA where NAT_CODIGO = " + natJson.getNAT_CODIGO();

                    mCursor = database.rawQuery(sql, null);

                    if (mCursor.moveToNext()) {
                        //Update
                        String strFilter = "NAT_CODIGO = " + natJson.getNAT_CODIGO();
                        database.update("NATUREZA", notasValues, strFilter, null);

                    } else {
                        //Insert
                        database.insert("NATUREZA", null, notasValues);

                    }

                } finally {
                    // The cursor is closed for each item, so an update or insert that throws does
                    // not leave it open.
                    if (mCursor != null){
                        mCursor.close();
                    }

                }

            }

            database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
                close();
            }
        }

        return true;
    }

    /**
     * Writes all four columns, taking the division from the object itself rather than from an
     * argument.
     */
    public boolean insertRow(Natureza natureza) {

        /**
         * Criando um mapa de valores, onde as chaves de coluna são o nomes de
         * colunas
         */

        ContentValues values = new ContentValues();
        values.put("NAT_CODIGO", natureza.getNAT_CODIGO());
        values.put("NAT_CODUSU", natureza.getNAT_CODUSU());
        values.put("NAT_DESCRI", natureza.getNAT_DESCRI());
        values.put("DIV_CODIGO", natureza.getDIV_CODIGO());

        open();
        long resultado = database.insert("NATUREZA", null, values);
        close();

        // Se inseriu linha OK, o ID é retornado, retorna -1 em caso de erro
        if (resultado != -1) {
            return true;
        } else {
            return false;
        }

    }

    public boolean updateRow(Natureza natureza) {

        /**
         * Cria um mapa de valores , onde a coluna chaves são o nome das
         * colunas
         */

        ContentValues values = new ContentValues();
        values.put("NAT_CODIGO", natureza.getNAT_CODIGO());
        values.put("NAT_CODUSU", natureza.getNAT_CODUSU());
        values.put("NAT_DESCRI", natureza.getNAT_DESCRI());
        values.put("DIV_CODIGO", natureza.getDIV_CODIGO());

        /**
         * Atualiza as linhas que correspondem ao código da natureza
         */

        open();

        // update returns the count of changed rows, so a code with no row gives 0 and the method
        // returns true.
        long resultado = database.update("NATUREZA", values, "NAT_CODIGO"
                + " = " + natureza.getNAT_CODIGO(), null);

        close();

        if (resultado != -1) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * The argument is inserted as SQL text, so "7" matches NAT_CODIGO 7. Returns whether any row
     * matched.
     */
    public Boolean existeRow(String nat_codigo) {
        Boolean retorno = true;

        open();
        String sql = "Select * from NATUREZA where NAT_CODIGO = " + nat_codigo;
        Cursor mCursor = database.rawQuery(sql, null);

        if (mCursor.moveToNext()) {
            retorno = true;
        } else {
            retorno = false;
        }

        mCursor.close();
        close();

        return retorno;
    }

    /**
     * Builds the label "CODUSU - DESCRI": user code N01 and description Repair give "N01 -
     * Repair". Returns an empty string when the code has no row.
     */
    public String Name(int nat_codigo) {
        String nome = "";
        open();

        String sql = "Select NAT_DESCRI, NAT_CODUSU from NATUREZA where NAT_CODIGO = " + nat_codigo;
        Cursor mCursor = database.rawQuery(sql, null);
        while (mCursor.moveToNext()) {
            String descricao = mCursor.getString(mCursor
                    .getColumnIndex("NAT_DESCRI"));
            nome = mCursor.getString(mCursor.getColumnIndex("NAT_CODUSU"))
                    + " - " + descricao;
        }

        mCursor.close();
        close();
        return nome;
    }

    /**
     * Builds one Natureza per row with all four columns; a division with no rows gives an empty
     * list.
     */
    public ArrayList<Natureza> fetchAllByDIV_CODIGO(int div_codigo) {
        ArrayList<Natureza> naturezas = new ArrayList<>();
        open();
        String sql = "Select * from NATUREZA where DIV_CODIGO = " + div_codigo;

        Cursor mCursor = database.rawQuery(sql, null);

        while (mCursor.moveToNext()) {
            Natureza natureza = new Natureza();
            natureza.setNAT_CODIGO(mCursor.getInt(mCursor
                    .getColumnIndex("NAT_CODIGO")));
            natureza.setNAT_CODUSU(mCursor.getString(mCursor
                    .getColumnIndex("NAT_CODUSU")));
            natureza.setNAT_DESCRI(mCursor.getString(mCursor
                    .getColumnIndex("NAT_DESCRI")));
            natureza.setDIV_CODIGO(mCursor.getInt(mCursor
                    .getColumnIndex("DIV_CODIGO")));
            naturezas.add(natureza);
        }
        mCursor.close();
        close();

        return naturezas;
    }

    /**
     * The first item is a prompt entry with code 0, a blank user code and a prompt text, followed
     * by the division's rows. With three stored rows, the list has four items.
     */
    public ArrayList<Natureza> fetchAllNaoSistematico(int div_codigo) {

        ArrayList<Natureza> naturezas = new ArrayList<>();
        open();
        String sql = "Select * from NATUREZA" +
                " where DIV_CODIGO = " + div_codigo;

        Natureza natureza = new Natureza();
        natureza.setNAT_CODIGO(0);
        natureza.setNAT_CODUSU("");
        natureza.setNAT_DESCRI("Selecione a Natureza do Serviço");
        naturezas.add(natureza);

        Cursor mCursor = database.rawQuery(sql, null);

        while (mCursor.moveToNext()) {
            // Items loaded here carry no DIV_CODIGO, unlike those from fetchAllByDIV_CODIGO.
            Natureza naturezaAux = new Natureza();
            naturezaAux.setNAT_CODIGO(mCursor.getInt(mCursor
                    .getColumnIndex("NAT_CODIGO")));
            naturezaAux.setNAT_CODUSU(mCursor.getString(mCursor
                    .getColumnIndex("NAT_CODUSU")));
            naturezaAux.setNAT_DESCRI(mCursor.getString(mCursor
                    .getColumnIndex("NAT_DESCRI")));
            naturezas.add(naturezaAux);
        }

        mCursor.close();
        close();

        return naturezas;
    }

    /**
     * Looks up by exact description with a bound argument. Returns the last matching NAT_CODUSU,
     * or an empty string.
     */
    public String getNAT_CODUSUbyNome(String nat_descri) {
        String nat_codusu = "";
        open();
        String sql = "Select * from NATUREZA where NAT_DESCRI = ?";

        Cursor mCursor = database.rawQuery(sql, new String[]{String.valueOf(nat_descri)});

        while (mCursor.moveToNext()) {
            nat_codusu = mCursor.getString(mCursor
                    .getColumnIndex("NAT_CODUSU"));
        }
        mCursor.close();
        close();

        return nat_codusu;
    }

    /**
     * The same lookup, returning NAT_CODIGO, or 0 when no description matches.
     */
    public int getNAT_CODIGO(String nat_descri) {
        int nat_codigo = 0;
        open();

        String sql = "Select NAT_CODIGO from NATUREZA where NAT_DESCRI = ?";
        Cursor mCursor = database.rawQuery(sql, new String[]{String.valueOf(nat_descri)});
        while (mCursor.moveToNext()) {
            nat_codigo = mCursor.getInt(mCursor
                    .getColumnIndex("NAT_CODIGO"));
        }

        mCursor.close();
        close();
        return nat_codigo;
    }

    /**
     * Matches user code and division, and fills code, user code and description only. Returns a
     * blank Natureza when nothing matches.
     */
    public Natureza fetchNatDiv(String nat_codusu, int div_codigo) {
        Natureza natureza = new Natureza();

        open();
        String sql = "Select * from NATUREZA where "
                + "NAT_CODUSU = ? and DIV_CODIGO = " + div_codigo + " ";
        Cursor mCursor = database.rawQuery(sql, new String[]{String.valueOf(nat_codusu)});

        while (mCursor.moveToNext()) {
            natureza.setNAT_CODIGO(mCursor.getInt(mCursor
                    .getColumnIndex("NAT_CODIGO")));
            natureza.setNAT_CODUSU(mCursor.getString(mCursor
                    .getColumnIndex("NAT_CODUSU")));
            natureza.setNAT_DESCRI(mCursor.getString(mCursor
                    .getColumnIndex("NAT_DESCRI")));
        }
        mCursor.close();
        close();
        return natureza;
    }

    /**
     * Fills the same three fields by NAT_CODIGO; a code with no row gives a blank Natureza.
     */
    public Natureza fetchNatCodigoId(int nat_codigo) {

        Natureza natureza = new Natureza();
        open();
        String sql = "Select * from NATUREZA where NAT_CODIGO = " + nat_codigo;
        Cursor mCursor = database.rawQuery(sql, null);

        while (mCursor.moveToNext()) {
            natureza.setNAT_CODIGO(mCursor.getInt(mCursor.getColumnIndex("NAT_CODIGO")));
            natureza.setNAT_CODUSU(mCursor.getString(mCursor.getColumnIndex("NAT_CODUSU")));
            natureza.setNAT_DESCRI(mCursor.getString(mCursor.getColumnIndex("NAT_DESCRI")));
        }
        mCursor.close();
        close();
        return natureza;
    }

}
