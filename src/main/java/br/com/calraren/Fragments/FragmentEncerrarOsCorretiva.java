/*
 * Lets a user close a corrective maintenance order, identified by SOL_CODIGO and DIV_CODIGO, by
 * choosing a closing date and time and, when rule 382 is on, typing a non-systematic reading. On
 * creation the view is wired up and loadOS_UI fills it from the local database, locking the form
 * when the order already has a close timestamp. Pressing the close button runs
 * ValidaRegrasEncerramento and then encerrarOs. That method applies rules 261 and 262 on labour
 * entries, stores the close and the reading, then syncs the order through
 * AssycTaskSincronismoCriarOsCorretiva when online, or shows a success message and reloads the
 * form when offline. Rule values come from RegraDAO per division and are compared as strings.
 */
package br.com.calraren.Fragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import br.com.calraren.Activity.MainActivityCorretiva;
import br.com.calraren.Activity.Util;
import br.com.calraren.Data.Dao.AnexosSoliManuCorretivaDAO;
import br.com.calraren.Data.Dao.ApontamentoDespesaCorretivaDAO;
import br.com.calraren.Data.Dao.ApontamentoMaodeObraCorretivaDAO;
import br.com.calraren.Data.Dao.ApontamentoMaterialCorretivaDAO;
import br.com.calraren.Data.Dao.ApontamentoValidacaoAssiDAO;
import br.com.calraren.Data.Dao.ApontamentoValidacaoFotoDAO;
import br.com.calraren.Data.Dao.RegraDAO;
import br.com.calraren.Data.Dao.SoliManuCorretivaDAO;
import br.com.calraren.Data.Dao.UsuarioDAO;
import br.com.calraren.Data.Model.SoliManuCorretiva;
import br.com.calraren.Interfaces.AtualizaOsCorretivaInterface;
import br.com.calraren.Model.ListaCorretiva;
import br.com.calraren.Model.ListaCorretivaJson;
import br.com.calraren.R;
import br.com.calraren.Services.AssycTaskSincronismoCriarOsCorretiva;

import com.alertdialogpro.AlertDialogPro;

import java.util.ArrayList;
import java.util.Calendar;

public class FragmentEncerrarOsCorretiva extends Fragment {

    public Context mcontext;
    ListaCorretivaJson solimanu;
    private int mTheme;
    private String USU_CODUSU;
    /**
     * Set only by the two-argument constructor; with the no-argument constructor both stay 0, and
     * every DAO and rule lookup here then uses 0.
     */
    private int SOL_CODIGO, DIV_CODIGO;
    Button buttonHoraEncerramento;
    /**
     * Holds the chosen time text; encerrarOs overwrites it and data_encerramento from the button
     * labels, so the button text is what actually gets stored.
     */
    String hora_encerramento;
    Button button_data_encerramento;
    String data_encerramento;
    /**
     * Rule 261 for the division, read once in inicializaComponentes. "1" blocks closing any order
     * without labour entries, and "2" blocks it only for the service groups listed in rule 262.
     */
    String regraObrigaMoEncerramento;
    /**
     * Rule 262 value, loaded only when rule 261 is "2"; otherwise it stays null, and encerrarOs
     * only splits it inside the "2" branch.
     */
    String regraObrigaMoEncerramentoServicos;

    Button buttonEncerrarOs;

    EditText txtleituraEncerramentoNaoSistematico;
    TextView SOL_DESCRI, label_data_encerramento, lblEncerramentoNaoSistematico, lblEncerrramentoNaoSistematicoDescricao;

    public FragmentEncerrarOsCorretiva() {
    }

