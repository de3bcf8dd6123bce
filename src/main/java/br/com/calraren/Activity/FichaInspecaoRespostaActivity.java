package br.com.calraren.Activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.calraren.Adapter.FIchaRespostaItemAdapter;
import br.com.calraren.Data.Dao.FichaInspecaoRespostaDAO;
import br.com.calraren.Data.Dao.FichaInspecaoRespostaItemDAO;
import br.com.calraren.Data.Dao.UsuarioDAO;
import br.com.calraren.Data.Model.FichaInspecaoResposta;
import br.com.calraren.Data.Model.FichaInspecaoRespostaItem;
import br.com.calraren.Data.Model.Usuario;
import br.com.calraren.Extras.ImageRotator;
import br.com.calraren.R;
import br.com.calraren.util.Utility;

import java.io.File;

/**
 * Answers one inspection sheet (int extra FCA_CODIGO, name in FCA_NOME): one row per item with
 * FIchaRespostaItemAdapter, which stores answers and comments at once and starts the camera with
 * the answer's FRI_CODIGO as request code. The photo comes back here and is stored on that
 * answer. The first opening records the start time; leaving records the end time and the user.
 */
public class FichaInspecaoRespostaActivity extends AppCompatActivity {

    int FCA_CODIGO;
    int DIV_CODIGO;
    int USU_CODIGO;
    ListView listaItens;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ficha_inspecao_resposta);

        Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);
        toolbar.setTitle(getString(R.string.labelFichaInspecao));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Usuario usuario = new UsuarioDAO(this).getUsuarioLogado();
        DIV_CODIGO = usuario.getDIV_CODIGO();
        USU_CODIGO = usuario.getUSU_CODIGO();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            FCA_CODIGO = extras.getInt("FCA_CODIGO");
            ((TextView) findViewById(R.id.tvFichaNome)).setText(FCA_CODIGO + " - " + extras.getString("FCA_NOME"));
        }

        FichaInspecaoRespostaDAO respostaDAO = new FichaInspecaoRespostaDAO(this);
        if (!respostaDAO.existeDataRow(FCA_CODIGO)) {
            FichaInspecaoResposta resposta = new FichaInspecaoResposta();
            resposta.setFCA_CODIGO(FCA_CODIGO);
            resposta.setFCR_DTHRINI(Util.getDataHora2());
            respostaDAO.updateRowDataInicial(resposta);
        }

        listaItens = (ListView) findViewById(R.id.listFichaItens);
        carregaItens();
    }

    void carregaItens() {
        listaItens.setAdapter(new FIchaRespostaItemAdapter(this, R.layout.ficha_resposta_item_row,
                new FichaInspecaoRespostaItemDAO(this).fetchByFCA_CODIGO(FCA_CODIGO, DIV_CODIGO)));
    }

    /**
     * Any result code that is not a cancel is a photo for the answer whose FRI_CODIGO is the
     * request code; the camera left it in the adapter's temporary file.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        File arquivo = new File(Environment.getExternalStorageDirectory() + "/" + getPackageName(), "image.tmp");
        Bitmap foto = BitmapFactory.decodeFile(arquivo.getAbsolutePath());
        if (foto == null) {
            return;
        }
        foto = ImageRotator.rotate(foto, ImageRotator.getRotation(this, Uri.fromFile(arquivo), true));
        foto = Utility.getResizedBitmap(foto, 800);

        FichaInspecaoRespostaItem item = new FichaInspecaoRespostaItem();
        item.setFRI_CODIGO(requestCode);
        item.setFRI_IMAGEM(Utility.getBytesFromBitmap(foto));
        new FichaInspecaoRespostaItemDAO(this).updateImagem(item);
        carregaItens();
    }

    /**
     * Records who answered and when the sheet was left; the maintenance user already recorded is
     * kept.
     */
    private void finalizaResposta() {
        FichaInspecaoRespostaDAO respostaDAO = new FichaInspecaoRespostaDAO(this);
        FichaInspecaoResposta resposta = new FichaInspecaoResposta();
        resposta.setFCA_CODIGO(FCA_CODIGO);
        int usuManut = respostaDAO.getUsuManut(FCA_CODIGO);
        resposta.setFCR_USUMANU(usuManut > 0 ? usuManut : USU_CODIGO);
        resposta.setFCR_USUTERC(respostaDAO.getUsuTerc(FCA_CODIGO));
        resposta.setFCR_DTHRTER(Util.getDataHora2());
        respostaDAO.updateRow(resposta);
        setResult(RESULT_OK);
    }

    @Override
    public void onBackPressed() {
        finalizaResposta();
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finalizaResposta();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
