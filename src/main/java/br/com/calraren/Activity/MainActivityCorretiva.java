/*
 * Hosts the main screen: a navigation drawer whose items either open other activities for a result
 * or swap a fragment into frame_container2, with badge counts read from local DAOs. onCreate loads
 * the logged-in user and division, reads configuration rules (web service URL, pendency access),
 * builds the header before the drawer, registers the push token and schedules a repeating sync
 * alarm. onResume either asks the server for the user's OSs, which calls back into depoisSincOs,
 * or reloads the cached lists and badges directly. displayView then picks a list or empty-state
 * fragment from those cached lists. The shared field fragment records the current screen by its
 * tag, which the RequestCode handlers and onBackPressed inspect, while the logout and clear-data
 * flows wipe local state and leave the activity.
 */
package br.com.calraren.Activity;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import br.com.calraren.Data.Dao.ApontamentoMaodeObraDAO;
import br.com.calraren.Data.Dao.ConfiguracoesDAO;
import br.com.calraren.Data.Dao.FichaInspecaoDAO;
import br.com.calraren.Data.Dao.PendenciasDAO;
import br.com.calraren.Data.Dao.RegraDAO;
import br.com.calraren.Data.Dao.SoliManuCorretivaDAO;
import br.com.calraren.Data.Dao.SoliManuDAO;
import br.com.calraren.Data.Dao.UsuarioDAO;
import br.com.calraren.Data.Model.Configuracoes;
import br.com.calraren.Data.Model.JasonWebServiceValido;
import br.com.calraren.Data.Model.Sincronizacao;
import br.com.calraren.Data.Model.SoliManu;
import br.com.calraren.Data.Model.Usuario;
import br.com.calraren.Fragments.FragmentFichaInspecaoExec;
import br.com.calraren.Fragments.FragmentListaCorretiva;
import br.com.calraren.Fragments.FragmentListaHistEquip;
import br.com.calraren.Fragments.FragmentListaHistLocal;
import br.com.calraren.Fragments.FragmentListaTodasOSs;
import br.com.calraren.Fragments.FragmentListaVazia;
import br.com.calraren.Fragments.FragmentPendenciaSS;
import br.com.calraren.Fragments.FragmentoListaAgendaEquipamento;
import br.com.calraren.Interfaces.atualizaBuscaOs;
import br.com.calraren.Model.ListaCorretiva;
import br.com.calraren.Model.ListaFichaInspecao;
import br.com.calraren.Model.ListaPendencia;
import br.com.calraren.R;
import br.com.calraren.Services.AssyncTaskBuscaOSs;
import br.com.calraren.Services.AsyncTaskGetExibeNPS;
import br.com.calraren.Services.GetRegras;
import br.com.calraren.Services.TaskAtualizarToken;
import br.com.calraren.Services.TaskDeletaTokenFirebase;
import br.com.calraren.Services.WebServices;
import br.com.calraren.util.Utility;

import com.alertdialogpro.AlertDialogPro;
import com.alertdialogpro.ProgressDialogPro;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.holder.BadgeStyle;
import com.mikepenz.materialdrawer.holder.StringHolder;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileSettingDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Implements atualizaBuscaOs so that AssyncTaskBuscaOSs, started in atualizaOsResponsavel with
 * this activity as its listener, can call depoisSincOs. It also implements View.OnClickListener so
 * that a view can open Corretiva_Os_Activity through onClick.
 */
public class MainActivityCorretiva extends AppCompatActivity implements atualizaBuscaOs, View.OnClickListener {

    /**
     * Cached lists filled by setListaBanco. displayView shows the matching list fragment only when
     * its list is non-null and non-empty, and otherwise shows an empty-state fragment with a
     * message.
     */
    public List<ListaCorretiva> listCorretivaBanco;
    public List<ListaPendencia> listPendenciasBanco;
    public List<SoliManu> listaOSsEncerradasBanco;
    public List<SoliManu> listaOSsExecucaoBanco;
    public List<SoliManu> listaTodasOSsBanco;
    /**
     * Inspection sheets loaded by setListaBanco from FichaInspecaoDAO. They are read only for the
     * FichaInspecaoExecucao item, which is added to the drawer only in divisions flagged "S".
     */
    public List<ListaFichaInspecao> listaFichaInspecao;
    /**
     * Theme passed to the AlertDialogPro builder and to the ProgressDialogPro instances that this
     * activity creates.
     */
    int mTheme;
    /**
     * Fragment last chosen for frame_container2. Its tag (for example EXECUCAOOSTAG, PENDENCIATAG
     * or TAGVAZIA) tells onBackPressed and the RequestCode handlers which screen is showing. It
     * stays null until the first fragment is chosen, and displayView resets it on each call.
     */
    Fragment fragment;
    /**
     * User and division codes taken from the logged-in user once in onCreate and reused by the DAO
     * queries and SOAP bodies below.
     */
    int USU_CODIGO;
    String USU_CODUSU;
    String USU_NOME;
    int DIV_CODIGO;
    String DIV_CODUSU;
    String DIV_INDUST;
    Context cont;
    /**
     * Reassigned from getFragmentManager right before each replace transaction in this class.
     */
    FragmentManager fragmentManager2;
    /**
     * Pending-item count kept as text. AssyncTaskGetQuantidadePendencia writes it, and it shows in
     * the PendenciasSS badge only the next time the drawer opens. It stays "0" when the request
     * fails or the reply is not an integer.
     */
    String quantiadePendencia = "0";
    /**
     * Value of configuration rule 1, read in onCreate. AssyncTaskGetQuantidadePendencia posts its
     * SOAP request to this address.
     */
    String urlWF;
    /**
     * Built in onCreate. Later badge updates, item lookups and drawer open and close checks all go
     * through it, so they depend on onCreate having finished.
     */
    private Drawer navegationDrowerLeft = null;
    private AccountHeader headerResult = null;
    private IProfile profile;
    private Toolbar toolbar;
    /**
     * Enables or disables the PendenciasSS drawer item when the drawer is built.
     */
    Boolean acessoPendencia;
    /**
     * Maps drawer entries to the numeric identifiers given to the drawer library. displayView
     * receives these identifiers, and its switch cases use the same literal numbers, so changing a
     * value here also requires changing the matching case.
     */
    private enum PosicaoItem {