    public FragmentEncerrarOsCorretiva(int SOL_CODIGO, int DIV_CODIGO) {
        this.SOL_CODIGO = SOL_CODIGO;
        this.DIV_CODIGO = DIV_CODIGO;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_encerrar_os_corretiva, container, false);
        mcontext = rootView.getContext();
        mTheme = R.style.AppTheme_FlavoredMaterialLight;
        // Code of the logged-in user, passed later when labour entries are finalised on close.
        USU_CODUSU = new UsuarioDAO(this.mcontext).getUsuarioLogado().getUSU_CODUSU();
        // Must run after mcontext is set, because the DAOs created during initialisation use it.
        inicializaComponentes(rootView);
        return rootView;
    }

    private void inicializaComponentes(View view) {
        SOL_DESCRI = (TextView) view.findViewById(R.id.SOL_DESCRI);

        buttonEncerrarOs = (Button) view.findViewById(R.id.buttonEncerrarOs);
        buttonEncerrarOs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rule checks run first; encerrarOs then applies its own labour checks and can
                // still stop without closing.
                if (ValidaRegrasEncerramento()) {
                    encerrarOs(v);
                }
            }
        });
        label_data_encerramento = (TextView) view.findViewById(R.id.label_data_encerramento);
        button_data_encerramento = (Button) view.findViewById(R.id.button_data_encerramento);
        button_data_encerramento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selecionarDataPlanejamento(v);
            }
        });
        buttonHoraEncerramento = (Button) view.findViewById(R.id.buttonHoraEncerramento);
        buttonHoraEncerramento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selecionarHoraEncerramento(v);
            }
        });
        // Defaults the date button to today, and the time button and hora_encerramento to now, so
        // closing without opening either picker stores the current moment.
        final Calendar c = Calendar.getInstance();
        button_data_encerramento.setText(Util.formataData(c.getTime()));
        data_encerramento = Util.formataHora(c.getTime());
        hora_encerramento = Util.formataHora(c.getTime());
        buttonHoraEncerramento.setText(hora_encerramento);

        lblEncerramentoNaoSistematico = (TextView) view.findViewById(R.id.lblEncerramentoNaoSistematico);
        lblEncerrramentoNaoSistematicoDescricao = (TextView) view.findViewById(R.id.lblEncerrramentoNaoSistematicoDescricao);
        txtleituraEncerramentoNaoSistematico = (EditText) view.findViewById(R.id.txtleituraEncerramentoNaoSistematico);

        // Runs before rules 261 and 262 are read; for an already closed order it hides the pickers
        // and disables the close button.
        loadOS_UI();

        RegraDAO regraDAO = new RegraDAO(this.mcontext);

        regraObrigaMoEncerramento = regraDAO.getRegra(261, DIV_CODIGO);

        if (regraObrigaMoEncerramento.equals("2"))
            regraObrigaMoEncerramentoServicos = regraDAO.getRegra(262, DIV_CODIGO);
    }

    private void encerrarOs(View v) {
        SoliManuCorretivaDAO soliManuDAO = new SoliManuCorretivaDAO(mcontext);
        ApontamentoMaodeObraCorretivaDAO aptoMaodeObraCorretivaDAO = new ApontamentoMaodeObraCorretivaDAO(mcontext);

        // Number of labour entries recorded for this order; zero triggers the rule 261 checks
        // below.
        int qntApontamentoMO = aptoMaodeObraCorretivaDAO.getQntApontamentoMO(SOL_CODIGO);

        // Service group of the order, compared against the codes listed in rule 262.
        int GRU_CODGRU = soliManuDAO.getTipoSerico(SOL_CODIGO, DIV_CODIGO);

        if (regraObrigaMoEncerramento.equals("1") && qntApontamentoMO == 0) {
            showAlertDialog(getString(R.string.titleBoxAtencao), getString(R.string.msgAptoMOObrigatorio));
            return;
        } else if (regraObrigaMoEncerramento.equals("2") && qntApontamentoMO == 0) {
            // Rule 262 is a ';'-separated list of group codes. For example, "3;7;" splits into "3"
            // and "7", because split drops trailing empty pieces and empty pieces in the middle
            // are skipped below. An order of group 7 with no labour is then blocked, while group 5
            // passes.
            String[] tiposServico = regraObrigaMoEncerramentoServicos.split(";");

            for (String tipoServico : tiposServico) {
                if (tipoServico.equals(""))
                    continue;

                if (Integer.parseInt(tipoServico) == GRU_CODGRU) {
                    showAlertDialog(getString(R.string.titleBoxAtencao), getString(R.string.msgAptoMOObrigatorioTipoServico));
                    return;
                }
            }
        }

        // The stored timestamp is the date label, a space and the time label, for example "<date
        // label> 14:30".
        data_encerramento = button_data_encerramento.getText().toString();
        hora_encerramento = buttonHoraEncerramento.getText().toString();
        String dataHoraEncerramento = data_encerramento + " " + hora_encerramento;

        // The order is closed and its labour entries finalised with the same date and time before
        // any sync is attempted, so the local record is complete even when offline.
        soliManuDAO.encerrarOS(SOL_CODIGO, dataHoraEncerramento, 0);
        aptoMaodeObraCorretivaDAO.FinalizarApontamentoMoOSCorretiva(SOL_CODIGO, USU_CODUSU, data_encerramento, hora_encerramento);

        // An empty box or a value of 0 or less stores a reading of 0; otherwise the typed number
        // is stored, so "120" gives 120 and "" gives 0.
        if (!txtleituraEncerramentoNaoSistematico.getText().toString().isEmpty() && Integer.parseInt(txtleituraEncerramentoNaoSistematico.getText().toString()) > 0) {
            soliManuDAO.atualizarLeituraOsNaoSistematica(SOL_CODIGO, Integer.parseInt(txtleituraEncerramentoNaoSistematico.getText().toString()));
        } else {
            soliManuDAO.atualizarLeituraOsNaoSistematica(SOL_CODIGO, 0);
        }

        if (Util.internetAtiva(this.mcontext)) {
            // Takes the first record returned for this order and division and sends it alone as a
            // one-item list.
            ListaCorretiva listaCorretiva = soliManuDAO.getAllCorretivaId(SOL_CODIGO,DIV_CODIGO).get(0);

            ArrayList<ListaCorretiva> list = new ArrayList<>();
            list.add(listaCorretiva);

            // Runs after the sync task finishes. For each item marked selected it removes the
            // order and its labour, attachment, expense, material, photo and signature rows from
            // the local database. It then returns to MainActivityCorretiva with
            // FLAG_ACTIVITY_CLEAR_TOP, so activities above it are dropped.
            AtualizaOsCorretivaInterface Sinc = new AtualizaOsCorretivaInterface() {
                @Override
                public void depoisSincOsCorretiva(ArrayList<ListaCorretiva> list) {
                    SoliManuCorretivaDAO soliManuCorretivaDAO = new SoliManuCorretivaDAO(mcontext);
                    ApontamentoMaodeObraCorretivaDAO mao = new ApontamentoMaodeObraCorretivaDAO(mcontext);
                    ApontamentoDespesaCorretivaDAO despesa = new ApontamentoDespesaCorretivaDAO(mcontext);
                    ApontamentoMaterialCorretivaDAO material = new ApontamentoMaterialCorretivaDAO(mcontext);
                    ApontamentoValidacaoFotoDAO foto = new ApontamentoValidacaoFotoDAO(mcontext);
                    ApontamentoValidacaoAssiDAO assi = new ApontamentoValidacaoAssiDAO(mcontext);
                    AnexosSoliManuCorretivaDAO anexo = new AnexosSoliManuCorretivaDAO(mcontext);
                    //
                    //  Deleta a OS
                    //
                    for (ListaCorretiva soliManuCorretivaItem : list) {
                        if (soliManuCorretivaItem.isSelected()) {
                            soliManuCorretivaDAO.deleteRow(soliManuCorretivaItem.getSOL_CODIGO());
                            soliManuCorretivaDAO.deleteRow(soliManuCorretivaItem.getSOL_CODIGO());
                            mao.delete(soliManuCorretivaItem.getSOL_CODIGO());
                            anexo.delete(soliManuCorretivaItem.getSOL_CODIGO());
                            despesa.delete(soliManuCorretivaItem.getSOL_CODIGO(), true);
                            material.delete(soliManuCorretivaItem.getSOL_CODIGO(), true);
                            foto.delete(soliManuCorretivaItem.getSOL_CODIGO(), true);
                            assi.delete(soliManuCorretivaItem.getSOL_CODIGO(), true);
                        }
                    }

                    Intent intent = new Intent(getActivity(), MainActivityCorretiva.class);

                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            };

            AssycTaskSincronismoCriarOsCorretiva mAssycTaskSincronismoAtualizarOsCorretiva = new AssycTaskSincronismoCriarOsCorretiva(this.mcontext, Sinc, list.size());
            // The task takes a varargs of lists, so the single list is wrapped in a one-element
            // array, and the count given to the constructor is 1.
            ArrayList<ListaCorretiva>[] aa = new ArrayList[]{list};
            mAssycTaskSincronismoAtualizarOsCorretiva.execute(aa);

        } else {

            // Offline, nothing is deleted. Reloading the view shows the stored close date and
            // locks the form once SOL_DTHREN is filled.
            showAlertDialog(getString(R.string.titleSucesso), getString(R.string.alertOSEncerradaSucesso));
            loadOS_UI();
        }

    }

    /**
     * Fills the title, description and close state from the database; it is called on creation and
     * again after an offline close. The cast requires the host activity to be an AppCompatActivity
     * with a support action bar.
     */
    void loadOS_UI() {
        ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
        // For order 123 the title reads "<titleOS text>: 123".
        ab.setTitle(getString(R.string.titleOS) + ": " + Integer.toString(SOL_CODIGO));

        SoliManuCorretivaDAO soliManuCorretivaDAO = new SoliManuCorretivaDAO(this.mcontext);

        SOL_DESCRI.setText(soliManuCorretivaDAO.findOsDescricao(SOL_CODIGO));

        solimanu = soliManuCorretivaDAO.findOsCompleta(SOL_CODIGO);


        // caso a data de encerramento ja tenha sido setada so pegar a data da base e vai impedir que o usuario encerre novamente a os
        if ("".equals(solimanu.getSOL_DTHREN())) {
            label_data_encerramento.setVisibility(View.GONE);
        } else {
            // A filled SOL_DTHREN locks the form: the stored value is shown as text, both pickers
            // are hidden, and the close button is disabled, greyed and relabelled.
            label_data_encerramento.setVisibility(View.VISIBLE);
            buttonHoraEncerramento.setVisibility(View.GONE);
            button_data_encerramento.setVisibility(View.GONE);
            label_data_encerramento.setText(solimanu.getSOL_DTHREN());
            buttonEncerrarOs.setEnabled(false);
            buttonEncerrarOs.setText(getString(R.string.os_encerrada));
            buttonEncerrarOs.setBackgroundColor(getResources().getColor(R.color.cinzaEscuro));
        }

        RegraDAO regraDAO = new RegraDAO(this.mcontext);

        // With rule 382 at "1", the non-systematic reading is editable while the order is open and
        // shown read-only from SOL_LEENONS once it is closed.
        if (regraDAO.getRegra(382, DIV_CODIGO).equals("1")) {
            lblEncerramentoNaoSistematico.setVisibility(View.VISIBLE);

            if ("".equals(solimanu.getSOL_DTHREN())) {
                lblEncerrramentoNaoSistematicoDescricao.setVisibility(View.GONE);
                txtleituraEncerramentoNaoSistematico.setVisibility(View.VISIBLE);
            } else {
                lblEncerrramentoNaoSistematicoDescricao.setVisibility(View.VISIBLE);
                lblEncerrramentoNaoSistematicoDescricao.setText(solimanu.getSOL_LEENONS().toString());
                txtleituraEncerramentoNaoSistematico.setVisibility(View.GONE);
            }
        } else {
            // Any other value of rule 382 hides the label, the stored reading and the input box.
            lblEncerramentoNaoSistematico.setVisibility(View.GONE);
            lblEncerrramentoNaoSistematicoDescricao.setVisibility(View.GONE);
            txtleituraEncerramentoNaoSistematico.setVisibility(View.GONE);

        }
    }


    /**
     * Resets the date button to today before the dialog opens, and the dialog also starts on today
     * rather than on a date picked earlier.
     */
    public void selecionarDataPlanejamento(View view) {

        final Calendar c = Calendar.getInstance();

        String s = Util.formataData(c.getTime());

        button_data_encerramento.setText("" + s);
        // Get Current Date
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        int mMonth = c.get(Calendar.MONTH);
        int mYear = c.get(Calendar.YEAR);

        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        // Starts from the current instant and replaces only year, month and day,
                        // with the month zero-based as the picker supplies it. The time of day
                        // does not matter, because only the formatted date is kept.
                        Calendar cal = Calendar.getInstance();
                        cal.set(Calendar.YEAR, year);
                        cal.set(Calendar.MONTH, monthOfYear);
                        cal.set(Calendar.DATE, dayOfMonth);
                        String dataTmp = Util.formataData(cal.getTime());
                        data_encerramento = dataTmp;
                        button_data_encerramento.setText(dataTmp);


                    }
                }, mYear, mMonth, mDay);
        // Hides the calendar view of the date picker.
        datePickerDialog.getDatePicker().setCalendarViewShown(false);
        datePickerDialog.show();
    }

    /**
     * Opens a time picker at the current time, in 12- or 24-hour mode according to the device
     * setting. The chosen time is formatted by Util.formataHora into hora_encerramento and the
     * button label.
     */
    public void selecionarHoraEncerramento(View view) {

        final Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        boolean is24Horas = android.text.format.DateFormat.is24HourFormat(mcontext);
        String[] auxiliar = hora_encerramento.split(":");

        TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {
                // Only hour and minute are set on a fresh Calendar; its date part is today and is
                // ignored, because only the formatted time is kept.
                Calendar calendar1 = Calendar.getInstance();
                java.text.DateFormat formato = android.text.format.DateFormat.getTimeFormat(mcontext);
                calendar1.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar1.set(Calendar.MINUTE, minuteOfHour);
                hora_encerramento = Util.formataHora(calendar1.getTime());
                buttonHoraEncerramento.setText(hora_encerramento);
            }
        }, hour, minute,
                is24Horas);

        timePickerDialog.show();

    }

    /**
     * Shows a themed dialog with a single Ok button whose listener does nothing, so pressing it
     * performs no action of its own.
     */
    private void showAlertDialog(String title, String message) {
        createAlertDialogBuilder().setTitle(title)
                .setMessage(message)
                .setPositiveButton(
                        "Ok",
                        new ButtonClickedListener("Dismiss"))
                .show();
    }

    /**
     * Uses mTheme, which is set in onCreateView, so dialogs built before the view exists would get
     * theme 0.
     */
    private AlertDialog.Builder createAlertDialogBuilder() {
        return new AlertDialogPro.Builder(mcontext, mTheme);
    }

    /**
     * Keeps the text it is given, but its onClick body is empty.
     */
    private class ButtonClickedListener implements
            DialogInterface.OnClickListener {
        private CharSequence mShowWhenClicked;

        public ButtonClickedListener(CharSequence whenClicked) {
            mShowWhenClicked = whenClicked;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {


        }
    }


    /**
     * With rule 242 at "1", blocks the close when the order has a stop timestamp ATE_DTHRPA but no
     * return timestamp ATE_DTHRRP, showing a message and returning false. In every other case it
     * returns true.
     */
    private boolean RegraRetornoEncerramento() {

        RegraDAO regraDAO = new RegraDAO(this.mcontext);
        SoliManuCorretivaDAO corretivaDAO = new SoliManuCorretivaDAO(this.mcontext);

        SoliManuCorretiva corretiva = corretivaDAO.selectDataParadaRetorno(SOL_CODIGO);

        if (regraDAO.getRegra(242, DIV_CODIGO).equals("1")) {
            if (corretiva.getATE_DTHRPA() != null && corretiva.getATE_DTHRRP() == null) {
                showAlertDialog(getString(R.string.titleBoxAtencao), getString(R.string.msgRegra242ObrigatorioPreenchimentoRetorno));
                return false;
            }
        }
        return true;
    }


    /**
     * Gate run before encerrarOs; it only delegates to RegraRetornoEncerramento, so a false from
     * that check stops the close.
     */
    private boolean ValidaRegrasEncerramento() {
        if (!RegraRetornoEncerramento())
            return false;
        return true;
    }
}
