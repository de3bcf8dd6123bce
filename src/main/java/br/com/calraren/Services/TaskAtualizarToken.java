/*
 * Sends a user id and a token to the web service on a background thread and records whether the
 * server accepted them. doInBackground gets a Retrofit client from pegarInstanciaServico for the
 * base URL kept in preferences, runs AtualizaToken synchronously and turns the HTTP outcome into
 * bResultado and sMensagemErro. onPostExecute receives that result but only passes it to the
 * superclass.
 */
package br.com.calraren.Services;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import br.com.calraren.Constants.Const;
import br.com.calraren.util.Utility;

import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

public class TaskAtualizarToken extends AsyncTask<Void, Boolean, Boolean> {

    private Context context;

    /**
     * Holds a fixed text for a 401 or a null response, the server's error body, or the message of
     * a thrown exception.
     */
    private String sMensagemErro = "";
    /**
     * Starts false, so an exception thrown before any branch assigns it makes doInBackground
     * return false.
     */
    private boolean bResultado = false;
    private String sIdUsuario;
    private String sToken;

    public TaskAtualizarToken(Context context, String idUsuario ,String token )
    {
        this.context = context;
        this.sIdUsuario = idUsuario;
        this.sToken = token;
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {

        try{
            // The "/" is appended because Retrofit needs a base URL that ends in a slash. If the
            // preference is missing, the default "" becomes "/", which Retrofit rejects with an
            // exception that lands in the catch below. Passing null builds a new client on every
            // run.
            Call<Object> call = pegarInstanciaServico(null, Utility.retornaPrefsValorString(context, Const.PREFS_URL, "") +"/").AtualizaToken(sIdUsuario,sToken);
            Log.e("TOKEN SALVO: " , "token enviado" );
            // execute blocks until the server answers or a 45-second timeout expires, so it must
            // stay on the AsyncTask background thread.
            Response<Object> response = call.execute();
            if(response != null) {
                // 401 is tested before the body, so an unauthorized reply is always reported as an
                // expired token.
                if (response.code() == 401) {
                    bResultado = false;
                    sMensagemErro = "Token expirou.";
                }else if (response.body() != null) {
                    bResultado = true;
                } else {
                    if (response.errorBody() != null) {
                        sMensagemErro = response.errorBody().string();
                    }
                    bResultado = false;
                }
            }else{
                sMensagemErro = "Não foi possivel carregar a ocorrencias.";
                bResultado = false;
            }
        }catch (Exception e){
            sMensagemErro = e.getMessage();
        }

        return bResultado;
    }

    @Override
    protected void onPostExecute(Boolean bResultado) {

        super.onPostExecute(bResultado);

    }


    /**
     * Returns retrofitService unchanged when it is not null. Otherwise it builds an OkHttp client
     * with 45-second connect, write and read timeouts and a Retrofit service that decodes XML
     * replies with Simple XML in non-strict mode, which ignores elements that have no mapping
     * instead of failing.
     */
    public static IRestEndPoint pegarInstanciaServico(IRestEndPoint retrofitService, String sURLBase) {
        if (retrofitService == null) {
            final GsonBuilder builder = new GsonBuilder();
            builder.setLenient();
            builder.create();
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            OkHttpClient.Builder okHttpBuilder;
            okHttpBuilder = new OkHttpClient.Builder();
            okHttpBuilder.connectTimeout(45, TimeUnit.SECONDS);
            okHttpBuilder.writeTimeout(45, TimeUnit.SECONDS);
            okHttpBuilder.readTimeout(45, TimeUnit.SECONDS);
            OkHttpClient okHttpClient = okHttpBuilder.build();
            Retrofit.Builder retrofitBuilder;
            retrofitBuilder = new Retrofit.Builder();
            retrofitBuilder.addConverterFactory(SimpleXmlConverterFactory.createNonStrict(new Persister(new AnnotationStrategy())));
            retrofitBuilder.baseUrl(sURLBase);
            retrofitBuilder.client(okHttpClient);
            retrofitService = retrofitBuilder.build().create(IRestEndPoint.class);
        }

        return retrofitService;
    }

}