        BuscarOs(1),
        BuscarSSPendentes(2),
        OSsProgramadas(3),
        OSsEncerradas(4),
        TodasOs(5),
        NovaCorretiva(7),
        ListaCorretiva(8),
        PendenciasSS(10),
        Logout(11),
        FichaInspecaoExecucao(13),
        HistoricoEquipamnto(14),
        CadastroEquipamento(15),
        ListaDadosEquipamento(16),
        AgendaEquipamento(17),
        HistoricoLocal(18);
        /**
         * Identifier passed to withIdentifier and updateBadge. The numbers have gaps, so they are
         * not positions in the drawer list.
         */
        private final int value;
        private PosicaoItem(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Callback through atualizaBuscaOs after an OS search that reloads the cached lists and
     * badges. Checked exceptions from atualizaQuantidadesMenu are wrapped in RuntimeException, so
     * a failure there ends this callback with an unchecked exception.
     */
    @Override
    public void depoisSincOs(String msg) {

        try {
            atualizaQuantidadesMenu();
        } catch (ExecutionException e) {
            throw new RuntimeException(e);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        } catch (TimeoutException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Order matters here. The user and division codes must be read before the rule lookups and
     * drawer labels that use them, and buildHeader must run before the DrawerBuilder because the
     * drawer attaches headerResult.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_corretiva);
        cont = this;
        toolbar = findViewById(R.id.app_bar);
        toolbar.setTitle(R.string.app_name);
        setSupportActionBar(toolbar);
        mTheme = R.style.AppTheme_FlavoredMaterialLight;

        /* Recupera os dados do usuário */
        UsuarioDAO seguranca = new UsuarioDAO(MainActivityCorretiva.this);
        // The result is used without a null check, so this screen expects a logged-in user to be
        // stored already.
        Usuario usuario = seguranca.getUsuarioLogado();
        USU_CODIGO = usuario.getUSU_CODIGO();
        USU_CODUSU = usuario.getUSU_CODUSU();
        DIV_CODIGO = usuario.getDIV_CODIGO();
        USU_NOME = usuario.getUSU_NOME();
        DIV_CODUSU = seguranca.getDivCodusuByUsuario(DIV_CODIGO);
        // A missing industry flag is treated as "N". Only "S" adds the inspection-sheet item
        // further down.
        DIV_INDUST = usuario.getDIV_INDUST() == null ? "N" : usuario.getDIV_INDUST();

        // Inicia o serviço que busca as regras da divisão
        Intent intent = new Intent(getApplicationContext(), GetRegras.class);
        // The division code travels to the GetRegras service as a String extra named
        // codigoDivisao.
        intent.putExtra("codigoDivisao", Integer.toString(usuario.getDIV_CODIGO()));
        startService(intent);

        // database handler
        ConfiguracoesDAO regraDB = new ConfiguracoesDAO(MainActivityCorretiva.this);

        // Recupera valor na tabela de configurações
        Configuracoes regra = regraDB.getRegra(1);
        // Rule 1's value becomes the SOAP endpoint for the pending-count request.
        // AssyncTaskChamaFragmentPendencia reads rule 1 again on its own.
        urlWF = regra.getREG_VALOR();

        RegraDAO regraDAO = new RegraDAO(MainActivityCorretiva.this);
        // The rule value is compared without regard to case, so "1" enables the pendency item and
        // "0", or any other text, disables it.
        acessoPendencia = regraDAO.getRegra(10001,DIV_CODIGO).equalsIgnoreCase("1") ? true: false;

        // Leftdrawer
        profile = new ProfileDrawerItem()
                .withName(getString(R.string.login_usuario) + ": " + USU_CODUSU)
                .withEmail(getString(R.string.labelEmpresa) + DIV_CODUSU)
                .withIcon(R.drawable.logo_negativo_preto)
                .withIdentifier(100);

        // Builds the header first so that headerResult is non-null when withAccountHeader receives
        // it below.
        buildHeader(false, savedInstanceState);

        // Token registration completes asynchronously, and onCreate does not wait for it.
        atualizaToken();

        // Every item is non-selectable and none starts selected (withSelectedItem(-1)), so
        // displayView marks the chosen item itself. Badged items start blank until onDrawerOpened
        // or atualizaQuantidadesMenu fills them.
        navegationDrowerLeft = new DrawerBuilder()
                    .withActivity(this)
                    .withToolbar(toolbar)
                    .withAccountHeader(headerResult)
                    .addDrawerItems(
                            new PrimaryDrawerItem().withName(R.string.buscar_os).withDescription(R.string.descricao_buscar_os).withIcon(R.drawable.lupa_azul).withIdentifier(PosicaoItem.BuscarOs.getValue()).withSelectable(false),
                            new PrimaryDrawerItem().withName(R.string.buscar_sss_pendencias).withDescription(R.string.descricao_buscar_ss).withIcon(R.drawable.lupa_azul).withIdentifier(PosicaoItem.BuscarSSPendentes.getValue()).withSelectable(false),
                            new DividerDrawerItem(),
                            new PrimaryDrawerItem().withName(R.string.oss_execucao).withDescription(R.string.descricao_oss_execucao).withIcon(R.drawable.ic_lista_azul).withIdentifier(PosicaoItem.OSsProgramadas.getValue()).withSelectable(false).withBadgeStyle(new BadgeStyle().withTextColor(Color.WHITE).withColorRes(R.color.primaryColorDark)),
                            new PrimaryDrawerItem().withName(R.string.oss_encerradas).withDescription(R.string.descricao_oss_encerradas).withIcon(R.drawable.ic_lista_azul).withIdentifier(PosicaoItem.OSsEncerradas.getValue()).withSelectable(false).withBadgeStyle(new BadgeStyle().withTextColor(Color.WHITE).withColorRes(R.color.primaryColorDark)),
                            new PrimaryDrawerItem().withName(R.string.oss_todas).withDescription(R.string.descricao_oss_todas).withIcon(R.drawable.ic_lista_azul).withIdentifier(PosicaoItem.TodasOs.getValue()).withSelectable(false).withBadgeStyle(new BadgeStyle().withTextColor(Color.WHITE).withColorRes(R.color.primaryColorDark)),
                            new DividerDrawerItem(),
                            new PrimaryDrawerItem().withName(R.string.nova_os_corretiva).withDescription(R.string.descricao_nova_corretiva).withIcon(R.drawable.ic_separacao_azul).withIdentifier(PosicaoItem.NovaCorretiva.getValue()).withSelectable(false),
                            new PrimaryDrawerItem().withName(R.string.oss_corretivas).withDescription(R.string.descricao_oss_corretivas).withIcon(R.drawable.ic_lista_azul).withIdentifier(PosicaoItem.ListaCorretiva.getValue()).withSelectable(false).withBadgeStyle(new BadgeStyle().withTextColor(Color.WHITE).withColorRes(R.color.primaryColorDark)),
                            new DividerDrawerItem(),
                            new PrimaryDrawerItem().withName(R.string.sss_pendencias).withDescription(R.string.descricao_sss_pendencias).withEnabled(acessoPendencia).withIcon(R.drawable.ic_lista_pendencia_azul).withIdentifier(PosicaoItem.PendenciasSS.getValue()).withSelectable(false).withBadgeStyle(new BadgeStyle().withTextColor(Color.WHITE).withColorRes(R.color.primaryColorDark)),
                            new DividerDrawerItem(),
                            new PrimaryDrawerItem().withName(R.string.historico_equipamento).withDescription(R.string.desc_historico_equipamento).withIcon(R.drawable.ic_lista_encerrada_azul).withIdentifier(PosicaoItem.HistoricoEquipamnto.getValue()).withSelectable(false).withBadgeStyle(new BadgeStyle().withTextColor(Color.WHITE).withColorRes(R.color.primaryColorDark)),
                            new PrimaryDrawerItem().withName(R.string.cadastro_equipamento).withDescription(R.string.desc_cadastro_equipamento).withIcon(R.drawable.ic_separacao_azul).withIdentifier(PosicaoItem.CadastroEquipamento.getValue()).withSelectable(false).withBadgeStyle(new BadgeStyle().withTextColor(Color.WHITE).withColorRes(R.color.primaryColorDark)),
                            new PrimaryDrawerItem().withName(R.string.dados_equipamento).withDescription(R.string.desc_dados_equipamento).withIcon(R.drawable.lupa_azul).withIdentifier(PosicaoItem.ListaDadosEquipamento.getValue()).withSelectable(false).withBadgeStyle(new BadgeStyle().withTextColor(Color.WHITE).withColorRes(R.color.primaryColorDark)),
                            new PrimaryDrawerItem().withName(R.string.agenda_equipamento).withDescription(R.string.desc_agenda_equipamento).withIcon(R.drawable.ic_lista_encerrada_azul).withIdentifier(PosicaoItem.AgendaEquipamento.getValue()).withSelectable(false).withBadgeStyle(new BadgeStyle().withTextColor(Color.WHITE).withColorRes(R.color.primaryColorDark)),
                            new DividerDrawerItem()
                    )
                    .withSelectedItem(-1)
                    .withSliderBackgroundColor(getResources().getColor(R.color.cinzaBackgraund))
                    .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                        @Override
                        public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                            try {
                                // Navigation is driven by the item identifier, not the list
                                // position, so items appended after build do not shift the
                                // mapping. Returning false leaves the library's default click
                                // handling in place.
                                displayView((int) drawerItem.getIdentifier());
                            } catch (ExecutionException e) {
                                e.printStackTrace();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            return false;
                        }
                    }).withOnDrawerListener(new Drawer.OnDrawerListener() {
                        @Override
                        public void onDrawerOpened(View drawerView) {

                            // Badges are recomputed from the local database on every opening, so
                            // they reflect changes made since onResume. The pendency badge instead
                            // uses the cached quantiadePendencia string, which comes from the
                            // server.
                            SoliManuCorretivaDAO soliManuCorretivaDAO = new SoliManuCorretivaDAO(MainActivityCorretiva.this.getApplication());
                            SoliManuDAO soliManuDAO = new SoliManuDAO(MainActivityCorretiva.this.getApplication());

                            navegationDrowerLeft.updateBadge(PosicaoItem.OSsProgramadas.getValue(), new StringHolder("" + Integer.toString(soliManuDAO.getOSQuantidadeParaExecucao(USU_CODIGO, DIV_CODIGO))));
                            navegationDrowerLeft.updateBadge(PosicaoItem.OSsEncerradas.getValue(), new StringHolder("" + Integer.toString(soliManuDAO.getOSQuantidadeEncerradas(USU_CODIGO, DIV_CODIGO))));
                            navegationDrowerLeft.updateBadge(PosicaoItem.TodasOs.getValue(), new StringHolder("" + Integer.toString(soliManuDAO.getQuantidadeTodasOs(USU_CODIGO, DIV_CODIGO))));
                            navegationDrowerLeft.updateBadge(PosicaoItem.ListaCorretiva.getValue(), new StringHolder("" + Integer.toString(soliManuCorretivaDAO.getQuantidadeCorretiva(USU_CODIGO, DIV_CODIGO))));
                            navegationDrowerLeft.updateBadge(PosicaoItem.PendenciasSS.getValue(), new StringHolder("" + quantiadePendencia));
                            navegationDrowerLeft.updateBadge(PosicaoItem.OSsProgramadas.getValue(), new StringHolder("" + Integer.toString(soliManuDAO.getOSQuantidadeParaExecucao(USU_CODIGO, DIV_CODIGO))));
                        }

                        @Override
                        public void onDrawerClosed(View drawerView) {
                        }

                        @Override
                        public void onDrawerSlide(View drawerView, float slideOffset) {
                        }
                    })
                    .withSavedInstance(savedInstanceState)
                    .build();

