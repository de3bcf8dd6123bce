/*
 * Shows the maintenance orders (SoliManu) for one status in a searchable, sortable list, opens a
 * tapped order in OsActivity, and in a contextual action mode syncs, closes or deletes the
 * selected orders in batch. onCreateView takes the list from the saved bundle or from the host
 * MainActivityCorretiva, builds the adapter, and sends taps through RecyclerViewTouchListener to
 * onClickListener and onLongPressClickListener. A long press starts ActionModeCallback, whose menu
 * items open confirmation dialogs that lead to sincronizarSelecionados, encerrarSelecionados or
 * excluirSelecionados. The fields abrirOs and selectPositionOS carry a tapped order across the QR
 * scanner round trip to onActivityResult, which also handles the scanner-as-search path and the
 * return from OsActivity.
 */
package br.com.calraren.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.calraren.Activity.MainActivityCorretiva;
import br.com.calraren.Activity.OsActivity;
import br.com.calraren.Activity.Util;
import br.com.calraren.Adapter.SolimanuAdapter;
import br.com.calraren.Data.Dao.AnexosSoliManuDAO;
import br.com.calraren.Data.Dao.ApontamentoDespesaCorretivaDAO;
import br.com.calraren.Data.Dao.ApontamentoMaodeObraDAO;
import br.com.calraren.Data.Dao.ApontamentoMaterialCorretivaDAO;
import br.com.calraren.Data.Dao.ApontamentoValidacaoAssiDAO;
import br.com.calraren.Data.Dao.ApontamentoValidacaoFotoDAO;
import br.com.calraren.Data.Dao.EquAnexoDAO;
import br.com.calraren.Data.Dao.RegraDAO;
import br.com.calraren.Data.Dao.SoliManuDAO;
import br.com.calraren.Data.Dao.SolinotaDAO;
import br.com.calraren.Data.Dao.SolprfunDAO;
import br.com.calraren.Data.Dao.SoltextoDAO;
import br.com.calraren.Data.Dao.UsuarioDAO;
import br.com.calraren.Data.Model.SoliManu;
import br.com.calraren.Data.Model.Usuario;
import br.com.calraren.Interfaces.AtualizaSolimanuInterface;
import br.com.calraren.Interfaces.RecyclerViewOnClickListenerHack;
import br.com.calraren.R;
import br.com.calraren.Services.AssyncTaskSincronismoEnviaOS;
import br.com.calraren.util.QRCodeScanning;
import br.com.calraren.util.Utility;

import com.alertdialogpro.AlertDialogPro;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The host activity must be a MainActivityCorretiva, because several methods cast getActivity() to
 * it to load or reload the list. The adapter's selection and the actionMode field hold the batch
 * state shared by the touch, menu and dialog code.
 */
public class FragmentListaTodasOSs extends Fragment implements RecyclerViewOnClickListenerHack, View.OnClickListener {

    protected static final String TAG = "LOG" ;
    /**
     * Non-null only while the contextual selection mode is open. onClickListener reads it to
     * choose between toggling a row and opening the order.
     */
    private ActionMode actionMode;
    public RecyclerView mRecyclerView;
    public SolimanuAdapter adapterSolimanu;
    public SearchView searchview;
    /**
     * Sort handlers reorder this list in place and then rebind the adapter built from it.
     * onSaveInstanceState writes it to the bundle, so the current order survives recreation.
     */
    public List<SoliManu> mList;
    public Context mcontext;
    private ActionModeCallback actionModeCallback = new ActionModeCallback();
    private int mTheme;
    private int USU_CODIGO;
    private String USU_CODUSU;
    private int DIV_CODIGO;
    /**
     * Static, so a value set through the String constructor is seen by every instance, including
     * one rebuilt through the no-argument constructor. It selects which orders the host loads,
     * whether QR validation applies, and whether batch close is offered.
     */
    private static String status;
    /**
     * Set to true just before ChamaQRCodeValidacaoEquipamentoLocal launches the scanner, and reset
     * in onActivityResult. It tells a scan meant to open an order apart from a scan started by the
     * FAB for searching.
     */
    boolean abrirOs=false;
    FloatingActionButton fab;
    /**
     * Position of the row tapped before the validation scan. ValidaQRCodeEquipamentoLocal reads it
     * and then sets it back to -1.
     */
    private static int selectPositionOS=-1;
    int color;
    /**
     * Each sort flag flips after its sort runs, so the next tap on the same menu item reverses the
     * direction.
     */
    private Boolean localAsc = true;
    private Boolean equipamentoAsc = true;
    private Boolean dataAsc = true;

    /**
     * Leaves the static status as it is, which lets the system recreate the fragment without
     * losing the filter set earlier.
     */
    public FragmentListaTodasOSs() {
    }

    /**
     * Writes the shared static status used when loading the list and checking rules.
     */
    public FragmentListaTodasOSs(String mode) {
        status=mode;
    }

    public FragmentListaTodasOSs(int corPop) {
        this.color=corPop;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_lista_todas_os, container, false);

        mcontext = v.getContext();

        // A saved bundle holds the list written by onSaveInstanceState, so a recreated view keeps
        // its sort order without a database reload. Otherwise the host activity loads the orders
        // for the current status.
        if (savedInstanceState!=null) {
             mList = savedInstanceState.getParcelableArrayList("mList");
        }else {
            mList = ((MainActivityCorretiva) getActivity()).getListTodasOSsBanco(status);
        }


        mTheme =  R.style.AppTheme_FlavoredMaterialLight;

        // The logged user supplies DIV_CODIGO for every RegraDAO lookup, plus USU_CODIGO and
        // USU_CODUSU, which encerrarSelecionados uses when closing orders and their labor entries.
        UsuarioDAO usuarioDAO = new UsuarioDAO(getActivity());
        Usuario usuario = usuarioDAO.getUsuarioLogado();
        USU_CODIGO = usuario.getUSU_CODIGO();
        USU_CODUSU = usuario.getUSU_CODUSU();
        DIV_CODIGO= usuario.getDIV_CODIGO();

        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are never
        // called.
        setHasOptionsMenu(true);
        searchview = (SearchView) v.findViewById(R.id.searchview);
        searchview.setQueryHint(getString(R.string.msgEquipamentoLocal));


