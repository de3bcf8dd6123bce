/*
 * Lets the signed-in user pick the division to work in, saves it, and opens the main screen once
 * that division has been synced. loadButtons takes the user code from the "USUARIOLOGADO" extra,
 * or from the stored signed-in user, and loads that user's divisions. With one division it saves
 * it at once. With several it shows a list, and selecionaDivisao checks the user before saving.
 * With none it shows a message and opens the login screen. After saving, BuscarDadosBasicos either
 * calls depoisSincronismo directly or starts the sync task, which receives this activity.
 * depoisSincronismo then checks the user level and opens the main screen, or shows an alert whose
 * OK signs the user out.
 */
package br.com.calraren.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import br.com.calraren.Data.Dao.ConfiguracoesDAO;
import br.com.calraren.Data.Dao.DivisoesUsuarioDAO;
import br.com.calraren.Data.Dao.SincronizacaoDAO;
import br.com.calraren.Data.Dao.UsuarioDAO;
import br.com.calraren.Data.Model.DivisoesUsuario;
import br.com.calraren.Data.Model.Usuario;
import br.com.calraren.Interfaces.atualizaSincronismo;
import br.com.calraren.R;
import br.com.calraren.Services.AssyncTaskBuscaSincronismoEspecifico;
import br.com.calraren.Services.TaskDeletaTokenFirebase;
import br.com.calraren.util.Utility;

import com.alertdialogpro.AlertDialogPro;

import java.util.ArrayList;

/**
 * The DialogInterface.OnClickListener this class implements is the OK handler of the "cannot log
 * in" alert, because that alert is built with this activity as its listener.
 */
public class ModulosActivity extends AppCompatActivity implements atualizaSincronismo, DialogInterface.OnClickListener {

