/*
 * Lets a second user rate how satisfied they are with a corrective maintenance request identified
 * by SOL_CODIGO. onCreateView inflates the layout and calls inicializaComponetes, which labels the
 * rating radios from nomenclature records and opens a non-cancelable dialog asking for another
 * user's login, plus a password when rule 296 demands it. Only after that user passes does loadOs
 * fill in the description, the saved justification and the rating. salvar then stores the chosen
 * rating text and justification under that user's code. A failed check or a cancel goes through
 * showMessagefinish or closefragment, which remove the fragment and return the activity to view 0.
 */
package br.com.calraren.Fragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.calraren.Activity.Corretiva_Os_Activity;
import br.com.calraren.Data.Dao.NomenclaturaDAO;
import br.com.calraren.Data.Dao.RegraDAO;
import br.com.calraren.Data.Dao.SoliManuCorretivaDAO;
import br.com.calraren.Data.Dao.UsuarioDAO;
import br.com.calraren.Data.Model.Justificativa;
import br.com.calraren.Data.Model.Nomenclatura;
import br.com.calraren.Data.Model.SoliManuCorretiva;
import br.com.calraren.Data.Model.Usuario;
import br.com.calraren.R;

import com.alertdialogpro.AlertDialogPro;

import java.util.ArrayList;

public class FragmentSatisfacaoCorretiva extends Fragment {
    /**
     * Code of the user entered in the dialog, set when Ok is pressed. salvar later passes it to
     * definirClassificacao as the user who classified, so saving depends on the dialog having run
     * first.
     */
    int USU_CODIGO;
    /**
     * True when rule 296 for the logged user's division is "1" or empty; the dialog then also asks
     * for a password and checks it.
     */
    boolean VALIDA_USUARIO;
    Usuario usuarioLogado;
    String usuario_digitado;
     /**
      * Justification loaded in loadOs; a stored null becomes an empty string so the text field
      * never receives null.
      */
     String STF_JUSTIF = "";
    SoliManuCorretiva soliManu;
    RadioButton radioSemClassificacao, radioOtimo, radioBom, radioRegular, radioRuim, radioRejeitado,radioSelected;
    Button buttonSalvar;
    RadioGroup classificacao;
    View rootView;
    public Context mcontext;
    /**
     * Request being rated; only the one-argument constructor sets it, and the no-argument
     * constructor leaves it at 0.
     */
    private int SOL_CODIGO;
    TextView DESCRICAO;
    EditText textoJustificativa;
    /**
     * Style given to every AlertDialogPro builder; it is set in onCreateView before any of those
     * dialogs is built.
     */
    private int mTheme;

    public FragmentSatisfacaoCorretiva() {
    }

