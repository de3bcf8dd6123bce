/*
 * Builds a corrective maintenance request form from the logged-in user's division and saves it
 * with SoliManuCorretivaDAO. onCreateView fills the lookup lists first, then the request types,
 * and only then loads an existing OS, so preencheTela can select items in spinners that already
 * have adapters. Text watchers on the location and equipment fields keep LOC_CODIGO, EQU_CODIGO
 * and equipamentoValido in step with the typed text, and the location watcher also reloads the
 * request types. salvarOs reads these fields and the spinner positions; after the first insert
 * SOL_CODIGO holds the new row id, so later saves update that row.
 */
package br.com.calraren.Fragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.calraren.Activity.GridViewFotosOSActivity;
import br.com.calraren.Data.Dao.AnexosSoliManuCorretivaDAO;
import br.com.calraren.Data.Dao.EquipameDAO;
import br.com.calraren.Data.Dao.EquipateDAO;
import br.com.calraren.Data.Dao.ImpedimeDAO;
import br.com.calraren.Data.Dao.LocalDAO;
import br.com.calraren.Data.Dao.NaturezaDAO;
import br.com.calraren.Data.Dao.SoliManuCorretivaDAO;
import br.com.calraren.Data.Dao.TipoServDAO;
import br.com.calraren.Data.Dao.TipoSoliDAO;
import br.com.calraren.Data.Dao.UsuarioDAO;
import br.com.calraren.Data.Model.Equipame;
import br.com.calraren.Data.Model.Equipate;
import br.com.calraren.Data.Model.Impedime;
import br.com.calraren.Data.Model.Local;
import br.com.calraren.Data.Model.Natureza;
import br.com.calraren.Data.Model.SoliManuCorretiva;
import br.com.calraren.Data.Model.TipoServ;
import br.com.calraren.Data.Model.TipoSoli;
import br.com.calraren.Data.Model.Usuario;
import br.com.calraren.Interfaces.atualizaNumeroOsInterface;
import br.com.calraren.Model.ListaCorretiva;
import br.com.calraren.R;

import com.alertdialogpro.AlertDialogPro;

import ir.mirrajabi.searchdialog.SimpleSearchDialogCompat;
import ir.mirrajabi.searchdialog.core.BaseSearchDialogCompat;
import ir.mirrajabi.searchdialog.core.SearchResultListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * First tab of Corretiva_Os_Activity: creates the local corrective OS (SOL_CODIGO 0) or edits it.
 * The code of a new OS goes back through atualizaNumeroOsInterface, which unlocks the other tabs.
 * The OS photos are reached from here (GridViewFotosOSActivity with KEY true); a closed OS is
 * shown without the save button.
 */
public class FragmentoOsCorretiva extends Fragment {

    /**
     * Taken from the inflated view in onCreateView, so it is null until the view exists; every DAO
     * and dialog here uses it.
     */
    public Context mcontext;
    /**
     * 0 means the OS has not been saved yet; salvarOs replaces it with the inserted row id, and
     * the photo button and the comment save read its current value.
     */
    private int SOL_CODIGO;
    /**
     * May be null, as with the no-argument constructor; salvarOs checks before calling it.
     */
    private atualizaNumeroOsInterface atualizaNumeroOs;
    /**
     * Both come from the logged-in user; DIV_CODIGO filters the lookup lists and is stored on the
     * OS.
     */
    private int USU_CODIGO, DIV_CODIGO;
    /**
     * Each is 0 while the typed code matches nothing in its list; the text watchers recompute them
     * on every change.
     */
    private int LOC_CODIGO, EQU_CODIGO;
    /**
     * Starts true because an empty equipment field is allowed; salvarOs refuses to save while it
     * is false.
     */
    private boolean equipamentoValido = true;
    private int mTheme;

    EditText edDescricao, edComentario;
    AutoCompleteTextView edLocal, edEquipamento;
    TextView tvLocalDescricao, tvEquipamentoDescricao;
    Spinner spinnerTipoSolicitacao, spinnerTipoServico, spinnerNatureza, spinnerEquipe, spinnerImpedimento;
    Button btnFotos, btnSalvar;

