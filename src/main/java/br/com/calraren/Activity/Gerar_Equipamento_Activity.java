/*
 * Shows a form for registering one equipment item and sends it to the server's
 * GeraEquipamentoOnLine SOAP operation. onCreate reads the logged-in user's user and division
 * codes, fills the equipment-type spinner from TipoEquiDAO, and fills the location autocomplete
 * and search dialog from LocalDAO. The save button checks connectivity, then runs
 * ValidaSalvarEquipamento, then SalvarEquipamento copies the fields into a ListaGerarEquipamento
 * held in a field. AssyncTaskGerarEquipamentoOnLine converts that object to JSON and posts it off
 * the main thread through chamaWebService. The reply is split on semicolons, its first element
 * picks an error or a success dialog, and confirming success returns RESULT_OK to the caller.
 */
package br.com.calraren.Activity;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.calraren.Data.Dao.ConfiguracoesDAO;
import br.com.calraren.Data.Dao.LocalDAO;
import br.com.calraren.Data.Dao.TipoEquiDAO;
import br.com.calraren.Data.Dao.UsuarioDAO;
import br.com.calraren.Data.Model.Equipame;
import br.com.calraren.Data.Model.Local;
import br.com.calraren.Data.Model.TipoEqui;
import br.com.calraren.Data.Model.Usuario;
import br.com.calraren.Model.ListaGerarEquipamento;
import br.com.calraren.R;
import br.com.calraren.Services.WebServices;
import br.com.calraren.util.ManipulaObjeto;
import br.com.calraren.util.RequestCertificate;

import com.alertdialogpro.AlertDialogPro;
import com.alertdialogpro.ProgressDialogPro;

import ir.mirrajabi.searchdialog.SimpleSearchDialogCompat;
import ir.mirrajabi.searchdialog.core.BaseSearchDialogCompat;
import ir.mirrajabi.searchdialog.core.SearchResultListener;

import java.util.ArrayList;

public class Gerar_Equipamento_Activity extends AppCompatActivity {
    TextView textViewStatusDownload;


    Button    botaoSalvarEquipamento;
    private Toolbar toolbar;

    ImageButton edLocalSearch;
    Spinner spinner ;
    /**
     * Parallel arrays: entry i of the labels is the text shown at spinner position i, and entry i
     * of the index array is that type's TEQ_CODIGO. Position 0 is the prompt, with code 0.
     */
    String [] array_spinner_tipo_equipamentos;
    int [] array_spinner_tipo_equipamentos_index;

    /**
     * Built by SalvarEquipamento on the main thread, then replaced by its JSON-converted form
     * inside doInBackground, so both threads use this field in turn.
     */
    ListaGerarEquipamento listaGerarEquipamento;
    String osJaCarregadasNoDispositivo;
    private boolean atualizarListaRetorno = false;
    /**
     * User and division of the logged-in user, read once in onCreate. The division filters the
     * locations, and both codes go into the SOAP body.
     */
    private int USU_CODIGO;
    private  int DIV_CODIGO;
    /**
     * Selected equipment type code. The value 0 means no type is chosen, and
     * ValidaSalvarEquipamento rejects it.
     */
    int TEQ_CODIGO;
    /**
     * Location code sent with the equipment. It is 0 when the typed location code matches no
     * loaded location.
     */
    int LOC_CODIGO;
    Context mContext;
    int mTheme;
    EditText ed_EQUCODUSU;
    EditText ed_EQUDESC;
    EditText ed_EQUMODELO;
    EditText ed_EQUNUMSER;
    EditText ed_EQUPATRIM;
    AutoCompleteTextView edittext_codigolocal;
    AutoCompleteTextView edittext_tagequipamento;

