/*
 * Keeps the app's local SQLite file in step with the code through one shared helper. On a new
 * install it builds the tables, seeds two lookup tables through insertREGRA and insertSOLPROSI,
 * and then runs ALTER and table-rebuild statements that also appear in the vN_para_vM steps. On an
 * older file, onUpgrade enters a fall-through switch at the stored version and runs each later
 * step in order. Callers use getInstance and then getAppWritableDatabase, which caches one
 * writable connection in a static field. close is overridden so calls on the helper never shut
 * that connection.
 */
package br.com.calraren.Data;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLiteOpenHelper opens the file lazily on the first getWritableDatabase call. It compares the
 * version stored in the file with DATABASE_VERSION to decide between onCreate and onUpgrade, and
 * runs whichever it picks inside one transaction.
 */
public class DBHelper extends SQLiteOpenHelper {

    /**
     * File name resolved under the app's database directory. A different name makes the helper
     * open a separate, empty file and run onCreate on it, leaving the old data behind.
     */
    private static final String DATABASE_NAME = "simmais.sqlite";
    /**
     * Compared with the version saved in the file. A new file is built by onCreate and stamped
     * with this number. A file with a lower number goes to onUpgrade with its own number as
     * oldVersion; for example, a stored 36 starts the switch at case 36.
     */
    private static final int DATABASE_VERSION = 39;
    /**
     * Static cache of the connection returned by getAppWritableDatabase, shared by every caller in
     * the process. It is replaced whenever it is found null or closed.
     */
    private static SQLiteDatabase WritableDb;

    /**
     * The single helper for the process, built on the first getInstance call. Every caller goes
     * through the same instance, and so through the same underlying connection.
     */
    private static DBHelper mInstance = null;

