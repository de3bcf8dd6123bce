/*
 * Shows the local list of corrective work orders (OS) in a RecyclerView and lets the user filter,
 * sort, scan a code into the filter, open one order, or select several and close, sync or delete
 * them. The host must be MainActivityCorretiva: the list comes from its getListCorretivaBanco(),
 * and setListaBanco() is called on it after batch changes. Taps and long-presses reach this
 * fragment through RecyclerViewTouchListener, and a long-press starts an ActionMode whose callback
 * runs the batch actions on the adapter's selected positions. mList, adapterCorretiva and
 * actionMode are shared by all these paths, and onResume rebuilds the adapter from the host each
 * time.
 */
package br.com.calraren.Fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.calraren.Activity.Corretiva_Os_Activity;
import br.com.calraren.Activity.MainActivityCorretiva;
import br.com.calraren.Activity.Util;
import br.com.calraren.Adapter.CorretivaAdapter;
import br.com.calraren.Data.Dao.AnexosSoliManuCorretivaDAO;
import br.com.calraren.Data.Dao.ApontamentoDespesaCorretivaDAO;
import br.com.calraren.Data.Dao.ApontamentoMaodeObraCorretivaDAO;
import br.com.calraren.Data.Dao.ApontamentoMaterialCorretivaDAO;
import br.com.calraren.Data.Dao.ApontamentoValidacaoAssiDAO;
import br.com.calraren.Data.Dao.ApontamentoValidacaoFotoDAO;
import br.com.calraren.Data.Dao.RegraDAO;
import br.com.calraren.Data.Dao.SoliManuCorretivaDAO;
import br.com.calraren.Data.Dao.UsuarioDAO;
import br.com.calraren.Data.Model.SoliManu;
import br.com.calraren.Data.Model.Usuario;
import br.com.calraren.Interfaces.AtualizaOsCorretivaInterface;
import br.com.calraren.Interfaces.RecyclerViewOnClickListenerHack;
import br.com.calraren.Model.ListaCorretiva;
import br.com.calraren.R;
import br.com.calraren.Services.AssycTaskSincronismoCriarOsCorretiva;
import br.com.calraren.util.Utility;

