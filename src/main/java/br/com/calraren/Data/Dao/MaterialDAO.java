/*
 * Reads and writes the MATERIAL table and the per-region cost table MATEREGI, turning rows into
 * Material and Materegi objects. Every data method opens the database through DBHelper, runs its
 * statement or batch, and calls close() before returning, so callers never call open() themselves.
 * The two bulk sync methods take arrays of Json model objects and upsert them row by row inside
 * one transaction, under a lock on the "dblock" string. Lookups that find no row return empty
 * strings, 0 or an empty object rather than null.
 */
package br.com.calraren.Data.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.calraren.Data.DBHelper;
import br.com.calraren.Data.Model.JsonMatCustoRegiao;
import br.com.calraren.Data.Model.JsonMateriais;
import br.com.calraren.Data.Model.Materegi;
import br.com.calraren.Data.Model.Material;

import java.util.ArrayList;

public class MaterialDAO {

    /**
     * Reassigned by every open(); the methods below use it only between their own open() and
     * close() calls.
     */
    private SQLiteDatabase database;
    /**
     * Kept for the DAO's whole life; open() and close() both go through it.
     */
    private DBHelper dbHelper;

    public MaterialDAO(Context context) {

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
        // Only rows with MAT_CODIGO greater than zero are deleted; a row with code 0 or a negative
        // code stays.
        database.delete("MATERIAL", "MAT_CODIGO > 0", null);
        close();
    }

    /**
     * Upserts each material, writing the div_Codigo argument into every row rather than a division
     * from the array. Returns true whenever it finishes; a failure surfaces as an exception
     * instead of false.
     */
    public boolean updateBD(JsonMateriais[] materiaisJSON, int div_Codigo) {

        // Java interns string literals, so this monitor is shared with every block that locks on
        // the same "dblock" literal, including updateCustoRegiaoDB and NaturezaDAO.updateBD.
        synchronized ("dblock") {
            open();
            // One transaction covers the whole array. If any row throws, setTransactionSuccessful
            // is not reached and endTransaction rolls back every row written so far. An empty
            // array commits nothing and still returns true.
            database.beginTransaction();
            try {

            for (JsonMateriais materiaisJson : materiaisJSON) {
                    ContentValues materiaisValues = new ContentValues();
                    materiaisValues.put("MAT_CODIGO", materiaisJson.getMAT_CODIGO());
                    materiaisValues.put("MAT_CODUSU", materiaisJson.getMAT_CODUSU());
                    materiaisValues.put("MAT_DESCRI", materiaisJson.getMAT_DESCRI());
                    materiaisValues.put("MTD_CUSTO", materiaisJson.getMTD_CUSTO());
                    materiaisValues.put("UNI_SIGLA", materiaisJson.getUNI_SIGLA());
                    materiaisValues.put("MAT_ESPECI", materiaisJson.getMAT_ESPECI());
                    materiaisValues.put("DIV_CODIGO", div_Codigo);

                    Cursor mCursor = null;

                    try {
                        // The existence check by MAT_CODIGO chooses update or insert: if code 42
                        // is already stored, that row is updated; otherwise a new row is inserted.
                        String sql = "Select * from MATERIAL where MAT_CODIGO = " + materiaisJson.getMAT_CODIGO();

                        mCursor = database.rawQuery(sql, null);

                        if (mCursor.moveToNext()) {
                            //Update
                            String strFilter = "MAT_CODIGO = " + materiaisJson.getMAT_CODIGO();
                            database.update("MATERIAL", materiaisValues, strFilter, null);


                        } else {
                            //Insert
                            database.insert("MATERIAL", null, materiaisValues);

                        }

                    } finally {
                        // Closing the cursor for each item in finally keeps at most one cursor
                        // open, even when update or insert throws.
                        if (mCursor != null){
                            mCursor.close();
                        }

                    }
                }

                database.setTransactionSuccessful();
            } finally {
                // The finally block runs on success and on failure, so the transaction is ended
                // and the database closed either way.
                database.endTransaction();
                close();
            }
        }
            return true;
    }

    /**
     * Unlike updateBD, this does not write MAT_ESPECI, so the inserted row gets no specification
     * from the Material.
     */
    public boolean insertRow(Material material) {
        /**
         * Criando um mapa de valores, onde as chaves de coluna são o nomes de
         * colunas
         */

        ContentValues values = new ContentValues();
        values.put("MAT_CODIGO", material.getMAT_CODIGO());
        values.put("MAT_CODUSU", material.getMAT_CODUSU());
        values.put("MAT_DESCRI", material.getMAT_DESCRI());
        values.put("MTD_CUSTO", material.getMTD_CUSTO());
        values.put("UNI_SIGLA", material.getUNI_SIGLA());
        values.put("DIV_CODIGO", material.getDIV_CODIGO());

        open();
        long resultado = database.insert("MATERIAL", null, values);
        close();

        // Se inseriu linha OK, o ID é retornado, retorna -1 em caso de erro
        if (resultado != -1)
            return true;
        else
            return false;
    }

