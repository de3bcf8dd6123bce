package br.com.calraren.Services;

import android.app.IntentService;
import android.content.Intent;

import br.com.calraren.Data.Dao.SincronizacaoDAO;

/**
 * Sync service started by Sincronizacao with the extra "DtUltimoSincronismo": runs the GetTipoServico step
 * of the manual sync (AssyncTaskSincronizacaoManual.GetTipoServico) for the changes since that date.
 */
public class GetTipoServico extends IntentService {

    public GetTipoServico() {
        super("GetTipoServico");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        AssyncTaskSincronizacaoManual sincronizacao = new AssyncTaskSincronizacaoManual(this, null);
        sincronizacao.DtUltimoSincronismo = intent.getStringExtra("DtUltimoSincronismo");
        sincronizacao.tblSync = new SincronizacaoDAO(this);
        sincronizacao.GetTipoServico();
    }
}
