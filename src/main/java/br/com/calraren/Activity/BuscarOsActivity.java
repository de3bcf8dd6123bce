/*
 * Lets the logged-in user filter service orders (OS) held on a remote SOAP web service and
 * download them to the device. onCreate wires the filter fields, date buttons and search dialogs.
 * The search button calls validaDownloadOS, which lists the orders already on the device and posts
 * a count request through AssyncTaskValidaDonwloadOS. That reply picks a rule and shows a choice
 * dialog, whose buttons or items call downloadOS with a buscaOSsResponsavel code. downloadOS
 * builds the OS, activity and quantitative-value envelopes from the same filter widgets and starts
 * AssyncTaskBuscaOSs and AssyncTaskDownloadAtividadesValores. Shared fields carry state between
 * these steps, and on close the activity tells its caller whether any order was synced.
 */
package br.com.calraren.Activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import br.com.calraren.Data.Dao.EquipameDAO;
import br.com.calraren.Data.Dao.LocalDAO;
import br.com.calraren.Data.Dao.SoliManuDAO;
import br.com.calraren.Data.Dao.TipoServDAO;
import br.com.calraren.Data.Dao.UsuarioDAO;
import br.com.calraren.Data.Dao.ValorQuantitativoDAO;
import br.com.calraren.Data.Model.Equipame;
import br.com.calraren.Data.Model.JasonQuantidadeOS;
import br.com.calraren.Data.Model.Local;
import br.com.calraren.Data.Model.SoliManu;
import br.com.calraren.Data.Model.TipoServ;
import br.com.calraren.Data.Model.Usuario;
import br.com.calraren.Data.Model.ValorQuantitativo;
import br.com.calraren.Fragments.DatePickerFragment;
import br.com.calraren.Interfaces.atualizaBuscaOs;
import br.com.calraren.R;
import br.com.calraren.Services.AssyncTaskBuscaOSs;
import br.com.calraren.Services.GetFotos;
import br.com.calraren.Services.WebServices;
import br.com.calraren.util.Utility;

import com.alertdialogpro.AlertDialogPro;
import com.alertdialogpro.ProgressDialogPro;
import com.google.gson.Gson;

import ir.mirrajabi.searchdialog.SimpleSearchDialogCompat;
import ir.mirrajabi.searchdialog.core.BaseSearchDialogCompat;
import ir.mirrajabi.searchdialog.core.SearchResultListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Implements atualizaBuscaOs so the download task it starts can report back through depoisSincOs
 * and quantOsSincronizada. onDateSet relies on datePickerInicio, set just before a
 * DatePickerFragment is shown, to tell which date it is receiving.
 */
public class BuscarOsActivity extends AppCompatActivity implements atualizaBuscaOs, DatePickerDialog.OnDateSetListener {

    Button buttonDataInicial;
    Button buttonDataFinal;
    Button botaoBuscarOs;
    /**
     * User and division codes of the logged-in user. They are read in onCreate, read again in
     * downloadOS, and written into every request envelope.
     */
    private int USU_CODIGO;
    private int DIV_CODIGO;

    private Toolbar toolbar;
    ImageButton edLocalSearch;
    ImageButton edEquipameSearch;

    Context mContext;

    String codusuLocal;
    String codusuEquipamento;
    /**
     * Internal TIS_CODIGO of the chosen service type, kept as a string and starting at "0". The
     * XML builders parse it and send it only when it is above zero, so "0" yields an empty
     * codusuTipoServico element.
     */
    String codusuTipoServico;

    /**
     * Filled by autoCompleteLocais and autoCompleteEquipamentos and reused as the item source of
     * the two search dialogs, so those methods must run before either search button is pressed.
     */
    ArrayList<Local> locais;
    ArrayList<Equipame> equipamentos;

    TextView textViewStatusDownload;
    /**
     * Filter inputs read directly by each XML builder when a request is built. Their current text
     * decides what is sent, not the item last picked in a dialog.
     */
    AutoCompleteTextView edTipoServico;
    AutoCompleteTextView edittext_codigolocal;
    AutoCompleteTextView edittext_codigoequipamento;
    AutoCompleteTextView edittext_tagequipamento;

    /**
     * Each checkbox is visible only while its code field has text. Its state is sent as 1 or 0 in
     * buscaFilhosLocal or buscaFilhosEquipamento.
     */
    CheckBox cb_buscaFilhosLocal;
    CheckBox cb_buscaFilhosEquipamento;

    int mTheme;
    Fragment fragment;
    EditText edtCodigoOs;
    private TextView txtCodigoOs;
    /**
     * Dates in dd/MM/yyyy as sent to the web service. The buttons show text formatted separately
     * by Util, so a label and its string can differ in format.
     */
    String data_inicial;
    String data_final;
    /**
     * True while the start-date picker is open and false for the end date. onDateSet reads it to
     * choose which string and which button to update.
     */
    boolean datePickerInicio;
    /**
     * Comma-separated SOL_CODIGO list of the orders already on the device. validaDownloadOS builds
     * it and every later envelope reuses it, so downloadOS depends on an earlier validaDownloadOS
     * call.
     */
    String osJaCarregadasNoDispositivo;
    /**
     * Set only by quantOsSincronizada when a sync reports more than zero orders.
     * DevolverAtualizacao returns it to the caller.
     */
    private boolean atualizarListaRetorno = false;

    String[] array_spinner_servicos;
    int[] array_spinner_servicos_index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters in this method: the widgets must be found before they get adapters or
        // listeners, and the user codes before autoCompleteLocais.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buscar_os);

        toolbar = (Toolbar) findViewById(R.id.app_bar);
        toolbar.setTitle(getString(R.string.title_activity_buscar_os));
        setSupportActionBar(toolbar);

        // Must follow setSupportActionBar, because getSupportActionBar returns null until a
        // toolbar is set.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A logged-in user must exist at this point. Its DIV_CODIGO feeds autoCompleteLocais
        // below, which filters places by division.
        Usuario usuario = new UsuarioDAO(getApplicationContext()).getUsuarioLogado();
        this.USU_CODIGO = usuario.getUSU_CODIGO();
        this.DIV_CODIGO = usuario.getDIV_CODIGO();

