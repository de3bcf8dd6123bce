/*
 * Collects a satisfaction rating and justification for one service order, but only after a
 * different user identifies themselves in a dialog that cannot be dismissed with Back. onCreate
 * labels the radio buttons from nomenclature records, reads the order code from the intent, and
 * uses a division rule to decide whether that dialog also asks for a password. Confirming the
 * dialog rejects the logged-in user, then runs AssyncTaskLogin, which probes the web service,
 * posts a SOAP login and reads the returned error code. An empty result makes loadOs fill the
 * form; any other result shows an error and closes the screen. salvar depends on soliManu and
 * USU_CODIGO being set along that path.
 */
package br.com.calraren.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.calraren.Data.Dao.ConfiguracoesDAO;
import br.com.calraren.Data.Dao.NomenclaturaDAO;
import br.com.calraren.Data.Dao.RegraDAO;
import br.com.calraren.Data.Dao.SoliManuDAO;
import br.com.calraren.Data.Dao.UsuarioDAO;
import br.com.calraren.Data.Model.Configuracoes;
import br.com.calraren.Data.Model.JasonWebServiceValido;
import br.com.calraren.Data.Model.Nomenclatura;
import br.com.calraren.Data.Model.SoliManu;
import br.com.calraren.Data.Model.Usuario;
import br.com.calraren.Model.JsonRetornoLogin;
import br.com.calraren.Model.JsonRetornoLoginErroLog;
import br.com.calraren.R;
import br.com.calraren.Services.WebServices;
import br.com.calraren.util.RequestCertificate;
import br.com.calraren.util.Utility;

