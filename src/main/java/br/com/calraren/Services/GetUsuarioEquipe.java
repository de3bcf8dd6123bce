package br.com.calraren.Services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import br.com.calraren.Data.Dao.SincronizacaoDAO;

/**
 * Sync service started by Sincronizacao with the extras "codigoDivisao" and "DtUltimoSincronismo":
 * runs the GetUsuarioEquipe step of the division sync (AssyncTaskBuscaSincronismoEspecifico.GetUsuarioEquipe). A failure
 * leaves the step unrecorded, so the next run tries again.
 */
public class GetUsuarioEquipe extends IntentService {

    public GetUsuarioEquipe() {
        super("GetUsuarioEquipe");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            AssyncTaskBuscaSincronismoEspecifico.GetUsuarioEquipe(this, new WebServices(), new SincronizacaoDAO(this),
                    intent.getStringExtra("DtUltimoSincronismo"), Integer.parseInt(intent.getStringExtra("codigoDivisao")));
        } catch (Exception e) {
            Log.e("GetUsuarioEquipe", "Sync of team users failed", e);
        }
    }
}
