/*
 * Collects the items of a material requisition whose header data (division, cost center, OS,
 * comment, desired date) arrives as string extras from the previous screen. The user picks a
 * deposit and then a material, either by typing or through search dialogs. Each added item goes
 * into listaItemRequisicao and into the ItemRequisicaoDAO table, which the consult screen reads.
 * Choosing a deposit in the dialog reloads the material list, so deposit comes before material.
 * DEP_CODIGO and MAT_CODIGO are shared by the dialogs, the add button and the typed-text lookup,
 * and are reset after each item. Finishing checks the desired date, then hands the assembled
 * Requisicao to AsyncTaskSalvarRequisicao.
 */
package br.com.calraren.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.calraren.Data.Dao.DepositoDAO;
import br.com.calraren.Data.Dao.ItemRequisicaoDAO;
import br.com.calraren.Data.Dao.MaterialDAO;
import br.com.calraren.Data.Dao.UsuarioDAO;
import br.com.calraren.Data.Model.Deposito;
import br.com.calraren.Data.Model.ItemRequisicao;
import br.com.calraren.Data.Model.Material;
import br.com.calraren.Data.Model.Usuario;
import br.com.calraren.Model.Requisicao;
import br.com.calraren.R;
import br.com.calraren.Services.AsyncTaskSalvarRequisicao;
import br.com.calraren.util.Utility;