    /**
     * Each list backs the adapter of its view, so a spinner position is also an index into the
     * matching list, which codigoSelecionado relies on.
     */
    ArrayList<Local> locais;
    ArrayList<Equipame> equipamentos;
    ArrayList<TipoSoli> tiposSolicitacao;
    ArrayList<TipoServ> tiposServico;
    ArrayList<Natureza> naturezas;
    ArrayList<Equipate> equipes;
    ArrayList<Impedime> impedimentos;

    /**
     * Leaves SOL_CODIGO at 0 and no callback, so the screen opens as a new OS whose code is
     * reported to no one.
     */
    public FragmentoOsCorretiva() {
    }

    public FragmentoOsCorretiva(int SOL_CODIGO, atualizaNumeroOsInterface atualizaNumeroOs) {
        this.SOL_CODIGO = SOL_CODIGO;
        this.atualizaNumeroOs = atualizaNumeroOs;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_os_corretiva, container, false);
        mcontext = view.getContext();
        mTheme = R.style.AppTheme_FlavoredMaterialLight;

        // The user is read once per view creation; USU_CODIGO and DIV_CODIGO keep those values for
        // the saves that follow.
        Usuario usuario = new UsuarioDAO(mcontext).getUsuarioLogado();
        USU_CODIGO = usuario.getUSU_CODIGO();
        DIV_CODIGO = usuario.getDIV_CODIGO();

        edDescricao = (EditText) view.findViewById(R.id.edDescricaoCorretiva);
        edComentario = (EditText) view.findViewById(R.id.edComentarioCorretiva);
        edLocal = (AutoCompleteTextView) view.findViewById(R.id.edLocCodusuCorretiva);
        edEquipamento = (AutoCompleteTextView) view.findViewById(R.id.edEquCodusuCorretiva);
        tvLocalDescricao = (TextView) view.findViewById(R.id.tvLocalDescricaoCorretiva);
        tvEquipamentoDescricao = (TextView) view.findViewById(R.id.tvEquipamentoDescricaoCorretiva);
        spinnerTipoSolicitacao = (Spinner) view.findViewById(R.id.spinnerTipoSolicitacaoCorretiva);
        spinnerTipoServico = (Spinner) view.findViewById(R.id.spinnerTipoServicoCorretiva);
        spinnerNatureza = (Spinner) view.findViewById(R.id.spinnerNaturezaCorretiva);
        spinnerEquipe = (Spinner) view.findViewById(R.id.spinnerEquipeCorretiva);
        spinnerImpedimento = (Spinner) view.findViewById(R.id.spinnerImpedimentoCorretiva);
        btnFotos = (Button) view.findViewById(R.id.btnFotosCorretiva);
        btnSalvar = (Button) view.findViewById(R.id.btnSalvarCorretiva);

        // Both loaders attach their text watchers before preencheTela sets the fields, so codes
        // loaded from an existing OS go through the same matching as typed text.
        carregaLocais((ImageButton) view.findViewById(R.id.edLocalSearchCorretiva));
        carregaEquipamentos((ImageButton) view.findViewById(R.id.edEquipameSearchCorretiva));

        tiposServico = new TipoServDAO(mcontext).fetchAllNaoSistematico(DIV_CODIGO);
        spinnerTipoServico.setAdapter(new ArrayAdapter<>(mcontext, android.R.layout.simple_list_item_1, tiposServico));
        naturezas = new NaturezaDAO(mcontext).fetchAllNaoSistematico(DIV_CODIGO);
        spinnerNatureza.setAdapter(new ArrayAdapter<>(mcontext, android.R.layout.simple_list_item_1, naturezas));
        equipes = new EquipateDAO(mcontext).fetchAll(DIV_CODIGO);
        spinnerEquipe.setAdapter(new ArrayAdapter<>(mcontext, android.R.layout.simple_list_item_1, equipes));
        impedimentos = new ImpedimeDAO(mcontext).fetchAllActives(DIV_CODIGO);
        spinnerImpedimento.setAdapter(new ArrayAdapter<>(mcontext, android.R.layout.simple_list_item_1, impedimentos));
        // Here LOC_CODIGO is still 0 and tiposSolicitacao still null; codigoSelecionado returns 0
        // for a null list, so this first load keeps no earlier choice.
        carregaTiposSolicitacao();

