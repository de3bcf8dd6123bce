/*
 * Reads and writes the SQLite LOCAL table: a bulk upsert from JsonLocal records, single-row insert
 * and update, and lookups by LOC_CODIGO, LOC_CODUSU, LOC_DESCRI or DIV_CODIGO. Each method calls
 * open() to load the writable database from the shared DBHelper into the database field and calls
 * close() before returning. The field is therefore only meant to be used between those two calls.
 * Single-row lookups loop over the cursor and keep the last matching row. When nothing matches
 * they return a default: an empty string, 0, false or a blank Local.
 */
package br.com.calraren.Data.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.calraren.Data.DBHelper;
import br.com.calraren.Data.Model.JsonLocal;
import br.com.calraren.Data.Model.Local;

import java.util.ArrayList;

/**
 * Esta classe manipula as consultas SQL à tabela LOCAL.
 */

public class LocalDAO {
	// Database fields
	private SQLiteDatabase database;
	/**
	 * Obtained from DBHelper.getInstance, so every DAO built with a context shares the helper that
	 * this field refers to.
	 */
	private DBHelper dbHelper;

	public LocalDAO(Context context) {
		this.dbHelper = DBHelper.getInstance(context);
	}

	public void open() throws SQLException {
		// Must run before any use of the database field, which stays null until the first open()
		// on this instance.
		database = dbHelper.getAppWritableDatabase();
	}

	public void close() {
		// Delegates to the shared helper rather than to the database field; the methods here call
		// open() again before their next query.
		dbHelper.close();
	}
	
	/**
	 * Limpa a tabela LOCAL no banco.
	 */
	public void clearTable() {
		this.open();
		// Only rows with LOC_CODIGO greater than zero are deleted; rows with a zero, negative or
		// NULL code remain.
		database.delete("LOCAL", "LOC_CODIGO > 0", null);
		this.close();
	}

