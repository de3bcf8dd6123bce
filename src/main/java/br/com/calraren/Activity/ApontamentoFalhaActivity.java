/*
 * Lets the user record the failure report for one maintenance order. The order's code arrives as
 * an intent extra, and loadOS_UI loads that order and its stored report. Five spinners (system,
 * intervention, component, symptom, cause) are filled from lookup tables for the user's division,
 * with the stored codes preselected. Each spinner's listener writes the chosen code back into a
 * matching field, and salvar copies those fields onto the loaded report, writes it through its DAO
 * and shows a confirmation dialog. loadOS_UI must run before the spinner loaders, because they
 * read the code fields it sets to pick each initial row.
 */
package br.com.calraren.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.calraren.Data.Dao.ApontamentoFalhasSoliManuDAO;
import br.com.calraren.Data.Dao.CausasDAO;
import br.com.calraren.Data.Dao.ComponenDAO;
import br.com.calraren.Data.Dao.IntervenDAO;
import br.com.calraren.Data.Dao.RegraDAO;
import br.com.calraren.Data.Dao.SintomaDAO;
import br.com.calraren.Data.Dao.SistemaDAO;
import br.com.calraren.Data.Dao.SoliManuDAO;
import br.com.calraren.Data.Dao.UsuarioDAO;
import br.com.calraren.Data.Model.ApontamentoFalhasSoliManu;
import br.com.calraren.Data.Model.Causa;
import br.com.calraren.Data.Model.Componen;
import br.com.calraren.Data.Model.Interven;
import br.com.calraren.Data.Model.Sintoma;
import br.com.calraren.Data.Model.Sistema;
import br.com.calraren.Data.Model.SoliManu;
import br.com.calraren.Data.Model.Usuario;
import br.com.calraren.R;

import com.alertdialogpro.AlertDialogPro;

import java.util.ArrayList;

/**
 * Holds the report being edited and one selected code per spinner; these fields are the only link
 * between the spinner listeners and salvar.
 */
public class ApontamentoFalhaActivity extends AppCompatActivity {


    //region [Atributos]
    Toolbar toolbar;

    /**
     * Its division code scopes every lookup query and the rule check that decides whether the
     * system spinner is shown.
     */
    Usuario usuarioLogado;

    TextView SOL_DESCRI;
    LinearLayout llySistema;
    Spinner spinnerSistema;
    Spinner spinnerIntervencao;

    Spinner spinnerComponente;
    Spinner spinnerSintoma;
    Spinner spinnerCausa;

    Button buttonSalvar;

    /**
     * Set only by loadOS_UI; salvar reads its SOL_CODIGO back onto the report.
     */
    SoliManu soliManu;

    /**
     * Loaded once in loadOS_UI and changed in place by salvar, so the save writes back the same
     * object that was read.
     */
    ApontamentoFalhasSoliManu apontamento;

    //endregion

    private int mTheme;

    //region [Controles do spinner]

    Integer codigoSistema;
    /**
     * Parsed from the "SOL_CODIGO" string extra, which must hold a decimal integer or
     * Integer.parseInt throws NumberFormatException.
     */
    int SOL_CODIGO;
    /**
     * These codes start at 0 and hold 0 whenever their spinner sits on position 0.
     */
    int INT_CODIGO;
    int CMP_CODIGO;
    int SNT_CODIGO;
    int CAU_CODIGO;
    //endregion


