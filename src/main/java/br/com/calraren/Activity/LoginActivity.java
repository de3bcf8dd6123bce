/*
 * Runs the app's login screen, which has three ways in: a session already stored in the local
 * database, a user code and password, or an MSAL account sign-in. Typed credentials go to a SOAP
 * web service when the device is online. Offline, they are checked against the local user table.
 * The SSO route gets an account username from MSAL and sends it to a second SOAP operation.
 * Background tasks parse the service reply, store the user and their divisions, and pass a result
 * code to the UI thread through publishProgress. ActionByReturnCode then either opens
 * ModulosActivity or shows an error dialog, and it shares the pDialog progress dialog with the
 * methods that opened it.
 */
package br.com.calraren.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.calraren.Constants.LoginType;
import br.com.calraren.Constants.ReturnCode;
import br.com.calraren.Data.Dao.ConfiguracoesDAO;
import br.com.calraren.Data.Dao.DivisoesUsuarioDAO;
import br.com.calraren.Data.Dao.UsuarioDAO;
import br.com.calraren.Data.Model.Configuracoes;
import br.com.calraren.Data.Model.Usuario;
import br.com.calraren.Model.JsonRetornoLogin;
import br.com.calraren.Model.JsonRetornoLoginDivisao;
import br.com.calraren.Model.JsonRetornoLoginErroLog;
import br.com.calraren.R;
import br.com.calraren.Services.WebServices;
import br.com.calraren.util.AESAlgorithm;
import br.com.calraren.util.RequestCertificate;
import br.com.calraren.util.SharedPreference;
import br.com.calraren.util.Utility;

import com.alertdialogpro.AlertDialogPro;
import com.alertdialogpro.ProgressDialogPro;
import com.google.gson.Gson;
import com.microsoft.identity.client.AuthenticationCallback;
import com.microsoft.identity.client.IAuthenticationResult;
import com.microsoft.identity.client.IMultipleAccountPublicClientApplication;
import com.microsoft.identity.client.IPublicClientApplication;
import com.microsoft.identity.client.PublicClientApplication;
import com.microsoft.identity.client.exception.MsalException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.ExecutionException;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The activity keeps one progress dialog reference (pDialog), and each new login attempt replaces
 * it. Whichever path finishes the attempt must hide or dismiss that same instance.
 */
public class LoginActivity extends AppCompatActivity {

    Button LOGAR;
    EditText edittext_login_usuario;
    EditText edittext_login_senha;
    Button loginMicrosoft;

    /**
     * Internal user id found by user code. It is written by both offline validation paths, the one
     * in logar and the one in AssyncTaskLogin, right before the password check.
     */
    int USU_CODIGO;
    private ProgressDialogPro pDialog;
    int mTheme;


    /**
     * Web service address from configuration rule 1. It is loaded in logar, and each background
     * task re-reads the same rule itself instead of using this field.
     */
    String REG_VALOR;
    /**
     * Shown as-is in the tvRelease label by onCreate.
     */
    final String release = "03.05.24";
    TextView tvRelease;
    private Toolbar toolbar;

    /**
     * Set asynchronously by the MSAL creation callback. It stays null until that callback
     * succeeds, and signIn checks for that.
     */
    private IMultipleAccountPublicClientApplication mMultipleAccountApp;
    /**
     * Permission scope requested by acquireToken in signIn.
     */
    private final String[] scopes = {"user.read"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Creation starts here but finishes later in a callback, so a quick SSO click can still
        // find mMultipleAccountApp null.
        instantiateSsoMicrosoftByClient();

        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);

        tvRelease = (TextView)findViewById(R.id.release);
        tvRelease.setText(release);

        edittext_login_usuario = (EditText)findViewById(R.id.edUsuario);
        edittext_login_senha = (EditText)findViewById(R.id.edSenha);

        edittext_login_senha.setTypeface(Typeface.DEFAULT);
        edittext_login_senha.setTransformationMethod(new PasswordTransformationMethod());

        // A non-null user code on the stored user means a previous login was recorded through
        // registrarLoginUsuario.
        UsuarioDAO bD = new UsuarioDAO(getApplicationContext());
        Usuario consultaUsuarioLogado = bD.getUsuarioLogado();

        // Must be set before any dialog is built, because createProgressDialog and
        // createAlertDialogBuilder both read mTheme.
        mTheme = br.com.calraren.R.style.AppTheme_FlavoredMaterialLight;