import com.alertdialogpro.AlertDialogPro;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class FragmentListaCorretiva extends Fragment implements RecyclerViewOnClickListenerHack, View.OnClickListener {

    protected static final String TAG = "LOG";
    public RecyclerView mRecyclerView;
    /**
     * List the adapter is built on. The sort menu items reorder it in place, onSaveInstanceState
     * stores it, and AtualizaListaEncerrarOS replaces it with a fresh list from the host.
     */
    public List<ListaCorretiva> mList;
    public Context mContext;
    /**
     * A new instance is created on every AtualizaListaEncerrarOS call, so code must read this
     * field each time rather than keep its own reference.
     */
    public CorretivaAdapter adapterCorretiva;
    public SearchView searchview;

    /**
     * One callback instance serves every action mode this fragment starts.
     */
    private ActionModeCallback actionModeCallback = new ActionModeCallback();
    /**
     * Non-null only while the multi-select bar is open. onClickListener uses it to choose between
     * toggling a row and opening the order, and onDestroyActionMode sets it back to null.
     */
    private ActionMode actionMode;

    int color;

    /**
     * Each sort direction flag is flipped after its sort runs, so pressing the same menu item
     * again reverses the order.
     */
    private Boolean localAsc = true;
    private Boolean equipamentoAsc = true;
    private Boolean dataAsc = true;
    /**
     * Theme passed to every dialog built by createAlertDialogBuilder. It is set in onCreateView.
     */
    private int mTheme;
    FloatingActionButton fab;
    /**
     * Filled by encerrarSelecionados with the database rows of the orders it closed. The OK button
     * of the closing summary dialog then hands it to the sync task, so that dialog depends on an
     * encerrarSelecionados run having happened first.
     */
    ArrayList<ListaCorretiva> listOsEncerradas;
    /**
     * The three user values are copied from the logged-in user in onCreateView. DIV_CODIGO selects
     * which rules 261 and 262 apply, and USU_CODUSU is passed when labor entries are finalized.
     */
    private int USU_CODIGO;
    private String USU_CODUSU;
    private int DIV_CODIGO;

    /**
     * Public no-argument constructor that the framework uses when it recreates the fragment.
     */
    public FragmentListaCorretiva() {
    }

    //construtor
    @SuppressLint("ValidFragment")
    public FragmentListaCorretiva(int color) {
        // The value lives only in this instance. A fragment recreated through the empty
        // constructor starts with color 0.
        this.color = color;
    }

    /**
     * Inflates the layout and loads the list, either from the saved state or from the host. It
     * also reads the logged-in user and wires the RecyclerView, search box and FAB. onResume runs
     * afterwards and reloads the list from the host again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_lista_corretiva, container, false);
        // Kept for the DAOs, toasts and dialogs that later run outside this method.
        mContext = view.getContext();

        //controla mList quando houver mudancas de Orientacao de tela
        if (savedInstanceState != null) {
            // Reads back the list that onSaveInstanceState stored under the same "mList" key.
            mList = savedInstanceState.getParcelableArrayList("mList");
        } else {
            //pega de ListaOs, retornando para esta classe as OSs
            mList = ((MainActivityCorretiva) getActivity()).getListCorretivaBanco();
        }

        mTheme = R.style.AppTheme_FlavoredMaterialLight;

        //USUARIO LOGADO
        Usuario usuarioLogado = new UsuarioDAO(getActivity()).getUsuarioLogado();
        // Requires a logged-in user record, because the result of getUsuarioLogado is dereferenced
        // directly.
        USU_CODIGO = usuarioLogado.getUSU_CODIGO();
        USU_CODUSU = usuarioLogado.getUSU_CODUSU();
        DIV_CODIGO = usuarioLogado.getDIV_CODIGO();

        // Without this call, onCreateOptionsMenu and onOptionsItemSelected would not be called for
        // this fragment.
        setHasOptionsMenu(true);

        //RECUPERA ELEMENTOS
        searchview = (SearchView) view.findViewById(R.id.searchview);
        searchview.setQueryHint(getString(R.string.msgEquipamentoLocal));

        //LISTVIEW
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_corretivas);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        // Turns raw touches on rows into this fragment's onClickListener and
        // onLongPressClickListener calls.
        mRecyclerView.addOnItemTouchListener(new RecyclerViewTouchListener(getActivity(), mRecyclerView, this));


        //PREENCHE ListaCorretivaAdapter
        adapterCorretiva = new CorretivaAdapter(getActivity(), mList);
        mRecyclerView.setAdapter(adapterCorretiva);

        //Esconde o fab ao rolar a lista
        mRecyclerView.setOnScrollListener(new HidingScrollListener() {
            @Override
            public void onHide() {
                hideViews();
            }

            @Override
            public void onShow() {
                showViews();
            }
        });

        /**
         * FILTRA a Lista de Corretiva
         */
        searchview.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returns false so SearchView keeps its default submit handling. The list is
                // already filtered on every change of the text.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Filters on every keystroke.
                adapterCorretiva.getFilter().filter(newText);
                // Clearing the text also clears the selection and, because true is passed, ends
                // any open action mode.
                if (newText.length() == 0) {
                    clearSelectionAdapter(true);
                }
                return false;
            }
        });


        // ATRIBUINDO O OnClickListener PARA CHAMADA DA ACTIVITY COM O QRCODE
        fab = (FloatingActionButton) view.findViewById(R.id.idfabCorr);
        // A FAB tap goes to onClick, which starts the barcode scan.
        fab.setOnClickListener(this);

        return view;
    }

    private void hideViews() {
        // Moves the FAB down by its height plus its bottom margin so it leaves the screen
        // completely. The cast requires the FAB to sit in a FrameLayout.
        int fabMargin = ((FrameLayout.LayoutParams) fab.getLayoutParams()).bottomMargin;
        fab.animate().translationY(fab.getHeight() + fabMargin).setInterpolator(new AccelerateInterpolator(2.0F)).start();
    }

    private void showViews() {
        // Restores the FAB to its laid-out position.
        fab.animate().translationY(0F).setInterpolator(new DecelerateInterpolator(2.0F)).start();
    }


    @Override
    public void onClick(View v) {
        // The position argument is not read by buscaQrCodeEquipameLocal, so 0 is passed.
        buscaQrCodeEquipameLocal(0);
    }

    /**
     * INICIA CHAMADA PARA QRCODE SCAN para o equipamento ou local
     */

    public void buscaQrCodeEquipameLocal(int position) {
        // Built with forFragment so the scan result comes back to this fragment's onActivityResult
        // rather than only to the activity.
        IntentIntegrator scanIntegrator = IntentIntegrator.forFragment(FragmentListaCorretiva.this);
        scanIntegrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
        scanIntegrator.setPrompt("Scan");
        scanIntegrator.setCameraId(0);
        scanIntegrator.setBeepEnabled(false);
        scanIntegrator.setBarcodeImageEnabled(false);
        // The result arrives with IntentIntegrator.REQUEST_CODE and is handled in the second
        // branch of onActivityResult.
        scanIntegrator.initiateScan();
    }


    //ATIVO DE RETORNO DO QRCODE
    @SuppressLint("RestrictedApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Handles two sources: request code 100 from abrirCorretiva (the detail screen) and the
        // barcode scanner.
        IntentResult scanningResult;
        // Parsed before the request code is checked, but used only in the scanner branch.
        scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

        //Para fragment de lista de corretivas Resultado OK para requestCode 100.
        if (requestCode == 100) {
            if (resultCode == getActivity().RESULT_OK) {
                // Defaults to true, so a detail screen that returns OK without the extra still
                // makes the list reload.
                Boolean AtualizarLista = intent.getBooleanExtra("atualizarLista", true);
                if (AtualizarLista)
                    AtualizaListaEncerrarOS();
                // Both exits of this branch return, so returning from the detail screen, even
                // cancelled, never shows the barcode error toast.
                return;
            }
            return;
        }

        if (requestCode == IntentIntegrator.REQUEST_CODE) {
            //we have a result
            if (resultCode == getActivity().RESULT_OK) {
                // Non-empty scanned text is placed in the search box with submit=true. The query
                // change then runs the filter listener, so only matching rows remain.
                String scanContent = scanningResult.getContents();
                if (scanContent.length() > 0) {
                    searchview.setVisibility(View.VISIBLE);
                    searchview.setQuery(scanContent, true);
                    searchview.setIconified(false);
                    // Removes input focus after the query is set, so the box keeps showing the
                    // scanned text.
                    searchview.clearFocus();
                }
                return;
            }
        }

        // Reached when the scanner returns without RESULT_OK, and for any other request code.
        Toast.makeText(mContext, getString(R.string.msgErroCodigoBarras), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClickListener(View view, int position) {
        // While the action mode is open, a tap adds or removes the row from the selection instead
        // of opening it.
        if (actionMode != null) {
            toggleSelection(position);
        } else {
            // Takes the item for the tapped position from the adapter's getItemInv and opens its
            // detail screen.
            abrirCorretiva(adapterCorretiva.getItemInv(position));
        }
    }

    @Override
    public void onLongPressClickListener(View view, int position) {
        if (actionMode == null) {
            // Only the first long-press starts the action mode. Later long-presses only toggle
            // their row.
            actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(actionModeCallback);
        }
        toggleSelection(position);
    }

    @Override
    public void onCheckedChangeListener(View view, int position, boolean isChecked) {

    }

    /**
     * RECYCLERVIEW on CLIKER
     */
    private static class RecyclerViewTouchListener implements RecyclerView.OnItemTouchListener {

        /**
         * Feeds every touch on the list to a GestureDetector and reports single taps and
         * long-presses, with the row and its position, to the given listener.
         */
        private Context mContext;
        private GestureDetector mGestureDetector;
        private RecyclerViewOnClickListenerHack mRecyclerViewOnClickListenerHack;

        public RecyclerViewTouchListener(Context c, final RecyclerView rv, RecyclerViewOnClickListenerHack rvoclh) {
            mContext = c;
            mRecyclerViewOnClickListenerHack = rvoclh;

            mGestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public void onLongPress(MotionEvent e) {
                    super.onLongPress(e);

                    // findChildViewUnder returns null when the finger is not over a row, and in
                    // that case no callback is made.
                    View cv = rv.findChildViewUnder(e.getX(), e.getY());

                    if (cv != null && mRecyclerViewOnClickListenerHack != null) {
                        mRecyclerViewOnClickListenerHack.onLongPressClickListener(cv, rv.getChildPosition(cv));
                    }
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    View cv = rv.findChildViewUnder(e.getX(), e.getY());

                    if (cv != null && mRecyclerViewOnClickListenerHack != null) {
                        mRecyclerViewOnClickListenerHack.onClickListener(cv, rv.getChildPosition(cv));
                    }
                    // Returning true marks the tap as consumed by the detector.
                    return true;
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            // Returns false so the RecyclerView keeps handling scrolls and the rows still receive
            // their touches. The detector only watches.
            mGestureDetector.onTouchEvent(e);
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }

    }


    /**
     * FIM RECYCLERVIEW ON_CLICK
     */

    private void toggleSelection(int position) {
        // After the toggle, a count of 0 ends the action mode; onDestroyActionMode then nulls
        // actionMode and clears the selection. Otherwise the title shows the count and
        // invalidate() runs onPrepareActionMode again. Callers must ensure actionMode is non-null.
        adapterCorretiva.toggleSelection(position);
        int count = this.adapterCorretiva.getSelectedItemCount();

        if (count == 0) {
            actionMode.finish();
        } else {
            actionMode.setTitle(String.valueOf(count));
            actionMode.invalidate();
        }
    }

    private void toogleSelectionAll() {
        // false is passed so the open action mode survives the clear. Then every position from 0
        // to getItemCount()-1 is toggled on. For example, with 3 rows the count goes 1, 2, 3 and
        // the title ends as "3".
        clearSelectionAdapter(false);

        int selectedQtd = adapterCorretiva.getItemCount();
        for (int i = 0; i < selectedQtd; i++) {
            toggleSelection(i);
        }
    }

    private void abrirCorretiva(final ListaCorretiva corretiva) {

        //ABRE O DETALHE DA CORRETIVA
        Intent intent = new Intent(getActivity(), Corretiva_Os_Activity.class);
        // The detail screen receives the order's SOL_CODIGO under the "OS" key.
        intent.putExtra("OS", corretiva.getSOL_CODIGO());
        // Request code 100 is matched in onActivityResult to reload the list when the screen
        // returns OK.
        startActivityForResult(intent, 100);
    }

    /**
     * Always clears the adapter's selection. Only when visibleDialog is true does it also end the
     * open action mode and drop the reference.
     */
    public void clearSelectionAdapter(boolean visibleDialog) {
        this.adapterCorretiva.clearSelection();
        // onDestroyActionMode calls this method with true after it has already set actionMode to
        // null, so this check stops the nested call from finishing the mode again.
        if (this.actionMode != null && visibleDialog) {
            actionMode.finish();
            actionMode = null;
        }
    }

    /**
     * Reports whether the multi-select mode is currently open.
     */
    public boolean actionAberta() {
        return actionMode != null;
    }

    //PARA ENCERRAMENTO LOTE DE OSs
    private void showMessageAlertEncerrarOSs(final ActionMode mode) {
        // Nothing is closed unless the user confirms with the positive button.
        createAlertDialogBuilder()
                .setTitle(getString(R.string.titleEncerrarSelecionado))
                .setMessage(R.string.msgConfirmaEncerramentoOS)
                .setNegativeButton(R.string.alertCancelar, new ButtonClickedListener("Dismiss"))
                .setPositiveButton(R.string.menu_encerrar_os, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        encerrarSelecionados(mode);
                    }
                })
                .show();
    }

    /**
     * Closes the selected orders in the local database, one at a time. Closing is subject to rule
     * 261, and with value "2" also to rule 262, for the user's division. Closed rows are removed
     * from the list. A summary dialog is then shown, the host reloads its list, and the mode ends.
     * Any exception is shown through Utility.mostraErro and stops the loop where it happened.
     */
    public void encerrarSelecionados(ActionMode mode) {

        try {
            ArrayList<ListaCorretiva> osSelecionado = new ArrayList<>();
            List<Integer> selectedItems = adapterCorretiva.getSelectedItems();
            ListaCorretiva corretivaSelecionada = new ListaCorretiva();

            // Walks the selected positions from last to first and stores each row's position on
            // it. If getSelectedItems is in ascending order, later rows are removed first in the
            // loop below, so earlier stored positions stay valid. For example, a selection of [1,
            // 4] removes position 4 and then position 1.
            for (int i = selectedItems.size() - 1; i >= 0; i--) {

                corretivaSelecionada = adapterCorretiva.getItemInv(selectedItems.get(i));
                corretivaSelecionada.setPosisao(selectedItems.get(i));
                osSelecionado.add(corretivaSelecionada);
            }

            int qntOsEncerrada = 0;
            SoliManuCorretivaDAO soliManuCorretivaDAO = new SoliManuCorretivaDAO(mContext);
            ApontamentoMaodeObraCorretivaDAO apontamentoMaodeObraCorretivaDAO = new ApontamentoMaodeObraCorretivaDAO(mContext);
            RegraDAO regraDAO = new RegraDAO(mContext);
            // Rule 261 value "1" blocks any order without labor entries. Value "2" blocks such an
            // order only when its service type is listed in rule 262. Any other value lets every
            // selected order close.
            String regraQntApontamentoMo = regraDAO.getRegra(261, DIV_CODIGO);
            String regraTipoServicos = "";
            if (regraQntApontamentoMo.equals("2")) {
                //Recupera regra 262
                regraTipoServicos = regraDAO.getRegra(262, DIV_CODIGO);
            }


            listOsEncerradas = new ArrayList<ListaCorretiva>();
            // Codes of blocked orders, each followed by a comma, for example "15,27,".
            String ListaOsNaoEcerradas = "";
            int qntOsNaoEncerrada = 0;
            for (ListaCorretiva lista : osSelecionado) {
                //Recupera Apontamento MO
                int qntApontMO = apontamentoMaodeObraCorretivaDAO.getQntApontamentoMO(lista.getSOL_CODIGO());
                //Regra 261
                //2- Recuperei o tipo de serviço da Solicitação e realizei o parse da REGRA 262
                int tipoServicoCorretivas = soliManuCorretivaDAO.getTipoSerico(lista.getSOL_CODIGO(), DIV_CODIGO);
                //regra TipoServicos será recuperada aqui regra262, se a regra261 estiver setado em 2
                if (regraQntApontamentoMo.equals("1")) {
                    //se nenhum apontamento na OS valor de parada é 0 -> impede encerramento das Solis OS abertas
                    if (qntApontMO == 0) {
                        ListaOsNaoEcerradas += lista.getSOL_CODIGO() + ",";
                        qntOsNaoEncerrada++;
                        continue;
                    }

                } else if (regraQntApontamentoMo.equals("2")) {
                    // Rule 262 is split on ';' and each entry is compared exactly, without
                    // trimming, to the service type as text. For example, with rule "3;7", an
                    // order of type 7 with 0 labor entries is blocked and one of type 5 closes. An
                    // order that has labor entries is never blocked.
                    String tmp = tipoServicoCorretivas + "";
                    boolean isBloqueada = false;
                    if (qntApontMO == 0) {
                        String[] arrayServicosBloqueados = regraTipoServicos.split(";");
                        for (String servicoBloqueado : arrayServicosBloqueados) {
                            if (servicoBloqueado.equals(tmp)) {
                                ListaOsNaoEcerradas += lista.getSOL_CODIGO() + ",";
                                qntOsNaoEncerrada++;
                                isBloqueada = true;
                                break;
                            }
                        }
                    }

                    if (isBloqueada) continue;
                }

                // Each order is closed with the timestamp taken at its own turn in the loop.
                String data = Utility.retornaDataAtualComHora();
                //Executa acao de encerramento de OSs
                soliManuCorretivaDAO.encerrarOS(lista.getSOL_CODIGO(), data, 0);
                // Finalizes the order's labor entries under the logged-in user's code.
                apontamentoMaodeObraCorretivaDAO.FinalizarApontamentoMoOSCorretiva(lista.getSOL_CODIGO(), USU_CODUSU, "", "");

                qntOsEncerrada++;
                //adiciona na listaCorretiva que foi encerrada para sincronismo
                listOsEncerradas.add(soliManuCorretivaDAO.getAllCorretivaId(lista.getSOL_CODIGO(), lista.getDIV_CODIGO()).get(0));
                //Tira OS do layout
                adapterCorretiva.removeListItem(lista.getPosisao());
            }

            String mensagem = "";
            // The text depends on the counts. For example, 1 closed and 1 blocked order with codes
            // "15," gives the singular success line plus "A OS: 15" and the labor-entry message.
            // If both counts are 0, the message is empty.
            if (qntOsEncerrada == 1)
                mensagem = qntOsEncerrada + getString(R.string.msgOSEncerradaSucesso);
            else if (qntOsEncerrada > 1)
                mensagem = getString(R.string.msgForamEncerradas) + qntOsEncerrada + " " + getString(R.string.msgComSucesso);

            if (qntOsNaoEncerrada == 1) {
                mensagem += "\n\nA OS: " + ListaOsNaoEcerradas.replace(",", "") + " " + getString(R.string.msgEncerradaObrigatorioAptoMO);
            } else if (qntOsNaoEncerrada > 1) {
                mensagem += "\n\nAs OSs: " + ListaOsNaoEcerradas + " " + getString(R.string.msgEncerradaObrigatorioAptoMO);
            }

            // The OK button of this dialog is what starts the sync of listOsEncerradas.
            showMessageAlertFimEncerramento(mensagem);

            //lista para refresh da tela exibir as OSs todas em cima ao atualizar
            ((MainActivityCorretiva) FragmentListaCorretiva.this.getActivity()).setListaBanco();
            mode.finish();

        } catch (Exception ex) {
            Utility.mostraErro(mContext, ex);
        }
    }

    //MENSAGEM FINAL DE ENCERRAMENTO DE OS
    private void showMessageAlertFimEncerramento(String msgFim) {

        // Summary dialog. On OK, and only when Util.internetAtiva reports a connection,
        // listOsEncerradas goes to the sync task. The callback then deletes the local data of the
        // returned entries marked selected and makes the host reload.
        createAlertDialogBuilder()
                .setTitle(getString(R.string.titleFimEncerramentoLote))
                .setMessage(msgFim)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new ButtonClickedListener("Dismiss");
                        // Without a connection nothing is sent, and the closed orders stay in the
                        // local database.
                        if (Util.internetAtiva(mContext)) {
                            AtualizaOsCorretivaInterface interface1 = new AtualizaOsCorretivaInterface() {
                                @Override
                                public void depoisSincOsCorretiva(ArrayList<ListaCorretiva> list) {

                                    //apaga Os caso tenha sincronizado
                                    SoliManuCorretivaDAO dao = new SoliManuCorretivaDAO(mContext);
                                    ApontamentoMaodeObraCorretivaDAO moDAO = new ApontamentoMaodeObraCorretivaDAO(mContext);
                                    ApontamentoDespesaCorretivaDAO desDAO = new ApontamentoDespesaCorretivaDAO(mContext);
                                    ApontamentoMaterialCorretivaDAO matDAO = new ApontamentoMaterialCorretivaDAO(mContext);
                                    ApontamentoValidacaoFotoDAO foDAO = new ApontamentoValidacaoFotoDAO(mContext);
                                    ApontamentoValidacaoAssiDAO assiDAO = new ApontamentoValidacaoAssiDAO(mContext);
                                    AnexosSoliManuCorretivaDAO anexosSoliManuCorretivaDAO = new AnexosSoliManuCorretivaDAO(mContext);
                                    for (ListaCorretiva corretiva : list) {
                                        // Entries that come back with isSelected() false keep all
                                        // their local records.
                                        if (corretiva.isSelected()) {
                                            //Deleta OS
                                            dao.deleteRow(corretiva.getSOL_CODIGO());
                                            dao.deleteRow(corretiva.getSOL_CODIGO());
                                            // Also removes the order's dependent records, each
                                            // keyed by SOL_CODIGO: labor, attachments, expenses,
                                            // materials, photos and signatures.
                                            moDAO.delete(corretiva.getSOL_CODIGO());
                                            anexosSoliManuCorretivaDAO.delete(corretiva.getSOL_CODIGO());
                                            desDAO.delete(corretiva.getSOL_CODIGO(), true);
                                            matDAO.delete(corretiva.getSOL_CODIGO(), true);
                                            foDAO.delete(corretiva.getSOL_CODIGO(), true);
                                            assiDAO.delete(corretiva.getSOL_CODIGO(), true);
                                        }
                                    }

                                    //lista para refresh da tela exibir as OSs todas em cima ao atualizar
                                    if (getActivity() != null) ((MainActivityCorretiva) FragmentListaCorretiva.this.getActivity()).setListaBanco();
                                }
                            };
                            // The task receives the list and its size, and reports back through
                            // interface1.
                            new AssycTaskSincronismoCriarOsCorretiva(mContext, interface1, listOsEncerradas.size()).execute(listOsEncerradas);
                        }
                    }
                })
                .show();
    }

    /**
     * Offers the user to look up a barcode scanner app in the store. Install opens the store
     * search with an ACTION_VIEW intent.
     */
    private void showMessageAlertDownloadBar() {
        createAlertDialogBuilder()
                .setTitle(getString(R.string.titleBoxAtencao))
                .setMessage(R.string.msgNaoHaLeitorCodigoBarra)
                .setNegativeButton(R.string.alertCancelar, new ButtonClickedListener("Dismiss"))
                .setPositiveButton(R.string.labelInstalar, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://search?q=pname:com.google.zxing.client.android"));
                        startActivity(intent);
                    }
                })
                .show();

    }

    //SINCRONISMO DAS OSs SELECIONADAS
    private void showMessageAlertSincronizarSelecionados(final ActionMode mode) {
        // The sync runs only after the user confirms with the positive button.
        createAlertDialogBuilder()
                .setTitle(getString(R.string.titleSincronizarSelecionado))
                .setMessage(R.string.msgConfirmaSincronismoOsSelecionada)
                .setNegativeButton(R.string.labelNao, new ButtonClickedListener("Dismiss"))
                .setPositiveButton(R.string.labelSincronizar, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sincronizarSelecionados(mode);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * IMPLEMENTA PARA SINCRONIZAR APENAS AS OSs SELECIONADAS
     */
    public void sincronizarSelecionados(ActionMode mode) {
        // Sends every selected order to the sync task. Rows with getTRABALHANDO() equal to 0 get
        // their current position stored. The others are still sent, but keep whatever position
        // they held before. Selected positions are read from last to first, as in
        // encerrarSelecionados.
        ArrayList<ListaCorretiva> osSelecionadas = new ArrayList<>();
        List<Integer> selectedItems = adapterCorretiva.getSelectedItems();
        ListaCorretiva corretivaSelecionada = new ListaCorretiva();

        for (int i = selectedItems.size() - 1; i >= 0; i--) {
            //so guarda a posicao das OSs que nao estao em trabalho
            if (adapterCorretiva.getItemInv(selectedItems.get(i)).getTRABALHANDO() == 0) {
                corretivaSelecionada = adapterCorretiva.getItemInv(selectedItems.get(i));
                corretivaSelecionada.setPosisao(selectedItems.get(i));
            } else {
                corretivaSelecionada = adapterCorretiva.getItemInv(selectedItems.get(i));
            }
            osSelecionadas.add(corretivaSelecionada);
        }

        // When the task reports back, each entry marked selected loses all its local records and
        // is removed from the adapter by its stored position. Then the host reloads its list if
        // the fragment is still attached.
        AtualizaOsCorretivaInterface interface1 = new AtualizaOsCorretivaInterface() {
            @Override
            public void depoisSincOsCorretiva(ArrayList<ListaCorretiva> list) {

                //apaga Os caso tenha sincronizado
                SoliManuCorretivaDAO dao = new SoliManuCorretivaDAO(mContext);
                ApontamentoMaodeObraCorretivaDAO moDAO = new ApontamentoMaodeObraCorretivaDAO(mContext);
                ApontamentoDespesaCorretivaDAO desDAO = new ApontamentoDespesaCorretivaDAO(mContext);
                ApontamentoMaterialCorretivaDAO matDAO = new ApontamentoMaterialCorretivaDAO(mContext);
                ApontamentoValidacaoFotoDAO foDAO = new ApontamentoValidacaoFotoDAO(mContext);
                ApontamentoValidacaoAssiDAO assiDAO = new ApontamentoValidacaoAssiDAO(mContext);
                AnexosSoliManuCorretivaDAO anexosSoliManuCorretivaDAO = new AnexosSoliManuCorretivaDAO(mContext);
                for (ListaCorretiva corretiva : list) {
                    if (corretiva.isSelected()) {
                        //Deleta OS
                        dao.deleteRow(corretiva.getSOL_CODIGO());
                        dao.deleteRow(corretiva.getSOL_CODIGO());
                        moDAO.delete(corretiva.getSOL_CODIGO());
                        anexosSoliManuCorretivaDAO.delete(corretiva.getSOL_CODIGO());
                        desDAO.delete(corretiva.getSOL_CODIGO(), true);
                        matDAO.delete(corretiva.getSOL_CODIGO(), true);
                        foDAO.delete(corretiva.getSOL_CODIGO(), true);
                        assiDAO.delete(corretiva.getSOL_CODIGO(), true);
                        //Remove da lista
                        adapterCorretiva.removeListItem(corretiva.getPosisao());
                    }
                }

                //lista para refresh da tela exibir as OSs todas em cima ao atualizar
                if (getActivity() != null) ((MainActivityCorretiva) FragmentListaCorretiva.this.getActivity()).setListaBanco();
            }
        };
        // The action mode is finished right after the task starts, so the selection is cleared
        // while the sync is still running. The callback therefore relies on the positions stored
        // earlier.
        new AssycTaskSincronismoCriarOsCorretiva(mContext, interface1, osSelecionadas.size()).execute(osSelecionadas);
        mode.finish();
    }

    //EXCLUI SELECIONADOS
    private void showMessageAlertExcluirSelecionados(final ActionMode mode) {
        // Deletion runs only after the user confirms with the positive button.
        createAlertDialogBuilder()
                .setTitle(getString(R.string.titleExcluirSelecionados))
                .setMessage(R.string.msgConfirmaExclusaoOSSeleciona)
                .setNegativeButton(R.string.labelNao, new ButtonClickedListener("Dismiss"))
                .setPositiveButton(R.string.excluir, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        excluirSelecionados(mode);
                    }
                })
                .show();
    }

    /**
     * Deletes the selected orders and all their dependent records from the local database without
     * contacting the server. Rows are removed from the adapter by position in reverse selection
     * order, and then the mode ends.
     */
    public void excluirSelecionados(ActionMode mode) {

        ArrayList<ListaCorretiva> osSelecionado = new ArrayList<>();
        List<Integer> selectedItems = adapterCorretiva.getSelectedItems();
        ListaCorretiva corretivaSelecionada = new ListaCorretiva();

        for (int i = selectedItems.size() - 1; i >= 0; i--) {

            corretivaSelecionada = adapterCorretiva.getItemInv(selectedItems.get(i));
            corretivaSelecionada.setPosisao(selectedItems.get(i));
            osSelecionado.add(corretivaSelecionada);
        }

        //apaga as OSs selecionadas
        SoliManuCorretivaDAO dao = new SoliManuCorretivaDAO(mContext);
        ApontamentoMaodeObraCorretivaDAO moDAO = new ApontamentoMaodeObraCorretivaDAO(mContext);
        ApontamentoDespesaCorretivaDAO desDAO = new ApontamentoDespesaCorretivaDAO(mContext);
        ApontamentoMaterialCorretivaDAO matDAO = new ApontamentoMaterialCorretivaDAO(mContext);
        ApontamentoValidacaoFotoDAO foDAO = new ApontamentoValidacaoFotoDAO(mContext);
        ApontamentoValidacaoAssiDAO assiDAO = new ApontamentoValidacaoAssiDAO(mContext);
        AnexosSoliManuCorretivaDAO anexosSoliManuCorretivaDAO = new AnexosSoliManuCorretivaDAO(mContext);
        for (ListaCorretiva corretiva : osSelecionado) {
            //Deleta OS
            dao.deleteRow(corretiva.getSOL_CODIGO());
            moDAO.delete(corretiva.getSOL_CODIGO());
            anexosSoliManuCorretivaDAO.delete(corretiva.getSOL_CODIGO());
            desDAO.delete(corretiva.getSOL_CODIGO(), true);
            matDAO.delete(corretiva.getSOL_CODIGO(), true);
            foDAO.delete(corretiva.getSOL_CODIGO(), true);
            assiDAO.delete(corretiva.getSOL_CODIGO(), true);
            //Remove da lista
            adapterCorretiva.removeListItem(corretiva.getPosisao());
        }
        mode.finish();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Menu items handled in onOptionsItemSelected: new order, search toggle, and six sort
        // orders.
        inflater.inflate(R.menu.menu_fragment_os_corretiva, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menuAddOsCorretiva) {

            // A fresh ListaCorretiva opens the detail screen with that new object's code, which is
            // the path for creating an order.
            abrirCorretiva(new ListaCorretiva());

        } else if (item.getItemId() == R.id.menuBuscaOsCorretiva) {

            // Toggles the search box's visibility. In both cases the box is expanded and asked for
            // focus afterwards.
            if (searchview.getVisibility() == View.VISIBLE) {
                searchview.clearFocus();
                searchview.setVisibility(View.GONE);
            } else {
                searchview.setVisibility(View.VISIBLE);
            }
            searchview.setIconified(false);
            searchview.requestFocus();

        } else if (item.getItemId() == R.id.menuClassificarLocal) {

            // Sorts mList in place by LOC_CODUSU, ignoring case. The first press gives A to Z,
            // then localAsc flips, so the next press gives Z to A.
            Collections.sort(mList, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    ListaCorretiva soliLHS = (ListaCorretiva) lhs;
                    ListaCorretiva soliRHS = (ListaCorretiva) rhs;

                    if (localAsc == true) {
                        return soliLHS.getLOC_CODUSU().compareToIgnoreCase(soliRHS.getLOC_CODUSU());
                    } else {
                        return soliRHS.getLOC_CODUSU().compareToIgnoreCase(soliLHS.getLOC_CODUSU());
                    }
                }
            });
            localAsc = !localAsc;
            // Swapping in the same adapter with false rebinds the rows so the new order of mList
            // is shown.
            mRecyclerView.swapAdapter(adapterCorretiva, false);

        } else if (item.getItemId() == R.id.menuClassificarEquipamento) {

            Collections.sort(mList, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    ListaCorretiva soliLHS = (ListaCorretiva) lhs;
                    ListaCorretiva soliRHS = (ListaCorretiva) rhs;

                    //trata questao de ser nulo
                    if (soliLHS.getEQU_CODUSU() == null && soliRHS.getEQU_CODUSU() == null) return 0;
                    if (equipamentoAsc == true) {
                        if (soliLHS.getEQU_CODUSU() == null) return 1;
                        if (soliRHS.getEQU_CODUSU() == null) return -1;
                        return soliLHS.getEQU_CODUSU().compareToIgnoreCase(soliRHS.getEQU_CODUSU());
                    } else {
                        if (soliLHS.getEQU_CODUSU() == null) return 1;
                        if (soliRHS.getEQU_CODUSU() == null) return -1;
                        return soliRHS.getEQU_CODUSU().compareToIgnoreCase(soliLHS.getEQU_CODUSU());
                    }
                }
            });
            equipamentoAsc = !equipamentoAsc;
            mRecyclerView.swapAdapter(adapterCorretiva, false);

        } else if (item.getItemId() == R.id.menuClassificarDataProgramacao) {

            // With dataAsc true the later date comes first, because num1 < num2 returns 1. So the
            // first press shows the newest first and the next press the oldest first. Rows that
            // fail to parse count as time zero, so they end up last when newest is first and first
            // when oldest is first.
            Collections.sort(mList, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    ListaCorretiva soliLHS = (ListaCorretiva) lhs;
                    ListaCorretiva soliRHS = (ListaCorretiva) rhs;

                    Date dataCriacao1 = new Date(0);
                    Date dataCriacao2 = new Date(0);

                    // Dates are parsed as "dd/MM/yyyy HH:mm". A value that fails to parse is taken
                    // as time zero, so such rows compare equal to each other.
                    SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                    try {
                        // Logs each raw left-hand date string before parsing it.
                        Log.i("well", soliLHS.getSOL_DTHRCA());
                        dataCriacao1 = formatter.parse(soliLHS.getSOL_DTHRCA());
                    } catch (ParseException e) {
                        Log.i("well", e.getMessage());
                        e.printStackTrace();
                    }
                    try {
                        dataCriacao2 = formatter.parse(soliRHS.getSOL_DTHRCA());

                    } catch (ParseException e) {
                        Log.i("well", e.getMessage());
                        e.printStackTrace();
                    }
                    long num1 = dataCriacao1.getTime();
                    long num2 = dataCriacao2.getTime();

                    if (dataAsc == true) {
                        if (num1 < num2)
                            return 1;
                        else if (num1 > num2)
                            return -1;
                        else
                            return 0;
                    } else {
                        if (num1 > num2)
                            return 1;
                        else if (num1 < num2)
                            return -1;
                        else
                            return 0;
                    }

                }
            });
            dataAsc = !dataAsc;
            mRecyclerView.swapAdapter(adapterCorretiva, false);

        } else if (item.getItemId() == R.id.menuClassificarNumeroOS) {

            // Always sorts ascending by SOL_CODIGO compared as integers. There is no direction
            // flag, so pressing again gives the same order.
            Collections.sort(mList, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    ListaCorretiva soliLHS = (ListaCorretiva) lhs;
                    ListaCorretiva soliRHS = (ListaCorretiva) rhs;

                    // compara os codigos como inteiros
                    return Integer.valueOf(soliLHS.getSOL_CODIGO()).compareTo(
                            Integer.valueOf(soliRHS.getSOL_CODIGO()));

                }
            });
            mRecyclerView.swapAdapter(adapterCorretiva, false);

        } else if (item.getItemId() == R.id.menuClassificarTipoServico) {

            // Always ascending by TIS_CODIGO, with no direction flag.
            Collections.sort(mList, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    ListaCorretiva soliLHS = (ListaCorretiva) lhs;
                    ListaCorretiva soliRHS = (ListaCorretiva) rhs;

                    // compara os codigos como inteiros
                    return Integer.valueOf(soliLHS.getTIS_CODIGO()).compareTo(
                            Integer.valueOf(soliRHS.getTIS_CODIGO()));

                }
            });
            mRecyclerView.swapAdapter(adapterCorretiva, false);

        } else if (item.getItemId() == R.id.menuClassificarEquipeAtendimento) {

            // Always ascending by EQP_CODIGO, with no direction flag.
            Collections.sort(mList, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    ListaCorretiva soliLHS = (ListaCorretiva) lhs;
                    ListaCorretiva soliRHS = (ListaCorretiva) rhs;

                    // compara os codigos como inteiros
                    return Integer.valueOf(soliLHS.getEQP_CODIGO()).compareTo(
                            Integer.valueOf(soliRHS.getEQP_CODIGO()));

                }
            });
            mRecyclerView.swapAdapter(adapterCorretiva, false);

        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreateView and after every return to this screen, so the list always
        // reflects the host's current data.
        AtualizaListaEncerrarOS();
    }

    /**
     * Replaces both the list and the adapter with new ones built from the host's data. Any
     * selection held by the previous adapter is dropped with it.
     */
    public void AtualizaListaEncerrarOS() {
        //pega de ListaOs, retornado lista atualizada
        mList = ((MainActivityCorretiva) getActivity()).getListCorretivaBanco();

        adapterCorretiva = new CorretivaAdapter(getActivity(), mList);

        // swapAdapter with false rebuilds the view holders for the new adapter.
        mRecyclerView.swapAdapter(adapterCorretiva, false);
    }


    /**
     * Runs the multi-select bar. Its menu buttons lead to the close, delete and sync confirmations
     * and to select-all or clear-all, and closing the bar resets the selection state.
     */
    private class ActionModeCallback implements ActionMode.Callback, AtualizaOsCorretivaInterface {

        private final String TAG = ActionModeCallback.class.getSimpleName();

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // The code below indexes this menu by position: item 1 is "unmark all" and item 2 is
            // "mark all".
            mode.getMenuInflater().inflate(R.menu.menu_action_mode_corretiva, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

            // markall
            if (menu.getItem(2).isVisible()) {
                menu.getItem(1).setVisible(false);
                menu.getItem(2).setVisible(true);
                // demarcar all
            } else if (menu.getItem(1).isVisible()) {
                menu.getItem(2).setVisible(false);
                menu.getItem(1).setVisible(true);

            }
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.acEncerrarOss:
                    // The three batch actions only open a confirmation dialog here and pass the
                    // mode, so the dialog's handler can finish it.
                    showMessageAlertEncerrarOSs(mode);
                    return true;
                case R.id.acExcluir:
                    showMessageAlertExcluirSelecionados(mode);
                    return true;
                case R.id.acSincronizar:
                    showMessageAlertSincronizarSelecionados(mode);
                    return true;
                case R.id.acMarcarTodos:
                    // After selecting every row, this button hides and "unmark all" (item 1) is
                    // shown.
                    toogleSelectionAll();
                    item.setVisible(false);//MarkAll
                    mode.getMenu().getItem(1).setVisible(true);//DemarcarAll
                    return true;
                case R.id.acDesmarcarTodos:
                    // Clears the selection and, because true is passed, also ends the action mode.
                    clearSelectionAdapter(true);
                    item.setVisible(false); //unMarkAll
                    mode.getMenu().getItem(2).setVisible(true); //MarkAll
                    return true;
                default:
                    break;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

            // Nulled first, so the clearSelectionAdapter call below does not finish the mode that
            // is already being destroyed, and so taps open orders again.
            actionMode = null; //necessario
            clearSelectionAdapter(true);// necessario
        }


        @Override
        public void depoisSincOsCorretiva(ArrayList<ListaCorretiva> list) {

        }
    }

    /*METODO PARA USO DO DIALOG MODERNO**/
    private AlertDialog.Builder createAlertDialogBuilder() {
        // Every dialog in this fragment is built with the AlertDialogPro builder and the theme in
        // mTheme.
        return new AlertDialogPro.Builder(getActivity(), mTheme);
    }

    /* CLASSE PARA BOTAO DO DIALOG**/
    private class ButtonClickedListener implements DialogInterface.OnClickListener {
        /**
         * Holds the given text. onClick does nothing, so the buttons that use this listener only
         * close their dialog.
         */
        private CharSequence mShowWhenClicked;

        public ButtonClickedListener(CharSequence showWhenClicked) {
            mShowWhenClicked = showWhenClicked;
        }

        @Override
        public void onClick(final DialogInterface dialog, int which) {

        }
    }


    /**
     * Auto-Hide do botao Flutuante
     */
    public abstract class HidingScrollListener extends RecyclerView.OnScrollListener {

        /**
         * Distance in pixels that must build up in one direction before the FAB is hidden or
         * shown.
         */
        private static final int HIDE_THRESHOLD = 20;
        /**
         * Scroll distance built up since the last hide or show.
         */
        private int scrolledDistance = 0;
        private boolean controlsVisible = true;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // The check runs before the current dy is added. For example, while visible, three
            // events of dy 8 bring the total to 24, and on the fourth event 24 > 20 triggers
            // onHide and resets the total to 0.
            if (scrolledDistance > HIDE_THRESHOLD && controlsVisible) {
                onHide();
                controlsVisible = false;
                scrolledDistance = 0;
            } else if (scrolledDistance < -HIDE_THRESHOLD && !controlsVisible) {
                onShow();
                controlsVisible = true;
                scrolledDistance = 0;
            }

            // Only scrolling toward a state change adds up. While the FAB is visible, upward
            // scrolls are ignored and do not reset the total already gathered, and the reverse
            // holds while it is hidden.
            if ((controlsVisible && dy > 0) || (!controlsVisible && dy < 0)) {
                scrolledDistance += dy;
            }
        }

        public abstract void onHide();

        public abstract void onShow();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under "mList" for onCreateView to read back. The cast requires mList to be an
        // ArrayList.
        outState.putParcelableArrayList("mList", (ArrayList) mList);
    }

}
