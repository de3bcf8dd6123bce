/*
 * Shows a service order's validation screen, where a bottom bar switches between a
 * photo-validation fragment and a signature fragment. onCreate reads the logged-in user's codes
 * and the order codes from the intent extras into fields, builds the bar, then shows the photo
 * fragment. Each fragment is built from those shared fields. A tab switch goes ahead only once
 * SOL_CODIGO is positive; otherwise an alert dialog is shown.
 */
package br.com.calraren.Activity;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.calraren.Data.Dao.UsuarioDAO;
import br.com.calraren.Data.Model.Usuario;
import br.com.calraren.Fragments.FragmentAssinatura;
import br.com.calraren.Fragments.FragmentValidacaoFoto;
import br.com.calraren.R;

import com.alertdialogpro.AlertDialogPro;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;

public class MainValidacoesActivity extends AppCompatActivity {

    /**
     * All start at 0. SOL_CODIGO stays 0 when the intent has no extras, which blocks every tab
     * change. SOL_CODUSU stays 0 for corrective orders.
     */
    int
            SOL_CODIGO,
            SOL_CODUSU=0,
            DIV_CODIGO,
            USU_CODIGO;

    /**
     * A boxed Boolean that stays null when the intent carries no extras, and is passed to the
     * fragments as is.
     */
    Boolean OsCorretiva;

    Toolbar toolbar;
    AHBottomNavigation bottomNavigation;

    Context mContext;

    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
    private static final int SELECT_PICTURE = 1;

    /**
     * Style handed to every AlertDialogPro builder this screen creates.
     */
    private int mTheme;

    //Fragment
    Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_validacoes);

        mContext = this;

        //TEMA DA BIBLIOTECA
        mTheme = R.style.AppTheme_FlavoredMaterialLight;


        //MENU SUPERIOR
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        toolbar.setTitle(getString(R.string.app_name));
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        UsuarioDAO usuarioDAO = new UsuarioDAO(this);

        Usuario usuario = usuarioDAO.getUsuarioLogado();

        USU_CODIGO = usuario.getUSU_CODIGO();
        DIV_CODIGO = usuario.getDIV_CODIGO();

        // The order codes come in as string extras. parseInt throws NumberFormatException if
        // SOL_CODIGO or SOL_CODUSU is absent or not numeric.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
          SOL_CODIGO   = Integer.parseInt(bundle.getString("SOL_CODIGO")) ;
          // getBoolean yields false when the key is absent, so the unboxing on the next check is
          // never on null inside this block.
          OsCorretiva  = bundle.getBoolean("CORRETIVA");

          // Only non-corrective orders carry SOL_CODUSU.
          if(!OsCorretiva) {
              SOL_CODUSU   = Integer.parseInt(bundle.getString("SOL_CODUSU"));
          }

        }

        //NAVEGAÇÃO BOTTOM
        iniciaNavigationBottom();

        // The first fragment is shown without the SOL_CODIGO check that tab taps apply.
        displayView(0);


    }

    public void iniciaNavigationBottom(){

        bottomNavigation = (AHBottomNavigation) findViewById(R.id.navigation_validacoes);
        // Accent and inactive colors are both white, so colour alone does not mark the selected
        // tab.
        bottomNavigation.setAccentColor(Color.parseColor("#ffffff"));
        bottomNavigation.setInactiveColor(Color.parseColor("#ffffff"));

        // Create items
        AHBottomNavigationItem item1 = new AHBottomNavigationItem(R.string.menu_add_valida_foto, R.mipmap.ic_foto, R.color.textColorPrimary);
        AHBottomNavigationItem item2 = new AHBottomNavigationItem(R.string.menu_add_assinatura, R.mipmap.ic_pencil_box, R.color.textColorPrimary);
        AHBottomNavigationItem item3 = new AHBottomNavigationItem(R.string.menu_apontamento_falha, R.mipmap.ic_falha, R.color.textColorPrimary);


        bottomNavigation.setDefaultBackgroundColor( getResources().getColor(R.color.primaryColorDark));
        bottomNavigation.addItem(item1);
        bottomNavigation.addItem(item2);
        bottomNavigation.addItem(item3);


        bottomNavigation.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
            @Override
            public boolean onTabSelected(int position, boolean wasSelected) {

                // Tapping the already selected tab reloads nothing and still reports success.
                if (!wasSelected) {

                    if (SOL_CODIGO > 0) {
                        displayView(position);
                    } else {
                        showAlertDialog(getString(R.string.titleBoxAtencao), getString(R.string.alertCriarOS));
                        // Returning false keeps the previous tab highlighted, so the bar does not
                        // move away from the shown fragment.
                        return false;
                    }
                }

                return true;
            }
        });

    }

    /**
     * Exibir fragments nos botões
     * */
    private void displayView(int position) {

        // Reset so that a position with no case leaves fragment null and nothing is committed.
        fragment = null;

        switch (position){

            case 0:

                // A new instance is built on every switch, so nothing a fragment held survives a
                // tab change.
                fragment = new FragmentValidacaoFoto(SOL_CODIGO, SOL_CODUSU, OsCorretiva , DIV_CODIGO);

                break;
            case 1:

                fragment = new FragmentAssinatura(SOL_CODIGO, SOL_CODUSU, OsCorretiva, DIV_CODIGO);

                break;

        }

        if(fragment != null){
            FragmentManager fragmentManager = getFragmentManager();
            if (position == 0) {
                // Each switch replaces the current fragment under its tag, so Back leaves the
                // screen.
                fragmentManager.beginTransaction().replace(R.id.frame_container_validacoes, fragment, "VALIDAFOTO").commit();
            } else if (position == 1) {
                fragmentManager.beginTransaction().replace(R.id.frame_container_validacoes, fragment, "ASSINATURA").commit();
            } else if (position == 2) {
                fragmentManager.beginTransaction().replace(R.id.frame_container_os_corretiva, fragment, "APOFALHA").addToBackStack("APOFALHA").commit();
            }
        }

    }

    private void showAlertDialog(String titulo, String mensagem) {
        createAlertDialogBuilder().setTitle(titulo)
                .setMessage(mensagem)
                .setPositiveButton("Ok", new ButtonClickedListener("Dismiss"))
                .show();
    }

    /**
     * onClick is empty, so Ok only closes the dialog.
     */
    private class ButtonClickedListener implements DialogInterface.OnClickListener {
        private CharSequence mShowWhenClicked;
        public ButtonClickedListener(CharSequence show) {
            mShowWhenClicked = show;
        }
        public void onClick(DialogInterface dialog, int which) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The up arrow enabled in onCreate closes this screen rather than navigating to a parent.
        if (menuItem.getItemId() == android.R.id.home) {
            this.finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    private AlertDialog.Builder createAlertDialogBuilder() {
        // AlertDialogPro's builder is returned through the platform AlertDialog.Builder type,
        // themed by mTheme.
        return new AlertDialogPro.Builder(this, mTheme);
    }

    /**
     * Returns true without inflating anything, so the toolbar gets no option items.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

}
