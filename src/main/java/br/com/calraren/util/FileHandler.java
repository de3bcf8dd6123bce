package br.com.calraren.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import br.com.calraren.BuildConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves a downloaded attachment and opens it in a viewer app.
 */
public class FileHandler {

    /**
     * Writes conteudo to arquivo (inside pastaPublica) and opens it with ACTION_VIEW through the
     * app's FileProvider; the type comes from the extension of nome. Throws when the file cannot
     * be written or no app can show it ("No Activity found to handle Intent").
     */
    public static void openFile(File arquivo, Activity activity, File pastaPublica, String nome, byte[] conteudo) throws IOException {
        pastaPublica.mkdirs();
        FileOutputStream saida = new FileOutputStream(arquivo);
        try {
            saida.write(conteudo);
        } finally {
            saida.close();
        }

        String extensao = MimeTypeMap.getFileExtensionFromUrl(Uri.encode(nome)).toLowerCase();
        String tipo = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extensao);

        Uri uri = FileProvider.getUriForFile(activity, BuildConfig.APPLICATION_ID + ".provider", arquivo);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, tipo == null ? "*/*" : tipo);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }
}
