package br.com.calraren.Activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.calraren.Data.Dao.ApontamentoValidacaoAssiDAO;
import br.com.calraren.Data.Dao.SoliManuCorretivaDAO;
import br.com.calraren.Data.Dao.SoliManuDAO;
import br.com.calraren.Data.Dao.UsuarioDAO;
import br.com.calraren.Data.Model.ApontamentoValidacaoAssina;
import br.com.calraren.Data.Model.Usuario;
import br.com.calraren.R;

import com.alertdialogpro.AlertDialogPro;

import java.io.ByteArrayOutputStream;

/**
 * Signature of an OS, opened by ValidacoesActivity with the String extras SOL_CODIGO and
 * SOL_CODUSU and the boolean CORRETIVA. The finger strokes become a PNG stored with the signer's
 * name, CPF and registration through ApontamentoValidacaoAssiDAO; RESULT_OK tells the caller the
 * validation is complete.
 */
public class AssinaturaActivity extends AppCompatActivity {

    private int SOL_CODIGO;
    private int SOL_CODUSU;
    private boolean OsCorretiva;
    private int DIV_CODIGO;
    private int mTheme;

    EditText edNome, edCpf, edMatricula;
    AssinaturaView assinaturaView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assinatura);
        mTheme = R.style.AppTheme_FlavoredMaterialLight;

        Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);
        toolbar.setTitle(getString(R.string.menu_add_assinatura));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            SOL_CODIGO = Integer.parseInt(bundle.getString("SOL_CODIGO"));
            OsCorretiva = bundle.getBoolean("CORRETIVA");
            if (!OsCorretiva) {
                SOL_CODUSU = Integer.parseInt(bundle.getString("SOL_CODUSU"));
            }
        }
        Usuario usuario = new UsuarioDAO(this).getUsuarioLogado();
        DIV_CODIGO = usuario.getDIV_CODIGO();

        toolbar.setTitle(getString(R.string.titleOS) + ": " + (OsCorretiva ? SOL_CODIGO : SOL_CODUSU));
        TextView descricao = (TextView) findViewById(R.id.DESCRICAO);
        descricao.setText(OsCorretiva ? new SoliManuCorretivaDAO(this).findOsDescricao(SOL_CODIGO)
                : new SoliManuDAO(this).findOsDescricao(SOL_CODIGO));

        edNome = (EditText) findViewById(R.id.edNomeAssinatura);
        edCpf = (EditText) findViewById(R.id.edCpfAssinatura);
        edMatricula = (EditText) findViewById(R.id.edMatriculaAssinatura);
        assinaturaView = new AssinaturaView(this);
        ((FrameLayout) findViewById(R.id.frameAssinatura)).addView(assinaturaView);

        carregaAssinatura(this, SOL_CODIGO, DIV_CODIGO, OsCorretiva, edNome, edCpf, edMatricula, assinaturaView);

        ((Button) findViewById(R.id.btLimparAssinatura)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                assinaturaView.limpar();
            }
        });
        ((Button) findViewById(R.id.btSalvarAssinatura)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (salvarAssinatura(AssinaturaActivity.this, SOL_CODIGO, DIV_CODIGO, OsCorretiva, edNome, edCpf, edMatricula, assinaturaView)) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    new AlertDialogPro.Builder(AssinaturaActivity.this, mTheme)
                            .setTitle(getString(R.string.titleBoxAtencao))
                            .setMessage(getString(R.string.alertAssinaturaVazia))
                            .setPositiveButton("Ok", null)
                            .show();
                }
            }
        });
    }

    /**
     * Fills the form with the signature already stored for the OS, if any.
     */
    public static void carregaAssinatura(Context context, int SOL_CODIGO, int DIV_CODIGO, boolean corretiva,
                                  EditText nome, EditText cpf, EditText matricula, AssinaturaView view) {
        ApontamentoValidacaoAssina assinatura = new ApontamentoValidacaoAssiDAO(context).get(SOL_CODIGO, DIV_CODIGO, corretiva);
        if (assinatura.getVA_ID() > 0) {
            nome.setText(assinatura.getNOME());
            cpf.setText(assinatura.getCPF());
            matricula.setText(assinatura.getMATRICULA());
            byte[] file = assinatura.getFILE();
            if (file != null && file.length > 0) {
                view.setAssinatura(BitmapFactory.decodeByteArray(file, 0, file.length));
            }
        }
    }

    /**
     * Stores the drawn signature as PNG with the typed data. Returns false, storing nothing, when
     * nothing was drawn.
     */
    public static boolean salvarAssinatura(Context context, int SOL_CODIGO, int DIV_CODIGO, boolean corretiva,
                                           EditText nome, EditText cpf, EditText matricula, AssinaturaView view) {
        if (view.isVazia()) {
            return false;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        view.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, bos);

        ApontamentoValidacaoAssina assinatura = new ApontamentoValidacaoAssina();
        assinatura.setSOL_CODIGO(SOL_CODIGO);
        assinatura.setDIV_CODIGO(DIV_CODIGO);
        assinatura.setOSCORRETIVA(corretiva ? 1 : 0);
        assinatura.setFILE(bos.toByteArray());
        assinatura.setNOME(nome.getText().toString().trim());
        assinatura.setCPF(cpf.getText().toString().trim());
        assinatura.setMATRICULA(matricula.getText().toString().trim());
        assinatura.setDATA_ASSINATURA(Util.getDataHora2());
        new ApontamentoValidacaoAssiDAO(context).updateBD(assinatura);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Signature pad: each finger stroke is drawn as a path over a white background (or over the
     * signature loaded for the OS), and getBitmap renders what is on screen.
     */
    public static class AssinaturaView extends View {
        private final Path path = new Path();
        private final Paint paint = new Paint();
        private Bitmap assinaturaSalva;
        private boolean vazia = true;

        public AssinaturaView(Context context) {
            super(context);
            paint.setAntiAlias(true);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(6f);
        }

        public void setAssinatura(Bitmap bitmap) {
            assinaturaSalva = bitmap;
            vazia = (bitmap == null);
            invalidate();
        }

        public boolean isVazia() {
            return vazia;
        }

        public void limpar() {
            path.reset();
            assinaturaSalva = null;
            vazia = true;
            invalidate();
        }

        public Bitmap getBitmap() {
            int largura = getWidth() > 0 ? getWidth() : (assinaturaSalva != null ? assinaturaSalva.getWidth() : 600);
            int altura = getHeight() > 0 ? getHeight() : (assinaturaSalva != null ? assinaturaSalva.getHeight() : 300);
            Bitmap bitmap = Bitmap.createBitmap(largura, altura, Bitmap.Config.ARGB_8888);
            draw(new Canvas(bitmap));
            return bitmap;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(Color.WHITE);
            if (assinaturaSalva != null) {
                canvas.drawBitmap(assinaturaSalva, 0, 0, null);
            }
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    path.moveTo(x, y);
                    return true;
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    path.lineTo(x, y);
                    vazia = false;
                    break;
                default:
                    return false;
            }
            invalidate();
            return true;
        }
    }
}