import com.alertdialogpro.AlertDialogPro;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class SatisfacaoActivity extends AppCompatActivity {

    Toolbar toolbar;
    Button buttonSalvar;
    /**
     * Parsed from the "SOL_CODIGO" string extra; it stays 0 when the intent carries no extras.
     */
    int SOL_CODIGO;
    /**
     * Null until a successful login runs loadOs; salvar uses that null as its guard, so nothing
     * can be saved before login.
     */
    SoliManu soliManu;

    TextView DESCRICAO;

    RadioGroup classificacao;
    RadioButton radioSelected;
    RadioButton radioSemClassificacao;
    RadioButton radioOtimo;
    RadioButton radioBom;
    RadioButton radioRegular;
    RadioButton radioRuim;
    RadioButton radioRejeitado;

    EditText textoJustificativa;
    private int mTheme;
    Usuario usuarioLogado;
    /**
     * True when the dialog also asks for a password; onPostExecute also uses it to choose between
     * the server's error text and a generic message.
     */
    boolean VALIDA_USUARIO;
    String usuario_digitado;
    /**
     * Local code of the user typed in the dialog; it is stored with the rating as the user who
     * gave it.
     */
    int USU_CODIGO;
    /**
     * The login dialog, kept so a failed login can dismiss it before the error message appears.
     */
    AlertDialog alert;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_satisfacao);
        // Theme for the dialogs built by createAlertDialogBuilder; the login dialog below uses the
        // platform builder instead.
        mTheme = R.style.AppTheme_FlavoredMaterialLight;

        toolbar = (Toolbar) findViewById(R.id.app_bar);
        toolbar.setTitle(R.string.titleAptoSatisfacao);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        buttonSalvar = (Button) findViewById(R.id.buttonSalvarSatisfic);
        buttonSalvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                salvar(view);
            }
        });

        DESCRICAO = (TextView) findViewById(R.id.DESCRICAO);

        textoJustificativa = (EditText) findViewById(R.id.textoJustificativa);

        classificacao = (RadioGroup) findViewById(R.id.classificacao);

        NomenclaturaDAO nomenclaturaDAO = new NomenclaturaDAO(this.getApplicationContext());
        // The first key is the screen title, so the button labels sit at indexes 1 to 6 of the
        // result, in the same order as these keys.
        ArrayList<String> parametros = new ArrayList<>();
        parametros.add("PAR_MENU_SATISFACAO");
        parametros.add("PAR_SEM_CLASSIFICACAO");
        parametros.add("PAR_OTIMO");
        parametros.add("PAR_BOM");
        parametros.add("PAR_REGULAR");
        parametros.add("PAR_RUIM");
        parametros.add("PAR_REJEITADO");

        ArrayList<Nomenclatura> nomenclaturas = nomenclaturaDAO.getNomeclaturas(parametros);

        // Labels are replaced only when every key has a record; otherwise the layout's own texts
        // remain, and salvar has a matching fallback.
        if (nomenclaturas.size() == parametros.size()) {
            radioSemClassificacao = (RadioButton) findViewById(R.id.sem_classificacao);
            radioOtimo = (RadioButton) findViewById(R.id.otimo);
            radioBom = (RadioButton) findViewById(R.id.bom);
            radioRegular = (RadioButton) findViewById(R.id.regular);
            radioRuim = (RadioButton) findViewById(R.id.ruim);
            radioRejeitado = (RadioButton) findViewById(R.id.rejeitado);

            radioSemClassificacao.setText(nomenclaturas.get(1).getTextoNomenclatura());
            radioOtimo.setText(nomenclaturas.get(2).getTextoNomenclatura());
            radioBom.setText(nomenclaturas.get(3).getTextoNomenclatura());
            radioRegular.setText(nomenclaturas.get(4).getTextoNomenclatura());
            radioRuim.setText(nomenclaturas.get(5).getTextoNomenclatura());
            radioRejeitado.setText(nomenclaturas.get(6).getTextoNomenclatura());

        }

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The code arrives as a string extra; a non-numeric value makes parseInt throw here.
            SOL_CODIGO = Integer.parseInt(bundle.getString("SOL_CODIGO"));


        }

        UsuarioDAO usuarioDAO = new UsuarioDAO(this.getApplicationContext());
        usuarioLogado = usuarioDAO.getUsuarioLogado();

        // Rule 296: "1" or empty means the password is required as well
        RegraDAO regraDAO = new RegraDAO(this.getApplicationContext());
        String strRegraDefinirSatisfacao = regraDAO.getRegra(296, usuarioLogado.getDIV_CODIGO());

        // Any other value, such as "0", makes the dialog show only the user field.
        if (strRegraDefinirSatisfacao.equalsIgnoreCase("1") || strRegraDefinirSatisfacao.equalsIgnoreCase(""))
            VALIDA_USUARIO = true;
        else
            VALIDA_USUARIO = false;


        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setTitle(R.string.labelConfirmacao);

        if (VALIDA_USUARIO)
            alertDialogBuilder.setMessage(R.string.msgDigiteUsuarioSenhaApto);
        else
            alertDialogBuilder.setMessage(R.string.msgDigiteUsuarioApto);

        // Holds the dialog inputs; the password field is added only when VALIDA_USUARIO is true.
        LinearLayout layout = new LinearLayout(getApplicationContext());
        layout.setOrientation(LinearLayout.VERTICAL);


        final EditText input_usuario = new EditText(this);
        final EditText input_senha = new EditText(this);

        input_usuario.setHint(R.string.msgDigiteSeuUsuario);
        input_usuario.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Forces the user code to upper case; for example, typing "ab" becomes "AB". The
            // second pass triggered by setText finds the text already upper-case and stops. The
            // cursor is moved to the end because setText places it at the start.
            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();

                // Only rewrite when the text changes, to prevent endless recursion.
                if (!text.equals(text.toUpperCase())) {
                    text = text.toUpperCase();

                    input_usuario.setText(text);
                }
                input_usuario.setSelection(input_usuario.getText().length());
            }
        });
        input_senha.setHint(R.string.msgDigiteSuaSenha);
        input_senha.setTransformationMethod(PasswordTransformationMethod.getInstance());

        layout.addView(input_usuario);

        if (VALIDA_USUARIO)
            layout.addView(input_senha);

        alertDialogBuilder.setView(layout);
        // Back cannot close the dialog, so the user must either log in or press Cancel, which
        // finishes the activity.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                usuario_digitado = input_usuario.getText().toString();
                // Stays empty when no password is requested, and is sent empty to the service.
                String usuario_senha = "";
                if (VALIDA_USUARIO)
                    usuario_senha = input_senha.getText().toString();

                UsuarioDAO usuarioDAO = new UsuarioDAO(SatisfacaoActivity.this.getApplicationContext());
                // Compared with the logged-in user's code because the person rating must not be
                // the one currently logged in; a match shows an error and finishes the screen.
                USU_CODIGO = usuarioDAO.getUSU_CODIGOByUSU_CODUSU(usuario_digitado);

                Boolean camponull = true;
                if (USU_CODIGO == usuarioLogado.getUSU_CODIGO()) {
                    camponull = false;
                    showMessagefinish(getString(R.string.titleBoxError), getString(R.string.msgUsuarioNaoPodeEstarLogado));
                } else {
                    // Without a connection only a toast appears; soliManu stays null, so the form
                    // keeps its blank state and salvar does nothing.
                    if (Util.internetAtiva(SatisfacaoActivity.this)) {
                        Toast.makeText(SatisfacaoActivity.this, "Carregando...", Toast.LENGTH_SHORT).show();

                        wsLoginUsuario(usuario_digitado, usuario_senha);

                    } else {
                        Toast.makeText(SatisfacaoActivity.this, "Necessário conexão com internet.", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        alertDialogBuilder.setNegativeButton(R.string.alertCancelar, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                finish();
            }
        });

        // show() returns the dialog, which is kept so onPostExecute can dismiss it.
        alert = alertDialogBuilder.show();
    }

    /**
     * Fills the form from the locally stored order after a successful login. CLASSIFICACAO is used
     * as a child index of the radio group: "2" checks the third child. It must be numeric and lie
     * between 0 and the child count minus one.
     */
    void loadOs() {
        SoliManuDAO soliManuDAO = new SoliManuDAO(getApplicationContext());
        soliManu = soliManuDAO.fetchRow(SOL_CODIGO);

        toolbar.setTitle("OS: " + soliManu.getSOL_CODUSU());
        DESCRICAO.setText(soliManu.getSOL_DESCRI());

        int posClassificacao = Integer.parseInt(soliManu.getCLASSIFICACAO());

        textoJustificativa.setText(soliManu.getJUSTIFICATIVA_CLASSIFICACAO());

        classificacao.check(classificacao.getChildAt(posClassificacao).getId());
    }

    /**
     * Validates and stores the rating. The label text of the checked button is saved, not its
     * position, so a button must be checked.
     */
    public void salvar(View v) {
        if (soliManu == null)
            return;
        int selectedId = classificacao.getCheckedRadioButtonId();
        radioSelected = (RadioButton) findViewById(selectedId);

        String classificacao = radioSelected.getText().toString();
        String justificativa = textoJustificativa.getText().toString();

        NomenclaturaDAO nomenclaturaDAO = new NomenclaturaDAO(this.getApplicationContext());
        // This list omits the title key, so indexes 0 to 5 match the buttons and indexes 3, 4 and
        // 5 are regular, ruim and rejeitado.
        ArrayList<String> parametros = new ArrayList<>();
        parametros.add("PAR_SEM_CLASSIFICACAO");
        parametros.add("PAR_OTIMO");
        parametros.add("PAR_BOM");
        parametros.add("PAR_REGULAR");
        parametros.add("PAR_RUIM");
        parametros.add("PAR_REJEITADO");

        ArrayList<Nomenclatura> nomenclaturas = nomenclaturaDAO.getNomeclaturas(parametros);

        if (nomenclaturas.size() == parametros.size()) {
            // These three ratings need a justification. trim() makes text made only of spaces
            // count as empty. The error lists the three labels that need it.
            if (classificacao.equals(nomenclaturas.get(3).getTextoNomenclatura()) || classificacao.equals(nomenclaturas.get(4).getTextoNomenclatura())
                    || classificacao.equals(nomenclaturas.get(5).getTextoNomenclatura())) {
                if (textoJustificativa.getText().toString().trim().equals("")) {
                    showMessage(getString(R.string.titleBoxError), getString(R.string.msgSatisfacaoIguais) + " " +
                            nomenclaturas.get(3).getTextoNomenclatura() + ", " + nomenclaturas.get(4).getTextoNomenclatura() + " e " + nomenclaturas.get(5).getTextoNomenclatura()
                            + getString(R.string.msgJustificativaInformada));
                    return;
                }
            }
        } else {
            // Fallback when nomenclature records are missing: the same three ratings are matched
            // against the string resources that the layout shows.
            if (classificacao.equals(getString(R.string.regular)) || classificacao.equals(getString(R.string.ruim)) || classificacao.equals(getString(R.string.rejeitado))) {
                if (textoJustificativa.getText().toString().trim().equals("")) {
                    showMessage(getString(R.string.titleBoxError), getString(R.string.msgSatisfacoesIguais));
                    return;
                }
            }
        }

        // Saves the label, the justification, the dialog user's code and the order code. The
        // success dialog leaves the screen open.
        new SoliManuDAO(getApplicationContext()).definirClassificacao(classificacao, justificativa, USU_CODIGO, soliManu.getSOL_CODIGO());
        showMessage(getString(R.string.titleSucesso), getString(R.string.msgClassificacaoSucesso));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The toolbar's up arrow closes the screen.
        if (id == android.R.id.home)
            finish();


        return super.onOptionsItemSelected(item);
    }

    /**
     * Listener for plain message dialogs; pressing OK only closes the dialog and runs no further
     * action.
     */
    private class ButtonClickedListener implements DialogInterface.OnClickListener {

        private CharSequence mShowWhenClicked;

        public ButtonClickedListener(CharSequence showWhenClicked) {
            mShowWhenClicked = showWhenClicked;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {

        }
    }

    /**
     * Leaves the activity open after OK, unlike showMessagefinish, which finishes it.
     */
    public void showMessage(String pTitle, String pMsg) {
        createAlertDialogBuilder()
                .setTitle(pTitle)
                .setMessage(pMsg)
                .setCancelable(false)
                .setPositiveButton("OK", new ButtonClickedListener("Dismiss"))
                .show();
    }

    public void showMessagefinish(String pTitle, String pMsg) {

        createAlertDialogBuilder()
                .setTitle(pTitle)
                .setMessage(pMsg)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                })
                .show();
    }

    /**
     * Builds the themed message dialogs using mTheme.
     */
    private AlertDialog.Builder createAlertDialogBuilder() {
        return new AlertDialogPro.Builder(this, mTheme);
    }

    /**
     * Runs the login off the UI thread. params[0] is the user code and params[1] the password. An
     * empty result means success; any other result is the error text to show.
     */
    private class AssyncTaskLogin extends AsyncTask<String, String, String> {

        String bRetorno = "";

        /**
         * SOAP envelope for the LoginUsuarioSatisfacao operation. htmlEncode escapes characters
         * such as < and & in the typed values so they stay text inside the XML.
         */
        private String xmlLoginSatisfacao(String codigoUsuario, String senhaUsuario) {
            String dados = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
                    "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">\n" +
                    "  <soap:Body>\n" +
                    "    <LoginUsuarioSatisfacao xmlns=\"http://tempuri.org/\">\n" +
                    "      <codigoUsuario>" + TextUtils.htmlEncode(codigoUsuario) + "</codigoUsuario>\n" +
                    "      <senhaUsuario>" + TextUtils.htmlEncode(senhaUsuario) + "</senhaUsuario>\n" +
                    "    </LoginUsuarioSatisfacao>\n" +
                    "  </soap:Body>\n" +
                    "</soap:Envelope>";

            return dados;


        }

        /**
         * Same envelope for the LoginUsuario operation, built on a single line, used when the app
         * version is below the minimum checked in doInBackground.
         */
        private String xmlLogin(String usuario, String senha) {
            String xmlPost = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">";
            xmlPost = xmlPost + "<soap:Body>";
            xmlPost = xmlPost + "<LoginUsuario xmlns=\"http://tempuri.org/\">";
            xmlPost = xmlPost + "<codigoUsuario>" + TextUtils.htmlEncode(usuario) + "</codigoUsuario>";
            xmlPost = xmlPost + "<senhaUsuario>" + TextUtils.htmlEncode(senha) + "</senhaUsuario>";
            xmlPost = xmlPost + "</LoginUsuario>";
            xmlPost = xmlPost + "</soap:Body>";
            xmlPost = xmlPost + "</soap:Envelope>";

            return xmlPost;
        }

        @Override
        protected String doInBackground(String... params) {

            publishProgress("3", "", "1");
            // Default result; it remains when the probe fails or an exception is caught, so both
            // cases report an incorrect user.
            bRetorno = getString(R.string.msgUsuarioIncorreto);
            if (webServiceValido()) {
                String usuario;
                String senha;

                usuario = params[0];
                senha = params[1];

                ConfiguracoesDAO configuracoesDAOLogin;
                Configuracoes regra;
                String soapConnection;


                try {

                    String xmlPost;

                    // Chooses which login operation to call by comparing the installed app version
                    // with a minimum version.
                    if (Utility.versaoAtualEhMaiorQueVersaoMinima(getApplicationContext(), "04.05.53"))
                        xmlPost = xmlLoginSatisfacao(usuario, senha);
                    else
                        xmlPost = xmlLogin(usuario, senha);

                    configuracoesDAOLogin = new ConfiguracoesDAO(getApplicationContext());
                    // REG_VALOR of configuration record 1 is the endpoint URL; webServiceValido
                    // posts to the same address.
                    regra = configuracoesDAOLogin.getRegra(1);

                    soapConnection = RequestCertificate.PostSOAPRequestAsync(regra.getREG_VALOR(), xmlPost);

                    WebServices webServices = new WebServices();
                    // parseXML takes the SOAP response and returns JSON text that Gson can read.
                    soapConnection = webServices.parseXML(soapConnection);

                    Gson gson = new Gson();
                    JsonRetornoLogin jsonRetornoOs = gson.fromJson(soapConnection, JsonRetornoLogin.class);

                    JsonRetornoLoginErroLog jsonRetornoLoginErroLog = jsonRetornoOs.getErroLog();

                    // A non-numeric code throws, and the catch below keeps the default message
                    // because bRetorno has not been changed yet.
                    int codErro = Integer.parseInt(jsonRetornoLoginErroLog.getCodigo());

                    String strDescErroLog = jsonRetornoLoginErroLog.getDescricao();

                    // A nonzero code returns the server's description, or the default text when
                    // that description is empty; for example, code 2 with an empty description
                    // gives msgUsuarioIncorreto. Code 0 returns "", which means success.
                    if (codErro != 0)
                        bRetorno = TextUtils.isEmpty(strDescErroLog) ? getString(R.string.msgUsuarioIncorreto) : strDescErroLog;
                    else
                        bRetorno = "";

                    publishProgress("" + codErro, strDescErroLog, usuario);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            return bRetorno;
        }

        /**
         * Runs on the UI thread. On success the login dialog has already closed through its OK
         * button, so only the form is filled. On failure the dialog is dismissed and an error that
         * finishes the screen is shown.
         */
        protected void onPostExecute(final String bResult) {
            super.onPostExecute(bResult);

            if (bResult.equals("")) {
                loadOs();
            } else {
                alert.dismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // When no password is requested, the generic message is shown instead of
                        // the server's text.
                        if (VALIDA_USUARIO)
                            showMessagefinish(getString(R.string.titleBoxError), bResult);
                        else
                            showMessagefinish(getString(R.string.titleBoxError), getString(R.string.msgUsuarioIncorreto));
                    }
                });

            }

        }

        /**
         * Posts a WebServiceValido request to the configured endpoint and expects a JSON array
         * whose first element has WFvalido equal to "valido", compared ignoring case. Then it
         * records the endpoint through WebServiceURL. Any exception returns false, and finally
         * shuts down the connection manager on every path.
         */
        protected boolean webServiceValido() {
            boolean wsValido = false;
            HttpClient httpclient = null;

            try {
                ConfiguracoesDAO configuracoesDAO = new ConfiguracoesDAO(getApplicationContext());
                Configuracoes regra = configuracoesDAO.getRegra(1);

                WebServices webServices = new WebServices();

                String soapWS = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">";
                soapWS = soapWS + "<soap:Body>";
                soapWS = soapWS + "<WebServiceValido xmlns=\"http://tempuri.org/\">";
                soapWS = soapWS + "</WebServiceValido>";
                soapWS = soapWS + "</soap:Body>";
                soapWS = soapWS + "</soap:Envelope>";

                HttpPost httppost = new HttpPost(regra.getREG_VALOR());

                StringEntity se = new StringEntity(soapWS, HTTP.UTF_8);
                se.setContentType("text/xml");

                httppost.setEntity(se);

                httpclient = new DefaultHttpClient();
                // Connection timeout of 7000 ms, which is 7 seconds.
                HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 7000);

                HttpResponse response = httpclient.execute(httppost);

                HttpEntity entity = response.getEntity();
                String xmlResponse = EntityUtils.toString(entity, HTTP.UTF_8);
                String parseXML = webServices.parseXML(xmlResponse);

                Gson gson = new Gson();
                JasonWebServiceValido[] jasonWebServiceValido = gson.fromJson(parseXML, JasonWebServiceValido[].class);

                // An empty array throws here and, through the catch, gives false.
                String valido = jasonWebServiceValido[0].getWFvalido();

                if (valido.equalsIgnoreCase("valido")) {
                    wsValido = true;
                    WebServiceURL.setURL(regra.getREG_VALOR());
                }

            } catch (Exception e) {
                return false;
            } finally {
                if (httpclient != null)
                    httpclient.getConnectionManager().shutdown();
            }

            return wsValido;
        }
    }

    /**
     * Passes the user first and the password second, the order doInBackground reads them in.
     */
    void wsLoginUsuario(String usuario, String senha) {
        new AssyncTaskLogin().execute(usuario, senha);
    }
}
