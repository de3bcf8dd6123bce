/*
 * Uploads the maintenance requests that SoliManuDAO.fetchAll returns with status ENCERRADAS for
 * the logged-in user's division to a SOAP web service, then removes each request and its related
 * records from the device. onHandleIntent copies the user's code, division and password into
 * fields that sinc and enviarOS read. sinc turns each request and its labour, activity, expense,
 * material, photo, signature and time entries into JSON text. enviarOS wraps those texts in one
 * EnviarOS envelope, posts it, tallies the reply code and deletes local data. It then uploads
 * device-stored images for the request's activities and for the request itself before deleting the
 * activities, and sinc ends with a notification summarizing the tallies.
 */
package br.com.calraren.Services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import androidx.core.app.NotificationCompat;

import br.com.calraren.Activity.Util;
import br.com.calraren.Activity.WebServiceURL;
import br.com.calraren.Data.Dao.AnexosSolProatiDAO;
import br.com.calraren.Data.Dao.AnexosSoliManuDAO;
import br.com.calraren.Data.Dao.ApontamentoDespesaCorretivaDAO;
import br.com.calraren.Data.Dao.ApontamentoFalhasSoliManuDAO;
import br.com.calraren.Data.Dao.ApontamentoMaodeObraDAO;
import br.com.calraren.Data.Dao.ApontamentoMaterialCorretivaDAO;
import br.com.calraren.Data.Dao.ApontamentoValidacaoAssiDAO;
import br.com.calraren.Data.Dao.ApontamentoValidacaoFotoDAO;
import br.com.calraren.Data.Dao.ComentariosSolProatiDAO;
import br.com.calraren.Data.Dao.ComentariosSoliManuDAO;
import br.com.calraren.Data.Dao.EquAnexoDAO;
import br.com.calraren.Data.Dao.SincronizacaoDAO;
import br.com.calraren.Data.Dao.SolProatiDAO;
import br.com.calraren.Data.Dao.SoliManuDAO;
import br.com.calraren.Data.Dao.SolinotaDAO;
import br.com.calraren.Data.Dao.SolprfunDAO;
import br.com.calraren.Data.Dao.SoltextoDAO;
import br.com.calraren.Data.Dao.UsuarioDAO;
import br.com.calraren.Data.Dao.ValorQuantitativoDAO;
import br.com.calraren.Data.Model.AnexosSolProati;
import br.com.calraren.Data.Model.AnexosSoliManu;
import br.com.calraren.Data.Model.ApontamentoDespesa;
import br.com.calraren.Data.Model.ApontamentoFalhasSoliManu;
import br.com.calraren.Data.Model.ApontamentoMaodeObra;
import br.com.calraren.Data.Model.ApontamentoMaterial;
import br.com.calraren.Data.Model.ApontamentoValidacaoAssina;
import br.com.calraren.Data.Model.ApontamentoValidacaoFoto;
import br.com.calraren.Data.Model.ComentariosSolProati;
import br.com.calraren.Data.Model.ComentariosSoliManu;
import br.com.calraren.Data.Model.SolProati;
import br.com.calraren.Data.Model.SoliManu;
import br.com.calraren.Data.Model.Usuario;
import br.com.calraren.Model.RetornoApotempo;
import br.com.calraren.R;
import br.com.calraren.util.RequestCertificate;
import br.com.calraren.util.Utility;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * As an IntentService, onHandleIntent runs on a worker thread, and queued intents are handled one
 * at a time, so the SOAP posts and database calls in sinc stay off the main thread.
 */
public class setEnviarOS extends IntentService {
    /**
     * Copied from the logged-in user in onHandleIntent; sinc filters its query by USU_CODIGO and
     * DIV_CODIGO, and enviarOS puts USU_CODIGO and USU_SENHA into every envelope, so they must be
     * assigned before sinc is called.
     */
    int USU_CODIGO = 0;
    int DIV_CODIGO = 0;
    String USU_SENHA = "";
    /**
     * Reply tallies: enviarOS adds one to OSTransmitidas for reply code 1 and one to
     * OSNaoTransmitidas for code 2. They are only incremented in this class, so while the same
     * service instance handles further intents the totals carry over into the next notification.
     */
    int OSTransmitidas = 0;
    int OSNaoTransmitidas = 0;

    public setEnviarOS() {
        // The string names the IntentService worker thread.
        super("setEnviarOS");
    }
    @Override
    protected void onHandleIntent(Intent intent) {
        UsuarioDAO dao = new UsuarioDAO(getApplicationContext());
        Usuario user = dao.getUsuarioLogado();
        DIV_CODIGO = user.getDIV_CODIGO();
        USU_CODIGO = user.getUSU_CODIGO();
        USU_SENHA = user.getUSU_SENHA();
        sinc();
    }

