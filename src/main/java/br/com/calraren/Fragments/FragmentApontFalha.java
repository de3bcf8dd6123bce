/*
 * Shows and edits the failure report attached to one maintenance order, identified by SOL_CODIGO.
 * onCreateView binds the views and loads the logged-in user. It then runs loadOS_UI, which reads
 * the stored report into the code fields, before the five spinner loaders, because each loader
 * uses its code field to choose the starting selection. Each spinner listener writes the chosen
 * item's code back into the same field, with the first position meaning code 0. salvar copies all
 * fields into the report object, stores it through ApontamentoFalhaCorretivaDAO and shows a
 * success dialog. The system spinner appears only when rule 403 for the user's division is "1".
 */
package br.com.calraren.Fragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.calraren.Data.Dao.ApontamentoFalhaCorretivaDAO;
import br.com.calraren.Data.Dao.CausasDAO;
import br.com.calraren.Data.Dao.ComponenDAO;
import br.com.calraren.Data.Dao.IntervenDAO;
import br.com.calraren.Data.Dao.RegraDAO;
import br.com.calraren.Data.Dao.SintomaDAO;
import br.com.calraren.Data.Dao.SistemaDAO;
import br.com.calraren.Data.Dao.SoliManuCorretivaDAO;
import br.com.calraren.Data.Dao.UsuarioDAO;
import br.com.calraren.Data.Model.ApontamentoFalha;
import br.com.calraren.Data.Model.Causa;
import br.com.calraren.Data.Model.Componen;
import br.com.calraren.Data.Model.Interven;
import br.com.calraren.Data.Model.Sintoma;
import br.com.calraren.Data.Model.Sistema;
import br.com.calraren.Data.Model.SoliManuCorretiva;
import br.com.calraren.Data.Model.Usuario;
import br.com.calraren.R;

import com.alertdialogpro.AlertDialogPro;

import java.util.ArrayList;
import java.util.Objects;

public class FragmentApontFalha extends Fragment {

    //region VARIABLES
    int CAU_CODIGO, CMP_CODIGO, INT_CODIGO, SNT_CODIGO;
    /**
     * Loaded in loadOS_UI and reused by salvar, so saving updates the same object that was read,
     * with its other fields unchanged.
     */
    ApontamentoFalha apontamento;
    SoliManuCorretiva soliManu;
    Usuario usuarioLogado;
    /**
     * Kept as a boxed Integer, which is why loadSpinnerSistema matches it with Objects.equals
     * instead of ==, since == would compare references.
     */
    Integer codigoSistema;
    /**
     * Set only by the one-argument constructor; with the no-argument one it stays 0, so the
     * fragment then loads and saves the report for code 0.
     */
    private int SOL_CODIGO;

    Button buttonSalvar;

    //region UI
    Spinner spinnerCausa, spinnerComponente, spinnerIntervencao, spinnerSintoma, spinnerSistema;
    LinearLayout llySistema;
    TextView SOL_DESCRI;
    public Context mcontext;
    private int mTheme;