        mRecyclerView = (RecyclerView) v.findViewById(R.id.rv_todas_os);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(llm);
        mRecyclerView.setHasFixedSize(true);

        // Row taps and long presses are detected by a gesture listener rather than by the adapter.
        // This fragment receives them as the RecyclerViewOnClickListenerHack.
        mRecyclerView.addOnItemTouchListener(new RecyclerViewTouchListener(getActivity(), mRecyclerView, this));

        adapterSolimanu = new SolimanuAdapter(getActivity(), mList);
        mRecyclerView.setAdapter(adapterSolimanu);


        searchview.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextChange(String newT) {
                // Filters on every keystroke. Emptying the query also clears the selection and
                // closes the action mode, so no selection carries over to the unfiltered list.
                adapterSolimanu.getFilter().filter(newT);

                if (newT.length()==0){
                    clearSelectionAdapter(true);
                }
                // Returning false leaves the SearchView's own default handling in place for both
                // change and submit.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });

        // The FAB only starts a scan. abrirOs is false at that point, so the result becomes search
        // text rather than an order to open.
        fab = (FloatingActionButton)v.findViewById(R.id.idfabTodasOs);
        fab.setOnClickListener(this);

        return v;

    }


    @Override
    public void onClick(View view) {
        //chama a primeira activity por isso o getActivity()
        QRCodeScanning.scanningOnFragment(getActivity(), this);
    }

    /**
     * Three cases are handled. RESULT_OK with request 100 is a return from OsActivity, RESULT_OK
     * with the scanner request is a scan, and a non-OK scanner result with a custom result code
     * still feeds the search.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // parseActivityResult returns null for any request code other than the scanner's. That is
        // why the final branch reports a barcode error only when the request was not 100.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        final Activity activity = getActivity();
        if (resultCode == Activity.RESULT_OK) {

            //Verifica se a classe que invocou o resultado era a classe OSs
            if (requestCode==100){
                //Verifica no corpo do RESULT (intent) algum campo/parametros
                boolean atualizarLista = intent.getBooleanExtra("atualizarLista", false);
                // OsActivity asks for a refresh. AtualizaListaEncerrarOS installs a new,
                // unfiltered adapter, so an active query is applied again to the new one.
                if (atualizarLista){
                    //manda atualizar a fragment lista Solimanu
                    AtualizaListaEncerrarOS();

                    String aux = searchview.getQuery().toString();
                    if (searchview.getQuery().length()>0){
                        searchview.setQuery(aux, true);
                        adapterSolimanu.getFilter().filter(aux);
                    }
                }

            }
            else if (requestCode==IntentIntegrator.REQUEST_CODE) {
                // Inside this branch requestCode equals the scanner's code, so result cannot be
                // null. The contents pass through QRCodeScanning.getDataAfterScanning before use.
                String re = QRCodeScanning.getDataAfterScanning(result.getContents());
                // The flag is cleared before validating so a later FAB scan goes back to the
                // search path, even if validation shows an error.
                if (abrirOs){
                    abrirOs=false;
                    ValidaQRCodeEquipamentoLocal(re);
                }else if (re != null && re.length() > 0){
                    // Makes the search box visible and submits the scanned text, so the list
                    // filters to the matching equipment or location.
                    searchview.setVisibility(View.VISIBLE);
                    searchview.setQuery(re, true);
                    //manda buscar e o resultado visualiza na lista
                    searchview.setIconified(false);
                    searchview.clearFocus();
                }

            }



        }
        else if (result != null) {

            // This branch runs only when the result is not RESULT_OK. A code other than 0
            // (RESULT_CANCELED) is a custom result, and its raw contents are used as search text
            // without getDataAfterScanning.
            if (resultCode != 0) {
                String re = result.getContents();

                if (re != null && re.length() > 0){
                    searchview.setVisibility(View.VISIBLE);
                    searchview.setQuery(re, true);
                    //manda buscar e o resultado visualiza na lista
                    searchview.setIconified(false);
                    searchview.clearFocus();
                }
            }

        } else if (requestCode != 100) {
            // Shown when parseActivityResult returned null for a request other than the OS
            // screen, which means the result did not come from the scanner.
            Toast.makeText(mcontext, getString(R.string.msgErroCodigoBarras), Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * In action mode a tap only toggles the row. Otherwise the order is read again from the
     * database by SOL_CODIGO to get its service type's TIS_SISTEM. It opens at once if no QR
     * validation applies, or it waits for the scan result in onActivityResult.
     */
    @Override
    public void onClickListener(View view, int position) {
        if (actionMode != null) {
            toggleSelection(position);
        } else {
            selectPositionOS=position;
            SoliManu sol = adapterSolimanu.getItemInv(position);
            SoliManuDAO solimanuDao = new SoliManuDAO(mcontext);
            SoliManu s=solimanuDao.fetchRow(sol.getSOL_CODIGO());
            int tis_sistem=s.getTipoServ().getTIS_SISTEM();
            if (ChamaQRCodeValidacaoEquipamentoLocal(tis_sistem)){
                abrirSolimanu(sol);
            }
        }
    }

    /**
     * The first long press starts the action mode and the later ones only toggle. The same call
     * also selects the pressed row.
     */
    @Override
    public void onLongPressClickListener(View view, int position) {
        if (actionMode == null) {
            actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(actionModeCallback);
        }

        toggleSelection(position);
    }

    /**
     * When the count drops to 0 the mode is finished, which runs onDestroyActionMode. Otherwise
     * the title shows the count, for example "3" after three rows are selected, and invalidate
     * runs onPrepareActionMode again.
     */
    private void toggleSelection(int position) {
        adapterSolimanu.toggleSelection(position);
        int count = adapterSolimanu.getSelectedItemCount();

        if (count == 0) {
            actionMode.finish();
        } else {
            actionMode.setTitle(String.valueOf(count));
            actionMode.invalidate();
        }
    }


