/*
 * Shows the answer items of one inspection sheet as list rows and saves each change as it happens.
 * getView fills or reuses a row, marks the radio that matches the stored answer, and attaches
 * click handlers that capture the row position. Answer radios and saved comments are written
 * through FichaInspecaoRespostaItemDAO. The comment button goes through confirmarComentario, which
 * reads and saves the item's comment and then shows a confirmation built by
 * createAlertDialogBuilder. The camera button either asks for permissions or calls tirarFoto,
 * which uses getTempFile for the output path. The adapter's Context must be an Activity, and for
 * photos a FichaInspecaoRespostaActivity.
 */
package br.com.calraren.Adapter;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import br.com.calraren.Activity.FichaInspecaoRespostaActivity;
import br.com.calraren.Activity.FotoFichaActivity;
import br.com.calraren.Data.Dao.FichaInspecaoRespostaItemDAO;
import br.com.calraren.Data.Model.FichaInspecaoRespostaItem;
import br.com.calraren.R;

import com.alertdialogpro.AlertDialogPro;
import com.tooltip.Tooltip;

import java.io.File;
import java.util.ArrayList;

/**
 * List adapter for the answer items of one inspection sheet. Each row shows the equipment, three
 * answer radios, and buttons for comment, photo capture and photo viewing. Radio clicks and saved
 * comments go to FichaInspecaoRespostaItemDAO at once; radio clicks also set the answer on the item in data.
 */
public class FIchaRespostaItemAdapter extends ArrayAdapter<FichaInspecaoRespostaItem> {
    /**
     * Row layout inflated for every new row; it must contain every view id looked up in getView.
     */
    int layoutResourceId;
    Context mContext;
    ArrayList<FichaInspecaoRespostaItem> data = null;
    /**
     * Style used for the AlertDialogPro confirmation dialogs.
     */
    int mTheme;