    /**
     * Writes every field except MAT_ESPECI, so an existing specification keeps its stored value.
     * Rows are matched by MAT_CODIGO alone, not by division.
     */
    public boolean updateRow(Material material) {

        /**
         * Cria um mapa de valores , onde a coluna chaves são o nome das
         * colunas
         */

        ContentValues values = new ContentValues();
        values.put("MAT_CODIGO", material.getMAT_CODIGO());
        values.put("MAT_CODUSU", material.getMAT_CODUSU());
        values.put("MAT_DESCRI", material.getMAT_DESCRI());
        values.put("MTD_CUSTO", material.getMTD_CUSTO());
        values.put("UNI_SIGLA", material.getUNI_SIGLA());
        values.put("DIV_CODIGO", material.getDIV_CODIGO());


        /**
         * Atualiza as linhas que correspondem ao código do material
         */

        open();

        // update returns the number of rows changed, so a code with no row gives 0 and the method
        // still returns true.
        long resultado = database.update("MATERIAL", values, "MAT_CODIGO"
                + " = " + material.getMAT_CODIGO(), null);

        close();

        if (resultado != -1) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Follows the same upsert pattern as updateBD, but for MATEREGI, where a row is keyed by the
     * pair MAT_CODIGO and RGI_CODIGO. Material 5 in region 2 and material 5 in region 3 are
     * separate rows.
     */
    public boolean updateCustoRegiaoDB(JsonMatCustoRegiao[] JsonCustoRegiao, int div_Codigo) {
        synchronized ("dblock") {
            open();
            database.beginTransaction();
            try {

            for (JsonMatCustoRegiao jsonMatCustoRegiao : JsonCustoRegiao) {
                ContentValues matCustoRegiaoValues = new ContentValues();
                matCustoRegiaoValues.put("MAT_CODIGO", jsonMatCustoRegiao.getMAT_CODIGO());
                matCustoRegiaoValues.put("RGI_CODIGO", jsonMatCustoRegiao.getRGI_CODIGO());
                matCustoRegiaoValues.put("MTD_CUSTO", jsonMatCustoRegiao.getMTD_CUSTO());
                matCustoRegiaoValues.put("DIV_CODIGO", div_Codigo);

                Cursor mCursor = null;

                try {
                    // The existence check and the update filter use the same two-column key, so
                    // the update touches the rows the check found.
                    String sql = "Select * from MATEREGI" +
                            " where MAT_CODIGO = " + jsonMatCustoRegiao.getMAT_CODIGO() +
                            " AND RGI_CODIGO = " + jsonMatCustoRegiao.getRGI_CODIGO();

                    mCursor = database.rawQuery(sql, null);

                    if (mCursor.moveToNext()) {
                        //Update
                        String strFilter = "MAT_CODIGO = " + jsonMatCustoRegiao.getMAT_CODIGO() +
                                " AND RGI_CODIGO = " + jsonMatCustoRegiao.getRGI_CODIGO();
                        database.update("MATEREGI", matCustoRegiaoValues, strFilter, null);

                    } else {
                        //Insert
                        database.insert("MATEREGI", null, matCustoRegiaoValues);

                    }

                } finally {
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
     * Returns true if at least one MATERIAL row has the given code. The string is placed straight
     * into the SQL text, so a value like "15" is read as a number literal.
     */
    public Boolean existeRow(String mat_Codigo) {
        Boolean retorno = true;

        open();
        String sql = "Select * from MATERIAL where MAT_CODIGO = " + mat_Codigo;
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
     * Builds a label "CODUSU - DESCRI": user code A10 and description Cement give "A10 - Cement".
     * With no match it returns an empty string; with several matches it keeps the last row read.
     */
    public String Name(int mat_codigo) {
        String nome = "";
        open();

        String sql = "Select MAT_DESCRI, MAT_CODUSU from MATERIAL where MAT_CODIGO = " + mat_codigo;
        Cursor mCursor = database.rawQuery(sql, null);
        while (mCursor.moveToNext()) {
            String descricao = mCursor.getString(mCursor
                    .getColumnIndex("MAT_DESCRI"));
            nome = mCursor.getString(mCursor.getColumnIndex("MAT_CODUSU"))
                    + " - " + descricao;
        }
        mCursor.close();

        close();
        return nome;
    }

    /**
     * Lists the division's materials that have a MATEDEPO entry for the given deposit. A material
     * linked to that deposit twice appears twice.
     */
    public ArrayList<Material> fetchAllMateriaisQueContemDeposito(int divCodigo, int depCodigo) {

        try {

            ArrayList<Material> materiais = new ArrayList<>();
            open();
            String sql = "Select * from MATERIAL JOIN " +
                    "MATEDEPO on " +
                    "MATEDEPO.MAT_CODIGO = " +
                    "MATERIAL.MAT_CODIGO" +
                    " where DIV_CODIGO = " + divCodigo +
                    " and MATEDEPO.DEP_CODIGO = " + depCodigo;

            Cursor mCursor = database.rawQuery(sql, null);

            while (mCursor.moveToNext()) {
                Material material = new Material();
                // The join requires MATEDEPO.MAT_CODIGO to equal MATERIAL.MAT_CODIGO, so either
                // same-named column that getColumnIndex picks holds the same value.
                material.setMAT_CODIGO(mCursor.getInt(mCursor
                        .getColumnIndex("MAT_CODIGO")));
                material.setMAT_CODUSU(mCursor.getString(mCursor
                        .getColumnIndex("MAT_CODUSU")));
                material.setMAT_DESCRI(mCursor.getString(mCursor
                        .getColumnIndex("MAT_DESCRI")));
                material.setMTD_CUSTO(mCursor.getDouble(mCursor
                        .getColumnIndex("MTD_CUSTO")));
                material.setUNI_SIGLA(mCursor.getString(mCursor
                        .getColumnIndex("UNI_SIGLA")));
                material.setDIV_CODIGO(mCursor.getInt(mCursor
                        .getColumnIndex("DIV_CODIGO")));
                material.setMAT_ESPECI(mCursor.getString(mCursor
                        .getColumnIndex("MAT_ESPECI")));
                materiais.add(material);
            }
            mCursor.close();
            close();

            return materiais;

        }catch (Exception e){
            // The message is printed and the same exception is rethrown, so callers still see the
            // failure.
            System.out.println(e.getMessage());
            throw e;
        }
    }

    /**
     * Copies every column, MAT_ESPECI included, into one Material per row; a division with no rows
     * gives an empty list.
     */
    public ArrayList<Material> fetchAllByDIV_CODIGO(int divCodigo) {
        ArrayList<Material> materiais = new ArrayList<>();
        open();
        String sql = "Select * from MATERIAL where DIV_CODIGO = " + divCodigo;

        Cursor mCursor = database.rawQuery(sql, null);

        while (mCursor.moveToNext()) {
            Material material = new Material();
            material.setMAT_CODIGO(mCursor.getInt(mCursor
                    .getColumnIndex("MAT_CODIGO")));
            material.setMAT_CODUSU(mCursor.getString(mCursor
                    .getColumnIndex("MAT_CODUSU")));
            material.setMAT_DESCRI(mCursor.getString(mCursor
                    .getColumnIndex("MAT_DESCRI")));
            material.setMTD_CUSTO(mCursor.getDouble(mCursor
                    .getColumnIndex("MTD_CUSTO")));
            material.setUNI_SIGLA(mCursor.getString(mCursor
                    .getColumnIndex("UNI_SIGLA")));
            material.setDIV_CODIGO(mCursor.getInt(mCursor
                    .getColumnIndex("DIV_CODIGO")));
            material.setMAT_ESPECI(mCursor.getString(mCursor
                    .getColumnIndex("MAT_ESPECI")));
            materiais.add(material);
        }
        mCursor.close();
        close();

        return materiais;
    }

    /**
     * Looks up by exact description with a bound argument. Returns 0 when nothing matches, and the
     * last match's code when several rows share the description.
     */
    public int getMAT_CODIGO(String mat_descri) {
        int nome = 0;
        open();

        String sql = "Select MAT_CODIGO from MATERIAL where MAT_DESCRI = ?";
        Cursor mCursor = database.rawQuery(sql, new String[]{String.valueOf(mat_descri)});
        while (mCursor.moveToNext()) {
            nome = mCursor.getInt(mCursor
                    .getColumnIndex("MAT_CODIGO"));
        }
        mCursor.close();

        close();
        return nome;
    }

    /**
     * Returns the MAT_ESPECI text, or an empty string when the code has no row.
     */
    public String getEspecificacaoMaterial(int mat_codigo) {
        String nome = "";
        open();

        String sql = "Select MAT_ESPECI from MATERIAL where MAT_CODIGO = '" + mat_codigo + "'";
        Cursor mCursor = database.rawQuery(sql, null);
        while (mCursor.moveToNext()) {
            nome = mCursor.getString(mCursor.getColumnIndex("MAT_ESPECI"));
        }
        mCursor.close();

        close();
        return nome;
    }

    /**
     * Matches the user code as a bound argument together with the division. With no match, a new
     * Material with unset fields is returned rather than null. Only the five columns read here are
     * filled; DIV_CODIGO and MAT_ESPECI stay unset.
     */
    public Material fetchMatDiv(String mat_codusu, int div_codigo) {

        Material material = new Material();

        open();
        String sql = "Select * from MATERIAL where "
                + "MAT_CODUSU = ? and DIV_CODIGO = " + div_codigo + " ";
        Cursor mCursor = database.rawQuery(sql, new String[]{String.valueOf(mat_codusu)});

        while (mCursor.moveToNext()) {
            material.setMAT_CODIGO(mCursor.getInt(mCursor
                    .getColumnIndex("MAT_CODIGO")));
            material.setMAT_CODUSU(mCursor.getString(mCursor
                    .getColumnIndex("MAT_CODUSU")));
            material.setMAT_DESCRI(mCursor.getString(mCursor
                    .getColumnIndex("MAT_DESCRI")));
            material.setMTD_CUSTO(mCursor.getDouble(mCursor
                    .getColumnIndex("MTD_CUSTO")));
            material.setUNI_SIGLA(mCursor.getString(mCursor
                    .getColumnIndex("UNI_SIGLA")));
        }
        mCursor.close();
        close();

        return material;
    }

    /**
     * Fills only code, user code, description and cost; a code with no row returns an empty
     * Material.
     */
    public Material fetchLocCodigoId(int mat_codigo) {

        Material material = new Material();

        open();
        String sql = "Select * from MATERIAL where "
                + "MAT_CODIGO = " + mat_codigo;
        Cursor mCursor = database.rawQuery(sql, null);

        while (mCursor.moveToNext()) {
            material.setMAT_CODIGO(mCursor.getInt(mCursor
                    .getColumnIndex("MAT_CODIGO")));
            material.setMAT_CODUSU(mCursor.getString(mCursor
                    .getColumnIndex("MAT_CODUSU")));
            material.setMAT_DESCRI(mCursor.getString(mCursor
                    .getColumnIndex("MAT_DESCRI")));
            material.setMTD_CUSTO(mCursor.getDouble(mCursor
                    .getColumnIndex("MTD_CUSTO")));
        }
        mCursor.close();
        close();

        return material;
    }

    /**
     * Returns the regional cost row for the material and region pair, or an empty Materegi when
     * none is stored.
     */
    public Materegi BuscaCustoRegiao(int rgi_codigo, int mat_codigo) {

        Materegi materegi = new Materegi();

        open();
        String sql = "Select * from MATEREGI where "
                + "MAT_CODIGO = " + mat_codigo + " AND RGI_CODIGO = " + rgi_codigo;
        Cursor mCursor = database.rawQuery(sql, null);

        while (mCursor.moveToNext()) {
            materegi.setMAT_CODIGO(mCursor.getInt(mCursor
                    .getColumnIndex("MAT_CODIGO")));
            materegi.setRGI_CODIGO(mCursor.getInt(mCursor
                    .getColumnIndex("RGI_CODIGO")));
            materegi.setMTD_CUSTO(mCursor.getDouble(mCursor.getColumnIndex("MTD_CUSTO")));
        }
        mCursor.close();
        close();

        return materegi;
    }

    /**
     * Returns only MTD_CUSTO from that row, or 0 when no regional cost is stored, so a zero cost
     * and a missing row give the same result.
     */
    public double BuscaCustoRegiaoId(int rgi_codigo, int mat_codigo) {

        double mtd_custo = 0;

        open();
        String sql = "Select * from MATEREGI where "
                + "MAT_CODIGO = " + mat_codigo + " AND RGI_CODIGO = " + rgi_codigo;
        Cursor mCursor = database.rawQuery(sql, null);

        while (mCursor.moveToNext()) {
            mtd_custo = (mCursor.getDouble(mCursor.getColumnIndex("MTD_CUSTO")));
        }
        mCursor.close();
        close();

        return mtd_custo;
    }

}