    /**
     * Clears the selection while keeping the mode open (false), then toggles every adapter
     * position. Each row therefore ends up selected, and the title ends at the item count, for
     * example "5" for five rows.
     */
    private void toogleSelectionAll() {
        clearSelectionAdapter(false);

       for ( int i= 0; i < adapterSolimanu.getItemCount(); i++){

            toggleSelection(i);
        }
    }


    /**
     * With clearItem true the action mode is also finished and dropped. With false only the
     * adapter's selection is cleared.
     */
    public void clearSelectionAdapter(boolean clearItem) {

        adapterSolimanu.clearSelection();

        if (actionMode != null && clearItem) {
            actionMode.finish();
            actionMode=null;
        }
    }

    /**
     * Reports whether the contextual selection mode is currently open.
     */
    public boolean actionAberta() {
        if (actionMode != null) {
            return true;
        }
        return false;
    }

    /**
     * Request code 100 is the value onActivityResult checks to recognise a return from OsActivity.
     */
    private void abrirSolimanu(SoliManu manu){

        Intent itAbrirOs = new Intent(getActivity(), OsActivity.class);
        itAbrirOs.putExtra("SOL_CODIGO", manu.getSOL_CODIGO());
        startActivityForResult(itAbrirOs, 100);

    }


    /**
     * Returns true when the caller may open the order directly. Returns false after it has itself
     * started the scanner, in which case opening waits for the scan. Only the EXECUCAO and TODAS
     * statuses are checked, and only when rule 381 is "0" or "2".
     */
    private boolean ChamaQRCodeValidacaoEquipamentoLocal(int tis_sistem) {
        if("EXECUCAO".equals(status) || "TODAS".equals(status)){
            RegraDAO regraDAO = new RegraDAO(mcontext);

            //Valida "Obriga abrir OS apenas se válidar QRCode Equipamento/Local." (381)
            if (regraDAO.getRegra(381, DIV_CODIGO).equals("0") || regraDAO.getRegra(381, DIV_CODIGO).equals("2")){
                //Valida regra "'Obrigatorio validar QRCode do Equipamento/Local na abertura da OS' (397)";
                // 0= Não obrigatorio 1=Apenas Sistemática 2=Apenas não Sistemática
                if (regraDAO.getRegra(397, DIV_CODIGO).equals("") || regraDAO.getRegra(397, DIV_CODIGO).equals("0") || (regraDAO.getRegra(397, DIV_CODIGO).equals("1") && tis_sistem == 1) || (regraDAO.getRegra(397, DIV_CODIGO).equals("2") && tis_sistem == 0)) {
                    abrirOs=true;
                    QRCodeScanning.scanningOnFragment(getActivity(), this);
                    return false;
                }

            }
        }
        return true;
    }


    /**
     * The order is opened only if the scanned text exactly equals, case-sensitively, its
     * EQU_CODUSU or its LOC_CODUSU. A null code never matches. With EQU_CODUSU "EQ10", a scan of
     * "EQ10" opens the order, while "eq10" shows the mismatch message.
     */
    private void ValidaQRCodeEquipamentoLocal(String qrcode) {
        SoliManu osCorretiva = adapterSolimanu.getItemInv(selectPositionOS);
        selectPositionOS=-1;

        if (!(osCorretiva.getEQU_CODUSU() != null && osCorretiva.getEQU_CODUSU().equals(qrcode)) && !(osCorretiva.getLOC_CODUSU() != null && osCorretiva.getLOC_CODUSU().equals(qrcode)))  {

            Utility utility = new Utility();
            showMessage(getString(R.string.titleBoxAtencao), getString(R.string.dadosDoQRCodeDiferentedaOS));
        }else {
            abrirSolimanu(osCorretiva);
        }

    }