            // The location-history item and its divider are appended after build, and only when
            // the app version passes the minimum-version check. They therefore appear below the
            // last divider of the base list.
            if(Utility.versaoAtualEhMaiorQueVersaoMinima(getApplicationContext(),"04.06.16")) {

                navegationDrowerLeft.addItem(new PrimaryDrawerItem().withName(R.string.historico_local).withDescription(R.string.desc_historico_local).withIcon(R.drawable.ic_lista_encerrada_azul).withIdentifier(PosicaoItem.HistoricoLocal.getValue()).withSelectable(false).withBadgeStyle(new BadgeStyle().withTextColor(Color.WHITE).withColorRes(R.color.primaryColorDark)));
                navegationDrowerLeft.addItem(new DividerDrawerItem());
            }
        // Se a indústria utiliza Ficha de Inspeção
        if(DIV_INDUST.equals("S")) {
                // Only divisions flagged "S" get the inspection-sheet item. Its badge is filled
                // right away because onDrawerOpened does not update it.
                FichaInspecaoDAO fichaInspecaoDAO = new FichaInspecaoDAO(MainActivityCorretiva.this.getApplication());

                navegationDrowerLeft.addItem(new PrimaryDrawerItem().withName(R.string.ficha_inspecao_execucao).withDescription(R.string.desc_ficha_inspecao_execucao).withIcon(R.drawable.ic_lista_azul).withIdentifier(PosicaoItem.FichaInspecaoExecucao.getValue()).withSelectable(false).withBadgeStyle(new BadgeStyle().withTextColor(Color.WHITE).withColorRes(R.color.primaryColorDark)));
                navegationDrowerLeft.updateBadge(PosicaoItem.FichaInspecaoExecucao.getValue(), new StringHolder("" + Integer.toString(fichaInspecaoDAO.getFichaInspecaoQuantidadeParaExecucao())));
        }

        // The pending count is fetched on the shared thread-pool executor. The result lands in
        // quantiadePendencia, not directly in the badge.
        new AssyncTaskGetQuantidadePendencia().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // Schedules the repeating sync. cancelaAlarme, called from the logout dialog, stops it.
        defineAlarmeSincronismo();
        invalidateOptionsMenu();

        // Verifica no servidor se o usuário deve responder o formulário de avaliação NPS
        if (Utility.versaoAtualEhMaiorQueVersaoMinima(getApplicationContext(),"04.05.50") && Util.internetAtiva(getApplicationContext())) {
            try {
                // verificaExibicaoNPS waits for its task's result, so onCreate pauses here until
                // the server replies. The call happens only with connectivity and a recent enough
                // app version.
                verificaExibicaoNPS();
            } catch (ExecutionException e) {
                throw new RuntimeException(e);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Fetches the current Firebase Messaging token and, once the task succeeds, sends it together
     * with USU_CODUSU through TaskAtualizarToken.
     */
    public void atualizaToken() {

        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                // A failed task has no token, and getResult would throw.
                if (!task.isSuccessful()) {
                    return;
                }
                String token = task.getResult();
                new TaskAtualizarToken(cont, USU_CODUSU, token).execute();
                Log.e("TOKEN ATUALIZADO: ", token);
            }
        });

    }

    /**
     * Asks the server for the OSs the user is responsible for and sends the codes already stored
     * on the device in codigoOSsJaCarregadasNoPocket. Both SOAP bodies are handed to
     * AssyncTaskBuscaOSs, with this activity as context and listener.
     */
    private void atualizaOsResponsavel(){
        // Atualiza as OSs de que o usuário é responsável, independente de estar trabalhando
        SoliManuDAO soliManuDAO = new SoliManuDAO(getApplicationContext());
        ArrayList<String> osCodigosLista = new ArrayList<String>();

        // Reads every OS stored on the device, whatever its status, to build the list of codes to
        // send.
        ArrayList<SoliManu> listaCorretiva = soliManuDAO.fetchAllDoDispositivo();
        String codigosCarregados = "";
        // Builds a comma-separated list and then drops the trailing comma. For example, codes 10,
        // 11 and 12 give "10,11,12," and then "10,11,12".
        for (SoliManu solicitacao : listaCorretiva) {
            codigosCarregados += solicitacao.getSOL_CODIGO() + ",";
        }
        // With an empty device list, substring is skipped and the text stays "". Without this
        // check, lastIndexOf would return -1 and substring would throw.
        codigosCarregados = listaCorretiva.size() > 0 ?  codigosCarregados.substring(0, codigosCarregados.lastIndexOf(",")) : "";

        codigosCarregados = codigosCarregados.trim();

        // Both envelopes carry the same filters: no dates, no location, equipment, OS code or
        // service type, and buscaOSsResponsavel set to 2. Only the operation differs, with one
        // asking for OS lists and the other for their activities.
        String soap = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><RetornaListaDeOSsDoUsuario xmlns=\"http://tempuri.org/\"><codigoUsuario>" + USU_CODIGO + "</codigoUsuario><codigoDivisao>"+DIV_CODIGO+"</codigoDivisao><codigoOSsJaCarregadasNoPocket>" + codigosCarregados + "</codigoOSsJaCarregadasNoPocket><DtInicio></DtInicio><DtFim></DtFim><codusuLocal></codusuLocal><buscaFilhosLocal>0</buscaFilhosLocal><codusuEquipamento></codusuEquipamento><buscaFilhosEquipamento>0</buscaFilhosEquipamento><codigoOS></codigoOS><equipamentoTAG></equipamentoTAG><codusuTipoServico></codusuTipoServico><buscaOSsResponsavel>2</buscaOSsResponsavel></RetornaListaDeOSsDoUsuario></soap:Body></soap:Envelope>";

        final String soapAtividades = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><RetornaListaDeAtividadesDaOS xmlns=\"http://tempuri.org/\"><codigoUsuario>" + USU_CODIGO + "</codigoUsuario><codigoDivisao>"+DIV_CODIGO+"</codigoDivisao><codigoOSsJaCarregadasNoPocket>" + codigosCarregados + "</codigoOSsJaCarregadasNoPocket><DtInicio></DtInicio><DtFim></DtFim><codusuLocal></codusuLocal><buscaFilhosLocal>0</buscaFilhosLocal><codusuEquipamento></codusuEquipamento><buscaFilhosEquipamento>0</buscaFilhosEquipamento><codigoOS></codigoOS><equipamentoTAG></equipamentoTAG><codusuTipoServico></codusuTipoServico><buscaOSsResponsavel>2</buscaOSsResponsavel></RetornaListaDeAtividadesDaOS></soap:Body></soap:Envelope>";

        AssyncTaskBuscaOSs verificaServidorOnline = new AssyncTaskBuscaOSs(cont, this, soap, soapAtividades, false);
        verificaServidorOnline.execute();
    }

