/*
 * Static helpers that screens call directly: they build alert dialogs, wipe the local database or
 * one service order's rows through the DAOs, keep encrypted string preferences, save pictures and
 * PDFs in per-record folders under the data directory, scale bitmaps, format dates, and check the
 * web service version or probe the configured service URL. Preferences tie several methods
 * together: gravaPrefsValorString encrypts with AESAlgorithm into the PREFS_NAME file, and
 * retornaPrefsValorString decrypts. retornaVersaoAtual and versaoAtualEhMaiorQueVersaoMinima read
 * the stored PREFS_VERSAO_WEBSERVICE value that way. The three image writers share one sequence:
 * decode the bytes, pick an unused random file name, create the folder, then write.
 * webServiceIsValid is the only method that passes a result on, handing the working URL to
 * WebServiceURL.
 */
package br.com.calraren.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import br.com.calraren.Activity.WebServiceURL;
import br.com.calraren.Constants.Const;
import br.com.calraren.Data.Dao.AnexosSolProatiDAO;
import br.com.calraren.Data.Dao.AnexosSoliManuCorretivaDAO;
import br.com.calraren.Data.Dao.AnexosSoliManuDAO;
import br.com.calraren.Data.Dao.ApontamentoDespesaCorretivaDAO;
import br.com.calraren.Data.Dao.ApontamentoFalhaCorretivaDAO;
import br.com.calraren.Data.Dao.ApontamentoFalhasSoliManuDAO;
import br.com.calraren.Data.Dao.ApontamentoMaodeObraCorretivaDAO;
import br.com.calraren.Data.Dao.ApontamentoMaodeObraDAO;
import br.com.calraren.Data.Dao.ApontamentoMaterialCorretivaDAO;
import br.com.calraren.Data.Dao.ApontamentoValidacaoAssiDAO;
import br.com.calraren.Data.Dao.ApontamentoValidacaoFotoDAO;
import br.com.calraren.Data.Dao.CausasDAO;
import br.com.calraren.Data.Dao.ComentariosSolProatiDAO;
import br.com.calraren.Data.Dao.ComentariosSoliManuDAO;
import br.com.calraren.Data.Dao.ComponenDAO;
import br.com.calraren.Data.Dao.ConfiguracoesDAO;
import br.com.calraren.Data.Dao.DivisoesUsuarioDAO;
import br.com.calraren.Data.Dao.EquAnexoDAO;
import br.com.calraren.Data.Dao.EquipameDAO;
import br.com.calraren.Data.Dao.EquipateDAO;
import br.com.calraren.Data.Dao.FichaInspecaoDAO;
import br.com.calraren.Data.Dao.FichaInspecaoItemDAO;
import br.com.calraren.Data.Dao.FichaInspecaoRespostaDAO;
import br.com.calraren.Data.Dao.FichaInspecaoRespostaItemDAO;
import br.com.calraren.Data.Dao.IlpQualiDAO;
import br.com.calraren.Data.Dao.ImpedimeDAO;
import br.com.calraren.Data.Dao.ImpediviDAO;
import br.com.calraren.Data.Dao.IntervenDAO;
import br.com.calraren.Data.Dao.LocalDAO;
import br.com.calraren.Data.Dao.LoctiseqDAO;
import br.com.calraren.Data.Dao.MaterialDAO;
import br.com.calraren.Data.Dao.NaturezaDAO;
import br.com.calraren.Data.Dao.PontoDAO;
import br.com.calraren.Data.Dao.RegraDAO;
import br.com.calraren.Data.Dao.ServiLocaDAO;
import br.com.calraren.Data.Dao.ServiTsoDAO;
import br.com.calraren.Data.Dao.SincronizacaoDAO;
import br.com.calraren.Data.Dao.SintomaDAO;
import br.com.calraren.Data.Dao.SolProatiDAO;
import br.com.calraren.Data.Dao.SolProsiDAO;
import br.com.calraren.Data.Dao.SoliManuCorretivaDAO;
import br.com.calraren.Data.Dao.SoliManuDAO;
import br.com.calraren.Data.Dao.SolinotaDAO;
import br.com.calraren.Data.Dao.SolprfunDAO;
import br.com.calraren.Data.Dao.SoltextoDAO;
import br.com.calraren.Data.Dao.TipoEquiDAO;
import br.com.calraren.Data.Dao.TipoServDAO;
import br.com.calraren.Data.Dao.TipoSoliDAO;
import br.com.calraren.Data.Dao.TipsedivDAO;
import br.com.calraren.Data.Dao.UsuarioDAO;
import br.com.calraren.Data.Dao.UsuequipDAO;
import br.com.calraren.Data.Dao.ValorQuantitativoDAO;
import br.com.calraren.Data.Dao.VariavelDAO;
import br.com.calraren.Data.Model.Configuracoes;
import br.com.calraren.Data.Model.JasonWebServiceValido;
import br.com.calraren.Data.Model.Local;
import br.com.calraren.Services.WebServices;

