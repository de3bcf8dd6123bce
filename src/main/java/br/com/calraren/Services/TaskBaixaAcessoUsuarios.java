/*
 * Downloads the list of user access records and saves it in the local database on a background
 * thread. doInBackground gets a Retrofit client from pegarInstanciaServico, calls
 * getAcessosUsuario synchronously, decodes the body as a JSON array of AcessoUsuario with Gson and
 * passes the list to UsuarioDAO.insertAcessoUsuario. The outcome ends up in bResultado and
 * sMensagemErro.
 */
package br.com.calraren.Services;

import android.content.Context;
import android.os.AsyncTask;

import br.com.calraren.Constants.Const;
import br.com.calraren.Data.Dao.UsuarioDAO;
import br.com.calraren.Model.AcessoUsuario;
import br.com.calraren.util.Utility;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

public class TaskBaixaAcessoUsuarios extends AsyncTask<Void, Boolean, Boolean> {

    private Context context;

    private String sMensagemErro = "";
    /**
     * Becomes true only after the insert returns, so any failure along the way leaves false as the
     * result.
     */
    private boolean bResultado = false;

    public TaskBaixaAcessoUsuarios(Context context)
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
            // The raw Call has no type parameter, so the body is later cast to String by hand. A
            // missing URL preference gives the base "/", which Retrofit rejects, and the exception
            // goes to the catch.
            Call call = pegarInstanciaServico(null, Utility.retornaPrefsValorString(context, Const.PREFS_URL, "")+"/").getAcessosUsuario();
            Response response = call.execute();
            if(response != null) {
                if (response.code() == 401) {
                    bResultado = false;
                    sMensagemErro = "Token expirou.";
                }else if(response.body() != null){
                    // O corpo da resposta é um JSON com a lista de acessos
                    String aux = (String) response.body();
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass keeps the full List<AcessoUsuario> type,
                    // which a plain class literal would lose through erasure. Malformed JSON makes
                    // Gson throw, and the catch handles it.
                    List<AcessoUsuario> lstAcessoUsuario = gson.fromJson(aux, new TypeToken<List<AcessoUsuario>>() {}.getType());
                    UsuarioDAO usuarioDAO = new UsuarioDAO(context);
                    // The insert runs only after the whole body has been parsed, so a parse
                    // failure leaves the stored accesses untouched.
                    usuarioDAO.insertAcessoUsuario(lstAcessoUsuario);
                    bResultado = true;
                }else{
                    if(response.errorBody() != null){
                        // string() reads the whole error body, so the server's own error text
                        // becomes the message.
                        sMensagemErro = response.errorBody().string();
                    }
                    bResultado = false;
                }
            }else{
                sMensagemErro = "Não foi possivel carregar a ocorrencias.";
                bResultado = false;
            }
        }catch (Exception e){
            // bResultado keeps its last value here, which is false unless the insert had already
            // finished.
            sMensagemErro = e.getMessage();
        }

        return bResultado;
    }

    @Override
    protected void onPostExecute(Boolean bResultado) {

        super.onPostExecute(bResultado);

    }


    /**
     * This is a separate copy of the same builder in each task class, so a change to timeouts or
     * converters has to be repeated in every copy. A non-null argument is returned as it is.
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
