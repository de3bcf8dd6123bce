/*
 * Reads and writes the SQLite LOCAL table's companion LOCTISEQ, using the same open/close pattern
 * on a shared DBHelper. updateDB upserts a batch inside one transaction, using LTE_CODIGO only to
 * choose the row to update. fetchAll returns every row with all four columns.
 */
package br.com.calraren.Data.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.calraren.Data.DBHelper;
import br.com.calraren.Data.Model.Loctiseq;

import java.util.ArrayList;

/**
 * Esta classe manipula as consultas SQL à tabela LOCTISEQ.
 */

public class LoctiseqDAO {
	// Database fields
	private SQLiteDatabase database;
	private DBHelper dbHelper;

	public LoctiseqDAO(Context context) {
		this.dbHelper = DBHelper.getInstance(context);
	}

	public void open() throws SQLException {
		database = dbHelper.getAppWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}
	
	/**
	 * Exclui todos os registros da tabela LOCTISEQ.
	 */
	public void clearTable() {
		this.open();
		// Deletes only rows whose LTE_CODIGO is above zero.
		database.delete("LOCTISEQ", "LTE_CODIGO > 0", null);
		this.close();
	}

	/**
	 * Atualiza a tabela LOCTISEQ do banco com os elementos recebidos.
	 *  
	 * @param locTiSeqs
	 *            Elementos que serão utilizados para atualizar as informações
	 *            no BD.
	 * @return
	 *            true ao concluir a atualização.
	 */
	public boolean updateDB(Loctiseq[] locTiSeqs) {
		Cursor cursor = null;
		// Shares the "dblock" monitor with the other bulk updates.
		synchronized ("dblock") {
			this.open();
			database.beginTransaction();
			for (Loctiseq locTiSeq : locTiSeqs) {
				ContentValues values = new ContentValues();
				values.put("LOC_CODIGO", locTiSeq.getLOC_CODIGO());
				values.put("TSO_CODIGO", locTiSeq.getTSO_CODIGO());
				// LTE_CODIGO is not among the values, so it only selects which row to update and
				// is never written.
				values.put("EQP_CODIGO", locTiSeq.getEQP_CODIGO());

				try {
					// Selecting the constant 1 is enough, since only the presence of a row
					// matters.
					cursor = database.rawQuery("Select 1 from LOCTISEQ where LTE_CODIGO = " + locTiSeq.getLTE_CODIGO(), null);

					if (cursor.moveToNext()) {
						database.update("LOCTISEQ", values, "LTE_CODIGO = " + locTiSeq.getLTE_CODIGO(), null);
					} else {
						database.insert("LOCTISEQ", null, values);
					}
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
			// Everything written in the loop is committed together here.
			database.setTransactionSuccessful();
			database.endTransaction();
			this.close();
		}

		return true;
	}

	public ArrayList<Loctiseq> fetchAll() {
		ArrayList<Loctiseq> receitas = new ArrayList<Loctiseq>();

		this.open();

		String sql = "Select * from LOCTISEQ";

		Cursor cursor = database.rawQuery(sql, null);

		while (cursor.moveToNext()) {
			Loctiseq receita = new Loctiseq();
			// All four columns are copied into each Loctiseq.
			receita.setLTE_CODIGO(cursor.getInt(cursor.getColumnIndex("LTE_CODIGO")));
			receita.setLOC_CODIGO(cursor.getInt(cursor.getColumnIndex("LOC_CODIGO")));
			receita.setTSO_CODIGO(cursor.getInt(cursor.getColumnIndex("TSO_CODIGO")));
			receita.setEQP_CODIGO(cursor.getInt(cursor.getColumnIndex("EQP_CODIGO")));
			receitas.add(receita);
		}

		this.close();

		return receitas;
	}
}
