/*
 * Shows one activity record, chosen by the SPA_CODIGO intent extra, with its equipment, location,
 * point, material, variable limits, status and quality pickers. It lets the user edit the comment,
 * status, quality, quantity and a currency value, and writes them back through the DAOs. onCreate
 * binds the views and calls updateUI, which loads the record into the shared solProati field and
 * then runs loadFotos, loadSpinnerQualidade, loadButtonsNav and loadUltimosValores; every later
 * handler reads that field. Photos come in through the options menu: once camera and storage
 * permissions are granted, a rule value picks either a bottom sheet (photo or file) or a camera
 * path chosen by SDK level. onActivityResult then scales each image so its longer side is 800
 * pixels, stores it as PNG, records the attachment and asks for a caption, while the previous and
 * next buttons restart the screen on a neighbouring record of the same request.
 */
package br.com.calraren.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import br.com.calraren.Adapter.AdapterUltimosValores;
import br.com.calraren.Constants.Const;
import br.com.calraren.Data.Dao.AnexosSolProatiDAO;
import br.com.calraren.Data.Dao.ComentariosSolProatiDAO;
import br.com.calraren.Data.Dao.EquipameDAO;
import br.com.calraren.Data.Dao.IlpQualiDAO;
import br.com.calraren.Data.Dao.PontoDAO;
import br.com.calraren.Data.Dao.RegraDAO;
import br.com.calraren.Data.Dao.SolProatiDAO;
import br.com.calraren.Data.Dao.SolProsiDAO;
import br.com.calraren.Data.Dao.UsuarioDAO;
import br.com.calraren.Data.Dao.ValorQuantitativoDAO;
import br.com.calraren.Data.Model.AnexosSolProati;
import br.com.calraren.Data.Model.ComentariosSolProati;
import br.com.calraren.Data.Model.IlpQuali;
import br.com.calraren.Data.Model.SolProati;
import br.com.calraren.Data.Model.SolProsi;
import br.com.calraren.Data.Model.ValorQuantitativo;
import br.com.calraren.Extras.ImagePicker;
import br.com.calraren.R;
import br.com.calraren.util.Utility;

import com.alertdialogpro.AlertDialogPro;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Implements View.OnClickListener only for the two rows of the media selection sheet; every other
 * button gets its own anonymous listener in onCreate or loadButtonsNav.
 */
public class AtividadeActivity extends AppCompatActivity implements View.OnClickListener {

    final String TAG = AtividadeActivity.class.getSimpleName() ;

    Context mContext;

    /**
     * Key of the record on screen, parsed from the string extra in onCreate. SPA_CODIGO_PREV and
     * SPA_CODIGO_NEXT are filled by loadButtonsNav and only hold a usable key when the matching
     * button is visible.
     */
    int SPA_CODIGO;
    int SPA_CODIGO_PREV;
    int SPA_CODIGO_NEXT;

    Button buttonSalvarComentario;
    Button buttonPrevious;
    Button buttonNext;
    Button button_fotos;

    EditText textoComentario;
    EditText AMT_QUANTI;
    TextView SPA_TEXTO;
    TextView labelVariaveis;

    LinearLayout div_descricao;
    LinearLayout div_Atividade;
    LinearLayout div_Equipamento;
    LinearLayout div_Material;
    LinearLayout div_Local;
    LinearLayout div_Ponto;
    LinearLayout div_VarTpo;
    TextView labelVarTipo;
    TextView VarTipo;

    LinearLayout div_Variaveis;
    LinearLayout divVariaveisQuantitativas;

    TextView SPA_DESCRI;
    TextView EQUIPAMENTO;
    TextView LOCAL;
    TextView PONTO;
    TextView MAT_DESCRI;

    /**
     * Holds the amount in currency format without the symbol; the watcher in onCreate keeps it in
     * that form and salvarComentario parses it back before saving.
     */
    EditText SPA_VALOR;

    TextView UNI_SIGLA;

    TextView textViewEquipParado;

    TextView PNA_QTMINI;
    TextView PNA_QTMAXI;
    TextView PNA_QTREFE;

    ListView listaUltimosValores;
    TextView title_historico_valores;

    Spinner spinnerSituacao;
    Spinner spinnerIQL_CODIGO;

    /**
     * Theme handed to every AlertDialogPro builder; it is set in onCreate, before any dialog can
     * be built.
     */
    private int mTheme;

    private static final int SELECT_PICTURE = 1;

    Toolbar toolbar;

    AlertDialog alertDialogLegenda;
    EditText edLegendaFoto;
    ImageButton btEnviarFoto;

    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
    private Uri fileUri;

    /**
     * Record loaded by updateUI. Status and attachment flag changes are made on this object first,
     * and updateRow later writes the whole object back.
     */
    SolProati solProati;

    /**
     * Backs spinnerSituacao, so a spinner position is also an index into this list.
     */
    ArrayList<SolProsi> situacoes;

    /**
     * Quality code picked in spinnerIQL_CODIGO. It starts at 0 and changes only when a position
     * above 0 is reported; salvarComentario writes whatever it holds.
     */
    int IQL_CODIGO;

    /**
     * Bottom sheet rebuilt on each call to criaBottomDialog; lnlFoto and lnlArquivo always point
     * at the rows of the most recent sheet, which is what onClick compares against.
     */
    private BottomSheetDialog dlgSelecao;
    private LinearLayout lnlFoto;
    private LinearLayout lnlArquivo;
    private String currentPhotoPath;
    /**
     * Output Uri given to the camera intents; onActivityResult reads it back for request codes
     * 1000 and 1011, so it must still hold the same value when the result arrives.
     */
    private Uri imageUri;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this ;

        setContentView(R.layout.activity_atividade);

        toolbar = (Toolbar)findViewById(R.id.app_bar);
        toolbar.setTitle( getString( R.string.labelAtividade ) );
        setSupportActionBar( toolbar );
        // The up arrow arrives in onOptionsItemSelected as android.R.id.home, where it finishes
        // the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mTheme = R.style.AppTheme_FlavoredMaterialLight ;

