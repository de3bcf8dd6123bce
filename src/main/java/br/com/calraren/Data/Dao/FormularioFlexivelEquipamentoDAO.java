/*
 * Stores and reads a per-equipment flexible form kept in four SQLite tables. The form row lives in
 * EQUIPAMENTO_FF, its guias in EQUIPAMENTO_GUIA_FF, their secoes in EQUIPAMENTO_SECAO_FF and their
 * campos in EQUIPAMENTO_CAMPO_FF, linked by CodigoFormulario, CodigoGuia and CodigoSecao.
 * insertFormularioFlexivel writes a whole tree in one transaction, and deleteFormularioFlexivel
 * walks the same links to remove one equipment's trees. The Get methods read one level at a time,
 * so a caller loads the form, then its guias by the form's Codigo, then each guia's secoes and
 * each secao's campos. Every data method calls open() itself and close() before returning
 * normally.
 */
package br.com.calraren.Data.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.calraren.Data.DBHelper;
import br.com.calraren.Model.FormularioFlexivel.Campo;
import br.com.calraren.Model.FormularioFlexivel.FormularioFlexivel;
import br.com.calraren.Model.FormularioFlexivel.Guia;
import br.com.calraren.Model.FormularioFlexivel.Secao;

import java.util.ArrayList;

public class FormularioFlexivelEquipamentoDAO {

    /**
     * Set by open() and used by every query; a method must call open() before touching it, because
     * it holds whatever handle the helper last returned.
     */
    private SQLiteDatabase database;
    private DBHelper dbHelper;

    public FormularioFlexivelEquipamentoDAO(Context context) {
        dbHelper = DBHelper.getInstance(context);
    }

    public void open() throws SQLException {
        database = dbHelper.getAppWritableDatabase();
    }

    public void close() {
        // Closing goes through dbHelper, not through the database field, which still refers to the
        // last handle afterwards.
        dbHelper.close();
    }

    /**
     * Sets only Nome and Codigo on the returned form; its guias have to be read separately with
     * GetGuias, passing the returned Codigo.
     */
    public FormularioFlexivel GetFormularioFlexivel(Integer CodigoEquipamento){
        open();

        String sql = "SELECT * FROM EQUIPAMENTO_FF WHERE CodigoEquipamento = " + CodigoEquipamento;
        Cursor c = database.rawQuery(sql, null);
        FormularioFlexivel formularioFlexivel = new FormularioFlexivel();
        try {
            // The result of moveToNext is not checked. With no matching row the cursor stays
            // before the first row and the column reads below throw, though the finally block
            // still closes the cursor. With several matching rows only the first is used.
            c.moveToNext();

            formularioFlexivel.Nome = c.getString(c.getColumnIndexOrThrow("Nome"));
            formularioFlexivel.Codigo= c.getInt(c.getColumnIndexOrThrow("Codigo"));
        } finally {
            c.close();
        }

        close();

        return formularioFlexivel;
    }

    public ArrayList<Guia> GetGuias(Integer idformulario){
        ArrayList<Guia> guias = new ArrayList<Guia>();
        open();

        // ORDER BY Ordem returns guias in their stored order; rows with Ordem 3, 1, 2 come back as
        // 1, 2, 3. With no matching row the loop never runs and an empty list is returned.
        String sql = "SELECT * FROM EQUIPAMENTO_GUIA_FF WHERE CodigoFormulario = " + idformulario + " ORDER BY Ordem";
        Cursor c = database.rawQuery(sql, null);

        while (c.moveToNext()) {
            Guia guia = new Guia();
            guia.Codigo = c.getInt(c.getColumnIndexOrThrow("Codigo"));
            guia.Descricao = c.getString(c.getColumnIndexOrThrow("Descricao"));
            guia.CodigoFormulario = c.getInt(c.getColumnIndexOrThrow("CodigoFormulario"));
            guia.Ordem = c.getInt(c.getColumnIndexOrThrow("Ordem"));

            guias.add(guia);
        }
        c.close();

        close();

        return guias;
    }