import com.alertdialogpro.AlertDialogPro;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Every method is static except converteValorMoedaParaDouble and chamaCameraLeituraQRCode, which
 * need a Utility instance.
 */
public class Utility {

    /**
     * Name of the one SharedPreferences file that both preference helpers open; renaming it would
     * leave every value saved under the old name unreachable.
     */
    private static final String PREFS_NAME = "APP_PREFS";

    /**
     * Returns the builder unbuilt so the caller can add its own title, buttons and content; the
     * theme goes straight to the AlertDialogPro builder, which is handed back under the platform
     * Builder type.
     */
    public static AlertDialog.Builder createAlertDialogBuilder(Context context, int theme){
        AlertDialog.Builder builder;
        builder = new AlertDialogPro.Builder(context,theme);

        return builder;
    }

    /**
     * Empties the local tables one DAO at a time, in the order written; an exception from any
     * clearTable stops the calls after it, so later tables keep their rows.
     */
    public static void deletaDadosBanco(Context mContext) {

        new AnexosSoliManuDAO(mContext).clearTable();
        new AnexosSoliManuCorretivaDAO(mContext).clearTable();
        new AnexosSolProatiDAO(mContext).clearTable();
        new ApontamentoDespesaCorretivaDAO(mContext).clearTable();
        new ApontamentoFalhaCorretivaDAO(mContext).clearTable();
        new ApontamentoFalhasSoliManuDAO(mContext).clearTable();
        new ApontamentoMaodeObraDAO(mContext).clearTable();
        new ApontamentoMaodeObraCorretivaDAO(mContext).clearTable();
        new ApontamentoMaterialCorretivaDAO(mContext).clearTable();
        new ApontamentoValidacaoAssiDAO(mContext).clearTable();
        new ApontamentoValidacaoFotoDAO(mContext).clearTable();
        new CausasDAO(mContext).clearTable();
        new ComentariosSoliManuDAO(mContext).clearTable();
        new ComentariosSolProatiDAO(mContext).clearTable();
        new ComponenDAO(mContext).clearTable();
        new DivisoesUsuarioDAO(mContext).clearTable();
        new EquAnexoDAO(mContext).clearTable();
        new EquipameDAO(mContext).clearTable();
        new EquipateDAO(mContext).clearTable();
        new FichaInspecaoDAO(mContext).clearTable();
        new FichaInspecaoItemDAO(mContext).clearTable();
        new FichaInspecaoRespostaDAO(mContext).clearTable();
        new FichaInspecaoRespostaItemDAO(mContext).clearTable();
        new IlpQualiDAO(mContext).clearTable();
        new ImpedimeDAO(mContext).clearTable();
        new ImpediviDAO(mContext).clearTable();
        new IntervenDAO(mContext).clearTable();
        new LocalDAO(mContext).clearTable();
        new LoctiseqDAO(mContext).clearTable();
        new MaterialDAO(mContext).clearTable();
        new NaturezaDAO(mContext).clearTable();
        new PontoDAO(mContext).clearTable();
        new RegraDAO(mContext).clearTable();
        new ServiLocaDAO(mContext).clearTable();
        new ServiTsoDAO(mContext).clearTable();
        // Besides its table, the sync DAO gets a second clearing call, clearUltisinc, on the same
        // instance.
        SincronizacaoDAO sincronizacaoDAO = new SincronizacaoDAO(mContext);
        sincronizacaoDAO.clearTable();
        sincronizacaoDAO.clearUltisinc();
        new SintomaDAO(mContext).clearTable();
        new SoliManuDAO(mContext).clearTable();
        new SoliManuCorretivaDAO(mContext).clearTable();
        new SolinotaDAO(mContext).clearTable();
        new SolprfunDAO(mContext).clearTable();
        new SolProatiDAO(mContext).clearTable();
        new SolProsiDAO(mContext).clearTable();
        new SoltextoDAO(mContext).clearTable();
        new TipoEquiDAO(mContext).clearTable();
        new TipoServDAO(mContext).clearTable();
        new TipoSoliDAO(mContext).clearTable();
        new TipsedivDAO(mContext).clearTable();
        // The user DAO likewise gets clearLogin after its table is emptied, so both of its
        // clearing calls run here.
        UsuarioDAO usuarioDAO = new UsuarioDAO(mContext);
        usuarioDAO.clearTable();
        usuarioDAO.clearLogin();
        new UsuequipDAO(mContext).clearTable();
        new ValorQuantitativoDAO(mContext).clearTable();
        new VariavelDAO(mContext).clearTable();
    }