        SPA_DESCRI = (TextView)findViewById(R.id.SPA_DESCRI);
        SPA_TEXTO = (TextView)findViewById(R.id.SPA_TEXTO);
        EQUIPAMENTO = (TextView)findViewById(R.id.EQUIPAMENTO);
        LOCAL = (TextView)findViewById(R.id.LOCAL);
        PONTO = (TextView)findViewById(R.id.PONTO);
        MAT_DESCRI = (TextView)findViewById(R.id.MAT_DESCRI);
        labelVariaveis = (TextView)findViewById(R.id.labelVariaveis);
        button_fotos = (Button)findViewById(R.id.button_fotos);
        spinnerSituacao = (Spinner)findViewById(R.id.spinnerSituacao);
        spinnerIQL_CODIGO = (Spinner)findViewById(R.id.spinnerIQL_CODIGO);

        div_descricao = (LinearLayout)findViewById(R.id.div_descricao);
        div_Atividade = (LinearLayout)findViewById(R.id.div_Atividade);
        div_Equipamento = (LinearLayout)findViewById(R.id.div_Equipamento);
        div_Local = (LinearLayout)findViewById(R.id.div_Local);
        div_Ponto = (LinearLayout)findViewById(R.id.div_Ponto);
        div_VarTpo = (LinearLayout)findViewById(R.id.div_VarTipo);
        div_Material = (LinearLayout)findViewById(R.id.div_Material);
        textViewEquipParado = (TextView)findViewById(R.id.textViewEquipParado);

        div_Variaveis = (LinearLayout)findViewById(R.id.div_Variaveis);
        divVariaveisQuantitativas = (LinearLayout)findViewById(R.id.divVariaveisQuantitativas);

        textoComentario = (EditText)findViewById(R.id.textoComentario);

        SPA_VALOR = (EditText)findViewById(R.id.SPA_VALOR);

        listaUltimosValores = (ListView)findViewById(R.id.listaUltimosValores);
        title_historico_valores = (TextView)findViewById(R.id.title_historico_valores);