    String codusuLocal;
    String codusuEquipamento;
    /**
     * Locations of the user's division, loaded by autoCompleteLocais. They serve as the
     * autocomplete source, the search dialog list and the lookup table in SalvarEquipamento.
     */
    ArrayList<Local> locais;
    ArrayList<Equipame> equipamentos;
    Fragment fragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gerar_equipamento);
        mContext = this;
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        toolbar.setTitle(getString(R.string.titleCadastroEqupamento));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
             //Retornando o usuario logado
            UsuarioDAO usuarioDAO = new UsuarioDAO(getApplicationContext());
            // Assumes a logged-in user is stored. The codes read here stay fixed for the
            // activity's lifetime.
            Usuario usuario = usuarioDAO.getUsuarioLogado();
            USU_CODIGO = usuario.getUSU_CODIGO();
            DIV_CODIGO = usuario.getDIV_CODIGO();
            mTheme = R.style.AppTheme_FlavoredMaterialLight;
            botaoSalvarEquipamento = (Button) findViewById((R.id.btSalvarEquipamento));
            ed_EQUCODUSU = (EditText) findViewById(R.id.ed_EQUCODUSU);
            ed_EQUDESC = (EditText) findViewById(R.id.ed_EQUDESC);
            ed_EQUPATRIM = (EditText) findViewById(R.id.ed_EQUPATRIM);
            ed_EQUNUMSER = (EditText) findViewById(R.id.ed_EQUNUMSER);
            ed_EQUMODELO = (EditText) findViewById(R.id.ed_EQUMODELO);
            edittext_codigolocal = (AutoCompleteTextView) findViewById(R.id.edCodLocal_BuscaOs);
            // All three callbacks are empty, so typing in the location field has no side effect.
            // The location is matched to a code only at save time.
            edittext_codigolocal.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            edittext_tagequipamento = (AutoCompleteTextView) findViewById(R.id.edCodTag_CadastroEquipamento);
            textViewStatusDownload = (TextView) findViewById(R.id.textViewStatusDownload);

            spinner = (Spinner) findViewById(R.id.spinner_TipoEqu_CadastroEquipamento);
            TipoEquiDAO tipoEquiDAO = new TipoEquiDAO(getApplicationContext());
            ArrayList<TipoEqui> tipoEquis = tipoEquiDAO.fetchAll();
            // One extra slot holds the prompt at position 0. With 3 stored types the arrays have
            // length 4, and the types occupy positions 1 to 3.
            array_spinner_tipo_equipamentos = new String[tipoEquis.size() + 1];
            array_spinner_tipo_equipamentos_index = new int[tipoEquis.size() + 1];
            array_spinner_tipo_equipamentos[0] = getString(R.string.spinnerSelecionaTipoEquipamento);
            array_spinner_tipo_equipamentos_index[0] = 0;
            int i = 1;
            for (TipoEqui tipoEqui : tipoEquis) {
                array_spinner_tipo_equipamentos_index[i] = tipoEqui.getTEQ_CODIGO();
                String indexTexto = tipoEqui.getTEQ_CODUSU() + " - " + tipoEqui.getTEQ_DESCRI();
                array_spinner_tipo_equipamentos[i] = indexTexto;
                i++;
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, array_spinner_tipo_equipamentos);

            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            spinner.setAdapter(adapter);
            // Starts at 0 so no type counts as chosen until a selection maps one.
            TEQ_CODIGO = 0;
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    // Maps the position back to the type code through the parallel array, so
                    // picking the prompt at position 0 gives 0.
                    TEQ_CODIGO = array_spinner_tipo_equipamentos_index[position];
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }

            });


            // Must run after edittext_codigolocal is bound above, because it sets that view's
            // adapter. It must also run before the search button is used, since the dialog reads
            // locais.
            autoCompleteLocais();
           edLocalSearch = (ImageButton) findViewById(R.id.edLocalSearch);
            edLocalSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens a searchable list over locais. Selecting an entry copies its
                    // LOC_CODUSU into the location field and closes the dialog.
                    new SimpleSearchDialogCompat<Local>(
                            Gerar_Equipamento_Activity.this, getString(R.string.labelDialogBuscar),
                            getString(R.string.labelDialogBuscarLocal), null, locais,
                            new SearchResultListener<Local>() {
                                @Override
                                public void onSelected(BaseSearchDialogCompat dialog,
                                                       Local item, int position) {
                                    edittext_codigolocal.setText(item.getLOC_CODUSU());
                                    // SalvarEquipamento resolves LOC_CODIGO again from the text
                                    // in the autocomplete field.
                                    LOC_CODIGO= item.getLOC_CODIGO();
                                    dialog.dismiss();
                                }
                            }).show();
                }
            });





    botaoSalvarEquipamento.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                //Verifica se tem internet e se o web service responde
                if (!Util.internetAtiva(getApplicationContext()) || !Util.webServiceAtivoLogin("", getApplicationContext())) {
                    Toast.makeText(getApplicationContext(), R.string.alertSistemaOffline, Toast.LENGTH_LONG).show();
                } else {
                  if(ValidaSalvarEquipamento()){
                      SalvarEquipamento();
                  }
                }


            } catch (Exception e) {
                // An exception from the checks or the save is only printed, so the user sees no
                // message in that case.
                e.printStackTrace();
            }
        }
    });

    }

    /**
     * Copies the form into a new ListaGerarEquipamento and starts the upload when the device has
     * internet. Empty optional fields are sent as empty strings.
     */
    private void SalvarEquipamento() {
        listaGerarEquipamento = new ListaGerarEquipamento();
        listaGerarEquipamento.setEQU_CODUSU(ed_EQUCODUSU.getText().toString());
        listaGerarEquipamento.setEQU_DESCRI(ed_EQUDESC.getText().toString());
        // The location is resolved by exact text match on LOC_CODUSU, so a picked value and a
        // hand-typed one give the same code. For example, typing a code absent from locais leaves
        // 0.
        LOC_CODIGO = 0;
        for (Local local : locais) {
            if (edittext_codigolocal.getText().toString().equals(local.getLOC_CODUSU())) {
                LOC_CODIGO = local.getLOC_CODIGO();
                break;
            }
        }
        listaGerarEquipamento.setLOC_CODIGO(LOC_CODIGO);
        listaGerarEquipamento.setTEQ_CODIGO(TEQ_CODIGO);
        listaGerarEquipamento.setEQU_MODELO(ed_EQUMODELO.getText().toString());
        listaGerarEquipamento.setEQU_NUMSER(ed_EQUNUMSER.getText().toString());
        listaGerarEquipamento.setEQU_PATRIM(ed_EQUPATRIM.getText().toString());
        listaGerarEquipamento.setEQU_TAG(edittext_tagequipamento.getText().toString());
        // Internet is checked a second time here. When it is absent, nothing is sent and no
        // message is shown.
        if (Util.internetAtiva(mContext)) {
            //SE TEM INTERNET ENVIO PARA O WS
            try{
                AssyncTaskGerarEquipamentoOnLine assyncTaskGerarEquipamentoOnLine = new AssyncTaskGerarEquipamentoOnLine();
                // Runs on the thread pool executor rather than the default serial one, so it does
                // not queue behind other AsyncTasks.
                assyncTaskGerarEquipamentoOnLine.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    /**
     * Shows a progress dialog, builds and posts the request in the background, and maps the reply
     * to a dialog. Element 0 of the result array is the status and element 1 the message.
     */
    public class AssyncTaskGerarEquipamentoOnLine extends AsyncTask<String, String, String[]> {
        public ProgressDialogPro pDialog;
        @Override
        protected void onPreExecute() {

            pDialog = (ProgressDialogPro) createProgressDialog();
            pDialog.setMessage(getString(R.string.labelVerificandoServidor));
            // Neither the back key nor an outside touch closes the dialog, so it stays until
            // onPostExecute dismisses it.
            pDialog.setCancelable(false);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
        }
        @Override
        public String[] doInBackground(String... params) {
            try {
                WebServices services = new WebServices(getApplicationContext());
                ConfiguracoesDAO confDAO = new ConfiguracoesDAO(mContext);
                confDAO.getRegra(1);
                //Converte os dados do equipamento em string Json
                listaGerarEquipamento = ManipulaObjeto.ConverteDadosToJson(listaGerarEquipamento, ListaGerarEquipamento.class);
                //Monta o objeto Json que será enviado para o metodo
                String jsonServicoOS = services.montaJsonGerarEquipamentoOnline(listaGerarEquipamento);
                // chamaWebService returns the parsed reply in the form status;message. For
                // example, "0;text" splits into {"0", "text"}.
                String ProtocoloResponse = chamaWebService(jsonServicoOS);
                String[] resultado = ProtocoloResponse.split(";");
                return resultado;
            } catch (Exception e) {
                // An exception becomes the same two-element shape with status -1, so onPostExecute
                // can read result[1]. The message itself may be null.
                String[] resultado = {"-1", e.getMessage()};
                return resultado;
            }
        }
        @Override
        protected void onPostExecute(String[] result) {

            super.onPostExecute(result);
            pDialog.dismiss();
            // Status -1 or 0 shows the second element as the error text. Any other first element
            // counts as success, and the screen closes after OK.
            if(result[0].toString().equalsIgnoreCase("-1") ||result[0].toString().equalsIgnoreCase("0") ){
                showAlertDialog(getString(R.string.msgErroGerarEquipamento),result[1],false);
            }
            else{
                showAlertDialog(getString(R.string.titleSucesso),getString(R.string.labelEquipamento)+ " " + getString(R.string.msgSucesso),true);
            }
        }
        /**
         * Uses the context and theme stored in onCreate.
         */
        private android.app.AlertDialog createProgressDialog() {
            return new ProgressDialogPro(mContext, mTheme);
        }
    }

    /**
     * Shows the items as a plain list. The OK listener does nothing, so pressing OK only closes
     * the dialog through the standard dismissal.
     */
    private void showListAlertDialog(String title, String [] items) {
        createAlertDialogBuilder()
                .setTitle(title)
                .setItems(items, null)
                .setPositiveButton("Ok",
                        new ButtonClickedListener("Dismiss"))
                .show();
    }
    /**
     * Loads the division's locations into locais and offers their LOC_CODUSU values as
     * suggestions, in the same order. A division with no locations gives an empty adapter.
     */
    void autoCompleteLocais() {
        LocalDAO locaisDAO = new LocalDAO(getApplicationContext());
        locais = locaisDAO.fetchAllByDIV_CODIGO(DIV_CODIGO);
        String[] locaisArray = new String[locais.size()];
        int i = 0;
        for (Local local : locais) {
            locaisArray[i] = local.getLOC_CODUSU();
            i++;
        }
        ArrayAdapter<String> adapterLocal = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, locaisArray);
        edittext_codigolocal.setAdapter(adapterLocal);
    }
    /**
     * The method is empty and does not call super, so the back key does not close this screen.
     * Leaving goes through the toolbar home arrow or the success dialog.
     */
    @Override
    public void onBackPressed() {

    }
    /**
     * Always reports atualizarLista as false with RESULT_OK, whether or not an equipment was
     * saved.
     */
    public void DevolverAtualizacao() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("atualizarLista", false);
        setResult(RESULT_OK, returnIntent);
        finish();
    }
    /**
     * Returns true without inflating any menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
    /**
     * Wraps the JSON in a SOAP envelope along with the user and division codes. It returns the
     * parsed response text, or "-1;" followed by the error when the request or the parsing throws.
     */
    private String chamaWebService(String jsonObjectMovItem) {
            // The element names and the tempuri.org namespace must match the GeraEquipamentoOnLine
            // operation and its parameters on the server.
            String soap =

                    "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                            "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" " +
                            "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" " +
                            "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
                            "<soap:Body>" +
                            "<GeraEquipamentoOnLine xmlns=\"http://tempuri.org/\">";
            //AQUI PASSO OS VALORES
            soap += "<codigoUsuario>" + USU_CODIGO + "</codigoUsuario>";
            soap += "<codigoDivisao>" + DIV_CODIGO + "</codigoDivisao>";
            soap += "<jsonGeraEquipamento>" + jsonObjectMovItem + "</jsonGeraEquipamento>";
            //FIM DOS DADOS
            soap += "</GeraEquipamentoOnLine>";
            soap += "</soap:Body>";
            soap += "</soap:Envelope>";
            String result = "";
            WebServices ws = new WebServices();
            try {
                // The response of PostSOAPRequestAsync goes straight into parseXML, so a failure
                // in either the request or the parse lands in the catch below.
                String url = WebServiceURL.getURL();
                result = ws.parseXML(RequestCertificate.PostSOAPRequestAsync(url, soap));
            } catch (Exception e) {
                e.printStackTrace();
                // Follows the same status;message shape as a server reply, so the split in
                // doInBackground yields -1 and the exception text.
                result = "-1;" + e.toString();
            }
            return result;
        }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home arrow is handled. It finishes through DevolverAtualizacao, and the
        // superclass still receives the item afterwards.
        switch (item.getItemId()) {
            case android.R.id.home:
                DevolverAtualizacao();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * The dialog cannot be cancelled, so the user must press OK. When voltar is true, that press
     * also finishes the activity with a result.
     */
    private void showAlertDialog(String title, String message,boolean voltar) {
        createAlertDialogBuilder()
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new ButtonClickedListener("Dismiss");
                                if(voltar) {
                                    DevolverAtualizacao();
                                }
                            }
                        })
                .show();
    }
    /**
     * Every dialog on this screen uses the theme set in onCreate.
     */
    private AlertDialog.Builder createAlertDialogBuilder() {
        return new AlertDialogPro.Builder(this, mTheme);
    }

    /**
     * Collects the label of each missing required field (code, description and type) and lists
     * them. It returns true only when none is missing; model, serial, asset number, tag and
     * location are not checked.
     */
    public boolean ValidaSalvarEquipamento() {
        // Three slots, one per possible missing field, filled from index 0 in order, so cont
        // counts the used slots.
        String[] arry = new String[3];
        int cont = 0;
        if (ed_EQUCODUSU.getText().toString().equals("")) {
            arry[cont] = getString(R.string.labelCodigoEquipamento);
            cont++;
        }
        if (ed_EQUDESC.getText().toString().equals("")) {
            arry[cont] = getString(R.string.labelDescricaoEquipamento);
            cont++;
        }
        if (TEQ_CODIGO==0) {
            arry[cont] = getString(R.string.labelTipoEquipamento);
            cont++;
        }
        if (cont > 0) {
            // Copies the non-null labels into an array of exactly cont entries. For example, with
            // description and type missing, arry is {desc, type, null} and arry2 is {desc, type}.
            String[] arry2 = new String[cont];
            int cont2 = 0;
            for (int i = 0; i < 3; i++) {
                if (arry[i] != null) {
                    arry2[cont2] = arry[i];
                    cont2++;
                }
            }
            // Chooses the singular or plural title from the count.
            if (cont == 1) {
                showListAlertDialog(getString(R.string.msgCampoInvalido),arry2);
            } else {
                showListAlertDialog(getString(R.string.msgCamposInvalidos),arry2);
            }
            return false;

        }
        else {
            return true;
        }

    }

    /**
     * Its onClick is empty, so attaching it to a button only lets the dialog close.
     */
    private class ButtonClickedListener implements DialogInterface.OnClickListener {
        private CharSequence mShowWhenClicked;
        public ButtonClickedListener(CharSequence text) {
            mShowWhenClicked = text;
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    }
}