        // Theme passed to every AlertDialogPro and ProgressDialogPro this activity creates.
        mTheme = R.style.AppTheme_FlavoredMaterialLight;
        mContext = getApplicationContext();

        buttonDataInicial = (Button) findViewById(R.id.btDtCadInicial_BuscaOS);
        buttonDataFinal = (Button) findViewById(R.id.btDtCadFinal_BuscaOS);
        botaoBuscarOs = (Button) findViewById(R.id.btBuscarOs);

        edTipoServico = (AutoCompleteTextView) findViewById(R.id.edTipoServico);
        edtCodigoOs = (EditText) findViewById(R.id.edtCodigoOs);
        txtCodigoOs = (TextView) findViewById(R.id.txtCodigoOs);

        // When the version check against "04.05.03" fails, the OS code field and its label are
        // hidden. The XML builders apply the same check before adding a codigoOS element.
        if(!Utility.versaoAtualEhMaiorQueVersaoMinima(BuscarOsActivity.this, "04.05.03")) {
            edtCodigoOs.setVisibility(View.GONE);
            txtCodigoOs.setVisibility(View.GONE);
        }

        // Typing an OS code disables the date buttons and the other filter inputs. The builders
        // send DtInicio and DtFim only while the date buttons are enabled, so a search by code
        // goes out with empty dates; the other fields keep their text and are still sent.
        edtCodigoOs.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s,int start,int before,int count) {
                // Several widgets used here are assigned later in onCreate. This works only
                // because the callback fires when the user types, after onCreate has finished.
                if(s.length() > 0){
                    buttonDataInicial.setEnabled(false);
                    buttonDataFinal.setEnabled(false);
                    edittext_codigolocal.setEnabled(false);
                    edLocalSearch.setEnabled(false);
                    edittext_codigoequipamento.setEnabled(false);
                    edEquipameSearch.setEnabled(false);
                    edittext_tagequipamento.setEnabled(false);
                    edTipoServico.setEnabled(false);
                } else {
                    buttonDataInicial.setEnabled(true);
                    buttonDataFinal.setEnabled(true);
                    edittext_codigolocal.setEnabled(true);
                    edLocalSearch.setEnabled(true);
                    edittext_codigoequipamento.setEnabled(true);
                    edEquipameSearch.setEnabled(true);
                    edittext_tagequipamento.setEnabled(true);
                    edTipoServico.setEnabled(true);
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start,int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        cb_buscaFilhosLocal = (CheckBox)findViewById(R.id.cb_buscaFilhosLocal);
        cb_buscaFilhosEquipamento = (CheckBox)findViewById(R.id.cb_buscaFilhosEquipamento);

        edittext_codigolocal = (AutoCompleteTextView) findViewById(R.id.edCodLocal_BuscaOs);
        edittext_codigolocal.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The include-children checkbox appears only when a place code is entered.
                // Clearing the code also unchecks it, so buscaFilhosLocal goes back to 0.
                if(s.length() > 0){
                    cb_buscaFilhosLocal.setVisibility(View.VISIBLE);
                } else {
                    cb_buscaFilhosLocal.setVisibility(View.GONE);
                    cb_buscaFilhosLocal.setChecked(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        edittext_codigoequipamento = (AutoCompleteTextView) findViewById(R.id.edCodEquipame_BuscaOs);
        edittext_codigoequipamento.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as for the place field: no equipment code means the checkbox is hidden
                // and sent as 0.
                if(s.length() > 0){
                    cb_buscaFilhosEquipamento.setVisibility(View.VISIBLE);
                } else {
                    cb_buscaFilhosEquipamento.setVisibility(View.GONE);
                    cb_buscaFilhosEquipamento.setChecked(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        edittext_tagequipamento = (AutoCompleteTextView) findViewById(R.id.edCodTag_BuscaOs);

        textViewStatusDownload = (TextView)findViewById(R.id.textViewStatusDownload);

        // Service types are loaded once, when the activity is created. The dialog shows code and
        // description in the field but stores the internal TIS_CODIGO in codusuTipoServico.
        final ArrayList<TipoServ> servicos = new TipoServDAO(getApplicationContext()).fetchAll();
        codusuTipoServico = "0";
        edTipoServico.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleSearchDialogCompat dialog = new SimpleSearchDialogCompat(BuscarOsActivity.this,
                        getString(R.string.labelEquipeAtendimento),
                        getString(R.string.labelDialogBuscar), null, servicos, new SearchResultListener<TipoServ>() {
                    @Override
                    public void onSelected(BaseSearchDialogCompat dialog, TipoServ item, int position) {
                        edTipoServico.setText( item.getTIS_CODUSU() + " - " + item.getTIS_DESCRI());
                        // A negative position leaves the previous codusuTipoServico unchanged,
                        // even though the field text has been replaced.
                        if(position >= 0)
                            codusuTipoServico = String.valueOf(item.getTIS_CODIGO());

                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        // Must run after DIV_CODIGO is set and after both AutoCompleteTextViews are found, since
        // these methods attach adapters to them.
        autoCompleteLocais();
        autoCompleteEquipamentos();

        edLocalSearch = (ImageButton) findViewById(R.id.edLocalSearch);
        edLocalSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SimpleSearchDialogCompat dialog = new SimpleSearchDialogCompat(BuscarOsActivity.this, getString(R.string.labelDialogBuscar),
                        getString(R.string.labelDialogBuscarLocal), null, locais, new SearchResultListener<Local>() {
                    @Override
                    public void onSelected(BaseSearchDialogCompat dialog, Local item, int position) {
                        // Only the place code text is set. Every request reads this text field,
                        // not the chosen Local object.
                        edittext_codigolocal.setText(item.getLOC_CODUSU());
                        edittext_codigoequipamento.requestFocus();
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        edEquipameSearch = (ImageButton) findViewById(R.id.edEquipameSearch);
        edEquipameSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleSearchDialogCompat dialog = new SimpleSearchDialogCompat(BuscarOsActivity.this, getString(R.string.labelDialogBuscar),
                        getString(R.string.labelDialogBuscarEquipamento), null, equipamentos, new SearchResultListener<Equipame>() {
                    @Override
                    public void onSelected(BaseSearchDialogCompat dialog, Equipame item, int position) {
                        // Sets the equipment code text and moves focus on to the tag field.
                        edittext_codigoequipamento.setText(item.getEQU_CODUSU());
                        edittext_tagequipamento.requestFocus();
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        // The start date defaults to today and the end date to today plus 15 days. calendar.add
        // rolls over months and years, so day 20 of a 30-day month becomes day 5 of the next
        // month.
        final Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        buttonDataInicial.setText(Util.getData());
        data_inicial = format.format(calendar.getTime());
        calendar.add(Calendar.DATE, + 15);
        buttonDataFinal.setText(Util.addDiasData(15));
        data_final = format.format(calendar.getTime());

        botaoBuscarOs.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // Both the connectivity check and the login web-service check must pass. Any
                    // exception from them or from validaDownloadOS is only printed, and the user
                    // sees nothing.
                    if(Util.internetAtiva(BuscarOsActivity.this.getApplicationContext()) && Util.webServiceAtivoLogin("", BuscarOsActivity.this.getApplicationContext())) {
                        validaDownloadOS();
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.alertSistemaOffline), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

        buttonDataInicial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the picker is shown so that onDateSet knows which date the answer
                // belongs to.
                datePickerInicio = true;
                DialogFragment dateFragment = new DatePickerFragment();
                dateFragment.show(getSupportFragmentManager(), "");
            }
        });

        buttonDataFinal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerInicio = false;
                DialogFragment dateFragment = new DatePickerFragment();
                dateFragment.show(getSupportFragmentManager(), "");
            }
        });
    }

    /**
     * Fills locais with the places of the user's division and gives their LOC_CODUSU codes, in the
     * same order, to the place field's suggestion list. An empty list gives an adapter with no
     * suggestions.
     */
    void autoCompleteLocais(){
        locais = new LocalDAO(this.getApplicationContext()).fetchAllByDIV_CODIGO(DIV_CODIGO);
        String[] result = new String[locais.size()];
        int i = 0;
        for (Local p : locais) {
            result[i] = p.getLOC_CODUSU();
            i++;
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, result);
        edittext_codigolocal.setAdapter(adapter);
    }

    /**
     * Works like autoCompleteLocais but for equipment; fetchAll loads every equipment record with
     * no division filter.
     */
    void autoCompleteEquipamentos(){
        equipamentos = new EquipameDAO(this.getApplicationContext()).fetchAll();
        String[] result = new String[equipamentos.size()];
        int i = 0;
        for (Equipame p : equipamentos) {
            result[i] = p.getEQU_CODUSU();
            i++;
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, result);
        edittext_codigoequipamento.setAdapter(adapter);
    }

    /**
     * Checks the active network again, collects the device's orders and posts the count request.
     * With no connection it returns without any message.
     */
    public void validaDownloadOS() {
        ConnectivityManager connMgr = (ConnectivityManager) this.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            SoliManuDAO soliManuDAO = new SoliManuDAO(this.getApplicationContext());
            ArrayList<SoliManu> soliManuList = new ArrayList<>();
            soliManuList = soliManuDAO.fetchAllDoDispositivo();

            osJaCarregadasNoDispositivo = "";

            // Appends each code followed by a comma, so codes 12 and 15 give "12,15,".
            for(SoliManu sm : soliManuList) {
                osJaCarregadasNoDispositivo += sm.getSOL_CODIGO() + ",";
            }

            // Cuts off the trailing comma: "12,15," becomes "12,15". An empty list stays "".
            if(soliManuList.size() > 0)
                osJaCarregadasNoDispositivo = osJaCarregadasNoDispositivo.substring(0, osJaCarregadasNoDispositivo.lastIndexOf(","));
            else
                osJaCarregadasNoDispositivo = "";

            osJaCarregadasNoDispositivo = osJaCarregadasNoDispositivo.trim();

            String[] xmlParam = new String[1];
            // true selects the count envelope; buscaOSsResponsavel is ignored in that mode, so an
            // empty string is passed.
            xmlParam[0] = xmlOS(true, "");
            new AssyncTaskValidaDonwloadOS().execute(xmlParam);
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // The Calendar only feeds the button label produced by Util.formataData. The request
        // string is built separately below.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        String data = Util.formataData(calendar.getTime());

        if (datePickerInicio == true) {
            // Builds dd/MM/yyyy by hand with zero padding and monthOfYear+1, because DatePicker
            // months start at 0. For example, day 5 with month index 0 gives "05/01/" followed by
            // the year.
            data_inicial = String.format("%02d", dayOfMonth) + "/" + String.format("%02d", (monthOfYear+1)) + "/" + year;
            buttonDataInicial.setText(data);
        }
        else {
            data_final = String.format("%02d", dayOfMonth) + "/" + String.format("%02d", (monthOfYear+1)) + "/" + year;
            buttonDataFinal.setText(data);
        }
    }

    /**
     * Both the up arrow and the back key end the activity here, always with RESULT_OK and an
     * atualizarLista extra telling the caller whether to reload its list.
     */
    public void DevolverAtualizacao() {
        Intent data = new Intent();
        data.putExtra("atualizarLista", atualizarListaRetorno);

        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * For the home item super still runs after the activity finishes; other items go only to
     * super.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                DevolverAtualizacao();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        DevolverAtualizacao();
    }

    /**
     * onClick is empty. Because an AlertDialog closes after a button's listener returns, a button
     * using this listener only dismisses the dialog.
     */
    private class ButtonClickedListener implements DialogInterface.OnClickListener {
        private CharSequence mShowWhenClicked;

        public ButtonClickedListener(CharSequence mShowWhenClicked) {
            this.mShowWhenClicked = mShowWhenClicked;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    }

    /**
     * Returns a ProgressDialogPro under the AlertDialog type. onPreExecute casts it back, so both
     * places must keep the same concrete class.
     */
    private android.app.AlertDialog createProgressDialog() {
        return new ProgressDialogPro(this, mTheme);
    }

    private AlertDialog.Builder createAlertDialogBuilder() {
        return new AlertDialogPro.Builder(this, mTheme);
    }

    /**
     * Asks the web service on a background thread how many orders match and which assignment rule
     * applies. The answer becomes a code handled by onProgressUpdate on the UI thread, which opens
     * the matching dialog or starts the download.
     */
    private class AssyncTaskValidaDonwloadOS extends AsyncTask<String, String, String> {
        private ProgressDialogPro pDialog;

        @Override
        protected void onPreExecute() {
            // The dialog can be cancelled with the back key but not by touching outside it.
            pDialog = (ProgressDialogPro) createProgressDialog();
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.setMessage(BuscarOsActivity.this.getString(R.string.alertBuscandoOS));
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String...args) {
            // The context-bound WebServices instance is used only for validation; a new instance
            // without a context then parses the reply.
            WebServices servicos = new WebServices(BuscarOsActivity.this.getApplicationContext());
            if (servicos.webServiceValido()) {
                servicos = new WebServices();
                HttpPost httpPost = new HttpPost(WebServiceURL.getURL());
                StringEntity se;
                JasonQuantidadeOS[] jasonQuantidadeOS;

                try {
                    // args[0] is the count envelope from validaDownloadOS, posted as UTF-8
                    // text/xml.
                    se = new StringEntity(args[0], "UTF-8");
                    se.setContentType("text/xml");
                    httpPost.setEntity(se);
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpResponse httpResponse = httpClient.execute(httpPost);

                    // Reads the body as UTF-8 and shuts the client down before parsing, so each
                    // call opens and closes its own connection.
                    String xmlRetorno = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                    httpClient.getConnectionManager().shutdown();

                    // parseXML extracts the payload from the SOAP reply, and Gson reads it as a
                    // JSON array of JasonQuantidadeOS. Only the first element is used.
                    xmlRetorno = servicos.parseXML(xmlRetorno);

                    Gson gson = new Gson();
                    jasonQuantidadeOS = gson.fromJson(xmlRetorno, JasonQuantidadeOS[].class);

                    // Maps REGRA_EXECUTANTE to a progress code. Rule 1 gives "1" with no counts,
                    // rule 0 gives "2" with team and responsible counts, rule 2 gives "3" with
                    // responsible and executor counts, and rule 3 gives "4" with team, executor
                    // and responsible counts. Any other rule publishes nothing.
                    if (jasonQuantidadeOS[0].getREGRA_EXECUTANTE() == 1) {
                        publishProgress("1");
                    } else if(jasonQuantidadeOS[0].getREGRA_EXECUTANTE() == 0) {
                        publishProgress("2", String.format("%s",  jasonQuantidadeOS[0].getQNT_EQUIP()), String.format("%s",  jasonQuantidadeOS[0].getQNT_RESPON()));
                    } else if(jasonQuantidadeOS[0].getREGRA_EXECUTANTE() == 2) {
                        publishProgress("3", String.format("%s",  jasonQuantidadeOS[0].getQNT_RESPON()), String.format("%s",  jasonQuantidadeOS[0].getQNT_EXEC()));
                    } else if(jasonQuantidadeOS[0].getREGRA_EXECUTANTE() == 3) {
                        publishProgress("4", String.format("%s",  jasonQuantidadeOS[0].getQNT_EQUIP()), String.format("%s",  jasonQuantidadeOS[0].getQNT_EXEC()), String.format("%s",  jasonQuantidadeOS[0].getQNT_RESPON()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Network, parse and empty-reply failures all end here as code "-1"; an empty
                    // array fails at jasonQuantidadeOS[0].
                    publishProgress("-1");
                }

            } else {
                // Code "0" means the web service failed validation.
                publishProgress("0");
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // Each branch hides the progress dialog before showing any other dialog or starting a
            // download.
            super.onProgressUpdate(values);

            // Rule 1 offers no choice and downloads at once: with code "1" when the stored
            // web-service version reads as "0", and with "2" otherwise.
            if (values[0].equalsIgnoreCase("1")) {
                pDialog.hide();
                if(Utility.retornaPrefsValorString(BuscarOsActivity.this, "PREFS_VERSAO_WEBSERVICE", "0").equals("0")) {
                    downloadOS("1");
                } else {
                    downloadOS("2");
                }
            } else if (values[0].equalsIgnoreCase("2")) {
                // values[1] is the team count and values[2] the responsible count. If both are
                // zero, only a not-found message appears.
                if(Integer.parseInt(values[1]) + Integer.parseInt(values[2]) == 0) {
                    pDialog.hide();
                    showMessageNaoEncontrouOSs(BuscarOsActivity.this.getString(R.string.alertBuscaOSs),
                                               BuscarOsActivity.this.getString(R.string.alertNaoEncontrouOS));
                } else {
                    // A stored version of "0" selects the older three-button dialog. Any other
                    // value shows the item list of showLongMessageAlertDialogRegra0.
                    if(Utility.retornaPrefsValorString(BuscarOsActivity.this, "PREFS_VERSAO_WEBSERVICE", "0").equals("0")) {
                        // For values "2","3","4" the message reports 3 team orders and 4 user
                        // orders, then asks for a choice.
                        String mensagem = BuscarOsActivity.this.getString(R.string.alertExistem) + " " + Integer.parseInt(values[1]) + " " + BuscarOsActivity.this.getString(R.string.alertOsEquipe) + "\n"
                                + Integer.parseInt(values[2]) + " " + BuscarOsActivity.this.getString(R.string.alertOsUsuario) + "\n\n" + BuscarOsActivity.this.getString(R.string.alertEscolhaOpcaoDesejada);
                        pDialog.hide();
                        showLongMessageAlertDialog1(mensagem);
                    } else {
                        pDialog.hide();
                        showLongMessageAlertDialogRegra0(values);
                    }
                }
            } else if (values[0].equalsIgnoreCase("3")) {
                // Here values[1] is the responsible count and values[2] the executor count. The
                // message below therefore prints values[2] beside the executor label and values[1]
                // beside the user label.
                if(Integer.parseInt(values[1]) + Integer.parseInt(values[2]) == 0) {
                    pDialog.hide();
                    showMessageNaoEncontrouOSs(BuscarOsActivity.this.getString(R.string.alertBuscaOSs),
                                               BuscarOsActivity.this.getString(R.string.alertNaoEncontrouOS));
                } else {
                    if(Utility.retornaPrefsValorString(BuscarOsActivity.this, "PREFS_VERSAO_WEBSERVICE", "0").equals("0")) {
                        String mensagem = BuscarOsActivity.this.getString(R.string.alertExistem) + Integer.parseInt(values[2]) + " " + BuscarOsActivity.this.getString(R.string.alertOsExecutante) + "\n" + Integer.parseInt(values[1]) + " " + BuscarOsActivity.this.getString(R.string.alertOsUsuario) + "\n\n" + BuscarOsActivity.this.getString(R.string.alertEscolhaOpcaoDesejada);
                        pDialog.hide();
                        showLongMessageAlertDialog2(mensagem);
                    } else {
                        pDialog.hide();
                        // With a non-"0" stored version, rule 2 skips the dialog and downloads
                        // with code "3".
                        downloadOS("3");
                    }
                }
            } else if (values[0].equalsIgnoreCase("4")) {
                // values[1], values[2] and values[3] are the team, executor and responsible
                // counts. The not-found message appears only when all three are zero.
                if(Integer.parseInt(values[1]) + Integer.parseInt(values[2]) + Integer.parseInt(values[3]) == 0) {
                    pDialog.hide();
                    showMessageNaoEncontrouOSs(BuscarOsActivity.this.getString(R.string.alertBuscaOSs),
                                               BuscarOsActivity.this.getString(R.string.alertNaoEncontrouOS));
                } else {
                    if(Utility.retornaPrefsValorString(BuscarOsActivity.this, "PREFS_VERSAO_WEBSERVICE", "0").equals("0")) {
                        // The older message uses only values[1] and values[2].
                        String mensagem = BuscarOsActivity.this.getString(R.string.alertExistem) + " " + Integer.parseInt(values[1]) + " " + BuscarOsActivity.this.getString(R.string.alertOsEquipe) + "\n" + Integer.parseInt(values[2]) + " " + BuscarOsActivity.this.getString(R.string.alertOsUsuarioExecutante) + "\n\n" + BuscarOsActivity.this.getString(R.string.alertEscolhaOpcaoDesejada);
                        pDialog.hide();
                        showLongMessageAlertDialog3(mensagem);
                    } else {
                        pDialog.hide();
                        showLongMessageAlertDialogRegra3(values);
                    }
                }
            } else if(values[0].equalsIgnoreCase("0")) {
                pDialog.hide();
                // Code "0" gets the invalid-web-service message and code "-1" the exception
                // message, both in the same one-button dialog.
                showMessageNaoEncontrouOSs(BuscarOsActivity.this.getString(R.string.alertWebServiceInvalido),BuscarOsActivity.this.getString(R.string.alertSistemaOfflineWebServiceInvalido));
            } else if(values[0].equalsIgnoreCase("-1")) {
                pDialog.hide();
                showMessageNaoEncontrouOSs(BuscarOsActivity.this.getString(R.string.alertErroWebservice),BuscarOsActivity.this.getString(R.string.alertExcessaoWebservice));
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (!pDialog.isShowing()) {
                pDialog.dismiss();
            }
        }
    }

    /**
     * Older dialog for rule 0: Minhas downloads with code "1", Equipe with code "0", and Cancelar
     * only closes the dialog.
     */
    private void showLongMessageAlertDialog1(String mensagem) {
        createAlertDialogBuilder()
                .setTitle(getString(R.string.alertBuscaOSs))
                .setMessage(mensagem)
                .setNegativeButton(getString(R.string.alertMinhas), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        downloadOS("1");
                    }
                })
                .setNeutralButton(getString(R.string.alertEquipe), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        downloadOS("0");
                    }
                })
                .setPositiveButton(getString(R.string.alertCancelar), new ButtonClickedListener("Dismiss"))
                .show();
    }

    /**
     * Older dialog for rule 2: Minhas sends code "1", Executante sends code "2", and Cancelar only
     * closes the dialog.
     */
    private void showLongMessageAlertDialog2(String mensagem) {
        createAlertDialogBuilder()
                .setTitle(getString(R.string.alertBuscaOSs))
                .setMessage(mensagem)
                .setNegativeButton(getString(R.string.alertMinhas), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        downloadOS("1");
                    }
                })
                .setNeutralButton(getString(R.string.labelExecutante), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        downloadOS("2");
                    }
                })
                .setPositiveButton(getString(R.string.alertCancelar), new ButtonClickedListener("Dismiss"))
                .show();
    }

    /**
     * Older dialog for rule 3: Equipe sends code "0" and Executante sends code "2". It has no
     * button for the user's own orders.
     */
    private void showLongMessageAlertDialog3(String mensagem) {
        createAlertDialogBuilder()
                .setTitle(getString(R.string.alertBuscaOSs))
                .setMessage(mensagem)
                .setNeutralButton(getString(R.string.alertEquipe), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        downloadOS("0");
                    }
                })
                .setNegativeButton(getString(R.string.labelExecutante), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        downloadOS("2");
                    }
                })
                .setPositiveButton(getString(R.string.alertCancelar), new ButtonClickedListener("Dismiss"))
                .show();
    }

    //Devido a Regra 0 ter as 3 opcoes: Responsável, Equipe e Todas
    private void showLongMessageAlertDialogRegra0(final String... values) {
        // The labels carry counts: values[2] is the responsible count, values[1] the team count,
        // and Todas their sum. For example, 4 and 3 give Minhas 4, Equipe 3, Todas 7. A
        // non-numeric count throws NumberFormatException on the UI thread.
        String[] opcoes = new String[3];
        opcoes[0] = getString(R.string.alertMinhas) + " OSs - " + String.valueOf(Integer.parseInt((values[2])));
        opcoes[1] = "OSs da " + getString(R.string.alertEquipe) + " - " + String.valueOf(Integer.parseInt((values[1])));
        opcoes[2] = getString(R.string.oss_todas) + " - " + String.valueOf(Integer.parseInt(values[1]) + Integer.parseInt(values[2]));

        createAlertDialogBuilder()
        .setTitle(getString(R.string.alertEscolhaOpcaoDesejada))
        .setItems(opcoes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // The item index, 0 to 2, is passed on unchanged, so its order must match opcoes.
                showToastRegra0(item);
            }
        })
        .show();
    }


    //Devido a Regra 0 ter as 3 opcoes: Responsável, Equipe e Todas
    private void showToastRegra0(Integer opcao) {
        // Maps the index to the request code for rule 0: mine gives "2", team "1" and all "0".
        // These codes differ from the older dialog, where mine sends "1" and team sends "0".
        switch(opcao){
            case 0:
                downloadOS("2");
                break;
            case 1:
                downloadOS("1");
                break;
            case 2:
                downloadOS("0");
                break;
            default:
                break;
        }
    }

    //Devido a Regra 3 ter as 4 opcoes: Responsável, Executante, Equipe e Todas
    private void showLongMessageAlertDialogRegra3(final String... values) {
        // values[3] is the responsible count, values[2] the executor count and values[1] the team
        // count. Todas adds all three, so 1, 5 and 2 give 8.
        String[] opcoes = new String[4];
        opcoes[0] = getString(R.string.alertMinhas2) + " OSs - " + String.valueOf(Integer.parseInt((values[3])));
        opcoes[1] = getString(R.string.alertOsExecutante2) + " OSs - " + String.valueOf(Integer.parseInt((values[2])));
        opcoes[2] = "OSs da " + getString(R.string.alertEquipe) + " - " + String.valueOf(Integer.parseInt((values[1])));
        opcoes[3] = getString(R.string.oss_todas) + " - " + String.valueOf(Integer.parseInt(values[1]) + Integer.parseInt(values[2]) + Integer.parseInt(values[3]));

        createAlertDialogBuilder()
                .setTitle(getString(R.string.alertEscolhaOpcaoDesejada))
                .setItems(opcoes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        showToastRegra3(item);
                    }
                })
                .show();
    }

    //Devido a Regra 3 ter as 4 opcoes: Responsavel, Executante, Equipe e Todas
    private void showToastRegra3(Integer opcao) {
        // Maps the index to the code for rule 3: mine gives "2", executor "3", team "1" and all
        // "4". An index outside 0 to 3 does nothing.
        switch (opcao) {
            case 0:
                downloadOS("2");
                break;
            case 1:
                downloadOS("3");
                break;
            case 2:
                downloadOS("1");
                break;
            case 3:
                downloadOS("4");
                break;
        }
    }

    /**
     * Shared by the not-found, invalid-service and error replies. OK only closes the dialog.
     */
    private void showMessageNaoEncontrouOSs(String mTitle, String mMessage) {
        createAlertDialogBuilder()
                .setTitle(mTitle)
                .setMessage(mMessage)
                .setPositiveButton("OK", new ButtonClickedListener("Dismiss"))
                .show();
    }

    /**
     * Builds three SOAP requests from the current filters and starts both download tasks.
     * buscaOSsResponsavel is copied unchanged into each envelope that carries it.
     */
    public void downloadOS(String buscaOSsResponsavel) {
        String xmlOS = "";
        String xmlAtividade = "";
        String xmlValoresQuantitativos = "";
        String DtInicio = "";
        String DtFim = "";
        codusuLocal = "";
        codusuEquipamento = "";
        // Reloads the logged-in user, so the codes in all three envelopes come from the current
        // session rather than the values read in onCreate.
        Usuario usuario = new UsuarioDAO(getApplicationContext()).getUsuarioLogado();
        USU_CODIGO = usuario.getUSU_CODIGO();
        DIV_CODIGO = usuario.getDIV_CODIGO();

        // false selects the list operation RetornaListaDeOSsDoUsuario and adds buscaOSsResponsavel
        // to it.
        xmlOS = xmlOS(false, buscaOSsResponsavel);
        xmlAtividade = xmlAtividade(buscaOSsResponsavel);
        // This envelope is built inline and repeats the filters of xmlOS. A filter added to one
        // builder has to be added to the other envelopes as well, or the requests will disagree.
        xmlValoresQuantitativos = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
                "<soap:Body>" +
                "<RetornaListaUltimosValoresQuantitativos xmlns=\"http://tempuri.org/\">";
        xmlValoresQuantitativos += "<codigoUsuario>" + usuario.getUSU_CODIGO() + "</codigoUsuario>";
        xmlValoresQuantitativos += "<codigoDivisao>" + usuario.getDIV_CODIGO() + "</codigoDivisao>";
        xmlValoresQuantitativos += "<codigoOSsJaCarregadasNoPocket>" + osJaCarregadasNoDispositivo + "</codigoOSsJaCarregadasNoPocket>";

        // Dates are sent only while the date buttons are enabled; the OS-code watcher disables
        // them.
        DtInicio = (buttonDataInicial.isEnabled()) ? data_inicial : "";
        DtFim = (buttonDataFinal.isEnabled()) ? data_final : "";

        xmlValoresQuantitativos += "<DtInicio>" + DtInicio + "</DtInicio>";
        xmlValoresQuantitativos += "<DtFim>" + DtFim + "</DtFim>";
        // htmlEncode escapes XML-special characters in user text, so "A&B" becomes "A&amp;B" and
        // the envelope stays well formed.
        xmlValoresQuantitativos += "<codusuLocal>" + TextUtils.htmlEncode(edittext_codigolocal.getText().toString()) + "</codusuLocal>";
        if(cb_buscaFilhosLocal.isChecked())
            xmlValoresQuantitativos += "<buscaFilhosLocal>" + "1" + "</buscaFilhosLocal>";
        else
            xmlValoresQuantitativos += "<buscaFilhosLocal>" + "0" + "</buscaFilhosLocal>";
        xmlValoresQuantitativos += "<codusuEquipamento>" + TextUtils.htmlEncode(edittext_codigoequipamento.getText().toString()) + "</codusuEquipamento>";
        if(cb_buscaFilhosEquipamento.isChecked())
            xmlValoresQuantitativos += "<buscaFilhosEquipamento>" + "1" + "</buscaFilhosEquipamento>";
        else
            xmlValoresQuantitativos += "<buscaFilhosEquipamento>" + "0" + "</buscaFilhosEquipamento>";
        try {
            // Unlike xmlOS and xmlAtividade, this check does not parse the stored version as JSON.
            // It needs only a non-empty stored value and a passing version check.
            if (!Utility.retornaPrefsValorString(BuscarOsActivity.this, "PREFS_VERSAO_WEBSERVICE", "").equals("") && Utility.versaoAtualEhMaiorQueVersaoMinima(BuscarOsActivity.this, "04.05.03")) {
                xmlValoresQuantitativos += "<codigoOS>" + TextUtils.htmlEncode(edtCodigoOs.getText().toString()) + "</codigoOS>";
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        xmlValoresQuantitativos += "<equipamentoTAG>" + TextUtils.htmlEncode(edittext_tagequipamento.getText().toString()) + "</equipamentoTAG>";

        // Parsing "0" gives 0, so an unset service type produces an empty element. A non-numeric
        // codusuTipoServico would throw here.
        int codusu = Integer.parseInt(codusuTipoServico);
        xmlValoresQuantitativos += "<codusuTipoServico>" + ((codusu > 0) ? codusuTipoServico : "") + "</codusuTipoServico>";
        xmlValoresQuantitativos += "<buscaOSsResponsavel>" + buscaOSsResponsavel + "</buscaOSsResponsavel>";
        xmlValoresQuantitativos += "</RetornaListaUltimosValoresQuantitativos>";
        xmlValoresQuantitativos += "</soap:Body>";
        xmlValoresQuantitativos += "</soap:Envelope>";

        ConnectivityManager connMgr = (ConnectivityManager) this.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // Without a connection nothing is sent and no message is shown, even though all envelopes
        // were built.
        if (networkInfo != null && networkInfo.isConnected()) {
            // This activity is passed twice: as the context and as the atualizaBuscaOs callback
            // that later receives depoisSincOs and quantOsSincronizada.
            new AssyncTaskBuscaOSs(this, this, xmlOS, xmlAtividade).execute();
            // A separate task fetches the quantitative values and writes them through
            // ValorQuantitativoDAO.
            new AssyncTaskDownloadAtividadesValores().execute(xmlValoresQuantitativos);
        }
    }

    public void getFotosOS(){
        // Starts the GetFotos service with an explicit intent; the service runs apart from this
        // activity's lifecycle.
        Intent mIntent = new Intent(this, GetFotos.class);
        startService(mIntent);
    }

    Date convertStringInDate(String data_str) {
        // A null input or a parse failure returns the current time instead of null. Valid input
        // must follow dd/MM/yyyy HH:mm:ss.
        Date data = new Date();

        if (data_str  != null){
            SimpleDateFormat formatOrigem = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            try {
                data = formatOrigem.parse( data_str );
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return data;
    }

    @Override
    public void depoisSincOs(String mensagem) {
        // Shows the sync status message passed back by the download task, in the accent color.
        textViewStatusDownload.setTextColor(getResources().getColor(R.color.accent));
        textViewStatusDownload.setText(mensagem);
    }

    @Override
    public void quantOsSincronizada(int quant) {
        // Only a positive count sets the flag; a later call with zero does not clear it.
        if(quant > 0) {
            atualizarListaRetorno = true;
        }
    }

    public String xmlOS(boolean isRxPrincipal, String buscaOSsResponsavel) {
        // With isRxPrincipal true this builds the count request RetornaQuantidadeDeOSsDoUsuario;
        // with false it builds the list request RetornaListaDeOSsDoUsuario. Both use the same
        // filters.
        String DtInicio = "";
        String DtFim = "";

        String xmlOS = isRxPrincipal? "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
                "<soap:Body>" +
                "<RetornaQuantidadeDeOSsDoUsuario xmlns=\"http://tempuri.org/\">" :
                "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
                "<soap:Body>" +
                "<RetornaListaDeOSsDoUsuario xmlns=\"http://tempuri.org/\">";

        xmlOS += "<codigoUsuario>" + USU_CODIGO + "</codigoUsuario>";
        xmlOS += "<codigoDivisao>" + DIV_CODIGO + "</codigoDivisao>";
        xmlOS += "<codigoOSsJaCarregadasNoPocket> " + osJaCarregadasNoDispositivo + "</codigoOSsJaCarregadasNoPocket>";

        // Same date rule as in downloadOS: empty dates while an OS code is typed.
        DtInicio = (buttonDataInicial.isEnabled()) ? data_inicial : "";
        DtFim = (buttonDataFinal.isEnabled()) ? data_final : "";

        xmlOS += "<DtInicio>" + DtInicio + "</DtInicio>";
        xmlOS += "<DtFim>" + DtFim + "</DtFim>";
        xmlOS += "<codusuLocal>" + TextUtils.htmlEncode(edittext_codigolocal.getText().toString()) + "</codusuLocal>";
        if(cb_buscaFilhosLocal.isChecked())
            xmlOS += "<buscaFilhosLocal>" + "1" + "</buscaFilhosLocal>";
        else
            xmlOS += "<buscaFilhosLocal>" + "0" + "</buscaFilhosLocal>";
        xmlOS += "<codusuEquipamento>" + TextUtils.htmlEncode(edittext_codigoequipamento.getText().toString()) + "</codusuEquipamento>";
        if(cb_buscaFilhosEquipamento.isChecked())
            xmlOS += "<buscaFilhosEquipamento>" + "1" + "</buscaFilhosEquipamento>";
        else
            xmlOS += "<buscaFilhosEquipamento>" + "0" + "</buscaFilhosEquipamento>";
        // codigoOS is added only when the stored version is non-empty JSON whose "version" splits
        // into dot-separated integers, and the version check passes. Any parsing failure jumps to
        // the catch, so the element is left out while the rest of the envelope is still built.
        try {
            if (!Utility.retornaPrefsValorString(BuscarOsActivity.this, "PREFS_VERSAO_WEBSERVICE", "").equals("")) {
                String versao = Utility.retornaPrefsValorString(BuscarOsActivity.this, "PREFS_VERSAO_WEBSERVICE", "");
                JSONObject jsonObj = new JSONObject(versao);
                String versao_str = jsonObj.get("version").toString();
                String[] db_version_partes = versao_str.split("\\.");

                List<Integer> newVersion = new ArrayList<>();
                for (String item : db_version_partes) {
                    newVersion.add(Integer.valueOf(item));
                }
                if(Utility.versaoAtualEhMaiorQueVersaoMinima(BuscarOsActivity.this, "04.05.03")) {
                    xmlOS += "<codigoOS>" + TextUtils.htmlEncode(edtCodigoOs.getText().toString()) + "</codigoOS>";
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        xmlOS += "<equipamentoTAG>" + TextUtils.htmlEncode(edittext_tagequipamento.getText().toString()) + "</equipamentoTAG>";
        // A service type that was never chosen stays "0" and produces an empty element.
        int codusu = Integer.parseInt(codusuTipoServico);
        xmlOS += "<codusuTipoServico>" + ((codusu > 0) ? codusuTipoServico : "") + "</codusuTipoServico>";
        // Only the list request carries buscaOSsResponsavel. The count request is built before any
        // choice exists, so it has none.
        if (!isRxPrincipal)
            xmlOS += "<buscaOSsResponsavel>"+buscaOSsResponsavel+"</buscaOSsResponsavel>";

        // The closing tag follows the same isRxPrincipal choice as the opening one, so the two
        // always match.
        xmlOS += isRxPrincipal? "</RetornaQuantidadeDeOSsDoUsuario>" : "</RetornaListaDeOSsDoUsuario>";
        xmlOS += "</soap:Body>";
        xmlOS += "</soap:Envelope>";

        return xmlOS;
    }

    public String xmlAtividade(String buscaOSsResponsavel) {
        // Builds RetornaListaDeAtividadesDaOS with the same filters and codigoOS rule as the list
        // request of xmlOS, and always includes buscaOSsResponsavel, so the requested activities
        // match the requested orders.
        String xmlAtividade = "";
        String DtInicio = "";
        String DtFim = "";

        xmlAtividade = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
                "<soap:Body>" +
                "<RetornaListaDeAtividadesDaOS xmlns=\"http://tempuri.org/\">";

        xmlAtividade += "<codigoUsuario>" + USU_CODIGO + "</codigoUsuario>";
        xmlAtividade += "<codigoDivisao>" + DIV_CODIGO + "</codigoDivisao>";
        xmlAtividade += "<codigoOSsJaCarregadasNoPocket>" + osJaCarregadasNoDispositivo + "</codigoOSsJaCarregadasNoPocket>";

        DtInicio = (buttonDataInicial.isEnabled()) ? data_inicial : "";
        DtFim = (buttonDataFinal.isEnabled()) ? data_final : "";

        xmlAtividade += "<DtInicio>" + DtInicio + "</DtInicio>";
        xmlAtividade += "<DtFim>" + DtFim + "</DtFim>";
        xmlAtividade += "<codusuLocal>" + TextUtils.htmlEncode(edittext_codigolocal.getText().toString()) + "</codusuLocal>";
        if(cb_buscaFilhosLocal.isChecked())
            xmlAtividade += "<buscaFilhosLocal>" + "1" + "</buscaFilhosLocal>";
        else
            xmlAtividade += "<buscaFilhosLocal>" + "0" + "</buscaFilhosLocal>";
        xmlAtividade += "<codusuEquipamento>" + TextUtils.htmlEncode(edittext_codigoequipamento.getText().toString()) + "</codusuEquipamento>";
        if(cb_buscaFilhosEquipamento.isChecked())
            xmlAtividade += "<buscaFilhosEquipamento>" + "1" + "</buscaFilhosEquipamento>";
        else
            xmlAtividade += "<buscaFilhosEquipamento>" + "0" + "</buscaFilhosEquipamento>";
        // Same JSON version gate as in xmlOS; a parse failure only leaves out codigoOS.
        try {
            if (!Utility.retornaPrefsValorString(BuscarOsActivity.this, "PREFS_VERSAO_WEBSERVICE", "").equals("")) {
                String versao = Utility.retornaPrefsValorString(BuscarOsActivity.this, "PREFS_VERSAO_WEBSERVICE", "");
                JSONObject jsonObj = new JSONObject(versao);
                String versao_str = jsonObj.get("version").toString();
                String[] db_version_partes = versao_str.split("\\.");

                List<Integer> newVersion = new ArrayList<>();
                for (String item : db_version_partes) {
                    newVersion.add(Integer.valueOf(item));
                }
                if(Utility.versaoAtualEhMaiorQueVersaoMinima(BuscarOsActivity.this, "04.05.03")) {
                    xmlAtividade += "<codigoOS>" + TextUtils.htmlEncode(edtCodigoOs.getText().toString()) + "</codigoOS>";
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        xmlAtividade += "<equipamentoTAG>" + TextUtils.htmlEncode(edittext_tagequipamento.getText().toString()) + "</equipamentoTAG>";
        int codusu = Integer.parseInt(codusuTipoServico);
        xmlAtividade += "<codusuTipoServico>" + ((codusu > 0) ? codusuTipoServico : "") + "</codusuTipoServico>";
        xmlAtividade += "<buscaOSsResponsavel>"+buscaOSsResponsavel+"</buscaOSsResponsavel>";
        xmlAtividade += "</RetornaListaDeAtividadesDaOS>";
        xmlAtividade += "</soap:Body>";
        xmlAtividade += "</soap:Envelope>";

        return xmlAtividade;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu, so the toolbar shows only the up arrow.
        return true;
    }

    private class AssyncTaskDownloadAtividadesValores extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String...args) {
            // Posts the quantitative-values envelope, reads the reply as a ValorQuantitativo array
            // and passes it to ValorQuantitativoDAO.updateBD. Any failure is only printed, and the
            // user is not told.
            WebServices servicos = new WebServices();
            HttpPost httpPost = new HttpPost(WebServiceURL.getURL());
            StringEntity se;
            String xmlRetorno;
            ValorQuantitativo[] valorQuantitativo;

            try {
                se = new StringEntity(args[0], "UTF-8");
                se.setContentType("text/xml");
                httpPost.setEntity(se);
                HttpClient httpClient = new DefaultHttpClient();
                HttpResponse httpResponse = httpClient.execute(httpPost);

                // Reads the body as UTF-8 and closes the client before the reply is parsed and
                // stored.
                xmlRetorno = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                httpClient.getConnectionManager().shutdown();
                xmlRetorno = servicos.parseXML(xmlRetorno);

                Gson gson = new Gson();
                valorQuantitativo = gson.fromJson(xmlRetorno, ValorQuantitativo[].class);

                ValorQuantitativoDAO valorQuantitativoDAO = new ValorQuantitativoDAO(getApplicationContext());
                valorQuantitativoDAO.updateBD(valorQuantitativo);

            }
            catch(Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
