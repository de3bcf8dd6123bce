// Replacement server for the app's own server, which cannot be had: the operations it answers, by
// the names and parameter names the app sends, each computed from the data in Store.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import server.ReplacementServer.Node;

import static server.Store.*;

final class Operations {
    interface Op {
        String run(Node p) throws Exception;
    }

    private static final long DAY = 24L * 60 * 60 * 1000;
    private static final String[] SYNC_LISTS = ("GetUsuarios GetUsudepo GetMatedepo GetImpedimentos GetQualidadeILP "
            + "GetSituacoesAtividade GetTipoServico GetTipoServicoDivisao GetTipoEquipamento GetVariaveis GetPontos "
            + "GetTipoSolicitacao GetServicoTipoSolicitacao GetLocais GetNaturezas GetEquipamentos GetAgruecon GetDeposito "
            + "GetCausas GetIntervencoes GetSintomas GetComponentes GetSistemas GetEquipeAtendimento GetUsuarioEquipe "
            + "GetMateriais GetMaterialCustoRegiao GetRegras GetContacon GetServiLoca").split(" ");

    private final Map<String, Op> table = new HashMap<>();
    private final Store db;

    Operations(Store db) {
        this.db = db;
        // validation, version, session
        put("WebServiceValido", p -> "[{\"WFvalido\":\"Valido\"}]");
        put("GetVersao", p -> "{\"version\":\"" + db.config("versao") + "\"}");
        put("GetTipoLogin", p -> db.config("tipoLogin"));
        put("GetNomeCliente", p -> db.config("nomeCliente"));
        put("GetDataHoraServidor", p -> now("dd/MM/yyyy HH:mm"));
        put("GetAcessosUsuario", p -> json(db.rows("acessos")));
        put("AtualizaToken", p -> {
            remove("tokens", "idUsuario", p.text("idUsuario"));
            db.table("tokens").add(object("idUsuario", p.text("idUsuario"), "token", p.text("token"), "_alt", now(STAMP)));
            return "1";
        });
        put("DeletaToken", p -> remove("tokens", "token", p.text("token")) | remove("tokens", "idUsuario", p.text("idUsuario")) ? "1" : "0");
        put("LoginUsuario", p -> login(db.findText("usuarios", "USU_CODUSU", p.text("codigoUsuario")), p.text("senhaUsuario")));
        put("LoginUsuarioSatisfacao", table.get("loginusuario"));
        put("LoginUsuarioSso", p -> login(db.findText("usuarios", "_email", p.text("email")), null));
        put("RegistraLogin", p -> {
            JsonObject u = db.find("usuarios", "USU_CODIGO", num(p.text("codigoUsuario")));
            if (u == null || bool(u, "_bloqueado") || !str(u, "USU_SENHA").equalsIgnoreCase(p.text("senhaUsuario"))) return "0";
            u.addProperty("_ultimoLogin", now(STAMP));
            return "1";
        });

        // reference lists of the sync: the rows of the division asked, changed since the date asked
        for (String op : SYNC_LISTS) {
            String t = Character.toLowerCase(op.charAt(3)) + op.substring(4);
            put(op, p -> json(sync(t, p)));
        }
        put("GetCentroDeCusto", table.get("getagruecon"));
        put("GetDepositos", table.get("getdeposito"));
        put("GetFichaInspecao", p -> json(fichas(p)));
        put("GetFichaInspecaoItens", p -> {
            List<JsonObject> out = new ArrayList<>();
            long usu = num(p.text("codigoUsuarioLogado"));
            for (JsonObject f : fichas(p))
                for (JsonObject i : db.rows("fichaInspecaoItem"))
                    if (num(i, "FCI_CODFCA") == num(f, "FCA_CODIGO") && (num(i, "FCI_USUCODINSPETOR") == 0 || num(i, "FCI_USUCODINSPETOR") == usu))
                        out.add(i);
            return json(out);
        });
        put("GetFichaInspecaoItem", table.get("getfichainspecaoitens"));
        put("GetNomenclaturas", p -> {
            List<String> codes = new ArrayList<>();
            for (Node n : p.all("CodigoNomenclatura")) codes.add(n.text());
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject n : sync("nomenclaturas", p)) if (codes.isEmpty() || codes.contains(str(n, "CodigoNomenclatura"))) out.add(n);
            return json(out);
        });
        put("GetServiLocaPendencias", p -> {
            JsonObject loc = db.findText("locais", "LOC_CODUSU", p.text("codusuLocal"));
            long l = loc != null ? num(loc, "LOC_CODIGO") : num(p.text("codigoLocal"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject s : sync("serviLoca", p)) if (num(s, "LOC_CODIGO") == l) out.add(s);
            return json(out);
        });
        put("GetLoctiseq", p -> {
            long loc = num(p.text("codigoLocal")), tso = num(p.text("codigoTipoSolicitacao"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject r : db.rows("loctiseq"))
                if ((loc == 0 || num(r, "LOC_CODIGO") == loc) && (tso == 0 || num(r, "TSO_CODIGO") == tso)) out.add(r);
            return json(out);
        });

        // planned OS: counts, lists, one OS, activities, executants, last values
        put("RetornaQuantidadeDeOSsDoUsuario", p -> {
            JsonObject d = db.find("divisoes", "DIV_CODIGO", num(p.text("codigoDivisao")));
            return "[" + object("QNT_EQUIP", oss(p, "1").size(), "QNT_EXEC", oss(p, "3").size(), "QNT_RESPON", oss(p, "2").size(),
                    "REGRA_EXECUTANTE", d == null ? 1 : num(d, "REGRA_EXECUTANTE")) + "]";
        });
        put("RetornaListaDeOSsDoUsuario", p -> {
            JsonArray a = new JsonArray();
            for (JsonObject os : oss(p, p.text("buscaOSsResponsavel"))) a.add(osOut(os));
            return a.toString();
        });
        put("RetornaListaDeAtividadesDaOS", p -> json(activities(oss(p, p.text("buscaOSsResponsavel")))));
        put("RetornaListaUltimosValoresQuantitativos", p -> {
            Map<Long, JsonObject> last = new LinkedHashMap<>();
            for (JsonObject a : activities(oss(p, p.text("buscaOSsResponsavel"))))
                for (JsonObject v : db.rows("valoresQuantitativos"))
                    if (num(a, "PNA_CODIGO") > 0 && num(v, "PNA_CODIGO") == num(a, "PNA_CODIGO")) {
                        JsonObject l = last.get(num(v, "PNA_CODIGO"));
                        if (l == null || time(v, "SPA_DTHRAT") >= time(l, "SPA_DTHRAT")) last.put(num(v, "PNA_CODIGO"), v);
                    }
            return json(new ArrayList<>(last.values()));
        });
        put("RetornaOS", p -> {
            JsonObject os = db.find("os", "SOL_CODIGO", num(p.text("codigoOs")));
            return os == null ? "[]" : "[" + osOut(os) + "]";
        });
        put("RetornaAtividadeOs", p -> json(where("atividades", "SOL_CODIGO", p.text("codigoOs"))));
        put("RetornaExecutantesDaOS", p -> json(where("executantes", "SOL_CODIGO", p.text("codigoOs"))));
        put("TransferirOS", p -> {
            JsonObject e = db.find("executantes", "SPF_CODIGO", num(p.text("SPF_CODIGO")));
            JsonObject u = db.find("usuarios", "USU_CODIGO", num(p.text("USU_CODIGO")));
            if (e == null || u == null) return "0;" + (e == null ? "Executante da OS não encontrado." : "Usuário não encontrado.");
            JsonObject os = db.find("os", "SOL_CODIGO", num(e, "SOL_CODIGO"));
            if (os != null && num(os, "SOL_CODRES") == num(e, "USU_CODIGO")) os.addProperty("SOL_CODRES", num(u, "USU_CODIGO"));
            e.addProperty("USU_CODIGO", num(u, "USU_CODIGO"));
            return "1";
        });

        // photos and attachments
        put("RetornaImagensDaOSs", p -> json(in("imagensOS", "SOL_CODIGO", p.all("int"))));
        put("RetornaImagensDaOS", p -> json(where("imagensOS", "SOL_CODIGO", p.text("codigoOS"))));
        put("RetornaImagensDasAtividades", p -> json(in("imagensAtividades", "SPA_CODIGO", p.all("int"))));
        put("RetornaImagensDaAtividade", p -> json(where("imagensAtividades", "SPA_CODIGO", p.text("codigoAtividade"))));
        put("RetornaNomesAnexosEquipamento", p -> json(where("anexosEquipamento", "EQU_CODIGO", p.text("EQU_CODIGO"))));
        put("RetornaAnexosDoEquipamento", p -> {
            JsonArray a = new JsonArray();
            for (JsonObject r : where("anexosEquipamento", "EQU_CODIGO", p.text("EQU_CODIGO"))) a.add(withFile(r, "EQX_ANEXO"));
            return a.toString();
        });
        put("RetornaAnexo", p -> attachment("anexosEquipamento", "EQU_CODIGO", p.text("EQU_CODIGO"), "EQX_CODIGO", p.text("EQX_CODIGO"), "EQX_ANEXO"));
        put("RetornaNomesAnexosSS", p -> json(where("anexosSS", "SOM_CODIGO", p.text("SOM_CODIGO"))));
        put("RetornaAnexoSS", p -> attachment("anexosSS", "SOM_CODIGO", p.text("SOM_CODIGO"), "SOX_CODIGO", p.text("SOX_CODIGO"), "SOX_ANEXO"));

        // equipment: details, flexible form, agenda, histories
        put("GetEquipamentoDetalhes", p -> {
            JsonObject e = db.findText("equipamentos", "EQU_CODUSU", p.text("equCodusu"));
            return e == null || num(e, "DIV_CODIGO") != num(p.text("codigoDivisao")) ? "" : details(e).toString();
        });
        put("RetornaFormularioFlexivel", p -> {
            JsonObject f = db.find("formularios", "EQU_CODIGO", num(p.text("EQU_CODIGO")));
            return f == null ? "" : out(f).toString();
        });
        put("GetOSsPlanejadasProgramadasPorEquipamento", p -> summaries(p, "EQU_CODIGO", "equipamentos", "EQU_CODUSU", p.text("equCodusu"), false));
        put("RetornaHistoricoEquipamento", p -> summaries(p, "EQU_CODIGO", "equipamentos", "EQU_CODUSU", p.text("EQU_CODUSU"), true));
        put("RetornaHistoricoLocal", p -> summaries(p, "LOC_CODIGO", "locais", "LOC_CODUSU", p.text("LOC_CODUSU"), true));

        // pending SS
        put("GetPendenciasSSQuantidade", p -> String.valueOf(pending(p).size()));
        put("GetPendenciasSS", p -> {
            List<JsonObject> l = pending(p);
            if (!p.text("offset").isEmpty()) {
                int from = (int) Math.min(l.size(), num(p.text("offset")));
                l = l.subList(from, Math.min(l.size(), from + 50));
            }
            JsonArray a = new JsonArray();
            for (JsonObject s : l) {
                JsonObject o = out(s);
                copy(o, db.find("locais", "LOC_CODIGO", num(s, "LOC_CODIGO")), "LOC_CODUSU", "LOC_DESCRI");
                copy(o, db.find("equipamentos", "EQU_CODIGO", num(s, "EQU_CODIGO")), "EQU_CODUSU", "EQU_DESCRI");
                copy(o, db.find("tipoSolicitacao", "TSO_CODIGO", num(s, "TSO_CODIGO")), "TSO_CODUSU", "TSO_DESCRI");
                JsonObject u = db.find("usuarios", "USU_CODIGO", num(s, "USU_CODIGO_SOL"));
                o.addProperty("USU_CODUSU_SOL", str(u, "USU_CODUSU"));
                o.addProperty("USU_NOME_SOL", str(u, "USU_NOME"));
                o.addProperty("TEM_ANEXO", db.any("anexosSS", "SOM_CODIGO", num(s, "SOM_CODIGO"), null, 0));
                a.add(o);
            }
            return a.toString();
        });

        // what the app sends
        put("EnviarOS", p -> {
            JsonObject u = db.find("usuarios", "USU_CODIGO", num(p.text("codigoUsuario")));
            if (u == null || !str(u, "USU_SENHA").equalsIgnoreCase(p.text("senha"))) return "Usuário ou senha inválidos.";
            JsonObject ret = one(p.text("RetornoOS"));
            JsonObject os = ret == null ? null : db.find("os", "SOL_CODIGO", num(ret, "SOL_CODIGO"));
            if (os == null) return error(p, "OS não encontrada no servidor.");
            for (Map.Entry<String, JsonElement> e : ret.entrySet()) {
                String k = e.getKey(), v = e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : "";
                if (k.equals("SOL_NOTAS")) {
                    if (!v.isEmpty()) os.addProperty("SON_NOTA", str(os, "SON_NOTA").isEmpty() ? v : str(os, "SON_NOTA") + "\n" + v);
                } else if (!k.equals("SOL_CODIGO") && !(k.equals("SOL_CODRES") && num(v) == 0)) {
                    os.add(k, e.getValue());
                }
            }
            int refused = 0;
            for (JsonObject a : list(p.text("RetornoAtividades"))) {
                JsonObject at = null;
                for (JsonObject r : where("atividades", "SOL_CODIGO", str(os, "SOL_CODIGO"))) if (num(r, "SPA_CODIGO") == num(a, "SPA_CODIGO")) at = r;
                if (at == null) {
                    refused++;
                    continue;
                }
                for (String k : new String[]{"PSS_CODIGO", "SIT_COMENT", "SPA_VALOR", "AMT_QUANTI", "IQL_CODIGO", "SPA_DTHRAT"}) if (a.has(k)) at.add(k, a.get(k));
                if (num(at, "PNA_CODIGO") > 0 && a.has("SPA_VALOR"))
                    db.table("valoresQuantitativos").add(object("VQ_ID", db.next("VQ_ID"), "SPA_DTHRAT", str(a, "SPA_DTHRAT"),
                            "SPA_VALOR", num(a, "SPA_VALOR"), "PNA_CODIGO", num(at, "PNA_CODIGO")));
            }
            refused += record(os, p.text("RetornoMaoObra"), p.text("RetornaDespesa"), p.text("RetornaMaterial"),
                    p.text("RetornaValidacaoFoto"), p.text("RetornaValidacaoAssinatura"), p.text("RetornaApotempo"));
            os.addProperty("_enviadaPor", num(u, "USU_CODIGO"));
            os.addProperty("_alt", now(STAMP));
            return refused == 0 ? "1" : error(p, refused + " registro(s) recusado(s).");
        });
        put("RetornarStringImagens", p -> image("imagensOS", p.child("imagens")));
        put("RetornarStringAtividades", p -> image("imagensAtividades", p.child("imagens")));
        put("CriarOsCorretiva", p -> {
            JsonObject c = one(p.text("JsonCriarOS"));
            long div = num(p.text("codigoDivisao"));
            JsonObject loc = c == null ? null : db.find("locais", "LOC_CODIGO", num(c, "LOC_CODIGO"));
            if (c == null || str(c, "SOL_DESCRI").isEmpty()) return "0;Descrição da OS não informada.";
            if (loc == null || num(loc, "DIV_CODIGO") != div) return "0;Local não encontrado na divisão.";
            if (num(c, "EQU_CODIGO") > 0 && db.find("equipamentos", "EQU_CODIGO", num(c, "EQU_CODIGO")) == null) return "0;Equipamento não encontrado.";
            JsonObject os = newOs(c, div, p.text("codigoUsuario"));
            os.addProperty("SOL_DTHRPR", str(c, "SOL_DTHRCA"));
            os.addProperty("_corretiva", true);
            int refused = record(os, p.text("JsonApoMobra"), p.text("JsonApoDesp"), p.text("JsonMaterial"),
                    p.text("JsonValidacaoFoto"), p.text("JsonValidacaoAssinatura"), p.text("RetornaApotempo"));
            for (JsonObject i : list(p.text("JsonImagem")))
                db.table("imagensOS").add(object("SOL_CODIGO", num(os, "SOL_CODIGO"), "SOX_ANEXO", clean64(str(i, "SOX_ANEXO")),
                        "SOX_EXTENSAO", ".jpg", "SOX_LEGEND", str(i, "SOX_LEGEND"), "SOX_DTHRTI", str(i, "SOX_DTHRTI")));
            return (refused == 0 ? "1;" : "2;") + str(os, "SOL_CODUSU") + (refused == 0 ? "" : ";" + refused + " registro(s) recusado(s).");
        });
        put("ValidaApontamentoMaoDeObra", p -> {
            String msg = "";
            for (JsonObject m : list(p.text("RetornoMaoObra"))) {
                Date ini = date(str(m, "AMO_DTHRIN")), fim = date(str(m, "AMO_DTHRTE"));
                if (ini == null || fim == null) msg = "Data ou hora do apontamento inválida.";
                else if (!fim.after(ini)) msg = "msgHoraInicioTermino";
                else for (JsonObject os : db.rows("os"))
                    for (JsonElement e : arr(os, "retornoMaoObra")) {
                        JsonObject o = e.getAsJsonObject();
                        Date oi = date(str(o, "AMO_DTHRIN")), of = date(str(o, "AMO_DTHRTE"));
                        if (num(o, "USU_CODIGO") == num(m, "USU_CODIGO") && oi != null && of != null && oi.before(fim) && ini.before(of))
                            msg = "msgAptoExistenteServidor"; // an R.string name: the app shows it through Util.traducao
                    }
            }
            return "[" + object("WFvalido", msg) + "]";
        });
        put("GeraOsOnLine", p -> {
            JsonObject g = one(p.text("JsonOs"));
            if (g == null) return "0;Dados da OS não recebidos.";
            String missing = (str(g, "SOL_DESCRI").isEmpty() ? "*labelDescricaoOS" : "") + (num(g, "TIS_CODIGO") == 0 ? "*labelTipoServico" : "");
            if (!missing.isEmpty()) return "0;" + missing;
            JsonObject ss = db.find("pendenciasSS", "SOM_CODIGO", num(g, "SOM_CODIGO"));
            if (num(g, "SOM_CODIGO") > 0 && (ss == null || ss.has("_os"))) return "0;A SS não está mais pendente.";
            JsonObject os = newOs(g, num(p.text("codigoDivisao")), p.text("codigoUsuario"));
            if (num(g, "USU_CODSOL") > 0) os.addProperty("USU_CODSOL", num(g, "USU_CODSOL"));
            os.addProperty("SOL_DTHRPR", now("dd/MM/yyyy HH:mm"));
            os.addProperty("POSSUI_SS", ss == null ? 0 : 1);
            if (ss != null) ss.addProperty("_os", num(os, "SOL_CODIGO"));
            return str(os, "SOL_CODUSU");
        });
        put("GeraEquipamentoOnLine", p -> {
            JsonObject e = one(p.text("jsonGeraEquipamento"));
            long div = num(p.text("codigoDivisao"));
            if (e == null || str(e, "EQU_CODUSU").isEmpty() || str(e, "EQU_DESCRI").isEmpty()) return "0;Código e descrição do equipamento são obrigatórios.";
            JsonObject loc = db.find("locais", "LOC_CODIGO", num(e, "LOC_CODIGO"));
            if (loc == null || num(loc, "DIV_CODIGO") != div) return "0;Local não encontrado na divisão.";
            if (db.findText("equipamentos", "EQU_CODUSU", str(e, "EQU_CODUSU")) != null) return "0;Já existe um equipamento com o código " + str(e, "EQU_CODUSU") + ".";
            e.addProperty("EQU_CODIGO", db.next("EQU_CODIGO"));
            e.addProperty("DIV_CODIGO", div);
            e.addProperty("AGR_CODIGO", num(loc, "AGR_CODIGO"));
            e.addProperty("_criadoPor", num(p.text("codigoUsuario")));
            e.addProperty("_alt", now(STAMP));
            db.table("equipamentos").add(e);
            return "1;" + str(e, "EQU_CODIGO");
        });
        put("CriarFichaInspecaoResposta", p -> {
            List<JsonObject> answers = list(p.text("JsonCriarFichaInspResp")), items = list(p.text("JsonCriarFichaInspRespItem"));
            if (answers.isEmpty()) return "0;Nenhuma resposta recebida.";
            int refused = 0;
            StringBuilder codes = new StringBuilder();
            for (JsonObject a : answers) {
                JsonObject f = db.find("fichaInspecao", "FCA_CODIGO", num(a, "FCA_CODIGO"));
                if (f == null) return "0;Ficha de inspeção não encontrada.";
                JsonArray its = new JsonArray();
                for (JsonObject i : items) {
                    if (num(i, "FCR_CODIGO") != num(a, "FCR_CODIGO")) continue;
                    if (db.find("fichaInspecaoItem", "FCI_CODIGO", num(i, "FCI_CODIGO")) == null) refused++;
                    else its.add(i);
                }
                int code = db.next("FCR_CODIGO");
                a.addProperty("FCR_CODIGO", code);
                a.addProperty("USU_CODIGO", num(p.text("codigoUsuario")));
                a.addProperty("DIV_CODIGO", num(p.text("codigoDivisao")));
                a.addProperty("FCR_DTHRREC", now("dd/MM/yyyy HH:mm:ss"));
                a.add("Itens", its);
                for (JsonElement i : its) i.getAsJsonObject().addProperty("FCR_CODIGO", code);
                db.table("fichaRespostas").add(a);
                f.addProperty("FCA_ULTIMAEXECUCAO", now("dd/MM/yyyy HH:mm"));
                f.addProperty("_alt", now(STAMP));
                codes.append(codes.length() == 0 ? "" : ",").append(code);
            }
            return (refused == 0 ? "1;" : "2;") + codes;
        });
        put("EnviaNPS", p -> {
            db.table("nps").add(object("codigoUsuario", num(p.text("codigoUsuario")), "codigoDivisao", num(p.text("codigoDivisao")),
                    "valor", p.text("valor"), "comentario", p.text("comentario"), "status", p.text("status"), "_alt", now(STAMP)));
            return "1";
        });
        put("GetExibeNPS", p -> String.valueOf(db.any("nps", "codigoUsuario", num(p.text("codigoUsuario")), null, 0)));
        put("SalvaRequisicao", p -> {
            Node d = p.child("dtoRequisit");
            if (d == null) return "0";
            JsonObject r = leaves(d);
            JsonArray items = new JsonArray();
            for (Node i : d.all("ItemRequisicaoDto")) items.add(leaves(i));
            r.add("Itens", items);
            r.addProperty("REQ_CODIGO", db.next("REQ_CODIGO"));
            r.addProperty("_alt", now(STAMP));
            db.table("requisicoes").add(r);
            return str(r, "REQ_CODIGO");
        });
    }

    boolean has(String name) {
        return table.containsKey(name.toLowerCase(Locale.ROOT));
    }

    String run(String name, Node p) {
        Op op = table.get(name.toLowerCase(Locale.ROOT));
        if (op == null) {
            System.err.println("replacement server: unknown operation " + name);
            return "";
        }
        try {
            synchronized (db) {
                return op.run(p);
            }
        } catch (Exception e) {
            System.err.println("replacement server: " + name + ": " + e);
            return "";
        }
    }

    private void put(String name, Op op) {
        table.put(name.toLowerCase(Locale.ROOT), op);
    }

    private static JsonObject object(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] instanceof Number) o.addProperty((String) kv[i], (Number) kv[i + 1]);
            else o.addProperty((String) kv[i], String.valueOf(kv[i + 1]));
        }
        return o;
    }

    private static JsonArray arr(JsonObject o, String key) {
        if (!(o.get(key) instanceof JsonArray)) o.add(key, new JsonArray());
        return o.getAsJsonArray(key);
    }

    private static void copy(JsonObject to, JsonObject from, String... keys) {
        if (from != null) for (String k : keys) if (from.has(k)) to.add(k, from.get(k));
    }

    private static JsonObject leaves(Node n) {
        JsonObject o = new JsonObject();
        for (Node k : n.kids) if (k.kids.isEmpty()) o.addProperty(k.name, k.text());
        return o;
    }

    private boolean remove(String table, String key, String value) {
        boolean found = false;
        for (Iterator<JsonElement> it = db.table(table).iterator(); it.hasNext(); )
            if (str(it.next().getAsJsonObject(), key).equals(value)) {
                it.remove();
                found = true;
            }
        return found;
    }

    private List<JsonObject> where(String table, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : db.rows(table)) if (num(r, key) == num(value)) out.add(r);
        return out;
    }

    private List<JsonObject> in(String table, String key, List<Node> values) {
        List<Long> codes = new ArrayList<>();
        for (Node v : values) codes.add(num(v.text()));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : db.rows(table)) if (codes.contains(num(r, key))) out.add(r);
        return out;
    }

    private List<JsonObject> sync(String table, Node p) {
        String div = p.text("codigoDivisao");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : db.rows(table)) {
            Long d = div(r);
            if ((div.isEmpty() || d == null || d == num(div)) && changedSince(r, p.text("DtUltimoSincronismo"))) out.add(r);
        }
        return out;
    }

    /** Inspection sheets of the division for the teams of the user (a sheet of team 0 is for all). */
    private List<JsonObject> fichas(Node p) {
        long usu = num(p.text("codigoUsuarioLogado"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : sync("fichaInspecao", p))
            if (num(f, "FCA_CODEQUIPE") == 0 || db.any("usuarioEquipe", "USU_CODIGO", usu, "EQP_CODIGO", num(f, "FCA_CODEQUIPE"))) out.add(f);
        return out;
    }

    private String login(JsonObject u, String password) throws Exception {
        String code = "0", text = "";
        JsonArray divisions = new JsonArray();
        if (u == null) {
            code = "1";
            text = "Usuário não encontrado.";
        } else if (bool(u, "_bloqueado")) {
            code = "3";
            text = "Usuário bloqueado.";
        } else if (password != null && !hash(num(u, "USU_CODIGO") + password).equalsIgnoreCase(str(u, "USU_SENHA"))) {
            code = "2";
            text = "Senha inválida.";
        } else {
            for (JsonObject a : where("acessos", "USU_CODIGO", str(u, "USU_CODIGO"))) {
                JsonObject d = db.find("divisoes", "DIV_CODIGO", num(a, "DIV_CODIGO"));
                if (d != null) divisions.add(out(d));
            }
        }
        JsonObject r = object("codigoUsuario", str(u, "USU_CODUSU"));
        r.add("erroLog", object("Codigo", code, "Descricao", text));
        r.add("divisoes", divisions);
        return r.toString();
    }

    /** The password as the app stores it: upper-case hex MD5 of the user's code and the password. */
    static String hash(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        return String.format("%032X", new BigInteger(1, d));
    }

    /** The open OS of the division that the filter set of the OS lists selects, in the scope asked. */
    private List<JsonObject> oss(Node p, String scope) {
        long usu = num(p.text("codigoUsuario"));
        List<String> loaded = Arrays.asList(p.text("codigoOSsJaCarregadasNoPocket").replace(" ", "").split(","));
        Date from = date(p.text("DtInicio")), to = date(p.text("DtFim"));
        String local = p.text("codusuLocal"), equipment = p.text("codusuEquipamento"), tag = p.text("equipamentoTAG");
        JsonObject loc = db.findText("locais", "LOC_CODUSU", local), equ = db.findText("equipamentos", "EQU_CODUSU", equipment);
        JsonObject tagged = db.findText("equipamentos", "EQU_TAG", tag);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject os : db.rows("os")) {
            Date planned = date(str(os, "SOL_DTHRPR"));
            if (num(os, "DIV_CODIGO") != num(p.text("codigoDivisao")) || !str(os, "SOL_DTHREN").isEmpty() || loaded.contains(str(os, "SOL_CODIGO"))
                    || from != null && (planned == null || planned.before(from))
                    || to != null && (planned == null || !planned.before(new Date(to.getTime() + DAY)))
                    || !local.isEmpty() && (loc == null || !under("locais", "LOC_CODIGO", "LOC_CODASC", num(os, "LOC_CODIGO"), num(loc, "LOC_CODIGO"), p.text("buscaFilhosLocal").equals("1")))
                    || !equipment.isEmpty() && (equ == null || !under("equipamentos", "EQU_CODIGO", "EQU_CODASC", num(os, "EQU_CODIGO"), num(equ, "EQU_CODIGO"), p.text("buscaFilhosEquipamento").equals("1")))
                    || !tag.isEmpty() && (tagged == null || num(tagged, "EQU_CODIGO") != num(os, "EQU_CODIGO"))
                    || !p.text("codigoOS").isEmpty() && num(p.text("codigoOS")) != num(os, "SOL_CODUSU")
                    || !p.text("codusuTipoServico").isEmpty() && num(p.text("codusuTipoServico")) != num(os, "TIS_CODIGO"))
                continue;
            boolean team = db.any("usuarioEquipe", "USU_CODIGO", usu, "EQP_CODIGO", num(os, "EQP_CODIGO"));
            boolean responsible = num(os, "SOL_CODRES") == usu;
            boolean executant = db.any("executantes", "SOL_CODIGO", num(os, "SOL_CODIGO"), "USU_CODIGO", usu);
            // scope (buscaOSsResponsavel): 1 the user's teams, 2 responsible, 3 executant, else all of them
            if (scope.equals("1") ? team : scope.equals("2") ? responsible : scope.equals("3") ? executant : team || responsible || executant)
                out.add(os);
        }
        return out;
    }

    /** Whether the row is the ancestor itself or, when children count, below it. */
    private boolean under(String table, String key, String parentKey, long id, long ancestor, boolean children) {
        for (int depth = 0; id > 0 && depth < 50; depth++) {
            if (id == ancestor) return true;
            if (!children) return false;
            id = num(db.find(table, key, id), parentKey);
        }
        return false;
    }

    private List<JsonObject> activities(List<JsonObject> oss) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject os : oss) out.addAll(where("atividades", "SOL_CODIGO", str(os, "SOL_CODIGO")));
        return out;
    }

    private JsonObject osOut(JsonObject os) {
        JsonObject o = out(os);
        JsonObject e = db.find("equipamentos", "EQU_CODIGO", num(os, "EQU_CODIGO"));
        if (e != null) o.add("dadosEquipamento", details(e));
        o.addProperty("SOL_ANEXO", db.any("imagensOS", "SOL_CODIGO", num(os, "SOL_CODIGO"), null, 0) ? 1 : 0);
        return o;
    }

    /** The equipment's technical data, as DadosEquipamento reads it. */
    private JsonObject details(JsonObject e) {
        JsonObject d = new JsonObject();
        copy(d, e, "EQU_CODIGO", "EQU_CODUSU", "EQU_DESCRI", "EQU_NUMSER", "EQU_TEXTO", "EQU_MODELO", "FOR_NOME", "FAB_DESCRI",
                "CLA_CODUSU", "CLA_DESCRI", "FRM_TABELA");
        copy(d, db.find("locais", "LOC_CODIGO", num(e, "LOC_CODIGO")), "LOC_CODUSU", "LOC_DESCRI");
        copy(d, db.find("tipoEquipamento", "TEQ_CODIGO", num(e, "TEQ_CODIGO")), "TEQ_DESCRI");
        JsonObject parent = db.find("equipamentos", "EQU_CODIGO", num(e, "EQU_CODASC"));
        if (parent != null) {
            d.addProperty("EQU_CODASC", str(parent, "EQU_CODUSU"));
            d.addProperty("EQU_CODASC_DESCRI", str(parent, "EQU_DESCRI"));
        }
        d.addProperty("POSSUI_ANEXO", db.any("anexosEquipamento", "EQU_CODIGO", num(e, "EQU_CODIGO"), null, 0) ? 1 : 0);
        d.addProperty("POSSUI_FORMULARIO_FLEXIVEL", db.any("formularios", "EQU_CODIGO", num(e, "EQU_CODIGO"), null, 0) ? 1 : 0);
        return d;
    }

    /**
     * The OS of the division at one equipment or location (by its code): the open ones by planned
     * date (the agenda) or the closed ones, latest first (the history).
     */
    private String summaries(Node p, String key, String table, String codeKey, String code, boolean closed) {
        JsonObject target = db.findText(table, codeKey, code);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject os : db.rows("os"))
            if (target != null && num(os, key) == num(target, key) && num(os, "DIV_CODIGO") == num(p.text("codigoDivisao"))
                    && str(os, "SOL_DTHREN").isEmpty() != closed) found.add(os);
        String dateKey = closed ? "SOL_DTHREN" : "SOL_DTHRPR";
        found.sort(Comparator.comparing((JsonObject os) -> time(os, dateKey)));
        if (closed) Collections.reverse(found);
        JsonArray a = new JsonArray();
        for (JsonObject os : found) {
            JsonObject s = new JsonObject();
            copy(s, os, "SOL_CODIGO", "SOL_CODUSU", "SOL_DESCRI", "FREQUENCIA", "SOL_DTHRPL", "SOL_DTHRPR", "SOL_DTHREN");
            copy(s, db.find("equipamentos", "EQU_CODIGO", num(os, "EQU_CODIGO")), "EQU_CODUSU", "EQU_DESCRI");
            copy(s, db.find("tipoServico", "TIS_CODIGO", num(os, "TIS_CODIGO")), "TIS_CODUSU", "TIS_DESCRI");
            copy(s, db.find("usuarios", "USU_CODIGO", num(os, "SOL_CODRES")), "USU_CODUSU", "USU_NOME");
            a.add(s);
        }
        return a.toString();
    }

    private List<JsonObject> pending(Node p) {
        Node r = p.child("request") != null ? p.child("request") : new Node("");
        Date from = date(r.text("dtInicioCadastro")), to = date(r.text("dtFimCadastro"));
        long loc = num(r.text("codigoLocal")), type = num(r.text("codigoTipoSolicitacao")), team = num(r.text("codigoEquipeAtendimento")),
                equ = num(r.text("codigoEquipamento"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : db.rows("pendenciasSS")) {
            Date created = date(str(s, "SOM_DTHRCA"));
            if (num(s, "DIV_CODIGO") != num(p.text("codigoDivisao")) || s.has("_os")
                    || from != null && (created == null || created.before(from))
                    || to != null && (created == null || !created.before(new Date(to.getTime() + DAY)))
                    || loc > 0 && !under("locais", "LOC_CODIGO", "LOC_CODASC", num(s, "LOC_CODIGO"), loc, r.text("buscaFilhosLocal").equals("true"))
                    || type > 0 && num(s, "TSO_CODIGO") != type || team > 0 && num(s, "EQP_CODIGO") != team
                    || equ > 0 && !under("equipamentos", "EQU_CODIGO", "EQU_CODASC", num(s, "EQU_CODIGO"), equ, r.text("buscaFilhosEquipamento").equals("true")))
                continue;
            out.add(s);
        }
        return out;
    }

    private static JsonObject withFile(JsonObject r, String key) {
        JsonObject o = out(r);
        o.add(key, bytes(str(r, "_arquivo")));
        return o;
    }

    private String attachment(String table, String key, String value, String idKey, String id, String fileKey) {
        for (JsonObject r : where(table, key, value)) if (num(r, idKey) == num(id)) return withFile(r, fileKey).toString();
        return "";
    }

    private String image(String table, Node im) {
        if (im == null || db.find("os", "SOL_CODIGO", num(im.text("SOL_CODIGO"))) == null) return "OS não encontrada no servidor.";
        JsonObject o = leaves(im);
        o.addProperty("SOL_CODIGO", num(im.text("SOL_CODIGO")));
        if (o.has("SPA_CODIGO")) o.addProperty("SPA_CODIGO", num(im.text("SPA_CODIGO")));
        o.addProperty("SOX_ANEXO", clean64(im.text("SOX_ANEXO")));
        o.addProperty("SOX_EXTENSAO", ".jpg");
        db.table(table).add(o);
        return "0";
    }

    /** A new OS from what the app sent, with the next code and number. */
    private JsonObject newOs(JsonObject from, long div, String user) {
        JsonObject os = new JsonObject();
        for (Map.Entry<String, JsonElement> e : from.entrySet())
            if (!e.getValue().isJsonPrimitive() || !e.getValue().getAsString().isEmpty()) os.add(e.getKey(), e.getValue());
        os.addProperty("SOL_CODIGO", db.next("SOL_CODIGO"));
        os.addProperty("SOL_CODUSU", db.next("SOL_CODUSU"));
        os.addProperty("DIV_CODIGO", div);
        os.addProperty("USU_CODSOL", num(user));
        os.addProperty("_alt", now(STAMP));
        db.table("os").add(os);
        return os;
    }

    /** Stores on the OS the records sent with it; answers how many were refused. */
    private int record(JsonObject os, String labour, String expenses, String materials, String photos, String signatures, String times) {
        int refused = 0;
        long sol = num(os, "SOL_CODIGO");
        for (JsonObject m : list(labour)) {
            JsonObject u = db.find("usuarios", "USU_CODIGO", num(m, "USU_CODIGO"));
            if (u == null) {
                refused++;
                continue;
            }
            m.addProperty("AMO_CODIGO", db.next("AMO_CODIGO"));
            m.addProperty("SOL_CODIGO", sol);
            m.addProperty("USU_CODUSU", str(u, "USU_CODUSU"));
            arr(os, "retornoMaoObra").add(m);
        }
        for (JsonObject d : list(expenses)) {
            d.addProperty("ADE_CODIGO", db.next("ADE_CODIGO"));
            d.addProperty("SOL_CODIGO", sol);
            arr(os, "retornoDespesa").add(d);
        }
        for (JsonObject m : list(materials)) {
            JsonObject mat = db.find("materiais", "MAT_CODIGO", num(m, "MAT_CODIGO"));
            if (mat == null) {
                refused++;
                continue;
            }
            m.addProperty("MOS_CODIGO", db.next("MOS_CODIGO"));
            m.addProperty("SOL_CODIGO", sol);
            copy(m, mat, "MAT_CODUSU", "MAT_DESCRI");
            arr(os, "retornoMaterial").add(m);
        }
        for (JsonObject f : list(photos)) {
            f.addProperty("VF_ID", db.next("VF_ID"));
            f.addProperty("SOL_CODIGO", sol);
            if (f.has("FILE")) f.add("FILE", bytes(str(f, "FILE")));
            os.add("retornoValidacaoFoto", f);
        }
        for (JsonObject a : list(signatures)) {
            os.add("retornoValidacaoAssinatura", object("ASS_CODIGO", db.next("ASS_CODIGO"), "SOL_CODIGO", sol,
                    "DIV_CODIGO", num(a, "DIV_CODIGO"), "ASS_MATRIC", str(a, "MATRICULA"), "ASS_CPF", str(a, "CPF"),
                    "ASS_NOME", str(a, "NOME"), "ASS_DTHRCA", str(a, "DATA_ASSINATURA"), "ASS_ANEXO", clean64(str(a, "FILE"))));
        }
        JsonObject t = one(times);
        if (t != null) {
            t.addProperty("SOL_CODIGO", sol);
            os.add("retornoApotempo", t);
        }
        return refused;
    }

    /** Records a send that came with errors, and answers 2, the app's "sent, error recorded". */
    private String error(Node p, String text) {
        db.table("errosEnvio").add(object("codigoUsuario", num(p.text("codigoUsuario")), "erro", text,
                "RetornoOS", p.text("RetornoOS"), "_alt", now(STAMP)));
        return "2";
    }
}
