/*
 * Lets the logged-in user close one maintenance order (OS), picked by the SOL_CODIGO intent extra,
 * or view it read-only once it has a closing date. onCreate reads the user and rule values, wires
 * the buttons and calls loadOS_UI, which switches the screen between open and closed modes.
 * Closing runs from the button through ValidaRegrasEncerramento, or after a QR scan through
 * onActivityResult and ValidaQRCodeEquipamentoLocal, into encerrarOs. encerrarOs checks further
 * rules and then writes the comment, close date, readings and labour finalisation. Online it syncs
 * and finishes with a result; offline it reloads the view. The pickers and the spinner share state
 * through data_encerramento, hora_encerramento and IMP_CODIGO.
 */
package br.com.calraren.Activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.calraren.Data.Dao.AnexosSoliManuDAO;
import br.com.calraren.Data.Dao.ApontamentoDespesaCorretivaDAO;
import br.com.calraren.Data.Dao.ApontamentoMaodeObraDAO;
import br.com.calraren.Data.Dao.ApontamentoMaterialCorretivaDAO;
import br.com.calraren.Data.Dao.ApontamentoValidacaoAssiDAO;
import br.com.calraren.Data.Dao.ApontamentoValidacaoFotoDAO;
import br.com.calraren.Data.Dao.ComentariosSoliManuDAO;
import br.com.calraren.Data.Dao.ImpedimeDAO;
import br.com.calraren.Data.Dao.RegraDAO;
import br.com.calraren.Data.Dao.SoliManuDAO;
import br.com.calraren.Data.Dao.SolinotaDAO;
import br.com.calraren.Data.Dao.SoltextoDAO;
import br.com.calraren.Data.Dao.UsuarioDAO;
import br.com.calraren.Data.Model.ComentariosSoliManu;
import br.com.calraren.Data.Model.Impedime;
import br.com.calraren.Data.Model.SoliManu;
import br.com.calraren.Data.Model.Solinota;
import br.com.calraren.Data.Model.Usuario;
import br.com.calraren.Interfaces.AtualizaSolimanuInterface;
import br.com.calraren.R;
import br.com.calraren.Services.AssyncTaskSincronismoEnviaOS;
import br.com.calraren.util.QRCodeScanning;
import br.com.calraren.util.Utility;

import com.alertdialogpro.AlertDialogPro;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;

