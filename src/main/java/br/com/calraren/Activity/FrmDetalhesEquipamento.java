/*
 * Shows the details of one piece of equipment, together with buttons for its attachments and its
 * flexible form. onCreate takes the data from the local SoliManuDAO when the
 * "codigoEquipamentoPorOS" extra is present; otherwise BuscaDadosEquipamentoOnline runs a web task
 * and parses its JSON result with Gson. Both paths end in ExibeDados, which fills the labels and
 * shows each button only when the matching flag in DadosEquipamento is 1. Each button works the
 * same way. Offline, it opens the next screen only if local data already exists, and otherwise
 * shows an alert. Online, it disables itself, starts a download task, and in the
 * IThreadAsync.finaliza callback re-enables itself and opens the next screen.
 */
package br.com.calraren.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.calraren.Data.Dao.EquAnexoDAO;
import br.com.calraren.Data.Dao.FormularioFlexivelEquipamentoDAO;
import br.com.calraren.Data.Dao.SoliManuDAO;
import br.com.calraren.Data.Model.DadosEquipamento;
import br.com.calraren.Interfaces.IThreadAsync;
import br.com.calraren.R;
import br.com.calraren.Services.AssyncTaskGetEquipamentoDetalhes;
import br.com.calraren.Services.AsyncTaskGetAnexosEquipamentos;
import br.com.calraren.Services.AsyncTaskRetornaFormularioFlexivel;
import br.com.calraren.util.Utility;

import com.google.gson.Gson;

import java.util.concurrent.ExecutionException;

public class FrmDetalhesEquipamento extends AppCompatActivity {