    public FragmentSatisfacaoCorretiva(int SOLCODIGO) {
        this.SOL_CODIGO = SOLCODIGO;
    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_satisfacao_corretiva, container, false);
        // The DAOs and the dialog builder use this context, so it must be set before
        // inicializaComponetes runs.
        this.mcontext = this.rootView.getContext();
        mTheme = R.style.AppTheme_FlavoredMaterialLight;
        // Inicializando Componentes
        inicializaComponetes(this.rootView);
        return this.rootView;
    }
    /**
     * Método para inicializar os componentes
     *
     * @param view
     */
    private void inicializaComponetes(View view) {
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("2131690886: " + Integer.toString(SOL_CODIGO));
        buttonSalvar = (Button) view.findViewById(R.id.buttonSalvarSatisfic);
        buttonSalvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                salvar();
            }
        });
        DESCRICAO = (TextView) view.findViewById(R.id.DESCRICAO);
        textoJustificativa = (EditText) view.findViewById(R.id.textoJustificativa);
        classificacao = (RadioGroup) view.findViewById(R.id.classificacao);
        NomenclaturaDAO nomeDao = new NomenclaturaDAO(this.mcontext);
        ArrayList<String> codigos = new ArrayList<>();
        codigos.add("PAR_MENU_SATISFACAO");
        codigos.add("PAR_SEM_CLASSIFICACAO");
        codigos.add("PAR_OTIMO");
        codigos.add("PAR_BOM");
        codigos.add("PAR_REGULAR");
        codigos.add("PAR_RUIM");
        codigos.add("PAR_REJEITADO");
        // Labels are fetched for seven codes, the first being the menu title. Positions 1 to 6 of
        // the result feed the six radios in the order the codes were added. If any code is missing
        // the sizes differ, and the radios keep their layout text.
        final ArrayList<Nomenclatura> nomeclaturas = nomeDao.getNomeclaturas(codigos);
        if (nomeclaturas.size() == codigos.size()) {
            radioSemClassificacao = (RadioButton) view.findViewById(R.id.sem_classificacao);
            radioOtimo = (RadioButton) view.findViewById(R.id.otimo);
            radioBom = (RadioButton) view.findViewById(R.id.bom);
            radioRegular = (RadioButton) view.findViewById(R.id.regular);
            radioRuim = (RadioButton) view.findViewById(R.id.ruim);
            radioRejeitado = (RadioButton) view.findViewById(R.id.rejeitado);
            radioSemClassificacao.setText(nomeclaturas.get(1).getTextoNomenclatura());
            radioOtimo.setText(nomeclaturas.get(2).getTextoNomenclatura());
            radioBom.setText(nomeclaturas.get(3).getTextoNomenclatura());
            radioRegular.setText(nomeclaturas.get(4).getTextoNomenclatura());
            radioRuim.setText(nomeclaturas.get(5).getTextoNomenclatura());
            radioRejeitado.setText(nomeclaturas.get(6).getTextoNomenclatura());
        }

        UsuarioDAO usuarioDAO = new UsuarioDAO(this.mcontext);
        this.usuarioLogado = usuarioDAO.getUsuarioLogado();
        RegraDAO regraDAO = new RegraDAO(this.mcontext);
        // Rule 296 is read for the logged user's division; its value decides below whether a
        // password is required.
        String regra = regraDAO.getRegra(296, this.usuarioLogado.getDIV_CODIGO());


        // An empty rule value is treated the same as "1", so the password is asked for in both
        // cases.
        if(regra.equalsIgnoreCase("1") || regra.equalsIgnoreCase("")){
            this.VALIDA_USUARIO = true;
        }else{
            this.VALIDA_USUARIO = false;
        }


        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle(getString(R.string.labelConfirmacao));

        if(this.VALIDA_USUARIO){
            alert.setMessage(getString(R.string.msgUsuarioSenhaApto));
        }else{
            alert.setMessage(getString(R.string.msgUsuarioApto));
        }


        final LinearLayout layout = new LinearLayout(this.mcontext);
        layout.setOrientation(LinearLayout.VERTICAL);

        // Input fields are built in code and stacked in the vertical layout that becomes the
        // dialog's body.
        final EditText input_usuario = new EditText(getActivity());
        final EditText input_senha = new EditText(getActivity());


        input_usuario.setHint(getString(R.string.msgDigiteSeuUsuario));
        input_usuario.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

                String texto = s.toString();

                // Lowercase input is replaced by its uppercase form. The setText call fires this
                // watcher again, but the text then equals its uppercase form, so the branch is
                // skipped and the loop ends. The cursor is moved to the end after each change.
                if(!texto.equals(texto.toUpperCase())) {
                   String textoMaiusculo = texto.toUpperCase();
                    input_usuario.setText(textoMaiusculo);
                }
                input_usuario.setSelection(input_usuario.getText().length());
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });

        input_senha.setHint(R.string.msgDigiteSuaSenha);
        input_senha.setTransformationMethod(PasswordTransformationMethod.getInstance());

        layout.addView(input_usuario);
        // The password field is added only when required; otherwise its text is never read.
        if(this.VALIDA_USUARIO) {
            layout.addView(input_senha);
        }
        alert.setView(layout);

        // The dialog cannot be dismissed, so the user must press Ok or Cancel before the form can
        // be used.
        alert.setCancelable(false);
        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                usuario_digitado = input_usuario.getText().toString();

                String senha_digitada = "";

                if(VALIDA_USUARIO) {
                    senha_digitada = input_senha.getText().toString();
                }


                UsuarioDAO usuarioDAO = new UsuarioDAO(mcontext);
                Boolean validaUsuario = true;
                Boolean valida = false;

                // Maps the typed login to a user code; a result of 0 is treated below as an
                // unknown login.
                USU_CODIGO = usuarioDAO.getUSU_CODIGOByUSU_CODUSU(usuario_digitado);


                // The rating must come from a user other than the one logged in. For example, if
                // the logged user's code is 15 and the typed login maps to 15, an error is shown
                // and the fragment closes; setting validaUsuario to false skips the checks below.
                if(USU_CODIGO == usuarioLogado.getUSU_CODIGO()){
                    validaUsuario = false;
                    showMessagefinish(getString(R.string.titleBoxError), getString(R.string.msgUsuarioNaoPodeEstarLogado));
                }else if(USU_CODIGO != 0 && !VALIDA_USUARIO){
                    valida = true;
                }else if (USU_CODIGO != 0 && VALIDA_USUARIO) {
                    valida = usuarioDAO.validaLogin(USU_CODIGO, senha_digitada);
                }

         // The failure message depends on whether a password was asked for; either message closes
         // the fragment when OK is pressed.
         if (validaUsuario) {
            if (valida) {
                loadOs();
            } else if (VALIDA_USUARIO) {
                showMessagefinish(getString(R.string.titleBoxError), getString(R.string.msgUsuarioSenhaIncorretos));
            }else{
                showMessagefinish(getString(R.string.titleBoxError), getString(R.string.msgUsuarioIncorreto));
            }
        }


            }
        });

        // Cancel leaves without loading the request.
        alert.setNegativeButton(R.string.alertCancelar, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                closefragment();
            }
        });

        alert.show();

    }

    void loadOs() {
        SoliManuCorretivaDAO soliManuCorretivaDAO = new SoliManuCorretivaDAO(mcontext);
        DESCRICAO.setText(soliManuCorretivaDAO.findOsDescricao(SOL_CODIGO));
        Justificativa justifi = new Justificativa();
        justifi = soliManuCorretivaDAO.fetchRowJustifiativa(SOL_CODIGO);
        // A null justification is shown as empty text.
        STF_JUSTIF = justifi.getJUSTIFICATIVA_CLASSIFICACAO() == null ? "" : justifi.getJUSTIFICATIVA_CLASSIFICACAO();
        // The stored classification is parsed as an int and used as a child index of the
        // RadioGroup; for example, "2" checks the third child.
        int SATISFACAO = Integer.parseInt(justifi.getCLASSIFICACAO());
        textoJustificativa.setText(STF_JUSTIF);
        classificacao.check(classificacao.getChildAt(SATISFACAO).getId());


    }

    public void salvar() {
        // Get selected checked item
        int selectedId = classificacao.getCheckedRadioButtonId();
     // Checked button id
        radioSelected = (RadioButton) rootView.findViewById(selectedId);
        // The text of the checked radio, not its position, is what gets validated and saved.
        String CLASSIFICACAO = radioSelected.getText().toString();
        String JUSTIFICATIVA = textoJustificativa.getText().toString();

        NomenclaturaDAO nomeDao = new NomenclaturaDAO(this.mcontext);
        ArrayList<String> codigos = new ArrayList<>();
        codigos.add("PAR_SEM_CLASSIFICACAO");
        codigos.add("PAR_OTIMO");
        codigos.add("PAR_BOM");
        codigos.add("PAR_REGULAR");
        codigos.add("PAR_RUIM");
        codigos.add("PAR_REJEITADO");
        // These six codes leave out the menu title, so positions 3, 4 and 5 here are regular, ruim
        // and rejeitado.
        final ArrayList<Nomenclatura> nomeclaturas = nomeDao.getNomeclaturas(codigos);
        if (nomeclaturas.size() == codigos.size()) {
            // Those three ratings require a non-blank justification. For example, choosing the
            // label at position 4 with only spaces typed shows the error and returns without
            // saving.
            if ((CLASSIFICACAO.equals(nomeclaturas.get(3).getTextoNomenclatura()) || CLASSIFICACAO.equals(nomeclaturas.get(4).getTextoNomenclatura()) || CLASSIFICACAO.equals(nomeclaturas.get(5).getTextoNomenclatura()))) {
                if(textoJustificativa.getText().toString().trim().equals("")){

                    showAlertDialog(getString(R.string.titleBoxError), getString(R.string.msgSatisfacaoIguais) + " " + nomeclaturas.get(3).getTextoNomenclatura() + ", " + nomeclaturas.get(4).getTextoNomenclatura() + " e " + nomeclaturas.get(5).getTextoNomenclatura() + " " + getString(R.string.msgJustificativaInformada));
                    return;
                }
            }
        } else {
            // When the labels are incomplete, the check falls back to the regular, ruim and
            // rejeitado string resources.
            if (CLASSIFICACAO.equals(getString(R.string.regular)) || CLASSIFICACAO.equals(getString(R.string.ruim)) || CLASSIFICACAO.equals(getString(R.string.rejeitado))) {
                if(textoJustificativa.getText().toString().trim().equals("")){
                    showAlertDialog(getString(R.string.titleBoxError), getString(R.string.msgSatisfacoesIguais));
                    return;
                }
            }
        }

        SoliManuCorretivaDAO soliManuCorretivaDAO = new SoliManuCorretivaDAO(mcontext);
        // Saves with USU_CODIGO from the dialog and this fragment's SOL_CODIGO. The success dialog
        // only closes itself, so the fragment stays open.
        soliManuCorretivaDAO.definirClassificacao(CLASSIFICACAO, JUSTIFICATIVA, this.USU_CODIGO, SOL_CODIGO);
        this.showAlertDialog(getString(R.string.titleSucesso), getString(R.string.msgClassificacaoSucesso));


    }

    /**
     * Removes this fragment and asks the host activity to display and select view 0. The casts
     * require the host to be a Corretiva_Os_Activity.
     */
    private void closefragment() {
        getActivity().getFragmentManager().beginTransaction().remove(this)
                .commit();
        ((Corretiva_Os_Activity) getActivity()).displayView(0);
        ((Corretiva_Os_Activity) getActivity()).selectView(0);
    }

    /**
     * Método para apresentar uma alerta Dialog
     *
     * @param title
     * @param message
     */
    private void showAlertDialog(String title, String message) {

        // A plain notice whose button listener does nothing, so the fragment stays open after it.
        this.createAlertDialogBuilder().setTitle(title).setMessage(message).setPositiveButton("Ok", new ButtonClickedListener("Dismiss")).show();
    }


    public void showMessagefinish(String title, String message) {

        // Cannot be dismissed, so the only way out is OK, which runs closefragment.
        this.createAlertDialogBuilder().setTitle(title).setMessage(message).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {


                closefragment();
            }
        }).show();


    }

    /**
     * Método para ação dos Dialog
     */
    private class ButtonClickedListener implements
            DialogInterface.OnClickListener {

        /**
         * Set by the constructor; onClick does not read it.
         */
        private CharSequence mShowWhenClicked;

        public ButtonClickedListener(CharSequence showWhenClicked) {
            mShowWhenClicked = showWhenClicked;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    }

    /**
     * Método para reder o layout dos Dialogs
     *
     * @return Builder
     */
    private AlertDialog.Builder createAlertDialogBuilder() {
        // Every dialog built by this helper uses mcontext and mTheme. The credential dialog uses
        // the platform AlertDialog.Builder instead.
        return new AlertDialogPro.Builder(mcontext, mTheme);
    }
}
