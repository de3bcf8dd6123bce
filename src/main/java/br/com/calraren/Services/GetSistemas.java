package br.com.calraren.Services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import br.com.calraren.Data.Dao.SincronizacaoDAO;

/**
 * Sync service started by Sincronizacao with the extras "codigoDivisao" and "DtUltimoSincronismo":
 * runs the GetSistemas step of the division sync (AssyncTaskBuscaSincronismoEspecifico.GetSistemas). A failure
 * leaves the step unrecorded, so the next run tries again.
 */
public class GetSistemas extends IntentService {

    public GetSistemas() {
        super("GetSistemas");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            AssyncTaskBuscaSincronismoEspecifico.GetSistemas(this, new WebServices(), new SincronizacaoDAO(this),
                    intent.getStringExtra("DtUltimoSincronismo"), Integer.parseInt(intent.getStringExtra("codigoDivisao")));
        } catch (Exception e) {
            Log.e("GetSistemas", "Sync of systems failed", e);
        }
    }
}