        buttonSalvarComentario = (Button)findViewById(R.id.buttonSalvarComentario);
        // Despite the name, salvarComentario saves every editable field of the record, not only
        // the comment.
        buttonSalvarComentario.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                salvarComentario(v);
            }
        });

        button_fotos.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                abrirFotos(v);
            }
        });

        // Treats the typed digits as cents and reformats on each change. Typing "1234" gives
        // 12.34; adding a "5" turns the text into digits "12345", which gives 123.45.
        SPA_VALOR.addTextChangedListener(new TextWatcher() {

            // Last text the watcher wrote itself; comparing against it keeps the watcher from
            // reformatting its own output again.
            private String current = "";

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (!s.toString().equals(current)) {
                    // setText would call onTextChanged again while still inside it, so the watcher
                    // detaches here and reattaches once the new text is in place.
                    SPA_VALOR.removeTextChangedListener(this);

                    // Strips the letter R, the dollar sign, commas, dots and whitespace (the
                    // no-break space of the currency format too), so a well-formed entry is left as
                    // digits only. Empty text becomes "0", so clearing the field shows zero.
                    String cleanString = s.toString().replaceAll("[R$,.]", "").replaceAll("[\\s\\u00A0]","");
                    if (cleanString.isEmpty()) {
                        cleanString = "0";
                    }

                    // setScale(2) turns 1234 into 1234.00, and divide with a rounding mode keeps
                    // the dividend's scale of 2, so the result is 12.34. Any character left over
                    // that is not a digit makes the BigDecimal constructor throw
                    // NumberFormatException.
                    BigDecimal parsed = new BigDecimal(cleanString).setScale(2,BigDecimal.ROUND_FLOOR).divide(new BigDecimal(100), BigDecimal.ROUND_FLOOR);

                    // formato monetário sem o símbolo da moeda
                    NumberFormat defaultFormat = NumberFormat.getCurrencyInstance();
                    DecimalFormat decimalFormat = (DecimalFormat) defaultFormat;
                    // getDecimalFormatSymbols returns a copy, so the blank currency symbol only
                    // takes effect once the copy is set back on the format.
                    DecimalFormatSymbols symbols = decimalFormat.getDecimalFormatSymbols();
                    symbols.setCurrencySymbol("");
                    decimalFormat.setDecimalFormatSymbols(symbols);

                    // Uses the default locale's currency grouping and decimal marks; in pt-BR,
                    // 1234.50 comes out as "1.234,50", with whatever spacing the format keeps
                    // around the empty symbol.
                    String formatted = defaultFormat.format(parsed);

                    current = formatted;
                    SPA_VALOR.setText(formatted);
                    // Puts the cursor at the end so the next digit is appended as the new last
                    // cent.
                    SPA_VALOR.setSelection(formatted.length());

                    SPA_VALOR.addTextChangedListener(this);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        PNA_QTMINI = (TextView)findViewById(R.id.PNA_QTMINI);
        PNA_QTMAXI = (TextView)findViewById(R.id.PNA_QTMAXI);
        PNA_QTREFE = (TextView)findViewById(R.id.PNA_QTREFE);

        labelVarTipo = (TextView)findViewById(R.id.labelVarTipo);
        VarTipo = (TextView)findViewById(R.id.VarTipo);

        AMT_QUANTI = (EditText)findViewById(R.id.AMT_QUANTI);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String SPA_CODIGO_extra = extras.getString("SPA_CODIGO");

            // The extra must be a numeric string; the previous and next handlers put it as "" +
            // int so it parses back, and any other text makes parseInt throw
            // NumberFormatException.
            SPA_CODIGO = Integer.parseInt(SPA_CODIGO_extra);

            // Runs only when extras exist; without them no record is loaded and solProati stays
            // null.
            updateUI();
        }


    }


    /**
     * Loads the record by SPA_CODIGO and fills each section, hiding a section (GONE) when its code
     * is 0 or its text is empty. The loaders at the end run last because loadSpinnerQualidade can
     * show div_Variaveis and div_VarTpo again after the checks here hid them, so its decision is
     * the one that holds.
     */
    void updateUI(){



        SolProatiDAO solProatiDAO = new SolProatiDAO( getApplicationContext() );
        solProati = solProatiDAO.fetchBySPA_CODIGO(SPA_CODIGO);

        toolbar.setTitle( getString(R.string.labelAtividade) + "  " + solProati.getSPA_CODUSU() );

        SPA_DESCRI.setText( solProati.getSPA_CODUSU() + " - " + solProati.getSPA_DESCRI() );

        // A null or empty text is shown as a single space rather than left as it is.
        if (solProati.getSPA_TEXTO() != null && solProati.getSPA_TEXTO().length() > 0) {
            SPA_TEXTO.setText(solProati.getSPA_TEXTO());
        } else {
            SPA_TEXTO.setText(" ");
        }

        EquipameDAO equipameDAO = new EquipameDAO(getApplicationContext());
        // A code above 0 means equipment is linked and its name is looked up; 0 or less hides the
        // equipment section.
        if( solProati.getEQU_CODIGO() > 0 ) {
            EQUIPAMENTO.setText( equipameDAO.Name(solProati.getEQU_CODIGO()) );
        } else {
            div_Equipamento.setVisibility( View.GONE );
        }


        SolProsiDAO solProsiDAO = new SolProsiDAO( getApplicationContext() );

        TextView PSS_CODIGO = (TextView)findViewById(R.id.PSS_CODIGO);

        if( solProati.getLOC_CODIGO() > 0 ) {
            LOCAL.setText(solProati.getLOC_CODUSU() + " " + solProati.getLOC_DESCRI() );
        } else {
            div_Local.setVisibility( View.GONE );
        }

        // The point name is looked up only for a positive point code; otherwise the section is
        // hidden.
        if( solProati.getPNT_CODIGO() > 0 ) {
            PontoDAO pontoDAO = new PontoDAO(getApplicationContext());
            PONTO.setText( pontoDAO.Name(solProati.getPNT_CODIGO()) );
        } else {
            div_Ponto.setVisibility( View.GONE );
        }


        // Hidden by default and shown only when the record has a variable with a non-empty user
        // code; loadSpinnerQualidade may show it again.
        div_VarTpo.setVisibility( View.GONE );

        if( solProati.getVAR_CODIGO() > 0 ) {
            if( solProati.getVAR_CODUSU() != null && solProati.getVAR_CODUSU().length() > 0 ) {
                VarTipo.setText( solProati.getVAR_CODUSU() + " - " + solProati.getVAR_DESCRI() );

                div_VarTpo.setVisibility( View.VISIBLE );
            } else {
                VarTipo.setText("");
            }
        }


        // The material section is shown only with a non-empty description, and only then is
        // AMT_QUANTI filled. The HTML puts the unit symbol in grey before the description.
        if ( solProati.getMAT_DESCRI().length() > 0) {

            div_Material.setVisibility( View.VISIBLE );
            MAT_DESCRI.setText(Html.fromHtml( " <font color='#CCC'> " + solProati.getUNI_SIGLA() + " </font>  " + solProati.getMAT_DESCRI() ));
            AMT_QUANTI.setText( solProati.getAMT_QUANTI() + "" );
        } else {
            div_Material.setVisibility( View.GONE );
        }

        // Without a variable description the variables section is hidden here, and
        // loadSpinnerQualidade repeats the same test on the description.
        if( solProati.getVAR_DESCRI() != null && solProati.getVAR_DESCRI().length() > 0 ) {
            labelVariaveis.setText( solProati.getVAR_DESCRI() + " - " + getString(R.string.labelVariaveis) );
        } else {
            div_Variaveis.setVisibility(View.GONE);
        }

        situacoes = solProsiDAO.fetchAll();
        ArrayAdapter<SolProsi> preSituacoesAdapter = new ArrayAdapter<SolProsi>(this, android.R.layout.simple_spinner_item, situacoes);
        preSituacoesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerSituacao.setAdapter(preSituacoesAdapter);


        // Keeps the last index whose status code equals the record's. With codes [1, 2, 3] and a
        // record at 3, current becomes 2; if nothing matches, current stays 0 and the first status
        // is selected.
        int index = 0, current = 0;
        for ( SolProsi situacao: situacoes ){
            if( solProati.getPSS_CODIGO() == situacao.getPSS_CODIGO() ){
                current = index;
            }
            index++ ;
        }
        spinnerSituacao.setSelection(current);



        // The spinner reports its selection after layout, so if no status matched, the first
        // entry's code is copied into solProati at that point.
        spinnerSituacao.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                SolProsi solProsi = situacoes.get(position);
                // Only changes the in-memory record. salvarComentario persists it through
                // alterarStatus and also uses it to decide whether a comment is required.
                solProati.setPSS_CODIGO( solProsi.getPSS_CODIGO() );

            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        // Both outcomes keep the label visible; only its text differs, depending on whether
        // PNA_EQPAR is 1.
        if ( solProati.getPNA_EQPAR() == 1 ) {
            textViewEquipParado.setVisibility(View.VISIBLE);
            textViewEquipParado.setText(R.string.labelEquipamentoParado);
        } else {
            textViewEquipParado.setVisibility(View.VISIBLE);
            textViewEquipParado.setText(R.string.labelEquipamentoNaoEstaParado);
        }

        // Needs solProati, so it can only run after the record is fetched above.
        loadFotos();

        ComentariosSolProatiDAO comentariosSolProatiDAO = new ComentariosSolProatiDAO( getApplicationContext() );
        // The stored comment is shown for editing, and salvarComentario writes it back with
        // updateBD.
        ComentariosSolProati comentariosSolProati = comentariosSolProatiDAO.get( solProati.getSPA_CODIGO() );

        textoComentario.setText( comentariosSolProati.getCOM_COMENTARIO() );


        // Each limit is shown with two decimals and the variable's unit, e.g. 12.5 with "m"
        // becomes "12.50 m". String.format uses the default locale's decimal mark, and a null
        // limit leaves the layout's own text.
        if( solProati.getPNA_QTMAXI() != null ){

            String PNA_QTMAXI_VALOR = String.format("%.2f", solProati.getPNA_QTMAXI()) + " " + solProati.getVAR_UNIDAD() ;
            PNA_QTMAXI.setText( String.valueOf(PNA_QTMAXI_VALOR) );
        }

        if( solProati.getPNA_QTMINI() != null ){

            String PNA_QTMINI_VALOR = String.format("%.2f", solProati.getPNA_QTMINI()) + " " + solProati.getVAR_UNIDAD() ;
            PNA_QTMINI.setText( PNA_QTMINI_VALOR );
        }

        if( solProati.getPNA_QTREFE() != null ){

            String PNA_QTREFE_VALOR = String.format("%.2f", solProati.getPNA_QTREFE()) + " " + solProati.getVAR_UNIDAD() ;
            PNA_QTREFE.setText( PNA_QTREFE_VALOR );
        }

        if( solProati.getSPA_VALOR() != null && solProati.getSPA_VALOR() > 0 ){
            // %10.2f pads to ten characters and trim removes the padding, so 1234.5 becomes
            // "1234.50". setText then fires the watcher, which reads the digits "123450" as
            // 1234.50 and reformats them.
            String SPA_VALOR_VALOR = String.format("%10.2f", solProati.getSPA_VALOR()).trim() ;
            SPA_VALOR.setText( SPA_VALOR_VALOR );
        } else {
            // The watcher turns "0.00" into the digits "000", so the field shows zero in currency
            // format.
            SPA_VALOR.setText( "0.00" );
        }


        // The quantitative inputs are shown only for a record that has a variable and whose
        // VAR_TIPO is 0.
        if( solProati.getVAR_CODIGO() > 0 && solProati.getVAR_TIPO() == 0 ) {
            divVariaveisQuantitativas.setVisibility( View.VISIBLE );
        } else {
            divVariaveisQuantitativas.setVisibility(View.GONE);
        }



        // These three run last, in this order, and all of them read solProati.
        loadSpinnerQualidade();

        loadButtonsNav();

        loadUltimosValores();

    }

    /**
     * Fetches every record of the same request (SOL_CODIGO) and finds the current one. For the
     * keys [10, 20, 30] with 20 at index 1, previous is 0 and next is 2, giving 10 and 30. If the
     * current key is first, previous is -1 and Previous stays hidden; if it is last, next equals
     * the size and Next stays hidden.
     */
    void loadButtonsNav(){

        buttonPrevious = (Button)findViewById(R.id.buttonPrevious);
        buttonPrevious.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                previousAtividade(v);
            }
        });

        buttonNext = (Button)findViewById(R.id.buttonNext);
        buttonNext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                nextAtividade(v);
            }
        });

        // If the current key is not in the list, both stay 0, and both buttons then point at the
        // first record.
        int next = 0, previous = 0;

        SolProatiDAO solProatiDAO = new SolProatiDAO( getApplicationContext() );
        ArrayList<SolProati> solProatis = solProatiDAO.fetchAllBySoliManu(solProati.getSOL_CODIGO(), 0,0,0);

        int index=0;
        // The loop variable shadows the solProati field, so inside this loop the name means the
        // list item, not the record on screen.
        for (SolProati solProati: solProatis) {
            if( solProati.getSPA_CODIGO() == SPA_CODIGO ){
                previous = index - 1;
                next = index + 1;
            }
            index++;
        }

        // Both buttons start hidden and are shown only when their neighbour index exists.
        buttonPrevious.setVisibility( View.GONE);
        buttonNext.setVisibility( View.GONE );

        if( previous > -1 && solProatis.size() > previous ){
            SPA_CODIGO_PREV = solProatis.get(previous).getSPA_CODIGO();
            buttonPrevious.setVisibility( View.VISIBLE );
        }

        if( solProatis.size() > next ){
            SPA_CODIGO_NEXT = solProatis.get(next).getSPA_CODIGO();
            buttonNext.setVisibility( View.VISIBLE );
        }

    }


    /**
     * Fills the quality spinner with the options for the record's variable, where position 0 is
     * the default entry. The listener is attached before the stored quality is selected, so the
     * spinner's selection callback sets IQL_CODIGO to the stored code. If the stored code is 0 or
     * not found, IQL_CODIGO keeps its current value.
     */
    void loadSpinnerQualidade(){


        final IlpQualiDAO ilpQualiDAO = new IlpQualiDAO( getApplicationContext() );
        final ArrayList<IlpQuali> qualidades = ilpQualiDAO.fetchAll(solProati.getVAR_CODIGO() );

        ArrayAdapter<IlpQuali> qualidadesArrayAdapter = new ArrayAdapter<IlpQuali>(this, android.R.layout.simple_spinner_item, qualidades);
        qualidadesArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerIQL_CODIGO.setAdapter(qualidadesArrayAdapter);

        spinnerIQL_CODIGO.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    //posicao 0 é o default
                    if (position > 0) {
                        // qualidades holds the "Selecione" entry at 0 too, so position p is
                        // qualidades[p]. Position 0 leaves IQL_CODIGO as it was.
                        IlpQuali ilpQuali = qualidades.get(position);
                        IQL_CODIGO = ilpQuali.getIQL_CODIGO();
                    }

            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Selects the index of the stored quality code; with duplicate codes, the last match is
        // the one selected.
        if( solProati.getIQL_CODIGO() > 0 ) {
            int index=0;
            for ( IlpQuali ilpQuali: qualidades ) {
                if ( ilpQuali.getIQL_CODIGO() == solProati.getIQL_CODIGO() ) {
                    spinnerIQL_CODIGO.setSelection(index);
                }
                index++;
            }
        }


        // More than one entry means there are real options besides the default. In that case both
        // variable sections are shown, even if updateUI hid them.
        if( qualidades.size() > 1 && solProati.getVAR_DESCRI() != null ) {
            div_VarTpo.setVisibility( View.VISIBLE );
            div_Variaveis.setVisibility( View.VISIBLE );
            labelVariaveis.setText(solProati.getVAR_DESCRI()  + " - " + getString(R.string.labelVariaveis) );
        } else {
            div_Variaveis.setVisibility(View.GONE);
        }


    }

    /**
     * The history list and its title are shown only when values exist for the record's PNA_CODIGO.
     * At most three values are fetched through fetchTopN.
     */
    void loadUltimosValores(){

        ValorQuantitativoDAO valorQuantitativoDAO = new ValorQuantitativoDAO( getApplicationContext() );
        boolean existeValor = valorQuantitativoDAO.existeValor( solProati.getPNA_CODIGO() );
        if (existeValor == true) {

            listaUltimosValores.setVisibility( View.VISIBLE );
            title_historico_valores.setVisibility( View.VISIBLE );

            int limitUltimosValores = 3;

            ArrayList<ValorQuantitativo> valoresQuantitativos = valorQuantitativoDAO.fetchTopN(solProati.getPNA_CODIGO(), limitUltimosValores);

            AdapterUltimosValores listAdapter = new AdapterUltimosValores(this, R.layout.cell_ultimo_valor, valoresQuantitativos);
            listaUltimosValores.setAdapter(listAdapter);

        } else {

            listaUltimosValores.setVisibility( View.GONE );
            title_historico_valores.setVisibility( View.GONE );
        }
    }

    //menu superior
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        super.onCreateOptionsMenu(menu);
        // Returning true lets the menu be shown.
        getMenuInflater().inflate(R.menu.menu_atividades, menu);

        return true;
    }

    /**
     * Builds a new sheet each time and replaces the stored row views, so onClick compares against
     * the rows of the sheet currently shown.
     */
    private void criaBottomDialog() throws Exception {

        dlgSelecao = new BottomSheetDialog(AtividadeActivity.this);

        // Inflated without a parent because the bottom sheet supplies its own container through
        // setContentView.
        @SuppressLint("InflateParams") View dlgView = getLayoutInflater().inflate(R.layout.dlg_selecao_midia, null);

        lnlFoto = dlgView.findViewById(R.id.lnlFoto);
        lnlArquivo = dlgView.findViewById(R.id.lnlArquivo);

        lnlFoto.setOnClickListener(this);
        lnlArquivo.setOnClickListener(this);

        dlgSelecao.setContentView(dlgView);

        dlgSelecao.show();

    }

    //método para tirar foto em android 8+ (via FileProvider)
    private void novoTirarFotoAndroid9(){

        try {

            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The authority string must equal the one the FileProvider is registered under, or
                // getUriForFile throws IllegalArgumentException, which is shown through
                // mostraErro.
                imageUri = FileProvider.getUriForFile(this,
                        "br.com.simmais.provider",
                        photoFile);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(cameraIntent, 1011);
            }
        }catch (Exception e){
            Utility.mostraErro(this, e);
        }
    }

    //método necessário para tirar foto no Android 8+
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        currentPhotoPath = image.getAbsolutePath();
        return image;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The handled items return false; the comment item breaks out and reaches the final
        // return.
        switch ( item.getItemId() ) {

            case R.id.menu_adicionar_foto:

                String permissaoArmazenamento;
                boolean concederPermissao;

                // From SDK 33 the storage check uses READ_MEDIA_IMAGES instead of
                // WRITE_EXTERNAL_STORAGE.
                if (Build.VERSION.SDK_INT >= 33)
                    permissaoArmazenamento = Manifest.permission.READ_MEDIA_IMAGES;
                else
                    permissaoArmazenamento = Manifest.permission.WRITE_EXTERNAL_STORAGE;

                concederPermissao = ActivityCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getApplicationContext(),
                        permissaoArmazenamento) == PackageManager.PERMISSION_GRANTED;

                // Request code 1 is the one onRequestPermissionsResult checks. When the grant
                // arrives there, it repeats the rule and SDK choice made below, so the two copies
                // have to be kept in step.
                if (!concederPermissao) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.CAMERA, permissaoArmazenamento},
                            1);
                }else{
                    try {
                        RegraDAO regraDAO = new RegraDAO(this);
                        UsuarioDAO usuarioDAO = new UsuarioDAO(this);
                        int div_codigo = usuarioDAO.getUsuarioLogado().getDIV_CODIGO();
                        int regraProatividade = 0;

                        // Reads rule 351 for the logged-in user's division; an empty value counts
                        // as 0, and non-numeric text makes parseInt throw, which the catch below
                        // shows through mostraErro. The values 0 and 3 open the selection sheet,
                        // and any other value goes straight to a camera path.
                        if (!regraDAO.getRegra(351, div_codigo).equals("")) {
                            regraProatividade = Integer.parseInt(regraDAO.getRegra(351, div_codigo));
                        }

                        if (regraProatividade == 0 || regraProatividade == 3) {
                            criaBottomDialog();
                        } else {
                            // SDK O and above use the FileProvider capture (code 1011), N and
                            // N_MR1 use ImagePicker (PICK_IMAGE_ID), and older versions use the
                            // file Uri capture (code 1000).
                            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                novoTirarFotoAndroid9();
                            } else if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                                tirarFoto();
                            } else {
                                novoTirarFoto();
                            }
                        }
                    }catch (Exception e) {
                        Utility.mostraErro(this, e);
                    }
                }

                return false;

            case R.id.menu_apontamento_mao_obra:

                // Every extra is passed as a string, the key ones built with "" + value.
                Intent intent = new Intent(getApplicationContext() , MaoDeObraActivity.class );

                intent.putExtra( "TIPO",        "ATIVIDADE" );
                intent.putExtra( "KEY",         "" + solProati.getSPA_CODIGO());
                intent.putExtra( "KEYUSU",      "" + solProati.getSPA_CODUSU() );
                intent.putExtra( "KEYDESC",     "" + solProati.getSPA_DESCRI() );
                intent.putExtra( "SOL_CODIGO",  "" + solProati.getSOL_CODIGO() );

                startActivity( intent );

                return false;


            case R.id.menu_comentario:

                Intent intentComentario = new Intent(getApplicationContext(), ComentarioAtividadeActivity.class);

                intentComentario.putExtra("SOL_CODIGO", "" + solProati.getSOL_CODIGO());
                intentComentario.putExtra("SPA_CODIGO", "" + solProati.getSPA_CODIGO());

                startActivity(intentComentario);

                // After the break, the home check below does not match, so the method returns
                // false.
                break;


        }
        
        //botao voltar
        if (item.getItemId() == android.R.id.home) {

            finish();
            return false;
        }

        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Starts as true, so a result for any request code other than 1 goes straight on to the
        // photo flow.
        Boolean concederPermissao = true;

        String permissoesDenegadas = "";
        if (requestCode == 1) {
            // An empty result, which happens when the request is interrupted, ends here without a
            // message.
            if (grantResults.length == 0) {
                return;
            }
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    concederPermissao = false;
                    // Each denied permission adds a label followed by ", ". With both denied, the
                    // text is "CAMERA, ARMAZENAMENTO, ".
                    if (permissions[i].contains("CAMERA")){
                        permissoesDenegadas = permissoesDenegadas + "CAMERA, ";
                    } else if (permissions[i].contains("WRITE_EXTERNAL_STORAGE") || permissions[i].contains("READ_MEDIA_IMAGES")) {
                        permissoesDenegadas = permissoesDenegadas + "ARMAZENAMENTO, ";
                    }
                }
            }
        }

        if (concederPermissao) {
            try {
                RegraDAO regraDAO = new RegraDAO(this);
                UsuarioDAO usuarioDAO = new UsuarioDAO(this);
                int div_codigo = usuarioDAO.getUsuarioLogado().getDIV_CODIGO();
                int regraProatividade = 0;

                if (!regraDAO.getRegra(351, div_codigo).equals("")) {
                    regraProatividade = Integer.parseInt(regraDAO.getRegra(351, div_codigo));
                }

                if (regraProatividade == 0 || regraProatividade == 3) {
                    criaBottomDialog();
                } else {
                    if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        novoTirarFotoAndroid9();
                    } else if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                        tirarFoto();
                    } else {
                        novoTirarFoto();
                    }
                }
            }catch (Exception e) {
                Utility.mostraErro(this, e);
            }
        } else {
            // Drops the final ", ", so "CAMERA, ARMAZENAMENTO, " becomes "CAMERA, ARMAZENAMENTO".
            permissoesDenegadas = permissoesDenegadas.substring(0, permissoesDenegadas.length() - 2);
            showMessage(getString(R.string.titleBoxAtencao), getString(R.string.alertPermissoes) + ": " + permissoesDenegadas);
        }

    }

     //método antigo para tirar foto
    private void novoTirarFoto() {
        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

        File f = new File(android.os.Environment.getExternalStorageDirectory()
                , "Pic.jpg");
        Uri imgUri = Uri.fromFile(f);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
        imageUri = imgUri;
        startActivityForResult(cameraIntent, 1000);
    }

    //método android 7+
    public void tirarFoto() {
        try {
            ImagePicker.setMinQuality(600, 600);
            ImagePicker.pickImage(this, getString(R.string.labelSelecioneImagem));
        }catch (Exception e){
            Utility.mostraErro(this, e);
        }

    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    protected void onRestart(){
        super.onRestart();
        // Refreshes the photo count after returning from another activity, such as the photo grid
        // or the camera.
        loadFotos();
    }

    /**
     * The photo button shows the attachment count, e.g. "3" plus the string foto, and is hidden
     * when there are none.
     */
    void loadFotos(){

        AnexosSolProatiDAO anexosSolProatiDAO = new AnexosSolProatiDAO( getApplicationContext() );
        int imagensTotal = anexosSolProatiDAO.getQuantidadeImagensBySPA_CODIGO( solProati.getSPA_CODIGO() );

        if( imagensTotal > 0 ){
            button_fotos.setText( imagensTotal + " "  + getString(R.string.foto) );
            button_fotos.setVisibility( View.VISIBLE );
        } else {
            button_fotos.setVisibility( View.GONE );
        }
    }


    private File getTempFile(Context context) {
        //retorna <armazenamento externo>/<nome do pacote>/image.tmp
        final File path = new File( Environment.getExternalStorageDirectory(), context.getPackageName() );
        if(!path.exists()) {
            path.mkdir();
        }
        return new File(path, "image.tmp");
    }



    /**
     * Unlike the other screens, SPA_CODIGO is passed here as an int extra, not a string, so the
     * grid activity must read it with the matching type.
     */
    public void abrirFotos(View v){

        Intent intent = new Intent(getApplicationContext(), GridViewFotosAtividadeActivity.class );
        intent.putExtra("SPA_CODUSU", solProati.getSPA_CODUSU() );
        intent.putExtra("SPA_CODIGO", solProati.getSPA_CODIGO() );

        startActivity( intent );
    }

    /**
     * Each field is written by its own DAO call in this order: comment, status, quality, quantity,
     * value. A failure part-way leaves the earlier writes in place.
     */
    public void salvarComentario(View view) {

        boolean liberarSalvar = true;

        //situações 2, 3 e 4 exigem comentário
        if( solProati.getPSS_CODIGO() == 2 || solProati.getPSS_CODIGO() == 3 || solProati.getPSS_CODIGO() == 4) {
            if (textoComentario.getText().toString().trim().length() == 0) {
                liberarSalvar = false;
                showMessage(getString(R.string.titleBoxError), getString(R.string.alertPreencherComentario));
            }
        }

        if( liberarSalvar ) {
            ComentariosSolProati comentariosSolProati = new ComentariosSolProati();
            comentariosSolProati.setSPA_CODIGO(solProati.getSPA_CODIGO());
            comentariosSolProati.setCOM_COMENTARIO(textoComentario.getText().toString());

            ComentariosSolProatiDAO comentariosSolProatiDAO = new ComentariosSolProatiDAO(getApplicationContext());
            comentariosSolProatiDAO.updateBD(comentariosSolProati);


            SolProatiDAO solProatiDAO = new SolProatiDAO(getApplicationContext());
            solProatiDAO.alterarStatus( solProati.getPSS_CODIGO() , solProati.getSPA_CODIGO() );
            solProatiDAO.updateIQL( IQL_CODIGO , solProati.getSPA_CODIGO());

            if( AMT_QUANTI.getVisibility() == View.VISIBLE ) {
                if ( AMT_QUANTI.getText().toString().length() > 0 ) {
                    // The quantity must be an integer; text such as "2.5" makes parseInt throw
                    // NumberFormatException.
                    solProatiDAO.alterarValor(Integer.parseInt(AMT_QUANTI.getText().toString()), solProati.getSPA_CODIGO());
                }
            }

            if( SPA_VALOR.getText().toString().length() > 0 ) {
                // Undoes the formatting with the currency format's own marks: grouping marks are
                // dropped, the decimal mark becomes a point and whitespace, no-break space
                // included, is removed. Example in pt-BR: "1.234,56" → "1234.56" → 1234.56f.
                DecimalFormatSymbols simbolos = ((DecimalFormat) NumberFormat.getCurrencyInstance()).getDecimalFormatSymbols();
                // Parsing to Float keeps about seven significant digits, so large amounts with
                // cents can lose their last digits.
                Float value = Float.parseFloat(SPA_VALOR.getText().toString().replace(String.valueOf(simbolos.getGroupingSeparator()), "").replace(simbolos.getMonetaryDecimalSeparator(), '.').replaceAll("[\\s\\u00A0]",""));
                solProatiDAO.updateSPA_VALOR(value, solProati.getSPA_CODIGO());
            }

            Toast.makeText(getApplicationContext(), getString(R.string.textAtividadeSalva), Toast.LENGTH_LONG).show();

        }
    }



    /**
     * The OK listener does nothing itself; the dialog closes because a button click dismisses it.
     */
    public void showMessage(String title, String message) {
        createAlertDialogBuilder()
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", new ButtonClickedListener("Dismiss"))
                .show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Every branch below runs only on RESULT_OK. Each one decodes the image, scales its longer
        // side to 800, compresses to PNG, saves the file, flags the record as having an
        // attachment, inserts the attachment row and opens the caption dialog for the new row id.
        if (resultCode == RESULT_OK) {

            if (requestCode == 1000) {

                try {
                    final Uri imageUri = this.imageUri;
                    getContentResolver().notifyChange(imageUri, null);
                    ContentResolver cr = getContentResolver();

                    AssetFileDescriptor fd = cr.openAssetFileDescriptor(imageUri, "r");
                    FileDescriptor fileDescriptor = fd.getFileDescriptor();
                    Bitmap scaledBitmap;
                    try {
                        scaledBitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, new BitmapFactory.Options());
                    } finally {
                        fd.close();
                    }

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();

                    // Keeps the aspect ratio using integer arithmetic. 4000x3000 becomes 800x600
                    // and 3000x4000 becomes 600x800, while a square goes to the second branch and
                    // becomes 800x800. Images smaller than 800 are scaled up as well, and exactly
                    // one of the two branches writes into baos.
                    if (scaledBitmap.getWidth() > scaledBitmap.getHeight()) {
                        Bitmap resizeSmallerBitmap = Bitmap.createScaledBitmap(scaledBitmap,
                                800,
                                scaledBitmap.getHeight() * 800 / scaledBitmap.getWidth(),
                                true);
                        // PNG is lossless, so the quality value of 100 has no effect on the
                        // output.
                        resizeSmallerBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    }
                    if (scaledBitmap.getWidth() <= scaledBitmap.getHeight()) {
                        Bitmap resizeSmallerBitmap = Bitmap.createScaledBitmap(
                                scaledBitmap,
                                scaledBitmap.getWidth() * 800 / scaledBitmap.getHeight(),
                                800,
                                true);
                        resizeSmallerBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    }

                    final byte[] byteArray = baos.toByteArray();

                    String nomeArquivo = Utility.gravarImagemAtividade(byteArray, solProati.getSPA_CODIGO() );

                    AnexosSolProatiDAO anexosSolProatiDAO = new AnexosSolProatiDAO( getApplicationContext() );
                    AnexosSolProati anexosSolProati = new AnexosSolProati();
                    anexosSolProati.setFILE(byteArray);
                    anexosSolProati.setSPA_CODIGO(solProati.getSPA_CODIGO());
                    anexosSolProati.setDEVICE(1);
                    anexosSolProati.setPath(nomeArquivo);

                    // updateRow writes the whole in-memory record, so a status picked in the
                    // spinner but not yet saved is stored along with the attachment flag.
                    solProati.setSPA_ANEXO(1);
                    //atualiza anexo na atividade
                    SolProatiDAO solProatiDAO = new SolProatiDAO(this);
                    solProatiDAO.updateRow(solProati);


                    // insertRow returns a long row id, which is narrowed to int for the caption
                    // update.
                    int idAtividadeImagem = (int) anexosSolProatiDAO.insertRow(anexosSolProati);
                    Toast.makeText(getApplicationContext(), getString(R.string.alertImagemSalva), Toast.LENGTH_LONG).show();

                    loadFotos();

                    showCustomViewDialogLegendaFoto( anexosSolProatiDAO, idAtividadeImagem );

                } catch (final Exception e) {
                    Utility.mostraErro(this, e);
                }
            }

        if (requestCode == 1011) {

            try {
                final Uri imageUri = this.imageUri;
                getContentResolver().notifyChange(imageUri, null);

                Bitmap scaledBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The camera's file is deleted once decoded; the image lives on as the bytes saved
                // by gravarImagemAtividade and in the attachment row.
                getContentResolver().delete(imageUri, null, null);

                if (scaledBitmap.getWidth() > scaledBitmap.getHeight()) {
                    Bitmap resizeSmallerBitmap = Bitmap.createScaledBitmap(scaledBitmap,
                            800,
                            scaledBitmap.getHeight() * 800 / scaledBitmap.getWidth(),
                            true);
                    resizeSmallerBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                }
                if (scaledBitmap.getWidth() <= scaledBitmap.getHeight()) {
                    Bitmap resizeSmallerBitmap = Bitmap.createScaledBitmap(
                            scaledBitmap,
                            scaledBitmap.getWidth() * 800 / scaledBitmap.getHeight(),
                            800,
                            true);
                    resizeSmallerBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                }

                final byte[] byteArray = baos.toByteArray();

                String nomeArquivo = Utility.gravarImagemAtividade(byteArray, solProati.getSPA_CODIGO() );

                AnexosSolProatiDAO anexosSolProatiDAO = new AnexosSolProatiDAO( getApplicationContext() );
                AnexosSolProati anexosSolProati = new AnexosSolProati();
                anexosSolProati.setFILE(byteArray);
                anexosSolProati.setSPA_CODIGO(solProati.getSPA_CODIGO());
                anexosSolProati.setDEVICE(1);
                anexosSolProati.setPath(nomeArquivo);

                solProati.setSPA_ANEXO(1);
                //atualiza anexo na atividade
                SolProatiDAO solProatiDAO = new SolProatiDAO(this);
                solProatiDAO.updateRow(solProati);


                int idAtividadeImagem = (int) anexosSolProatiDAO.insertRow(anexosSolProati);
                Toast.makeText(getApplicationContext(), getString(R.string.alertImagemSalva), Toast.LENGTH_LONG).show();

                loadFotos();

                showCustomViewDialogLegendaFoto( anexosSolProatiDAO, idAtividadeImagem );

            } catch (final Exception e) {
                Utility.mostraErro(this, e);
            }
        }


            if (requestCode == ImagePicker.PICK_IMAGE_ID) {
                try{
                    //This is the magic of the image picker library. You have to use
                    //this function to get your scaled down bitmap
                    Bitmap scaledBitmap = ImagePicker.getImageFromResult(this, requestCode, resultCode, data);

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();

                    if (scaledBitmap.getWidth() > scaledBitmap.getHeight()) {
                        Bitmap resizeSmallerBitmap = Bitmap.createScaledBitmap(scaledBitmap,
                                800,
                                scaledBitmap.getHeight() * 800 / scaledBitmap.getWidth(),
                                true);
                        resizeSmallerBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    }
                    if (scaledBitmap.getWidth() <= scaledBitmap.getHeight()) {
                        Bitmap resizeSmallerBitmap = Bitmap.createScaledBitmap(
                                scaledBitmap,
                                scaledBitmap.getWidth() * 800 / scaledBitmap.getHeight(),
                                800,
                                true);
                        resizeSmallerBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    }

                    final byte[] byteArray = baos.toByteArray();

                    String nomeArquivo = Utility.gravarImagemAtividade(byteArray, solProati.getSPA_CODIGO() );

                    AnexosSolProatiDAO anexosSolProatiDAO = new AnexosSolProatiDAO( getApplicationContext() );
                    AnexosSolProati anexosSolProati = new AnexosSolProati();
                    anexosSolProati.setFILE(byteArray);
                    anexosSolProati.setSPA_CODIGO(solProati.getSPA_CODIGO());
                    anexosSolProati.setDEVICE(1);
                    anexosSolProati.setPath(nomeArquivo);

                    solProati.setSPA_ANEXO(1);
                    //atualiza anexo na atividade
                    SolProatiDAO solProatiDAO = new SolProatiDAO(this);
                    solProatiDAO.updateRow(solProati);

                    int idAtividadeImagem = (int) anexosSolProatiDAO.insertRow(anexosSolProati);
                    Toast.makeText(getApplicationContext(), getString(R.string.alertImagemSalva), Toast.LENGTH_LONG).show();

                    loadFotos();

                    showCustomViewDialogLegendaFoto( anexosSolProatiDAO, idAtividadeImagem );
                }catch(Exception e){
                    Utility.mostraErro(this, e);
                }
            }

            if( requestCode == Const.REQUEST_ESCOLHER_ARQUIVO ){
                try {
                    // The chooser returns the picked image as a content Uri in the data intent.
                    Uri uri = data.getData();
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();

                    // The 80 here and the 100 below behave the same, since PNG ignores the quality
                    // value.
                    if (bitmap.getWidth() > bitmap.getHeight())
                        Bitmap.createScaledBitmap(bitmap, 800, bitmap.getHeight() * 800 / bitmap.getWidth(), true).compress(Bitmap.CompressFormat.PNG, 80, baos);
                    if (bitmap.getWidth() <= bitmap.getHeight())
                        Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * 800 / bitmap.getHeight(), 800, true).compress(Bitmap.CompressFormat.PNG, 100, baos);
                    final byte[] byteArray = baos.toByteArray();

                    String nomeArquivo = Utility.gravarImagemAtividade(byteArray, solProati.getSPA_CODIGO());

                    AnexosSolProatiDAO anexosSolProatiDAO = new AnexosSolProatiDAO(getApplicationContext());
                    AnexosSolProati anexosSolProati = new AnexosSolProati();
                    anexosSolProati.setFILE(byteArray);
                    anexosSolProati.setSPA_CODIGO(solProati.getSPA_CODIGO());
                    anexosSolProati.setDEVICE(1);
                    anexosSolProati.setPath(nomeArquivo);

                    solProati.setSPA_ANEXO(1);
                    //atualiza anexo na atividade
                    SolProatiDAO solProatiDAO = new SolProatiDAO(this);
                    solProatiDAO.updateRow(solProati);


                    int idAtividadeImagem = (int) anexosSolProatiDAO.insertRow(anexosSolProati);
                    Toast.makeText(getApplicationContext(), getString(R.string.alertImagemSalva), Toast.LENGTH_LONG).show();

                    loadFotos();

                    showCustomViewDialogLegendaFoto(anexosSolProatiDAO, idAtividadeImagem);
                } catch (final Exception e) {
                    Utility.mostraErro(this, e);
                }


            }

        }
    }


    /**
     * The send button saves the caption for row idImagem and closes the dialog. Since the dialog
     * is cancelable, closing it any other way leaves the caption unset; alertDialogLegenda is
     * assigned before any click can happen because the dialog is only shown at that point.
     */
    private void showCustomViewDialogLegendaFoto( final AnexosSolProatiDAO anexosDao, final int idImagem ){

        // Define the view that you want to show inside the alertdialog
        View alertView = getLayoutInflater().inflate(R.layout.view_legenda_foto, null);

        edLegendaFoto = (EditText)alertView.findViewById(R.id.edLegendaFoto);

        btEnviarFoto = (ImageButton)alertView.findViewById(R.id.bt_enviar);
        btEnviarFoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                anexosDao.atualizarLegendaFoto( idImagem , edLegendaFoto.getText().toString());
                alertDialogLegenda.cancel();
            }
        });


        alertDialogLegenda = createAlertDialogBuilder()
                .setView(alertView)
                .setCancelable(true)
                .show();

    }


    /**
     * Copies the current intent, swaps in the previous key as a string extra, then finishes and
     * restarts, so only one instance of this screen stays on the back stack.
     */
    public void previousAtividade(View view) {

        SPA_CODIGO = SPA_CODIGO_PREV;

        Intent intent = new Intent( getIntent() );
        intent.putExtra( "SPA_CODIGO" , "" + SPA_CODIGO );

        finish();
        startActivity( intent );

    }

    /**
     * Same as previousAtividade but with the next key found by loadButtonsNav.
     */
    public void nextAtividade(View view) {

        SPA_CODIGO = SPA_CODIGO_NEXT;

        Intent intent = new Intent( getIntent() );
        intent.putExtra( "SPA_CODIGO" , "" + SPA_CODIGO );

        finish();
        startActivity( intent );

    }

    /**
     * The click does nothing, and the stored text is never read; the button closes the dialog on
     * its own.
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
     * Builds an AlertDialogPro dialog with mTheme, returned through the platform
     * AlertDialog.Builder type so callers chain the usual setters.
     */
    private AlertDialog.Builder createAlertDialogBuilder() {
        return new AlertDialogPro.Builder(this, mTheme);
    }

    @Override
    public void onClick(View v) {

        // Sheet rows are matched by identity to the views created in criaBottomDialog. A picked
        // file returns under request code REQUEST_ESCOLHER_ARQUIVO.
        if( v == lnlArquivo ){

            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Selecione um arquivo"), Const.REQUEST_ESCOLHER_ARQUIVO);

            // The sheet is dismissed once the file picker is launched.
            dlgSelecao.dismiss();

        }else if(v == lnlFoto){
            try {
                //Tira foto de acordo com a versão do sistema operacional
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    novoTirarFotoAndroid9();
                } else if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    tirarFoto();
                } else {
                    novoTirarFoto();
                }

            }catch (Exception e){
                Utility.mostraErro(this, e);
            }
        }
    }
}
