package br.com.calraren.Data.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.calraren.Data.DBHelper;
import br.com.calraren.Data.Model.JsonGetMatedepo;

/**
 * Esta classe manipula as consultas SQL à tabela MATEDEPO.
 */

public class MatedepoDAO {
	// Database fields
	private SQLiteDatabase database;
	private DBHelper dbHelper;

	public MatedepoDAO(Context context) {
		this.dbHelper = DBHelper.getInstance(context);
	}

	public void open() throws SQLException {
		database = dbHelper.getAppWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * Insere na tabela MATEDEPO os pares material/depósito ainda não existentes.
	 *
	 * @param mate
	 *            Elementos que serão utilizados para atualizar as informações
	 *            no BD.
	 */
	public void updateBD(JsonGetMatedepo[] mate) {
		Cursor cursor = null;
		// Shares the interned "dblock" lock with the bulk updates of the other DAOs.
		synchronized ("dblock") {
			this.open();
			database.beginTransaction();
			try {
			for (JsonGetMatedepo m : mate) {
				ContentValues values = new ContentValues();
				values.put("MAT_CODIGO", m.getMAT_CODIGO());
				values.put("DEP_CODIGO", m.getDEP_CODIGO());

				try {
					// Insert-only: a pair already stored is left as is. The check runs inside the
					// same transaction, so a pair repeated in the array is inserted once.
					cursor = database.rawQuery("Select * from MATEDEPO where MAT_CODIGO = " + m.getMAT_CODIGO() + " and DEP_CODIGO = "+ m.getDEP_CODIGO(), null);

					if (!cursor.moveToNext()) {
						database.insert("MATEDEPO", null, values);
					}
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}

			}
			database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
				this.close();
			}
		}

	}
}
