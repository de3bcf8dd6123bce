/*
 * Lets the logged user hand the order given by the SOL_CODIGO extra to a user of a chosen
 * Equipate, using two search dialogs and a transfer button that share the EQP_CODIGO and
 * USU_CODIGO fields. The Equipate dialog lists rows for the logged user's division and stores the
 * pick in EQP_CODIGO. The user dialog refuses to open until that is set, then lists that team's
 * users and stores the pick in USU_CODIGO. The transfer checks connectivity and both picks, finds
 * the logged user's Solprfun code for the order, deletes the order locally, starts
 * AsyncTaskTransferirOS and closes with RESULT_OK.
 */
package br.com.calraren.Activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.calraren.Data.Dao.EquipateDAO;
import br.com.calraren.Data.Dao.SolprfunDAO;
import br.com.calraren.Data.Dao.UsuarioDAO;
import br.com.calraren.Data.Model.Equipate;
import br.com.calraren.Data.Model.Solprfun;
import br.com.calraren.Data.Model.Usuario;
import br.com.calraren.R;
import br.com.calraren.Services.AsyncTaskTransferirOS;
import br.com.calraren.util.Utility;

import ir.mirrajabi.searchdialog.SimpleSearchDialogCompat;
import ir.mirrajabi.searchdialog.core.BaseSearchDialogCompat;
import ir.mirrajabi.searchdialog.core.SearchResultListener;

import java.util.ArrayList;

