/*
 * Shows the address data of one location and, when the address is complete, a button that opens it
 * on a map. onCreate reads LOC_CODIGO from the Intent, fetches the Local through LocalDAO and
 * writes one labelled line per non-null field. It shows ibLocal only when
 * verificaExistenciaCompletaEnderecoLocal confirms a full address. The button's handler first
 * checks internet access, then reads the location again and joins its address fields into one
 * query for Util.getLocationFromAddress. It then either warns that nothing was found or starts
 * EnderecoMapsActivity with the resulting Address.
 */
package br.com.calraren.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.calraren.Data.Dao.LocalDAO;
import br.com.calraren.Data.Model.Local;
import br.com.calraren.R;
import br.com.calraren.util.Utility;

public class DadosLocalActivity extends AppCompatActivity {

    private Toolbar          toolbar;
    private TextView         txtLocal;
    private TextView         txtEndereco;
    private TextView         txtComplemento;
    private TextView         txtCidade;
    private TextView         txtEstado;
    private TextView         txtCep;

    /**
     * Map button; onCreate hides or shows it depending on whether the location has a complete
     * address.
     */
    private ImageButton      ibLocal;

   @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dados_local);

        txtLocal          = (TextView) findViewById(R.id.txtLocal);
        txtEndereco       = (TextView) findViewById(R.id.txtEndereco);
        txtComplemento    = (TextView) findViewById(R.id.txtComplemento);
        txtCidade         = (TextView) findViewById(R.id.txtCidade);
        txtEstado         = (TextView) findViewById(R.id.txtEstado);
        txtCep            = (TextView) findViewById(R.id.txtCep);

        toolbar           = (Toolbar)  findViewById(R.id.app_bar);
        ibLocal           = (ImageButton) findViewById(R.id.ibLocal);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Bundle extras = getIntent().getExtras();
        // getInt returns 0 when the key is missing, so the lookup then uses code 0; getExtras
        // itself must return a Bundle here.
        Integer LOC_CODIGO = extras.getInt("LOC_CODIGO");

        final LocalDAO localDAO = new LocalDAO(this);
        Local local = localDAO.fetchLocCodigoId(LOC_CODIGO);

        txtLocal.setText(getString(R.string.labelLocalDoisPontos) +" " + local.getLOC_CODUSU()+" - "+local.getLOC_DESCRI());

        // Each line is written only when its field is non-null; otherwise the TextView keeps the
        // text the layout gives it.
        if ( local.getLOC_ENDERE() != null ) {
            txtEndereco.setText(getString(R.string.labelEnderecoDoisPontos) +" "+local.getLOC_ENDERE());
        }

        if ( local.getLOC_COMPLE() != null ) {
            txtComplemento.setText(getString(R.string.labelComplementoDoisPontos) +" "+local.getLOC_COMPLE());
        }

        if ( local.getLOC_CIDADE() != null ) {
            txtCidade.setText(getString(R.string.labelCidadeDoisPontos) +" "+local.getLOC_CIDADE());
        }

        if ( local.getLOC_ESTADO() != null ) {
            txtEstado.setText(getString(R.string.labelEstadoDoisPontos) +" "+local.getLOC_ESTADO());
        }

        if ( local.getLOC_CEP() != null ) {
            txtCep.setText(getString(R.string.labelCEPDoisPontos) +" "+local.getLOC_CEP());
        }

        // Visibility is set in both branches, so the button's state depends only on this check and
        // not on the layout default.
        if (!localDAO.verificaExistenciaCompletaEnderecoLocal(LOC_CODIGO)){
            ibLocal.setVisibility(View.GONE);
        }else{
            ibLocal.setVisibility(View.VISIBLE);
        }


        ibLocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without connectivity the handler only shows a warning dialog and does not touch
                // the DAO or the geocoder.
                if (!Util.internetAtiva(getApplicationContext())) {
                    Utility.createAlertDialogBuilder(DadosLocalActivity.this, R.style.AppTheme_FlavoredMaterialLight)
                            .setTitle(getString(R.string.titleBoxAtencao))
                            .setMessage(getString(R.string.alertNaoHaConectividade))
                            .setCancelable(true)
                            .setPositiveButton("OK", new ButtonClickedListener("Cancel"))
                            .show();
                }else{
                    // já que existe conexão com a internet verificar o geocoder
                    // Obter os dados desse Local
                    Integer LOC_CODIGO = extras.getInt("LOC_CODIGO");
                    // The location is read again at click time, through the localDAO and extras
                    // captured by this listener.
                    Local local = localDAO.fetchLocCodigoId(LOC_CODIGO);

                    // Dados de busca
                    String  queryAddress     = local.getLOC_ENDERE()+" "+local.getLOC_CIDADE()+
                            " "+local.getLOC_ESTADO()+" "+ local.getLOC_CEP();

                    // Fields are joined with single spaces in street, city, state, postal code
                    // order, so "Street 1", "City", "ST" and "00000" become "Street 1 City ST
                    // 00000"; string concatenation renders a null field as the text null.
                    Address address = Util.getLocationFromAddress(getApplicationContext(),queryAddress);

                    // A null Address means no match was found, and a warning dialog with the
                    // not-found message is shown instead.
                    if (address == null){
                        // Não pode encontrar o endereço
                        Utility.createAlertDialogBuilder(DadosLocalActivity.this, R.style.AppTheme_FlavoredMaterialLight)
                                .setTitle(getString(R.string.titleBoxAtencao))
                                .setMessage(getString(R.string.alertNaoFoiPossivelEncontrarOEnderecoDoLocal))
                                .setCancelable(true)
                                .setPositiveButton("OK", new ButtonClickedListener("Cancel"))
                                .show();
                    }else{
                        // Abrir mapsActivity
                        Intent i = new Intent(getApplicationContext(),EnderecoMapsActivity.class);
                        // Address implements Parcelable, so it travels whole as the "address"
                        // extra.
                        i.putExtra("address",address);
                        startActivity(i);
                    }


                }


            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home){
            finish();
        }

        // The up arrow finishes the screen, and the event is still passed to the superclass.
        return super.onOptionsItemSelected(item);
    }

    // Classe para verificar clicks dos botoes
    private class ButtonClickedListener implements DialogInterface.OnClickListener {
        private CharSequence mShowWhenClicked;

        /**
         * Listener for the OK button of both alerts. onClick does nothing, and the alert still
         * closes because AlertDialog buttons dismiss the dialog after their listener runs.
         */
        public ButtonClickedListener(CharSequence show) {
            mShowWhenClicked = show;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {

        }
    }
}