    /**
     * Builds the dialog but does not show it. The one listener serves both buttons, so it must
     * tell them apart by its which argument: DialogInterface.BUTTON_POSITIVE for btn1 and
     * BUTTON_NEGATIVE for btn2.
     */
    public static androidx.appcompat.app.AlertDialog criarAlertDialog(Context context, String btn1, String btn2,
                                                                      String titulo, String mensagem,
                                                                      final DialogInterface.OnClickListener listener){
        androidx.appcompat.app.AlertDialog.Builder dlAlert;
        dlAlert = new androidx.appcompat.app.AlertDialog.Builder(context);

        dlAlert.setNegativeButton(btn2,listener);
        dlAlert.setPositiveButton(btn1, listener);
        dlAlert.setTitle(titulo);
        dlAlert.setMessage(mensagem);
        return dlAlert.create();
    }

    /**
     * Removes one service order and the rows of each listed table that are keyed by the same
     * solcod.
     */
    public static void deleteOs(Context context, int solcod) {
        SoliManuDAO soliManuDAO = new SoliManuDAO(context);
        SoltextoDAO soltextoDAO = new SoltextoDAO(context);
        SolinotaDAO solinotaDAO = new SolinotaDAO(context);
        ApontamentoMaodeObraDAO apontamentoMaodeObraDAO = new ApontamentoMaodeObraDAO(context);
        ApontamentoDespesaCorretivaDAO apontamentoDespesaCorretivaDAO = new ApontamentoDespesaCorretivaDAO(context);
        ApontamentoMaterialCorretivaDAO apontamentoMaterialCorretivaDAO = new ApontamentoMaterialCorretivaDAO(context);
        ApontamentoValidacaoFotoDAO apontamentoValidacaoFotoDAO = new ApontamentoValidacaoFotoDAO(context);
        ApontamentoValidacaoAssiDAO apontamentoValidacaoAssiDAO = new ApontamentoValidacaoAssiDAO(context);
        EquAnexoDAO equAnexoDAO = new EquAnexoDAO(context);
        SolprfunDAO solprfunDAO = new SolprfunDAO(context);
        // The equipment is read from the order before excluirOS deletes the order, so this lookup
        // runs while the order row still exists; that equipment's attachments are removed first.
        equAnexoDAO.deleteAnexosDoEquipamento(soliManuDAO.buscaEquipamentoDaOs(solcod));
        soliManuDAO.excluirOS(solcod);
        soltextoDAO.delete(solcod);
        solinotaDAO.delete(solcod);
        apontamentoMaodeObraDAO.delete(solcod);
        apontamentoDespesaCorretivaDAO.delete(solcod, false);
        apontamentoMaterialCorretivaDAO.delete(solcod, false);
        apontamentoValidacaoFotoDAO.delete(solcod, false);
        apontamentoValidacaoAssiDAO.delete(solcod, false);
        solprfunDAO.delete(solcod);
    }