public class TransferirOSActivity extends AppCompatActivity {
    private Toolbar toolbar;
    AutoCompleteTextView actvEquipeAtendimento;
    AutoCompleteTextView actvUsuario;
    ImageButton ibEquipeAtendimento;
    ImageButton ibUsuario;
    Button btTransferirOs;
    /**
     * Zero means no team picked yet; both the user button and the transfer button test for this
     * value.
     */
    int EQP_CODIGO = 0;
    /**
     * Zero until a user is picked in the user dialog, and the transfer refuses to run while it is
     * zero. Picking another team does not reset it.
     */
    int USU_CODIGO = 0;
    Usuario usuarioLogado;
    /**
     * Order code from the launching intent, used to look up Solprfun rows and to delete the local
     * order.
     */
    int SOL_CODIGO = 0;
    int mTheme;
    Context cont;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate. The intent must carry extras or getExtras returns null and
        // this throws; a missing SOL_CODIGO key yields 0.
        SOL_CODIGO = getIntent().getExtras().getInt("SOL_CODIGO");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transferir_os);
        cont = this;
        mTheme = R.style.AppTheme_FlavoredMaterialLight;
        toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        UsuarioDAO usuarioDAO = new UsuarioDAO(cont);
        // Fetched once. Its DIV_CODIGO filters both dialogs, and its USU_CODIGO is both dropped
        // from the user list and matched against Solprfun rows.
        usuarioLogado = usuarioDAO.getUsuarioLogado();
        actvEquipeAtendimento = (AutoCompleteTextView)findViewById(R.id.actvEquipeAtendimento);
        actvUsuario = (AutoCompleteTextView)findViewById(R.id.actvUsuario);
        ibEquipeAtendimento = (ImageButton)findViewById(R.id.ibEquipeAtendimento);
        ibEquipeAtendimento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EquipateDAO equipateDAO = new EquipateDAO(cont);

                final ArrayList equipate = equipateDAO.fetchAll2(usuarioLogado.getDIV_CODIGO());
                SimpleSearchDialogCompat dialog_equi = new SimpleSearchDialogCompat(TransferirOSActivity.this, getString(R.string.labelEquipeAtendimento),
                        getString(R.string.labelDialogBuscar), null, equipate,
                        new SearchResultListener<Equipate>() {
                            @Override
                            public void onSelected(BaseSearchDialogCompat baseSearchDialogCompat, Equipate item, int position) {
                                actvEquipeAtendimento.setText(item.getEQP_CODUSU()+" - "+item.getEQP_DESCRI());
                                Equipate eqp = item;
                                // Only the code is kept for the transfer; the text field just
                                // shows CODUSU - DESCRI.
                                EQP_CODIGO = eqp.getEQP_CODIGO();
                                baseSearchDialogCompat.dismiss();
                            }
                        });
                dialog_equi.show();
            }
        });
        ibUsuario = (ImageButton)findViewById(R.id.ibUsuario);
        ibUsuario.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The member query needs a team code, so the dialog is not built until one is
                // picked.
                if(EQP_CODIGO == 0) {
                    Utility.criarAlertDialog(cont, getString(R.string.NecessarioPreencherAEquipeDeAtendimentoParaPreencerOUsuario));
                    return;
                }

                final ArrayList usuarios = usuarioDAO.buscaUsuarioEquipe(EQP_CODIGO, usuarioLogado.getDIV_CODIGO());
                //retira o usuario logado
                for (int i = 0; i < usuarios.size(); i++) {
                    // Entries are compared by USU_CODIGO and removed by index, in place, from the
                    // list handed to the dialog.
                    Usuario usu = (Usuario)usuarios.get(i);
                    if(usu.getUSU_CODIGO() == usuarioLogado.getUSU_CODIGO()){
                        usuarios.remove(i);
                    }
                }

                SimpleSearchDialogCompat dialog_equi = new SimpleSearchDialogCompat(TransferirOSActivity.this, getString(R.string.labelUsuario),
                        getString(R.string.labelDialogBuscar), null, usuarios,
                        new SearchResultListener<Usuario>() {
                            @Override
                            public void onSelected(BaseSearchDialogCompat baseSearchDialogCompat, Usuario usu, int position) {
                                actvUsuario.setText(usu.getUSU_CODUSU()+" - "+usu.getUSU_NOME());
                                Usuario u = usu;
                                USU_CODIGO = u.getUSU_CODIGO();
                                baseSearchDialogCompat.dismiss();
                            }
                        });
                dialog_equi.show();
            }
        });

        btTransferirOs = (Button) findViewById(R.id.btTransferirOs);
        btTransferirOs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Verifica se o aparelho está conectado a internet
                if (!Util.internetAtiva(cont)){
                    Utility.criarAlertDialog(cont, getString(R.string.OAparelhoNaoEstaConexaoAInternetNaoEPossivelRealizarASolicitacao));
                    return;
                }

                // Checked after connectivity, so an offline device shows the network message even
                // when the fields are empty.
                if(EQP_CODIGO == 0 || USU_CODIGO == 0) {
                    Utility.criarAlertDialog(cont, getString(R.string.NecessarioPreencherAEquipeDeAtendimentoEOUsuarioParaTransferirAOS));
                    return;
                }

                SolprfunDAO solprfunDAO = new SolprfunDAO(cont);
                ArrayList<Solprfun> solprfuns = solprfunDAO.fetchAllBySolCodigo(SOL_CODIGO);
                // Stays empty when no row belongs to the logged user. When several do, the last
                // one in list order wins because the loop keeps overwriting.
                String SPF_CODIGO = "";
                for (int i = 0; i < solprfuns.size(); i++) {
                    Solprfun spf = solprfuns.get(i);
                    if(spf.getUSU_CODIGO().intValue() == usuarioLogado.getUSU_CODIGO()){
                        SPF_CODIGO = spf.getSPF_CODIGO().toString();
                    }
                }
                // The local order is deleted before the remote transfer starts, and the activity
                // finishes without waiting for the task's outcome.
                Utility.deleteOs(cont, SOL_CODIGO);
                AsyncTaskTransferirOS assyc = new AsyncTaskTransferirOS(SPF_CODIGO, String.valueOf(USU_CODIGO));
                assyc.execute();
                setResult(RESULT_OK);
                finish();
            }
        });

    }
}