public class EncerrarOsActivity extends AppCompatActivity {
    Button buttonEncerrarOs, button_data_encerramento, buttonHoraEncerramento;
    TextView SOL_DESCRI, SOL_DTHRPR, label_data_encerramento, label_leitura_encerramento, label_leitura_encerramento2, label_impedimento;
    EditText leituraEncerramento, textoComentario;
    TextView lblEncerramentoNaoSistematico, lblEncerrramentoNaoSistematicoDescricao;
    EditText txtleituraEncerramentoNaoSistematico;
    TextView textViewComentario;
    SoliManu soliManu;
    /**
     * SOL_CODIGO comes from the intent extra. IMP_CODIGO holds the chosen impedimento and is 0
     * when the spinner's first entry is selected.
     */
    int SOL_CODIGO, USU_CODIGO, DIV_CODIGO, IMP_CODIGO;
    /**
     * data_encerramento must stay in dd/MM/yyyy and hora_encerramento in HH:mm, because the picker
     * methods split these strings by "/" and ":" to seed their dialogs.
     */
    String USU_CODUSU, data_encerramento, hora_encerramento;
    Spinner spinnerImpedime;
    Context mContext;
    /**
     * Both hold rule values read in onCreate. The services list is only read when the first rule
     * is "2", which is also the only branch of encerrarOs that splits it.
     */
    String regraObrigaMoEncerramento, regraObrigaMoEncerramentoServicos;
    private int mTheme;
    Toolbar toolbar;
    /**
     * Set from the "Apontamento_em_andamento" extra. While true, encerrarOs refuses to close and
     * shows an alert.
     */
    boolean bFazendoApontamentoMO = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_encerrar_os);

        // Theme passed to every AlertDialogPro builder created by createAlertDialogBuilder.
        mTheme = R.style.AppTheme_FlavoredMaterialLight;

        toolbar = (Toolbar) findViewById(R.id.app_bar);
        toolbar.setTitle(getString(R.string.encerrarOS));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mContext = this;

        // DIV_CODIGO from the logged-in user scopes every rule lookup on this screen.
        UsuarioDAO usuDao = new UsuarioDAO(getApplication());
        Usuario logado = usuDao.getUsuarioLogado();
        USU_CODIGO = logado.getUSU_CODIGO();
        USU_CODUSU = logado.getUSU_CODUSU();
        DIV_CODIGO = logado.getDIV_CODIGO();

        SOL_DESCRI = (TextView) findViewById(R.id.SOL_DESCRI);

        textoComentario = (EditText) findViewById(R.id.textoComentario);

        buttonEncerrarOs = (Button) findViewById(R.id.buttonEncerrarOs);
        buttonEncerrarOs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A false result does not always mean a rule failed. When a QR scan is required,
                // the scan is started and false is returned; closing then resumes from
                // onActivityResult, which runs the return-to-work check and then encerrarOs.
                if (ValidaRegrasEncerramento(soliManu.getTipoServ().getTIS_SISTEM()))
                    encerrarOs();
            }
        });

        textViewComentario = (TextView) findViewById(R.id.textViewComentario);
        SOL_DTHRPR = (TextView) findViewById(R.id.SOL_DTHRPR);
        label_data_encerramento = (TextView) findViewById(R.id.label_data_encerramento);
        leituraEncerramento = (EditText) findViewById(R.id.leituraEncerramento);

        button_data_encerramento = (Button) findViewById(R.id.button_data_encerramento);
        button_data_encerramento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selecionarDataPlanejamento(v);
            }
        });

        buttonHoraEncerramento = (Button) findViewById(R.id.buttonHoraEncerramento);
        buttonHoraEncerramento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { selecionarHoraEncerramento(v); }
        });

        label_leitura_encerramento = (TextView) findViewById(R.id.label_leitura_encerramento);
        label_leitura_encerramento2 = (TextView) findViewById(R.id.tvleituraEncerramento);
        label_impedimento = (TextView) findViewById(R.id.label_impedimento);


        lblEncerramentoNaoSistematico = (TextView) findViewById(R.id.lblEncerramentoNaoSistematico);
        lblEncerrramentoNaoSistematicoDescricao = findViewById(R.id.lblEncerrramentoNaoSistematicoDescricao);
        txtleituraEncerramentoNaoSistematico = (EditText) findViewById(R.id.txtleituraEncerramentoNaoSistematico);


        // Date and time default to the values returned by Util.getData and Util.getHora. The
        // pickers later start from these and overwrite them.
        button_data_encerramento.setText(Util.getData());
        data_encerramento = Util.getData();
        hora_encerramento = Util.getHora();
        buttonHoraEncerramento.setText(hora_encerramento);

        spinnerImpedime = (Spinner) findViewById(R.id.spinnerImpedime);
        IMP_CODIGO = 0;

        // loadOS_UI, which loads soliManu, only runs when extras are present.
        Bundle params = getIntent().getExtras();
        if (params != null) {
            String SOL_CODIGO_STR = params.getString("SOL_CODIGO");
            bFazendoApontamentoMO = params.getBoolean("Apontamento_em_andamento");
            // Integer.parseInt throws NumberFormatException if the extra is missing or not
            // numeric.
            SOL_CODIGO = Integer.parseInt(SOL_CODIGO_STR);

            loadOS_UI();
        }
        RegraDAO rda = new RegraDAO(getApplicationContext());
        // Rule 261 selects how labour entries are enforced in encerrarOs. Only "2" needs rule 262,
        // a ";"-separated list of service type codes.
        regraObrigaMoEncerramento = rda.getRegra(261, DIV_CODIGO);
        if(regraObrigaMoEncerramento.equals("2"))
            regraObrigaMoEncerramentoServicos = rda.getRegra(262, DIV_CODIGO);
    }

    /**
     * Fetches the order, fills the header and comment, and shows edit widgets while SOL_DTHREN is
     * null or stored values once it is set. It also rebuilds the impedimento spinner. It is called
     * from onCreate and again after an offline close.
     */
    void loadOS_UI() {
        SoliManuDAO sda = new SoliManuDAO(getApplicationContext());
         RegraDAO rda = new RegraDAO(this);
        soliManu = sda.fetchRow(SOL_CODIGO);
        toolbar.setTitle(getString(R.string.titleOS)+"   " + soliManu.getSOL_CODUSU() + " - "+getString(R.string.encerrarOS));
        SOL_DESCRI.setText(soliManu.getSOL_DESCRI());

        SOL_DTHRPR.setText(Util.formataDataHora(soliManu.getSOL_DTHRPR()));

        ComentariosSoliManuDAO comentarioDao = new ComentariosSoliManuDAO(getApplicationContext());
        ComentariosSoliManu comentario = comentarioDao.get(soliManu.getSOL_CODIGO());
        textoComentario.setText(comentario.getCOM_COMENTARIO());
        textViewComentario.setText(comentario.getCOM_COMENTARIO());

        // Open mode: the spinner and comment editor stay usable, and the labels for stored close
        // data are hidden.
        if (soliManu.getSOL_DTHREN() == null) {
            textViewComentario.setVisibility(View.GONE);
            label_data_encerramento.setVisibility(View.GONE);
            spinnerImpedime.setVisibility(View.VISIBLE);
            label_leitura_encerramento.setVisibility(View.GONE);
            label_impedimento.setVisibility(View.GONE);
            // The reading input only applies when the order has equipment (EQU_CODIGO not 0) and
            // TIS_SISTEM is not 0.
            if(soliManu.getEQU_CODIGO() == 0 || soliManu.getTipoServ().getTIS_SISTEM() == 0) {
                leituraEncerramento.setVisibility(View.GONE);
                label_leitura_encerramento2.setVisibility(View.GONE);
            }
            // When rule 382 is "1" and the service is not systematic (TIS_SISTEM 0), the separate
            // non-systematic reading input is shown instead.
            if(rda.getRegra(382, DIV_CODIGO).equals("1") && soliManu.getTipoServ().getTIS_SISTEM() == 0) {
                lblEncerramentoNaoSistematico.setVisibility(View.VISIBLE);
                lblEncerrramentoNaoSistematicoDescricao.setVisibility(View.GONE);
                txtleituraEncerramentoNaoSistematico.setVisibility(View.VISIBLE);
            }
            else{
                lblEncerramentoNaoSistematico.setVisibility(View.GONE);
                lblEncerrramentoNaoSistematicoDescricao.setVisibility(View.GONE);
                txtleituraEncerramentoNaoSistematico.setVisibility(View.GONE);
            }
        } else {
            // Closed mode: readings, date and impedimento are shown as text, and every input and
            // the close button are hidden so the order cannot be closed twice.
            if(soliManu.getEQU_CODIGO() == 0 || soliManu.getTipoServ().getTIS_SISTEM() == 0) {
                leituraEncerramento.setVisibility(View.GONE);
                label_leitura_encerramento.setVisibility(View.GONE);
                label_leitura_encerramento2.setVisibility(View.GONE);
            }else {
                leituraEncerramento.setVisibility(View.GONE);
                label_leitura_encerramento.setVisibility(View.VISIBLE);
                label_leitura_encerramento2.setVisibility(View.VISIBLE);
                label_leitura_encerramento.setText(soliManu.getSOL_LEITURA_ENCERRAMENTO()+"");
            }
            // Same rule 382 test as in open mode, but here the stored SOL_LEENONS value is shown
            // instead of the input.
            if(rda.getRegra(382, DIV_CODIGO).equals("1") && soliManu.getTipoServ().getTIS_SISTEM() == 0) {
                lblEncerramentoNaoSistematico.setVisibility(View.VISIBLE);
                lblEncerrramentoNaoSistematicoDescricao.setVisibility(View.VISIBLE);
                lblEncerrramentoNaoSistematicoDescricao.setText(soliManu.getSOL_LEENONS()+"");
                txtleituraEncerramentoNaoSistematico.setVisibility(View.GONE);
            }
            else{
                lblEncerramentoNaoSistematico.setVisibility(View.GONE);
                lblEncerrramentoNaoSistematicoDescricao.setVisibility(View.GONE);
                txtleituraEncerramentoNaoSistematico.setVisibility(View.GONE);
            }
            label_data_encerramento.setVisibility(View.VISIBLE);
            label_impedimento.setVisibility(View.VISIBLE);
            buttonHoraEncerramento.setVisibility(View.GONE);
            button_data_encerramento.setVisibility(View.GONE);
            spinnerImpedime.setVisibility(View.GONE);
            label_data_encerramento.setText(Util.formataDataHora(soliManu.getSOL_DTHREN()));
            buttonEncerrarOs.setVisibility(View.GONE);
            textoComentario.setVisibility(View.GONE);
            textViewComentario.setVisibility(View.VISIBLE);

            ImpedimeDAO impedime = new ImpedimeDAO(getApplicationContext());
            String nome_impedimento = impedime.name(soliManu.getIMP_CODIGO());
            // An empty impedimento name is shown as "N/D".
            if (nome_impedimento.length() <= 0)
                nome_impedimento = "N/D";
            label_impedimento.setText(nome_impedimento);
        }

        final ImpedimeDAO idao = new ImpedimeDAO(getApplicationContext());
        // The spinner is filled in both modes, although it is only visible in open mode.
        final ArrayList<Impedime> impedimentos = idao.fetchAllActives(DIV_CODIGO);

        ArrayAdapter<Impedime> adapter = new ArrayAdapter<Impedime>(this, android.R.layout.simple_list_item_1, impedimentos);
        spinnerImpedime.setAdapter(adapter);

        if (soliManu.getSOL_DTHREN() == null) {
            // Preselects the stored impedimento by comparing IMP_CODUSU case-insensitively. The
            // last match wins, and no match leaves position 0. For example, a match at list index
            // 3 calls setSelection(3), the listener then sets IMP_CODIGO to that item's code.
            String COD_IMPEDIMENTO = idao.getIMP_CODUSU(soliManu.getIMP_CODIGO());
            int position = 0, cont = 0;
            for (Impedime c : impedimentos) {
                if (c.getIMP_CODUSU().equalsIgnoreCase(COD_IMPEDIMENTO))
                    position = cont;
                cont++;
            }

            spinnerImpedime.setSelection(position);
        }
        spinnerImpedime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is treated as "no impedimento", so IMP_CODIGO becomes 0 and the first
                // entry's own code is never saved.
                if (position > 0) {
                    Impedime imp = impedimentos.get(position);
                    IMP_CODIGO = imp.getIMP_CODIGO();
                } else {
                    if (position == 0) {
                        IMP_CODIGO = 0;
                    }
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        // Prefills the reading with the stored value, turned into text by the string
        // concatenation.
        String leituraContador = soliManu.getSOL_LEITURA_ENCERRAMENTO() + "";
        leituraEncerramento.setText(leituraContador);
    }

    /**
     * Each check below shows a dialog and returns before anything is written. Only after all of
     * them pass are the comment, close date, readings and labour entries saved, in that order.
     */
    public void encerrarOs() {

        RegraDAO rda = new RegraDAO(this);
        // Blocks closing when rule 373 is "0", CLASSIFICACAO is "0" and the order has POSSUI_SS
        // set, asking for the satisfaction entry first.
        if(rda.getRegra(373, DIV_CODIGO).equals("0") && soliManu.getCLASSIFICACAO().equals("0") && soliManu.getPOSSUI_SS()){
            Utility.criarAlertDialog(EncerrarOsActivity.this,"Necessário fazer apontamento de satisfação antes de encerrar a OS.");
            return;
        }

        if (bFazendoApontamentoMO) {
            Utility.criarAlertDialog(EncerrarOsActivity.this, "Existe um apontamento de mão de obra em andamento. Finalize antes de encerrar a OS.");
            return;
        }

        String regraNota = rda.getRegra(263, DIV_CODIGO);

        SolinotaDAO daoNota = new SolinotaDAO(this);
        Solinota notas = daoNota.buscaNotasDaOS(soliManu.getSOL_CODIGO());



        // With rule 263 at "1", an empty SON_NOTA blocks closing.
        if(regraNota.equals("1") && notas.getSON_NOTA().equals("")){
            Utility.criarAlertDialog(EncerrarOsActivity.this,"Necessário preencher Nota da OS antes de encerrar a OS.");
            return;
        }

        SoliManuDAO soliManuDao = new SoliManuDAO(getApplicationContext());
        ApontamentoMaodeObraDAO apontaoMo = new ApontamentoMaodeObraDAO(getApplicationContext());
        // Counts the labour entries of this order and fetches its service type code for the rule
        // 261 and 262 checks.
        int qntMaoObra = apontaoMo.getQntApontamentoMO(SOL_CODIGO);
        int TIS_CODIGOOs = soliManuDao.getTipoSerico(SOL_CODIGO, DIV_CODIGO, USU_CODIGO);

        // Rule 261 "0" requires at least one labour entry for every order. "2" requires one only
        // for service types listed in rule 262. Any other value skips the check.
        if (regraObrigaMoEncerramento.equals("0")) {
            if (qntMaoObra == 0) {
                showMessage(getString(R.string.titleBoxAtencao), getString(R.string.labelEncerrarOSSemMaoObra));
                return;
            }
        } else if(regraObrigaMoEncerramento.equals("2")) {
            if (qntMaoObra == 0) {
                // Example: rule 262 "5;12;" splits to "5", "12" and "". The empty part is skipped,
                // so a type 12 order with no entries is blocked and a type 7 order passes.
                String[] colunasServicos = regraObrigaMoEncerramentoServicos.split(";");
                for (int i = 0 ; i < colunasServicos.length ; i++){
                    if(!colunasServicos[i].equals("")){
                        if (Integer.parseInt(colunasServicos[i]) == TIS_CODIGOOs) {
                            showMessage(getString(R.string.titleBoxAtencao), getString(R.string.labelEncerrarOSSemMaoObra));
                            return;
                        }
                    }
                }
            }
        }

        // First write: the comment text from the editor replaces the stored comment for this
        // order.
        ComentariosSoliManu comentariosSoliManu = new ComentariosSoliManu();
        comentariosSoliManu.setSOL_CODIGO(soliManu.getSOL_CODIGO());
        comentariosSoliManu.setCOM_COMENTARIO(textoComentario.getText().toString());
        new ComentariosSoliManuDAO(getApplicationContext()).updateBD(comentariosSoliManu);


        // The close timestamp is the two strings joined as "dd/MM/yyyy HH:mm". The justification
        // is passed as an empty string.
        String Data_Final_String = data_encerramento+" "+hora_encerramento;
        soliManuDao.encerrarOSJustificativa(SOL_CODIGO, Data_Final_String, IMP_CODIGO, "");

        // An empty field stores 0 and a positive value is stored. A typed 0 or negative value
        // writes nothing, leaving the previous reading. Non-numeric text makes parseInt throw.
        if(!leituraEncerramento.getText().toString().isEmpty()) {
            if (Integer.parseInt(leituraEncerramento.getText().toString()) > 0) {
                soliManuDao.atualizarLeitura(SOL_CODIGO, Integer.parseInt(leituraEncerramento.getText().toString()));
            }
        }else{
            soliManuDao.atualizarLeitura(SOL_CODIGO, 0);
        }

        // Non-systematic reading: only a positive number is stored; empty, zero or negative text
        // stores 0.
        if(!txtleituraEncerramentoNaoSistematico.getText().toString().isEmpty()
                && Integer.parseInt(txtleituraEncerramentoNaoSistematico.getText().toString()) > 0) {
            soliManuDao.atualizarLeituraOsNaoSistematica(SOL_CODIGO, Integer.parseInt(txtleituraEncerramentoNaoSistematico.getText().toString()));
        }else{
            soliManuDao.atualizarLeituraOsNaoSistematica(SOL_CODIGO, 0);
        }
        // Open labour entries are finalised with the same date and hour as the order's close.
        apontaoMo.FinalizarApontamentoMoOS(SOL_CODIGO, USU_CODUSU, data_encerramento, hora_encerramento);


        if (Util.internetAtiva(mContext)) {
            // Re-reads the row so the sync sends the state just written, not the copy loaded
            // before closing.
            soliManu = soliManuDao.fetchRow(soliManu.getSOL_CODIGO());
            ArrayList<SoliManu> soliManus = new ArrayList<SoliManu>();
            soliManus.add(soliManu);
            // Runs after the sync. It removes the order and all its dependent local records, then
            // returns the order's SOL_CODUSU to the caller and finishes.
            AtualizaSolimanuInterface atualizaSolimauInterface = new AtualizaSolimanuInterface() {
                @Override
                public void depoisSincSolimanu(ArrayList<SoliManu> soliManus) {
                    SoliManuDAO sdao = new SoliManuDAO(mContext);
                    AnexosSoliManuDAO adao = new AnexosSoliManuDAO(mContext);
                    SoltextoDAO sodao = new SoltextoDAO(mContext);
                    SolinotaDAO sndao = new SolinotaDAO(mContext);
                    ApontamentoMaodeObraDAO mdao = new ApontamentoMaodeObraDAO(mContext);
                    ApontamentoDespesaCorretivaDAO despesaDao = new ApontamentoDespesaCorretivaDAO(mContext);
                    ApontamentoMaterialCorretivaDAO materialDao = new ApontamentoMaterialCorretivaDAO(mContext);
                    ApontamentoValidacaoFotoDAO apoValFotoDao = new ApontamentoValidacaoFotoDAO(mContext);
                    ApontamentoValidacaoAssiDAO apoValAssiDao = new ApontamentoValidacaoAssiDAO(mContext);
                    // Only orders whose isSelected() is true are removed locally. Others stay in
                    // the database even though the screen still finishes.
                    for(SoliManu s: soliManus){
                        if(s.isSelected()){
                            sdao.deleteRow(s.getSOL_CODIGO());
                            adao.deleteBySOL_CODIGO(s.getSOL_CODIGO());
                            sodao.delete(s.getSOL_CODIGO());
                            sndao.delete(s.getSOL_CODIGO());
                            mdao.delete(s.getSOL_CODIGO());
                            despesaDao.delete(s.getSOL_CODIGO() , false);
                            materialDao.delete(s.getSOL_CODIGO(),false);
                            apoValFotoDao.delete(s.getSOL_CODIGO(),false);
                            apoValAssiDao.delete(s.getSOL_CODIGO() , false);
                        }
                    }

                    Intent returnIntent = new Intent();
                    // The caller receives the order's SOL_CODUSU as the result Intent's data Uri,
                    // with RESULT_OK.
                    returnIntent.setData(Uri.parse(soliManu.getSOL_CODUSU()));
                    setResult(RESULT_OK, returnIntent);
                    finish();
                }
            };

            // The list size is passed to the task along with the list of the single order.
            AssyncTaskSincronismoEnviaOS task = new AssyncTaskSincronismoEnviaOS(mContext, atualizaSolimauInterface, soliManus.size());
            task.execute(soliManus);
        } else {
            // Offline: the order stays local. loadOS_UI reloads it from the database so the screen
            // shows what was just stored.
            final String msg = getString(R.string.alertOSEncerradaSucesso);
            showMessage(getString(R.string.titleSucesso), msg);
            loadOS_UI();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu items are inflated. The toolbar's up arrow is handled in onOptionsItemSelected.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Non-cancelable alert, so the user must press OK. That button's listener does nothing, and
     * the dialog closes by its default button behaviour.
     */
    public void showMessage(String title, String str) {
        createAlertDialogBuilder()
                .setTitle(title)
                .setMessage(str)
                .setCancelable(false)
                .setPositiveButton("OK", new ButtonClickedListener("Dismiss"))
                .show();
    }

    private AlertDialog.Builder createAlertDialogBuilder() {
        return new AlertDialogPro.Builder(this, mTheme);
    }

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
     * The QR check runs first. When it starts a scan and returns false, the return-to-work check
     * runs later from ValidaQRCodeEquipamentoLocal instead.
     */
    private boolean ValidaRegrasEncerramento(int TIS_SISTEM) {
        boolean sucesso;

        //QrCode verifica
        sucesso = ChamaQRCodeValidacaoEquipamentoLocal(TIS_SISTEM);
        if(!sucesso)
            return false;

        //Enacminhando Regra de valida Retorno ao trabalho
        sucesso = RegraRetornoEncerramento();
        if(!sucesso)
            return false;

        return true;
    }

    private boolean RegraRetornoEncerramento() {
        RegraDAO rda = new RegraDAO(getApplicationContext());
        SoliManuDAO sdao = new SoliManuDAO(getApplicationContext());

        // Loads the order's stop and return times for the return-to-work rule.
        SoliManu os = sdao.selectDataParadaRetorno(SOL_CODIGO);

        // With rule 242 at "1", an order that has a stop time but no return time cannot be closed.
        if (rda.getRegra(242, DIV_CODIGO).equals("1") && os.getATE_DTHRPA() != null && os.getATE_DTHRRP() == null) {
            showMessage(getString(R.string.titleBoxAtencao), getString(R.string.msgRegra242ObrigatorioPreenchimentoRetorno));
            return false;
        }

        return true;
    }

    /**
     * A scan is needed when rule 381 is "1" or "2" and rule 397 is "" or "0" (any service), "1"
     * with TIS_SISTEM 1, or "2" with TIS_SISTEM 0. Example: 381 "2", 397 "1" and TIS_SISTEM 0 need
     * no scan and return true.
     */
    private boolean ChamaQRCodeValidacaoEquipamentoLocal(int TIS_SISTEM) {
        RegraDAO rda = new RegraDAO(getApplicationContext());
        if( (rda.getRegra(381, DIV_CODIGO).equals("1") || rda.getRegra(381, DIV_CODIGO).equals("2")) &&
                (rda.getRegra(397,DIV_CODIGO).equals("") || rda.getRegra(397,DIV_CODIGO).equals("0") ||
                        (rda.getRegra(397,DIV_CODIGO).equals("1") && TIS_SISTEM == 1) ||
                        (rda.getRegra(397,DIV_CODIGO).equals("2") && TIS_SISTEM == 0)   ) ) {
            // Starts the scanner and returns false, so the caller stops. The close resumes in
            // onActivityResult.
            QRCodeScanning.scanningOnActivity(this);
            return false;
        }
        return true;
    }

    // Retorno da validação do QrCode
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Parsed before the request code is checked. The result is only used for the scanner's
        // request code.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (requestCode == IntentIntegrator.REQUEST_CODE) {
            // A cancelled or failed scan does nothing, so the user must press the close button
            // again.
            if (resultCode == RESULT_OK) {
                String qrCode = QRCodeScanning.getDataAfterScanning(result.getContents());
                ValidaQRCodeEquipamentoLocal(qrCode);
            }
        }
    }

    // Valida QRCODE
    private void ValidaQRCodeEquipamentoLocal(String cod_usu){
        SoliManuDAO sdao = new SoliManuDAO(getApplicationContext());
        // The scanned code passes if it equals either the order's equipment code or its location
        // code. A null code on either side is skipped.
        SoliManu os = sdao.fetchRow(SOL_CODIGO);
        //Comparando o QrCode com a OSS Equipamento
        if( (os.getEQU_CODUSU() != null && os.getEQU_CODUSU().equals(cod_usu)) ||
                (os.getLOC_CODUSU() != null && os.getLOC_CODUSU().equals(cod_usu)) ){
            // Repeats the return-to-work check that the scan interrupted, then closes.
            if (RegraRetornoEncerramento())
                encerrarOs();
        } else {
            Utility utility = new Utility();
            showMessage(getString(R.string.titleBoxAtencao), getString(R.string.dadosDoQRCodeDiferentedaOS));
        }
    }
    //HORA FINAL
    public void selecionarHoraEncerramento(View view) {
        // Seeds the picker from hora_encerramento; for example "08:05" gives hour 8 and minute 5
        // in 24-hour mode.
        final String[] hora_final_spli = hora_encerramento.trim().split(":");
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, new
                TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // Zero-padded so the string keeps the HH:mm shape the next split expects;
                        // for example 9 and 7 give "09:07".
                        hora_encerramento = String.format("%02d", selectedHour) + ":" + String.format("%02d", selectedMinute);
                        buttonHoraEncerramento.setText(hora_encerramento);
                    }
                }, Integer.parseInt(hora_final_spli[0]), Integer.parseInt(hora_final_spli[1]), true);//Yes 24 hour time
        timePickerDialog.show();
    }

    public void selecionarDataPlanejamento(View view) {
        // Parts of dd/MM/yyyy are passed as year, month and day. The month is reduced by 1 because
        // the picker counts months from 0, so a text month of 11 opens at index 10.
        final String[] dataFinalArray = data_encerramento.split("/");
        DatePickerDialog datePickerDialog =
                new DatePickerDialog(this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // The picker's 0-based month is increased by 1 and padded, so
                                // index 10 is written back as "11", keeping dd/MM/yyyy.
                                data_encerramento = String.format("%02d", dayOfMonth) + "/" + String.format("%02d", monthOfYear + 1) + "/" + year;
                                button_data_encerramento.setText(data_encerramento);
                            }
                        }, Integer.parseInt(dataFinalArray[2]), Integer.parseInt(dataFinalArray[1]) - 1, Integer.parseInt(dataFinalArray[0]));
        // Hides the calendar view so only the date fields are shown.
        datePickerDialog.getDatePicker().setCalendarViewShown(false); // hide the calendar view
        datePickerDialog.show();
    }
}
