/*
 * Blocks the background thread until Firebase Messaging hands over the current push token, then
 * sends it to DeletaToken at the PREFS_URL preference plus a trailing slash, through the Retrofit
 * service TaskAtualizarToken builds.
 */
package br.com.calraren.Services;

import android.content.Context;
import android.os.AsyncTask;

import br.com.calraren.Constants.Const;
import br.com.calraren.util.Utility;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;

import retrofit2.Response;

/**
 * On logout: asks the server to forget this device's push token, the counterpart of
 * TaskAtualizarToken. The outcome is only kept in bResultado and sMensagemErro.
 */
public class TaskDeletaTokenFirebase extends AsyncTask<Void, Boolean, Boolean> {

    private Context context;

    private String sMensagemErro = "";
    private boolean bResultado = false;

    public TaskDeletaTokenFirebase(Context context) {
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            String token = Tasks.await(FirebaseMessaging.getInstance().getToken());
            Response<Object> response = TaskAtualizarToken.pegarInstanciaServico(null,
                    Utility.retornaPrefsValorString(context, Const.PREFS_URL, "") + "/").DeletaToken(token).execute();
            // A 401 reply fails even when it has a body, and any reply whose body is null also
            // fails.
            bResultado = response.code() != 401 && response.body() != null;
            if (!bResultado && response.errorBody() != null) {
                sMensagemErro = response.errorBody().string();
            }
        } catch (Exception e) {
            // Token, network and conversion errors all end here with bResultado still false.
            sMensagemErro = e.getMessage();
        }
        return bResultado;
    }
}
