package br.com.calraren.Services;

import android.app.IntentService;
import android.content.Intent;

import br.com.calraren.Data.Dao.SincronizacaoDAO;

/**
 * Sync service started by Sincronizacao with the extra "DtUltimoSincronismo": runs the GetTipoSolicitacao step
 * of the manual sync (AssyncTaskSincronizacaoManual.GetTipoSolicitacao) for the changes since that date.
 */
public class GetTipoSolicitacao extends IntentService {

    public GetTipoSolicitacao() {
        super("GetTipoSolicitacao");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        AssyncTaskSincronizacaoManual sincronizacao = new AssyncTaskSincronizacaoManual(this, null);
        sincronizacao.DtUltimoSincronismo = intent.getStringExtra("DtUltimoSincronismo");
        sincronizacao.tblSync = new SincronizacaoDAO(this);
        sincronizacao.GetTipoSolicitacao();
    }
}