import ir.mirrajabi.searchdialog.SimpleSearchDialogCompat;
import ir.mirrajabi.searchdialog.core.BaseSearchDialogCompat;
import ir.mirrajabi.searchdialog.core.SearchResultListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class SolicitarRequisicaoItensActivity extends AppCompatActivity{
    Context mContext;
    Toolbar toolbar;
    AutoCompleteTextView edDeposito;
    ImageButton buttonDepositoBusca;
    AutoCompleteTextView edMaterial;
    ImageButton buttonMaterialBusca;
    EditText edMaterialQuantidade;
    EditText textoEspecificacao;
    Button btnAdicionar;
    Button btnFinalizarSolicitacao;
    ArrayList<Deposito> depositos;
    ArrayList<Material> materiais;
    Usuario usuarioLogado;
    /**
     * Items added in this session; this in-memory list, not the DAO table, is what
     * popularDadosRequisicao attaches to the requisition.
     */
    List<ItemRequisicao> listaItemRequisicao = new ArrayList<>();
    /**
     * Staging table for the same items, read by SolicitarRequisicaoItensConsultaActivity; it is
     * cleared on up navigation, on a successful finish and on a rejected date.
     */
    ItemRequisicaoDAO tbl_ItemRequisicao;

    //DADOS RECEBIDOS
    int codigoDivisao;
    int codigoOS;
    int codigoCentroDeCusto;
    String comentarioRequisicao;
    String dataDesejada;

    //INICIALIZA A BUSCA RECUPERA DO DEPOSITO
    int DEP_CODIGO;
    /**
     * Together with DEP_CODIGO, set either by the deposit dialog or by buscaDadosRequisicao and
     * reset by limpaTextBox; a code of 0 means no deposit is resolved yet.
     */
    String DEP_CODUSU;

    //INICIALIZA A BUSCA PARA RECUPERA O MATERIAL
    int MAT_CODIGO;
    /**
     * Same pairing for the material: MAT_CODIGO stays 0 until the dialog or buscaDadosRequisicao
     * resolves it.
     */
    String MAT_CODUSU;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solicitar_requisicao_itens);
        toolbar = findViewById(R.id.app_bar);
        toolbar.setTitle(R.string.cadastrar_itens);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mContext = this;
        tbl_ItemRequisicao = new ItemRequisicaoDAO(mContext);
        usuarioLogado = new UsuarioDAO(mContext).getUsuarioLogado();

        Bundle bundle = getIntent().getExtras();

        if(bundle != null){
            // Each numeric extra arrives as a String and is parsed here; without a bundle these
            // fields keep their defaults.
            this.codigoDivisao = Integer.parseInt(bundle.getString("divisao"));
            this.codigoCentroDeCusto = Integer.parseInt(bundle.getString("codigoCentroDeCusto"));
            this.comentarioRequisicao = bundle.getString("comentario");
            this.dataDesejada = bundle.getString("dataDesejada");
            this.codigoOS = Integer.parseInt(bundle.getString("codigoOS"));

        }
        this.inicializaComponentes();
    }

    /**
     * Each view is looked up before its loader or listener uses it, e.g. edDeposito before
     * armazenaDepositos sets its adapter, and edMaterial before armazenaMateriais does.
     */
    private void inicializaComponentes() {
        this.inicializaDepositos();
        this.inicializaBotaoSearchDepositos();

        this.inicializaMateriais();
        this.inicializaBotaoSearchMateriais();
        this.inicializaMaterialQuantidade();

        this.inicializaEspecificacao();
        this.inicializaBotaoAdicionarItem();
        this.inicializaBotaoFinalizarSolicitacao();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        switch (menuItem.getItemId()) {
            case R.id.visualizarItens:
                Intent intent = new Intent(mContext,SolicitarRequisicaoItensConsultaActivity.class);
                startActivity(intent);
                break;
            case android.R.id.home:
                // Leaving by the up arrow discards the staged items, so the next requisition
                // starts from an empty table.
                tbl_ItemRequisicao.clearTable();
                finish();
                break;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_solicitar_requisicao_itens, menu);
        return true;
    }

    private void inicializaDepositos(){
        edDeposito = findViewById(R.id.edDeposito);
    }


  /**
   * Loads the deposits and feeds their user codes to the autocomplete. When the installed version
   * passes the minimum checked by Utility, only deposits tied to the logged user and the division
   * are fetched; otherwise every deposit of the division. The array is built in list order, so
   * opcoes[i] matches depositos.get(i) until a dialog sorts the list.
   */
  private void armazenaDepositos(){
      DepositoDAO depositoDAO = new DepositoDAO(mContext);

      if (Utility.versaoAtualEhMaiorQueVersaoMinima(this,"04.06.21")){
          depositos = depositoDAO.fetchDepUsua(usuarioLogado.getUSU_CODIGO(),codigoDivisao);
      }
      else{
          depositos = depositoDAO.getDivisoesByDiv_codigo(codigoDivisao);
      }


      String [] opcoes = new String[depositos.size()];

      int i = 0;
      for(Deposito deposito : depositos){
          opcoes[i] = deposito.getDEP_CODUSU();
          i++;
      }

      ArrayAdapter<String > arrayAdapter = new ArrayAdapter<>(this,android.R.layout.simple_list_item_1, opcoes);
      edDeposito.setAdapter(arrayAdapter);
  }

    private void inicializaBotaoSearchDepositos(){

        // Loaded before the listener exists because both the dialog and buscaDadosRequisicao read
        // the depositos field.
        this.armazenaDepositos();

        buttonDepositoBusca = findViewById(R.id.edDepositoBusca);
        buttonDepositoBusca.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Sorts the shared list in place, ignoring case, so 'a1', 'B2', 'c3' appear in
                // that order; the autocomplete adapter keeps the separate array built earlier.
                Collections.sort(depositos, new Comparator<Deposito>() {
                    @Override
                    public int compare(Deposito deposito, Deposito t1) {
                        return  deposito.getDEP_CODUSU().compareToIgnoreCase(t1.getDEP_CODUSU());
                    }
                });

                SimpleSearchDialogCompat d = new SimpleSearchDialogCompat(SolicitarRequisicaoItensActivity.this, getString(R.string.labelDialogBuscar),
                        "Buscar depositos", null, depositos,
                        new SearchResultListener<Deposito>() {
                            @Override
                            public void onSelected(BaseSearchDialogCompat baseSearchDialogCompat,
                                                   Deposito item, int position) {

                                edDeposito.setText(item.getDEP_CODUSU());
                                edDeposito.requestFocus();
                                // With the code stored here, buscaDadosRequisicao skips the text
                                // lookup for this deposit; the material list is then reloaded for
                                // it.
                                DEP_CODIGO = item.getDEP_CODIGO();
                                DEP_CODUSU = item.getDEP_CODUSU();
                                armazenaMateriais();
                                baseSearchDialogCompat.dismiss();
                            }
                        });
                d.show();


            }
        });

    }

    private void inicializaMateriais(){
        edMaterial = findViewById(R.id.edMaterial);
    }

    /**
     * On the newer-version path, materials are filtered by division and deposit. With DEP_CODIGO
     * 0, as at startup, the list is empty, so the material dialog shows nothing until a deposit is
     * chosen in its dialog, the only other caller. The older path loads every material of the
     * division regardless of deposit.
     */
    private void armazenaMateriais(){
        MaterialDAO materialDAO = new MaterialDAO(mContext);

        if (Utility.versaoAtualEhMaiorQueVersaoMinima(this,"04.06.21")){
            if(DEP_CODIGO > 0){
                materiais = materialDAO.fetchAllMateriaisQueContemDeposito(codigoDivisao,DEP_CODIGO);
            }
            else{
                materiais = new ArrayList<>();
            }
        }
        else{
            materiais = materialDAO.fetchAllByDIV_CODIGO(codigoDivisao);
        }


        String [] opcoes = new String[materiais.size()];
        int i = 0;

        for(Material m : materiais){
            opcoes[i] = m.getMAT_CODUSU();
            i++;
        }

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this,android.R.layout.simple_list_item_1,opcoes);
        edMaterial.setAdapter(arrayAdapter);

    }

    private void inicializaBotaoSearchMateriais(){

        // Runs once at startup, before any deposit is chosen.
        this.armazenaMateriais();

        buttonMaterialBusca = findViewById(R.id.edMaterialBusca);
        buttonMaterialBusca.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same in-place, case-insensitive sort as for deposits, applied to the list the
                // dialog will show.
                Collections.sort(materiais, new Comparator<Material>() {
                    @Override
                    public int compare(Material material, Material t1) {
                        return material.getMAT_CODUSU().compareToIgnoreCase(t1.getMAT_CODUSU());
                    }
                });

                SimpleSearchDialogCompat d = new SimpleSearchDialogCompat(SolicitarRequisicaoItensActivity.this, getString(R.string.labelDialogBuscar),
                        "Buscar materiais", null, materiais,
                        new SearchResultListener<Material>() {
                            @Override
                            public void onSelected(BaseSearchDialogCompat baseSearchDialogCompat,
                                                   Material item, int position) {

                                edMaterial.setText(item.getMAT_CODUSU());
                                edMaterial.requestFocus();
                                MAT_CODIGO = item.getMAT_CODIGO();
                                MAT_CODUSU = item.getMAT_CODUSU();
                                // Fills the read-only specification box for the chosen material.
                                buscaEspecificacaoMaterial(MAT_CODIGO);
                                baseSearchDialogCompat.dismiss();
                            }
                        });
                d.show();
            }
        });
    }

    private void inicializaMaterialQuantidade(){
        edMaterialQuantidade = findViewById(R.id.edMaterialQuantidade);
    }

    private void inicializaEspecificacao(){
        textoEspecificacao = findViewById(R.id.textoEspecificacao);
        // Disabled so the specification is display-only; only buscaEspecificacaoMaterial fills it.
        textoEspecificacao.setEnabled(false);
    }

    private void buscaEspecificacaoMaterial(int MAT_CODIGO){
        MaterialDAO materialDAO = new MaterialDAO(mContext);
        textoEspecificacao.setText(materialDAO.getEspecificacaoMaterial(MAT_CODIGO));
    }

    private void inicializaBotaoAdicionarItem(){
        btnAdicionar = findViewById(R.id.btnAdicionar);
        btnAdicionar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Order matters: codes for typed-in text are resolved first, the item is built
                // from those codes and the quantity, and only then are the fields and codes
                // cleared.
                buscaDadosRequisicao(edMaterial.getText().toString(),edDeposito.getText().toString());
                mapeiaListaRequisicao();
                limpaTextBox();
            }
        });
    }

    /**
     * Builds one item from the current codes and quantity and records it twice: in memory for the
     * final requisition and in the DAO table for the consult screen. Codes that were never
     * resolved are stored as 0, with null user codes.
     */
    private void mapeiaListaRequisicao(){
        ItemRequisicao itemRequisicao = new ItemRequisicao();
        ItemRequisicaoDAO tbl_ItemRequisicao = new ItemRequisicaoDAO(mContext);

        itemRequisicao.setDEP_CODIGO(DEP_CODIGO);
        itemRequisicao.setMAT_CODIGO(MAT_CODIGO);

        // An empty quantity field leaves the item's quantity unset instead of parsing it.
        if(!edMaterialQuantidade.getText().toString().equals(""))
            itemRequisicao.setREM_QUANTI(Integer.parseInt(edMaterialQuantidade.getText().toString()));

        itemRequisicao.setDEP_CODUSU(DEP_CODUSU);
        itemRequisicao.setMAT_CODUSU(MAT_CODUSU);

        listaItemRequisicao.add(itemRequisicao);

        tbl_ItemRequisicao.insertRow(itemRequisicao);
    }

    /**
     * Resolves codes for text typed into the autocompletes rather than picked in a dialog. Each
     * lookup runs only while its code is still 0, compares the user code exactly and
     * case-sensitively, and takes the first hit. For example, typing 'ab' does not match a deposit
     * 'AB', so DEP_CODIGO stays 0.
     */
    public void buscaDadosRequisicao(String materialCodusu,String depositoCodusu){
        //BUSCA CODIGO DO MATERIAL
        if(this.MAT_CODIGO == 0){
            for(Material m : materiais){
                if(m.getMAT_CODUSU().equals(materialCodusu)){
                    this.MAT_CODIGO = m.getMAT_CODIGO();
                    this.MAT_CODUSU = materialCodusu;
                    break;
                }
            }
        }

        //BUSCA CODIGO DO DEPOSITO
        if(this.DEP_CODIGO == 0){
            for(Deposito d : depositos){
                if(d.getDEP_CODUSU().equals(depositoCodusu))
                {
                    this.DEP_CODIGO = d.getDEP_CODIGO();
                    this.DEP_CODUSU = depositoCodusu;
                    break;
                }
            }
        }
    }

    /**
     * The materiais list is not reloaded here and stays as loaded for the last deposit chosen in
     * the dialog.
     */
    private void limpaTextBox(){
        edDeposito.setText("");
        edMaterial.setText("");
        // The codes are cleared with the fields, so the next item looks its own up again.
        edMaterialQuantidade.setText("");
        textoEspecificacao.setText("");
        DEP_CODIGO = 0;
        DEP_CODUSU = null;
        MAT_CODIGO = 0;
        MAT_CODUSU = null;
    }

    /**
     * If the date fails validaDataAtual, the staged items are discarded and the screen closes
     * without saving. On success, the toast and finish() follow execute() directly, without
     * waiting for the save task's result.
     */
    private void inicializaBotaoFinalizarSolicitacao() {
        btnFinalizarSolicitacao = findViewById(R.id.btnFinalizarSolicitacao);
        btnFinalizarSolicitacao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Requisicao requisicao = new Requisicao();

                if(validaDataAtual(dataDesejada)){
                    popularDadosRequisicao(requisicao);
                    AsyncTaskSalvarRequisicao asyncTaskSalvarRequisicao = new AsyncTaskSalvarRequisicao(requisicao);
                    asyncTaskSalvarRequisicao.execute();
                    Toast.makeText(getApplicationContext(), getString(R.string.mensagemRequisicaoFinalizadaComSucesso), Toast.LENGTH_LONG).show();
                    finish();
                }
                else{
                    Toast.makeText(getApplicationContext(), getString(R.string.labelMensagemRequisicaoData), Toast.LENGTH_LONG).show();
                    tbl_ItemRequisicao.clearTable();
                    finish();
                }
            }
        });
    }


    /**
     * Copies the header data received in onCreate and the in-memory item list onto the
     * requisition, then clears the staging table, since the requisition carries the list rather
     * than the table.
     */
    private void popularDadosRequisicao(Requisicao requisicao) {
        requisicao.setAGR_CODIGO(codigoCentroDeCusto);
        requisicao.setDIV_CODIGO(this.codigoDivisao);
        requisicao.setREQ_COMENTARIO(this.comentarioRequisicao);
        requisicao.setUSU_CODSOL(usuarioLogado.getUSU_CODIGO());
        requisicao.setSOL_CODIGO(this.codigoOS);
        requisicao.setREQ_DTDESE(this.dataDesejada);
        requisicao.setItens(listaItemRequisicao);
        this.tbl_ItemRequisicao.clearTable();
    }

    /**
     * Accepts the desired date only if it parses as "dd/MM/yyyy HH:mm" and falls after a point
     * 120000 ms (two minutes) before now. With the clock at 10:00, a desired 09:59 passes because
     * it is after 09:58, while 09:57 fails. Unparseable text falls through to false.
     */
    private boolean validaDataAtual(String data){

        SimpleDateFormat formato =  new SimpleDateFormat("dd/MM/yyyy HH:mm");

        try {
            java.util.Date dataDesejada = formato.parse(data);
            java.util.Date dataAtual = new java.util.Date();
            Date minutosDoundoDaDataAtual =  new Date(dataAtual.getTime()- (2 * 60 * 1000));
            if(dataDesejada.after(minutosDoundoDaDataAtual)){
                return true;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return false;
    }
}
