/*
 * Keeps the expense entries of one corrective order in a form and a list. resetarForm puts the
 * form in add mode; a tap on the list copies that entry into the form, stores its ADE_CODIGO and
 * shows the delete button, so the next save updates instead of inserting. Every save or delete
 * reloads the list from ApontamentoDespesaCorretivaDAO and resets the form, which returns it to
 * add mode. The date lives in data_inicial as day/month/year text, shared by the date button, the
 * picker and the stored entry.
 */
package br.com.calraren.Fragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import br.com.calraren.Activity.Util;
import br.com.calraren.Adapter.AdapterApontamentoDesp;
import br.com.calraren.Data.Dao.ApontamentoDespesaCorretivaDAO;
import br.com.calraren.Data.Dao.SoliManuCorretivaDAO;
import br.com.calraren.Data.Model.ApontamentoDespesa;
import br.com.calraren.R;

import com.alertdialogpro.AlertDialogPro;

import java.util.ArrayList;

/**
 * Expense entries of one corrective OS, the twin of DespesaOsActivity: lists them, adds new ones,
 * and edits or deletes the one picked from the list. ADE_CODIGO 0 means the form adds a new entry.
 */
public class FragmentDespesaCorretiva extends Fragment {
    public Context mcontext;
    /**
     * Order whose expenses are shown; only the one-argument constructor sets it, otherwise it
     * stays 0.
     */
    int SOL_CODIGO;
    /**
     * 0 in add mode, the picked entry's code in edit mode; salvarApontamento chooses insert or
     * update from it.
     */
    int ADE_CODIGO;
    /**
     * Date of the form as day/month/year text; selecionarDataInicial parses it by splitting on
     * "/".
     */
    String data_inicial;
    private int mTheme;

    TextView DESCRICAO;
    Button buttonDataInicial;
    Button buttonSalvarApontamento;
    Button buttonExcluirApontamento;
    EditText descricaoDespesa;
    EditText valorDespesa;
    EditText quantidadeDespesa;
    ListView listaDespesa;

    public FragmentDespesaCorretiva() {
    }

    public FragmentDespesaCorretiva(int os_codigo) {
        this.SOL_CODIGO = os_codigo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_despesa_corretiva, container, false);
        mcontext = rootView.getContext();
        mTheme = R.style.AppTheme_FlavoredMaterialLight;

        DESCRICAO = (TextView) rootView.findViewById(R.id.DESCRICAO);
        DESCRICAO.setText(new SoliManuCorretivaDAO(mcontext).findOsDescricao(SOL_CODIGO));