    /**
     * Set in loadButtons; then written to preferences and the user table, and used by every
     * validity check.
     */
    String USU_CODUSU;
    ArrayList<DivisoesUsuario> lista;
    Usuario usuarioLogado;
    /**
     * Stays 0 until registraDivisao runs. BuscarDadosBasicos and depoisSincronismo read it, so a
     * division must be saved before either is called.
     */
    int DIV_CODIGO;
    int mTheme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_modulos);

        // Must be set before loadButtons, because loadButtons can open a dialog and
        // createAlertDialogBuilder reads mTheme.
        mTheme = R.style.AppTheme_FlavoredMaterialLight;

        loadButtons();


    }

    public void loadButtons() {

        Bundle extras = getIntent().getExtras();

        DivisoesUsuarioDAO divi = new DivisoesUsuarioDAO(getApplicationContext());
        // With extras, only the code string is read. Without them, the stored signed-in user is
        // loaded, and usuarioLogado is set only on this path.
        if (extras != null){
            USU_CODUSU = extras.getString("USUARIOLOGADO");
            lista = divi.getDivisoesByUsuario(USU_CODUSU);
        }else {
            usuarioLogado = new UsuarioDAO(getApplicationContext()).getUsuarioLogado();
            USU_CODUSU = usuarioLogado.getUSU_CODUSU();
            lista = divi.getDivisoesByUsuario(usuarioLogado.getUSU_CODUSU());
        }

        // A single division skips the selection dialog and the check in selecionaDivisao, so the
        // level-4 check happens only later, in depoisSincronismo. A null DIV_INDUST is saved as
        // "N".
        if (lista.size() == 1){
            registraDivisao(lista.get(0).getDIV_CODIGO(), lista.get(0).getDIV_ESTOQU(), (lista.get(0).getDIV_INDUST() == null ? "N" : lista.get(0).getDIV_INDUST()));
            BuscarDadosBasicos();
        }else if(lista.size() > 0){
            showListAlertDialogDivisoes(false);
        }else{
            //Usuário sem divisões: avisar e redirecionar para a tela de login
            showMessageAlertDialog(getString(R.string.erroAcessoSistema));
            // The login screen opens while this activity stays open. The message's OK button, via
            // ButtonClickedListener, is what finishes this activity.
            Intent goToLogin = new Intent(this, LoginActivity.class);
            startActivity(goToLogin);
        }
    }

    public void BuscarDadosBasicos() {

        ConfiguracoesDAO  confDAO = new ConfiguracoesDAO(getApplicationContext());

        // Rule 2's value must be numeric, or parseInt throws. It is paired with the current
        // DIV_CODIGO to look up that division's last sync.
        int DIV_SINCRONISMO = Integer.parseInt(confDAO.getRegra(2).getREG_VALOR());

        SincronizacaoDAO sinDAO = new SincronizacaoDAO(this);

        String SIN_ULTIMO_SINCRONISMO = sinDAO.getUltimoSincoronismoDivCodigo(DIV_SINCRONISMO, DIV_CODIGO);

        // A recorded last sync moves straight on to the validity check. Otherwise the sync task
        // runs with an empty table name and calls back into depoisSincronismo.
        if (SIN_ULTIMO_SINCRONISMO != "") // verifica se já sincronisou
        {
            depoisSincronismo("");
        } else {
            String SIN_TABELA = "";
            new AssyncTaskBuscaSincronismoEspecifico(this, this).execute(SIN_TABELA);

        }

    }

    private void antesNavegarTelaPrincipal() {
        finish();
    }

    @Override
    public void depoisSincronismo(String divisao) {
        // The divisao argument is not used here; the check reads the USU_CODUSU and DIV_CODIGO
        // fields, which are set during selection.
        if (verificaUsuarioValido(USU_CODUSU, DIV_CODIGO)) {
            chamaTelaPrincipal();
            antesNavegarTelaPrincipal();

        } else {
            Utility.criarAlertDialog(this, "Ok", "", "Atenção!", "Não é possível realizar login com usuário solicitante", this).show();
        }
    }

    private void showListAlertDialogDivisoes(final boolean cancelable) {
        // Builds the dialog labels from each division's DIV_CODUSU in list order. The tapped label
        // is matched again by text in selecionaDivisao, not by its index.
        final String[] listaDialog = new String[lista.size()];
        int i = 0;
        for (DivisoesUsuario item : lista) {
            listaDialog[i] = item.getDIV_CODUSU();
            i++;
        }

        createAlertDialogBuilder()
                .setTitle(R.string.spinnerSelecioneDivisao)
                .setCancelable(false)
                .setItems(listaDialog, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int x) {
                        selecionaDivisao(listaDialog[x]);
                        dialog.dismiss();
                    }
                })
                .show();

    }

    private void showMessageAlertDialog(String messageText) {
        createAlertDialogBuilder()
                .setTitle(getString(R.string.titleBoxAtencao))
                .setMessage(messageText)
                .setCancelable(false)
                .setPositiveButton("Ok", new ButtonClickedListener("Dismiss"))
                .show();
    }

    /**
     * Gives false only when the user's level in that division is 4. If the lookup throws, the
     * exception is swallowed and the result stays true.
     */
    private boolean verificaUsuarioValido(String usuario, int intDIV_CODIGO) {
        boolean retorno = true;

        try {
            UsuarioDAO usuarioDAO = new UsuarioDAO(getApplicationContext());

            int idUsuario = usuarioDAO.getUSU_CODIGOByUSU_CODUSU(usuario);
            if (usuarioDAO.getUsuarioNivelPorId(idUsuario, intDIV_CODIGO) == 4){
                retorno = false;
            }

        } catch (Exception ex) {

        }
        return retorno;
    }

    private void selecionaDivisao(String divisao) {
        // If no division matches the label, these defaults are kept: code 0 and "N"/"N".
        int intDIV_CODIGO = 0;
        String DIV_ESTOQU = "N";
        String DIV_INDUST = "N";

        for (DivisoesUsuario lis : lista) {
            // The label is compared ignoring case, and the first match wins.
            if (divisao.equalsIgnoreCase(lis.getDIV_CODUSU())) {

                intDIV_CODIGO = lis.getDIV_CODIGO();
                DIV_ESTOQU = lis.getDIV_ESTOQU();
                DIV_INDUST = (lis.getDIV_INDUST() == null ? "N" : lis.getDIV_INDUST());
                break;
            }
        }

        if (verificaUsuarioValido(USU_CODUSU, intDIV_CODIGO)) {
            registraDivisao(intDIV_CODIGO, DIV_ESTOQU, DIV_INDUST);
            BuscarDadosBasicos();
        } else {
            Utility.criarAlertDialog(this, "Ok", "", "Atenção!", "Não é possível realizar login com usuário solicitante", this).show();
        }
    }

    private void registraDivisao(int divCodigo, String divEstoque, String divIndustrial) {
        Context context = getApplicationContext();
        SharedPreferences.Editor dados = context.getSharedPreferences("AstreinMroPreferences", 0).edit();

        dados.putString("usuario_logado", USU_CODUSU);
        dados.putString("estoqueDivisao", divEstoque);
        dados.putString("segmentoDivisao", divIndustrial);
        dados.putInt("codigoDivisao", divCodigo);
        // commit writes the preferences before returning, so they are already stored when the sync
        // and the main screen run afterwards.
        dados.commit();

        UsuarioDAO usuarioDAO = new UsuarioDAO(getApplicationContext());
        usuarioDAO.updateDivisao(USU_CODUSU, divCodigo, divEstoque, divIndustrial);

        // DIV_CODIGO is assigned last, and BuscarDadosBasicos, called right after registraDivisao,
        // depends on it.
        DIV_CODIGO = divCodigo;
    }

    private void chamaTelaPrincipal() {


        Intent mainActivity = new Intent(getApplicationContext(), MainActivityCorretiva.class);
        startActivity(mainActivity);

    }

    private AlertDialog.Builder createAlertDialogBuilder() {
        return new AlertDialogPro.Builder(this, mTheme);
    }

    /**
     * Used as the OK button of showMessageAlertDialog. Pressing it finishes this activity.
     */
    private class ButtonClickedListener implements DialogInterface.OnClickListener {

        private CharSequence mShowWhenClicked;

        public ButtonClickedListener(CharSequence s) {
            mShowWhenClicked = s;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            finish();

        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Handles OK on the refused-login alert: clears the stored login, opens the login screen,
        // then finishes this activity.
        UsuarioDAO usuarioDAO = new UsuarioDAO(this);

        usuarioDAO.clearLogin();
        Intent goToLogin = new Intent(this, LoginActivity.class);
        startActivity(goToLogin);
        finish();
        // Token deletion starts after finish. A failure to start it is only logged and does not
        // stop the logout.
        try {
            new TaskDeletaTokenFirebase(this).execute();
        } catch (Exception ex) {
            Log.e("ERRO", "Erro ao deletar token");
        }

    }
}