        if(consultaUsuarioLogado.getUSU_CODUSU() != null)
        {
            edittext_login_usuario.setText(consultaUsuarioLogado.getUSU_CODUSU());
            // Tells the server about the reused session in the background, using the stored user
            // id as text and the stored password. Nothing waits on the result.
            new AssyncTaskRegistraLogin().execute(
                    Integer.toString(consultaUsuarioLogado.getUSU_CODIGO()), consultaUsuarioLogado.getUSU_SENHA());

            Intent intent = new Intent(this, MainActivityCorretiva.class);
            startActivity(intent);
            // finish() does not end onCreate, so the view setup below still runs on this instance.
            finish();
        }
        else{
            // A missing value defaults to "false", so a fresh install with no stored session is
            // sent to WebserivceActivity first.
            boolean ws_validar = Boolean.parseBoolean(Utility.retornaPrefsValorString(LoginActivity.this,
                    "PREFS_VALIDAR_WEBSERVICE", "false"));

            // The login screen is not finished here, so the back button returns to it and onResume
            // refreshes it.
            if(!ws_validar) {
                startActivity(new Intent(LoginActivity.this, WebserivceActivity.class));
            }
        }

        edittext_login_usuario.setSelected(false);
        edittext_login_senha.setSelected(false);

        LOGAR = (Button)findViewById(R.id.btLogar);
        LOGAR.requestFocus();
        LOGAR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // logar declares these checked exceptions, and they are only printed here.
                try {
                    logar(v);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            }
        });

        loginMicrosoft = (Button)findViewById(R.id.btLogarMicrosoft);
        loginMicrosoft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loader has to be shown before signIn, because every signIn exit path calls
                // popupLoadingHide, which relies on pDialog.
                popupLoading();
                signIn();
            }
        });
        showLogin();
    }

    private void signIn() {
        // Covers two cases: MSAL app creation has not finished yet, or it failed in
        // microsoftAuthentication's onError.
        if (mMultipleAccountApp == null) {
            popupLoadingHide();
            Toast.makeText(getApplicationContext(), getString(R.string.autenticacaoFalhou), Toast.LENGTH_SHORT).show();
            return;
        }
        // Interactive token request. Only the account username from the result is used, and it
        // becomes the email passed to the SSO web service login.
        mMultipleAccountApp.acquireToken(LoginActivity.this, scopes, new AuthenticationCallback() {
            @Override
            public void onSuccess(IAuthenticationResult authenticationResult) {
                loginWithEmail(authenticationResult.getAccount().getUsername());
            }

            @Override
            public void onError(MsalException exception) {
                popupLoadingHide();
                Toast.makeText(getApplicationContext(), getString(R.string.autenticacaoFalhou), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                popupLoadingHide();
                Toast.makeText(getApplicationContext(), getString(R.string.autenticacaoCancelada), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Picks the MSAL configuration by testing whether the stored NomeCliente preference contains a
     * fixed client name, ignoring case.
     */
    private boolean isSygenta()
    {
        String customName = SharedPreference.getPreference(getApplicationContext(), "NomeCliente");
        return customName.toLowerCase().contains("syngenta");
    }

    /**
     * Runs from both onCreate and onResume. mMultipleAccountApp ends up holding the application
     * from whichever creation callback arrives last.
     */
    private void instantiateSsoMicrosoftByClient()
    {
        if (!isSygenta()) {
            microsoftAuthentication();
        }
        else {
            microsoftAuthenticationSyngenta();
        }
    }

    /**
     * Builds the MSAL multiple-account client from the R.raw.auth configuration. A failure only
     * shows a toast and leaves mMultipleAccountApp as it was.
     */
    private void microsoftAuthentication()
    {
        PublicClientApplication.createMultipleAccountPublicClientApplication(getApplicationContext(), R.raw.auth,
                new IPublicClientApplication.IMultipleAccountApplicationCreatedListener() {
                    @Override
                    public void onCreated(IMultipleAccountPublicClientApplication application) {
                        mMultipleAccountApp = application;
                    }

                    @Override
                    public void onError(MsalException exception) {
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.ErroNaoEsperadoFavorContatarOSuporte)+exception.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Same as microsoftAuthentication, but reads the R.raw.syngenta_auth configuration resource.
     */
    private void microsoftAuthenticationSyngenta()
    {
        PublicClientApplication.createMultipleAccountPublicClientApplication(getApplicationContext(), R.raw.syngenta_auth,
                new IPublicClientApplication.IMultipleAccountApplicationCreatedListener() {
                    @Override
                    public void onCreated(IMultipleAccountPublicClientApplication application) {
                        mMultipleAccountApp = application;
                    }

                    @Override
                    public void onError(MsalException exception) {
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.ErroNaoEsperadoFavorContatarOSuporte)+exception.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Creates a new dialog on each call and overwrites pDialog, so any earlier instance is no
     * longer reachable from here.
     */
    public void popupLoading(){
        pDialog = (ProgressDialogPro) createProgressDialog();
        pDialog.setMessage(getString(R.string.labelVerificandoServidor));
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
    }

    /**
     * Precondition: popupLoading or logar has already assigned pDialog. Otherwise pDialog is null.
     */
    public void popupLoadingHide(){
        pDialog.hide();
    }

    public void loginWithEmail(String email) {
        wsLoginWithEmail(email);
    }

    /**
     * Validates the inputs, then sends the login to the web service when the device is online or
     * checks the local database when it is not. The online result arrives later through
     * AssyncTaskLogin and ActionByReturnCode.
     */
    public void logar(View view) throws InterruptedException, ExecutionException {

        // The password is saved before validation, so even an empty or rejected password replaces
        // the stored value.
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("AstreinMroPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        // Kept encrypted, as the app's other preferences are (AESAlgorithm).
        edit.putString("senha", AESAlgorithm.encrypt(getApplicationContext(), edittext_login_senha.getText().toString()));
        edit.commit();

        // Both checks must pass before the progress dialog or any login is attempted. An empty
        // user code stops at the first alert and never reaches the password check.
        boolean continuar = true;

        if (edittext_login_usuario.length() == 0) {
            continuar = false;
            String titleBoxMessageError = getString(R.string.titleBoxMessageError);
            String message = getString(R.string.UserBlank);
            showMessageAlertDialog(titleBoxMessageError, message);
        }

        if (continuar)
        {
            if (edittext_login_senha.length() == 0) {
                continuar = false;
                String titleBoxMessageError = getString(R.string.titleBoxMessageError);
                String message = getString(R.string.PasswordBlank);
                showMessageAlertDialog(titleBoxMessageError, message);
            }
        }

        // Configuration rule 1 is read even when validation failed.
        ConfiguracoesDAO configuracoesDAO = new ConfiguracoesDAO(LoginActivity.this);

        Configuracoes c;
        c = configuracoesDAO.getRegra(1);

        REG_VALOR = c.getREG_VALOR();

        if (continuar)
        {
            pDialog = (ProgressDialogPro) createProgressDialog();
            pDialog.setMessage(getString(R.string.msgVerificandoUsuarioSenha));
            pDialog.setCancelable(false);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();


            // The user code is upper-cased before it is sent, but the password is sent exactly as
            // typed.
            if (Util.internetAtiva(getApplicationContext())){
                wsLoginUsuario(edittext_login_usuario.getText().toString().toUpperCase(),
                        edittext_login_senha.getText().toString());
            }
            else{
                pDialog.dismiss();
                // The progress dialog is dismissed right away because the offline check below runs
                // synchronously on the UI thread.
                UsuarioDAO usuarioDAO = new UsuarioDAO(getApplicationContext());

                USU_CODIGO = usuarioDAO.getUSU_CODIGOByUSU_CODUSU(edittext_login_usuario.getText().toString().toUpperCase());

                // On a match, earlier login records are cleared before this user is recorded, so
                // only one user counts as logged in.
                if (usuarioDAO.validaLogin(USU_CODIGO, edittext_login_senha.getText().toString())){
                    usuarioDAO.clearLogin();
                    usuarioDAO.registrarLoginUsuario(edittext_login_usuario.getText().toString().toUpperCase());

                    Intent i = new Intent(getApplicationContext(), ModulosActivity.class);
                    startActivity(i);

                    finish();

                } else {
                    String titleBoxError = getString(R.string.titleBoxError);
                    String message = getString(R.string.erroLogin);
                    showMessageAlertDialog(titleBoxError, message);
                }
            }
        }
    }

    /**
     * Runs the web login in the background. The key is the user code and the value is the
     * password, in that order, matching args[0] and args[1] in AssyncTaskLogin.
     */
    void wsLoginUsuario(final String key, final String value) {
        AssyncTaskLogin a = new AssyncTaskLogin();
        a.execute(key,value);
    }

    /**
     * The email is the MSAL account username from signIn.
     */
    void wsLoginWithEmail(final String email) {
        AssyncTaskLoginWithEmail a = new AssyncTaskLoginWithEmail();
        a.execute(email);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-reads NomeCliente and TipoLogin on every resume, so the MSAL configuration and the
        // visible controls follow the current preference values.
        instantiateSsoMicrosoftByClient();
        showLogin();
    }

    /**
     * Shows or hides the credential fields, the password button and the SSO button according to
     * the TipoLogin preference.
     */
    private void showLogin()
    {
        int tipoLoginInt;
        try {
            tipoLoginInt = Integer.parseInt(SharedPreference.getPreference(getApplicationContext(), "TipoLogin"));
        }
        catch(NumberFormatException e) {
            // A non-numeric TipoLogin falls back to user-and-password mode.
            tipoLoginInt = LoginType.UserAndPassword.getValue();
        }

        // Mixed mode shows both the credential form and the SSO button.
        if (tipoLoginInt == LoginType.UserPasswordAndSso.getValue())
        {
            edittext_login_usuario.setVisibility(View.VISIBLE);
            edittext_login_senha.setVisibility(View.VISIBLE);
            LOGAR.setVisibility(View.VISIBLE);
            loginMicrosoft.setVisibility(View.VISIBLE);
        }
        else if (tipoLoginInt == LoginType.Sso.getValue())
        {
            // SSO-only mode hides the whole credential form.
            edittext_login_usuario.setVisibility(View.GONE);
            edittext_login_senha.setVisibility(View.GONE);
            LOGAR.setVisibility(View.GONE);
            loginMicrosoft.setVisibility(View.VISIBLE);
        }
        else {
            // Any other number, including UserAndPassword, shows only the credential form.
            loginMicrosoft.setVisibility(View.GONE);
            edittext_login_usuario.setVisibility(View.VISIBLE);
            edittext_login_senha.setVisibility(View.VISIBLE);
            LOGAR.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Positive-button listener for showMessageAlertDialog. onClick does nothing, and pressing the
     * button only closes the dialog as AlertDialog buttons do by default.
     */
    private class ButtonClickedListener
            implements DialogInterface.OnClickListener {
        private CharSequence mShowWhenClicked;
        public ButtonClickedListener(CharSequence showWhenClicked) {
            mShowWhenClicked = showWhenClicked;
        }

        @Override public void onClick(DialogInterface dialog, int which) {
        }
    }

    /**
     * Runs on the background thread of a login task, and only when the service returned code 0. A
     * null division list throws on the loop, and the task's catch reports that as an unexpected
     * error.
     */
    private void RegisterLoginAndDivisions(JsonRetornoLogin json)
    {
        UsuarioDAO usuarioDAO = new UsuarioDAO(getApplicationContext());
        // Clearing first means a new login always replaces any user who was recorded before.
        usuarioDAO.clearLogin();
        usuarioDAO.registrarLoginUsuario(json.getCodigoUsuario());

        ArrayList<JsonRetornoLoginDivisao> jsonRetornoLoginDivisoes = json.getDivisoes();
        DivisoesUsuarioDAO divisoesUsuarioDAO = new DivisoesUsuarioDAO(getApplicationContext());
        // The user's old divisions are deleted before the reply is stored, so a repeated login
        // does not create duplicates.
        divisoesUsuarioDAO.clearDivisoesUsuario(json.getCodigoUsuario());

        for (JsonRetornoLoginDivisao ret : jsonRetornoLoginDivisoes) {
            divisoesUsuarioDAO.insertRow(
                    json.getCodigoUsuario(),
                    ret.getDIV_CODIGO(),
                    ret.getDIV_CODUSU(),
                    ret.getDIV_ESTOQU(),
                    ret.getDIV_INDUST() == null ? "N" : ret.getDIV_INDUST());
        }

        // The current division is set only when there is exactly one. With zero or several,
        // updateDivisao is not called.
        if (EhDivisaoUnica(jsonRetornoLoginDivisoes))
        {
            // DIV_CODIGO arrives as text and is parsed to int. For example, "12" becomes 12, while
            // a non-numeric code throws inside the task's try block.
            usuarioDAO.updateDivisao(json.getCodigoUsuario(), Integer.parseInt(jsonRetornoLoginDivisoes.get(0).getDIV_CODIGO()),
                    jsonRetornoLoginDivisoes.get(0).getDIV_ESTOQU(),
                    jsonRetornoLoginDivisoes.get(0).getDIV_INDUST() != null ? jsonRetornoLoginDivisoes.get(0).getDIV_INDUST() : "N");
        }
    }

    /**
     * True only for a list of size 1. An empty list gives false.
     */
    private boolean EhDivisaoUnica(ArrayList<JsonRetornoLoginDivisao> listaDivisoes)
    {
        return listaDivisoes.size() == 1;
    }

    /**
     * Turns a result code into a UI action. The checks are separate ifs rather than else-ifs, and
     * every matching branch runs. Codes that match none of them leave the progress dialog open.
     */
    private void ActionByReturnCode(int codigoRet, String mensagem)
    {

        // Success passes mensagem on as the USUARIOLOGADO extra. This is the service description,
        // or the user code when the description was empty.
        if (codigoRet == ReturnCode.OK.getValue()){
            if(pDialog!=null)
                pDialog.dismiss();

                Intent i = new Intent(getApplicationContext(), br.com.calraren.Activity.ModulosActivity.class);
                i.putExtra("USUARIOLOGADO", mensagem);
                startActivity(i);
                finish();
        }

        // For an unknown user or a wrong password, the server's own message is shown instead of a
        // local string.
        if (codigoRet == ReturnCode.UserNotFound.getValue() || codigoRet == ReturnCode.WrongPassword.getValue()) {
            pDialog.hide();
            String title = getString(R.string.titleBoxError);
            showMessageAlertDialog(title, mensagem);
        }

        // Code 4 is what AssyncTaskLogin publishes when its offline check rejects the credentials.
        if (codigoRet == 4){
            pDialog.hide();
            String title = getString(R.string.titleBoxError);
            String message = getString(R.string.erroLoginWebServiceUsuarioInvalido);
            showMessageAlertDialog(title, message);
        }

        // Code 5 is what AssyncTaskLogin publishes after an offline login succeeds. It opens
        // ModulosActivity without the USUARIOLOGADO extra.
        if (codigoRet == 5) {
            pDialog.dismiss();
                Intent i = new Intent(getApplicationContext(), br.com.calraren.Activity.ModulosActivity.class);
                startActivity(i);
                finish();
        }

        if (codigoRet == ReturnCode.BlockedUser.getValue()) {
            pDialog.hide();
            String title = getString(R.string.titleBoxError);
            String message = getString(R.string.usuarioBloqueado);
            showMessageAlertDialog(title, message);
        }
    }

    // Escapes XML special characters so values can be embedded in the SOAP body
    private static String escapeXml(String value) {
        // A null input stays null, and Java string concatenation then writes it into the envelope
        // as the text "null".
        if (value == null)
            return value;
        // The & replacement must run first. Otherwise "<" would become "&lt;" and then "&amp;lt;".
        return value.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "&apos;");
    }


    /**
     * SSO login. It sends the email to the LoginUsuarioSso operation and reports the result code
     * to the UI thread through publishProgress.
     */
    private class AssyncTaskLoginWithEmail extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... args) {
            // When the web service is not valid, no request is sent, and the error string goes
            // straight to onPostExecute.
            if (Utility.webServiceIsValid(getApplicationContext())) {
                final String email = args[0];
                try {
                    String soap = "";
                    soap += "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
                    soap += "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">";
                    soap += "<soap:Body>";
                    soap += "<LoginUsuarioSso xmlns=\"http://tempuri.org/\">";
                    soap += "<email>" + escapeXml(email) + "</email>";
                    soap += "</LoginUsuarioSso>";
                    soap += "</soap:Body>";
                    soap += "</soap:Envelope>";

                    StringEntity entity = new StringEntity(soap, "UTF-8");
                    entity.setContentType("text/xml;charset=UTF-8");

                    WebServices Ws = new WebServices();

                    // Posts the envelope to the address in configuration rule 1. The reply goes
                    // through WebServices.parseXML, and Gson then reads the result as a
                    // JsonRetornoLogin.
                    String resposta = Ws.parseXML(RequestCertificate.PostSOAPRequestAsync(new ConfiguracoesDAO(getApplicationContext()).getRegra(1).getREG_VALOR(), soap));

                    Gson g = new Gson();
                    JsonRetornoLogin jsonRetorno = g.fromJson(resposta, JsonRetornoLogin.class);

                    JsonRetornoLoginErroLog erroLog = jsonRetorno.getErroLog();
                    // The code comes as text. A non-numeric code or a missing erroLog throws, and
                    // the catch below turns that into the generic error.
                    int codigo = Integer.parseInt(erroLog.getCodigo());

                    // Local login and division data are written only for code 0, on this
                    // background thread, before the UI learns the result.
                    if (codigo == 0) {
                        RegisterLoginAndDivisions(jsonRetorno);
                    }


                    // Sends the code, the description and the user code from the server reply.
                    // onProgressUpdate uses the user code only when the description is empty.
                    publishProgress(Integer.toString(codigo), erroLog.getDescricao(), jsonRetorno.getCodigoUsuario());
                } catch (Exception e) {
                    e.printStackTrace();
                    // This non-null return is the only case in which onPostExecute hides the
                    // loader and shows a toast. A normal run returns null and leaves the outcome
                    // to ActionByReturnCode.
                    return getString(R.string.ErroNaoEsperadoFavorContatarOSuporte);
                }
            } else {
                return getString(R.string.ErroNaoEsperadoFavorContatarOSuporte);
            }

            return null;
        }

        @Override
        protected void onPostExecute(String erro) {
            super.onPostExecute(erro);
            if (erro != null) {
                popupLoadingHide();
                Toast.makeText(getApplicationContext(), erro, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);

            int codigo = Integer.parseInt(progress[0]);
            // Chooses the message: an empty description gives way to the third value. For example,
            // ("5", "", "1") gives "1".
            String mensagem = Objects.equals(progress[1], "") ? progress[2] : progress[1];
            ActionByReturnCode(codigo, mensagem);
        }
    }

    /**
     * Password login. It calls the LoginUsuario operation when the web service is valid, and
     * otherwise checks against the local user table.
     */
    private class AssyncTaskLogin extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... args) {
            if (Utility.webServiceIsValid(getApplicationContext())) {
                final String codigoUsuario = args[0];
                final String senhaUsuario = args[1];
                try {
                    String soap = "";
                    soap += "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
                    soap += "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">";
                    soap += "<soap:Body>";
                    soap += "<LoginUsuario xmlns=\"http://tempuri.org/\">";
                    soap += "<codigoUsuario>" + escapeXml(codigoUsuario) + "</codigoUsuario>";
                    soap += "<senhaUsuario>" + escapeXml(senhaUsuario) + "</senhaUsuario>";
                    soap += "</LoginUsuario>";
                    soap += "</soap:Body>";
                    soap += "</soap:Envelope>";

                    StringEntity entity = new StringEntity(soap, "UTF-8");
                    entity.setContentType("text/xml;charset=UTF-8");

                    WebServices Ws = new WebServices();

                    String resposta = Ws.parseXML(RequestCertificate.PostSOAPRequestAsync(new ConfiguracoesDAO(getApplicationContext()).getRegra(1).getREG_VALOR(), soap));

                    Gson g = new Gson();
                    JsonRetornoLogin jsonRetorno = g.fromJson(resposta, JsonRetornoLogin.class);

                    JsonRetornoLoginErroLog erroLog = jsonRetorno.getErroLog();
                    // The server's user code is replaced with the code that was typed and
                    // upper-cased, so the stored login and divisions use that value.
                    jsonRetorno.setCodigoUsuario(codigoUsuario);

                    int codigo = Integer.parseInt(erroLog.getCodigo());

                    if (codigo == 0) {
                        RegisterLoginAndDivisions(jsonRetorno);
                    }


                    // Publishes the typed user code as the fallback message, so a successful login
                    // with an empty description passes it to ModulosActivity.
                    publishProgress(Integer.toString(codigo), erroLog.getDescricao(),codigoUsuario);
                } catch (Exception e) {
                    e.printStackTrace();
                    return getString(R.string.ErroNaoEsperadoFavorContatarOSuporte);
                }
            } else {
                // Offline fallback inside the task. It repeats the local check from logar and
                // reports the outcome through the fixed codes 5 and 4.
                UsuarioDAO usuarioDAO = new UsuarioDAO(getApplicationContext());

                USU_CODIGO = usuarioDAO.getUSU_CODIGOByUSU_CODUSU(edittext_login_usuario.getText().toString().toUpperCase());

                if (usuarioDAO.validaLogin(USU_CODIGO, edittext_login_senha.getText().toString())) {
                    usuarioDAO.clearLogin();
                    usuarioDAO.registrarLoginUsuario(edittext_login_usuario.getText().toString().toUpperCase());
                    // Code 5 opens ModulosActivity in ActionByReturnCode. The empty description
                    // makes the message "1".
                    publishProgress("5", "","1");
                } else {
                    // Code 4 shows the invalid-user dialog.
                    publishProgress("4", "","1");
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(String erro) {
            super.onPostExecute(erro);
            if (erro != null) {
                // pDialog can be null here, so it is checked before hiding.
                if (pDialog != null)
                    pDialog.hide();
                showMessageAlertDialog(getString(R.string.titleBoxError), erro);
            }
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);

            int codigo = Integer.parseInt(progress[0]);
            String mensagem = Objects.equals(progress[1], "") ? progress[2] : progress[1];
            ActionByReturnCode(codigo, mensagem);
        }
    }







    /**
     * Creates the progress dialog in the theme stored in mTheme. The caller casts the result back
     * to ProgressDialogPro.
     */
    private AlertDialog createProgressDialog() {
        return new ProgressDialogPro(LoginActivity.this, mTheme);
    }

    /**
     * Every error and validation message in this screen goes through here, with a single OK
     * button.
     */
    private void showMessageAlertDialog(String title, String message) {
        createAlertDialogBuilder()
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", new ButtonClickedListener("Dismiss"))
                .show();
    }

    private AlertDialog.Builder createAlertDialogBuilder() {
        return new AlertDialogPro.Builder(LoginActivity.this, mTheme);
    }

    /**
     * Sends a RegistraLogin call when a stored session is reused in onCreate. Failures are printed
     * and ignored, and nothing is published to the UI.
     */
    private class AssyncTaskRegistraLogin extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... args) {
            final String codigoUsuario = args[0];
            final String senhaUsuario = args[1];
            try {
                String soap = "";
                soap += "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
                soap += "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">";
                soap += "<soap:Body>";
                soap += "<RegistraLogin xmlns=\"http://tempuri.org/\">";
                soap += "<codigoUsuario>" + escapeXml(codigoUsuario) + "</codigoUsuario>";
                soap += "<senhaUsuario>" + escapeXml(senhaUsuario) + "</senhaUsuario>";
                soap += "</RegistraLogin>";
                soap += "</soap:Body>";
                soap += "</soap:Envelope>";

                StringEntity entity = new StringEntity(soap, "UTF-8");
                entity.setContentType("text/xml;charset=UTF-8");

                WebServices Ws = new WebServices();

                // Unlike the other tasks, this one posts the envelope with a local
                // DefaultHttpClient instead of RequestCertificate.
                org.apache.http.client.HttpClient httpClient = new DefaultHttpClient();
                Configuracoes c2;
                c2 = new ConfiguracoesDAO(getApplicationContext()).getRegra(1);
                String REG_VALOR_ = c2.getREG_VALOR();

                // The rule 1 value is used directly as the POST target address.
                HttpPost httpPost = new HttpPost(REG_VALOR_);
                httpPost.setEntity(entity);

                org.apache.http.HttpResponse response = httpClient.execute(httpPost);
                org.apache.http.HttpEntity httpEntity = response.getEntity();
                // Reading the response body to the end releases the connection before the
                // connection manager is shut down.
                if (httpEntity != null)
                    httpEntity.consumeContent();
                // Shutting down the connection manager ends this client's connections. A new
                // client is built on every run.
                httpClient.getConnectionManager().shutdown();


            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
        }
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the settings and about entries from menu_login to the toolbar.
        getMenuInflater().inflate(R.menu.menu_login, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings entry opens WebserivceActivity, which is the same screen onCreate opens
        // when PREFS_VALIDAR_WEBSERVICE is not true.
        if (id == R.id.action_settings) {
            startActivity(new Intent(LoginActivity.this, WebserivceActivity.class));
            return true;
        }

        // The about entry opens SobreActivity.
        if (id == R.id.action_sobre) {
            Intent i = new Intent(getApplicationContext(), SobreActivity.class);
            startActivity(i);

            return true;
        }

        // Items not handled above go to the default AppCompat handling.
        return super.onOptionsItemSelected(item);
    }
}