	/**
	 * Atualiza a tabela LOCAL do banco com os elementos recebidos.
	 *  
	 * @param locais
	 *            Elementos que serão utilizados para atualizar as informações
	 *            no BD.
	 */
	public boolean updateBD(JsonLocal[] locais, int DIVCODIGO) {
		// Locks on the interned string literal "dblock", so this block excludes the other blocks
		// that synchronize on the same literal, such as the bulk updates in LoctiseqDAO and
		// MatedepoDAO.
		synchronized ("dblock") {
			this.open();
			// All upserts share one transaction, so a failure on any record rolls back the whole
			// batch.
			database.beginTransaction();
			try {
			for (JsonLocal local : locais) {
				ContentValues values = new ContentValues();
				values.put("LOC_CODIGO", local.getLOC_CODIGO());
				values.put("LOC_CODUSU", local.getLOC_CODUSU());
				values.put("LOC_DESCRI", local.getLOC_DESCRI());
				values.put("RGI_CODIGO", local.getRGI_CODIGO());
				values.put("LOC_CODASC", local.getLOC_CODASC());
				values.put("LOC_ENDERE", local.getLOC_ENDERE());
				values.put("LOC_COMPLE", local.getLOC_COMPLE());
				values.put("LOC_CIDADE", local.getLOC_CIDADE());
				values.put("LOC_ESTADO", local.getLOC_ESTADO());
				values.put("AGR_CODIGO", local.getAGR_CODIGO());
				values.put("LOC_CEP", local.getLOC_CEP());
				// The division comes from the parameter and overwrites whatever division the
				// incoming records carry; every row written in this call gets the same DIV_CODIGO.
				values.put("DIV_CODIGO", DIVCODIGO);

				Cursor cursor = null;

                try {
                    // Checks for an existing row with the same LOC_CODIGO to decide between update
                    // and insert. For example, code 15 already stored leads to an update of that
                    // row, while an unknown code leads to an insert.
                    String sql = "Select * from LOCAL where LOC_CODIGO = " + local.getLOC_CODIGO();
                    cursor = database.rawQuery(sql, null);

                    // The rows are upserted in array order; if the array repeats a LOC_CODIGO, the
                    // later entry's values replace the earlier one's.
                    if (cursor.moveToNext()) {
                        database.update("LOCAL", values, "LOC_CODIGO = " + local.getLOC_CODIGO(), null);
                    } else {
                        database.insert("LOCAL", null, values);
                    }

                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
			}
			// Reached only if every record was written without an exception; otherwise
			// endTransaction discards the changes.
			database.setTransactionSuccessful();
			} finally {
				// Runs on both success and exception, so the transaction is always ended and the
				// helper closed before any exception propagates.
				database.endTransaction();
				this.close();
			}
		}

		// Returns true whenever no exception escapes, including for an empty array, which commits
		// nothing.
		return true;
	}
	
	/**
	 * Função para pegar todos os locais
	 * 
	 * @return lista retorna locais
	 */
	public ArrayList<Local> fetchAll() {
		ArrayList<Local> locais = new ArrayList<Local>();

		this.open();

		String sql = "Select * from LOCAL";

		Cursor cursor = database.rawQuery(sql, null);
		
		while (cursor.moveToNext()) {
			Local local = new Local();
			// Only LOC_CODIGO, LOC_CODUSU and LOC_DESCRI are copied; the other Local fields keep
			// their defaults.
			local.setLOC_CODIGO(cursor.getInt(cursor.getColumnIndex("LOC_CODIGO")));
			local.setLOC_CODUSU(cursor.getString(cursor.getColumnIndex("LOC_CODUSU")));
			local.setLOC_DESCRI(cursor.getString(cursor.getColumnIndex("LOC_DESCRI")));
			locais.add(local);
		}
		cursor.close();
		this.close();
		return locais;
	}
	
	//Insert row.
	public boolean insertRow(Local local) {
		boolean flag = true;

		// Unlike updateBD, this writes no LOC_CODASC or AGR_CODIGO, and takes DIV_CODIGO from the
		// Local itself.
		ContentValues values = new ContentValues();
		values.put("LOC_CODIGO", local.getLOC_CODIGO());
		values.put("LOC_CODUSU", local.getLOC_CODUSU());
		values.put("LOC_DESCRI", local.getLOC_DESCRI());
		values.put("RGI_CODIGO", local.getRGI_CODIGO());
		values.put("LOC_ENDERE", local.getLOC_ENDERE());
		values.put("LOC_COMPLE", local.getLOC_COMPLE());
		values.put("LOC_CIDADE", local.getLOC_CIDADE());
		values.put("LOC_ESTADO", local.getLOC_ESTADO());
		values.put("LOC_CEP", local.getLOC_CEP());
		values.put("DIV_CODIGO", local.getDIV_CODIGO());
		
		this.open();
		long retorno = database.insert("LOCAL", null, values);
		this.close();
		
		// The insert reports failure with -1, which becomes a false result.
		if (retorno == -1) {
			flag = false;
		}
		
		return flag;
	}
	
	//Update row.
	public boolean updateRow(Local local) {
		boolean flag = true;

		ContentValues values = new ContentValues();
		values.put("LOC_CODIGO", local.getLOC_CODIGO());
		values.put("LOC_CODUSU", local.getLOC_CODUSU());
		values.put("LOC_DESCRI", local.getLOC_DESCRI());
		values.put("RGI_CODIGO", local.getRGI_CODIGO());
		values.put("LOC_ENDERE", local.getLOC_ENDERE());
		values.put("LOC_COMPLE", local.getLOC_COMPLE());
		values.put("LOC_CIDADE", local.getLOC_CIDADE());
		values.put("LOC_ESTADO", local.getLOC_ESTADO());
		values.put("LOC_CEP", local.getLOC_CEP());
		values.put("DIV_CODIGO", local.getDIV_CODIGO());
		
		this.open();
		// The row to change is chosen by the Local's own LOC_CODIGO, and that same value is
		// written back.
		long retorno = database.update("LOCAL", values, "LOC_CODIGO = " + local.getLOC_CODIGO(), null);
		this.close();
		
		if (retorno == -1) {
			flag = false;
		}
		
		return flag;
	}
	
	//Existe Row?
	public Boolean existeRow(String LOC_CODIGO) {
		boolean flag = false;
		
		this.open();
		
		// The code is inserted into the SQL as text, so the caller must pass a numeric string.
		String sql = "Select * from LOCAL where LOC_CODIGO = " + LOC_CODIGO;
		
		Cursor c = database.rawQuery(sql, null);

		if (c.moveToNext()) {
			flag = true;
		}
		
		c.close();
		this.close();
		
		return flag;
	}
	
	//Nome do local a partir do ID; vazio se o local não existir.
	public String Name(int LOC_CODIGO) {
		// Stays empty when no row has this code.
		String nome = "";
		
		this.open();
		
		String sql = "Select LOC_DESCRI, LOC_CODUSU from LOCAL where LOC_CODIGO = " + LOC_CODIGO;
		
		Cursor cursor = database.rawQuery(sql, null);
		
		while (cursor.moveToNext()) {
			String Localdescri = cursor.getString(cursor.getColumnIndex("LOC_DESCRI"));
			// Builds "CODUSU - DESCRI"; for example LOC_CODUSU "A1" and LOC_DESCRI "Depot" give
			// "A1 - Depot".
			nome = cursor.getString(cursor.getColumnIndex("LOC_CODUSU")) + " - " + Localdescri;
		}
		cursor.close();
		this.close();
		
		return nome;
	}


	public ArrayList<Local> fetchAllByDIV_CODIGO(int DIV_CODIGO) {
		ArrayList<Local> locais = new ArrayList<Local>();

		this.open();

		// Only these rows fill every address field and DIV_CODIGO; LOC_CODASC and AGR_CODIGO are
		// not read.
		String sql = "Select * from LOCAL where DIV_CODIGO = " + DIV_CODIGO;

		Cursor cursor = database.rawQuery(sql, null);

		while (cursor.moveToNext()) {
			Local local = new Local();
			local.setLOC_CODIGO(cursor.getInt(cursor.getColumnIndex("LOC_CODIGO")));
			local.setLOC_CODUSU(cursor.getString(cursor.getColumnIndex("LOC_CODUSU")));
			local.setLOC_DESCRI(cursor.getString(cursor.getColumnIndex("LOC_DESCRI")));
			local.setRGI_CODIGO(cursor.getInt(cursor.getColumnIndex("RGI_CODIGO")));
			local.setLOC_ENDERE(cursor.getString(cursor.getColumnIndex("LOC_ENDERE")));
			local.setLOC_COMPLE(cursor.getString(cursor.getColumnIndex("LOC_COMPLE")));
			local.setLOC_CIDADE(cursor.getString(cursor.getColumnIndex("LOC_CIDADE")));
			local.setLOC_ESTADO(cursor.getString(cursor.getColumnIndex("LOC_ESTADO")));
			local.setLOC_CEP(cursor.getString(cursor.getColumnIndex("LOC_CEP")));
			local.setDIV_CODIGO(cursor.getInt(cursor.getColumnIndex("DIV_CODIGO")));
			locais.add(local);
		}
		cursor.close();
		this.close();
		return locais;
	}

	public String getLOC_CODUSUbyNome(String name) {
		String LOC_CODUSU="";

		this.open();

		String sql = "Select * from LOCAL where LOC_DESCRI = ?";

		// The description is passed as a bound argument and must match exactly. If several locals
		// share it, the last row's LOC_CODUSU is returned.
		Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(name)});