        btnFotos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SOL_CODIGO is read when the button is clicked, so photos opened after the first
                // save use the new code.
                Intent intent = new Intent(getActivity(), GridViewFotosOSActivity.class);
                intent.putExtra("SOL_CODIGO", SOL_CODIGO);
                intent.putExtra("KEY", true);
                startActivity(intent);
            }
        });
        btnSalvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                salvarOs();
            }
        });

        // Only a saved OS has data to load; for 0 the form stays empty.
        if (SOL_CODIGO > 0) {
            preencheTela();
        }
        // Runs after preencheTela in both cases, so the button shows the photo count for the code
        // in use, or is hidden for a new OS.
        atualizaFotos();
        return view;
    }

    private void carregaLocais(ImageButton btBusca) {
        locais = new LocalDAO(mcontext).fetchAllByDIV_CODIGO(DIV_CODIGO);
        edLocal.setAdapter(new ArrayAdapter<>(mcontext, android.R.layout.simple_list_item_1, locais));
        edLocal.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Reset first so text that matches no location leaves LOC_CODIGO at 0, which
                // salvarOs treats as missing.
                LOC_CODIGO = 0;
                tvLocalDescricao.setText("");
                for (Local local : locais) {
                    // Matching ignores case and surrounding spaces: " a1 " selects a location
                    // whose code is "A1". The loop does not stop at a match, so if two locations
                    // share a code the last one wins.
                    if (local.getLOC_CODUSU() != null && local.getLOC_CODUSU().equalsIgnoreCase(s.toString().trim())) {
                        LOC_CODIGO = local.getLOC_CODIGO();
                        tvLocalDescricao.setText(local.getLOC_DESCRI());
                    }
                }
                // Every text change reloads the request types for the location found, or for 0
                // when none matches.
                carregaTiposSolicitacao();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        btBusca.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SimpleSearchDialogCompat<>(getActivity(), getString(R.string.labelDialogBuscar),
                        getString(R.string.labelDialogBuscarLocal), null, locais,
                        new SearchResultListener<Local>() {
                            @Override
                            public void onSelected(BaseSearchDialogCompat dialog, Local item, int position) {
                                // Setting the text fires the watcher above, which sets LOC_CODIGO
                                // and the description; the dialog does not set them itself.
                                edLocal.setText(item.getLOC_CODUSU());
                                dialog.dismiss();
                            }
                        }).show();
            }
        });
    }

    /**
     * An empty equipment field is valid; typed text must match an equipment code of the division.
     */
    private void carregaEquipamentos(ImageButton btBusca) {
        equipamentos = new EquipameDAO(mcontext).fetchAllDivCodigo(DIV_CODIGO);
        edEquipamento.setAdapter(new ArrayAdapter<>(mcontext, android.R.layout.simple_list_item_1, equipamentos));
        edEquipamento.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                EQU_CODIGO = 0;
                tvEquipamentoDescricao.setText("");
                // Empty text is valid with EQU_CODIGO 0; any other text stays invalid until a code
                // matches. For example "X9" with no such equipment leaves equipamentoValido false
                // and blocks saving.
                equipamentoValido = s.toString().trim().length() == 0;
                for (Equipame equipame : equipamentos) {
                    if (equipame.getEQU_CODUSU() != null && equipame.getEQU_CODUSU().equalsIgnoreCase(s.toString().trim())) {
                        EQU_CODIGO = equipame.getEQU_CODIGO();
                        tvEquipamentoDescricao.setText(equipame.getEQU_DESCRI());
                        equipamentoValido = true;
                    }
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        btBusca.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SimpleSearchDialogCompat<>(getActivity(), getString(R.string.labelDialogBuscar),
                        getString(R.string.labelDialogBuscarEquipamento), null, equipamentos,
                        new SearchResultListener<Equipame>() {
                            @Override
                            public void onSelected(BaseSearchDialogCompat dialog, Equipame item, int position) {
                                // Goes through the watcher like typed text, which sets EQU_CODIGO
                                // and marks the field valid.
                                edEquipamento.setText(item.getEQU_CODUSU());
                                dialog.dismiss();
                            }
                        }).show();
            }
        });
    }

    /**
     * The request types are those served at the chosen location; the current choice is kept when
     * it is still offered.
     */
    private void carregaTiposSolicitacao() {
        // The current code is read before the list is replaced, because afterwards the spinner
        // position would index the new list. If that code is not in the new list, seleciona leaves
        // the selection as the new adapter sets it.
        int atual = codigoSelecionado(spinnerTipoSolicitacao, tiposSolicitacao);
        tiposSolicitacao = new TipoSoliDAO(mcontext).fetchAllSpinner(LOC_CODIGO);
        spinnerTipoSolicitacao.setAdapter(new ArrayAdapter<>(mcontext, android.R.layout.simple_list_item_1, tiposSolicitacao));
        seleciona(spinnerTipoSolicitacao, tiposSolicitacao, atual);
    }

    /**
     * Gives the code of any item from the five spinner lists; any other object, null included,
     * yields 0.
     */
    private static int codigo(Object item) {
        if (item instanceof TipoSoli) return ((TipoSoli) item).getTSO_CODIGO();
        if (item instanceof TipoServ) return ((TipoServ) item).getTIS_CODIGO();
        if (item instanceof Natureza) return ((Natureza) item).getNAT_CODIGO();
        if (item instanceof Equipate) return ((Equipate) item).getEQP_CODIGO();
        if (item instanceof Impedime) return ((Impedime) item).getIMP_CODIGO();
        return 0;
    }

    /**
     * Returns 0 for a null list, no selection (a negative position) or a position past the end;
     * callers treat 0 as nothing chosen.
     */
    private int codigoSelecionado(Spinner spinner, List<?> lista) {
        int posicao = spinner.getSelectedItemPosition();
        if (lista == null || posicao < 0 || posicao >= lista.size()) {
            return 0;
        }
        return codigo(lista.get(posicao));
    }

    /**
     * Selects the first item whose code equals codigo; with no match the spinner keeps its current
     * selection.
     */
    private void seleciona(Spinner spinner, List<?> lista, int codigo) {
        for (int i = 0; i < lista.size(); i++) {
            if (codigo(lista.get(i)) == codigo) {
                spinner.setSelection(i);
                return;
            }
        }
    }

    private void preencheTela() {
        // Only the first row is used; an empty result leaves the form blank and the save button
        // visible.
        List<ListaCorretiva> lista = new SoliManuCorretivaDAO(mcontext).getAllCorretivaId(SOL_CODIGO, DIV_CODIGO);
        if (lista.isEmpty()) {
            return;
        }
        ListaCorretiva os = lista.get(0);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.titleOS) + ": " + SOL_CODIGO);
        edDescricao.setText(os.getSOL_DESCRI());
        if (os.getLOC_CODUSU() != null) {
            // Setting the code text fires the location watcher, which finds LOC_CODIGO and reloads
            // the request types for it.
            edLocal.setText(os.getLOC_CODUSU());
        }
        if (os.getEQU_CODUSU() != null) {
            edEquipamento.setText(os.getEQU_CODUSU());
        }
        // Selected after the location text, so the code is looked up among the request types of
        // that location, which the watcher has just loaded.
        seleciona(spinnerTipoSolicitacao, tiposSolicitacao, os.getTSO_CODIGO());
        seleciona(spinnerTipoServico, tiposServico, os.getTIS_CODIGO());
        seleciona(spinnerNatureza, naturezas, os.getNAT_CODIGO());
        seleciona(spinnerEquipe, equipes, os.getEQP_CODIGO());
        seleciona(spinnerImpedimento, impedimentos, os.getIMP_CODIGO());
        // The comment comes from a separate DAO call; null shows as empty text.
        String comentario = new SoliManuCorretivaDAO(mcontext).getComentario(SOL_CODIGO);
        edComentario.setText(comentario != null ? comentario : "");

        // a closed OS is kept as it was sent to be closed
        if (os.getSOL_DTHREN() != null && os.getSOL_DTHREN().length() > 0) {
            btnSalvar.setVisibility(View.GONE);
        }
    }

    private void atualizaFotos() {
        // An unsaved OS has no photos to count, so the DAO is queried only for a positive code.
        int quantidade = SOL_CODIGO > 0 ? new AnexosSoliManuCorretivaDAO(mcontext).getQuantidadeImagensBySOL_CODIGO(SOL_CODIGO) : 0;
        btnFotos.setText(getString(R.string.labelFotosOS) + " (" + quantidade + ")");
        // With 3 photos the button reads the label followed by " (3)"; with none it is hidden.
        btnFotos.setVisibility(quantidade > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Description, location and service type are required, and a typed equipment must exist.
     */
    private void salvarOs() {
        // Read first because a service type is one of the required fields checked next.
        int TIS_CODIGO = codigoSelecionado(spinnerTipoServico, tiposServico);
        // LOC_CODIGO is 0 unless the location text matched a code, and TIS_CODIGO is 0 when
        // nothing is selected, so either one blocks the save.
        if (edDescricao.getText().toString().trim().length() == 0 || LOC_CODIGO == 0 || TIS_CODIGO == 0 || !equipamentoValido) {
            showAlertDialog(getString(R.string.titleBoxAtencao), getString(R.string.msgCamposObrigatoriosCorretiva));
            return;
        }
        // A new record is built from the screen on every save, updates included, so every field
        // below is rewritten each time.
        SoliManuCorretiva soli = new SoliManuCorretiva();
        soli.setSOL_DESCRI(edDescricao.getText().toString().trim());
        soli.setDIV_CODIGO(DIV_CODIGO);
        soli.setUSU_CODIGO(USU_CODIGO);
        // The date is taken at save time, so an update also replaces it with the current time.
        soli.setSOL_DTHRPR(new Date());
        soli.setLOC_CODIGO(LOC_CODIGO);
        soli.setEQU_CODIGO(EQU_CODIGO);
        soli.setTIS_CODIGO(TIS_CODIGO);
        soli.setTSO_CODIGO(codigoSelecionado(spinnerTipoSolicitacao, tiposSolicitacao));
        soli.setNAT_CODIGO(codigoSelecionado(spinnerNatureza, naturezas));
        soli.setEQP_CODIGO(codigoSelecionado(spinnerEquipe, equipes));
        soli.setIMP_CODIGO(codigoSelecionado(spinnerImpedimento, impedimentos));
        soli.setSOL_CODRES(0);

        SoliManuCorretivaDAO dao = new SoliManuCorretivaDAO(mcontext);
        if (SOL_CODIGO == 0) {
            long novo = dao.insertRow(soli);
            // On failure SOL_CODIGO stays 0 and the comment is not saved, so the next save tries
            // the insert again.
            if (novo <= 0) {
                showAlertDialog(getString(R.string.titleBoxAtencao), getString(R.string.alertErroCriarOS));
                return;
            }
            // From here on the fragment works on the new row; the tab callback receives the same
            // code.
            SOL_CODIGO = (int) novo;
            if (atualizaNumeroOs != null) {
                atualizaNumeroOs.atualizaOsCorretiva(SOL_CODIGO);
            }
        } else {
            dao.updateRow(soli, SOL_CODIGO);
        }
        // Runs after the insert, so a new OS already has the code this call needs.
        dao.updateComentario(edComentario.getText().toString(), SOL_CODIGO);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.titleOS) + ": " + SOL_CODIGO);
        // Has the activity rebuild its options menu now that the OS code may be new.
        getActivity().invalidateOptionsMenu();
        atualizaFotos();
        showAlertDialog(getString(R.string.titleSucesso), getString(R.string.msgOsCorretivaSalva));
    }

    private void showAlertDialog(String titulo, String mensagem) {
        createAlertDialogBuilder()
                .setTitle(titulo)
                .setMessage(mensagem)
                .setPositiveButton("Ok", null)
                .show();
    }

    /**
     * Every dialog here uses the fixed theme set in onCreateView.
     */
    private AlertDialog.Builder createAlertDialogBuilder() {
        return new AlertDialogPro.Builder(mcontext, mTheme);
    }
}