    /**
     * The negative button's listener does nothing, so "no" only dismisses the dialog. The positive
     * button syncs the current selection with this mode.
     */
    private void showMessageAlertSincronizarSelecionados(final ActionMode mode) {
        AlertDialog.Builder dlg = createAlertDialogBuilder();
        dlg.setTitle(getString(R.string.titleSincronizarSelecionado))
                .setMessage(getString(R.string.msgConfirmaSincronismoOsSelecionada))
                .setNegativeButton(R.string.labelNao, new ButtonClickedListener("Dismiss"))
                .setPositiveButton(R.string.labelSincronizar, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sincronizarSelecionados(mode);

                    }
                })
                .show();

    }


    /**
     * Sends the selected orders to the server in a background task. The callback afterwards
     * deletes the local rows of each order returned with isSelected() true and removes it from the
     * list. Items with TRABALHANDO other than 0 keep whatever posisao they held before.
     */
    public void sincronizarSelecionados(ActionMode mode) {

        final ArrayList<SoliManu> listSyncOscorretivas = new ArrayList<>();
        List<Integer> selectedItemPositions = adapterSolimanu.getSelectedItems();
        SoliManu itemInv;
        SoliManu itemAtualizar  = new SoliManu();
        // The loop walks the selection from its end. When getSelectedItems lists positions in
        // ascending order, later removals by stored position then begin at the highest index and
        // do not shift the positions still pending.
        for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {
            itemInv = adapterSolimanu.getItemInv(selectedItemPositions.get(i));
            if (itemInv.getTRABALHANDO()==0) {
                itemInv.setPosisao(selectedItemPositions.get(i));
            }
            listSyncOscorretivas.add(itemInv);

        }

       //depois sync nova classe
         AtualizaSolimanuInterface atualizaSolimanuInterface = new AtualizaSolimanuInterface() {

            @Override
            public void depoisSincSolimanu(ArrayList<SoliManu> asmd) {

                SoliManuDAO solimanuDao = new SoliManuDAO(mcontext);
                AnexosSoliManuDAO anexosSoliManuDAO = new AnexosSoliManuDAO(mcontext);
                SoltextoDAO soltextoDAO = new SoltextoDAO(mcontext);
                SolinotaDAO solinotaDAO = new SolinotaDAO(mcontext);
                ApontamentoMaodeObraDAO apontamentoMaodeObraDAO = new ApontamentoMaodeObraDAO(mcontext);
                ApontamentoDespesaCorretivaDAO apontamentoDespesaCorretivaDAO = new ApontamentoDespesaCorretivaDAO(mcontext);
                ApontamentoMaterialCorretivaDAO apontamentoMaterialCorretivaDAO = new ApontamentoMaterialCorretivaDAO(mcontext);
                ApontamentoValidacaoFotoDAO apontamentoValidacaoFotoDAO = new ApontamentoValidacaoFotoDAO(mcontext);

                ApontamentoValidacaoAssiDAO apontamentoValidacaoAssiDAO = new ApontamentoValidacaoAssiDAO(mcontext);


                // For each order that comes back flagged as selected, the order row and every
                // related text, note, attachment and entry table keyed by SOL_CODIGO are removed
                // locally.
                for (SoliManu asm : asmd) {
                    boolean compSelected = asm.isSelected();

                    if (compSelected) {
                        solimanuDao.deleteRow(asm.getSOL_CODIGO()); // deve ser passado codigo
                        anexosSoliManuDAO.deleteBySOL_CODIGO(asm.getSOL_CODIGO());
                        soltextoDAO.delete(asm.getSOL_CODIGO());
                        solinotaDAO.delete(asm.getSOL_CODIGO());
                        apontamentoMaodeObraDAO.delete(asm.getSOL_CODIGO());
                        apontamentoDespesaCorretivaDAO.delete(asm.getSOL_CODIGO(), false);
                        apontamentoMaterialCorretivaDAO.delete(asm.getSOL_CODIGO(), false);
                        apontamentoValidacaoFotoDAO.delete(asm.getSOL_CODIGO(), false);
                        apontamentoValidacaoAssiDAO.delete(asm.getSOL_CODIGO(), false);

                        adapterSolimanu.removeListItem(asm.getPosisao());
                    }
                }


                   // The callback can arrive after the fragment has been detached, when
                   // getActivity() returns null. The host reloads its data only while attached.
                   if (getActivity() != null) ((MainActivityCorretiva) getActivity()).setListaBanco();//RECARREGAR CAPA


            }
        };

        // The count is passed alongside the list. The task's result comes back through
        // depoisSincSolimanu above.
        AssyncTaskSincronismoEnviaOS asyncTaskSincronismoEnviaOS = new AssyncTaskSincronismoEnviaOS(mcontext, atualizaSolimanuInterface, listSyncOscorretivas.size());
        asyncTaskSincronismoEnviaOS.execute(listSyncOscorretivas);

        // Finishes the mode at once, while the sync is still running. onDestroyActionMode then
        // clears the adapter selection.
        mode.finish();
    }



    /**
     * Filled by encerrarSelecionados with the rows read back after closing. The OK button of the
     * summary dialog in showMessageAlert sends them to the server.
     */
    ArrayList<SoliManu> listOsEncerradas;

    /**
     * Confirms the batch close. Only the positive button calls encerrarSelecionados.
     */
    private void showMessageAlertEncerrarOSs(final ActionMode mode) {

        AlertDialog.Builder dlg = createAlertDialogBuilder();
        dlg.setTitle(getString(R.string.titleEncerrarSelecionado))
                .setMessage(getString(R.string.msgConfirmaEncerramentoOS))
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
     * Closes each selected order locally unless a labor-entry rule blocks it. It counts successes
     * and blocked orders, removes closed rows from the list, shows a summary, and keeps the closed
     * rows for syncing.
     */
    public void encerrarSelecionados(ActionMode mode) {
        ArrayList<SoliManu> listAux = new ArrayList<>();
        listOsEncerradas = new ArrayList<>();
        final List<Integer> selectedItemPositions = adapterSolimanu.getSelectedItems();
        SoliManu itemInv;
        SoliManu itemAtualizar  = new SoliManu();

        for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {
            itemInv = adapterSolimanu.getItemInv(selectedItemPositions.get(i));
            itemInv.setPosisao(selectedItemPositions.get(i));
            listAux.add(itemInv);
        }

        int qntFin=0;
        int qntFinErro=0;
        String osErradas="";


        SoliManuDAO dao = new SoliManuDAO(mcontext);
        ApontamentoMaodeObraDAO apontamentoMaodeObraDAO = new ApontamentoMaodeObraDAO(mcontext);
        RegraDAO regraDAO = new RegraDAO(mcontext);
        // Rule 261 "1" blocks any order with no labor entries. With "2", rule 262 is read as a
        // semicolon-separated list of service type codes, and only orders of those types are
        // blocked.
        String validarFoto = regraDAO.getRegra(261,DIV_CODIGO);
        String validarFotoServico = "";
        if (validarFoto.equals("2")){ // Validar por tipo de serviço
            validarFotoServico = regraDAO.getRegra(262,DIV_CODIGO);
        }

        // One timestamp is shared by every order in the batch. The format is "dd/MM/yyyy HH:mm"
        // with ":00" appended, so 14:07 becomes "…14:07:00".
        Calendar calendario = Calendar.getInstance();
        SimpleDateFormat simpledate = new SimpleDateFormat("dd/MM/yyyy");
        SimpleDateFormat simpletime = new SimpleDateFormat("HH:mm");
        String SOL_DATAFI = simpledate.format(calendario.getTime());
        String SOL_HORAFI = simpletime.format(calendario.getTime());
        SOL_DATAFI = SOL_DATAFI+" "+SOL_HORAFI+":00";
        int qntAptMo = 0;
        for (SoliManu sl : listAux) {
            qntAptMo = apontamentoMaodeObraDAO.getQntApontamentoMO(sl.getSOL_CODIGO());
            int tipoServico = dao.getTipoSerico(sl.getSOL_CODIGO(), DIV_CODIGO ,USU_CODIGO);
            // Example with rule 261 "2" and rule 262 "3;7": an order of service type 7 with zero
            // labor entries is skipped and its SOL_CODUSU added to osErradas, while type 5 is
            // closed.
            if(validarFoto.equals("1") && qntAptMo == 0){
                osErradas = osErradas+sl.getSOL_CODUSU()+",";
                qntFinErro++;
                continue;
            }else if(validarFoto.equals("2") && qntAptMo == 0) {
                boolean osErrada = false;
                for (String tipoServ:validarFotoServico.split(";")){
                    if(tipoServ.equals(String.valueOf(tipoServico))) {
                        osErradas = osErradas + sl.getSOL_CODUSU() + ",";
                        osErrada = true;
                        qntFinErro++;
                        break;
                    }
                }

                if (osErrada){continue;}
            }



            // Closes the order with the shared timestamp, then finalises its labor entries under
            // the logged user with the same date and time split into two parts.
            dao.encerrarOSJustificativa(sl.getSOL_CODIGO(), SOL_DATAFI, 0, "");
            apontamentoMaodeObraDAO.FinalizarApontamentoMoOS(sl.getSOL_CODIGO(),USU_CODUSU, simpledate.format(calendario.getTime()), simpletime.format(calendario.getTime()));
            qntFin++;
            // The row is read again after closing so the list sent later carries the updated
            // state. The order is also removed from the visible list by the position stored above.
            listOsEncerradas.add(dao.fetchRow(sl.getSOL_CODIGO()));
            adapterSolimanu.removeListItem(sl.getPosisao());
        }




        // One success uses the singular message and more than one the plural. No success leaves
        // the text empty.
        String mensagem = "";
        if(qntFin == 1){
            mensagem = qntFin+" "+getString(R.string.msgOSEncerradaSucesso);
        }else if(qntFin > 1){
            mensagem = getString(R.string.msgForamEncerradas)+" "+qntFin+" "+getString(R.string.msgComSucesso);
        }

        // With one blocked order every comma is stripped, so "101," becomes "101". With more than
        // one, the comma-separated list is kept as built, trailing comma included.
        if(qntFinErro == 1){
            mensagem = mensagem + "\n\nA OS: "+osErradas.replace(",","")+" "+getString(R.string.msgEncerradaObrigatorioAptoMO);
        }else if(qntFinErro > 1){
            mensagem = mensagem + "\n\nAs OSs: "+osErradas+" "+getString(R.string.msgEncerradaObrigatorioAptoMO);
        }
        // The summary dialog also triggers the sync. The host list is reloaded and the mode
        // finished without waiting for the user to press OK.
        showMessageAlert(getString(R.string.titleFimEncerramentoLote),mensagem);

        ((MainActivityCorretiva) getActivity()).setListaBanco();
        mode.finish();

    }

    /**
     * Pressing OK sends listOsEncerradas to the server, but only when Util.internetAtiva reports a
     * connection. Without one the closed orders stay in the local database.
     */
    private void showMessageAlert(String titulo, String msg) {
        AlertDialog.Builder dlg = createAlertDialogBuilder();
        dlg.setTitle(titulo)
                .setMessage(msg)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ButtonClickedListener buttonClickedListener = new ButtonClickedListener("Dismiss");
                        if (Util.internetAtiva(mcontext)){

                            //depois sync nova classe
                            AtualizaSolimanuInterface atualizaSolimanuInterface = new AtualizaSolimanuInterface() {

                                @Override
                                public void depoisSincSolimanu(ArrayList<SoliManu> asmd) {

                                    SoliManuDAO solimanuDao = new SoliManuDAO(mcontext);
                                    AnexosSoliManuDAO anexosSoliManuDAO = new AnexosSoliManuDAO(mcontext);
                                    SoltextoDAO soltextoDAO = new SoltextoDAO(mcontext);
                                    SolinotaDAO solinotaDAO = new SolinotaDAO(mcontext);
                                    ApontamentoMaodeObraDAO apontamentoMaodeObraDAO = new ApontamentoMaodeObraDAO(mcontext);
                                    ApontamentoDespesaCorretivaDAO apontamentoDespesaCorretivaDAO = new ApontamentoDespesaCorretivaDAO(mcontext);
                                    ApontamentoMaterialCorretivaDAO apontamentoMaterialCorretivaDAO = new ApontamentoMaterialCorretivaDAO(mcontext);

                                    ApontamentoValidacaoFotoDAO apontamentoValidacaoFotoDAO = new ApontamentoValidacaoFotoDAO(mcontext);

                                    ApontamentoValidacaoAssiDAO apontamentoValidacaoAssiDAO = new ApontamentoValidacaoAssiDAO(mcontext);


                                    // The orders returned flagged as selected are deleted from the
                                    // local tables. Unlike sincronizarSelecionados, this callback
                                    // neither touches the adapter nor reloads the host.
                                    for (SoliManu asm : asmd) {
                                        boolean compSelected = asm.isSelected();

                                        if (compSelected) {
                                            solimanuDao.deleteRow(asm.getSOL_CODIGO()); // deve ser passado codigo
                                            anexosSoliManuDAO.deleteBySOL_CODIGO(asm.getSOL_CODIGO());
                                            soltextoDAO.delete(asm.getSOL_CODIGO());
                                            solinotaDAO.delete(asm.getSOL_CODIGO());
                                            apontamentoMaodeObraDAO.delete(asm.getSOL_CODIGO());
                                            apontamentoDespesaCorretivaDAO.delete(asm.getSOL_CODIGO(), false);
                                            apontamentoMaterialCorretivaDAO.delete(asm.getSOL_CODIGO(), false);
                                            apontamentoValidacaoFotoDAO.delete(asm.getSOL_CODIGO(), false);
                                            apontamentoValidacaoAssiDAO.delete(asm.getSOL_CODIGO(), false);

                                        }
                                    }
                                }
                            };

                            AssyncTaskSincronismoEnviaOS asyncTaskSincronismoEnviaOS = new AssyncTaskSincronismoEnviaOS(mcontext, atualizaSolimanuInterface, listOsEncerradas.size());
                            asyncTaskSincronismoEnviaOS.execute(listOsEncerradas);
                        }
                    }
                })
                .show();

    }

    /**
     * Confirms the local delete. Only the positive button calls excluirSelecionados.
     */
    private void showMessageAlertExcluirSelecionados(final ActionMode mode) {

        AlertDialog.Builder dlg = createAlertDialogBuilder();
        dlg.setTitle(getString(R.string.titleExcluirSelecionados))
                .setMessage(getString(R.string.msgConfirmaExclusaoOSSeleciona))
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
     * Offers to install a barcode reader. The positive button fires an ACTION_VIEW intent on a
     * store search URI.
     */
    private void showMessageAlertDownloadBar() {

        AlertDialog.Builder dlg = createAlertDialogBuilder();
        dlg.setTitle(getString(R.string.titleBoxAtencao))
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

    /**
     * Deletes the selected orders only on the device, with no server call. Compared with the sync
     * callbacks it also removes the equipment attachments and the SolprfunDAO rows.
     */
    public void excluirSelecionados(ActionMode mode) {

        ArrayList<SoliManu> listSyncOscorretivas = new ArrayList<>();


        List<Integer> selectedItemPositions = adapterSolimanu.getSelectedItems();
        SoliManu itemInv;

        SoliManu itemAtualizar  = new SoliManu();

        // Same backward walk and stored positions as in encerrarSelecionados, so each removal uses
        // the position recorded for that item.
        for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {
            itemInv = adapterSolimanu.getItemInv(selectedItemPositions.get(i));
            itemInv.setPosisao(selectedItemPositions.get(i));
            listSyncOscorretivas.add(itemInv);
        }

        SoliManuDAO solimanuDao = new SoliManuDAO(mcontext);
        AnexosSoliManuDAO anexosSoliManuDAO = new AnexosSoliManuDAO(mcontext);
        SoltextoDAO soltextoDAO = new SoltextoDAO(mcontext);
        SolinotaDAO solinotaDAO = new SolinotaDAO(mcontext);
        ApontamentoMaodeObraDAO apontamentoMaodeObraDAO = new ApontamentoMaodeObraDAO(mcontext);
        ApontamentoDespesaCorretivaDAO apontamentoDespesaCorretivaDAO = new ApontamentoDespesaCorretivaDAO(mcontext);
        ApontamentoMaterialCorretivaDAO apontamentoMaterialCorretivaDAO = new ApontamentoMaterialCorretivaDAO(mcontext);
        ApontamentoValidacaoFotoDAO apontamentoValidacaoFotoDAO = new ApontamentoValidacaoFotoDAO(mcontext);
        ApontamentoValidacaoAssiDAO apontamentoValidacaoAssiDAO = new ApontamentoValidacaoAssiDAO(mcontext);
        EquAnexoDAO equAnexoDAO = new EquAnexoDAO(mcontext);
        SolprfunDAO solprfunDAO = new SolprfunDAO(mcontext);

        for (SoliManu asm : listSyncOscorretivas) {
            // The equipment lookup by SOL_CODIGO runs before deleteRow removes that order's row.
            equAnexoDAO.deleteAnexosDoEquipamento(solimanuDao.buscaEquipamentoDaOs(asm.getSOL_CODIGO()));
            solimanuDao.deleteRow(asm.getSOL_CODIGO());
            anexosSoliManuDAO.deleteBySOL_CODIGO(asm.getSOL_CODIGO());
            soltextoDAO.delete(asm.getSOL_CODIGO());
            solinotaDAO.delete(asm.getSOL_CODIGO());
            apontamentoMaodeObraDAO.delete(asm.getSOL_CODIGO());
            apontamentoDespesaCorretivaDAO.delete(asm.getSOL_CODIGO(), false);
            apontamentoMaterialCorretivaDAO.delete(asm.getSOL_CODIGO(), false);
            apontamentoValidacaoFotoDAO.delete(asm.getSOL_CODIGO(), false);
            apontamentoValidacaoAssiDAO.delete(asm.getSOL_CODIGO(), false);
            solprfunDAO.delete(asm.getSOL_CODIGO());

            adapterSolimanu.removeListItem(asm.getPosisao());

        }

        mode.finish();
    }


    //--------------------------MENU SUP-----------------

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // The menu is shared with another screen. The add-order action is removed here, leaving
        // search and the sort options.
        inflater.inflate(R.menu.menu_fragment_os, menu);

        menu.removeItem(R.id.menuAddOsCorretiva);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Toggles the search box between visible and gone. Either way it is then expanded and
        // asked for focus.
        if (item.getItemId() == R.id.menuBuscaOsCorretiva) {
            if (searchview.getVisibility() == View.VISIBLE) {
                searchview.clearFocus();
                searchview.setVisibility(View.GONE);
            } else {
                searchview.setVisibility(View.VISIBLE);
            }
            searchview.setIconified(false);
            searchview.requestFocus();

        } else if (item.getItemId() == R.id.menuClassificarLocal) {

            // Case-insensitive sort by LOC_CODUSU. The first tap sorts ascending, and the
            // direction flips after each tap.
            Collections.sort(mList, new Comparator() {
                public int compare(Object o1, Object o2) {
                    SoliManu p1 = (SoliManu) o1;
                    SoliManu p2 = (SoliManu) o2;
                    if (localAsc) {
                        return p1.getLOC_CODUSU().compareToIgnoreCase(p2.getLOC_CODUSU());
                    }else {
                        return p2.getLOC_CODUSU().compareToIgnoreCase(p1.getLOC_CODUSU());
                    }
                }
            });

            localAsc=(!localAsc);
            //atualiza list Adapter
            mRecyclerView.swapAdapter(adapterSolimanu,false);

        } else if (item.getItemId() == R.id.menuClassificarEquipamento) {

            // Orders without EQU_CODUSU always go last in both directions. [null, "b", "A"] gives
            // A, b, null ascending and b, A, null descending.
            Collections.sort(mList, new Comparator() {
                public int compare(Object o1, Object o2) {
                    SoliManu p1 = (SoliManu) o1;
                    SoliManu p2 = (SoliManu) o2;
                    if (p1.getEQU_CODUSU()==null && p2.getEQU_CODUSU()==null) return 0;
                    if (equipamentoAsc) {
                    if (p1.getEQU_CODUSU()==null) return 1;
                    if (p2.getEQU_CODUSU()==null) return -1;
                    return p1.getEQU_CODUSU().compareToIgnoreCase(p2.getEQU_CODUSU());
                    } else {
                        if (p1.getEQU_CODUSU()==null) return 1;

                        if (p2.getEQU_CODUSU()==null) return -1;

                            return p2.getEQU_CODUSU().compareToIgnoreCase(p1.getEQU_CODUSU());
                    }
                }
            });

            equipamentoAsc=(!equipamentoAsc);
            //atualiza list Adapter
            mRecyclerView.swapAdapter(adapterSolimanu,false);



        } else if (item.getItemId() == R.id.menuClassificarDataProgramacao) {
            // With dataAsc true, later SOL_DTHRPR times come first, so the first tap shows the
            // newest orders first. The next tap puts the earliest first.
            Collections.sort(mList, new Comparator() {
                public int compare(Object o1, Object o2) {

                    SoliManu p1 = (SoliManu) o1;
                    SoliManu p2 = (SoliManu) o2;
                    long idata = p1.getSOL_DTHRPR().getTime();
                    long idata2 = p2.getSOL_DTHRPR().getTime();
                   if (dataAsc) {
                        if (idata < idata2)
                        {
                            return 1;
                        }
                        else if (idata > idata2)
                        {
                            return -1;
                        }
                        else return 0;
                   } else {
                       if (idata > idata2)
                       {
                           return 1;
                       }
                       else if (idata < idata2)
                       {
                           return -1;
                       }
                       else return 0;
                   }

                }

            });

            dataAsc=(!dataAsc);
            //atualiza list Adapter
            mRecyclerView.swapAdapter(adapterSolimanu,false);

        } else if (item.getItemId() == R.id.menuClassificarNumeroOS) {
            // SOL_CODUSU is compared as an integer, so "9" comes before "10". This sort and the
            // next two always run ascending and have no toggle.
            Collections.sort(mList, new Comparator() {
                public int compare(Object o1, Object o2) {

                    SoliManu p1 = (SoliManu) o1;
                    SoliManu p2 = (SoliManu) o2;
                    return Integer.valueOf(p1.getSOL_CODUSU()).compareTo(Integer.valueOf(p2.getSOL_CODUSU()));

                }

            });

            //atualiza list Adapter
            mRecyclerView.swapAdapter(adapterSolimanu,false);
        } else if (item.getItemId() == R.id.menuClassificarTipoServico) {
            Collections.sort(mList, new Comparator() {
                public int compare(Object o1, Object o2) {

                    SoliManu p1 = (SoliManu) o1;
                    SoliManu p2 = (SoliManu) o2;

                    // Ascending by service type code.
                    return  Integer.valueOf(p1.getTIS_CODIGO()).compareTo(Integer.valueOf(p2.getTIS_CODIGO()));

                }

            });

            //atualiza list Adapter
            mRecyclerView.swapAdapter(adapterSolimanu,false);
         } else if (item.getItemId() == R.id.menuClassificarEquipeAtendimento) {
            Collections.sort(mList, new Comparator() {
                public int compare(Object o1, Object o2) {

                    SoliManu p1 = (SoliManu) o1;
                    SoliManu p2 = (SoliManu) o2;

                    // Ascending by team code.
                    return  Integer.valueOf(p1.getEQP_CODIGO()).compareTo(Integer.valueOf(p2.getEQP_CODIGO()));

                }

            });

            //atualiza list Adapter
            mRecyclerView.swapAdapter(adapterSolimanu,false);
        } else if (item.getItemId() == R.id.menuClassificarNaoSistematica) {
            Collections.sort(mList, new Comparator() {
                public int compare(Object o1, Object o2) {

                    SoliManu p1 = (SoliManu) o1;
                    SoliManu p2 = (SoliManu) o2;
                    // Rows with TIS_SISTEM 0 come first and the rest follow in ascending order.
                    // [1, 0, 2] becomes 0, 1, 2.
                    if (p1.getTipoServ().getTIS_SISTEM() == 0 && p2.getTipoServ().getTIS_SISTEM() != 0) {
                        return -1;
                    }
                    if (p1.getTipoServ().getTIS_SISTEM() != 0 && p2.getTipoServ().getTIS_SISTEM() == 0) {
                        return 1;
                    }
                    return Integer.compare(p1.getTipoServ().getTIS_SISTEM(), p2.getTipoServ().getTIS_SISTEM());

                }

            });

            //atualiza list Adapter
            mRecyclerView.swapAdapter(adapterSolimanu,false);
        } else if (item.getItemId() == R.id.menuClassificarSistematica) {
            Collections.sort(mList, new Comparator() {
                public int compare(Object o1, Object o2) {

                    SoliManu p1 = (SoliManu) o1;
                    SoliManu p2 = (SoliManu) o2;
                    // Rows with TIS_SISTEM 1 come first and the rest follow in ascending order.
                    // [0, 2, 1] becomes 1, 0, 2.
                    if (p1.getTipoServ().getTIS_SISTEM() == 1 && p2.getTipoServ().getTIS_SISTEM() != 1) {
                        return -1;
                    }
                    if (p1.getTipoServ().getTIS_SISTEM() != 1 && p2.getTipoServ().getTIS_SISTEM() == 1) {
                        return 1;
                    }
                    return Integer.compare(p1.getTipoServ().getTIS_SISTEM(), p2.getTipoServ().getTIS_SISTEM());

                }

            });

            //atualiza list Adapter
            mRecyclerView.swapAdapter(adapterSolimanu,false);
        }
        // The base-class result is returned for every item, whether it was handled above or not.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds and drives the contextual batch menu. Its depoisSincSolimanu does nothing.
     */
    private class ActionModeCallback implements ActionMode.Callback, AtualizaSolimanuInterface {
        private final String TAG = ActionModeCallback.class.getSimpleName();


        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.menu_action_mode_solimanu_todas, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

            // Menu items 1 and 2, by index, are the unmark-all and mark-all pair. Only one of them
            // is kept visible. The batch close item is removed unless status is EXECUCAO, compared
            // without regard to case.
            if (menu.getItem(2).isVisible()){
                menu.getItem(1).setVisible(false);
                menu.getItem(2).setVisible(true);
            } else if(menu.getItem(1).isVisible()){
                menu.getItem(2).setVisible(false);
                menu.getItem(1).setVisible(true);
            }
            if (!"EXECUCAO".equalsIgnoreCase(status)) {
                //não é status de execuçao remover o menu de encerrar no lote
                menu.removeItem(R.id.acEncerrarOss);
            }
            return false;
        }


        @Override
        public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {

                case R.id.acSincronizarTodasOss:
                    showMessageAlertSincronizarSelecionados(mode);
                    return true;

                case R.id.acEncerrarOss:
                    showMessageAlertEncerrarOSs(mode);
                    return true;

                case R.id.acExcluirTodasOss:
                    showMessageAlertExcluirSelecionados(mode);
                    return true;

                // Selects every row, hides this item, and shows the item at index 1 so the user
                // can undo.
                case R.id.acMarcarTodosTodasOss:
                    toogleSelectionAll();
                    item.setVisible(false);
                    mode.getMenu().getItem(1).setVisible(true);
                    return true;

                // clearSelectionAdapter(true) finishes the whole action mode, and
                // onDestroyActionMode runs during that call.
                case R.id.acDesmarcarTodosTodasOss:
                    clearSelectionAdapter(true);
                    item.setVisible(false);
                    mode.getMenu().getItem(2).setVisible(true);
                    return true;

                default:
                    return false;
            }
        }


        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // The field is nulled first, so clearSelectionAdapter sees no open mode and does not
            // call finish again on a mode already being destroyed.
            actionMode = null;
            clearSelectionAdapter(true);
        }


        @Override
        public void depoisSincSolimanu(ArrayList<SoliManu> asmd) {

        }
    }



     public void onResume() {
        super.onResume();
    }

    /**
     * Reloads the orders for the current status and installs a new adapter. Filter, sort order and
     * selection of the old adapter are not carried over, which is why onActivityResult applies the
     * query again.
     */
    public void AtualizaListaEncerrarOS(){
        mList = ((MainActivityCorretiva) getActivity()).getListTodasOSsBanco(status);

        adapterSolimanu = new SolimanuAdapter(getActivity(), mList);
        mRecyclerView.swapAdapter(adapterSolimanu, false);


    }


    /**
     * Uses mTheme, which is set in onCreateView, so dialogs built before that would get theme 0.
     */
    private AlertDialog.Builder createAlertDialogBuilder() {

        return new AlertDialogPro.Builder(getActivity(),mTheme);

    }


    // Let's override the DialogInterface OnClickListener
    private class ButtonClickedListener implements DialogInterface.OnClickListener {

        /**
         * Stored by the constructor. onClick does nothing, so a button using this listener only
         * closes its dialog.
         */
        private CharSequence mShowWhenClicked;

        public ButtonClickedListener(CharSequence showWhenClicked) {
            mShowWhenClicked = showWhenClicked;
        }



        @Override
        public void onClick(DialogInterface dialog, int value) {

        }

    }


    /**
     * Turns raw touches on the RecyclerView into tap and long-press callbacks carrying the row's
     * adapter position.
     */
    private static class RecyclerViewTouchListener implements RecyclerView.OnItemTouchListener {

        private Context mContext;

        GestureDetector mGestureDetector;

        private RecyclerViewOnClickListenerHack mRecyclerViewOnClickListenerHack;

        public RecyclerViewTouchListener(Context c, final RecyclerView rv, RecyclerViewOnClickListenerHack rvoclh) {
            mContext = c;
            mRecyclerViewOnClickListenerHack = rvoclh;

            mGestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {

                @Override
                public boolean onSingleTapUp(MotionEvent e) {

                    // Finds the row under the finger. Touches on empty space, where no child is
                    // found, are ignored.
                    View cv = rv.findChildViewUnder(e.getX(), e.getY());

                    if (cv != null && mRecyclerViewOnClickListenerHack != null) {
                        mRecyclerViewOnClickListenerHack.onClickListener(cv, rv.getChildPosition(cv));
                    }

                    // Returning true only tells the GestureDetector the tap was consumed. It does
                    // not block the RecyclerView.
                    return (true);
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    super.onLongPress(e);

                    View cv = rv.findChildViewUnder(e.getX(), e.getY());

                    if (cv != null && mRecyclerViewOnClickListenerHack != null) {
                        mRecyclerViewOnClickListenerHack.onLongPressClickListener(cv, rv.getChildPosition(cv));
                    }

                }
            });

        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            // Every event goes to the detector, but false is returned so the RecyclerView keeps
            // scrolling and its children still receive touches.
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

    @Override
    public void onCheckedChangeListener(View view, int position, boolean isChecked) {

    }

    /**
     * Non-cancelable, so the dialog closes only through its OK button.
     */
    public void showMessage(String title, String msg) {

        createAlertDialogBuilder().setTitle(title).setMessage(msg).setCancelable(false).setPositiveButton("OK", new ButtonClickedListener("Dismiss")).show();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The cast requires mList to be an ArrayList of Parcelable items. onCreateView reads it
        // back under the same "mList" key.
        outState.putParcelableArrayList("mList", (ArrayList<? extends Parcelable>) mList);

    }

}
