/*
 * Shows one order's description with a signature pad, fills the pad and the name, CPF and
 * registration fields from what is already stored, and lets the user clear or save them. Loading
 * and saving both go through the static helpers of AssinaturaActivity with the same order code,
 * division and corrective flag, so this tab and that activity read and write the same record. The
 * host activity must be an AppCompatActivity with a support action bar, because the title is set
 * through it.
 */
package br.com.calraren.Fragments;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.calraren.Activity.AssinaturaActivity;
import br.com.calraren.Data.Dao.SoliManuCorretivaDAO;
import br.com.calraren.Data.Dao.SoliManuDAO;
import br.com.calraren.R;

import com.alertdialogpro.AlertDialogPro;

/**
 * Signature tab of MainValidacoesActivity, beside FragmentValidacaoFoto: the same pad and storage
 * as AssinaturaActivity, for one order (corrective or not) of one division.
 */
public class FragmentAssinatura extends Fragment {

    /**
     * Context of the inflated view, set in onCreateView and used by the DAOs, the pad and the
     * dialogs; it is null until the view exists.
     */
    public Context mcontext;
    private int SOL_CODIGO;
    private int SOL_CODUSU;
    private boolean OsCorretiva;
    private int DIV_CODIGO;
    private int mTheme;

    EditText edNome, edCpf, edMatricula;
    AssinaturaActivity.AssinaturaView assinaturaView;

    /**
     * SOL_CODUSU only appears in the title of a non-corrective order; SOL_CODIGO keys every lookup
     * and every save.
     */
    public FragmentAssinatura(int SOL_CODIGO, int SOL_CODUSU, Boolean osCorretiva, int DIV_CODIGO) {
        this.SOL_CODIGO = SOL_CODIGO;
        this.SOL_CODUSU = SOL_CODUSU;
        this.OsCorretiva = osCorretiva;
        this.DIV_CODIGO = DIV_CODIGO;
    }

    public FragmentAssinatura() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_assinatura, container, false);
        mcontext = rootView.getContext();
        mTheme = R.style.AppTheme_FlavoredMaterialLight;

        TextView descricao = (TextView) rootView.findViewById(R.id.DESCRICAO);
        // A corrective order shows SOL_CODIGO in the title and reads its description through
        // SoliManuCorretivaDAO; any other order shows SOL_CODUSU and reads through SoliManuDAO.
        if (OsCorretiva) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.titleOS) + ": " + SOL_CODIGO);
            descricao.setText(new SoliManuCorretivaDAO(mcontext).findOsDescricao(SOL_CODIGO));
        } else {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.titleOS) + ": " + SOL_CODUSU);
            descricao.setText(new SoliManuDAO(mcontext).findOsDescricao(SOL_CODIGO));
        }

        edNome = (EditText) rootView.findViewById(R.id.edNomeAssinatura);
        edCpf = (EditText) rootView.findViewById(R.id.edCpfAssinatura);
        edMatricula = (EditText) rootView.findViewById(R.id.edMatriculaAssinatura);
        // The pad is created in code and added to the frame before carregaAssinatura runs, because
        // that call draws the stored signature into it.
        assinaturaView = new AssinaturaActivity.AssinaturaView(mcontext);
        ((FrameLayout) rootView.findViewById(R.id.frameAssinatura)).addView(assinaturaView);

        // Puts whatever is already stored for this order into the three fields and the pad, so
        // reopening the tab shows the saved signature.
        AssinaturaActivity.carregaAssinatura(mcontext, SOL_CODIGO, DIV_CODIGO, OsCorretiva, edNome, edCpf, edMatricula, assinaturaView);

        ((Button) rootView.findViewById(R.id.btLimparAssinatura)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                assinaturaView.limpar();
            }
        });
        ((Button) rootView.findViewById(R.id.btSalvarAssinatura)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A false result shows the empty-signature warning, and nothing is reported as
                // saved.
                if (AssinaturaActivity.salvarAssinatura(mcontext, SOL_CODIGO, DIV_CODIGO, OsCorretiva, edNome, edCpf, edMatricula, assinaturaView)) {
                    showAlertDialog(getString(R.string.titleSucesso), getString(R.string.alertAptoSalvoSucesso));
                } else {
                    showAlertDialog(getString(R.string.titleBoxAtencao), getString(R.string.alertAssinaturaVazia));
                }
            }
        });
        return rootView;
    }

    private void showAlertDialog(String titulo, String mensagem) {
        // mTheme is only set in onCreateView, so dialogs can be shown only after the view was
        // created.
        new AlertDialogPro.Builder(mcontext, mTheme)
                .setTitle(titulo)
                .setMessage(mensagem)
                .setPositiveButton("Ok", null)
                .show();
    }
}