    public FIchaRespostaItemAdapter(Context mContext, int layoutResourceId, ArrayList<FichaInspecaoRespostaItem> data) {
        super(mContext, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        this.data = data;
        mTheme = R.style.AppTheme_FlavoredMaterialLight;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        if (v == null) {

            // The cast means the adapter only works when built with an Activity as its Context.
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            v = inflater.inflate(layoutResourceId, parent, false);

        }
        final FichaInspecaoRespostaItem item = data.get(position);

        TextView tvTipoEquip = (TextView) v.findViewById(R.id.labelTipoEquip);
        TextView tvCodEquip = (TextView) v.findViewById(R.id.labelCodUsuEquip);
        RadioButton conforme = (RadioButton) v.findViewById(R.id.radio_conforme);
        RadioButton nao_conforme = (RadioButton) v.findViewById(R.id.radio_nao_conforme);
        RadioButton nenhum = (RadioButton) v.findViewById(R.id.radio_nenhum);
        Button bt_fotos = (Button) v.findViewById(R.id.button_fotos_fichainspecao);
        Button bt_tira_foto = (Button) v.findViewById(R.id.button_tira_foto_fichainspecao);
        Button bt_comentario = (Button) v.findViewById(R.id.button_comentario_fichainspecao);

        tvTipoEquip.setText(mContext.getString(R.string.labelTipo)+": "+item.getFCI_TIPOEQUIPDESCRI());
        tvCodEquip.setText(item.getFCI_CODUSUEQUIP()+" - "+item.getFCI_EQUIPDESCRI());

        // INVISIBLE rather than GONE keeps the button's space, so rows with and without photos
        // line up the same.
        if(item.getFRI_IMAGEM() == null){
            bt_fotos.setVisibility(View.INVISIBLE);
        } else {
            bt_fotos.setVisibility(View.VISIBLE);
        }

        // FRI_RESPOSTA maps to radios as 0 = conforme, 1 = nao_conforme, 2 = nenhum; the same
        // codes are written by the click handlers below.
        if (item.getFRI_RESPOSTA() == 0) {
            conforme.setChecked(true);
            nao_conforme.setChecked(false);
            nenhum.setChecked(false);
        } else if (item.getFRI_RESPOSTA() == 1) {
            conforme.setChecked(false);
            nao_conforme.setChecked(true);
            nenhum.setChecked(false);
        } else if (item.getFRI_RESPOSTA() == 2) {
            conforme.setChecked(false);
            nao_conforme.setChecked(false);
            nenhum.setChecked(true);
        }

        // Each radio handler does two things: it updates the item in data so a later getView on a
        // recycled row shows the new answer, and it sends the DAO a fresh item that carries only
        // FRI_CODIGO and FRI_RESPOSTA. For example, tapping nao_conforme on an item with
        // FRI_CODIGO 15 sends {codigo 15, resposta 1}.
        conforme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FichaInspecaoRespostaItem fichaInspecaoRespostaItem = new FichaInspecaoRespostaItem();
                FichaInspecaoRespostaItemDAO fichaInspecaoRespostaItemDAO = new FichaInspecaoRespostaItemDAO(mContext);

                fichaInspecaoRespostaItem.setFRI_RESPOSTA(0);
                data.get(position).setFRI_RESPOSTA(0);
                fichaInspecaoRespostaItem.setFRI_CODIGO(data.get(position).getFRI_CODIGO());

                fichaInspecaoRespostaItemDAO.updateRespostas(fichaInspecaoRespostaItem);
            }
        });
        nao_conforme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FichaInspecaoRespostaItem fichaInspecaoRespostaItem = new FichaInspecaoRespostaItem();
                FichaInspecaoRespostaItemDAO fichaInspecaoRespostaItemDAO = new FichaInspecaoRespostaItemDAO(mContext);

                fichaInspecaoRespostaItem.setFRI_RESPOSTA(1);
                data.get(position).setFRI_RESPOSTA(1);
                fichaInspecaoRespostaItem.setFRI_CODIGO(data.get(position).getFRI_CODIGO());

                fichaInspecaoRespostaItemDAO.updateRespostas(fichaInspecaoRespostaItem);
            }
        });
        nenhum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FichaInspecaoRespostaItem fichaInspecaoRespostaItem = new FichaInspecaoRespostaItem();
                FichaInspecaoRespostaItemDAO fichaInspecaoRespostaItemDAO = new FichaInspecaoRespostaItemDAO(mContext);

                fichaInspecaoRespostaItem.setFRI_RESPOSTA(2);
                data.get(position).setFRI_RESPOSTA(2);
                fichaInspecaoRespostaItem.setFRI_CODIGO(data.get(position).getFRI_CODIGO());

                fichaInspecaoRespostaItemDAO.updateRespostas(fichaInspecaoRespostaItem);
            }
        });

        // The comment is looked up and saved by FRI_CODIGO, not by list position.
        bt_comentario.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmarComentario(data.get(position).getFRI_CODIGO());
            }
        });

        bt_tira_foto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String permissionStorage;

                // From API 33 on, image access is requested as READ_MEDIA_IMAGES; older versions
                // ask for WRITE_EXTERNAL_STORAGE, because the photo is written to external
                // storage.
                if (Build.VERSION.SDK_INT >= 33) {
                    permissionStorage = android.Manifest.permission.READ_MEDIA_IMAGES;
                } else {
                    permissionStorage = WRITE_EXTERNAL_STORAGE;
                }

                boolean permissionCam = ActivityCompat.checkSelfPermission(mContext, CAMERA) == PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(mContext, permissionStorage) == PERMISSION_GRANTED;

                // When either permission is missing, this tap only sends the request with code 1
                // and takes no photo; the user has to tap again after granting.
                if (!permissionCam) {
                    ActivityCompat.requestPermissions((Activity) mContext, new String[]{CAMERA, permissionStorage}, 1);
                } else {
                    tirarFoto(data.get(position).getFRI_CODIGO());
                }
            }
        });

        bt_fotos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The viewer receives the item code and a "code - description" label built from
                // the same fields as the row's second text line.
                Intent intent = new Intent(v.getContext(), FotoFichaActivity.class);
                intent.putExtra("FRI_CODIGO", data.get(position).getFRI_CODIGO());
                intent.putExtra("DESC_ITEM", data.get(position).getFCI_CODUSUEQUIP() + " - " + data.get(position).getFCI_EQUIPDESCRI());
                v.getContext().startActivity(intent);

            }
        });

        // A long press shows a tooltip explaining the photo button and returns true, so the long
        // press is not also handled as a click.
        bt_tira_foto.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new Tooltip
                        .Builder(v)
                        .setText(mContext.getString(R.string.labelAdicionaFoto))
                        .setCancelable(true)
                        .setTextColor(mContext.getResources().getColor(android.R.color.white))
                        .show();

                return true;
            }
        });

        return v;

    }

    // ----------------------------------------------------------
    // COMANDOS COMENTARIO
    // ----------------------------------------------------------
    public void confirmarComentario(final int FRI_CODIGO) {

        // The single DAO instance is used only to read the current comment; the Ok handler creates
        // its own instance to save.
        final FichaInspecaoRespostaItemDAO fichaInspecaoRespostaItemDAO = new FichaInspecaoRespostaItemDAO(mContext);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.labelComentario));

        // Set up the input
        final EditText input = new EditText(mContext);

        String comentarioAtual = fichaInspecaoRespostaItemDAO.findComentarioFichaResposta(FRI_CODIGO);

        // A stored comment fills the box for editing. A null or empty comment leaves the box blank
        // and shows the hint instead.
        if (comentarioAtual != null && !comentarioAtual.isEmpty()) {
            input.setText(comentarioAtual);
        } else {
            input.setHint(mContext.getString(R.string.labelDigiteComentario));
        }

        builder.setView(input);

        // Set up the buttons
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Whatever text is in the box is saved on Ok, including an empty string, which
                // replaces any earlier comment.
                String comentario = input.getText().toString();
                FichaInspecaoRespostaItem fichaInspecaoRespostaItem = new FichaInspecaoRespostaItem();
                FichaInspecaoRespostaItemDAO fichaInspecaoRespostaItemDAO = new FichaInspecaoRespostaItemDAO(mContext);

                fichaInspecaoRespostaItem.setFRI_OBS(comentario);
                fichaInspecaoRespostaItem.setFRI_CODIGO(FRI_CODIGO);

                fichaInspecaoRespostaItemDAO.updateComentario(fichaInspecaoRespostaItem);

                // The success message is shown after updateComentario returns; it does not check
                // the result of the update.
                showAlertDialog(mContext.getString(R.string.titleSucesso), mContext.getString(R.string.alertComentarioSalvoSucesso));
            }
        });
        // Cancel has an empty handler, so the dialog just closes and nothing is saved.
        builder.setNegativeButton(R.string.alertCancelar, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.show();
    }


    // ----------------------------------------------------------
    // COMANDOS ALERT
    // ----------------------------------------------------------
    private void showAlertDialog(String title, String msg) {
        // Used for the confirmation after a comment is saved; the builder comes from
        // createAlertDialogBuilder, so it uses mTheme.
        AlertDialog.Builder builder = createAlertDialogBuilder();

        builder.setTitle(title);
        builder.setMessage(msg);

        // Pressing Ok closes the dialog through the standard AlertDialog button behaviour.
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ButtonClickedListener listener = new ButtonClickedListener("Dismiss");
            }
        });
        builder.show();

    }

    private AlertDialog.Builder createAlertDialogBuilder() {
        // AlertDialogPro.Builder is returned as the platform AlertDialog.Builder type, so callers
        // use the usual builder methods.
        return new AlertDialogPro.Builder(mContext, mTheme);
    }

    /**
     * Holds a text given at construction; its onClick does nothing.
     */
    private class ButtonClickedListener implements DialogInterface.OnClickListener {

        private CharSequence mShowWhenClicked;

        public ButtonClickedListener(CharSequence showWhenClicked) {
            mShowWhenClicked = showWhenClicked;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
        }

    }

    /**
     * The request code passed to startActivityForResult is the item's FRI_CODIGO, so the
     * activity's result handler can tell which answer item the photo belongs to. Every capture
     * targets the same image.tmp file, so each new photo overwrites the last one until the
     * activity handles it.
     */
    private void tirarFoto(int codigoFoto) {

        Intent intentTirarFoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Define o local para salvar
        Uri localFoto;
        // Above API 23 a content URI from FileProvider is passed to the camera app. Its authority
        // string must match a provider declared in the manifest, or getUriForFile throws. Older
        // versions pass a plain file URI.
        if (Build.VERSION.SDK_INT > 23){
            localFoto = FileProvider.getUriForFile(mContext, "br.com.simmais.provider", getTempFile(mContext));
        } else {
            localFoto = Uri.fromFile(getTempFile(mContext));
        }

        intentTirarFoto.putExtra(MediaStore.EXTRA_OUTPUT, localFoto);
        ((FichaInspecaoRespostaActivity) mContext).startActivityForResult(intentTirarFoto,codigoFoto );
    }

    private File getTempFile(Context context) {

        // The directory is named after the package and sits under the external storage root, for
        // example <storage root>/br.com.calraren when the package name is that.
        String diretorio = Environment.getExternalStorageDirectory() + "/" + context.getPackageName();
        File diret = new File(diretorio);
        if (!diret.exists()) {
            // mkdir creates only this last directory level; its result is not checked.
            diret.mkdir();
        }

        return new File(diretorio, "image.tmp");
    }
}
