/*
 * Shows the user's pending service requests as a searchable, selectable RecyclerView list and
 * fills it from a SOAP service in pages of fifty rows. The starting rows come from the fragment
 * arguments, the saved state or the host MainActivityCorretiva. Without arguments a first page is
 * also fetched, and the scroll listener requests later pages. The offset and endList fields are
 * shared between the UI thread and AssyncTaskGetListaPendencia. A tap opens Gerar_Os_Activity for
 * the row, a long press starts an action mode for selecting rows, and the floating button starts a
 * barcode scan whose text becomes the search query.
 */
package br.com.calraren.Fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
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
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.calraren.Activity.Gerar_Os_Activity;
import br.com.calraren.Activity.MainActivityCorretiva;
import br.com.calraren.Activity.Util;
import br.com.calraren.Adapter.PendenciasSsAdapter;
import br.com.calraren.Data.Dao.ConfiguracoesDAO;
import br.com.calraren.Data.Dao.PendenciasDAO;
import br.com.calraren.Data.Dao.ServiLocaDAO;
import br.com.calraren.Data.Dao.UsuarioDAO;
import br.com.calraren.Data.Model.Configuracoes;
import br.com.calraren.Data.Model.JsonGetPendenciasSS;
import br.com.calraren.Data.Model.ServiLoca;
import br.com.calraren.Data.Model.Usuario;
import br.com.calraren.Interfaces.AtualizaPendenciaInterface;
import br.com.calraren.Interfaces.RecyclerViewOnClickListenerHack;
import br.com.calraren.Model.ListaPendencia;
import br.com.calraren.R;
import br.com.calraren.Services.WebServices;
import br.com.calraren.util.QRCodeScanning;
import br.com.calraren.util.Utility;

import com.alertdialogpro.AlertDialogPro;
import com.alertdialogpro.ProgressDialogPro;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParserException;

@SuppressLint("ValidFragment")
public class FragmentPendenciaSS extends Fragment implements RecyclerViewOnClickListenerHack, View.OnClickListener {
    protected static final String TAG = "LOG";
    /**
     * Rows shown by adapterPendencia. Pages from the service are appended here, and sorting and
     * reloads reorder or replace this list before a new adapter is swapped in.
     */
    public List<ListaPendencia> mList;
    public RecyclerView mRecyclerView;
    public PendenciasSsAdapter adapterPendencia;
    public SearchView searchview;
    public Context mcontext;
    FloatingActionButton fab;
    int color;
    /**
     * Codes of the logged-in user, read once in onCreateView and sent in every page request
     * envelope.
     */
    private int USU_CODIGO;
    private String USU_CODUSU;
    private int DIV_CODIGO;
    private ActionModeCallback actionModeCallback = new ActionModeCallback();
    private ActionMode actionMode;
    private int mTheme;
    /**
     * Start index of the next page, kept as a string because it goes straight into the SOAP
     * envelope. Each successful page moves it on, from "0" to "50" to "100", and only
     * buscaPendenciaAposCriarOS resets it to "0".
     */
    private String offset = "0";
    /**
     * Page size. A page with fewer rows than this marks the end of the list.
     */
    private int limit = 50;
    /**
     * Index at which the last row was appended in onPostExecute.
     */
    private int position = 0;
    /**
     * Flips on each scroll event that reaches the bottom while more pages remain, so only every
     * other such event starts a request.
     */
    private boolean rodarLoadMoreItens = false;
    /**
     * Flips the same way once endList is set, so the end-of-list toast shows on every other
     * bottom-reaching scroll event.
     */
    private boolean informarTerminoLista = false;
    /**
     * Set by the task when a page comes back short. It stops further page requests until
     * buscaPendenciaAposCriarOS clears it.
     */
    private boolean endList = false;
    /**
     * True while mList is in ascending SOM_CODUSU order. The sort menu item reads it to choose the
     * opposite direction.
     */
    private boolean asceding = true;

    public FragmentPendenciaSS() {
    }

