package br.com.calraren.Services;

import android.app.IntentService;
import android.content.Intent;

import br.com.calraren.Data.Dao.SincronizacaoDAO;

/**
 * Sync service started by Sincronizacao with the extra "DtUltimoSincronismo": runs the GetVariaveis step
 * of the manual sync (AssyncTaskSincronizacaoManual.GetVariaveis) for the changes since that date.
 */
public class GetVariaveis extends IntentService {

    public GetVariaveis() {
        super("GetVariaveis");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        AssyncTaskSincronizacaoManual sincronizacao = new AssyncTaskSincronizacaoManual(this, null);
        sincronizacao.DtUltimoSincronismo = intent.getStringExtra("DtUltimoSincronismo");
        sincronizacao.tblSync = new SincronizacaoDAO(this);
        sincronizacao.GetVariaveis();
    }
}