        buttonDataInicial = (Button) rootView.findViewById(R.id.buttonDataInicial);
        buttonDataInicial.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selecionarDataInicial();
            }
        });

        descricaoDespesa = (EditText) rootView.findViewById(R.id.edDespesaDescricao);
        valorDespesa = (EditText) rootView.findViewById(R.id.edDespesaCusto);
        quantidadeDespesa = (EditText) rootView.findViewById(R.id.edDespesaQuantidade);

        buttonExcluirApontamento = (Button) rootView.findViewById(R.id.buttonExcluirApontamento);
        buttonExcluirApontamento.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                excluirApontamento();
            }
        });

        buttonSalvarApontamento = (Button) rootView.findViewById(R.id.buttonSalvarApontamento);
        buttonSalvarApontamento.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                salvarApontamento();
            }
        });

        listaDespesa = (ListView) rootView.findViewById(R.id.listViewDesp);

        // resetarForm must run before any tap on the date button, because it gives data_inicial
        // its first value.
        resetarForm();
        loadDespesaOS();
        return rootView;
    }

    public void selecionarDataInicial() {
        // The parts are day, month and year. The picker takes a zero-based month, hence the minus
        // 1 below, and onDateSet adds 1 back: picking day 5 with month index 2 writes "05/03/"
        // followed by the year.
        String[] vetTrab = data_inicial.split("/");
        DatePickerDialog.OnDateSetListener oDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                data_inicial = String.format("%02d", dayOfMonth) + "/" + String.format("%02d", monthOfYear + 1) + "/" + year;
                buttonDataInicial.setText(data_inicial);
            }
        };
        new DatePickerDialog(getActivity(), oDateSetListener,
                Integer.parseInt(vetTrab[2]), Integer.parseInt(vetTrab[1]) - 1, Integer.parseInt(vetTrab[0])).show();
    }

    private void excluirApontamento() {
        // The delete button is visible only after an entry was picked, so ADE_CODIGO here is that
        // entry's code.
        new ApontamentoDespesaCorretivaDAO(mcontext).deleteRow(ADE_CODIGO, true);
        loadDespesaOS();
        resetarForm();
    }

    private void salvarApontamento() {
        // All three fields need non-blank text; otherwise only a warning is shown and nothing is
        // stored.
        if ((descricaoDespesa.getText().toString().trim().length() == 0) || (valorDespesa.getText().toString().trim().length() == 0) || (quantidadeDespesa.getText().toString().trim().length() == 0)) {
            showAlertDialog(getString(R.string.titleBoxAtencao), getString(R.string.labelCamposPreenchidos));
        } else {
            ApontamentoDespesa apontamentoDespesa = new ApontamentoDespesa();
            apontamentoDespesa.setSOL_CODIGO(SOL_CODIGO);
            apontamentoDespesa.setADE_DESCRI(descricaoDespesa.getText().toString().trim());
            apontamentoDespesa.setADE_DTHR(data_inicial);
            // Accepts a comma as decimal separator and drops a currency prefix: "R$12,50" becomes
            // "12.50" and parses to 12.5.
            apontamentoDespesa.setADE_CUSTO(Double.parseDouble(valorDespesa.getText().toString().replace(",", ".").replace("R$", "")));
            apontamentoDespesa.setADE_QTDDES(Integer.parseInt(quantidadeDespesa.getText().toString()));

            ApontamentoDespesaCorretivaDAO apontamentoDAO = new ApontamentoDespesaCorretivaDAO(mcontext);
            // A positive code means an entry was picked from the list, so its row is updated; 0
            // inserts a new row.
            if (ADE_CODIGO > 0) {
                apontamentoDespesa.setADE_CODIGO(ADE_CODIGO);
                apontamentoDAO.updateRow(apontamentoDespesa, true);
                showAlertDialog(getString(R.string.titleSucesso), getString(R.string.labelAptoAtualizaSucesso));
            } else {
                apontamentoDAO.insertRow(apontamentoDespesa, true);
                showAlertDialog(getString(R.string.titleSucesso), getString(R.string.labelAptoIncluidoSucesso));
            }
            loadDespesaOS();
            resetarForm();
        }
    }

    /**
     * Empty fields, code 0 and today's date: the next save adds a new entry.
     */
    public void resetarForm() {
        descricaoDespesa.setText("");
        valorDespesa.setText("");
        quantidadeDespesa.setText("");
        ADE_CODIGO = 0;
        // Today's date in the text form formataDataApontamento gives, which selecionarDataInicial
        // later splits.
        data_inicial = Util.formataDataApontamento(new java.util.Date());
        buttonDataInicial.setText(data_inicial);
        // Hidden in add mode, since no entry is selected to delete.
        buttonExcluirApontamento.setVisibility(View.GONE);
    }

    private void loadDespesaOS() {
        // The click listener below captures this list, so a tapped index maps to a row of this
        // very load; each reload sets a new adapter and a new listener.
        final ArrayList<ApontamentoDespesa> apontamentos = new ApontamentoDespesaCorretivaDAO(mcontext).fetchBySOL_CODIGO(SOL_CODIGO, true);
        listaDespesa.setAdapter(new AdapterApontamentoDesp(getActivity(), R.layout.cell_apontamento_despesa, apontamentos));

        listaDespesa.setOnItemClickListener(new ListView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> av, View v, int index, long arg3) {
                ApontamentoDespesa apontamento = apontamentos.get(index);
                ADE_CODIGO = apontamento.getADE_CODIGO();
                descricaoDespesa.setText(apontamento.getADE_DESCRI());
                data_inicial = apontamento.getADE_DTHR();
                buttonDataInicial.setText(data_inicial);
                // Shown through Util.formataValor and trimmed; salvarApontamento parses it back,
                // dropping any "R$" and turning a comma into a point.
                valorDespesa.setText(Util.formataValor(apontamento.getADE_CUSTO()).trim());
                quantidadeDespesa.setText(apontamento.getADE_QTDDES() + "");
                buttonExcluirApontamento.setVisibility(View.VISIBLE);
            }
        });
    }

    private void showAlertDialog(String titulo, String mensagem) {
        createAlertDialogBuilder()
                .setTitle(titulo)
                .setMessage(mensagem)
                .setPositiveButton("Ok", null)
                .show();
    }

    /**
     * Dialogs use the theme set in onCreateView.
     */
    private AlertDialog.Builder createAlertDialogBuilder() {
        return new AlertDialogPro.Builder(mcontext, mTheme);
    }
}