    //region [METODOS]
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apontamento_falha);

        // Every dialog built by createAlertDialogBuilder uses this theme.
        mTheme = R.style.AppTheme_FlavoredMaterialLight;

        //region [ToolBar]

        //Toolbar
        toolbar = (Toolbar) findViewById(R.id.app_bar_falha);
        toolbar.setTitle(getString(R.string.labelAptoFalha));
        setSupportActionBar(toolbar);
        // Shows the up arrow; onOptionsItemSelected turns its android.R.id.home click into
        // finish().
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //endregion

        SOL_DESCRI = (TextView) findViewById(R.id.SOL_DESCRI);
        llySistema = (LinearLayout) findViewById(R.id.llySistema);
        spinnerSistema = (Spinner) findViewById(R.id.spinnerSistema);
        spinnerIntervencao = (Spinner) findViewById(R.id.spinnerIntervencao);

        spinnerComponente = (Spinner) findViewById(R.id.spinnerComponente);
        spinnerSintoma = (Spinner) findViewById(R.id.spinnerSintoma);
        spinnerCausa = (Spinner) findViewById(R.id.spinnerCausa);

        buttonSalvar = (Button) findViewById(R.id.buttonSalvarFalha);
        buttonSalvar.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                salvar(view);
            }
        });


        // Read before any spinner is loaded, since each loader queries by this user's division
        // code.
        usuarioLogado = new UsuarioDAO(getApplicationContext()).getUsuarioLogado();


        Bundle extras = getIntent().getExtras();
        // Without extras no order is loaded, so the code fields keep their defaults and each
        // spinner opens on position 0.
        if (extras != null) {
            SOL_CODIGO = Integer.parseInt(extras.getString("SOL_CODIGO"));
            loadOS_UI();
        }


        // Runs after loadOS_UI so the codes it read decide which row each spinner preselects.
        loadSpinnerSistema();
        loadSpinnerCausa();
        loadSpinnerComponente();
        loadSpinnerIntervencao();
        loadSpinnerSintoma();


    }

    void loadSpinnerCausa() {
        final ArrayList<Causa> causas = new CausasDAO(getApplicationContext()).fetchAllByDIV_CODIGO(usuarioLogado.getDIV_CODIGO());

        // Finds the row of the stored cause code. For example, codes [5, 7, 9] with CAU_CODIGO 7
        // give selectedPos 1, and a code not in the list leaves selectedPos at 0.
        int selectedPos = 0;
        ArrayList<String> descricoes = new ArrayList<>();
        int pos = 0;
        for (Causa causa : causas) {

            descricoes.add(causa.getCAU_DESCRI());

            if (causa.getCAU_CODIGO() == this.CAU_CODIGO)
                selectedPos = pos;
            pos++;

        }


        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, descricoes);

        spinnerCausa.setAdapter(adapter);
        spinnerCausa.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {


                // Position 0 counts as no choice and stores 0 instead of that item's code. With
                // codes [5, 7, 9], a stored 5 is preselected at position 0 and is then recorded as
                // 0 once the listener reports that row.
                if (position > 0) {
                    Causa c = causas.get(position);
                    CAU_CODIGO = c.getCAU_CODIGO();
                } else {
                    CAU_CODIGO = 0;
                }


            }

            public void onNothingSelected(AdapterView<?> arg0) {


            }

        });


        // Once the spinner is laid out it reports this row to the listener, which sets CAU_CODIGO
        // again from the selected row.
        spinnerCausa.setSelection(selectedPos);


    }

    /**
     * Same scheme as loadSpinnerCausa, over the division's symptoms and SNT_CODIGO.
     */
    void loadSpinnerSintoma() {
        final ArrayList<Sintoma> sintomas = new SintomaDAO(getApplicationContext()).fetchAllByDIV_CODIGO(usuarioLogado.getDIV_CODIGO());

        int selectedPos = 0;
        ArrayList<String> descricoes = new ArrayList<>();
        int pos = 0;
        for (Sintoma sintoma : sintomas) {

            descricoes.add(sintoma.getSNT_DESCRI());

            if (sintoma.getSNT_CODIGO() == this.SNT_CODIGO)
                selectedPos = pos;
            pos++;

        }


        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, descricoes);

        spinnerSintoma.setAdapter(adapter);
        spinnerSintoma.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {


                // The first symptom row is treated as no choice and clears SNT_CODIGO to 0.
                if (position > 0) {
                    Sintoma s = sintomas.get(position);
                    SNT_CODIGO = s.getSNT_CODIGO();
                } else {
                    SNT_CODIGO = 0;
                }


            }

            public void onNothingSelected(AdapterView<?> arg0) {


            }

        });

        spinnerSintoma.setSelection(selectedPos);


    }

    /**
     * Same scheme again, over the division's components and CMP_CODIGO.
     */
    void loadSpinnerComponente() {
        final ArrayList<Componen> componentes = new ComponenDAO(getApplicationContext()).fetchAllByDIV_CODIGO(usuarioLogado.getDIV_CODIGO());

        int selectedPos = 0;
        ArrayList<String> descricoes = new ArrayList<>();
        int pos = 0;
        for (Componen componen : componentes) {

            descricoes.add(componen.getCMP_DESCRI());

            if (componen.getCMP_CODIGO() == this.CMP_CODIGO)
                selectedPos = pos;
            pos++;

        }


        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, descricoes);

        spinnerComponente.setAdapter(adapter);
        spinnerComponente.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {


                // The first component row is treated as no choice and clears CMP_CODIGO to 0.
                if (position > 0) {
                    Componen c = componentes.get(position);
                    CMP_CODIGO = c.getCMP_CODIGO();
                } else {
                    CMP_CODIGO = 0;
                }


            }

            public void onNothingSelected(AdapterView<?> arg0) {


            }

        });


        spinnerComponente.setSelection(selectedPos);


    }

    /**
     * The spinner is filled only when rule 403 for the division returns exactly "1"; otherwise its
     * whole row is hidden and codigoSistema keeps the value loaded from the report.
     */
    void loadSpinnerSistema() {
        //Regra 403 - Sistemas
        if (!(new RegraDAO(getApplicationContext()).getRegra(403, usuarioLogado.getDIV_CODIGO()).equals("1"))) {
            llySistema.setVisibility(View.GONE);
            return;

        }

        final ArrayList<Sistema> sistemas = new SistemaDAO(getApplicationContext()).fetchAll(usuarioLogado.getDIV_CODIGO());
        int selectedPos = 0;

        final ArrayList<String> descricoes = new ArrayList<>();
        int pos = 0;
        for (Sistema sistema : sistemas) {

            descricoes.add(sistema.getDescricao());

            if (sistema.getCodigo() == this.codigoSistema)
                selectedPos = pos;
            pos++;

        }


        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, descricoes);

        spinnerSistema.setAdapter(adapter);
        spinnerSistema.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {


                // codigoSistema is an Integer, and position 0 sets it to 0 rather than null.
                if (position > 0) {
                    Sistema s = sistemas.get(position);
                    codigoSistema = s.getCodigo();
                } else {
                    codigoSistema = 0;
                }


            }

            public void onNothingSelected(AdapterView<?> arg0) {


            }

        });


        spinnerSistema.setSelection(selectedPos);


    }

    /**
     * Same scheme over interventions, except that the list comes from fetchAll with the division
     * code.
     */
    void loadSpinnerIntervencao() {
        final ArrayList<Interven> intervencoes = new IntervenDAO(getApplicationContext()).fetchAll(usuarioLogado.getDIV_CODIGO());
        int selectedPos = 0;

        final ArrayList<String> descricoes = new ArrayList<>();
        int pos = 0;
        for (Interven interven : intervencoes) {

            descricoes.add(interven.getINT_DESCRI());

            if (interven.getINT_CODIGO() == this.INT_CODIGO)
                selectedPos = pos;
            pos++;

        }


        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, descricoes);

        spinnerIntervencao.setAdapter(adapter);
        spinnerIntervencao.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {


                // The first intervention row is treated as no choice and clears INT_CODIGO to 0.
                if (position > 0) {
                    Interven i = intervencoes.get(position);
                    INT_CODIGO = i.getINT_CODIGO();
                } else {
                    INT_CODIGO = 0;
                }


            }

            public void onNothingSelected(AdapterView<?> arg0) {


            }

        });


        spinnerIntervencao.setSelection(selectedPos);


    }


    /**
     * Fetches the order by SOL_CODIGO, then its report by the order's own SOL_CODIGO, and copies
     * the report's five codes into the fields the spinner loaders read.
     */
    void loadOS_UI() {

        soliManu = new SoliManuDAO(getApplicationContext()).fetchRow(SOL_CODIGO);
        // The title becomes the titleOS string, a colon and the order's SOL_CODUSU value.
        toolbar.setTitle(getString(R.string.titleOS) + ":" + soliManu.getSOL_CODUSU());
        SOL_DESCRI.setText(soliManu.getSOL_DESCRI());

        apontamento = new ApontamentoFalhasSoliManuDAO(getApplicationContext()).get(soliManu.getSOL_CODIGO());
        codigoSistema = apontamento.getCodigoSistema();
        CAU_CODIGO = apontamento.getCAU_CODIGO();
        CMP_CODIGO = apontamento.getCMP_CODIGO();
        INT_CODIGO = apontamento.getINT_CODIGO();
        SNT_CODIGO = apontamento.getSNT_CODIGO();


    }

    /**
     * Uses soliManu and apontamento as set by loadOS_UI. The five current codes and the order code
     * are copied onto the report, updateBD writes it, and only after that call returns is the
     * success dialog shown.
     */
    public void salvar(View v) {
        apontamento.setCodigoSistema(codigoSistema);

        apontamento.setCAU_CODIGO(CAU_CODIGO);
        apontamento.setCMP_CODIGO(CMP_CODIGO);
        apontamento.setINT_CODIGO(INT_CODIGO);
        apontamento.setSNT_CODIGO(SNT_CODIGO);
        apontamento.setSOL_CODIGO(soliManu.getSOL_CODIGO());


        new ApontamentoFalhasSoliManuDAO(getApplicationContext()).updateBD(apontamento);

        showMessage(getString(R.string.titleSucesso), getString(R.string.alertAptoFalhasSucesso));

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so the action bar carries only the up arrow.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.

        if (item.getItemId() == android.R.id.home) {
            // Closes the screen without calling salvar, so spinner choices not yet saved are
            // dropped.
            finish();
        }

        return super.onOptionsItemSelected(item);
    }


    //endregion

    private AlertDialog.Builder createAlertDialogBuilder() {
        // Every dialog is built through AlertDialogPro with mTheme.
        return new AlertDialogPro.Builder(this, mTheme);
    }

    /**
     * The dialog is not cancelable, so a back press or an outside tap leaves it open and only the
     * OK button closes it.
     */
    public void showMessage(String title, String msg) {
        createAlertDialogBuilder()
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("OK", new ButtonClickedListener("Dismiss"))
                .show();
    }

    /**
     * Click listener for the dialog's OK button; its onClick adds no action of its own, and the
     * text passed to the constructor is only stored in mShowWhenClicked.
     */
    private class ButtonClickedListener implements DialogInterface.OnClickListener {

        private CharSequence mShowWhenClicked;

        public ButtonClickedListener(CharSequence showWhenClicked) {
            this.mShowWhenClicked = showWhenClicked;
        }

        public void onClick(DialogInterface dialog, int which) {
        }
    }
}