    /**
     * Private, so getInstance is the only way to obtain a helper. The null cursor factory makes
     * queries return the default cursor type.
     */
    private DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * synchronized, so two threads racing on the first call cannot each build a helper. The
     * application context is kept rather than ctx itself, so the long-lived singleton holds no
     * reference to an Activity or Service passed in. After the first call, ctx is ignored.
     */
    public static synchronized DBHelper getInstance(Context ctx) {
        if (mInstance == null) {
            mInstance = new DBHelper(ctx.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * Called only when the file has no schema version yet, inside the helper's transaction. On
     * success the file is stamped with DATABASE_VERSION, so none of the upgrade steps run for it.
     * Any exception rolls back every table and seed row, leaving the file unversioned so the next
     * open calls onCreate again.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // An INTEGER PRIMARY KEY aliases SQLite's rowid, so an insert without USU_CODIGO gets the
        // next free id. The UNIQUE constraint makes a second row with the same USU_CODUSU fail.
        db.execSQL("CREATE TABLE USUARIO(USU_CODIGO Integer NOT NULL PRIMARY KEY,USU_CODUSU Text NOT NULL, USU_NOME Text, USU_SENHA Text,CONSTRAINT unique_USU_CODUSU UNIQUE ( USU_CODUSU ) );");
        db.execSQL("CREATE INDEX index_USU_CODUSU ON USUARIO( USU_CODUSU );");

        // USUARIO_LOGADO and DIVISOES_USUARIO declare no key or constraint, so nothing in the
        // schema stops duplicate rows in them.
        db.execSQL("CREATE TABLE USUARIO_LOGADO(USU_CODUSU Text, DIV_CODIGO Integer, DIV_ESTOQU Text, DIV_INDUST Text);");

        db.execSQL("CREATE TABLE DIVISOES_USUARIO(USU_CODUSU Text, DIV_CODIGO Integer, DIV_CODUSU Text, DIV_ESTOQU Text, DIV_INDUST Text);");

        // IMPEDIME, SOLPROSI and ILPQUALI follow the same shape as USUARIO: a supplied integer key
        // plus a UNIQUE text column with its own index.
        db.execSQL("CREATE TABLE IMPEDIME(IMP_CODIGO Integer NOT NULL PRIMARY KEY,IMP_CODUSU Text NOT NULL,IMP_DESCRI Text NOT NULL,CONSTRAINT unique_IMP_CODUSU UNIQUE ( IMP_CODUSU ) );");
        db.execSQL("CREATE INDEX index_IMP_CODUSU ON IMPEDIME( IMP_CODUSU );");

        db.execSQL("CREATE TABLE SOLPROSI(PSS_CODIGO Integer NOT NULL PRIMARY KEY,PSS_DESCRI Text NOT NULL,PSS_SIGLA Text NOT NULL,CONSTRAINT unique_PSS_SIGLA UNIQUE ( PSS_SIGLA ) );");
        db.execSQL("CREATE INDEX index_PSS_SIGLA ON SOLPROSI( PSS_SIGLA );");

        db.execSQL("CREATE TABLE ILPQUALI(IQL_CODIGO Integer NOT NULL PRIMARY KEY, VAR_CODIGO Integer null, IQL_DESCRI Text NOT NULL,IQL_VALOR Integer NOT NULL,IQL_TIPO Text,CONSTRAINT unique_IQL_DESCRI UNIQUE ( IQL_DESCRI ) );");
        db.execSQL("CREATE INDEX index_IQL_DESCRI ON ILPQUALI( IQL_DESCRI );");

        // COMPONEN has no UNIQUE constraint on CMP_CODUSU, unlike its neighbours. Its DIV_CODIGO
        // column is only added later by ALTER.
        db.execSQL("CREATE TABLE COMPONEN(CMP_CODIGO Integer NOT NULL PRIMARY KEY,CMP_CODUSU Text NOT NULL,CMP_DESCRI Text NOT NULL);");
        
        // SINTOMA, CAUSA and INTERVEN each require DIV_CODIGO and index it. Their CODUSU columns
        // are unique.
        db.execSQL("CREATE TABLE SINTOMA(SNT_CODIGO Integer NOT NULL PRIMARY KEY,SNT_CODUSU Text NOT NULL,SNT_DESCRI Text NOT NULL,DIV_CODIGO Integer NOT NULL,CONSTRAINT unique_SNT_CODUSU UNIQUE ( SNT_CODUSU ) );");
        db.execSQL("CREATE INDEX index_DIV_CODIGO ON SINTOMA( DIV_CODIGO );");
        db.execSQL("CREATE INDEX index_SNT_CODUSU ON SINTOMA( SNT_CODUSU );");
        
        db.execSQL("CREATE TABLE CAUSA(CAU_CODIGO Integer NOT NULL PRIMARY KEY,CAU_CODUSU Text NOT NULL,CAU_DESCRI Text NOT NULL,DIV_CODIGO Integer NOT NULL,CONSTRAINT unique_CAU_CODUSU UNIQUE ( CAU_CODUSU ) );");
        db.execSQL("CREATE INDEX index_CAU_CODUSU ON CAUSA( CAU_CODUSU );");
        // Index names share one namespace across the whole database, so each DIV_CODIGO index
        // carries its own suffix (none, 1, 2, 3, 4, 5). Reusing a name would make this CREATE
        // INDEX throw and abort onCreate.
        db.execSQL("CREATE INDEX index_DIV_CODIGO1 ON CAUSA( DIV_CODIGO );");
        
        db.execSQL("CREATE TABLE INTERVEN(INT_CODIGO Integer NOT NULL PRIMARY KEY,INT_CODUSU Text NOT NULL,INT_DESCRI Text NOT NULL,DIV_CODIGO Integer NOT NULL,CONSTRAINT unique_INT_CODUSU UNIQUE ( INT_CODUSU ) );");
        db.execSQL("CREATE INDEX index_DIV_CODIGO2 ON INTERVEN( DIV_CODIGO );");
        db.execSQL("CREATE INDEX index_INT_CODUSU ON INTERVEN( INT_CODUSU );");

        // LOCAL declares no UNIQUE constraint on LOC_CODUSU, so repeated codes are accepted.
        // Several further columns are added by ALTER statements near the end of onCreate.
        db.execSQL("CREATE TABLE LOCAL(LOC_CODIGO Integer NOT NULL PRIMARY KEY,LOC_CODUSU Text NOT NULL, LOC_DESCRI Text NOT NULL, DIV_CODIGO Integer NOT NULL, RGI_CODIGO Integer NULL);");
        db.execSQL("CREATE INDEX index_DIV_CODIGO3 ON LOCAL( DIV_CODIGO );");
        db.execSQL("CREATE INDEX index_LOC_CODUSU ON LOCAL( LOC_CODUSU );");

        // MTD_CUSTO is declared Double, which gets REAL affinity in SQLite, so an integer cost
        // such as 5 is stored as 5.0.
        db.execSQL("CREATE TABLE MATERIAL(MAT_CODIGO Integer NOT NULL PRIMARY KEY, MAT_CODUSU Text NOT NULL, MAT_DESCRI Text NOT NULL, MTD_CUSTO Double, DIV_CODIGO Integer NOT NULL );");
        db.execSQL("CREATE INDEX index_DIV_CODIGO5 ON MATERIAL( DIV_CODIGO );");
        db.execSQL("CREATE INDEX index_MAT_CODUSU ON MATERIAL( MAT_CODUSU );");
        
        // MATEREGI has no primary key, so the same MAT_CODIGO and RGI_CODIGO pair may be stored
        // more than once.
        db.execSQL("CREATE TABLE MATEREGI(MAT_CODIGO Integer NOT NULL, RGI_CODIGO Integer NOT NULL, MTD_CUSTO Double, DIV_CODIGO Integer NOT NULL );");


        db.execSQL("CREATE TABLE PONTO(PNT_CODIGO Integer NOT NULL PRIMARY KEY,PNT_CODUSU Text NOT NULL,PNT_DESCRI Text NOT NULL,CONSTRAINT unique_PNT_CODUSU UNIQUE ( PNT_CODUSU ) );");
        db.execSQL("CREATE INDEX index_PNT_CODUSU ON PONTO( PNT_CODUSU );");

        db.execSQL("CREATE TABLE EQUIPAME(EQU_CODIGO Integer NOT NULL PRIMARY KEY,EQU_CODUSU Text NOT NULL,EQU_DESCRI Text NOT NULL, LOC_CODIGO Integer NULL, DIV_CODIGO Integer NOT NULL, CONSTRAINT unique_EQU_CODUSU UNIQUE ( EQU_CODUSU ) );");
        db.execSQL("CREATE INDEX index_EQU_CODUSU ON EQUIPAME( EQU_CODUSU );");

        db.execSQL("CREATE TABLE TIPOSERV(TIS_CODIGO Integer NOT NULL PRIMARY KEY,TIS_CODUSU Text NOT NULL,TIS_DESCRI Text NOT NULL, TIS_SISTEM Integer NOT NULL, TIS_OBRFAL Integer NOT NULL, TIS_OBRCOM Integer NOT NULL,CONSTRAINT unique_TIS_CODUSU UNIQUE ( TIS_CODUSU ) );");
        db.execSQL("CREATE INDEX index_TIS_CODUSU ON TIPOSERV( TIS_CODUSU );");
        
        // The composite key allows one row per TIS_CODIGO and DIV_CODIGO pair. Inserting the same
        // pair again fails unless the insert asks for conflict replacement.
        db.execSQL("CREATE TABLE TIPSEDIV(TIS_CODIGO Integer NOT NULL, DIV_CODIGO Integer NOT NULL, TSD_STATUS Integer NOT NULL, CONSTRAINT PK_TIPSEDIV PRIMARY KEY (TIS_CODIGO, DIV_CODIGO));");
        db.execSQL("CREATE INDEX index_TIPSEDIV ON TIPSEDIV( TIS_CODIGO, DIV_CODIGO );");
        
        db.execSQL("CREATE TABLE TIPOSOLI(TSO_CODIGO Integer NOT NULL PRIMARY KEY, TSO_CODUSU Text NOT NULL, TSO_DESCRI Text NOT NULL );");
        db.execSQL("CREATE INDEX index_TSO_CODUSU ON TIPOSOLI( TSO_CODUSU );");
        
        db.execSQL("CREATE TABLE SERVITSO(SER_CODIGO Integer NOT NULL PRIMARY KEY, TSO_CODIGO Integer, SER_CODUSU Text NOT NULL, SER_DESCRI Text NOT NULL );");
        db.execSQL("CREATE INDEX index_SER_CODUSU ON SERVITSO( SER_CODUSU );");
        
        // SERVLOCA has no key. Its two Double columns are declared NULL, so they may be left
        // empty.
        db.execSQL("CREATE TABLE SERVLOCA(LOC_CODIGO Integer, TSO_CODIGO Integer, SER_CODIGO Integer, EQP_CODIGO Integer, SRL_SLAMAX Double NULL, SRL_SLAALE Double NULL );");

        // Under SQLite's affinity rules the declared types String and DateTime get NUMERIC
        // affinity. Text that reads as a number, such as '42', is therefore stored as the integer
        // 42, while other text is kept as written. SOL_DTHRPR and SOL_DTHREN must be given on
        // every insert.
        db.execSQL("CREATE TABLE SOLIMANU(SOL_CODIGO Integer NOT NULL PRIMARY KEY,SOL_CODUSU Text NOT NULL,SOL_DESCRI Text NOT NULL,LOC_CODIGO Integer NOT NULL,EQU_CODIGO Integer,DIV_CODIGO Integer NOT NULL,NAT_CODIGO Integer NULL,SOL_DTHRPR DateTime NOT NULL,SOL_DTHREN DateTime NOT NULL,SOL_ILP Integer NOT NULL, USU_CODIGO Integer , SOL_ANEXO Integer NOT NULL, CLASSIFICACAO String DEFAULT '0', JUSTIFICATIVA_CLASSIFICACAO String, USU_CODIGO_CLASSIFICACAO Integer, IMP_CODIGO Integer, EQP_CODIGO Integer, TIS_CODIGO Integer, SOL_LEITURA_ENCERRAMENTO Integer, STF_JUSTIF Text, SOL_REGENC DateTime, SOL_LEENONS Integer,  CONSTRAINT unique_SOL_CODUSU UNIQUE ( SOL_CODUSU ) );");
        db.execSQL("CREATE INDEX index_DIV_CODIGO4 ON SOLIMANU( DIV_CODIGO );");
        db.execSQL("CREATE INDEX index_SOL_CODUSU ON SOLIMANU( SOL_CODUSU );");

        // Because SOL_CODIGO is the primary key of both tables, each holds at most one text row
        // per SOL_CODIGO.
        db.execSQL("CREATE TABLE SOLTEXTO(SOL_CODIGO Integer NOT NULL PRIMARY KEY, SOL_TEXTO String NOT NULL); ");
        db.execSQL("CREATE TABLE SOLINOTA(SOL_CODIGO Integer NOT NULL PRIMARY KEY, SON_NOTA String NOT NULL); ");

        // SPA_CODIGO is the row key, while SOL_CODIGO is indexed separately so rows can be fetched
        // by that column without a full scan.
        db.execSQL("CREATE TABLE SOLPROATI(SOL_CODIGO Integer NOT NULL,SPA_CODIGO Integer NOT NULL PRIMARY KEY,SPA_CODUSU Integer NOT NULL, PSS_CODIGO Integer NOT NULL,SPA_DESCRI Text NOT NULL,LOC_CODIGO Integer,EQU_CODIGO Integer,PNT_CODIGO Integer,SPA_TEXTO Text,SPA_ANEXO Integer NOT NULL, PNA_UNIDAD Text, SPA_CARTA Integer, VAR_CODIGO Integer, PNA_EQPAR Integer, PNA_QTMINI Double, PNA_QTMAXI Double, PNA_QTREFE Double, SPA_VALOR Double, AMT_QUANTI Integer, UNI_SIGLA Text, STF_JUSTIF Text, MAT_DESCRI Text, IQL_CODIGO Integer, PNA_CODIGO Integer);");
        db.execSQL("CREATE INDEX index_SOL_CODIGO ON SOLPROATI( SOL_CODIGO );");
        db.execSQL("CREATE INDEX index_SPA_CODUSU ON SOLPROATI( SPA_CODUSU );");
        

        //BLOB
        db.execSQL("CREATE TABLE ANEXOS_SOLIMANU(AXOS_CODIGO Integer PRIMARY KEY AUTOINCREMENT,	SOL_CODIGO Integer, FILE BLOB, AXO_LEGEND Text, DEVICE Integer);");
        // AUTOINCREMENT stops SQLite from reusing the id of a deleted attachment row. The BLOB
        // column holds the file bytes. SOX_DTHRTI and ANEXO_PATH are added to these tables by the
        // ALTER statements further down.
        db.execSQL("CREATE TABLE ANEXOS_SOLPROATI(AXAT_CODIGO Integer PRIMARY KEY AUTOINCREMENT, SPA_CODIGO Integer, DATA BLOB, AXO_LEGEND Text, DEVICE Integer);");

        //CONTROLE
        db.execSQL("CREATE TABLE SINCRONIZACAO(LAST DateTime, SERVICE String, DIV_CODIGO int);");
        // SINCRONIZACAO and ULTISINCRO declare no key, so one row per service or type is not
        // enforced by the schema.
        db.execSQL("CREATE TABLE ULTISINCRO(ULS_TIPSIN String, ULS_DTHRUL DateTime, DIV_CODIGO Integer NULL);");

        //DADOS ADICIONAIS
        db.execSQL("CREATE TABLE COMENTARIOS_SOLIMANU(COM_CODIGO Integer PRIMARY KEY AUTOINCREMENT, SOL_CODIGO Integer, COM_COMENTARIO Text );");
        // Comment rows get their COM_CODIGO from AUTOINCREMENT and point to SOL_CODIGO or
        // SPA_CODIGO with plain integers, with no FOREIGN KEY clause.
        db.execSQL("CREATE TABLE COMENTARIOS_SOLPROATI(COM_CODIGO Integer PRIMARY KEY AUTOINCREMENT, SPA_CODIGO Integer, COM_COMENTARIO Text );");
        // CURRENT_TIMESTAMP in SQLite is UTC in the form YYYY-MM-DD HH:MM:SS. An insert that omits
        // AMO_DTHR therefore records UTC time, not device-local time. The start and end date and
        // time fields are plain Text.
        db.execSQL("CREATE TABLE APONTAMENTO_MAODEOBRA(AMO_CODIGO Integer PRIMARY KEY AUTOINCREMENT, AMO_TIPO Integer, AMO_DTHR DateTime DEFAULT CURRENT_TIMESTAMP, USU_CODAPO Integer, USU_CODUSU Text, TIPO Text, SOL_CODIGO Integer, SPA_CODIGO Integer, DATA_INICIAL Text, HORA_INICIAL Text, DATA_FINAL Text, HORA_FINAL Text, IMP_CODIGO Integer  );");
        db.execSQL("CREATE TABLE APONTAMENTO_FALHAS_SOLIMANU(AFO_CODIGO Integer PRIMARY KEY AUTOINCREMENT, SOL_CODIGO Integer, CAU_CODIGO Integer, CMP_CODIGO Integer, SNT_CODIGO Integer, INT_CODIGO Integer );");
        db.execSQL("CREATE TABLE VARIAVEL(VAR_CODIGO Integer PRIMARY KEY, VAR_CODUSU Text, VAR_DESCRI Text, VAR_TIPO Integer, VAR_UNIDAD Text );");

        //SOLICITACAO DE MANUTENÇÃO CORRETIVA
        db.execSQL("CREATE TABLE SOLIMANU_CORRETIVA(SOL_CODIGO Integer PRIMARY KEY AUTOINCREMENT,SOL_DESCRI Text NOT NULL,LOC_CODIGO Integer NOT NULL,EQU_CODIGO Integer,DIV_CODIGO Integer NOT NULL,SOL_DTHRPR DateTime NOT NULL,SOL_DTHREN DateTime NULL, USU_CODIGO Integer, CLASSIFICACAO String DEFAULT '0', JUSTIFICATIVA_CLASSIFICACAO String, USU_CODIGO_CLASSIFICACAO Integer, TIS_CODIGO Integer, NAT_CODIGO Integer, IMP_CODIGO Integer, STF_JUSTIF Text, SOL_REGENC Integer, ACO_TEXTO Text, EQP_CODIGO Integer, SOL_LEENONS Integer );");
        // SOLIMANU_CORRETIVA, created just above, generates its own SOL_CODIGO with AUTOINCREMENT,
        // whereas SOLIMANU declares a plain INTEGER PRIMARY KEY. FALHA_CORRETIVA has the same
        // columns as APONTAMENTO_FALHAS_SOLIMANU.
        db.execSQL("CREATE TABLE FALHA_CORRETIVA(AFO_CODIGO Integer PRIMARY KEY AUTOINCREMENT, SOL_CODIGO Integer, CAU_CODIGO Integer, CMP_CODIGO Integer, SNT_CODIGO Integer, INT_CODIGO Integer );");
        db.execSQL("CREATE TABLE APONTAMENTO_MAODEOBRA_CORRETIVA(AMO_CODIGO Integer PRIMARY KEY AUTOINCREMENT, AMO_TIPO Integer, AMO_DTHR DateTime DEFAULT CURRENT_TIMESTAMP, USU_CODAPO Integer, USU_CODUSU Text, TIPO Text, SOL_CODIGO Integer, SPA_CODIGO Integer, DATA_INICIAL Text, HORA_INICIAL Text, DATA_FINAL Text, HORA_FINAL Text, IMP_CODIGO Integer  );");
        // APONTAMENTO_DESPESA and APONTAMENTO_MATERIAL carry an OSCORRETIVA integer next to
        // SOL_CODIGO rather than having a separate table of their own for SOLIMANU_CORRETIVA.
        db.execSQL("CREATE TABLE APONTAMENTO_DESPESA(ADE_CODIGO Integer PRIMARY KEY AUTOINCREMENT, SOL_CODIGO Integer, ADE_DTHR Text, ADE_DESCRI Text, ADE_CUSTO Double, ADE_QTDDES Integer, OSCORRETIVA Integer);");
        db.execSQL("CREATE TABLE APONTAMENTO_MATERIAL(MOS_CODIGO Integer PRIMARY KEY AUTOINCREMENT, SOL_CODIGO Integer, MAT_CODIGO Integer, MAT_CODUSU Text, MAT_DESCRI Text, MTD_CUSTO Double, MTD_QUANTI Double, MOS_DTHR Text, OSCORRETIVA Integer);");


        //ANEXOS
        db.execSQL("CREATE TABLE ANEXOS_SOLIMANU_CORRETIVA(AXOS_CODIGO Integer PRIMARY KEY AUTOINCREMENT,	SOL_CODIGO Integer, FILE BLOB, DEVICE Integer, AXO_LEGEND Text);");

        // ULTIVALO declares SPA_VALOR as Numeric, while VALORES_QUANTITATIVOS below declares it
        // Integer and stores SPA_DTHRAT as Text instead of DateTime.
        db.execSQL("CREATE TABLE ULTIVALO(PNA_CODIGO Integer, SPA_DTHRAT DateTime, SPA_VALOR Numeric );");

        //Equipe
        db.execSQL("CREATE TABLE EQUIPATE(EQP_CODIGO Integer PRIMARY KEY, EQP_CODUSU Text, EQP_DESCRI Text, DIV_CODIGO Integer );");
        //Usuarios da Equipe
        db.execSQL("CREATE TABLE USUEQUIP(EQP_CODIGO Integer, USU_CODIGO Integer, DIV_CODIGO Integer);");
        //Validação Foto e localização
        db.execSQL("CREATE TABLE VALIDACAO_FOTO(VF_ID Integer PRIMARY KEY AUTOINCREMENT, SOL_CODIGO Integer, FILE BLOB, LATITUDE Text, LONGITUDE Text, DATA_LOCALIZACAO Text, MELHOR_LOCALIZACAO Text, DIV_CODIGO Integer, DEVICE Integer, OSCORRETIVA Integer);");
        // Both validation tables keep their image or signature in a BLOB with an AUTOINCREMENT id.
        // Latitude, longitude and date fields are Text, so any numeric comparison must convert
        // them first.
        db.execSQL("CREATE TABLE VALIDACAO_ASSINATURA(VA_ID Integer PRIMARY KEY AUTOINCREMENT, SOL_CODIGO Integer, FILE BLOB, CPF Text, MATRICULA Text, NOME Text, DATA_ASSINATURA Text,  DIV_CODIGO Integer, DEVICE Integer, OSCORRETIVA Integer);");
        //Pendencia de serviço
        db.execSQL("CREATE TABLE PENDENCIA_SS(PEN_ID Integer PRIMARY KEY AUTOINCREMENT, DSB_CODIGO Integer, SOM_CODIGO Integer, SOM_CODUSU Integer, DSB_COR Text, ELM_CODIGO Integer, WFL_CODIGO Integer, WFL_CODUSU Text, LOC_DESCRI Text, TSO_DESCRI Text, SOM_DESCRI Text, USU_CODUSU_SOL Text, USU_NOME_SOL Text, SIT_DESCRI Text);");

        //Valores quantitativos
        db.execSQL("CREATE TABLE VALORES_QUANTITATIVOS(VQ_ID Integer PRIMARY KEY AUTOINCREMENT, PNA_CODIGO Integer, SPA_DTHRAT Text, SPA_VALOR Integer );");

        //REGRAS DE NEGOCIO
        db.execSQL("CREATE TABLE REGRA(REG_CODIGO Integer PRIMARY KEY, REG_VALOR Text, DIV_CODIGO Integer NULL);");
        // TIPOEQUI keys on a supplied TEQ_CODIGO; TEQ_UNIDAD is the only column that may be left
        // empty.
        db.execSQL("CREATE TABLE TIPOEQUI(TEQ_CODIGO Integer NOT NULL PRIMARY KEY, TEQ_CODUSU Text NOT NULL, TEQ_DESCRI Text NOT NULL, TEQ_UNIDAD Text Null, CONSTRAINT unique_TEQ_CODIGO UNIQUE ( TEQ_CODIGO ));");
        // Seed rows are written into REGRA in the same transaction as the schema. No upgrade step
        // inserts into REGRA, so only files built by onCreate contain these three rows.
        insertREGRA(db, "REGRA", 1, "http://");
        insertREGRA(db, "REGRA", 2, "0");
        insertREGRA(db, "REGRA", 3, "2");


        // Six status rows with codes 1 to 6. PSS_SIGLA is unique, so a repeated sigla would not be
        // stored; SQLiteDatabase.insert reports such a failure by returning -1 rather than
        // throwing.
        insertSOLPROSI(db,"SOLPROSI",1,"Executada", "EX");
        insertSOLPROSI(db,"SOLPROSI",2,"Não executada", "NE");
        insertSOLPROSI(db,"SOLPROSI",3,"Não necessária", "NN");
        insertSOLPROSI(db,"SOLPROSI",4,"Necessita reparo", "NR");
        insertSOLPROSI(db,"SOLPROSI",5,"Prevista", "PR");
        insertSOLPROSI(db,"SOLPROSI",6,"Em andamento", "EA");

        // NOMENCLATURA has no key. NATUREZA keys on a supplied NAT_CODIGO.
        db.execSQL("CREATE TABLE NOMENCLATURA(CodigoNomenclatura Text, TextoNomenclatura Text);");
        db.execSQL("CREATE TABLE NATUREZA(NAT_CODIGO Integer NOT NULL PRIMARY KEY, NAT_CODUSU Text, DIV_CODIGO Integer, NAT_DESCRI Text);");
        
        // The four inspection tables link to one another only through shared integer code columns,
        // with no FOREIGN KEY clauses. Deleting a parent row therefore leaves its child rows in
        // place.
        db.execSQL("CREATE TABLE FICHAINSPECAO(FCA_CODIGO Integer NOT NULL PRIMARY KEY AUTOINCREMENT, FCA_CODUSU Text NOT NULL, FCA_DIVCODIGO Integer NOT NULL, FCA_NOME Text NOT NULL, FCA_CODLOCAL Integer NOT NULL, FCA_ULTIMAEXECUCAO Text, FCA_PERIODICIDADE Integer NOT NULL, FCA_CODEQUIPE Integer NOT NULL, FCA_SITUACAO Integer NOT NULL, FCA_USU_APP Integer, FCA_FICHAEXEC_APP Integer, CONSTRAINT unique_FCA_CODIGO UNIQUE ( FCA_CODIGO ));");
        db.execSQL("CREATE TABLE FICHAINSPECAOITENS(FCI_CODIGO Integer NOT NULL PRIMARY KEY AUTOINCREMENT, FCI_CODFCA Integer NOT NULL, FCI_CODEQUIPAMENTO Integer NOT NULL, FCI_TIPOEQUIPAMENTO Integer NOT NULL, FCI_PESO Integer NOT NULL, FCI_ORDEM Integer NOT NULL, FCI_USUCODINSPETOR Integer NOT NULL, CONSTRAINT unique_FCI_CODIGO UNIQUE ( FCI_CODIGO ));");
        db.execSQL("CREATE TABLE FICHARE(FCR_CODIGO Integer NOT NULL PRIMARY KEY AUTOINCREMENT, FCA_CODIGO Integer NOT NULL, FCR_USUMANU Integer NOT NULL, FCR_USUTERC Integer NOT NULL, FCR_DTHRINI Datetime, FCR_DTHRTER Datetime, CONSTRAINT unique_FCR_CODIGO UNIQUE ( FCR_CODIGO ));");
        db.execSQL("CREATE TABLE FICHAREIN(FRI_CODIGO Integer NOT NULL PRIMARY KEY AUTOINCREMENT, FCR_CODIGO Integer NOT NULL, FCI_CODIGO Integer NOT NULL, FRI_RESPOSTA Integer, FRI_OBS Text, FRI_IMAGEM BLOB, CONSTRAINT unique_FRI_CODIGO UNIQUE ( FRI_CODIGO ));");


        //ALTERS
        db.execSQL("ALTER TABLE ANEXOS_SOLIMANU_CORRETIVA ADD SOX_DTHRTI Text;");
        // From here on, onCreate applies ALTER TABLE statements that also appear in the upgrade
        // steps, such as SOX_DTHRTI from v1_para_v2 and AFG_DTHRTI from v2_para_v3. Each column
        // named in an ALTER here must be absent from the CREATE above it. SQLite rejects a
        // duplicate column, and the exception would roll back all of onCreate.
        db.execSQL("ALTER TABLE ANEXOS_SOLIMANU ADD SOX_DTHRTI Text;");
        db.execSQL("ALTER TABLE ANEXOS_SOLPROATI ADD SOX_DTHRTI Text;");
        db.execSQL("ALTER TABLE VALIDACAO_FOTO ADD AFG_DTHRTI Text;");
        db.execSQL("ALTER TABLE ANEXOS_SOLIMANU ADD ANEXO_PATH Text;");
        db.execSQL("ALTER TABLE ANEXOS_SOLIMANU_CORRETIVA ADD ANEXO_PATH Text;");
        db.execSQL("ALTER TABLE ANEXOS_SOLPROATI ADD ANEXO_PATH Text;");
        // LOC_CODASC matches v4_para_v5; the ACESSO_USUARIO table below matches v5_para_v6.
        db.execSQL("ALTER TABLE LOCAL ADD LOC_CODASC Integer;");

        db.execSQL("CREATE TABLE ACESSO_USUARIO(GRU_NIVEL Integer, USU_CODIGO Integer, DIV_CODIGO Integer);");

        db.execSQL("ALTER TABLE VALIDACAO_ASSINATURA ADD ANEXO_ASSINATURA String;");
        // These four SOLIMANU columns are the ones v7_para_v8 adds.
        db.execSQL("ALTER TABLE SOLIMANU ADD USU_CODSOL Integer;");
        db.execSQL("ALTER TABLE SOLIMANU ADD SOL_USUEXT Text;");
        db.execSQL("ALTER TABLE SOLIMANU ADD SOL_EMAEXT Text;");
        db.execSQL("ALTER TABLE SOLIMANU ADD SOL_TELEXT Text;");

        // SOL_CODRES and the two ATE_ columns go onto both SOLIMANU and SOLIMANU_CORRETIVA, as in
        // v8_para_v9 and v9_para_v10.
        db.execSQL("ALTER TABLE SOLIMANU ADD SOL_CODRES Integer;");
        db.execSQL("ALTER TABLE SOLIMANU_CORRETIVA ADD SOL_CODRES Integer;");

        db.execSQL("ALTER TABLE SOLIMANU ADD ATE_DTHRPA TEXT;");
        db.execSQL("ALTER TABLE SOLIMANU ADD ATE_DTHRRP TEXT;");
        db.execSQL("ALTER TABLE SOLIMANU_CORRETIVA ADD ATE_DTHRPA TEXT;");
        db.execSQL("ALTER TABLE SOLIMANU_CORRETIVA ADD ATE_DTHRRP TEXT;");

        db.execSQL("ALTER TABLE APONTAMENTO_MAODEOBRA ADD PREENCHIDO Integer;");
        db.execSQL("ALTER TABLE APONTAMENTO_DESPESA ADD PREENCHIDO Integer;");

        db.execSQL("ALTER TABLE APONTAMENTO_MATERIAL ADD MOS_CUSTO Integer;");
        db.execSQL("ALTER TABLE APONTAMENTO_MATERIAL ADD MOS_QUANTI Integer;");

        //Detalhe do equipamento
        db.execSQL("CREATE TABLE DETALHE_EQUIPAMENTO(EQU_CODUSU String, EQU_DESCRI String, EQU_CODASC String, EQU_CODASC_DESCRI String, TEQ_DESCRI String, CLA_CODUSU String, CLA_DESCRI String, EQU_TEXTO String, FRM_TABELA String, FAB_DESCRI String, EQU_MODELO String, EQU_NUMSER String, FOR_NOME String, POSSUI_ANEXO Integer);");

        db.execSQL("ALTER TABLE SOLIMANU ADD POSSUI_SS INTEGER;");

        db.execSQL("ALTER TABLE SOLPROATI ADD SIT_COMENT TEXT;");

        db.execSQL("ALTER TABLE APONTAMENTO_MAODEOBRA ADD USU_CODIGO Integer;");

        // EQU_CODIGO goes on through ALTER here, while the other DETALHE_EQUIPAMENTO columns sit
        // in its CREATE above. An upgraded file receives all of them through v13_para_v14 and
        // v18_para_v19.
        db.execSQL("ALTER TABLE DETALHE_EQUIPAMENTO ADD EQU_CODIGO Integer;");

        // EQUANEXO is first created with EQX_ANEXO NOT NULL and then rebuilt without it a few
        // statements later, reproducing the v18_para_v19 and v27_para_v28 sequence.
        db.execSQL("CREATE TABLE IF NOT EXISTS EQUANEXO(EQX_CODIGO Integer NOT NULL PRIMARY KEY, EQU_CODIGO Integer NOT NULL, EQX_DESCRI String, EQX_FILE String, EQX_PATH String, EQX_ANEXO blob NOT NULL);");

        db.execSQL("ALTER TABLE APONTAMENTO_MATERIAL ADD MAT_CUSTO Double;");
        db.execSQL("ALTER TABLE APONTAMENTO_MATERIAL ADD MOS_ITEM Integer;");

        // LOCTISEQ matches v21_para_v22. The composite key on IMPEDIVI below allows one row per
        // IMP_CODIGO and DIV_CODIGO pair.
        db.execSQL("CREATE TABLE LOCTISEQ (LTE_CODIGO Integer NOT NULL PRIMARY KEY, LOC_CODIGO Integer, TSO_CODIGO Integer, EQP_CODIGO Integer);");

        db.execSQL("ALTER TABLE SOLIMANU ADD SIN_PERDA Double NULL;");
        db.execSQL("ALTER TABLE SOLIMANU_CORRETIVA ADD SIN_PERDA Double NULL;");

        db.execSQL("ALTER TABLE LOCAL ADD LOC_ENDERE String;");
        db.execSQL("ALTER TABLE LOCAL ADD LOC_COMPLE String;");
        db.execSQL("ALTER TABLE LOCAL ADD LOC_CIDADE String;");
        db.execSQL("ALTER TABLE LOCAL ADD LOC_ESTADO String;");
        db.execSQL("ALTER TABLE LOCAL ADD LOC_CEP String;");

        db.execSQL("CREATE TABLE IMPEDIVI (IMP_CODIGO Integer NOT NULL, DIV_CODIGO Integer NOT NULL, IMD_DESATI Integer NOT NULL, PRIMARY KEY (IMP_CODIGO, DIV_CODIGO))");

        db.execSQL("CREATE TABLE SOLPRFUN (SPF_CODIGO Integer NOT NULL, USU_CODIGO Integer NOT NULL, SOL_CODIGO Integer NOT NULL, PRIMARY KEY (SPF_CODIGO))");

        //Recria EQUANEXO para tirar o NOT NULL de EQX_ANEXO, mantendo os dados
        db.execSQL("ALTER TABLE EQUANEXO RENAME TO EQUANEXO_OLD ");
        // On a new file EQUANEXO_OLD is still empty, so the copy below moves zero rows. IF NOT
        // EXISTS is harmless here because the rename has just freed the name.
        db.execSQL("CREATE TABLE IF NOT EXISTS EQUANEXO(EQX_CODIGO Integer NOT NULL PRIMARY KEY, EQU_CODIGO Integer NOT NULL, EQX_DESCRI String, EQX_FILE String, EQX_PATH String, EQX_ANEXO blob);");
        db.execSQL("INSERT INTO EQUANEXO(EQX_CODIGO, EQU_CODIGO, EQX_DESCRI, EQX_FILE, EQX_PATH, EQX_ANEXO) SELECT EQX_CODIGO, EQU_CODIGO, EQX_DESCRI, EQX_FILE, EQX_PATH, EQX_ANEXO FROM EQUANEXO_OLD");
        // Dropping the old table last means its rows are already in the new EQUANEXO when it goes.
        db.execSQL("DROP TABLE IF EXISTS EQUANEXO_OLD");


        db.execSQL("ALTER TABLE MATERIAL ADD UNI_SIGLA String;");

        db.execSQL("ALTER TABLE SOLIMANU_CORRETIVA ADD TSO_CODIGO Integer NULL;");

        db.execSQL("ALTER TABLE COMPONEN ADD DIV_CODIGO Integer NULL");

        // SISTEMA and the tables created after it with IF NOT EXISTS match the statements in
        // v29_para_v30 through v35_para_v36.
        db.execSQL("CREATE TABLE IF NOT EXISTS SISTEMA(CODIGO Integer NOT NULL PRIMARY KEY, CODIGOUSUARIO String NOT NULL, DESCRICAO String NOT NULL, CODIGODIVISAO Integer NOT NULL);");


        db.execSQL("ALTER TABLE APONTAMENTO_FALHAS_SOLIMANU ADD CODIGOSISTEMA INTEGER NULL;");
        db.execSQL("ALTER TABLE FALHA_CORRETIVA ADD CODIGOSISTEMA INTEGER NULL;");

        db.execSQL("ALTER TABLE LOCAL ADD AGR_CODIGO Integer NULL");
        db.execSQL("ALTER TABLE EQUIPAME ADD AGR_CODIGO Integer NULL");

        db.execSQL("CREATE TABLE IF NOT EXISTS AGRUECON(AGR_CODIGO Integer NOT NULL PRIMARY KEY, AGR_CODUSU Integer NOT NULL, AGR_DESCRI String NOT NULL, DIV_CODIGO Integer NOT NULL);");

        db.execSQL("CREATE TABLE IF NOT EXISTS DEPOSITO(DEP_CODIGO Integer NOT NULL PRIMARY KEY, DEP_CODUSU Integer NOT NULL, DEP_DESCRI String NOT NULL, DIV_CODIGO Integer NOT NULL);");

        db.execSQL("ALTER TABLE MATERIAL ADD MAT_ESPECI String NULL");

        // ITEMREQUISICAO has no key, so identical requisition lines can coexist.
        db.execSQL("CREATE TABLE IF NOT EXISTS ITEMREQUISICAO(DEP_CODIGO Integer NOT NULL, DEP_CODUSU Integer NOT NULL, MAT_CODIGO Integer NOT NULL, MAT_CODUSU Integer NOT NULL, REM_QUANTI Integer NOT NULL);");

        db.execSQL("CREATE TABLE IF NOT EXISTS SOMANEXO(SOX_CODIGO Integer NOT NULL PRIMARY KEY, SOM_CODIGO Integer NOT NULL, SOX_DESCRI String, SOX_FILE String, SOX_PATH String, SOX_ANEXO blob);");

        db.execSQL("ALTER TABLE DETALHE_EQUIPAMENTO ADD POSSUI_FORMULAVEL_FLEXIVEL Integer");

        // These four tables form a hierarchy. Each level points to its parent through
        // CodigoEquipamento, CodigoFormulario, CodigoGuia or CodigoSecao, and the guide, section
        // and field levels also carry an Ordem integer.
        db.execSQL("CREATE TABLE EQUIPAMENTO_FF(Codigo Integer NOT NULL PRIMARY KEY, Nome String NOT NULL, CodigoEquipamento Integer NOT NULL)");

        db.execSQL("CREATE TABLE EQUIPAMENTO_GUIA_FF(Codigo Integer NOT NULL PRIMARY KEY, Descricao String NOT NULL, Ordem Integer NOT NULl, CodigoFormulario Integer NOT NULL)");

        db.execSQL("CREATE TABLE EQUIPAMENTO_SECAO_FF(Codigo Integer NOT NULL PRIMARY KEY, Descricao String NOT NULL, Ordem Integer NOT NULl, CodigoGuia Integer NOT NULL)");

        db.execSQL("CREATE TABLE EQUIPAMENTO_CAMPO_FF(Codigo Integer NOT NULL PRIMARY KEY, Nome String NOT NULL, Valor String NOT NULL, CodigoSecao Integer NOT NULL, Ordem Integer NOT NULL)");

        // LOC_CODUSU and LOC_DESCRI match v37_para_v38; the SOLINOTA column below matches
        // v38_para_v39.
        db.execSQL("ALTER TABLE DETALHE_EQUIPAMENTO ADD LOC_CODUSU String");

        db.execSQL("ALTER TABLE DETALHE_EQUIPAMENTO ADD LOC_DESCRI String");

        db.execSQL("ALTER TABLE SOLINOTA ADD NotaInseridaPeloUsuario String");

        // USUDEPO and MATEDEPO are pair tables without keys, matching v39_para_v40.
        db.execSQL("CREATE TABLE USUDEPO (USU_CODIGO Integer NOT NULL, DEP_CODIGO Integer NOT NULL)");

        db.execSQL("CREATE TABLE MATEDEPO (MAT_CODIGO Integer NOT NULL, DEP_CODIGO Integer NOT NULL)");

    }

    /**
     * Builds one row from codigo and valor for the REG_CODIGO and REG_VALOR columns, so tabela
     * must name a table that has them. It writes through the db passed in by onCreate, because
     * asking the helper for a database while onCreate is running is rejected as a recursive call.
     */
    public void insertREGRA(SQLiteDatabase db, String tabela, int codigo, String valor) {
        ContentValues cv = new ContentValues();
        cv.put("REG_CODIGO", codigo);
        cv.put("REG_VALOR", valor);
        db.insert(tabela, null, cv);
    }

    /**
     * Same pattern as insertREGRA, for a table with PSS_CODIGO, PSS_DESCRI and PSS_SIGLA. valor1
     * goes to the description and valor2 to the sigla.
     */
    public void insertSOLPROSI(SQLiteDatabase db, String tabela, int codigo, String valor1, String valor2){
        ContentValues cv = new ContentValues();
        cv.put("PSS_CODIGO", codigo);
        cv.put("PSS_DESCRI", valor1);
        cv.put("PSS_SIGLA", valor2);
        db.insert(tabela, null, cv);
    }

    /**
     * Runs inside the helper's transaction when the stored version is lower than DATABASE_VERSION.
     * If a step throws, everything done in this call is rolled back, the file keeps its old
     * version, and the whole chain is tried again on the next open.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No case before the last has a break, so execution enters at oldVersion and falls through
        // every later step. For example, oldVersion 30 runs v30_para_v31 through v39_para_v40, ten
        // steps in all. An oldVersion with no matching case runs nothing, and newVersion is never
        // consulted.
        switch(oldVersion) {
            case 1:
                v1_para_v2(db);
            case 2:
                v2_para_v3(db);
            case 3:
                v3_para_v4(db);
            case 4:
                v4_para_v5(db);
            case 5:
                v5_para_v6(db);
            case 6:
                v6_para_v7(db);
            case 7:
                v7_para_v8(db);
            case 8:
                v8_para_v9(db);
            case 9:
                v9_para_v10(db);
            case 10:
                v10_para_v11(db);
            case 11:
                v11_para_v12(db);
            case 12:
                v12_para_v13(db);
            case 13:
                v13_para_v14(db);
            case 14:
                v14_para_v15(db);
            case 15:
                v15_para_v16(db);
            case 16:
                v16_para_v17(db);
            case 17:
                v17_para_v18(db);
            case 18:
                v18_para_v19(db);
            case 19:
                v19_para_v20(db);
            case 20:
                v20_para_v21(db);
            case 21:
                v21_para_v22(db);
            case 22:
                v22_para_v23(db);
            case 23:
                v23_para_v24(db);
            case 24:
                v24_para_v25(db);
            case 25:
                v25_para_v26(db);
            case 26:
                v26_para_v27(db);
            case 27:
                v27_para_v28(db);
            case 28:
                v28_para_v29(db);
            case 29:
                v29_para_v30(db);
            case 30:
                v30_para_v31(db);
            case 31:
                v31_para_v32(db);
            case 32:
                v32_para_v33(db);
            case 33:
                v33_para_v34(db);
            case 34:
                v34_para_v35(db);
            case 35:
                v35_para_v36(db);
            case 36:
                v36_para_v37(db);
            case 37:
                v37_para_v38(db);
            case 38:
                v38_para_v39(db);
            case 39:
                v39_para_v40(db);
                // The only break; it stops after the last step so nothing runs past the end of the
                // chain.
                break;
        }
    }

    /**
     * The ALTERs here are unguarded. If one of these columns already exists, the exception aborts
     * the whole upgrade transaction, unlike the try-wrapped steps from v28_para_v29 onward.
     */
    public void v1_para_v2(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE ANEXOS_SOLIMANU_CORRETIVA ADD SOX_DTHRTI Text;");
        db.execSQL("ALTER TABLE ANEXOS_SOLIMANU ADD SOX_DTHRTI Text;");
        db.execSQL("ALTER TABLE ANEXOS_SOLPROATI ADD SOX_DTHRTI Text;");
    }

    public void v2_para_v3(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE VALIDACAO_FOTO ADD AFG_DTHRTI Text;");
    }

    public void v3_para_v4(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE ANEXOS_SOLIMANU ADD ANEXO_PATH Text;");
        db.execSQL("ALTER TABLE ANEXOS_SOLIMANU_CORRETIVA ADD ANEXO_PATH Text;");
        db.execSQL("ALTER TABLE ANEXOS_SOLPROATI ADD ANEXO_PATH Text;");
    }

    public void v4_para_v5(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE LOCAL ADD LOC_CODASC Integer;");
    }

    public void v5_para_v6(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE ACESSO_USUARIO(GRU_NIVEL Integer, USU_CODIGO Integer, DIV_CODIGO Integer);");
    }

    public void v6_para_v7(SQLiteDatabase db){
        db.execSQL("ALTER TABLE VALIDACAO_ASSINATURA ADD ANEXO_ASSINATURA String;");
    }

    public void v7_para_v8(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE SOLIMANU ADD USU_CODSOL Integer;");
        db.execSQL("ALTER TABLE SOLIMANU ADD SOL_USUEXT Text;");
        db.execSQL("ALTER TABLE SOLIMANU ADD SOL_EMAEXT Text;");
        db.execSQL("ALTER TABLE SOLIMANU ADD SOL_TELEXT Text;");
    }

    public void v8_para_v9(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE SOLIMANU ADD SOL_CODRES Integer;");
        db.execSQL("ALTER TABLE SOLIMANU_CORRETIVA ADD SOL_CODRES Integer;");
    }

    public void v9_para_v10(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE SOLIMANU ADD ATE_DTHRPA TEXT;");
        db.execSQL("ALTER TABLE SOLIMANU ADD ATE_DTHRRP TEXT;");
        db.execSQL("ALTER TABLE SOLIMANU_CORRETIVA ADD ATE_DTHRPA TEXT;");
        db.execSQL("ALTER TABLE SOLIMANU_CORRETIVA ADD ATE_DTHRRP TEXT;");
    }

    public void v10_para_v11(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE APONTAMENTO_MAODEOBRA ADD PREENCHIDO Integer;");
        db.execSQL("ALTER TABLE APONTAMENTO_MAODEOBRA_CORRETIVA ADD PREENCHIDO Integer;");
    }

    public void v11_para_v12(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE APONTAMENTO_DESPESA ADD PREENCHIDO Integer;");
    }

    public void v12_para_v13(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE APONTAMENTO_MATERIAL ADD MOS_CUSTO Integer;");
        db.execSQL("ALTER TABLE APONTAMENTO_MATERIAL ADD MOS_QUANTI Integer;");
    }

    /**
     * Creates DETALHE_EQUIPAMENTO with nine columns only. v18_para_v19 later adds the other six,
     * so a file upgraded from version 13 or lower ends with the same fifteen columns that onCreate
     * gives a new file.
     */
    public void v13_para_v14(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE DETALHE_EQUIPAMENTO(EQU_CODUSU String, EQU_DESCRI String, EQU_CODASC String, EQU_CODASC_DESCRI String, TEQ_DESCRI String, CLA_CODUSU String, CLA_DESCRI String, EQU_TEXTO String, FRM_TABELA String);");
    }

    public void v14_para_v15(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE SOLIMANU ADD POSSUI_SS INTEGER;");
    }

    public void v15_para_v16(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE SOLPROATI ADD SIT_COMENT TEXT;");
    }

    public void v16_para_v17(SQLiteDatabase db){
        db.execSQL("ALTER TABLE APONTAMENTO_MAODEOBRA ADD USU_CODIGO Integer;");
    }

    /**
     * IF NOT EXISTS on both the table and its index turns this step into a no-op on a file that
     * already has them, instead of aborting the upgrade.
     */
    public void v17_para_v18(SQLiteDatabase db){
        db.execSQL("CREATE TABLE IF NOT EXISTS TIPSEDIV(TIS_CODIGO Integer NOT NULL, DIV_CODIGO Integer NOT NULL, TSD_STATUS Integer NOT NULL, CONSTRAINT PK_TIPSEDIV PRIMARY KEY (TIS_CODIGO, DIV_CODIGO));");
        db.execSQL("CREATE INDEX  IF NOT EXISTS index_TIPSEDIV ON TIPSEDIV( TIS_CODIGO, DIV_CODIGO );");
    }

    /**
     * The six ALTERs must run before anything reads those DETALHE_EQUIPAMENTO columns. Creating
     * EQUANEXO with IF NOT EXISTS leaves an existing table untouched.
     */
    public void v18_para_v19(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE DETALHE_EQUIPAMENTO ADD FAB_DESCRI String;");
        db.execSQL("ALTER TABLE DETALHE_EQUIPAMENTO ADD EQU_MODELO String;");
        db.execSQL("ALTER TABLE DETALHE_EQUIPAMENTO ADD EQU_NUMSER String;");
        db.execSQL("ALTER TABLE DETALHE_EQUIPAMENTO ADD FOR_NOME String;");
        db.execSQL("ALTER TABLE DETALHE_EQUIPAMENTO ADD POSSUI_ANEXO Integer;");
        db.execSQL("ALTER TABLE DETALHE_EQUIPAMENTO ADD EQU_CODIGO Integer");

        db.execSQL("CREATE TABLE IF NOT EXISTS EQUANEXO(EQX_CODIGO Integer NOT NULL PRIMARY KEY, EQU_CODIGO Integer NOT NULL, EQX_DESCRI String, EQX_FILE String, EQX_PATH String, EQX_ANEXO blob);");
    }

    public void v19_para_v20(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE APONTAMENTO_MATERIAL ADD MAT_CUSTO Double;");
        db.execSQL("ALTER TABLE APONTAMENTO_MATERIAL ADD MOS_ITEM Integer;");
    }

    public void v20_para_v21(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE SOLIMANU ADD SOL_LEENONS Integer;");
    }

    public void v21_para_v22(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE LOCTISEQ (LTE_CODIGO Integer NOT NULL PRIMARY KEY, LOC_CODIGO Integer, TSO_CODIGO Integer, EQP_CODIGO Integer);");
    }

    public void v22_para_v23(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE SOLIMANU_CORRETIVA ADD SOL_LEENONS Integer;");
    }

    public void v23_para_v24(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE SOLIMANU ADD SIN_PERDA Double NULL;");
        db.execSQL("ALTER TABLE SOLIMANU_CORRETIVA ADD SIN_PERDA Double NULL;");
    }

    public void v24_para_v25(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE LOCAL ADD LOC_ENDERE String;");
        db.execSQL("ALTER TABLE LOCAL ADD LOC_COMPLE String;");
        db.execSQL("ALTER TABLE LOCAL ADD LOC_CIDADE String;");
        db.execSQL("ALTER TABLE LOCAL ADD LOC_ESTADO String;");
        db.execSQL("ALTER TABLE LOCAL ADD LOC_CEP String;");
    }

    public void v25_para_v26(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS IMPEDIVI (IMP_CODIGO Integer NOT NULL, DIV_CODIGO Integer NOT NULL, IMD_DESATI Integer NOT NULL, PRIMARY KEY (IMP_CODIGO, DIV_CODIGO))");
    }

    public void v26_para_v27(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS SOLPRFUN (SPF_CODIGO Integer NOT NULL, USU_CODIGO Integer NOT NULL, SOL_CODIGO Integer NOT NULL, PRIMARY KEY (SPF_CODIGO))");
    }

    /**
     * SQLite's ALTER TABLE cannot drop a NOT NULL constraint, so the table is rebuilt: rename,
     * create the new table, copy, then drop. The rename needs EQUANEXO to exist; in a chain
     * starting at 18 or below, v18_para_v19 has just created it.
     */
    public void v27_para_v28(SQLiteDatabase db){
        //Recria EQUANEXO para tirar o NOT NULL de EQX_ANEXO, mantendo os dados
        db.execSQL("ALTER TABLE EQUANEXO RENAME TO EQUANEXO_OLD ");
        db.execSQL("CREATE TABLE IF NOT EXISTS EQUANEXO(EQX_CODIGO Integer NOT NULL PRIMARY KEY, EQU_CODIGO Integer NOT NULL, EQX_DESCRI String, EQX_FILE String, EQX_PATH String, EQX_ANEXO blob);");
        // Columns are listed explicitly on both sides, so the copy still lines up if the column
        // order of either table differs.
        db.execSQL("INSERT INTO EQUANEXO(EQX_CODIGO, EQU_CODIGO, EQX_DESCRI, EQX_FILE, EQX_PATH, EQX_ANEXO) SELECT EQX_CODIGO, EQU_CODIGO, EQX_DESCRI, EQX_FILE, EQX_PATH, EQX_ANEXO FROM EQUANEXO_OLD");
        // The drop runs only after the copy succeeds; if the copy throws, the upgrade rolls back
        // with EQUANEXO_OLD still holding the data.
        db.execSQL("DROP TABLE IF EXISTS EQUANEXO_OLD");
    }

    /**
     * Because of the catch, any error from this one statement, not only a duplicate column, is
     * absorbed and the chain continues to the next step.
     */
    public void v28_para_v29(SQLiteDatabase db){

        try{
            db.execSQL("ALTER TABLE SOLIMANU_CORRETIVA ADD TSO_CODIGO Integer NULL;");
        }catch (Exception e){
            //A coluna pode já existir
        }

    }

    /**
     * Each ALTER has its own try, so one failure does not skip the others. The CREATE needs no try
     * because IF NOT EXISTS already handles an existing table.
     */
    public void v29_para_v30(SQLiteDatabase db){
        try{
            db.execSQL("ALTER TABLE COMPONEN ADD DIV_CODIGO Integer NULL");
        }catch (Exception e){}

        db.execSQL("CREATE TABLE IF NOT EXISTS SISTEMA(CODIGO Integer NOT NULL PRIMARY KEY, CODIGOUSUARIO String NOT NULL, DESCRICAO String NOT NULL, CODIGODIVISAO Integer NOT NULL);");

        try{
            db.execSQL("ALTER TABLE APONTAMENTO_FALHAS_SOLIMANU ADD CODIGOSISTEMA INTEGER NULL;");
        }catch (Exception e){}

        try{
            db.execSQL("ALTER TABLE FALHA_CORRETIVA ADD CODIGOSISTEMA INTEGER NULL;");
        }catch (Exception e){}
    }

    public void v30_para_v31(SQLiteDatabase db){
        try{
            db.execSQL("ALTER TABLE LOCAL ADD AGR_CODIGO Integer NULL");
        }catch (Exception e){}
        try{
            db.execSQL("ALTER TABLE EQUIPAME ADD AGR_CODIGO Integer NULL");
        }catch (Exception e){}
    }

    public void v31_para_v32(SQLiteDatabase db){
        db.execSQL("CREATE TABLE IF NOT EXISTS AGRUECON(AGR_CODIGO Integer NOT NULL PRIMARY KEY, AGR_CODUSU Integer NOT NULL, AGR_DESCRI String NOT NULL, DIV_CODIGO Integer NOT NULL);");
    }

    /**
     * Adds MAT_ESPECI after creating DEPOSITO. v33_para_v34 repeats the same ALTER, and in a chain
     * from 32 or below that repeat fails on the duplicate column and is absorbed.
     */
    public void v32_para_v33(SQLiteDatabase db){
        db.execSQL("CREATE TABLE IF NOT EXISTS DEPOSITO(DEP_CODIGO Integer NOT NULL PRIMARY KEY, DEP_CODUSU Integer NOT NULL, DEP_DESCRI String NOT NULL, DIV_CODIGO Integer NOT NULL);");
        try{
            db.execSQL("ALTER TABLE MATERIAL ADD MAT_ESPECI String NULL");
        }catch (Exception e){}
    }

    /**
     * Adds MAT_ESPECI only for a file that reaches version 33 without the column; otherwise the
     * duplicate-column error is swallowed.
     */
    public void v33_para_v34(SQLiteDatabase db){
        try{
            db.execSQL("ALTER TABLE MATERIAL ADD MAT_ESPECI String NULL");
        }catch (Exception e){}
    }

    public void v34_para_v35(SQLiteDatabase db){
        try{
            db.execSQL("CREATE TABLE IF NOT EXISTS ITEMREQUISICAO(DEP_CODIGO Integer NOT NULL, DEP_CODUSU Integer NOT NULL, MAT_CODIGO Integer NOT NULL, MAT_CODUSU Integer NOT NULL, REM_QUANTI Integer NOT NULL);");
        }catch (Exception e){}
    }

    public void v35_para_v36(SQLiteDatabase db){
        try{
            db.execSQL("CREATE TABLE IF NOT EXISTS SOMANEXO(SOX_CODIGO Integer NOT NULL PRIMARY KEY, SOM_CODIGO Integer NOT NULL, SOX_DESCRI String, SOX_FILE String, SOX_PATH String, SOX_ANEXO blob);");
        }catch (Exception e){}
    }

    /**
     * All five statements share one try. If the ALTER fails, for example because the column
     * exists, none of the four CREATE TABLE statements run. These CREATEs have no IF NOT EXISTS,
     * so an existing table also stops the ones after it.
     */
    public void v36_para_v37(SQLiteDatabase db){
        try{
            db.execSQL("ALTER TABLE DETALHE_EQUIPAMENTO ADD POSSUI_FORMULAVEL_FLEXIVEL Integer");
            db.execSQL("CREATE TABLE EQUIPAMENTO_FF(Codigo Integer NOT NULL PRIMARY KEY, Nome String NOT NULL, CodigoEquipamento Integer NOT NULL)");
            db.execSQL("CREATE TABLE EQUIPAMENTO_GUIA_FF(Codigo Integer NOT NULL PRIMARY KEY, Descricao String NOT NULL, Ordem Integer NOT NULl, CodigoFormulario Integer NOT NULL)");
            db.execSQL("CREATE TABLE EQUIPAMENTO_SECAO_FF(Codigo Integer NOT NULL PRIMARY KEY, Descricao String NOT NULL, Ordem Integer NOT NULl, CodigoGuia Integer NOT NULL)");
            db.execSQL("CREATE TABLE EQUIPAMENTO_CAMPO_FF(Codigo Integer NOT NULL PRIMARY KEY, Nome String NOT NULL, Valor String NOT NULL, CodigoSecao Integer NOT NULL, Ordem Integer NOT NULL)");
        }catch (Exception e){}
    }

    /**
     * Both ALTERs share one try, so if LOC_CODUSU already exists, LOC_DESCRI is not added.
     */
    public void v37_para_v38(SQLiteDatabase db){
        try {
            db.execSQL("ALTER TABLE DETALHE_EQUIPAMENTO ADD LOC_CODUSU String");
            db.execSQL("ALTER TABLE DETALHE_EQUIPAMENTO ADD LOC_DESCRI String");
        }catch (Exception e){}
    }

    /**
     * Adds one SOLINOTA column, matching the ALTER near the end of onCreate.
     */
    public void v38_para_v39(SQLiteDatabase db){
        try {
            db.execSQL("ALTER TABLE SOLINOTA ADD NotaInseridaPeloUsuario String");
        }catch (Exception e){}
    }

    /**
     * Reached through case 39 and by fall-through from every earlier case. Both CREATEs share one
     * try, so if USUDEPO already exists, MATEDEPO is not created.
     */
    public void v39_para_v40(SQLiteDatabase db){
        try {
            db.execSQL("CREATE TABLE USUDEPO (USU_CODIGO Integer NOT NULL, DEP_CODIGO Integer NOT NULL)");
            db.execSQL("CREATE TABLE MATEDEPO (MAT_CODIGO Integer NOT NULL, DEP_CODIGO Integer NOT NULL)");
        }catch (Exception e){}
    }

    /**
     * The first call goes through getWritableDatabase, which may run onCreate or onUpgrade before
     * returning. Later calls return the cached connection, and a new one is fetched only if it was
     * null or someone closed the SQLiteDatabase directly.
     */
    public SQLiteDatabase getAppWritableDatabase() {
        if ((WritableDb == null) || (!WritableDb.isOpen())) {
            WritableDb = getWritableDatabase();
        }
        return WritableDb;
    }

    /**
     * Overridden to do nothing, so calling close on the helper never shuts the shared connection.
     * Closing the SQLiteDatabase object itself still works, which is why getAppWritableDatabase
     * checks isOpen before reusing it.
     */
    @Override
    public void close() {
        //NÃO FAZEMOS NADA
    }

}