    public ArrayList<Secao> GetSecoes(Integer codigoGuia){
        ArrayList<Secao> secoes = new ArrayList<Secao>();
        open();

        // Same pattern as GetGuias, one level down: secoes of one guia sorted by Ordem, or an
        // empty list.
        String sql = "SELECT * FROM EQUIPAMENTO_SECAO_FF WHERE CodigoGuia = " + codigoGuia + " ORDER BY Ordem";
        Cursor c = database.rawQuery(sql, null);

        while (c.moveToNext()) {
            Secao secao = new Secao();
            secao.Codigo = c.getInt(c.getColumnIndexOrThrow("Codigo"));
            secao.Descricao = c.getString(c.getColumnIndexOrThrow("Descricao"));
            secao.CodigoGuia = c.getInt(c.getColumnIndexOrThrow("CodigoGuia"));
            secao.Ordem = c.getInt(c.getColumnIndexOrThrow("Ordem"));

            secoes.add(secao);
        }
        c.close();

        close();

        return secoes;
    }

    public ArrayList<Campo> GetCampos(Integer codigoSecao){
        ArrayList<Campo> campos = new ArrayList<Campo>();
        open();

        // Reads Codigo, Nome, Valor and Ordem; CodigoSecao is the filter but is not copied onto
        // the returned objects.
        String sql = "SELECT * FROM EQUIPAMENTO_CAMPO_FF WHERE CodigoSecao = " + codigoSecao + " ORDER BY Ordem";
        Cursor c = database.rawQuery(sql, null);

        while (c.moveToNext()) {
            Campo guia = new Campo();
            guia.Codigo = c.getInt(c.getColumnIndexOrThrow("Codigo"));
            guia.Nome = c.getString(c.getColumnIndexOrThrow("Nome"));
            guia.Valor = c.getString(c.getColumnIndexOrThrow("Valor"));
            guia.Ordem = c.getInt(c.getColumnIndexOrThrow("Ordem"));

            campos.add(guia);
        }
        c.close();

        close();

        return campos;
    }

    /**
     * Replaces stored form data rather than merging it. The delete calls pass no where clause, so
     * all four tables are emptied first, whatever equipamentoId is, and only this one tree remains
     * afterwards.
     */
    public void insertFormularioFlexivel(FormularioFlexivel formularioFlexivel, Integer equipamentoId){
        open();
        database.beginTransaction();

        database.delete("EQUIPAMENTO_FF",null,null);
        database.delete("EQUIPAMENTO_GUIA_FF",null,null);
        database.delete("EQUIPAMENTO_SECAO_FF",null,null);
        database.delete("EQUIPAMENTO_CAMPO_FF",null,null);

        ContentValues initialValuesFormulario = new ContentValues();
        initialValuesFormulario.put("Codigo", formularioFlexivel.Codigo);
        // CodigoEquipamento comes from the parameter, not from the form object, and it is the
        // column GetFormularioFlexivel and existeDadosDeFormularioParaOEquipamento search on.
        initialValuesFormulario.put("CodigoEquipamento", equipamentoId);
        initialValuesFormulario.put("Nome", formularioFlexivel.Nome);

        // insertOrThrow raises on failure for the form row. The insert calls for guias, secoes and
        // campos return -1 instead, and the loops carry on.
        database.insertOrThrow("EQUIPAMENTO_FF", null, initialValuesFormulario);

        for (int i = 0; i < formularioFlexivel.Guias.size(); i++) {
            Guia guia = formularioFlexivel.Guias.get(i);

            ContentValues initialValuesGuia = new ContentValues();
            initialValuesGuia.put("Codigo", guia.Codigo);
            initialValuesGuia.put("Descricao", guia.Descricao);
            initialValuesGuia.put("Ordem", guia.Ordem);
            // Link columns come from each child's own CodigoFormulario, CodigoGuia and
            // CodigoSecao, not from the parent's Codigo. The caller must fill them to match the
            // parents, or GetGuias, GetSecoes and GetCampos will not find the children.
            initialValuesGuia.put("CodigoFormulario", guia.CodigoFormulario);

            database.insert("EQUIPAMENTO_GUIA_FF", null, initialValuesGuia);

            for (int j = 0; j < guia.Secoes.size(); j++) {

                Secao secao = guia.Secoes.get(j);

                ContentValues initialValuesSecao = new ContentValues();
                initialValuesSecao.put("Codigo", secao.Codigo);
                initialValuesSecao.put("Descricao", secao.Descricao);
                initialValuesSecao.put("Ordem", secao.Ordem);
                initialValuesSecao.put("CodigoGuia", secao.CodigoGuia);

                database.insert("EQUIPAMENTO_SECAO_FF", null, initialValuesSecao);

                for (int k = 0; k < secao.Campos.size(); k++){
                    Campo campo = secao.Campos.get(k);

                    ContentValues initialValuesCampo = new ContentValues();
                    initialValuesCampo.put("Codigo", campo.Codigo);
                    initialValuesCampo.put("Nome", campo.Nome);
                    initialValuesCampo.put("Valor", campo.Valor);
                    initialValuesCampo.put("Ordem", campo.Ordem);
                    initialValuesCampo.put("CodigoSecao", campo.CodigoSecao);

                    database.insert("EQUIPAMENTO_CAMPO_FF", null, initialValuesCampo);
                }

            }

        }

        // Marking success before endTransaction makes the deletes and all the inserts commit
        // together.
        database.setTransactionSuccessful();
        database.endTransaction();

        close();
    }