		while (cursor.moveToNext()) {
			LOC_CODUSU = cursor.getString(cursor.getColumnIndex("LOC_CODUSU"));
		}
		cursor.close();
		this.close();

		return LOC_CODUSU;
	}

	public int getLOC_CODIGO(String nome) {
		// Returned unchanged as 0 when no local has the given description.
		int LOC_CODIGO = 0;

		this.open();

		String sql = "Select LOC_CODIGO from LOCAL where LOC_DESCRI = ?";
		Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(nome)});

		while (cursor.moveToNext()) {
			LOC_CODIGO = cursor.getInt(cursor.getColumnIndex("LOC_CODIGO"));
		}
		cursor.close();
		this.close();

		return LOC_CODIGO;
	}

	public int BuscaCentroDeCustoLocal(int LocalSelect) {
		int AGR_CODIGO = 0;
		this.open();
		Cursor cursor;

		// Returns 0 when no row matches.
		String sqlBuscaCentroCusto = "Select AGR_CODIGO from LOCAL where LOC_CODIGO = '" + LocalSelect + "'";
		cursor = database.rawQuery(sqlBuscaCentroCusto, null);

		while (cursor.moveToNext()) {
			AGR_CODIGO = cursor.getInt(cursor.getColumnIndex("AGR_CODIGO"));
		}

		cursor.close();

		this.close();

		return AGR_CODIGO;
	}

	public Local getParentLocal(String code) {
		// Returned with default fields if no row has this LOC_CODUSU; a match fills only
		// LOC_CODASC, LOC_CODUSU and LOC_DESCRI.
		Local local = new Local();
		this.open();

		String sql = "Select LOC_CODUSU, LOC_DESCRI, LOC_CODASC from LOCAL where LOC_CODUSU = ?";
		Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(code)});

		while (cursor.moveToNext()) {
			local.setLOC_CODASC(cursor.getInt(cursor.getColumnIndex("LOC_CODASC")));
			local.setLOC_CODUSU(cursor.getString(cursor.getColumnIndex("LOC_CODUSU")));
			local.setLOC_DESCRI(cursor.getString(cursor.getColumnIndex("LOC_DESCRI")));
		}
		cursor.close();
		this.close();

		return local;
	}

	public Local getLocalByParent(int code) {
		Local local = new Local();
		this.open();

		// Looks up by LOC_CODIGO, so passing another local's LOC_CODASC returns that parent's
		// LOC_CODUSU and its own LOC_CODASC.
		String sql = "Select LOC_CODUSU, LOC_CODASC from LOCAL where LOC_CODIGO = " + code;
		Cursor cursor = database.rawQuery(sql, null);

		while (cursor.moveToNext()) {
			local.setLOC_CODASC(cursor.getInt(cursor.getColumnIndex("LOC_CODASC")));
			local.setLOC_CODUSU(cursor.getString(cursor.getColumnIndex("LOC_CODUSU")));
		}
		cursor.close();
		this.close();

		return local;
	}

	public Local fetchLocDiv(String LOC_CODUSU, int DIV_CODIGO) {
		Local local = new Local();
		this.open();

		// Matches on both the user code, as a bound argument, and the division, so the same
		// LOC_CODUSU in another division is not returned.
		String sql = "Select * from LOCAL where LOC_CODUSU = ? and DIV_CODIGO = " + DIV_CODIGO + " ";

		Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(LOC_CODUSU)});

		while (cursor.moveToNext()) {
			local.setLOC_CODIGO(cursor.getInt(cursor.getColumnIndex("LOC_CODIGO")));
			local.setLOC_CODUSU(cursor.getString(cursor.getColumnIndex("LOC_CODUSU")));
			local.setLOC_DESCRI(cursor.getString(cursor.getColumnIndex("LOC_DESCRI")));
			local.setRGI_CODIGO(cursor.getInt(cursor.getColumnIndex("RGI_CODIGO")));
		}
		cursor.close();
		this.close();

		return local;
	}

	public Local fetchLocCodigoId(int LocId) {
		Local local = new Local();
		this.open();

		// LOC_CODIGO, RGI_CODIGO and the address fields are filled; DIV_CODIGO, LOC_CODASC and
		// AGR_CODIGO keep their defaults.
		String sql = "Select * from LOCAL where LOC_CODIGO = "+ LocId;

		Cursor cursor = database.rawQuery(sql, null);

		while (cursor.moveToNext()) {
			local.setLOC_CODIGO(cursor.getInt(cursor.getColumnIndex("LOC_CODIGO")));
			local.setRGI_CODIGO(cursor.getInt(cursor.getColumnIndex("RGI_CODIGO")));
			local.setLOC_CODUSU(cursor.getString(cursor.getColumnIndex("LOC_CODUSU")));
			local.setLOC_DESCRI(cursor.getString(cursor.getColumnIndex("LOC_DESCRI")));
			local.setLOC_ENDERE(cursor.getString(cursor.getColumnIndex("LOC_ENDERE")));
			local.setLOC_COMPLE(cursor.getString(cursor.getColumnIndex("LOC_COMPLE")));
			local.setLOC_CIDADE(cursor.getString(cursor.getColumnIndex("LOC_CIDADE")));
			local.setLOC_ESTADO(cursor.getString(cursor.getColumnIndex("LOC_ESTADO")));
			local.setLOC_CEP(cursor.getString(cursor.getColumnIndex("LOC_CEP")));
		}
		cursor.close();
		this.close();

		return local;
	}

	public boolean verificaExistenciaCompletaEnderecoLocal(int FUN_LOCATU) {
		this.open();

		String sql = "Select * from LOCAL where LOC_CODIGO = " + FUN_LOCATU;

		Cursor c = database.rawQuery(sql, null);
		// The && chain short-circuits, so the columns are only read after moveToNext has placed
		// the cursor on a row. The result is true only if address, city, state and CEP are all
		// non-null and non-empty; LOC_COMPLE is not checked.
		if (c.moveToNext() &&
				c.getString(c.getColumnIndex("LOC_ENDERE")) != null && !c.getString(c.getColumnIndex("LOC_ENDERE")).isEmpty() &&
				c.getString(c.getColumnIndex("LOC_CIDADE")) != null && !c.getString(c.getColumnIndex("LOC_CIDADE")).isEmpty() &&
				c.getString(c.getColumnIndex("LOC_ESTADO")) != null && !c.getString(c.getColumnIndex("LOC_ESTADO")).isEmpty() &&
				c.getString(c.getColumnIndex("LOC_CEP")) != null && !c.getString(c.getColumnIndex("LOC_CEP")).isEmpty()
				) {
			c.close();
			this.close();
			return true;
		}
		c.close();
		this.close();
		return false;
	}

}