    /**
     * Builds the account header with the user profile and two action entries: logout (identifier
     * 1) and clear-and-logout (identifier 2). compact selects the compact layout, and
     * savedInstanceState restores the header's own state.
     */
    private void buildHeader(boolean compact, Bundle savedInstanceState) {
        // Create the AccountHeader
        headerResult = new AccountHeaderBuilder()
                .withActivity(this)
                .withHeaderBackground(R.drawable.sim_negativo_preto)
                .withCompactStyle(compact)
                .addProfiles(
                        profile,

                        new ProfileSettingDrawerItem().withName(R.string.sair).withIcon(R.drawable.logout_azul).withIdentifier(1),
                        new ProfileSettingDrawerItem().withName(R.string.label_limpar_sair).withIcon(R.drawable.ic_lixeira_vermelha).withIdentifier(2).withTextColor(Color.RED)
                )
                .withOnAccountHeaderListener(new AccountHeader.OnAccountHeaderListener() {
                    @Override
                    public boolean onProfileChanged(View view, IProfile profile, boolean current) {

                        // The profile itself has identifier 100 and matches neither branch, so
                        // selecting it does nothing here. Returning false leaves the header's
                        // default handling in place.
                        if (profile.getIdentifier() == 1)
                            showMessageAlertLogof();
                        else if(profile.getIdentifier() == 2) {
                            clearDataAndLogout();
                        }

                        return false;
                    }
                })
                .withSavedInstance(savedInstanceState)
                .build();
    }