    /**
     * Removes only trees whose form row has CodigoEquipamento equal to equipamentoId, working
     * leaf-first. For each form, guia and secao it deletes the secao's campos, then the secao,
     * then the guia, then the form. With no matching form nothing is deleted and the empty
     * transaction still commits.
     */
    public void deleteFormularioFlexivel(Integer equipamentoId){
        open();
        database.beginTransaction();

        String sqlFormulario = "SELECT * FROM EQUIPAMENTO_FF where CodigoEquipamento = " + equipamentoId;
        Cursor cursorFormulario = database.rawQuery(sqlFormulario, null);

        while (cursorFormulario.moveToNext()) {
            Integer codigoFormulario = cursorFormulario.getInt(cursorFormulario.getColumnIndexOrThrow("Codigo"));

            String sqlGudia = "SELECT * FROM EQUIPAMENTO_GUIA_FF WHERE CodigoFormulario = " + codigoFormulario;
            Cursor cursorGuia = database.rawQuery(sqlGudia, null);

            while (cursorGuia.moveToNext()) {
                Integer codigoGuia = cursorGuia.getInt(cursorGuia.getColumnIndexOrThrow("Codigo"));

                String sqlSecao = "SELECT * FROM EQUIPAMENTO_SECAO_FF WHERE CodigoGuia = " + codigoGuia;
                Cursor cursorSecao = database.rawQuery(sqlSecao, null);

                while (cursorSecao.moveToNext()) {
                    Integer codigoSecao = cursorSecao.getInt(cursorSecao.getColumnIndexOrThrow("Codigo"));

                    // Deleting campos before their secao, and each level before its parent, means
                    // no step leaves rows that point at an already removed parent.
                    database.delete("EQUIPAMENTO_CAMPO_FF","CodigoSecao = " + codigoSecao, null);
                    database.delete("EQUIPAMENTO_SECAO_FF","Codigo = " + codigoSecao, null);

                }
                cursorSecao.close();
                database.delete("EQUIPAMENTO_GUIA_FF","Codigo = " + codigoGuia, null);

            }
            cursorGuia.close();
            database.delete("EQUIPAMENTO_FF","Codigo =" + codigoFormulario, null);

        }
        cursorFormulario.close();

        database.setTransactionSuccessful();
        database.endTransaction();

        close();
    }

    /**
     * Returns true when at least one EQUIPAMENTO_FF row has this CodigoEquipamento. SELECT 1 is
     * enough because only whether a row exists matters, and the transaction wraps this single
     * read.
     */
    public boolean existeDadosDeFormularioParaOEquipamento(Integer equipamentoId) {
        open();
        database.beginTransaction();

        String sqlEquipamento = "SELECT 1 FROM EQUIPAMENTO_FF WHERE CodigoEquipamento = " + equipamentoId;
        Cursor cursorEquipamento = database.rawQuery(sqlEquipamento, null);
        boolean result = cursorEquipamento.moveToNext();
        cursorEquipamento.close();

        database.setTransactionSuccessful();
        database.endTransaction();

        close();

        return result;
    }
}
