/*
 * Collects a score from 1 to 10, an optional comment, or a decline, and hands the answer to
 * AsyncTaskEnviaNPS with the logged-in user's codes. The ten score buttons share the valueChoose
 * field, and touching one of them sets it. The save button reads that field and sends nothing
 * while it is still 0. Both the decline and save paths start the task and then close the screen,
 * save only after its thank-you dialog is confirmed.
 */
package br.com.calraren.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.calraren.Data.Dao.UsuarioDAO;
import br.com.calraren.Data.Model.Usuario;
import br.com.calraren.R;
import br.com.calraren.Services.AsyncTaskEnviaNPS;
import br.com.calraren.util.Utility;

public class ResponderNPSActivity extends AppCompatActivity {

    Context cont;
    Usuario usuarioLogado;

    private Toolbar toolbar;
    int mTheme;

    Button btnUm;
    Button btnDois;
    Button btnTres;
    Button btnQuatro;
    Button btnCinco;
    Button btnSeis;
    Button btnSete;
    Button btnOito;
    Button btnNove;
    Button btnDez;

    Button btnNaoResponder;
    Button btnSalvar;
    EditText edtComentario;
    /**
     * Holds 0 while no score has been picked, then 1 to 10 from the touched button. Comparing it
     * with the int literal 0 unboxes it, so values are compared, not references.
     */
    Integer valueChoose = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_responder_nps);
        cont = this;
        mTheme = R.style.AppTheme_FlavoredMaterialLight;

        UsuarioDAO usuarioDAO = new UsuarioDAO(this);
        // Read once at creation, this object supplies the user and division codes that both the
        // decline and save paths send.
        usuarioLogado = usuarioDAO.getUsuarioLogado();

        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);

        btnUm = (Button) findViewById(R.id.btnUm);
        btnDois = (Button) findViewById(R.id.btnDois);
        btnTres = (Button) findViewById(R.id.btnTres);
        btnQuatro = (Button) findViewById(R.id.btnQuatro);
        btnCinco = (Button) findViewById(R.id.btnCinco);
        btnSeis = (Button) findViewById(R.id.btnSeis);
        btnSete = (Button) findViewById(R.id.btnSete);
        btnOito = (Button) findViewById(R.id.btnOito);
        btnNove = (Button) findViewById(R.id.btnNove);
        btnDez = (Button) findViewById(R.id.btnDez);

        btnNaoResponder = (Button) findViewById(R.id.btnNaoResponder);
        btnSalvar = (Button) findViewById(R.id.btnSalvar);
        edtComentario = (EditText) findViewById(R.id.edtComentario);

        // Each score button consumes the touch so it stays pressed as the current choice
        btnUm.setOnTouchListener(new View.OnTouchListener() {
            // Returning true consumes every touch event, including down, move and up, so the
            // button's own pressed handling and any click listener never run. Each event redoes
            // the clear-then-press steps, which keeps this button shown as pressed after the
            // finger lifts.
            public boolean onTouch(View v, MotionEvent event) {
                // Clearing all ten first leaves exactly one button highlighted. For example,
                // touching btnSete and then btnTres leaves only btnTres pressed and valueChoose at
                // 3.
                buttonsSetPressFalse();
                btnUm.setPressed(true);
                valueChoose = 1;
                return true;
            }
        });

        btnDois.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                buttonsSetPressFalse();
                btnDois.setPressed(true);
                valueChoose = 2;
                return true;
            }
        });

        btnTres.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                buttonsSetPressFalse();
                btnTres.setPressed(true);
                valueChoose = 3;
                return true;
            }
        });

        btnQuatro.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                buttonsSetPressFalse();
                btnQuatro.setPressed(true);
                valueChoose = 4;
                return true;
            }
        });

        btnCinco.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                buttonsSetPressFalse();
                btnCinco.setPressed(true);
                valueChoose = 5;
                return true;
            }
        });

        btnSeis.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                buttonsSetPressFalse();
                btnSeis.setPressed(true);
                valueChoose = 6;
                return true;
            }
        });

        btnSete.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                buttonsSetPressFalse();
                btnSete.setPressed(true);
                valueChoose = 7;
                return true;
            }
        });

        btnOito.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                buttonsSetPressFalse();
                btnOito.setPressed(true);
                valueChoose = 8;
                return true;
            }
        });

        btnNove.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                buttonsSetPressFalse();
                btnNove.setPressed(true);
                valueChoose = 9;
                return true;
            }
        });

        btnDez.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                buttonsSetPressFalse();
                btnDez.setPressed(true);
                valueChoose = 10;
                return true;
            }
        });

        this.btnNaoResponder.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Declining always sends score "0" and the bare "EXECSIMMAISR02" text with flag
                // "0", whatever score or comment was entered.
                AsyncTaskEnviaNPS enviaNPS = new AsyncTaskEnviaNPS(Integer.toString(usuarioLogado.getUSU_CODIGO()), Integer.toString(usuarioLogado.getDIV_CODIGO()), "0", "EXECSIMMAISR02","0");
                // execute() starts the task asynchronously, so finish() runs without waiting for
                // the send to complete.
                enviaNPS.execute();
                finish();
            }
        });

        this.btnSalvar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Blocks saving until a score button has been touched. The dialog is shown, the
                // screen stays open, and no task is started.
                if(valueChoose == 0){
                    Utility.criarAlertDialog(cont, getString(R.string.mensagemNecessarioInformarOValorParaAvaliar));
                    return;
                }

                // The comment is joined to the tag with a "|" and the flag is "1". For example,
                // score 8 with comment "bom" sends "8" and "bom|EXECSIMMAISR02", and an empty
                // comment sends "|EXECSIMMAISR02".
                AsyncTaskEnviaNPS enviaNPS = new AsyncTaskEnviaNPS(Integer.toString(usuarioLogado.getUSU_CODIGO()), Integer.toString(usuarioLogado.getDIV_CODIGO()), valueChoose.toString(), edtComentario.getText().toString() + "|EXECSIMMAISR02","1");
                enviaNPS.execute();

                // The send is already under way when this dialog appears. The activity closes only
                // when its OK button is pressed.
                Utility.criarAlertDialog(cont, "OK", "", getString(R.string.titleObrigado),
                        getString(R.string.mensagemAgradecemosPelaContribuicao), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).show();
            }
        });
    }

    /**
     * Drops the pressed state on all ten score buttons and leaves valueChoose untouched. Each
     * touch handler calls it before marking its own button.
     */
    private void buttonsSetPressFalse(){
        btnUm.setPressed(false);
        btnDois.setPressed(false);
        btnTres.setPressed(false);
        btnQuatro.setPressed(false);
        btnCinco.setPressed(false);
        btnSeis.setPressed(false);
        btnSete.setPressed(false);
        btnOito.setPressed(false);
        btnNove.setPressed(false);
        btnDez.setPressed(false);
    }
}