    /**
     * Navigates to the drawer item with the given identifier. Search and equipment items start
     * activities, most of them for a result handled in onActivityResult, and list items pick a
     * fragment from the cached lists. The pendency item defers to an async server check. Fragment
     * choice depends on setListaBanco having run, because a null list leads to the empty-state
     * fragment.
     */
    private void displayView(int position) throws ExecutionException, InterruptedException {
        fragment = null;

        // Clears the selected mark on every item before marking the chosen one, since selection is
        // handled by hand here.
        for (IDrawerItem item : navegationDrowerLeft.getDrawerItems()) {
            IDrawerItem parent = navegationDrowerLeft.getDrawerItem(item.getIdentifier());
            parent.withSetSelected(false);
        }
        // getDrawerItem looks the item up by identifier, so position has to be an identifier
        // present in the drawer.
        navegationDrowerLeft.getDrawerItem(position).withSetSelected(true);

        // Case numbers equal PosicaoItem values (1 is BuscarOs, 3 is OSsProgramadas, 7 is
        // NovaCorretiva, and so on). The request code chosen in each case decides which
        // RequestCode method handles the returned result.
        switch (position) {
            case 1:
                startActivityForResult(new Intent(MainActivityCorretiva.this, BuscarOsActivity.class), 102);
                break;

            case 2:
                startActivityForResult(new Intent(MainActivityCorretiva.this, BuscarSSActivity.class), 104);
                break;

            case 3:
                toolbar.setTitle(R.string.oss_execucao);
                // A list that is null, because it has not been loaded yet, or empty yields the
                // empty-state fragment with a message instead of FragmentListaTodasOSs.
                if (listaOSsExecucaoBanco != null && listaOSsExecucaoBanco.size() > 0) {
                    fragment = new FragmentListaTodasOSs("EXECUCAO");
                } else {
                    fragment = new FragmentListaVazia();
                    fragment = FragmentListaVazia.newInstance(getString(R.string.msgNaoHaOsExecucao));
                }

                break;

            case 4:
                toolbar.setTitle(R.string.oss_encerradas);
                if (listaOSsEncerradasBanco != null && listaOSsEncerradasBanco.size() > 0) {
                    fragment = new FragmentListaTodasOSs("ENCERRADAS");
                } else {
                    fragment = new FragmentListaVazia();
                    fragment = FragmentListaVazia.newInstance(getString(R.string.msgNaoHaOsExecucao));
                }

                break;

            case 5:
                toolbar.setTitle(R.string.oss_todas);

                if (listaTodasOSsBanco != null && listaTodasOSsBanco.size() > 0) {
                    fragment = new FragmentListaTodasOSs("TODAS");
                } else {
                    fragment = new FragmentListaVazia();
                    fragment = FragmentListaVazia.newInstance(getString(R.string.msgNaoHaOs));
                }

                break;

// Nova corretiva
            case 7:

                // For this menu entry the OS extra is 0. Request code 100 routes the result to
                // RequestCode100.
                Intent detail = new Intent(MainActivityCorretiva.this, Corretiva_Os_Activity.class);
                detail.putExtra("OS", 0);
                startActivityForResult(detail, 100);
                break;

            case 8:
                toolbar.setTitle(R.string.oss_corretivas);
                if (listCorretivaBanco != null && listCorretivaBanco.size() > 0) {
                    fragment = new FragmentListaCorretiva();
                } else {
                    fragment = new FragmentListaVazia();
                    fragment = FragmentListaVazia.newInstance(getString(R.string.msgNaoHaOsCorretiva));
                }

                break;

            case 10:
                toolbar.setTitle(R.string.sss_pendencias);

                // Without connectivity nothing new is shown, apart from the toolbar title. With
                // connectivity, AssyncTaskChamaFragmentPendencia validates the server and commits
                // its own fragment, and the fragment field stays null here, so nothing is
                // committed below.
                if (Util.internetAtiva(cont)) {
                    try {
                        new AssyncTaskChamaFragmentPendencia().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                break;
            case 12:
                toolbar.setTitle(R.string.app_name);
                fragment = new FragmentListaVazia();
                fragment = FragmentListaVazia.newInstance(getString(R.string.msgNaoHaOs));
                break;
            case 13:
                toolbar.setTitle(R.string.labelFichaInspecao);
                if (listaFichaInspecao != null && listaFichaInspecao.size() > 0) {
                    fragment = new FragmentFichaInspecaoExec();
                } else {
                    fragment = new FragmentListaVazia();
                    fragment = FragmentListaVazia.newInstance(getString(R.string.msgNaoHaFichaInspecao));
                }
                break;
            case 14:
                // The equipment-history, equipment-data and agenda items all use
                // BuscaEquipamentoActivity and are told apart by the title and requestCode extras.
                // Item 16 uses startActivity, so no result comes back for it.
                Intent intentEquipamento = new Intent(MainActivityCorretiva.this, BuscaEquipamentoActivity.class);
                intentEquipamento.putExtra("title", getString(R.string.historico_equipamento));
                intentEquipamento.putExtra("requestCode", 106);
                startActivityForResult(intentEquipamento, 106);
                break;
            case 15:
                Intent equipamento_IT = new Intent(MainActivityCorretiva.this, Gerar_Equipamento_Activity.class);
                // Equipment registration shares request code 102 with the OS search, so its result
                // also goes to RequestCode102.
                startActivityForResult(equipamento_IT, 102);
                break;
            case 16:
                Intent intentEquipamentoInfo = new Intent(MainActivityCorretiva.this, BuscaEquipamentoActivity.class);
                intentEquipamentoInfo.putExtra("title", getString(R.string.desc_dados_equipamento));
                intentEquipamentoInfo.putExtra("requestCode", 107);
                startActivity(intentEquipamentoInfo);
                break;
            case 17:
                Intent intentAgendaEquipamento = new Intent(MainActivityCorretiva.this, BuscaEquipamentoActivity.class);
                intentAgendaEquipamento.putExtra("title", getString(R.string.desc_agenda_equipamento));
                intentAgendaEquipamento.putExtra("requestCode", 105);
                startActivityForResult(intentAgendaEquipamento, 105);
                break;
            case 18:
                Intent intentBuscarEquipamento = new Intent(MainActivityCorretiva.this, BuscarLocalActivity.class);
                intentBuscarEquipamento.putExtra("title", getString(R.string.historico_local));
                intentBuscarEquipamento.putExtra("requestCode", 110);
                startActivityForResult(intentBuscarEquipamento, 110);
                break;
            default:
                break;
        }

        // For list positions with a loaded list, the tag records whether the empty state or the
        // real list is showing, and onBackPressed and the RequestCode handlers read these tags. A
        // null list falls through to the generic TAGVAZIA commit at the end.
        if (fragment != null) {
            fragmentManager2 = getFragmentManager();
            if (position == PosicaoItem.OSsProgramadas.getValue()){
                if(listaOSsExecucaoBanco != null){
                    // Example: listaOSsExecucaoBanco with 0 items is committed as TAGVAZIA, and
                    // with 5 items as EXECUCAOOSTAG. A null list skips this block.
                    if(listaOSsExecucaoBanco.size() == 0){
                        fragmentManager2.beginTransaction().replace(R.id.frame_container2, fragment,"TAGVAZIA").addToBackStack("TAGVAZIA").commit();
                    }else{
                        fragmentManager2.beginTransaction().replace(R.id.frame_container2, fragment,"EXECUCAOOSTAG").addToBackStack("EXECUCAOOSTAG").commit();
                    }
                    return;
                }

            } else if (position == PosicaoItem.OSsEncerradas.getValue()) {
                if(listaOSsEncerradasBanco != null){
                    if(listaOSsEncerradasBanco.size() == 0){
                        fragmentManager2.beginTransaction().replace(R.id.frame_container2, fragment,"TAGVAZIA").addToBackStack("TAGVAZIA").commit();
                    }else{
                        fragmentManager2.beginTransaction().replace(R.id.frame_container2, fragment,"ENCERRADASOSTAG").addToBackStack("ENCERRADASOSTAG").commit();
                    }
                    return;
                }

            } else if (position == PosicaoItem.TodasOs.getValue()) {
                if(listaTodasOSsBanco != null){
                    if(listaTodasOSsBanco.size() == 0){
                        fragmentManager2.beginTransaction().replace(R.id.frame_container2, fragment,"TAGVAZIA").addToBackStack("TAGVAZIA").commit();
                    }else{
                        fragmentManager2.beginTransaction().replace(R.id.frame_container2, fragment,"TODASOSTAG").addToBackStack("TODASOSTAG").commit();
                    }
                    return;
                }

            } else if (position == PosicaoItem.ListaCorretiva.getValue()) {
                if(listCorretivaBanco != null){
                    if(listCorretivaBanco.size() == 0){
                        fragmentManager2.beginTransaction().replace(R.id.frame_container2, fragment,"TAGVAZIA").addToBackStack("TAGVAZIA").commit();
                    }else{
                        fragmentManager2.beginTransaction().replace(R.id.frame_container2, fragment,"CORRETIVATAG").addToBackStack("CORRETIVATAG").commit();
                    }
                    return;
                }

            } else if (position == PosicaoItem.PendenciasSS.getValue()) {
                return;

            } else if (position == PosicaoItem.FichaInspecaoExecucao.getValue()) {
                if (listaFichaInspecao != null) {
                    if (listaFichaInspecao.size() == 0) {
                        // Inspection sheets use their own pair of tags, FICHAINSPVAZIA for the
                        // empty state and FICHATAG for the list.
                        fragmentManager2.beginTransaction().replace(R.id.frame_container2, fragment, "FICHAINSPVAZIA").addToBackStack("FICHAINSPVAZIA").commit();
                    } else {
                        fragmentManager2.beginTransaction().replace(R.id.frame_container2, fragment, "FICHATAG").addToBackStack("FICHATAG").commit();
                    }
                    return;
                }

            }
            // Every other fragment (empty states for null lists, case 12) is committed under
            // TAGVAZIA and pushed on the back stack.
            fragmentManager2.beginTransaction().replace(R.id.frame_container2, fragment,"TAGVAZIA").addToBackStack("TAGVAZIA").commit();
        }
    }

    /**
     * Reports whether the text parses as a decimal int. For example, "42" and "-3" give true,
     * while "", "abc", "3000000000" (out of int range) and null give false, because parseInt
     * throws NumberFormatException for each of them.
     */
    boolean tryParseInt(String value) {
        try {
            Integer.parseInt(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Dispatches by request code alone, and each RequestCode method reads its extras from data.
     * Item 16 is started without a result, so code 107 never arrives here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 100:
                RequestCode100(data);
                break;
            case 101:
                RequestCode101(data);
                break;
            case 102:
                RequestCode102(data);
                break;
            case 104:
                RequestCode104(data);
                break;
            case 105:
                RequestCode105(data);
                break;
            case 106:
                RequestCode106(data);
                break;
            case 110:
                RequestCode110(data);
                break;
        }
    }

    /**
     * No menu resource is inflated, so returning true keeps an options menu with no entries.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Re-runs the server pending-count request, and the msg argument is not read. The badge shows
     * the new value only when the drawer next opens.
     */
    public void atualizaQuantidadePendencias(String msg) {
        new AssyncTaskGetQuantidadePendencia().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public List<ListaPendencia> getListPendenciasBanco() {
        List<ListaPendencia> listaPendencia = new ArrayList<>();
        PendenciasDAO pendenciasDAO = new PendenciasDAO(MainActivityCorretiva.this);
        return listaPendencia;
    }

    /**
     * Loads corrective OSs for the user and division, passing along the text that
     * RetornaOsUsuarioTrabalhandoCorretiva returns for USU_CODUSU.
     */
    public List<ListaCorretiva> getListCorretivaBanco() {
        List<ListaCorretiva> listCorretivaBanco = new ArrayList<>();
        SoliManuCorretivaDAO corretivaDAO = new SoliManuCorretivaDAO(MainActivityCorretiva.this);
        ApontamentoMaodeObraDAO apontamentoMaodeObraDAO = new ApontamentoMaodeObraDAO(MainActivityCorretiva.this);
        String usuarioTrabalha = apontamentoMaodeObraDAO.RetornaOsUsuarioTrabalhandoCorretiva(USU_CODUSU);
        listCorretivaBanco = corretivaDAO.getAllCorretiva(USU_CODIGO, usuarioTrabalha, DIV_CODIGO);
        return listCorretivaBanco;
    }

    /**
     * param selects the subset passed to getAllSoliManu; setListaBanco uses "EXECUCAO",
     * "ENCERRADAS" and "TODAS". Results are requested ordered by SOL_DTHRPR descending, together
     * with the RetornaOsUsuarioTrabalhando value for the user.
     */
    public List<SoliManu> getListTodasOSsBanco(String param) {
        List<SoliManu> listTodasOSsBanco = new ArrayList<>();
        SoliManuDAO todasOSsDAO = new SoliManuDAO(MainActivityCorretiva.this);
        ApontamentoMaodeObraDAO apontamentoMaodeObraDAO = new ApontamentoMaodeObraDAO(getApplicationContext());
        String usuarioTrabalha = apontamentoMaodeObraDAO.RetornaOsUsuarioTrabalhando(USU_CODUSU);
        listTodasOSsBanco = todasOSsDAO.getAllSoliManu(USU_CODIGO, DIV_CODIGO, "", param, null, null, "SOL_DTHRPR", "DESC",usuarioTrabalha);
        return listTodasOSsBanco;
    }

    public List<ListaFichaInspecao> getListFichaInspecaoBanco() {
        List<ListaFichaInspecao> listFichaInspecao = new ArrayList<>();
        FichaInspecaoDAO fichaInspecaoDAO = new FichaInspecaoDAO(MainActivityCorretiva.this);
        listFichaInspecao = fichaInspecaoDAO.getAllFichaInspecao();
        return listFichaInspecao;
    }


    /**
     * Refreshes all five cached lists with one DAO query each, three of them through
     * getListTodasOSsBanco with different filters. It must run before displayView if the list
     * items are to show data rather than the empty state.
     */
    public void setListaBanco(){
        // Lista do banco
        listCorretivaBanco = getListCorretivaBanco();
        listaOSsExecucaoBanco = getListTodasOSsBanco("EXECUCAO");
        listaOSsEncerradasBanco = getListTodasOSsBanco("ENCERRADAS");
        listaTodasOSsBanco = getListTodasOSsBanco("TODAS");
        listaFichaInspecao = getListFichaInspecaoBanco();
    }
    /**
     * Reloads the cached lists and then sets five badges from dedicated count queries, not from
     * the list sizes. The pendency badge is left to onDrawerOpened, which reads
     * quantiadePendencia.
     */
    public void atualizaQuantidadesMenu() throws ExecutionException, InterruptedException, TimeoutException {

        this.setListaBanco();

        SoliManuCorretivaDAO listCorretivaDAO = new SoliManuCorretivaDAO(MainActivityCorretiva.this.getApplication());
        SoliManuDAO listOSsDAO = new SoliManuDAO(MainActivityCorretiva.this.getApplication());
        FichaInspecaoDAO fichaInspecaoDAO = new FichaInspecaoDAO(MainActivityCorretiva.this.getApplication());

        navegationDrowerLeft.updateBadge(PosicaoItem.OSsProgramadas.getValue(), new StringHolder("" + Integer.toString(listOSsDAO.getOSQuantidadeParaExecucao(USU_CODIGO, DIV_CODIGO))));
        navegationDrowerLeft.updateBadge(PosicaoItem.OSsEncerradas.getValue(), new StringHolder("" + Integer.toString(listOSsDAO.getOSQuantidadeEncerradas(USU_CODIGO, DIV_CODIGO))));
        navegationDrowerLeft.updateBadge(PosicaoItem.TodasOs.getValue(), new StringHolder("" + Integer.toString(listOSsDAO.getQuantidadeTodasOs(USU_CODIGO, DIV_CODIGO))));
        navegationDrowerLeft.updateBadge(PosicaoItem.ListaCorretiva.getValue(), new StringHolder("" + Integer.toString(listCorretivaDAO.getQuantidadeCorretiva(USU_CODIGO, DIV_CODIGO))));
        navegationDrowerLeft.updateBadge(PosicaoItem.FichaInspecaoExecucao.getValue(), new StringHolder("" + Integer.toString(fichaInspecaoDAO.getFichaInspecaoQuantidadeParaExecucao())));

    }

    /**
     * Runs after onCreate and on every return to this screen, including after each
     * onActivityResult. With connectivity and a recent enough version it refreshes from the
     * server, and the badges follow through depoisSincOs. Otherwise it refreshes from the local
     * database only.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            // Com internet, atualiza as OSs de que o usuário é responsável
            if (Util.internetAtiva(cont) && Utility.versaoAtualEhMaiorQueVersaoMinima(cont,"04.05.44")) {

                atualizaOsResponsavel();
            } else {
                // Atualiza as listas do banco e as quantidades nos menus
                atualizaQuantidadesMenu();
            }
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
    }

    /**
     * Schedules the background sync service with AlarmManager, using the frequency stored in
     * configuration rule 3.
     */
    private void defineAlarmeSincronismo() {
        // Recupera a frequência de sincronismo na tabela de configurações
        ConfiguracoesDAO regraDB = new ConfiguracoesDAO(getApplicationContext());
        Configuracoes regra = regraDB.getRegra(3);
        Sincronizacao sincronizacao = new Sincronizacao();
        // Rule 3 must hold an integer, or parseInt throws. The result is treated as minutes, so 15
        // minutes gives an interval of 15 * 60 * 1000 = 900000 ms.
        int frequenciaMinutos = sincronizacao.getFrequincaMinutos(Integer.parseInt(regra.getREG_VALOR()));

        Intent intent = new Intent(getApplicationContext(), br.com.calraren.Services.Sincronizacao.class);
        PendingIntent pendingIntent = Utility.getServiceByPendingIntent(MainActivityCorretiva.this, intent);
        // The first trigger time is the current time, taken with RTC_WAKEUP, so the first sync is
        // due at once and then repeats at the interval.
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

        // Agenda o sincronismo repetido a partir de agora
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis(), frequenciaMinutos * 60 * 1000, pendingIntent);
    }

    /**
     * Posts a GetPendenciasSSQuantidade SOAP request to urlWF and returns the parsed reply as
     * text. onPostExecute stores the reply in quantiadePendencia only if it parses as an integer.
     */
    public class AssyncTaskGetQuantidadePendencia extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        public String doInBackground(String... aurl) {
            String title;

            try {
                WebServices web = new WebServices();

                String soap = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><GetPendenciasSSQuantidade xmlns=\"http://tempuri.org/\">";
                soap += "<codigoUsuario>" + USU_CODIGO + "</codigoUsuario>";
                soap += "<codusuUsuario>" + USU_CODUSU + "</codusuUsuario>";
                soap += "<codigoDivisao>" + DIV_CODIGO + "</codigoDivisao>";

                soap += "</GetPendenciasSSQuantidade>";

                soap += "</soap:Body>";
                soap += "</soap:Envelope>";

                //webService url
                String WF_URL = urlWF;
                HttpPost httppost = new HttpPost(WF_URL);

                StringEntity se = new StringEntity(soap, HTTP.UTF_8);

                se.setContentType("text/xml");
                httppost.setEntity(se);

                BasicHttpParams params = new BasicHttpParams();
                // Only the socket read timeout, 6000 ms, is set on these parameters.
                HttpConnectionParams.setSoTimeout(params, 6000);
                DefaultHttpClient client = new DefaultHttpClient(params);
                HttpResponse response = client.execute(httppost);

                HttpEntity entity = response.getEntity();
                String webServiceReponse = EntityUtils.toString(entity, "UTF-8");
                // The body is read into a String first, so the connection manager can be shut down
                // before parsing.
                client.getConnectionManager().shutdown();
                // parseXML extracts the value from the SOAP reply. This is the text that
                // onPostExecute checks with tryParseInt.
                String xml = web.parseXML(webServiceReponse); // Parse data
                return xml;
            } catch (Exception e) {
                // Any failure, such as no network, a timeout, a bad URL or a parse error, yields
                // "0", so the badge shows zero rather than an error.
                title = "0";
            }
            return title;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Example: a reply of "7" sets quantiadePendencia to "7", and a non-numeric reply sets
            // it to "0".
            if (tryParseInt(result.toString())) {
                quantiadePendencia = result.toString();
            } else {
                quantiadePendencia = "0";
            }
        }

    }

    /**
     * Checks that the web service answers as valid and then shows the pendency screen or an
     * offline message. A blocking progress dialog stays up for the whole check.
     */
    public class AssyncTaskChamaFragmentPendencia extends AsyncTask<String, String, String> {

        public ProgressDialogPro pDialog;
        int mTheme;

        @Override
        protected void onPreExecute() {
            mTheme = R.style.AppTheme_FlavoredMaterialLight;
            pDialog = (ProgressDialogPro) this.createProgressDialog();
            pDialog.setMessage(getString(R.string.labelVerificandoServidor));
            // The dialog cannot be cancelled by back or by an outside touch. Only onPostExecute
            // dismisses it.
            pDialog.setCancelable(false);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
            super.onPreExecute();

        }

        @Override
        public String doInBackground(String... params) {

            try {
                WebServices web = new WebServices();

                //database handler
                ConfiguracoesDAO regraDB = new ConfiguracoesDAO(cont);

                //Recupera valor na tabela de configurações
                Configuracoes regra = regraDB.getRegra(1);

                String soap = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">";
                soap += "<soap:Body>";
                soap += "<WebServiceValido xmlns=\"http://tempuri.org/\">";

                soap += "</WebServiceValido>";
                soap += "</soap:Body>";
                soap += "</soap:Envelope>";

                // Posts to rule 1's URL, read again in this task rather than taken from urlWF.
                HttpPost httppost = new HttpPost(regra.getREG_VALOR());

                // Set SOAP parameters for Web-service
                StringEntity se = new StringEntity(soap, HTTP.UTF_8);

                se.setContentType("text/xml");
                httppost.setEntity(se);

                BasicHttpParams params1 = new BasicHttpParams();
                HttpConnectionParams.setSoTimeout(params1, 6000);
                DefaultHttpClient client = new DefaultHttpClient(params1);
                HttpResponse response = client.execute(httppost);
                HttpEntity entity = response.getEntity();
                String webServiceReponse = EntityUtils.toString(entity, "UTF-8");
                client.getConnectionManager().shutdown();

                String jsonString = web.parseXML(webServiceReponse); // Parse data

                // The parsed reply is read as a JSON array, and only the first element's WFvalido
                // is compared, ignoring case, with "Valido". An empty array or unexpected text
                // throws inside the try and ends in "0".
                JasonWebServiceValido[] validoWeb = new Gson().fromJson(jsonString, JasonWebServiceValido[].class);

                if (validoWeb[0].getWFvalido().equalsIgnoreCase("Valido")){

                    //seta o valor da url no contexto da classe
                    WebServiceURL.setURL(regra.getREG_VALOR());
                    return "1";
                }else{
                    return "0";
                }



            } catch (Exception e) {
                return "0";
            }

        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is dismissed before the fragment is chosen. "1" shows
            // FragmentPendenciaSS, and anything else shows the alertSistemaOffline message.
            pDialog.dismiss();
            super.onPostExecute(result);
            if (result == "1") {
                fragment = new FragmentPendenciaSS();
            } else {
                fragment = new FragmentListaVazia();
                fragment = FragmentListaVazia.newInstance(getString(R.string.alertSistemaOffline));
            }
            fragmentManager2 = getFragmentManager();
            // Committed under PENDENCIATAG, which RequestCode101 looks for before re-running the
            // pendency check.
            fragmentManager2.beginTransaction().replace(R.id.frame_container2, fragment, "PENDENCIATAG").addToBackStack("PENDENCIATAG").commit();
        }

        /**
         * Uses this task's mTheme, which onPreExecute sets just before calling it.
         */
        private AlertDialog createProgressDialog() {
            final AlertDialog dialog = new ProgressDialogPro(cont, mTheme);


            return dialog;
        }

    }

    /**
     * Opens Corretiva_Os_Activity with no extras and without asking for a result, unlike drawer
     * item 7, which passes OS 0 and uses request code 100.
     */
    public void onClick(View v) {
        Intent qualasIntent = new Intent(this, Corretiva_Os_Activity.class);
        startActivity(qualasIntent);
    }

    /**
     * The synchronised count from atualizaBuscaOs is not used here. Badge refresh happens in
     * depoisSincOs.
     */
    @Override
    public void quantOsSincronizada(int qtdSincronizada) {

    }

    /**
     * super.onBackPressed is not called, so back never pops the fragment back stack. On an OS list
     * screen with an active action, back only clears it. Otherwise back closes an open drawer, or
     * finishes the activity.
     */
    @Override
    public void onBackPressed() {
        String fragmentTag = "";
        if (fragment != null) {
            fragmentTag = fragment.getTag();
        }
        if (fragmentTag == "TODASOSTAG" || fragmentTag == "EXECUCAOOSTAG" || fragmentTag == "ENCERRADASOSTAG") {
            FragmentListaTodasOSs osFragment = (FragmentListaTodasOSs) getFragmentManager().findFragmentByTag(fragmentTag);
            // When osFragment reports actionAberta, back calls clearSelectionAdapter(true) and
            // stays on the screen.
            if(osFragment != null && osFragment.actionAberta()) {
                osFragment.clearSelectionAdapter(true);
            }else {
                if (navegationDrowerLeft.isDrawerOpen()) {
                    navegationDrowerLeft.closeDrawer();
                } else {
                    finish();
                }
            }
        }else{
            if (navegationDrowerLeft.isDrawerOpen()) {
                navegationDrowerLeft.closeDrawer();
            } else {
                finish();
            }
        }
    }


    /**
     * Asks for confirmation, then wipes preferences and the database and relaunches the app.
     * Cancel only dismisses the dialog.
     */
    private void clearDataAndLogout() {
        AlertDialog dialog =
                new AlertDialog.Builder(this)
                        .setTitle(R.string.labelConfirmacao)
                        .setMessage(R.string.msgDesejaLimparESair)
                        .setPositiveButton(R.string.labelSIM, (dialogInterface, which) -> {
                            // Storage is cleared before the restart is scheduled, so the
                            // relaunched process starts without these preferences or the database
                            // file.
                            clearApplicationData();
                            restartAppWithDelay();
                        })
                        .setNegativeButton(R.string.labelCancelar, (dialogInterface, which) -> dialogInterface.dismiss())
                        .create();

        // getButton returns the button only once the dialog exists on screen, which is why the red
        // colouring happens in the show listener.
        dialog.setOnShowListener(dialogInterface -> {
            Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            if (positiveButton != null) {
                positiveButton.setTextColor(ContextCompat.getColor(this, R.color.vermelho));
            }
        });

        dialog.show();
    }

    /**
     * Exceptions from either step are printed and swallowed, so the caller goes on to schedule the
     * restart even if clearing failed.
     */
    private void clearApplicationData() {
        try {
            clearSharedPreferences();
            clearDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears three named preference files. Preference files with other names are left as they are.
     */
    private void clearSharedPreferences() {
        getSharedPreferences("APP_PREFS", MODE_PRIVATE).edit().clear().apply();
        getSharedPreferences("AppSettings", MODE_PRIVATE).edit().clear().apply();
        getSharedPreferences("AstreinMroPreferences", MODE_PRIVATE).edit().clear().apply();
    }

    private void clearDatabase() {
        // Deletes the local SQLite file by name, and the toast reports whether deleteDatabase
        // succeeded.
        boolean deleted = deleteDatabase("simmais.sqlite");

        if (deleted) {
            Toast.makeText(this, R.string.msgBancoDeDadosLimpoReiniciar, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, R.string.msgFalhaAoApagarBancoDeDados, Toast.LENGTH_SHORT).show();
        }
    }

    private void killAppProcess() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Starts the app's launcher activity in a new task, clearing the activities above it.
     */
    private void restartApp() {
        Intent intent = getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(getBaseContext().getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * After 500 ms on the main thread, relaunches the app and then kills the current process, so
     * no state held in memory before the wipe survives.
     */
    private void restartAppWithDelay() {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            restartApp();
            killAppProcess();
        }, 500);
    }




    /**
     * Shows the logout confirmation. Cancel only closes the dialog, while confirm removes the
     * stored login and OSs and returns to LoginActivity.
     */
    private void showMessageAlertLogof() {

        AlertDialog.Builder logof = this.createAlertDialogBuilder();
        logof.setTitle(R.string.sair);
        logof.setMessage(R.string.alertDesejaSair);
        logof.setNegativeButton(R.string.alertCancelar, new ButtonClickedListener("Dismiss"));
        logof.setPositiveButton(R.string.alertSair, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //Apaga as os do usuario
                SoliManuDAO OsDB = new SoliManuDAO(cont);

                //Apaga o usuario logado
                UsuarioDAO seguranca = new UsuarioDAO(cont);
                // Order: clear the stored login and the OS table, open LoginActivity, stop the
                // sync alarm and finish. Token deletion runs last, and a failure there is only
                // logged.
                seguranca.clearLogin();
                OsDB.clearTable();

                Intent qualasIntent = new Intent(cont, LoginActivity.class);
                startActivity(qualasIntent);
                cancelaAlarme();
                finish();

                try{
                    new TaskDeletaTokenFirebase(MainActivityCorretiva.this).execute();
                }catch (Exception e){
                    Log.e("ERRO", "Erro ao deletar token");
                }

            }
        });

        logof.show();
    }

    /**
     * Cancels the repeating sync alarm, but only when Utility returns a PendingIntent for the sync
     * service.
     */
    public void cancelaAlarme() {
        if (Utility.getServiceByPendingIntent(
                MainActivityCorretiva.this.getApplication(),
                new Intent(getApplicationContext(), br.com.calraren.Services.Sincronizacao.class)
        ) != null) {
            Intent intent = new Intent(getApplicationContext(), br.com.calraren.Services.Sincronizacao.class);
            PendingIntent pendingIntent = Utility.getServiceByPendingIntent(MainActivityCorretiva.this.getApplication(), intent);
            AlarmManager alarmManager = AlarmManager.class.cast(getSystemService(ALARM_SERVICE));

            //Cancela o alarme de sincronismo
            alarmManager.cancel(pendingIntent);
        }
    }

    /**
     * The drawer and the header write their state into outState before super saves the rest.
     * onCreate passes the same bundle back through withSavedInstance.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //add the values which need to be saved from the drawer to the bundle
        outState = navegationDrowerLeft.saveInstanceState(outState);
        //add the values which need to be saved from the header to the bundle
        outState = headerResult.saveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @SuppressWarnings("depreciation")
    private AlertDialog createProgressDialog() {
        final AlertDialog dialog = new ProgressDialogPro(cont, mTheme);


        return dialog;
    }
    /**
     * Clicks on the dialog buttons (positive, negative, neutral).
     */
    private class ButtonClickedListener implements DialogInterface.OnClickListener
    {
        private CharSequence mShowWhenClicked;

        public ButtonClickedListener(final CharSequence showWhenClicked)
        {
            mShowWhenClicked = showWhenClicked;
        }

        /**
         * Empty handler used for the logout dialog's cancel button, where the click needs no
         * action beyond the dialog closing.
         */
        @Override
        public void onClick(final DialogInterface dlg, final int whichButton)
        {

        }
    }


    private AlertDialog.Builder createAlertDialogBuilder()
    {

        AlertDialog.Builder builder;
        // AlertDialogPro's builder is returned through the platform AlertDialog.Builder type,
        // themed with mTheme.
        builder = new AlertDialogPro.Builder(this, mTheme);
        return builder;
    }

    /**
     * Result from the corrective-OS screen. When atualizarLista is true and the corrective list is
     * showing, detaching and reattaching the fragment rebuilds its view.
     */
    public void RequestCode100(Intent data) {
        Boolean abrirFragment = Boolean.valueOf(data.getBooleanExtra("atualizarLista", false));
        if (abrirFragment == true) {
            if(fragment != null){
                if (fragment.getTag() == "CORRETIVATAG") {
                    getFragmentManager().beginTransaction().detach(fragment).attach(fragment).commit();
                }
            }
        }
    }

    /**
     * When atualizarPendencia is true and the pendency screen is showing, displayView re-runs the
     * server check and replaces the screen.
     */
    public void RequestCode101(Intent data) {
        Boolean atualizaPendencia = Boolean.valueOf(data.getBooleanExtra("atualizarPendencia", false));
        if(atualizaPendencia == true){
            if(fragment != null){
                if (fragment.getTag() == "PENDENCIATAG") {
                    //atualiza lista de pendencia
                    try {
                        displayView(PosicaoItem.PendenciasSS.getValue());
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Result of request code 102, from the OS search and from equipment registration. An open
     * execution or all-OS list is rebuilt in place.
     */
    public void RequestCode102(Intent data) {
        Boolean atualizaFragmentAberto = Boolean.valueOf(data.getBooleanExtra("atualizarLista", false));
        if (atualizaFragmentAberto == true) {
            if(fragment != null){
                String fragmentTag = fragment.getTag();
                if (fragmentTag == "EXECUCAOOSTAG" || fragmentTag == "TODASOSTAG") {
                    getFragmentManager().beginTransaction().detach(fragment).attach(fragment).commit();
                }
                // When the empty state is showing, the lists are reloaded and the execution list
                // is opened directly by identifier 3 (OSsProgramadas).
                if(fragmentTag == "TAGVAZIA") {
                    try {
                        setListaBanco();
                        displayView(3);
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }else{
                // With no fragment shown yet, the lists are loaded and the execution list is
                // opened.
                try {
                    setListaBanco();
                    displayView(PosicaoItem.OSsProgramadas.getValue());
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Result from the agenda search, carrying osPlanejadasProgramadas as text.
     */
    public void RequestCode105(Intent data){
        toolbar.setTitle(R.string.agenda_equipamento);
        String osPlanejadasProgramadas = data.getStringExtra("osPlanejadasProgramadas");

        // Any text other than the literal "[]" goes to FragmentoListaAgendaEquipamento as an
        // argument. "[]" shows the empty state with the nenhumaOsPlanejadaProgramada message.
        if(!osPlanejadasProgramadas.equals("[]")) {

            fragment = new FragmentoListaAgendaEquipamento();
            Bundle bundle = new Bundle();
            bundle.putString("osPlanejadasProgramadas",osPlanejadasProgramadas);
            fragment.setArguments(bundle);
        }else {
            fragment = new FragmentListaVazia();
            Bundle bundle = new Bundle();
            bundle.putString("msg", getString(R.string.nenhumaOsPlanejadaProgramada));
            fragment.setArguments(bundle);
        }

        fragmentManager2 = getFragmentManager();
        // Committed as TAGVAZIA even when it holds the agenda list, so onBackPressed and
        // RequestCode102 treat it like an empty screen.
        fragmentManager2.beginTransaction().replace(R.id.frame_container2, fragment,"TAGVAZIA").addToBackStack("TAGVAZIA").commit();
    }

    /**
     * Result from the equipment search for history, carrying EQU_CODUSU.
     */
    public void RequestCode106(Intent data){
        toolbar.setTitle(R.string.historico_equipamento);
        String EQUCODUSU = data.getStringExtra("EQU_CODUSU");

        // A non-empty code opens FragmentListaHistEquip with that code as an argument. An empty
        // one shows the empty state, also under TAGVAZIA.
        if(!EQUCODUSU.equals("")) {

            fragment = new FragmentListaHistEquip();
            Bundle bundle = new Bundle();
            bundle.putString("EQU_CODUSU",EQUCODUSU);
            fragment.setArguments(bundle);
        }else {
            fragment = new FragmentListaVazia();
            Bundle bundle = new Bundle();
            bundle.putString("msg", getString(R.string.nenhumaOsPlanejadaProgramada));
            fragment.setArguments(bundle);
        }

        fragmentManager2 = getFragmentManager();
        fragmentManager2.beginTransaction().replace(R.id.frame_container2, fragment,"TAGVAZIA").addToBackStack("TAGVAZIA").commit();
    }

    /**
     * Result from the location search, carrying LOC_CODUSU.
     */
    public void RequestCode110(Intent data){
        toolbar.setTitle(R.string.historico_local);
        String LOCCODUSU = data.getStringExtra("LOC_CODUSU");

        // An empty LOC_CODUSU shows the empty state with the nenhumaOsPlanejadaProgramada message,
        // the same text the agenda and equipment handlers use.
        if(!LOCCODUSU.equals("")) {

            fragment = new FragmentListaHistLocal();
            Bundle bundle = new Bundle();
            bundle.putString("LOC_CODUSU",LOCCODUSU);
            fragment.setArguments(bundle);
        }else {
            fragment = new FragmentListaVazia();
            Bundle bundle = new Bundle();
            bundle.putString("msg", getString(R.string.nenhumaOsPlanejadaProgramada));
            fragment.setArguments(bundle);
        }

        fragmentManager2 = getFragmentManager();
        fragmentManager2.beginTransaction().replace(R.id.frame_container2, fragment,"TAGVAZIA").addToBackStack("TAGVAZIA").commit();
    }

    /**
     * Result from BuscarSSActivity, carrying the found pending items as a parcelable list under
     * mList.
     */
    public void RequestCode104(Intent data){
        List<ListaPendencia> osPendente;
        osPendente = data.getParcelableArrayListExtra("mList");

        // A non-empty list is passed to FragmentPendenciaSS as its arguments. An empty list shows
        // the nenhumaSSPendenteEncontrada message.
        if(osPendente.size() > 0){
            fragment = new FragmentPendenciaSS();
            Bundle args = new Bundle();
            args.putParcelableArrayList("mList", (ArrayList<? extends Parcelable>) osPendente);
            fragment.setArguments(args);
        }else{
            fragment = new FragmentListaVazia();
            Bundle bundle = new Bundle();
            bundle.putString("msg",getString(R.string.nenhumaSSPendenteEncontrada));
            fragment.setArguments(bundle);
        }
        fragmentManager2 = getFragmentManager();
        // Tagged PENDENCIATAG in both cases, so RequestCode101 can later refresh this screen.
        fragmentManager2.beginTransaction().replace(R.id.frame_container2, fragment,"PENDENCIATAG").addToBackStack("PENDENCIATAG").commit();
    }

    /**
     * Asks the server whether the user has answered the NPS form and opens ResponderNPSActivity
     * when the answer is not true.
     */
    public void verificaExibicaoNPS() throws ExecutionException, InterruptedException {

        String usuCodigo = String.valueOf(USU_CODIGO);
        AsyncTaskGetExibeNPS taskGetExibeNPS = new AsyncTaskGetExibeNPS(usuCodigo);
        // get() blocks the calling thread until the task finishes. Called from onCreate, it holds
        // up the main thread for the duration of the request.
        String retorno = taskGetExibeNPS.execute().get();

        // Boolean.parseBoolean gives true only for "true" in any letter case. "false", null or any
        // other reply opens the form.
        boolean FormOK = Boolean.parseBoolean(retorno);
        if(!FormOK){
            Intent form = new Intent(MainActivityCorretiva.this, ResponderNPSActivity.class);
            startActivity(form);
        }
    }


}