    private TextView txtEquipamento;
    private TextView txtEquipamentoAsc;
    private TextView txtTipoEquip;
    private TextView txtClasse;
    private TextView txtObservacoes;
    private TextView txtFabricante;
    private TextView txtModelo;
    private TextView txtNumeroSerie;
    private TextView txtFornecedor;
    private TextView txtLocal;
    private Toolbar toolbar;
    private Button btnAnexos;
    private Button btnFormularioFlexivel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frm_detalhes_equipamento);

        txtEquipamento = (TextView) findViewById(R.id.txtEquipamento);
        txtEquipamentoAsc = (TextView) findViewById(R.id.txtEquipamentoAsc);
        txtTipoEquip = (TextView) findViewById(R.id.txtTipoEquip);
        txtClasse = (TextView) findViewById(R.id.txtClasse);
        txtObservacoes = (TextView) findViewById(R.id.txtObservacoes);
        txtFabricante = (TextView) findViewById(R.id.txtFabricante);
        txtModelo = (TextView) findViewById(R.id.txtModelo);
        txtNumeroSerie = (TextView) findViewById(R.id.txtNumeroSerie);
        txtFornecedor = (TextView) findViewById(R.id.txtFornecedor);
        txtLocal = (TextView) findViewById(R.id.txtLocal);

        toolbar = (Toolbar) findViewById(R.id.app_bar);

        btnAnexos = (Button) findViewById(R.id.btnAnexos);
        btnFormularioFlexivel = (Button) findViewById(R.id.btnFormularioFlexivel);

        //Toolbar will now take on default actionbar characteristics
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Bundle params = getIntent().getExtras();
        // A non-null value means the screen was opened with a code for local lookup; when it is
        // absent, the online path reads the "codigoEquipamentoOnline" extra instead.
        String codigoEquipamentoPorOS = params.getString("codigoEquipamentoPorOS");

        if (codigoEquipamentoPorOS != null) {
            SoliManuDAO dao = new SoliManuDAO(FrmDetalhesEquipamento.this);
            DadosEquipamento dadosEquipamento = dao.selectDadosEquipamento(codigoEquipamentoPorOS);

            ExibeDados(dadosEquipamento);
        } else {
            BuscaDadosEquipamentoOnline();
        }
    }

    private void BuscaDadosEquipamentoOnline() {
        Bundle params = getIntent().getExtras();

        // The task takes varargs strings, so the code is wrapped in a one-element array.
        String[] strings = new String[1];
        strings[0] = params.getString("codigoEquipamentoOnline");

        AssyncTaskGetEquipamentoDetalhes task = new AssyncTaskGetEquipamentoDetalhes(FrmDetalhesEquipamento.this);
        DadosEquipamento dadosEquipamento;

        String result = "";

        try {
            // get() waits on the calling thread until the task finishes, so the code below runs
            // with the full response string.
            result = task.execute(strings).get();

            // An empty response is treated as "equipment not found": a toast is shown, the
            // activity closes, and the early return keeps ExibeDados from running.
            if (result.equals("")) {
                Toast.makeText(FrmDetalhesEquipamento.this, R.string.equipamento_nao_encontrado, Toast.LENGTH_SHORT).show();
                finish();
                return;
            }

            // The JSON field names must match the public fields of DadosEquipamento, which
            // ExibeDados reads directly.
            dadosEquipamento = new Gson().fromJson(result, DadosEquipamento.class);

            ExibeDados(dadosEquipamento);
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * The parameter is final so the anonymous click listeners and callbacks below can capture it
     * and read EQU_CODIGO when clicked.
     */
    private void ExibeDados(final DadosEquipamento dadosEquipamento) {
        txtEquipamento.setText("Equipamento: " + dadosEquipamento.EQU_CODUSU + " - " + dadosEquipamento.EQU_DESCRI);
        txtEquipamentoAsc.setText("Ascendente: " + dadosEquipamento.EQU_CODASC + " - " + dadosEquipamento.EQU_CODASC_DESCRI);
        txtLocal.setText("Local: " + dadosEquipamento.LOC_CODUSU + " - " + dadosEquipamento.LOC_DESCRI);
        txtTipoEquip.setText("Tipo de Equipamento: " + dadosEquipamento.TEQ_DESCRI);
        txtClasse.setText("Classe: " + dadosEquipamento.CLA_CODUSU + " - " + dadosEquipamento.CLA_DESCRI);
        txtObservacoes.setText("Observações: " + dadosEquipamento.EQU_TEXTO);
        txtFabricante.setText("Fabricante: " + dadosEquipamento.FAB_DESCRI);
        txtModelo.setText("Modelo: " + dadosEquipamento.EQU_MODELO);
        txtNumeroSerie.setText("Número Série: " + dadosEquipamento.EQU_NUMSER);
        txtFornecedor.setText("Fornecedor: " + dadosEquipamento.FOR_NOME);

        // Only a value of exactly 1 shows the attachments button; any other value makes it
        // INVISIBLE, which keeps its layout space and leaves it with no listener.
        if (dadosEquipamento.POSSUI_ANEXO == 1) {
            btnAnexos.setVisibility(View.VISIBLE);

            btnAnexos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EquAnexoDAO anexoDAO = new EquAnexoDAO(FrmDetalhesEquipamento.this);

                    if (!Util.internetAtiva(FrmDetalhesEquipamento.this)) {
                        // Offline, the attachments screen opens only if EquAnexoDAO already holds
                        // attachments for this equipment; otherwise an alert explains that there
                        // is no connection.
                        if (!anexoDAO.verificaSeHaAnexosParaOEquipamento(dadosEquipamento.EQU_CODIGO)) {
                            Utility.criarAlertDialog(FrmDetalhesEquipamento.this, getString(R.string.OAparelhoNaoEstaConexaoAInternetNaoEPossivelBuscarOsAnexos));
                        } else {
                            Intent it = new Intent(getApplicationContext(), AnexosEquipamentosActivity.class);
                            it.putExtra("EQU_CODIGO", dadosEquipamento.EQU_CODIGO);

                            startActivity(it);
                        }
                    } else {
                        // Disabling the button stops repeated taps from starting more downloads
                        // while the task runs; finaliza turns it back on.
                        btnAnexos.setEnabled(false);

                        IThreadAsync iThreadAsync = new IThreadAsync() {
                            @Override
                            public void finaliza() {
                                btnAnexos.setEnabled(true);

                                Intent it = new Intent(getApplicationContext(), AnexosEquipamentosActivity.class);
                                it.putExtra("EQU_CODIGO", dadosEquipamento.EQU_CODIGO);

                                startActivity(it);
                            }
                        };

                        // The task gets the SOAP request body from retornaXmlAnexos, the equipment
                        // code, and the callback that opens AnexosEquipamentosActivity when the
                        // download finishes.
                        new AsyncTaskGetAnexosEquipamentos(FrmDetalhesEquipamento.this, retornaXmlAnexos(String.valueOf(dadosEquipamento.EQU_CODIGO)), dadosEquipamento.EQU_CODIGO, iThreadAsync).execute();
                    }
                }
            });
        } else {
            btnAnexos.setVisibility(View.INVISIBLE);
        }

        // Same rule as the attachments button: only 1 shows the flexible form button, and any
        // other value hides it.
        if (dadosEquipamento.POSSUI_FORMULARIO_FLEXIVEL == 1) {
            btnFormularioFlexivel.setVisibility(View.VISIBLE);
            btnFormularioFlexivel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FormularioFlexivelEquipamentoDAO dao = new FormularioFlexivelEquipamentoDAO(FrmDetalhesEquipamento.this);

                    if (!Util.internetAtiva(FrmDetalhesEquipamento.this)) {
                        // Offline, the form screen opens only if FormularioFlexivelEquipamentoDAO
                        // already has form data for this equipment; otherwise the no-connection
                        // alert is shown.
                        if (dao.existeDadosDeFormularioParaOEquipamento(dadosEquipamento.EQU_CODIGO)) {
                            ChamaTelaConsultaFormularioFlexivel(dadosEquipamento.EQU_CODIGO);
                        } else {
                            Utility.criarAlertDialog(FrmDetalhesEquipamento.this,
                                    getString(R.string.OAparelhoNaoEstaConexaoAInternetNaoEPossivelBuscarOsAnexos));
                        }
                    } else {
                        // Disabled for the length of the download and re-enabled in finaliza, just
                        // before the consultation screen opens.
                        btnFormularioFlexivel.setEnabled(false);
                        IThreadAsync iThreadAsync = new IThreadAsync() {
                            @Override
                            public void finaliza() {
                                btnFormularioFlexivel.setEnabled(true);
                                ChamaTelaConsultaFormularioFlexivel(dadosEquipamento.EQU_CODIGO);
                            }
                        };

                        new AsyncTaskRetornaFormularioFlexivel(FrmDetalhesEquipamento.this,
                                dadosEquipamento.EQU_CODIGO, iThreadAsync).execute();
                    }
                }
            });
        } else {
            btnFormularioFlexivel.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shared by the offline and online branches of the form button, so both pass the equipment
     * code under the same "CodigoEquipamento" extra.
     */
    private void ChamaTelaConsultaFormularioFlexivel(Integer equipamento) {
        Intent it = new Intent(getApplicationContext(), ConsultaFormularioFlexivelEquipamentoActivity.class);
        it.putExtra("CodigoEquipamento", equipamento);

        startActivity(it);
    }

    /**
     * Picks the SOAP request by app version. When versaoAtualEhMaiorQueVersaoMinima reports the
     * current version above "04.05.55", it calls RetornaNomesAnexosEquipamento; otherwise it calls
     * RetornaAnexosDoEquipamento. The equipment code is concatenated into the EQU_CODIGO element
     * of either body.
     */
    private String retornaXmlAnexos(String codigoEquipamento) {
        boolean revisaoAtualEhMaior = Utility.versaoAtualEhMaiorQueVersaoMinima(this, "04.05.55");

        if (revisaoAtualEhMaior) {
            return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
                    "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">\n" +
                    "  <soap:Body>\n" +
                    "    <RetornaNomesAnexosEquipamento xmlns=\"http://tempuri.org/\">\n" +
                    "      <EQU_CODIGO> " + codigoEquipamento + "</EQU_CODIGO>\n" +
                    "    </RetornaNomesAnexosEquipamento>\n" +
                    "  </soap:Body>\n" +
                    "</soap:Envelope>";
        } else {
            return "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                    "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><RetornaAnexosDoEquipamento xmlns=\"http://tempuri.org/\"><EQU_CODIGO>" + codigoEquipamento + "</EQU_CODIGO></RetornaAnexosDoEquipamento></soap:Body></soap:Envelope>";
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home button closes the activity, and the item is still passed on to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