    public FragmentApontFalha(int solCodigo) {
        SOL_CODIGO = solCodigo;
    }
    public FragmentApontFalha() {
    }
    //endregion


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_apontamento_falha, container, false);

        // Every DAO below is built from this context, so the user and spinner loading must come
        // after this assignment.
        mcontext = rootView.getContext();
        mTheme = R.style.AppTheme_FlavoredMaterialLight;
        SOL_DESCRI = rootView.findViewById(R.id.SOL_DESCRI);
        llySistema = rootView.findViewById(R.id.llySistema);
        spinnerSistema = rootView.findViewById(R.id.spinnerSistema);
        spinnerIntervencao = rootView.findViewById(R.id.spinnerIntervencao);
        spinnerComponente = rootView.findViewById(R.id.spinnerComponente);
        spinnerSintoma = rootView.findViewById(R.id.spinnerSintoma);
        spinnerCausa = rootView.findViewById(R.id.spinnerCausa);

        buttonSalvar = rootView.findViewById(R.id.buttonSalvarFalha);
        buttonSalvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                salvar();
            }
        });

        // Must be loaded before the spinner loaders, which all filter their lists by this user's
        // DIV_CODIGO.
        usuarioLogado = new UsuarioDAO(mcontext).getUsuarioLogado();

        // loadOS_UI has to run first, because it sets the code fields that the loaders below
        // compare against to find each spinner's starting position.
        loadOS_UI();
        loadSpinnerSistema();
        loadSpinnerCausa();
        loadSpinnerComponente();
        loadSpinnerIntervencao();
        loadSpinnerSintoma();

        return  rootView;
    }

    void loadSpinnerSistema(){
        RegraDAO regraDAO = new RegraDAO(mcontext);
        // Rule 403 is read per division; any value other than the string "1" hides the whole
        // system row and leaves codigoSistema as it was loaded from the report.
        String opcaoSelecionarSistema = regraDAO.getRegra(403, usuarioLogado.getDIV_CODIGO());
        if (!opcaoSelecionarSistema.equals("1")) {
            llySistema.setVisibility(View.GONE);
            return;
        }

        ArrayList<Sistema> sistemas = new SistemaDAO(mcontext).fetchAll(usuarioLogado.getDIV_CODIGO());
        ArrayList<String> descricoes = new ArrayList<>();
        int i = 0;
        int value = 0;
        // Finds the index to preselect: if several entries share the code, the last one wins, and
        // if none matches, value stays 0.
        for(Sistema sistema : sistemas){
            descricoes.add(sistema.getDescricao());
            if (Objects.equals(sistema.getCodigo(), codigoSistema)){
                value = i;
            }
            i++;
        }

        final ArrayAdapter<String> adapter = new ArrayAdapter<>(mcontext,android.R.layout.simple_list_item_1, descricoes);

        spinnerSistema.setAdapter(adapter);

        spinnerSistema.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 always stores code 0, even when the first entry is a real system, so
                // the first list item works as the empty choice.
                if(position > 0){
                    Sistema sistema = sistemas.get(position);
                    codigoSistema = sistema.getCodigo();
                }else {
                    codigoSistema = 0;
                }

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The listener fires for the selection set here and writes the code back, so a stored code
        // that is not in the list selects position 0 and becomes 0.
        spinnerSistema.setSelection(value);
    }
    void loadSpinnerCausa(){

        ArrayList<Causa> causas = new CausasDAO(mcontext).fetchAllByDIV_CODIGO(usuarioLogado.getDIV_CODIGO());
        ArrayList<String> descricoes = new ArrayList<>();
        int i = 0;
        int value = 0;
        for(Causa causa : causas){
            descricoes.add(causa.getCAU_DESCRI());
            // Example: with causes coded 0, 7 and 3 and a stored CAU_CODIGO of 3, value ends at 2,
            // and setSelection(2) keeps CAU_CODIGO at 3; a stored 9 leaves value at 0, and the
            // listener then sets CAU_CODIGO to 0.
            if (causa.getCAU_CODIGO() == CAU_CODIGO){
                value = i;
            }
            i++;
        }

        final ArrayAdapter<String> adapter = new ArrayAdapter<>(mcontext,android.R.layout.simple_list_item_1, descricoes);

        spinnerCausa.setAdapter(adapter);

        spinnerCausa.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position > 0){
                    Causa causa = causas.get(position);
                    CAU_CODIGO = causa.getCAU_CODIGO();
                }else {
                    CAU_CODIGO = 0;
                }

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spinnerCausa.setSelection(value);

    }
    /**
     * Same pattern as loadSpinnerCausa: it preselects by SNT_CODIGO and stores the chosen
     * symptom's code back, with position 0 meaning 0.
     */
    void loadSpinnerSintoma(){
        ArrayList<Sintoma> sintomas = new SintomaDAO(mcontext).fetchAllByDIV_CODIGO(usuarioLogado.getDIV_CODIGO());
        ArrayList<String> descricoes = new ArrayList<>();
        int i = 0;
        int value = 0;
        for(Sintoma sintoma : sintomas){
            descricoes.add(sintoma.getSNT_DESCRI());
            if (sintoma.getSNT_CODIGO() == SNT_CODIGO){
                value = i;
            }
            i++;
        }

        final ArrayAdapter<String> adapter = new ArrayAdapter<>(mcontext,android.R.layout.simple_list_item_1, descricoes);

        spinnerSintoma.setAdapter(adapter);

        spinnerSintoma.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position > 0){
                    Sintoma sintoma = sintomas.get(position);
                    SNT_CODIGO = sintoma.getSNT_CODIGO();
                }else {
                    SNT_CODIGO = 0;
                }

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spinnerSintoma.setSelection(value);

    }
    /**
     * Same pattern for components: the starting index comes from CMP_CODIGO, and a selection at
     * position 0 resets CMP_CODIGO to 0.
     */
    void loadSpinnerComponente(){
        ArrayList<Componen> componentes = new ComponenDAO(mcontext).fetchAllByDIV_CODIGO(usuarioLogado.getDIV_CODIGO());
        ArrayList<String> descricoes = new ArrayList<>();
        int i = 0;
        int value = 0;
        for(Componen componen : componentes){
            descricoes.add(componen.getCMP_DESCRI());
            if (componen.getCMP_CODIGO() == CMP_CODIGO){
                value = i;
            }
            i++;
        }

        final ArrayAdapter<String> adapter = new ArrayAdapter<>(mcontext,android.R.layout.simple_list_item_1, descricoes);

        spinnerComponente.setAdapter(adapter);

        spinnerComponente.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position > 0){
                    Componen componen = componentes.get(position);
                    CMP_CODIGO = componen.getCMP_CODIGO();
                }else {
                    CMP_CODIGO = 0;
                }

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spinnerComponente.setSelection(value);

    }
    /**
     * Same pattern for interventions, keyed on INT_CODIGO, with the list fetched for the user's
     * division.
     */
    void loadSpinnerIntervencao(){
        ArrayList<Interven> intervencoes = new IntervenDAO(mcontext).fetchAll(usuarioLogado.getDIV_CODIGO());
        ArrayList<String> descricoes = new ArrayList<>();
        int i = 0;
        int value = 0;
        for(Interven interven : intervencoes){
            descricoes.add(interven.getINT_DESCRI());
            if (interven.getINT_CODIGO() == INT_CODIGO){
                value = i;
            }
            i++;
        }

        final ArrayAdapter<String> adapter = new ArrayAdapter<>(mcontext,android.R.layout.simple_list_item_1, descricoes);

        spinnerIntervencao.setAdapter(adapter);

        spinnerIntervencao.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position > 0){
                    Interven interven = intervencoes.get(position);
                    INT_CODIGO = interven.getINT_CODIGO();
                }else {
                    INT_CODIGO = 0;
                }

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spinnerIntervencao.setSelection(value);

    }
    /**
     * The host activity must be an AppCompatActivity with a support action bar, or the cast or the
     * setTitle call fails; for code 12 the title reads "OS: 12".
     */
    void loadOS_UI(){
        (((AppCompatActivity) getActivity())).getSupportActionBar().setTitle("OS: " + Integer.toString(SOL_CODIGO));

        SoliManuCorretivaDAO dao = new SoliManuCorretivaDAO(mcontext);
        String descricao = dao.findOsDescricao(SOL_CODIGO);
        SOL_DESCRI.setText(descricao);

        ApontamentoFalhaCorretivaDAO apoDAO = new ApontamentoFalhaCorretivaDAO(mcontext);
        // The returned report is used without a check, both here and in salvar, so get must return
        // an object for this code.
        apontamento = apoDAO.get(SOL_CODIGO);

        codigoSistema = apontamento.getCodigoSistema();
        CAU_CODIGO = apontamento.getCAU_CODIGO();
        CMP_CODIGO = apontamento.getCMP_CODIGO();
        INT_CODIGO = apontamento.getINT_CODIGO();
        SNT_CODIGO = apontamento.getSNT_CODIGO();
    }

    /**
     * Saves whatever the spinners last stored, so a spinner left at position 0 saves code 0; it
     * runs on every tap of the save button, whether or not anything changed.
     */
    public void salvar(){
        apontamento.setCodigoSistema(codigoSistema);
        apontamento.setCAU_CODIGO(CAU_CODIGO);
        apontamento.setCMP_CODIGO(CMP_CODIGO);
        apontamento.setINT_CODIGO(INT_CODIGO);
        apontamento.setSNT_CODIGO(SNT_CODIGO);
        apontamento.setSOL_CODIGO(SOL_CODIGO);

        ApontamentoFalhaCorretivaDAO apoDAO = new ApontamentoFalhaCorretivaDAO(mcontext);
        // The success dialog follows whenever updateBD returns without throwing; its result is not
        // read.
        apoDAO.updateBD(apontamento);

        String title = getString( R.string.titleSucesso);
        String errorMessage = getString( R.string.alertAptoFalhasSucesso );
        showAlertDialog(title, errorMessage);
    }

    private void showAlertDialog( String str, String str2 )
    {
        AlertDialog.Builder alert = createAlertDialogBuilder();

        alert.setTitle( str );
        alert.setMessage(str2);
        // The listener's onClick does nothing, so Ok only closes the dialog, which dialog buttons
        // do by default.
        alert.setPositiveButton( "Ok", new ButtonClickedListener( "Dismiss" ) );

        alert.show();
    }


    private class ButtonClickedListener implements DialogInterface.OnClickListener
    {
        private CharSequence mShowWhenClicked;

        public ButtonClickedListener( CharSequence show )
        {
            mShowWhenClicked = show;
        }

        public void onClick( DialogInterface dialog, int which )
        {

        }
    }


    private AlertDialog.Builder createAlertDialogBuilder()
    {
        // Uses the theme set in onCreateView, so it needs the view to have been created; the
        // AlertDialogPro builder is returned as a plain AlertDialog.Builder.
        AlertDialogPro.Builder alert = new AlertDialogPro.Builder( mcontext, mTheme );
        return alert;
    }
}