    /**
     * The system recreates fragments through the no-argument constructor, so color is set only on
     * instances built directly with this one.
     */
    @SuppressLint("ValidFragment")
    public FragmentPendenciaSS(int color) {
        this.color = color;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Infla o layout do fragmento
        View layout = inflater.inflate(R.layout.fragment_lista_pendencias_ss, container, false);

        // The inflated layout's context is kept for the DAOs, toasts and dialogs used after this
        // method returns.
        mcontext = layout.getContext();

        // The user's codes are captured once here. A later change of logged user is not seen until
        // the view is created again.
        Usuario usuario = new UsuarioDAO(mcontext).getUsuarioLogado();
        USU_CODIGO = usuario.getUSU_CODIGO();
        USU_CODUSU = usuario.getUSU_CODUSU();
        DIV_CODIGO = usuario.getDIV_CODIGO();

        mRecyclerView = (RecyclerView) layout.findViewById(R.id.rv_pendencias);
        final LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(llm);
        // Paging trigger. It acts only on downward scrolls (dy > 0) and only when the version
        // check below passes.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Paging depends on Utility.versaoAtualEhMaiorQueVersaoMinima returning true for
                // this version string. Otherwise the list keeps only the rows already loaded.
                if (Utility.versaoAtualEhMaiorQueVersaoMinima(mcontext, "04.05.60")) {
                    if (dy > 0) {
                        int visibleItemCount = llm.getItemCount();
                        int lastVisiblePostition = llm.findLastVisibleItemPosition() + 1;

                        // findLastVisibleItemPosition is zero-based, hence the + 1. With 50 rows,
                        // the bottom is reached when index 49 is visible, giving 50 == 50.
                        if (lastVisiblePostition == visibleItemCount) {
                            // With rows still to come, the first bottom-reaching event calls
                            // loadMoreItems and sets the flag. The next such event only clears it,
                            // the third loads again, and so on.
                            if (!endList) {
                                if (!rodarLoadMoreItens) {
                                    loadMoreItems();
                                    rodarLoadMoreItens = true;
                                } else {
                                    rodarLoadMoreItens = false;
                                }
                            } else {
                                // Same alternation at the end of the list: the toast appears on
                                // the first bottom-reaching event, is skipped on the next, then
                                // appears again.
                                if (!informarTerminoLista) {
                                    Toast.makeText(mcontext, getString(R.string.msgFimDaListaDeSS), Toast.LENGTH_SHORT).show();
                                    informarTerminoLista = true;
                                } else {
                                    informarTerminoLista = false;
                                }
                            }
                        }
                    }
                }
            }
        });

        mTheme = R.style.AppTheme_FlavoredMaterialLight;

        // Pega a lista enviada nos argumentos do fragmento
        Bundle bundle = getArguments();
        // With arguments the list is taken as given and no first page is requested here. Only the
        // other two sources are followed by a fetch.
        if (bundle != null) {
            mList = bundle.getParcelableArrayList("mList");
        } else {
            // After recreation, the list saved by onSaveInstanceState is reused instead of asking
            // the host activity.
            if (savedInstanceState != null) {
                mList = savedInstanceState.getParcelableArrayList("mList");
            } else {
                // Assumes the host is MainActivityCorretiva; the cast fails with any other
                // activity.
                mList = ((MainActivityCorretiva) getActivity()).getListPendenciasBanco();
            }

            try {
                // The initial fetch, the refresh after closing an OS and loadMoreItems all use
                // execute(), which runs them one at a time on AsyncTask's serial executor.
                new AssyncTaskGetListaPendencia().execute();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Sorts ascending by SOM_CODUSU, e.g. codes 7, 2, 5 become 2, 5, 7. Rows appended later by
        // the task go to the end in service order, without re-sorting.
        Collections.sort(mList, (entity1, entity2) -> entity1.getSOM_CODUSU() - entity2.getSOM_CODUSU());
        asceding = true;

        setHasOptionsMenu(true);

        searchview = (SearchView) layout.findViewById(R.id.searchview);
        searchview.setQueryHint(getString(R.string.msgEquipamentoLocal));

        // Taps and long presses on rows become onClickListener and onLongPressClickListener calls
        // on this fragment.
        mRecyclerView.addOnItemTouchListener(new RecyclerViewTouchListener(getActivity(), mRecyclerView, this));

        adapterPendencia = new PendenciasSsAdapter(getActivity(), mList);

        mRecyclerView.setAdapter(adapterPendencia);
        // setOnScrollListener fills RecyclerView's single legacy listener slot, which is separate
        // from the list used by addOnScrollListener. The paging listener above therefore keeps
        // running alongside this one.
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

        searchview.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String arg0) {
                // Each change of text re-filters the adapter. Returning false leaves the
                // SearchView's default handling in place.
                adapterPendencia.getFilter().filter(arg0);

                // An empty query also clears the selection and, through the true argument, ends
                // the action mode.
                if (arg0.length() == 0) {
                    clearSelectionAdapter(true);
                }

                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String arg0) {
                return false;
            }
        });

        fab = (FloatingActionButton) layout.findViewById(R.id.idfabCorr);
        fab.setOnClickListener(this);

        return layout;
    }

    /**
     * Starts another page request. doInBackground takes the page start from the offset field.
     */
    private void loadMoreItems() {
        new AssyncTaskGetListaPendencia().execute(offset);
    }

    /**
     * Fetches one page of pending requests. onPreExecute shows a blocking progress dialog, and
     * doInBackground posts the SOAP request and turns the reply into rows in novos. onPostExecute
     * appends those rows to mList, updates the host's counter and dismisses the dialog. As an
     * AsyncTask, each instance can be executed only once.
     */
    public class AssyncTaskGetListaPendencia extends AsyncTask<String, String, String> {

        int mTheme;
        /**
         * Antes de comecar a conexao sera exibido este ProgressDialog com
         * a mensagem de verificacao do servidor.
         */
        public ProgressDialogPro pDialog;

        private final List<ListaPendencia> novos = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            // The dialog is shown on the UI thread before the background work starts.
            // setCancelable(false) keeps it up until onPostExecute dismisses it.
            pDialog = (ProgressDialogPro) createProgressDialog();

            pDialog.setMessage(getString(R.string.labelVerificandoServidor));
            pDialog.setCancelable(false);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
        }

        @Override
        public String doInBackground(String... params) {
            try {
                WebServices ws = new WebServices();

                // Configuration rule 1 holds the service URL used for the POST below. If it cannot
                // be read, the exception ends the task with "0".
                Configuracoes regra = new ConfiguracoesDAO(mcontext).getRegra(1);

                String envelope = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                        + "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                        + "<soap:Body><GetPendenciasSS xmlns=\"http://tempuri.org/\">";
                envelope += "<codigoUsuario>" + USU_CODIGO + "</codigoUsuario>";
                envelope += "<codusuUsuario>" + USU_CODUSU + "</codusuUsuario>";
                envelope += "<codigoDivisao>" + DIV_CODIGO + "</codigoDivisao>";
                // The offset field goes in as the page start, so the page asked for is the one the
                // last successful task moved it to.
                envelope += "<offset>" + offset + "</offset>";
                envelope += "</GetPendenciasSS>";
                envelope += "</soap:Body>";
                envelope += "</soap:Envelope>";

                // One HttpPost is built per page and reused by buscaServiLoca for each row. Those
                // lookups go to the same URL, each with its own envelope.
                HttpPost post = new HttpPost(regra.getREG_VALOR());

                StringEntity se = new StringEntity(envelope, HTTP.UTF_8);
                se.setContentType("text/xml");
                post.setEntity(se);

                HttpParams httpParameters = new BasicHttpParams();
                // Only the socket read timeout is set here, at 6000 ms. The connection attempt
                // keeps the client's default.
                int timeout = 6000;
                HttpConnectionParams.setSoTimeout(httpParameters, timeout);

                HttpClient client = new DefaultHttpClient(httpParameters);
                HttpResponse response = client.execute(post);

                HttpEntity respEntity = response.getEntity();

                // The reply body is SOAP XML. parseXML extracts the result text, a JSON array that
                // Gson maps onto JsonGetPendenciasSS.
                String res = EntityUtils.toString(respEntity, HTTP.UTF_8);
                ws.parseXML(res);
                String xml = ws.parseXML(res);

                Gson gson = new Gson();
                JsonGetPendenciasSS[] array = gson.fromJson(xml, JsonGetPendenciasSS[].class);

                for (JsonGetPendenciasSS item : array) {
                    ListaPendencia lp = new ListaPendencia();

                    lp.setDSB_CODIGO(item.getDSB_CODIGO());
                    lp.setDSB_COR(item.getDSB_COR());
                    lp.setSOM_CODIGO(item.getSOM_CODIGO());
                    lp.setSOM_CODUSU(item.getSOM_CODUSU());
                    lp.setWAC_CODIGO(item.getWAC_CODIGO());
                    lp.setSOM_DESCRI(item.getSOM_DESCRI());
                    lp.setELM_CODIGO(item.getELM_CODIGO());
                    lp.setPRI_CODIGO(item.getPRI_CODIGO());
                    lp.setNAT_CODIGO(item.getNAT_CODIGO());
                    lp.setSER_CODIGO(item.getSER_CODIGO());
                    lp.setTSO_CODUSU(item.getTSO_CODUSU());
                    lp.setTSO_CODIGO(item.getTSO_CODIGO());
                    lp.setTSO_DESCRI(item.getTSO_DESCRI());
                    lp.setWFL_CODIGO(item.getWFL_CODIGO());
                    lp.setWFL_CODUSU(item.getWFL_CODUSU());
                    lp.setSIT_DESCRI(item.getSIT_DESCRI());
                    // The capture date is reformatted by Util.convertStringToStringDDMMYYHHMM
                    // before it is stored on the row.
                    lp.setSOM_DTHRCA(Util.convertStringToStringDDMMYYHHMM(item.getSOM_DTHRCA()));
                    lp.setLOC_CODIGO(item.getLOC_CODIGO());
                    lp.setLOC_CODUSU(item.getLOC_CODUSU());
                    lp.setLOC_DESCRI(item.getLOC_DESCRI());
                    lp.setEQU_CODIGO(item.getEQU_CODIGO());
                    lp.setEQU_CODUSU(item.getEQU_CODUSU());
                    lp.setEQU_DESCRI(item.getEQU_DESCRI());
                    lp.setUSU_CODIGO_SOL(item.getUSU_CODIGO_SOL());
                    lp.setUSU_CODUSU_SOL(item.getUSU_CODUSU_SOL());
                    lp.setUSU_NOME_SOL(item.getUSU_NOME_SOL());
                    lp.setNAT_CODIGO(item.getNAT_CODIGO());
                    lp.setPRI_CODIGO(item.getPRI_CODIGO());
                    lp.setTemAnexo(item.getTem_Anexo());

                    // The rows of a page are collected here and appended to the list on the UI
                    // thread in onPostExecute.
                    novos.add(lp);
                    // One extra request per row fetches and stores that location's ServiLoca data.
                    // A full page of 50 rows costs 51 requests, all on this background thread.
                    buscaServiLoca(ws, post, item.getLOC_CODIGO());
                }

                // A page of 37 rows sets endList, while a full page of 50 leaves it false. If the
                // rows total exactly 100, the third request returns 0 rows and sets it then.
                if (array.length < limit) {
                    endList = true;
                }

                // The offset advances by the page size only after a page parses, e.g. "50" becomes
                // "100". A failed request leaves it unchanged, so the same page is asked for
                // again.
                offset = String.valueOf(Integer.parseInt(offset) + limit);

                return "1";
            } catch (Exception ex) {
                // Any failure reports "0": network, parsing or a missing configuration. Rows
                // already collected in novos are then not appended, and onPostExecute shows a
                // toast.
                return "0";
            }
        }

        /**
         * Errors are caught inside, so a failed location lookup never stops the page from loading.
         * It only means that location's data is not stored.
         */
        private void buscaServiLoca(WebServices ws, HttpPost post, int locCodigo) throws IOException, XmlPullParserException {
            try {
                // The envelope comes from WebServices.GetServiLocaPendencias, built with the
                // division code and the row's location code.
                String envelope = ws.GetServiLocaPendencias(String.valueOf(DIV_CODIGO), "", locCodigo);

                StringEntity se = new StringEntity(envelope, HTTP.UTF_8);
                se.setContentType("text/xml");
                post.setEntity(se);

                // This client is built without the 6000 ms timeout parameters used for the page
                // request.
                HttpClient client = new DefaultHttpClient();
                HttpResponse response = client.execute(post);

                HttpEntity respEntity = response.getEntity();

                String res = EntityUtils.toString(respEntity, HTTP.UTF_8);
                String xml = new WebServices().parseXML(res);

                Gson gson = new Gson();
                ServiLoca[] array = gson.fromJson(xml, ServiLoca[].class);

                new ServiLocaDAO(getActivity()).insertBD(array);
            } catch (Exception ex) {
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Rows are appended one by one at the current size, which keeps the service order at
            // the end of the list. A single notifyDataSetChanged then redraws everything.
            if ("1".equals(result)) {
                for (ListaPendencia lp : novos) {
                    position = mList.size();
                    mList.add(position, lp);
                }
                adapterPendencia.notifyDataSetChanged();
            } else {
                Toast.makeText(mcontext, mcontext.getString(R.string.alertExcessaoWebservice), Toast.LENGTH_SHORT).show();
            }

            // The host's counter receives the total row count, e.g. "100" after two full pages. It
            // is updated after failures too.
            int countListaServico = mList.size();
            if (getActivity() != null) {
                ((MainActivityCorretiva) getActivity()).atualizaQuantidadePendencias(Integer.toString(countListaServico));
            }

            // Scrolls back near the join between pages. With 100 rows it goes to index 49, the
            // last row of the previous page.
            int pos = mList.size() - 51;
            mRecyclerView.scrollToPosition(pos);

            // The dialog is dismissed only while the fragment is still attached to an activity.
            if (getActivity() != null) {
                pDialog.dismiss();
            }

            return;
        }

        private AlertDialog createProgressDialog() {
            return new ProgressDialogPro(mcontext, mTheme);
        }
    }

    private void hideViews() {
        /* Esconder o botao flutuante */
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) fab.getLayoutParams();
        int bottomMargin = layoutParams.bottomMargin;

        // Moves the button down by its height plus its bottom margin, placing it fully past the
        // edge it is anchored to. The cast above requires the button to sit in a FrameLayout.
        fab.animate().translationY(fab.getHeight() + bottomMargin).setInterpolator(new AccelerateInterpolator(2)).start();
    }

    private void showViews() {
        // Translation 0 returns the button to its layout position.
        fab.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
    }

    /**
     * The floating button is the only view given this listener, so any click starts a scan.
     */
    @Override
    public void onClick(View v) {
        buscaQrCodeEquipameLocal(0);
    }

    /**
     * Realizar leitura do codigo de barras
     */

    public void buscaQrCodeEquipameLocal(int opcao) {
        // forFragment makes the scanner's result come back to this fragment's onActivityResult.
        IntentIntegrator integrator = IntentIntegrator.forFragment(FragmentPendenciaSS.this);

        integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
        integrator.setPrompt("Scan");
        integrator.setCameraId(0);
        integrator.setBeepEnabled(false);
        integrator.setBarcodeImageEnabled(false);

        // Accepts every barcode format, uses camera 0, and turns off both the beep and the saved
        // barcode image.
        integrator.initiateScan();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // parseActivityResult returns null for request codes other than the scanner's, so
        // scanResult is read only inside the REQUEST_CODE branch below.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

        boolean atualizarLista = false;

        // Request 100 with a true atualizarLista extra (true when absent) reloads the list from
        // the host and returns. This skips both the scan handling and the request 101 handling.
        if (requestCode == 100) {
            if (resultCode == getActivity().RESULT_OK) {
                atualizarLista = data.getBooleanExtra("atualizarLista", true);

                if (Boolean.valueOf(atualizarLista)) {
                    AtualizaListaEncerrarOS();
                    return;
                }
            }
        }

        //Obtemos o valor lido do QRCODE
        if (requestCode == IntentIntegrator.REQUEST_CODE) {
            if (resultCode == getActivity().RESULT_OK) {
                String EquipameLocal = scanResult.getContents();

                // getDataAfterScanning turns the raw scan text into the search term. An empty
                // result leaves the search untouched.
                EquipameLocal = QRCodeScanning.getDataAfterScanning(EquipameLocal);

                if (EquipameLocal.length() > 0) {
                    searchview.setVisibility(View.VISIBLE);

                    // Submitting the query fires onQueryTextChange, which filters the adapter by
                    // the scanned text. clearFocus then takes focus away from the field.
                    searchview.setQuery(EquipameLocal, true);
                    searchview.setIconified(false);
                    searchview.clearFocus();
                }
            }
        }

        //Valida se a tela de gerar OS pediu para atualizar a lista de Pendencia
        buscaPendenciaAposCriarOS(requestCode, resultCode, data);
    }

    /**
     * Handles the result of Gerar_Os_Activity, opened by abrirCorretiva with request code 101.
     */
    private void buscaPendenciaAposCriarOS(int requestCode, int resultCode, Intent data) {
        if (requestCode == 101) {
            if (resultCode == getActivity().RESULT_OK) {
                // Unlike request 100, a missing extra here means no refresh.
                boolean atualizarPendencia = data.getBooleanExtra("atualizarPendencia", false);
                if (Boolean.valueOf(atualizarPendencia)) {
                    // The list and adapter are replaced first, so the rows of the new first page
                    // are appended to the reloaded list and announced to the new adapter.
                    AtualizaListaEncerrarOS();

                    //Rodar o metodo para atualizar a lista principal
                    offset = "0";
                    // Both fields are reset before the task starts. Otherwise the request would
                    // ask for the page after the last one loaded, and scrolling would still treat
                    // the list as ended.
                    endList = false;

                    try {
                        new AssyncTaskGetListaPendencia().execute();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Ouvinte no click para identificar o clique na lista
     */
    @Override
    public void onClickListener(View view, int position) {
        // Se o actionmode esta aberto ao invez de abrir a OS devera selecionar o item
        if (actionMode != null) {
            // Clearing first makes a tap in action mode replace the selection instead of adding to
            // it.
            adapterPendencia.clearSelection();
            toggleSelection(position);
        } else {
            ListaPendencia entidade = adapterPendencia.getItemInv(position);
            abrirCorretiva(entidade);
        }
    }

    @Override
    public void onCheckedChangeListener(View view, int position, boolean isChecked) {
    }

    @Override
    public void onLongPressClickListener(View view, int position) {
        // The first long press opens the action mode; later ones only toggle rows.
        if (actionMode == null) {
            actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(actionModeCallback);
        }
        toggleSelection(position);
    }

    /**
     * Requires an open action mode, because the finish and title calls below use actionMode
     * without a null check.
     */
    private void toggleSelection(int position) {
        adapterPendencia.toggleSelection(position);
        // esse metodo retorna quantos itens foram selecionados.
        int count = adapterPendencia.getSelectedItemCount();

        // Caso todos os itens estejam desselecionados devera restaurar o estado padrao do actionMode e finalizar o mesmo
        if (count == 0) {
            // finish leads to onDestroyActionMode, which nulls actionMode and clears the
            // selection.
            actionMode.finish();
        } else {
            // Caso contrario devera exibir quantos itens foram selecionados ex.: 1 ou mais item selecionado
            actionMode.setTitle(String.valueOf(count));
            actionMode.invalidate();
        }
    }

    /**
     * Clears the selection but keeps the action mode, then toggles each adapter row once from that
     * cleared state. It therefore needs the action mode to be open.
     */
    private void toogleSelectionAll() {
        clearSelectionAdapter(false);

        for (int i = 0; i < adapterPendencia.getItemCount(); i++) {
            toggleSelection(i);
        }
    }

    private void abrirCorretiva(ListaPendencia entidade) {
        Intent it = new Intent(getActivity(), Gerar_Os_Activity.class);
        // The row goes to Gerar_Os_Activity as a Parcelable extra. Request 101 brings the answer
        // back to buscaPendenciaAposCriarOS.
        it.putExtra("OS", (Parcelable) entidade);
        startActivityForResult(it, 101);
    }

    // Limpar ActionMode
    public void clearSelectionAdapter(boolean removeActionMode) {
        // The selection is cleared in every case. The action mode is finished only when
        // removeActionMode is true.
        adapterPendencia.clearSelection();
        // Finishing calls onDestroyActionMode, which nulls actionMode before calling back here.
        // The nested call therefore only clears the selection, and the recursion stops.
        if (actionMode != null && removeActionMode) {
            actionMode.finish();
            actionMode = null;
        }
    }

    /**
     * Reports true while a selection action mode is open.
     */
    public boolean actionAberta() {
        boolean action = false;

        if (actionMode != null) {
            action = true;
        }

        return action;
    }

    /**
     * Drives the selection action mode. It inflates the mode's menu and sends the acGerarOs item
     * to a confirmation dialog. When the mode ends, it resets actionMode and the selection.
     */
    private class ActionModeCallback implements ActionMode.Callback, AtualizaPendenciaInterface {

        private final String TAG = ActionModeCallback.class.getSimpleName();

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Infla o menu aqui para usa-lo no modo de acao
            mode.getMenuInflater().inflate(R.menu.menu_action_mode_pendencia, menu);
            return true;
        }

        /**
         * Returning false tells the framework the menu was not changed.
         */
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            int i = item.getItemId();
            if (i == R.id.acGerarOs) {
                showMessageAlertGerarOs(mode);
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // actionMode is nulled before clearSelectionAdapter(true), so that call does not
            // finish the mode a second time.
            actionMode = null;
            clearSelectionAdapter(true);
        }

        @Override
        public void depoisSincSSPendencia(ArrayList<ListaPendencia> listaPendencia) {

        }

    }

    /**
     * Offers to install a barcode reader by opening a store search through a market URI. Cancel
     * only closes the dialog.
     */
    private void showMessageAlertDownloadBar() {
        AlertDialog.Builder builder = createAlertDialogBuilder();

        builder.setTitle(R.string.titleBoxAtencao)
                .setMessage(R.string.msgNaoHaLeitorCodigoBarra)
                .setNegativeButton(R.string.alertCancelar, new ButtonClickedListener("Dismiss"))
                .setPositiveButton(R.string.labelInstalar, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri uri = Uri.parse("market://search?q=pname:com.google.zxing.client.android");
                        intent.setData(uri);
                        startActivity(intent);
                    }
                })
                .show();
    }

    /**
     * Asks for confirmation before sincronizarSelecionados runs on the selected rows.
     */
    private void showMessageAlertGerarOs(final ActionMode mode) {
        AlertDialog.Builder builder = createAlertDialogBuilder();
        builder.setTitle(R.string.titleSincronizarSelecionado)
                .setMessage(R.string.msgConfirmaSincronismoOsSelecionada)
                .setNegativeButton(R.string.labelNao, new ButtonClickedListener("Dismiss"))
                .setPositiveButton(R.string.labelSincronizar, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        sincronizarSelecionados(mode);
                    }
                })
                .show();
    }

    /**
     * Collects the selected rows, storing each one's adapter position through setPosisao. It then
     * ends the action mode, which clears the selection.
     */
    public void sincronizarSelecionados(final ActionMode mode) {
        ArrayList<ListaPendencia> chamados = new ArrayList<>();
        List<Integer> listOfSelectedItems = adapterPendencia.getSelectedItems();

        ListaPendencia entidade = new ListaPendencia();
        // Runs from the last entry of getSelectedItems to the first, so chamados holds the rows in
        // reverse of that order.
        for (int i = listOfSelectedItems.size() - 1; i >= 0; --i) {
            entidade = adapterPendencia.getItemInv(listOfSelectedItems.get(i));
            entidade.setPosisao(listOfSelectedItems.get(i));
            chamados.add(entidade);
        }

        new AtualizaPendenciaInterface() {
            @Override
            public void depoisSincSSPendencia(ArrayList<ListaPendencia> chamadosSinc) {
                PendenciasDAO usd = new PendenciasDAO(mcontext);
                for (ListaPendencia lp : chamadosSinc) {
                    if (lp.isSelected()) {
                        adapterPendencia.removeListItem(lp.getPosisao());
                    }
                }

                ((MainActivityCorretiva) getActivity()).setListaBanco();
            }
        };
        mode.finish();
    }

    /**
     * Asks for confirmation before excluirSelecionados removes the selected rows.
     */
    private void showMessageAlertExcluirSelecionados(final ActionMode mode) {
        AlertDialog.Builder builder = createAlertDialogBuilder();
        builder.setTitle(getString(R.string.titleExcluirSelecionados))
                .setMessage(R.string.msgConfirmaExclusaoOSSeleciona)
                .setNegativeButton(R.string.labelNao, new ButtonClickedListener("Dismiss"))
                .setPositiveButton(R.string.excluir, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        excluirSelecionados(mode);
                    }
                })
                .show();
    }

    /**
     * Removes each selected row from the adapter by its stored position, then ends the action
     * mode.
     */
    public void excluirSelecionados(final ActionMode mode) {
        ArrayList<ListaPendencia> chamados = new ArrayList<>();
        List<Integer> listOfSelectedItems = adapterPendencia.getSelectedItems();

        ListaPendencia entidade = new ListaPendencia();
        for (int i = listOfSelectedItems.size() - 1; i >= 0; --i) {
            entidade = adapterPendencia.getItemInv(listOfSelectedItems.get(i));
            entidade.setPosisao(listOfSelectedItems.get(i));
            chamados.add(entidade);
        }

        PendenciasDAO usd = new PendenciasDAO(mcontext);
        for (ListaPendencia lp : chamados) {
            // Removal follows chamados, which is in reverse of getSelectedItems. If that list is
            // ascending, the highest positions go first, so the stored lower positions stay valid.
            adapterPendencia.removeListItem(lp.getPosisao());
        }
        mode.finish();
    }

    /**
     * Runs because setHasOptionsMenu(true) was set in onCreateView.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_fragment_pendencias, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int i = item.getItemId();
        // The search item toggles the field's visibility. setIconified(false) and requestFocus
        // then run after either branch.
        if (i == R.id.menuBuscaPendencia) {
            if (searchview.getVisibility() == View.VISIBLE) {
                searchview.clearFocus();
                searchview.setVisibility(View.GONE);
            } else {
                searchview.setVisibility(View.VISIBLE);
            }

            searchview.setIconified(false);
            searchview.requestFocus();
        } else if (i == R.id.menuOrdenaPendencia) {
            // Sorts opposite to the current direction. Codes 2, 5, 7 with asceding true become 7,
            // 5, 2 and asceding turns false; the next press restores 2, 5, 7.
            if (asceding) {
                Collections.sort(mList, (entity1, entity2) -> entity2.getSOM_CODUSU() - entity1.getSOM_CODUSU());
            } else {
                Collections.sort(mList, (entity1, entity2) -> entity1.getSOM_CODUSU() - entity2.getSOM_CODUSU());
            }

            asceding = !asceding;

            adapterPendencia = new PendenciasSsAdapter(getActivity(), mList);
            mRecyclerView.swapAdapter(adapterPendencia, false);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Replaces mList with the host's stored list and swaps in a new adapter. offset and endList
     * are left as they are, so a caller that refetches must reset them, as
     * buscaPendenciaAposCriarOS does.
     */
    public void AtualizaListaEncerrarOS() {
        mList = ((MainActivityCorretiva) getActivity()).getListPendenciasBanco();
        adapterPendencia = new PendenciasSsAdapter(getActivity(), mList);
        mRecyclerView.swapAdapter(adapterPendencia, false);
    }

    /**
     * Dialogs use the theme stored in mTheme by onCreateView.
     */
    private AlertDialog.Builder createAlertDialogBuilder() {
        return new AlertDialogPro.Builder(getActivity(), mTheme);
    }

    /**
     * Its onClick does nothing, so a button given this listener only closes the dialog.
     */
    private class ButtonClickedListener implements DialogInterface.OnClickListener {
        public ButtonClickedListener(CharSequence message) {
            mShowWhenClicked = message;
        }

        private CharSequence mShowWhenClicked;

        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    }

    /**
     * Turns raw touches on the list into tap and long-press callbacks that carry the touched row's
     * position.
     */
    private static class RecyclerViewTouchListener implements RecyclerView.OnItemTouchListener {
        private RecyclerViewOnClickListenerHack mRecyclerViewOnClickListenerHack;

        private Context mContext;

        private GestureDetector mGestureDetector;

        public RecyclerViewTouchListener(Context c, final RecyclerView rv, RecyclerViewOnClickListenerHack rvoclh) {
            mContext = c;
            mRecyclerViewOnClickListenerHack = rvoclh;
            // findChildViewUnder picks the row under the touch point, so touches on empty space
            // are ignored.
            mGestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    View cv = rv.findChildViewUnder(e.getX(), e.getY());

                    if (cv != null && mRecyclerViewOnClickListenerHack != null) {
                        // getChildPosition gives the adapter position of the touched row view.
                        mRecyclerViewOnClickListenerHack.onClickListener(cv, rv.getChildPosition(cv));
                    }

                    return true;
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
            // The detector sees every touch. Returning false leaves scrolling and the rows' own
            // touch handling to RecyclerView.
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
     * Devido ao Estado da Instancia ser invalido no
     * momento de destroy do Fragmento, iremos guardar
     * no Bundle caso seja necessario
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The cast requires mList to be an ArrayList. onCreateView reads the list back under the
        // same "mList" key when no arguments are set.
        outState.putParcelableArrayList("mList", (ArrayList<? extends Parcelable>) mList);
    }

    /**
     * Hides the floating button after more than 20 px of downward scrolling and shows it after
     * more than 20 px upward. Only movement toward the opposite state is counted.
     */
    public abstract class HidingScrollListener extends RecyclerView.OnScrollListener {
        private static final int HIDE_THRESHOLD = 20;

        private int scrolledDistance = 0;
        private boolean controlsVisible = true;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // While the button is visible, four events of dy 8 leave the total at 8, 16 and 24
            // after the first three. The check on the fourth sees 24 > 20, calls onHide and resets
            // the total to 0.
            if (scrolledDistance > HIDE_THRESHOLD && controlsVisible) {
                onHide();
                controlsVisible = false;
                scrolledDistance = 0;
            } else if (scrolledDistance < -HIDE_THRESHOLD && !controlsVisible) {
                onShow();
                controlsVisible = true;
                scrolledDistance = 0;
            }

            // While visible only downward dy is added, and while hidden only upward dy. Scrolling
            // the other way therefore never moves the total away from zero.
            if ((controlsVisible && dy > 0) || (!controlsVisible && dy < 0)) {
                scrolledDistance += dy;
            }
        }

        public abstract void onHide();

        public abstract void onShow();
    }
}
