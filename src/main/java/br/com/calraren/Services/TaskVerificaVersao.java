/*
 * Asks the web service for its version and saves the answer in preferences under
 * PREFS_VERSAO_WEBSERVICE. doInBackground calls getVersao at the configured base URL. When that
 * reply is an error that carries a body, it repeats the call under the SSAMRO.asmx path. A body
 * from either attempt is saved and sets bResultado to true.
 */
package br.com.calraren.Services;

import android.content.Context;
import android.os.AsyncTask;

import br.com.calraren.Constants.Const;
import br.com.calraren.util.Utility;

import com.google.gson.Gson;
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

public class TaskVerificaVersao extends AsyncTask<Void, Boolean, Boolean> {

    private Context context;

    private String sMensagemErro = "";
    private boolean bResultado = false;

    public TaskVerificaVersao(Context context)
    {
        this.context = context;
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {

        try{
            // Read once so both attempts use the same host: a stored value X gives the bases X/
            // and X/SSAMRO.asmx/.
            String URL_BASE = Utility.retornaPrefsValorString(context, Const.PREFS_URL, "");
            Call<String> call = pegarInstanciaServico(null, URL_BASE+"/").getVersao();
            Response<String> response = call.execute();
            if(response != null) {
                // A 401 returns false at once and never reaches the second attempt.
                if (response.code() == 401) {
                    bResultado = false;
                    sMensagemErro = "Token expirou.";
                }else if(response.body() != null){
                    new Gson();
                    // The body string is saved exactly as received under the fixed key.
                    Utility.gravaPrefsValorString(context, "PREFS_VERSAO_WEBSERVICE",response.body());

                    bResultado = true;
                }else{
                    if(response.errorBody() != null){
                        // The second attempt starts only when an error body exists. The first
                        // attempt's error text stays in sMensagemErro even if the retry succeeds.
                        sMensagemErro = response.errorBody().string();
                        //Tenta utilizar o SOAP de ser o novo servico nao responder
                        call = pegarInstanciaServico(null, URL_BASE+"/SSAMRO.asmx/").getVersao();
                        response = call.execute();
                        if(response != null) {
                            // If the retry returns no body, bResultado keeps its initial false.
                            if (response.body() != null) {
                                new Gson();
                                Utility.gravaPrefsValorString(context, "PREFS_VERSAO_WEBSERVICE",response.body());

                                bResultado = true;
                            }
                        }else{
                            if(response.errorBody() != null){
                                bResultado = false;
                            }
                        }
                    }

                }
            }else{
                sMensagemErro = "Não foi possivel carregar a ocorrencias.";
                bResultado = false;
            }
        }catch (Exception e){
            // An exception from either attempt ends here, and the result stays false unless a
            // version had already been saved.
            sMensagemErro = e.getMessage();
        }

        return bResultado;
    }

    @Override
    protected void onPostExecute(Boolean bResultado) {

        super.onPostExecute(bResultado);

    }


    /**
     * Like the helper in the other tasks, this builds a fresh XML-decoding Retrofit service with
     * 45-second timeouts whenever it receives null.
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