    void sinc(){
        WebServices services = new WebServices(getApplicationContext());
        //Data e Hora Atual do App
        Calendar cal1 = Calendar.getInstance();
        // One formatter serves two purposes: it stamps the run's start time, sent as SPA_DTHRAT on
        // every activity, and it later formats each request's SOL_DTHREN. The pattern is
        // day/month/year followed by 24-hour time with seconds.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        String ATE_DTHRFI = sdf.format(cal1.getTime());

        //Verifica Internet e Webservice
        if(Util.internetAtiva(getApplicationContext()) && services.webServiceValido()){
            //Intert Tabela Sincronizacao
            SincronizacaoDAO sincronizacaoDAO = new SincronizacaoDAO(getApplicationContext());
            // Reached only when both the connectivity check and webServiceValido succeed;
            // otherwise sinc does nothing and shows no notification. The sync row is saved before
            // any request is sent, so it is written even if every upload later fails.
            sincronizacaoDAO.saveSyncWithDiv("setEnviarOS", DIV_CODIGO);

            //Buscar SoliManu Fechadas
            SoliManuDAO soliManuDAO = new SoliManuDAO(getApplicationContext());
            String ID = "", DTInicio = "", DTFim = "",Status = "ENCERRADAS", Ordenacao = "SOL_DTHRPR", Ordem = "DESC";
            ArrayList<SoliManu> RETUNOSoliManu = new ArrayList<>();
            // Requests come back ordered by SOL_DTHRPR descending, and that is the order in which
            // they are uploaded below.
            RETUNOSoliManu = soliManuDAO.fetchAll(USU_CODIGO, DIV_CODIGO, ID, Status, DTInicio, DTFim, Ordenacao, Ordem);
            //Enviar Soliticações para Webevice
            if(RETUNOSoliManu.size() > 0){
                // These DAOs are created once and reused for every request in the loop; only
                // ComentariosSolProatiDAO is recreated for each request.
                ComentariosSoliManuDAO ComentariosSoliManuDAO = new ComentariosSoliManuDAO(getApplicationContext());
                ComentariosSoliManu comentariosSoliManu;

                ApontamentoFalhasSoliManuDAO ApontamentoFalhasSoliManuDAO = new ApontamentoFalhasSoliManuDAO(getApplicationContext());
                ApontamentoFalhasSoliManu falhasSoliManu;

                ApontamentoMaodeObraDAO ApontamentoMaodeObraDAO = new ApontamentoMaodeObraDAO(getApplicationContext());

                SolProatiDAO SolProatiDAO = new SolProatiDAO(getApplicationContext());
                ArrayList<SolProati> SolProatiDAOreturn = new ArrayList<>();

                ComentariosSolProatiDAO ComentariosSolProatiDAO;
                ComentariosSolProati comentariosSolProati;

                ApontamentoDespesaCorretivaDAO ApontamentoDespesaCorretivaDAO = new ApontamentoDespesaCorretivaDAO(getApplicationContext());
                ArrayList<ApontamentoDespesa> ApontamentoDespesaCorretivaDAOReturn = new ArrayList<>();

                ApontamentoMaterialCorretivaDAO ApontamentoMaterialCorretivaDAO = new ApontamentoMaterialCorretivaDAO(getApplicationContext());
                ArrayList<ApontamentoMaterial> ApontamentoMaterialCorretivaDAOReturn = new ArrayList<>();

                ApontamentoValidacaoFotoDAO ApontamentoValidacaoFotoDAO = new ApontamentoValidacaoFotoDAO(getApplicationContext());
                ArrayList<ApontamentoValidacaoFoto> ApontamentoValidacaoFotoDAOReturn = new ArrayList<>();

                ApontamentoValidacaoAssiDAO ApontamentoValidacaoAssiDAO = new ApontamentoValidacaoAssiDAO(getApplicationContext());
                ArrayList<ApontamentoValidacaoAssina> ApontamentoValidacaoAssiDAOReturn = new ArrayList<>();

                // RetornoOS holds a single JSON object, while each list string holds objects
                // joined by commas without enclosing brackets, for example {"A":1},{"A":2}. All
                // are reset at the start of each request so that a request with no rows of a kind
                // never carries over the previous request's fragment.
                String RetornoOS, RetornoAtividades, RetornoMaoObra, RetornaDespesa, RetornaMaterial, RetornoFoto, RetornoAssinatura, RetornoApotempo;
                for(SoliManu soliManu : RETUNOSoliManu){
                    RetornoOS = RetornoAtividades = RetornoMaoObra = RetornaDespesa = RetornaMaterial = RetornoFoto = RetornoAssinatura = RetornoApotempo = "";
                    comentariosSoliManu = ComentariosSoliManuDAO.get(soliManu.getSOL_CODIGO());
                    String COMENTARIO = "";
                    // A null comment text is replaced before jsonString, so ACO_TEXTO is sent as
                    // an empty JSON string rather than the quoted text "null".
                    if(comentariosSoliManu.getCOM_COMENTARIO() != null){
                        COMENTARIO = comentariosSoliManu.getCOM_COMENTARIO();
                    }

                    falhasSoliManu = ApontamentoFalhasSoliManuDAO.get(soliManu.getSOL_CODIGO());

                    // The closing date/time uses the same day/month/year pattern; the BRT check
                    // strips that suffix whenever it appears in the formatted text.
                    String resultado = sdf.format(soliManu.getSOL_DTHREN());
                    if(resultado.contains("BRT")){
                        resultado = resultado.replace(" BRT", "");
                    }

                    // Built by concatenation: numeric getters are written bare, free text such as
                    // the comment and the classification justification goes through jsonString for
                    // quoting and escaping, and the closing date is quoted by hand. SOL_PLOUEN is
                    // sent as 0 for every request.
                    RetornoOS = "{" +
                            "\"SOL_CODIGO\":"+soliManu.getSOL_CODIGO()+"," +
                            "\"SOL_DTHREN\":"+"\""+resultado+"\","+
                            "\"SOL_REGENC\":"+soliManu.getSOL_LEITURA_ENCERRAMENTO()+","+
                            "\"SOL_PLOUEN\":0,"+
                            "\"ACO_TEXTO\":"+jsonString(COMENTARIO)+","+
                            "\"CMP_CODIGO\":"+falhasSoliManu.getCMP_CODIGO()+","+
                            "\"SNT_CODIGO\":"+falhasSoliManu.getSNT_CODIGO()+","+
                            "\"CAU_CODIGO\":"+falhasSoliManu.getCAU_CODIGO()+" ,"+
                            "\"INT_CODIGO\":"+falhasSoliManu.getINT_CODIGO()+","+
                            "\"STF_CODSAT\":"+soliManu.getCLASSIFICACAO()+","+
                            "\"STF_JUSTIF\":"+jsonString(soliManu.getJUSTIFICATIVA_CLASSIFICACAO())+","+
                            "\"STF_USUARIO\":"+soliManu.getUSU_CODIGO_CLASSIFICACAO()+","+
                            "\"IMP_CODIGO\":"+soliManu.getIMP_CODIGO()+","+
                            "\"SOL_CODRES\":"+soliManu.getSOL_CODRES()+","+
                            "\"SOL_ILP\":"+soliManu.getSOL_ILP()+
                            "}";

                    ArrayList<ApontamentoMaodeObra> listApontamentoMaodeObra = new ArrayList<>();
                    listApontamentoMaodeObra = ApontamentoMaodeObraDAO.fetchBySOL_CODIGO(soliManu.getSOL_CODIGO());
                    if(listApontamentoMaodeObra.size() > 0){
                        RetornoMaoObra = "";
                        UsuarioDAO dao = new UsuarioDAO(getApplicationContext());
                        int USU_CODAPO = 0;
                        int IMP_CODIGO = 0;
                        for(ApontamentoMaodeObra apontamento : listApontamentoMaodeObra){
                            // Maps the entry's USU_CODUSU to a USU_CODIGO through the user table;
                            // that one value fills both the USU_CODIGO and the USU_CODAPO keys
                            // below.
                            USU_CODAPO = dao.getUSU_CODIGOByUSU_CODUSU(apontamento.getUSU_CODUSU());
                            IMP_CODIGO = 0;
                            // IMP_CODIGO is reset for each entry and forwarded only for entries of
                            // type 2; every other type sends 0.
                            if(apontamento.getAMO_TIPO() == 2){
                                IMP_CODIGO = apontamento.getIMP_CODIGO();
                            }

                            RetornoMaoObra += "{";
                            RetornoMaoObra += "\"SOL_CODIGO\":"+apontamento.getSOL_CODIGO()+", ";
                            RetornoMaoObra += "\"SPA_CODIGO\":"+apontamento.getSPA_CODIGO()+", ";
                            RetornoMaoObra += "\"USU_CODIGO\":"+USU_CODAPO+", ";
                            // Date and time are joined with a space and ":00" seconds are
                            // appended, so HORA_INICIAL "08:30" ends the value with "08:30:00";
                            // neither part is parsed or validated.
                            RetornoMaoObra += "\"AMO_DTHRIN\":"+"\""+apontamento.getDATA_INICIAL()+" "+apontamento.getHORA_INICIAL()+":00\", ";
                            RetornoMaoObra += "\"AMO_DTHRTE\":"+"\""+apontamento.getDATA_FINAL()+" "+apontamento.getHORA_FINAL()+":00\", ";
                            RetornoMaoObra += "\"IMP_CODIGO\":"+IMP_CODIGO+", ";
                            RetornoMaoObra += "\"AMO_TIPO\":"+apontamento.getAMO_TIPO()+", ";
                            RetornoMaoObra += "\"AMO_DTHR\":"+"\""+apontamento.getAMO_DTHR()+"\", ";
                            RetornoMaoObra += "\"USU_CODAPO\":"+USU_CODAPO;
                            RetornoMaoObra += "},";
                        }
                        // Drops the comma left by the last "},". This relies on the size check
                        // above guaranteeing at least one appended object: two entries give
                        // "{..},{..}," which becomes "{..},{..}".
                        RetornoMaoObra = RetornoMaoObra.substring(0, RetornoMaoObra.length() - 1);
                    }

                    SolProatiDAOreturn = SolProatiDAO.fetchAllBySoliManu(soliManu.getSOL_CODIGO(),0, 0, 0);
                    ComentariosSolProatiDAO = new ComentariosSolProatiDAO(getApplicationContext());
                    if(SolProatiDAOreturn.size() > 0){
                        RetornoAtividades = "";
                        for(SolProati solProati : SolProatiDAOreturn){
                            RetornoAtividades += "{";
                            comentariosSolProati = ComentariosSolProatiDAO.get(solProati.getSPA_CODIGO());

                            RetornoAtividades += "\"SOL_CODIGO\":"+solProati.getSOL_CODIGO()+", ";
                            RetornoAtividades += "\"SPA_CODIGO\":"+solProati.getSPA_CODIGO()+", ";
                            RetornoAtividades += "\"PSS_CODIGO\":"+solProati.getPSS_CODIGO()+", ";
                            // The comment is prefixed with a space before quoting, so a comment
                            // text "ok" is sent as " ok" and a null comment text as " null".
                            RetornoAtividades += "\"SIT_COMENT\":"+jsonString(" "+comentariosSolProati.getCOM_COMENTARIO())+", ";
                            RetornoAtividades += "\"SPA_VALOR\":"+solProati.getSPA_VALOR()+", ";
                            RetornoAtividades += "\"AMT_QUANTI\":"+solProati.getAMT_QUANTI()+", ";
                            RetornoAtividades += "\"IQL_CODIGO\":"+solProati.getIQL_CODIGO()+", ";
                            // Every activity gets the run's start time ATE_DTHRFI instead of a
                            // time stored on the activity itself.
                            RetornoAtividades += "\"SPA_DTHRAT\":"+"\""+ATE_DTHRFI+"\"";
                            RetornoAtividades += "},";
                        }
                        RetornoAtividades  = RetornoAtividades .substring(0, RetornoAtividades .length() - 1);
                    }

                    ApontamentoDespesaCorretivaDAOReturn = ApontamentoDespesaCorretivaDAO.fetchBySOL_CODIGO(soliManu.getSOL_CODIGO(), false);
                    if(ApontamentoDespesaCorretivaDAOReturn.size() > 0){
                        RetornaDespesa = "";
                        for(ApontamentoDespesa apontamentoDespesa : ApontamentoDespesaCorretivaDAOReturn){
                            // Only expenses whose PREENCHIDO is 0 are serialized; all others are
                            // skipped.
                            if(apontamentoDespesa.getPREENCHIDO() == 0){
                                RetornaDespesa += "{";
                                RetornaDespesa += "\"SOL_CODIGO\":"+apontamentoDespesa.getSOL_CODIGO()+", ";
                                RetornaDespesa += "\"ADE_DTHR\":"+"\""+apontamentoDespesa.getADE_DTHR()+"\", ";
                                RetornaDespesa += "\"ADE_DESCRI\":"+jsonString(apontamentoDespesa.getADE_DESCRI())+", ";
                                RetornaDespesa += "\"ADE_CUSTO\":"+apontamentoDespesa.getADE_CUSTO()+", ";
                                RetornaDespesa += "\"ADE_QTDDES\":"+apontamentoDespesa.getADE_QTDDES();
                                RetornaDespesa += "},";
                            }
                        }
                        // Because the filter above can skip every row, the string may still be
                        // empty here, and substring(0, -1) on an empty string would throw
                        // StringIndexOutOfBoundsException.
                        if(!RetornaDespesa.equals("")) {
                            RetornaDespesa = RetornaDespesa.substring(0, RetornaDespesa.length() - 1);
                        }
                    }

                    // Materials are sent without filtering; MAT_CODUSU is quoted through
                    // jsonString, code, cost and quantity are bare numbers, and MOS_DTHR is quoted
                    // by hand.
                    ApontamentoMaterialCorretivaDAOReturn = ApontamentoMaterialCorretivaDAO.fetchBySOL_CODIGO(soliManu.getSOL_CODIGO(), false);
                    if(ApontamentoMaterialCorretivaDAOReturn.size() > 0){
                        RetornaMaterial = "";
                        for(ApontamentoMaterial apontamentoMaterial : ApontamentoMaterialCorretivaDAOReturn){
                            RetornaMaterial += "{";
                            RetornaMaterial += "\"SOL_CODIGO\":"+apontamentoMaterial.getSOL_CODIGO()+", ";
                            RetornaMaterial += "\"MAT_CODIGO\":"+apontamentoMaterial.getMAT_CODIGO()+", ";
                            RetornaMaterial += "\"MAT_CODUSU\":"+jsonString(apontamentoMaterial.getMAT_CODUSU())+", ";
                            RetornaMaterial += "\"MOS_CUSTO\":"+apontamentoMaterial.getMOS_CUSTO()+", ";
                            RetornaMaterial += "\"MOS_QUANTI\":"+apontamentoMaterial.getMOS_QUANTI()+", ";
                            RetornaMaterial += "\"MOS_DTHR\":"+"\""+apontamentoMaterial.getMOS_DTHR()+"\"";
                            RetornaMaterial += "},";
                        }
                        RetornaMaterial = RetornaMaterial.substring(0, RetornaMaterial.length() - 1);
                    }

                    // Photos and signatures are looked up by the request's own DIV_CODIGO rather
                    // than by the logged-in user's DIV_CODIGO field.
                    ApontamentoValidacaoFotoDAOReturn = ApontamentoValidacaoFotoDAO.fetchBySOL_CODIGO(soliManu.getSOL_CODIGO(), soliManu.getDIV_CODIGO(), false);
                    if(ApontamentoValidacaoFotoDAOReturn.size() > 0){
                        RetornoFoto = "";
                        for(ApontamentoValidacaoFoto apontamentoValidacaoFoto : ApontamentoValidacaoFotoDAOReturn){
                            String NewFile = "";
                            byte[] buffer = apontamentoValidacaoFoto.getFILE();
                            // Null or zero-length image bytes leave NewFile empty, and the FILE
                            // key is then omitted from that photo's object while its location
                            // fields are still sent.
                            if(buffer != null && buffer.length > 0){
                                NewFile = Base64.encodeToString(buffer,
                                        Base64.DEFAULT);
                            }

                            RetornoFoto += "{";
                            RetornoFoto += "\"SOL_CODIGO\":"+apontamentoValidacaoFoto.getSOL_CODIGO()+", ";
                            RetornoFoto += "\"DIV_CODIGO\":"+apontamentoValidacaoFoto.getDIV_CODIGO()+", ";
                            // Coordinates and the location fields are sent as quoted text, not as
                            // JSON numbers.
                            RetornoFoto += "\"LATITUDE\":"+"\""+apontamentoValidacaoFoto.getLATITUDE()+"\", ";
                            RetornoFoto += "\"LONGITUDE\":"+"\""+apontamentoValidacaoFoto.getLONGITUDE()+"\", ";
                            RetornoFoto += "\"MELHOR_LOCALIZACAO\":"+"\""+apontamentoValidacaoFoto.getMELHOR_LOCALIZACAO()+"\", ";
                            RetornoFoto += "\"DATA_LOCALIZACAO\":"+"\""+apontamentoValidacaoFoto.getDATA_LOCALIZACAO()+"\"";
                            if(!NewFile.equals("")){
                                RetornoFoto += ", \"FILE\":"+"\""+NewFile+"\"";
                            }
                            RetornoFoto += "},";
                        }
                        RetornoFoto = RetornoFoto.substring(0, RetornoFoto.length() - 1);
                    }

                    ApontamentoValidacaoAssiDAOReturn = ApontamentoValidacaoAssiDAO.fetchBySOL_CODIGO(soliManu.getSOL_CODIGO(), soliManu.getDIV_CODIGO(), false);
                    if(ApontamentoValidacaoAssiDAOReturn.size() > 0){
                        RetornoAssinatura = "";
                        for(ApontamentoValidacaoAssina apontamentoValidacaoAssina : ApontamentoValidacaoAssiDAOReturn){
                            // Signature bytes are always encoded and FILE is always written,
                            // unlike photos, where the key depends on the bytes being present.
                            String NewFile = Base64.encodeToString(apontamentoValidacaoAssina.getFILE(),Base64.DEFAULT);

                            RetornoAssinatura += "{";
                            RetornoAssinatura += "\"SOL_CODIGO\":"+apontamentoValidacaoAssina.getSOL_CODIGO()+", ";
                            RetornoAssinatura += "\"DIV_CODIGO\":"+apontamentoValidacaoAssina.getDIV_CODIGO()+", ";
                            RetornoAssinatura += "\"MATRICULA\":"+jsonString(apontamentoValidacaoAssina.getMATRICULA())+", ";
                            RetornoAssinatura += "\"CPF\":"+jsonString(apontamentoValidacaoAssina.getCPF())+", ";
                            RetornoAssinatura += "\"NOME\":"+jsonString(apontamentoValidacaoAssina.getNOME())+", ";
                            RetornoAssinatura += "\"DATA_ASSINATURA\":"+"\""+apontamentoValidacaoAssina.getDATA_ASSINATURA()+"\", ";
                            RetornoAssinatura += "\"FILE\":"+"\""+NewFile+"\"";
                            RetornoAssinatura += "},";
                        }
                        RetornoAssinatura = RetornoAssinatura.substring(0, RetornoAssinatura.length() - 1);
                    }

                    // Each timestamp is copied into the RetornoApotempo object only when the
                    // request has one, and the object is then serialized with Gson.
                    RetornoApotempo apotempo = new RetornoApotempo();
                    apotempo.SOL_CODIGO = soliManu.getSOL_CODIGO();
                    if (soliManu.getATE_DTHRPA() != null) {
                        apotempo.ATE_DTHRPA = soliManu.getATE_DTHRPA();
                    }
                    if (soliManu.getATE_DTHRRP() != null) {
                        apotempo.ATE_DTHRRP = soliManu.getATE_DTHRRP();
                    }
                    RetornoApotempo = new Gson().toJson(apotempo);
                    // When the request has neither ATE_DTHRRP nor ATE_DTHRPA, the Gson output is
                    // discarded and an empty element is sent, so a time record goes out only if at
                    // least one timestamp exists.
                    if (!(soliManu.getATE_DTHRRP() != null || soliManu.getATE_DTHRPA() != null)) {
                        RetornoApotempo = "";
                    }
                    // Called once per request. A failure in one request does not stop the loop,
                    // because enviarOS catches its own exceptions.
                    enviarOS(RetornoOS, RetornoAtividades, RetornoMaoObra, RetornaDespesa, RetornaMaterial, RetornoFoto, RetornoAssinatura, soliManu.getSOL_CODIGO(),RetornoApotempo);
                }
            }

            // The notification appears only if some reply was 1 or 2. Replies with other codes,
            // and requests whose upload threw before the tally, are not counted, so on their own
            // they never trigger it.
            if(OSTransmitidas > 0 || OSNaoTransmitidas > 0){
                // The icon's resource id doubles as the notification id, so each new summary
                // replaces the previous one instead of adding another.
                int mId = R.mipmap.ic_notify_exppe;
                String ns = Context.NOTIFICATION_SERVICE;
                NotificationManager mNotificationManager = (NotificationManager)getSystemService(ns);

                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext());
                mBuilder.setTicker(getString(R.string.titleEnviarOS));
                mBuilder.setContentTitle(getString(R.string.app_name));
                mBuilder.setSmallIcon(R.mipmap.ic_notify_exppe);

                // Use NotificationCompat.InboxStyle here
                NotificationCompat.InboxStyle mInboxStyle = new NotificationCompat.InboxStyle();

                // Three fixed lines: a heading, then the success count and the failure count, each
                // followed by its text; for example, 3 successes and 1 failure give "3 " plus the
                // success text and "1 " plus the error text.
                String[] events = new String[3];
                events[0] = new String(getString(R.string.msgForamTransmitidos));
                events[1] = new String(OSTransmitidas + " "+getString(R.string.msgComSucesso));
                events[2] = new String(OSNaoTransmitidas + " "+getString(R.string.msgComErro));

                // Sets a title for the Inbox style big view
                mInboxStyle.setBigContentTitle(getString(R.string.msgEnvioOsAutomatico));

                for (int i=0; i < events.length; i++) {
                    mInboxStyle.addLine(events[i]);
                }

                mBuilder.setAutoCancel(true);
                // Moves the expanded layout object into the notification object.
                mBuilder.setStyle(mInboxStyle);

                Notification notification = mBuilder.build();
                // The vibration pattern is in milliseconds and alternates waiting and vibrating:
                // wait 150, vibrate 300, wait 150, vibrate 600. It is set on the built
                // Notification object.
                notification.vibrate = new long[] { 150, 300, 150, 600 };

                mNotificationManager.notify(mId, notification);
            }
        }
    }

    /**
     * Sends one request's fragments and uses SolCodigo to find the local rows to remove. After the
     * reply it tallies the code, deletes local records, uploads activity images, uploads request
     * images and finally deletes the activities.
     */
    public void enviarOS(String RetornoOS, String RetornoAtividades, String RetornoMaoObra,
                         String RetornaDespesa, String RetornaMaterial, String RetornoFoto,
                         String RetornoAssinatura, int SolCodigo, String RetornoApotempo){
        //Montar XML
        String  xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">";
        xml += "<soap:Body>";
        xml += "<EnviarOS xmlns=\"http://tempuri.org/\">";
        xml += "<codigoUsuario>" + USU_CODIGO + "</codigoUsuario>";
        xml += "<senha>" + escapeXml(USU_SENHA) + "</senha>";
        // Each JSON fragment becomes element text after escapeXml: double quotes stay literal,
        // while &, < and > become entities that the receiving XML parser turns back into
        // characters.
        xml += "<RetornoOS>" + escapeXml(RetornoOS) + "</RetornoOS>";
        xml += "<RetornoAtividades>" + escapeXml(RetornoAtividades) + "</RetornoAtividades>";
        xml += "<RetornoMaoObra>" + escapeXml(RetornoMaoObra) + "</RetornoMaoObra>";
        xml += "<RetornaDespesa>" + escapeXml(RetornaDespesa) + "</RetornaDespesa>";
        xml += "<RetornaMaterial>" + escapeXml(RetornaMaterial) + "</RetornaMaterial>";
        xml += "<RetornaValidacaoFoto>" + escapeXml(RetornoFoto)+ "</RetornaValidacaoFoto>";
        xml += "<RetornaValidacaoAssinatura>" + escapeXml(RetornoAssinatura) + "</RetornaValidacaoAssinatura>";
        xml += "<RetornaApotempo>" + escapeXml(RetornoApotempo) + "</RetornaApotempo>";
        xml += "</EnviarOS>";
        xml += "</soap:Body>";
        xml += "</soap:Envelope>";

        try {
            String WEBSERVICE_URL = WebServiceURL.getURL();
            //XML Resposta
            String xmlResposta = RequestCertificate.PostSOAPRequestAsync(WEBSERVICE_URL, xml);
            //Processar XML Resposta.
            WebServices metodoWeb = new WebServices();
            // parseXML must yield an integer string; anything else makes parseInt throw, which
            // skips the tally and every deletion below and leaves the request on the device.
            String codigoRetorno = metodoWeb.parseXML(xmlResposta);

            SoliManuDAO soliManuDAO = new SoliManuDAO(getApplicationContext());
            SoltextoDAO soltextoDAO = new SoltextoDAO(getApplicationContext());
            SolinotaDAO solinotaDAO = new SolinotaDAO(getApplicationContext());
            ApontamentoMaodeObraDAO ApontamentoMaodeObraDAO = new ApontamentoMaodeObraDAO(getApplicationContext());
            ApontamentoDespesaCorretivaDAO ApontamentoDespesaCorretivaDAO = new ApontamentoDespesaCorretivaDAO(getApplicationContext());
            ApontamentoMaterialCorretivaDAO ApontamentoMaterialCorretivaDAO = new ApontamentoMaterialCorretivaDAO(getApplicationContext());
            ApontamentoValidacaoFotoDAO ApontamentoValidacaoFotoDAO = new ApontamentoValidacaoFotoDAO(getApplicationContext());
            ApontamentoValidacaoAssiDAO ApontamentoValidacaoAssiDAO = new ApontamentoValidacaoAssiDAO(getApplicationContext());
            int retornoInterno = Integer.parseInt(codigoRetorno);
            // Code 1 counts as transmitted and 2 as not transmitted; any other integer is counted
            // in neither, yet the deletions below still run for every parsed code, including 2.
            if(retornoInterno == 1){
                OSTransmitidas++;
            }else if(retornoInterno == 2){
                OSNaoTransmitidas++;
            }
            //Apagar Equipamentos Anexos Vinculados
            EquAnexoDAO dao = new EquAnexoDAO(getApplicationContext());
            // The equipment lookup by SolCodigo runs before excluirOS, while the request row it is
            // looked up from still exists.
            dao.deleteAnexosDoEquipamento(soliManuDAO.buscaEquipamentoDaOs(SolCodigo));

            //Apagar Solicitacao Local
            soliManuDAO.excluirOS(SolCodigo);
            //Apagar Texto da Atividades
            soltextoDAO.delete(SolCodigo);
            //Apagar Nota fiscais
            solinotaDAO.delete(SolCodigo);
            //Apagar ApontamentoMaodeObra
            ApontamentoMaodeObraDAO.delete(SolCodigo);
            //Apagar Despesa.
            ApontamentoDespesaCorretivaDAO.delete(SolCodigo, false);
            //Apagar Material.
            ApontamentoMaterialCorretivaDAO.delete(SolCodigo, false);
            //Apagar Foto.
            ApontamentoValidacaoFotoDAO.delete(SolCodigo, false);
            //Apagar Assinatura.
            ApontamentoValidacaoAssiDAO.delete(SolCodigo, false);
            //Apagar Solprfun
            SolprfunDAO solprfunDAO = new SolprfunDAO(getApplicationContext());
            // excluirOS has already removed the request row when enviarImagensOS runs, and that
            // method uploads an image only when soliManuDAO.existeRow reports no row for the
            // request. The activity image upload must run before exluirAtividade because it finds
            // the activities by SolCodigo.
            solprfunDAO.delete(SolCodigo);

            //Enviar Imagens de Atividades
            enviar_imagens_atividades(SolCodigo);
            //Enviar Imagens da OS
            enviarImagensOS(SolCodigo);
            //Apagar Atividades
            exluirAtividade(SolCodigo);

        } catch (Exception e) {
            // Any exception from the post onward is only printed and the method returns normally;
            // steps after the one that failed do not run, and the counters stay unchanged if the
            // failure came before the tally.
            e.printStackTrace();
        }
    }

    /**
     * Uploads the request's device-stored photos with one SOAP call per image, then calls
     * deleteBySOL_CODIGO for the request whatever the individual results were.
     */
    public void enviarImagensOS(int SolCodigo){
        AnexosSoliManuDAO dao = new AnexosSoliManuDAO(getApplicationContext());
        ArrayList<AnexosSoliManu> ListImagens = new ArrayList<>();
        ListImagens = dao.getImagensBySOL_CODIGOfromDevice(SolCodigo);

        SoliManuDAO soliManuDAO = new SoliManuDAO(getApplicationContext());

        if(ListImagens.size() > 0){
            for (AnexosSoliManu soliManu : ListImagens){
                // Attachments with DEVICE 0 are never sent, and files that BitmapFactory cannot
                // decode are skipped as well; the final deleteBySOL_CODIGO call still runs for
                // them.
                if(soliManu.getDEVICE() == 0){
                    continue;
                }

                Bitmap bitmapOS = BitmapFactory.decodeFile(soliManu.getPath());
                if(bitmapOS == null){
                    continue;
                }
                // The upload carries bytes produced from the decoded Bitmap by
                // Utility.getBytesFromBitmap, not the raw file contents.
                byte[] Imagem = Utility.getBytesFromBitmap(bitmapOS);
                try {
                    // Checks the local request table. When a row still exists the image is not
                    // sent; in the enviarOS flow the row was just deleted, so the upload branch
                    // runs.
                    boolean existeOsNoWs = soliManuDAO.existeRow(soliManu.getSOL_CODIGO());
                    if(!existeOsNoWs){
                        String WEBSERVICE_URL = "", xml = "";
                        String encodedImage = Base64.encodeToString(Imagem, Base64.DEFAULT);

                        xml  = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                                + "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">";
                        xml += "<soap:Body>";
                        xml += "<RetornarStringImagens xmlns=\"http://tempuri.org/\">";
                        xml += "<imagens>";
                        xml += "<SOL_CODIGO>" + soliManu.getSOL_CODIGO() + "</SOL_CODIGO>";
                        // The Base64 text is inserted without escaping because its alphabet
                        // contains no &, < or >; the legend and capture time go through escapeXml.
                        xml += "<SOX_ANEXO>" + encodedImage + "</SOX_ANEXO>";
                        xml += "<SOX_LEGEND>" + escapeXml(soliManu.getLegenda()) + "</SOX_LEGEND>";
                        xml += "<SOX_DTHRTI>" + escapeXml(soliManu.getSOX_DTHRTI()) + "</SOX_DTHRTI>";
                        xml += "</imagens>";
                        xml += "</RetornarStringImagens>";
                        xml += "</soap:Body>";
                        xml += "</soap:Envelope>";

                        ConnectivityManager conMgr =
                                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        // Connectivity is checked again for each image; when offline the image is
                        // skipped and nothing is recorded.
                        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
                        if (netInfo != null && netInfo.isConnected()) {
                            try {
                                WEBSERVICE_URL = WebServiceURL.getURL();
                                String xmlResposta = RequestCertificate.PostSOAPRequestAsync(WEBSERVICE_URL, xml);
                                WebServices metodoWeb = new WebServices();
                                String codigoRetorno = metodoWeb.parseXML(xmlResposta);
                                // Here the reply "0" means success and deletes only this
                                // attachment by AXOS_CODIGO, whereas enviarOS treats 1 as success.
                                // The plain string comparison means an unexpected reply just
                                // leaves the row in place.
                                if(codigoRetorno.equals("0")){
                                    //Excluir Imagem
                                    dao.delete(soliManu.getAXOS_CODIGO());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Called after the loop for every request, including when images were skipped, not
        // accepted or sent while offline checks failed.
        dao.deleteBySOL_CODIGO(SolCodigo);
    }
    /**
     * Same pattern for activity photos: for each activity of the request it sends the device
     * images one SOAP call per image, then clears that activity's attachments. Unlike
     * enviarImagensOS, there is no existeRow check.
     */
    public void enviar_imagens_atividades(int SolCodigo){
        AnexosSolProatiDAO anexosSolProatiDAO = new AnexosSolProatiDAO(getApplicationContext());
        ArrayList<AnexosSolProati> ListImagensReturnSISAT = new ArrayList<>();

        SolProatiDAO solProatiDAO = new SolProatiDAO(getApplicationContext());
        ArrayList<SolProati> ListReturnSISAT = new ArrayList<>();
        // Needs the request's activities to still exist, which is why enviarOS calls
        // exluirAtividade only after this method.
        ListReturnSISAT = solProatiDAO.fetchBySOL_CODIGO(SolCodigo);
        if(ListReturnSISAT.size() > 0){
            for(SolProati solProati : ListReturnSISAT){
                ListImagensReturnSISAT = anexosSolProatiDAO.getAllImagensToSendSPA_CODIGO(solProati.getSPA_CODIGO());
                if(ListImagensReturnSISAT.size() > 0){
                    for(AnexosSolProati anexosSolProati : ListImagensReturnSISAT){
                        if(anexosSolProati.getDEVICE() == 0){
                            continue;
                        }
                        Bitmap bitmapAtividade = BitmapFactory.decodeFile(anexosSolProati.getPath());
                        if(bitmapAtividade == null){
                            continue;
                        }
                        byte[] Imagem = Utility.getBytesFromBitmap(bitmapAtividade);
                        try {
                            String WEBSERVICE_URL = "", xml = "";
                            String encodedImage = Base64.encodeToString(Imagem, Base64.DEFAULT);

                            xml  = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                                    + "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">";
                            xml += "<soap:Body>";
                            xml += "<RetornarStringAtividades xmlns=\"http://tempuri.org/\">";
                            xml += "<imagens>";
                            // SOL_CODIGO comes from the parameter while SPA_CODIGO comes from the
                            // attachment itself.
                            xml += "<SOL_CODIGO>" + SolCodigo + "</SOL_CODIGO>";
                            xml += "<SPA_CODIGO>" + anexosSolProati.getSPA_CODIGO() + "</SPA_CODIGO>";
                            xml += "<SOX_ANEXO>" + encodedImage + "</SOX_ANEXO>";
                            xml += "<SOX_LEGEND>" + escapeXml(anexosSolProati.getLegenda()) + "</SOX_LEGEND>";
                            xml += "<SOX_DTHRTI>" + escapeXml(anexosSolProati.getSOX_DTHRTI()) + "</SOX_DTHRTI>";
                            xml += "</imagens>";
                            xml += "</RetornarStringAtividades>";
                            xml += "</soap:Body>";
                            xml += "</soap:Envelope>";

                            ConnectivityManager conMgr =
                                    (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                            NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
                            if (netInfo != null && netInfo.isConnected()) {
                                try {
                                    WEBSERVICE_URL = WebServiceURL.getURL();
                                    String xmlResposta = RequestCertificate.PostSOAPRequestAsync(WEBSERVICE_URL, xml);
                                    WebServices metodoWeb = new WebServices();
                                    String codigoRetorno = metodoWeb.parseXML(xmlResposta);
                                    // On reply "0" only this attachment is removed, by
                                    // AXAT_CODIGO; any other reply leaves it for the per-activity
                                    // cleanup below.
                                    if(codigoRetorno.equals("0")){
                                        //Excluir Imagem
                                        anexosSolProatiDAO.delete(anexosSolProati.getAXAT_CODIGO());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Runs after each activity's images are processed, and also when the activity had
                // none to send.
                anexosSolProatiDAO.deleteBySPA_CODIGO(solProati.getSPA_CODIGO());
            }
        }
    }

    private static String jsonString(Object value) {
        return new Gson().toJson(String.valueOf(value));
    }

    /**
     * Escapes only &, < and >, which is enough for element text but not for attribute values. For
     * example, a<b&c becomes a&lt;b&amp;c. Null becomes the text "null".
     */
    static String escapeXml(Object value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    //Exluir Dados Atividades do App
    private void exluirAtividade(int SolCodigo){
        //Instanciar Atividades
        SolProatiDAO solProatiDAO = new SolProatiDAO(getApplicationContext());
        // Deletes an uploaded request's activities. It also removes the quantitative values of the
        // activity model when no other request still uses that model's PNA_CODIGO.
        ValorQuantitativoDAO valorQuantitativoDAO = new ValorQuantitativoDAO(getApplicationContext());

        //Buscar Atividades da Solicitação
        ArrayList<SolProati> ListViewAtividade = new ArrayList<>();
        ListViewAtividade = solProatiDAO.fetchAllBySoliManu(SolCodigo, 0, 0, 0);
        // Only the first activity's PNA_CODIGO is checked. clearTable runs before existePNA_CODIGO
        // so that the rows just deleted are not counted as other uses, and an empty activity list
        // skips both steps.
        if(ListViewAtividade.size() > 0){
            //Apagar Atividades da Solicitação
            solProatiDAO.clearTable(SolCodigo);
            //Modelo de Atividades sem uso em outras Solicitações
            if(!solProatiDAO.existePNA_CODIGO(ListViewAtividade.get(0).getPNA_CODIGO())){
                //Apagar Valor Quantitativo
                valorQuantitativoDAO.clearTable(ListViewAtividade.get(0).getPNA_CODIGO());
            }
        }
    }
}