    /**
     * Reads the stored JSON, splits its "version" value on dots and compares it with 4.5.3. An
     * empty preference returns false without parsing. A missing key, a part that is not an
     * integer, or too few parts for the comparison throws, and the catch turns that into false.
     */
    public static boolean retornaVersaoAtual(Context context) {
        try {
            if (!retornaPrefsValorString(context, "PREFS_VERSAO_WEBSERVICE", "").equals("")) {
                String prefsversao = retornaPrefsValorString(context, "PREFS_VERSAO_WEBSERVICE", "");
                JSONObject obj = new JSONObject(prefsversao);
                String versaoFull = obj.get("version").toString();
                String[] versaoSplut = versaoFull.split("\\.");
                // Tracing the comparison: "4.6.0" has major 4, which equals 4, and minor 6 > 5, so
                // true. "4.5.2" matches on 4 and 5 but its patch 2 < 3, so false. "5.0" is true at
                // the major step, before the missing patch is read.
                ArrayList<Integer> versoesCodigo = new ArrayList<>();
                for (String s : versaoSplut) {
                    // Integer.valueOf rejects a part such as "3-beta", so that version ends in the
                    // catch.
                    versoesCodigo.add(Integer.valueOf(s));
                }
                // versão do web service igual ou superior a 4.5.3
                return versoesCodigo.get(0) > 4
                        || (versoesCodigo.get(0) == 4 && (versoesCodigo.get(1) > 5
                        || (versoesCodigo.get(1) == 5 && versoesCodigo.get(2) >= 3)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return false;
    }

    /**
     * Formats the current time as day/month/year hours:minutes with the fixed pt-BR locale. The
     * declared Exception comes from getLocalePadrao's signature.
     */
    public static String retornaDataAtualComHora() throws Exception{
        String data = "";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm", getLocalePadrao());
        data = simpleDateFormat.format(new Date());
       return data;
    }

    /**
     * Unlike the other overload, this one shows the dialog before returning it. Its single OK
     * button has a null listener, so a tap only dismisses it.
     */
    public static androidx.appcompat.app.AlertDialog criarAlertDialog(Context context, String mensagem){
        androidx.appcompat.app.AlertDialog.Builder dlMensagem;
        dlMensagem = new androidx.appcompat.app.AlertDialog.Builder(context);
        dlMensagem.setPositiveButton("OK",null);
        dlMensagem.setTitle("Atenção!");
        dlMensagem.setMessage(mensagem);
        androidx.appcompat.app.AlertDialog msg = dlMensagem.create();
        msg.show();
        return msg;
    }

    /**
     * Same pattern as retornaDataAtualComHora, but with the device's default locale and no checked
     * exception: any failure is logged and the empty string is returned.
     */
    public static String retornaDataAtual (){
        String data = "";
        try{
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
            data = simpleDateFormat.format(new Date());
        }catch (Exception e){
            Log.e("ERRO - ", "Erro ao converter data");
        }

        return data;
    }

    /**
     * Each value is encrypted before storage, so reads must go through retornaPrefsValorString.
     * commit() writes synchronously, so the value is on disk when this returns; mode 0 is
     * MODE_PRIVATE.
     */
    public static void gravaPrefsValorString(Context context, String key, String value){
        String enValue = AESAlgorithm.encrypt(context, value);
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, enValue);
        editor.commit();
    }

    /**
     * The default doubles as a sentinel. When the stored string equals valor, including when the
     * key is absent, it comes back without decrypting. If decrypt returns null, the stored text is
     * returned unchanged.
     */
    public static String retornaPrefsValorString(Context context, String key, String valor){
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        String enValue = settings.getString(key, valor);
        if (enValue.equals(valor))
            return enValue;
        String desValue = AESAlgorithm.decrypt(context, enValue);
        if (desValue != null)
            return desValue;
        else
            return enValue;
    }

    /**
     * The message uses only the first stack frame: its line number and method name, the
     * exception's localized message and the simple class name of the context. Every frame is also
     * logged to Logcat before the dialog appears, and the context must be one that can show a
     * dialog, such as an Activity.
     */
    public static void mostraErro(Context mcontext, Exception ex){
        AlertDialog.Builder dlmsg = new AlertDialog.Builder(mcontext);
        String msgerro = "";
        msgerro += "ERRO NA LINHA: "+ex.getStackTrace()[0].getLineNumber()+"\n";
        msgerro += "MOTIVO: - "+ex.getStackTrace()[0].getMethodName()+" "+ex.getLocalizedMessage() +"\n";
        msgerro += "NA CLASSE: - "+mcontext.getClass().getSimpleName()+"\n";
        msgerro += "Entre em contato com o suporte.";

        dlmsg.setPositiveButton("OK",null);
        dlmsg.setTitle("Atenção!");
        dlmsg.setMessage(msgerro);
        AlertDialog msg = dlmsg.create();
        StackTraceElement[] ste = ex.getStackTrace();
        for(StackTraceElement st: ste){
            Log.e("ERRO: -", ""+st );
        }
        msg.show();
    }

    /**
     * Returns true only if the camera is already granted. Otherwise it starts the request and
     * returns false, and the answer arrives in the activity's onRequestPermissionsResult with
     * request code REQUEST_PERMISSAO_FOTO.
     */
    public static boolean pedirPermissaoFoto(Activity activity) throws Exception{
        // Permission is checked on every call, so once the user has granted it a later call
        // returns true without prompting.
        if ((ContextCompat.checkSelfPermission(activity,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.CAMERA},
                    Const.REQUEST_PERMISSAO_FOTO);
            return false;
        }
        else
            return true;
    }

    /**
     * Saves under /data/data/br.com.simmais/cache_imagens_atividades/<ativcod>/, as "Imagem" plus
     * a random number from 0 to 998 plus ".jpg". A name that a file in the folder already has is
     * drawn again.
     */
    public static String gravarImagemAtividade(byte[] byteArray, int ativcod) throws Exception
    {
        String imagem = null;
        try{
            Bitmap imagemSalvar = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
            String nomeImagem = "Imagem";
            Random gerador = new Random();
            // nextInt(999) yields 0 to 998, so a folder can hold at most 999 distinct names.
            nomeImagem += gerador.nextInt(999);
            nomeImagem += ".jpg";
            imagem =  Environment.getDataDirectory()+"//data//br.com.simmais"
                    + "//cache_imagens_atividades//"+ativcod+"//"+nomeImagem;
            String diretorio = Environment.getDataDirectory()+"//data//br.com.simmais"
                    + "//cache_imagens_atividades//"+ativcod;
            File diretorioC = new File(diretorio);
            // mkdirs also creates missing parent folders. Its result is not checked, so a failure
            // surfaces when the output stream opens.
            if(!diretorioC.exists()){
                diretorioC.mkdirs();
            }

            // A name already taken in the folder is drawn again, so each image gets its own file.
            while (new File(diretorio, nomeImagem).exists()) {
                nomeImagem = "Imagem" + gerador.nextInt(999) + ".jpg";
                imagem = diretorio + "//" + nomeImagem;
            }
            // After the loop the name is unused, so this check passes unless another writer
            // creates the same file in between.
            File arquivoLocal = new File(imagem);
            if (!arquivoLocal.exists()) {
                File f = new File(diretorio, nomeImagem);
                FileOutputStream fos = new FileOutputStream(f);
                try {
                Bitmap newBitmap = null;
                // Worked example: a 3000x2000 picture is wider than 2000 px and becomes 1500x800;
                // a 1000x800 picture takes the other branch and becomes 800x640.
                if(imagemSalvar != null && imagemSalvar.getWidth() > 2000) {
                    newBitmap = Bitmap.createScaledBitmap(imagemSalvar, (int) (imagemSalvar.getWidth() * 0.5),
                            (int) (imagemSalvar.getHeight() * 0.4), true);

                }else{
                    newBitmap = Bitmap.createScaledBitmap(imagemSalvar, (int) (imagemSalvar.getWidth() * 0.8),
                            (int) (imagemSalvar.getHeight() * 0.8), true);
                }
                // The data is written as PNG despite the .jpg name. PNG is lossless, so
                // Bitmap.compress ignores the quality value 30.
                newBitmap.compress(Bitmap.CompressFormat.PNG, 30 , fos);
                fos.flush();
                } finally {
                    // The finally block closes the stream even when scaling, compress or flush
                    // throws, so the file handle is released either way.
                    fos.close();
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inDither = true;
            }
        } catch (Exception ex){
            // The catch only rethrows, so every failure reaches the caller and no cleanup happens
            // here, unlike in gravarImagemSoliManu.
            throw ex;
        }

        // Returns the full path built with doubled slashes, which java.io.File reads as single
        // separators.
        return imagem;
    }

    /**
     * Saves the decoded image at its original size under cache_imagens_solimanu/<solcod>, using
     * the same random-name scheme. Errors are not thrown: the file at the built path is deleted,
     * the error is shown in a dialog, and the path is still returned, or null if the failure came
     * before the path was set.
     */
    public static String gravarImagemSoliManu(Context context, byte[] byteArray, int solcod)
    {
        String imagem = null;
        Bitmap imagemSalvar = null;
        try{
            imagemSalvar = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
            String nomeImagem = "Imagem";
            Random gerador = new Random();
            nomeImagem += gerador.nextInt(999);
            nomeImagem += ".jpg";
            imagem =  Environment.getDataDirectory()+"//data//br.com.simmais"
                    + "//cache_imagens_solimanu//"+solcod+"//"+nomeImagem;
            String diretorio = Environment.getDataDirectory()+"//data//br.com.simmais"
                    + "//cache_imagens_solimanu//"+solcod;
            File diretorioC = new File(diretorio);
            if(!diretorioC.exists()){
                diretorioC.mkdirs();
            }

            // A name already taken in the folder is drawn again, so each image gets its own file.
            while (new File(diretorio, nomeImagem).exists()) {
                nomeImagem = "Imagem" + gerador.nextInt(999) + ".jpg";
                imagem = diretorio + "//" + nomeImagem;
            }
            File arquivoLocal = new File(imagem);
            if (!arquivoLocal.exists()) {
                File f = new File(diretorio, nomeImagem);
                FileOutputStream fos = new FileOutputStream(f);
                try {
                    // The bitmap is written as-is, without the downscaling that the activity
                    // variant applies; quality 30 has no effect on PNG.
                    imagemSalvar.compress(Bitmap.CompressFormat.PNG, 30 , fos);
                    fos.flush();
                } finally {
                    fos.close();
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inDither = true;
            }
        } catch (Exception ex){
            // imagem is still null if decoding or path building failed first. new File(null) then
            // throws inside deleteImageFromPath, which swallows it.
            deleteImageFromPath(imagem);
            Utility.mostraErro(context, ex);
        }

        return imagem;
    }

    /**
     * Writes the bytes unchanged into the same per-solcod folder as the solimanu images, as
     * "Documento" plus 0 to 998 plus ".pdf". A name already taken is drawn again.
     */
    public static String gravarPdf(Context context, byte[] byteArray, int solcod)
    {
        String pdfName = null;
        try{
            String nomePdf = "Documento";
            Random gerador = new Random();
            nomePdf += gerador.nextInt(999);
            nomePdf += ".pdf";
            pdfName =  Environment.getDataDirectory()+"//data//br.com.simmais"
                    + "//cache_imagens_solimanu//"+solcod+"//"+nomePdf;
            String diretorio = Environment.getDataDirectory()+"//data//br.com.simmais"
                    + "//cache_imagens_solimanu//"+solcod;
            File diretorioC = new File(diretorio);
            if(!diretorioC.exists()){
                diretorioC.mkdirs();
            }

            while (new File(diretorio, nomePdf).exists()) {
                nomePdf = "Documento" + gerador.nextInt(999) + ".pdf";
                pdfName = diretorio + "//" + nomePdf;
            }
            File arquivoLocal = new File(pdfName);
            if (!arquivoLocal.exists()) {
                // No decoding takes place; the bytes are written exactly as received, so any
                // content is accepted.
                FileOutputStream fos = new FileOutputStream(arquivoLocal);
                try {
                    fos.write(byteArray);
                    fos.flush();
                } finally {
                    fos.close();
                }
            }
        } catch (Exception ex){
            // On failure the file at the built path is removed and mostraErro shows the error; the
            // path is returned all the same.
            deleteImageFromPath(pdfName);
            Utility.mostraErro(context, ex);
        }

        return pdfName;
    }

    /**
     * Same steps as gravarImagemSoliManu, but under cache_imagens_soli_corretiva/<solcod>, and
     * errors go to the caller instead of a dialog.
     */
    public static String gravarImagemSoliManuCorretiva(byte[] byteArray, int solcod) throws Exception
    {
        String imagem = null;
        try{
            Bitmap imagemSalvar = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
            String nomeImagem = "Imagem";
            Random gerador = new Random();
            nomeImagem += gerador.nextInt(999);
            nomeImagem += ".jpg";
            imagem =  Environment.getDataDirectory()+"//data//br.com.simmais"
                    + "//cache_imagens_soli_corretiva//"+solcod+"//"+nomeImagem;
            String diretorio = Environment.getDataDirectory()+"//data//br.com.simmais"
                    + "//cache_imagens_soli_corretiva//"+solcod;
            File diretorioC = new File(diretorio);
            if(!diretorioC.exists()){
                diretorioC.mkdirs();
            }

            // A name already taken in the folder is drawn again, so each image gets its own file.
            while (new File(diretorio, nomeImagem).exists()) {
                nomeImagem = "Imagem" + gerador.nextInt(999) + ".jpg";
                imagem = diretorio + "//" + nomeImagem;
            }
            File arquivoLocal = new File(imagem);
            if (!arquivoLocal.exists()) {
                File f = new File(diretorio, nomeImagem);
                FileOutputStream fos = new FileOutputStream(f);
                try {
                    imagemSalvar.compress(Bitmap.CompressFormat.PNG, 30 , fos);
                    fos.flush();
                } finally {
                    fos.close();
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inDither = true;
            }
        } catch (Exception ex){
            throw ex;
        }

        return imagem;
    }

    public static byte[] getBytesFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // JPEG at quality 70 is lossy and keeps no transparency. ByteArrayOutputStream holds
        // everything in memory, so it needs no close.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
        return stream.toByteArray();
    }

    /**
     * A missing file is ignored and the outcome is only printed. Any exception, such as the one
     * from a null path, is swallowed, so the caller gets no signal.
     */
    public static void deleteImageFromPath(String caminho) {
        try {
            File file = new File(caminho);
            if (file.exists()) {
                if (file.delete()) {
                    System.out.println("file Deleted :" + caminho);
                } else {
                    System.out.println("file not Deleted :" + caminho);
                }
            }
        }catch (Exception ex){}
    }

    /**
     * Climbs from loccod through LOC_CODASC links for at most 11 levels (x runs from 10 to 0),
     * collecting one "code - description" line per level. The lines are then reversed, so the last
     * level reached comes first, and joined with newlines. A level whose LOC_CODASC is 0 ends the
     * climb.
     */
    public static String getLocalFullName(Context ctx, String loccod) {
        ArrayList<String> locais = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int x = 10; x >= 0; x--) {
            LocalDAO localDAO = new LocalDAO(ctx);
            Local localParent = localDAO.getParentLocal(loccod);
            locais.add(localParent.getLOC_CODUSU() + " - "
                    + localParent.getLOC_DESCRI());
            if (localParent.getLOC_CODASC() != 0) {
                Local localAscend = localDAO.getLocalByParent(localParent
                        .getLOC_CODASC());
                // The next pass looks up by the ascendant's user code, which is why loccod is
                // overwritten here.
                loccod = localAscend.getLOC_CODUSU();

            } else {
                break;
            }
        }
        Collections.reverse(locais);
        for (int i = 0; i < locais.size(); i++) {
            sb.append(locais.get(i));
            // The newline goes only between entries, so a single level yields one line with no
            // trailing break.
            if (i != (locais.size() - 1))
                sb.append("\n");
        }

        return sb.toString();
    }

    /**
     * Fixed pt-BR locale used by the date helpers, independent of the device setting.
     */
    public static Locale getLocalePadrao() throws Exception{
        return new Locale("pt", "BR");
    }

    public static SimpleDateFormat retornaDateFormatPadrao() throws Exception{
        // A new SimpleDateFormat on each call matters: the class is not thread-safe, and one
        // shared instance would break when threads use it at the same time.
        return new SimpleDateFormat("dd/MM/yyyy", getLocalePadrao());
    }

    /**
     * Decodes the file and returns it through getResizedBitmap, so the longer side ends at 500 px.
     * If the file is missing or cannot be decoded, decodeFile gives null, the next call throws,
     * the trace is printed, and null is returned.
     */
    public static Bitmap getBitmap(String path) {
        Bitmap bm = null;
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            bm = BitmapFactory.decodeFile(path, bmOptions);
            bm = Bitmap.createScaledBitmap(bm, bm.getWidth(), bm.getHeight(), true);
            bm.compress(Bitmap.CompressFormat.JPEG, 60, stream);
            bm = Utility.getResizedBitmap(bm, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bm;
    }

    /**
     * Keeps the aspect ratio and sets the longer side to maxSize; a square image takes the else
     * branch and becomes maxSize on both sides. For example, 1200x800 gives ratio 1.5, so the
     * result is 500x333; 600x900 gives ratio 0.667, so height 500 and width 333. Smaller images
     * are enlarged the same way.
     */
    public static Bitmap getResizedBitmap(Bitmap image, int maxSize) {

        int width = image.getWidth();

        int height = image.getHeight();
        float ratio = (float) width / (float) height;

        if (ratio > 1) {
            width = maxSize;
            height = (int) (width / ratio);
        } else {
            height = maxSize;
            width = (int) (height * ratio);
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    public static boolean versaoAtualEhMaiorQueVersaoMinima(Context context, String versaoMinima){
        // The JSON wrapper {"version":"..."} is removed by plain text replacement rather than by
        // parsing, leaving just the dotted number.
        String versaoAtual = retornaPrefsValorString(context, "PREFS_VERSAO_WEBSERVICE", "").replace("{\"version\":\"", "");
        versaoAtual = versaoAtual.replace("\"}","");
        List<String> versaoListaAtual = Arrays.asList(versaoAtual.split("\\."));
        List<String> versaoListaMinima = Arrays.asList(versaoMinima.split("\\."));

        if(versaoAtual.equals(""))
            return false;

        // Compares major, then minor, then patch; the first part that differs decides, and an
        // equal patch counts as meeting the minimum. Example: stored 4.6.0 against minimum 4.5.3
        // is true at the minor step; 4.5.2 against 4.5.3 is false at the patch step.
        if (Integer.parseInt(versaoListaAtual.get(0)) > Integer.parseInt(versaoListaMinima.get(0)))
            return true;
        if (Integer.parseInt(versaoListaAtual.get(0)) < Integer.parseInt(versaoListaMinima.get(0)))
            return false;
        if (Integer.parseInt(versaoListaAtual.get(1)) > Integer.parseInt(versaoListaMinima.get(1)))
            return true;
        if (Integer.parseInt(versaoListaAtual.get(1)) < Integer.parseInt(versaoListaMinima.get(1)))
            return false;
        if (Integer.parseInt(versaoListaAtual.get(2)) >= Integer.parseInt(versaoListaMinima.get(2)))
            return true;
        return false;
    }

    public Double converteValorMoedaParaDouble(String valorMoeda) throws ParseException {
        NumberFormat nf = NumberFormat.getNumberInstance(Locale.getDefault());
        // setParseBigDecimal makes parse return a BigDecimal, which the cast below depends on.
        if (nf instanceof DecimalFormat)
            ((DecimalFormat) nf).setParseBigDecimal(true);
        // Removes every character that is not a digit, dot or comma, such as a currency symbol or
        // spaces. The rest is parsed with the device locale's grouping and decimal marks: under
        // pt-BR, "R$ 1.234,56" becomes "1.234,56" and then 1234.56. If nothing parseable remains,
        // parse throws ParseException.
        String valorSemSimbolo = valorMoeda.replaceAll("[^\\d.,]","");
        BigDecimal bigCurrency = (BigDecimal) nf.parse(valorSemSimbolo);
        Double dblCurrency = bigCurrency.doubleValue();

        return dblCurrency;
    }

    /**
     * Backslashes are escaped first, so the ones added for quotes are not doubled. & comes before
     * < and >, so their entities are not escaped again. For example, a"<b becomes a\"&lt;b.
     */
    public static String tratamentoCaracteresEspeciais(String dados){
        // A null argument throws NullPointerException at the first replace.
        return dados.replace("\\", "\\\\")
                .replace("\"", "\\\"")
                .replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;");
    }

    public static PendingIntent getServiceByPendingIntent(Context context, Intent intent) {
        // From API 31 (VERSION_CODES.S) a PendingIntent must declare FLAG_MUTABLE or
        // FLAG_IMMUTABLE, so mutable is added there. With request code 0 and FLAG_UPDATE_CURRENT,
        // each call for a matching intent reuses one PendingIntent and replaces its extras.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) ? PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT) : PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static PendingIntent getActivityByPendingIntent(Context context, Intent intent) {
        // Same flag rule as the service variant, here for starting an activity.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) ? PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT) : PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Posts an empty SOAP WebServiceValido request to the URL stored as configuration rule 1,
     * extracts the payload with WebServices.parseXML and reads it as a JSON array. It returns true
     * only when the first element's WFvalido equals "valido" in any case. This is a blocking
     * network call, so it must run off the main thread.
     */
    public static boolean webServiceIsValid(Context context){
        try{
            String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                    "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
                    "<soap:Body>" +
                    "<WebServiceValido xmlns=\"http://tempuri.org/\">" +
                    "</WebServiceValido>" +
                    "</soap:Body>";

            xml = xml + "</soap:Envelope>";
            ConfiguracoesDAO configuracoesDAO = new ConfiguracoesDAO(context);
            Configuracoes regra = configuracoesDAO.getRegra(1);
            WebServices webServices = new WebServices();

            HttpPost httpPost = new HttpPost(regra.getREG_VALOR());
            StringEntity entity = new StringEntity(xml, "UTF-8");
            entity.setContentType("text/xml");
            httpPost.setEntity(entity);

            HttpClient httpclient = new DefaultHttpClient();
            // The 7000 ms limit covers opening the connection and waiting for the reply.
            HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 7000);
            HttpConnectionParams.setSoTimeout(httpclient.getParams(), 7000);
            HttpResponse httpResponse = httpclient.execute(httpPost);
            String respEntity = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
            // The connection manager is shut down only after the whole body has been read into a
            // string, because the read needs the open connection.
            httpclient.getConnectionManager().shutdown();
            String retorno = webServices.parseXML(respEntity);

            Gson gson = new Gson();
            JasonWebServiceValido[] jasonWebServiceValido = gson.fromJson(retorno, JasonWebServiceValido[].class);

            if(jasonWebServiceValido[0].getWFvalido().equalsIgnoreCase("valido")){
                // Only a confirmed URL is handed to WebServiceURL; on every false path the current
                // setting is left alone.
                WebServiceURL.setURL(regra.getREG_VALOR());
                return true;
            }

        }catch(Exception ex) {
            // qualquer falha de conexão ou resposta inesperada: web service considerado inválido
        }

        return false;
    }


    public void chamaCameraLeituraQRCode(Activity activity) {
        // Starts scanning from the given activity and returns nothing, so any result is handled
        // outside this method.
        QRCodeScanning.scanningOnActivity(activity);
    }
}
