package br.com.calraren.Services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import br.com.calraren.Activity.Util;
import br.com.calraren.Data.Dao.ConfiguracoesDAO;
import br.com.calraren.Data.Dao.SincronizacaoDAO;
import br.com.calraren.Data.Dao.UsuarioDAO;
import br.com.calraren.Data.Model.Configuracoes;
import br.com.calraren.Data.Model.Usuario;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.ExecutionException;

/**
 * Runs each queued intent on the IntentService worker thread, one at a time. Rules 2 and 3 decide
 * which sync services start, and the last sync date is recorded afterwards.
 */
public class Sincronizacao extends IntentService {

	// Serviço principal de sincronismo, inicia de acordo com o tempo pré definido
	// Verifica o tipo de sincronismo inicial e roda os serviços de acordo com seu tipo e verifica o último sincronismo de acordo com os serviços já realizados no aparelho

	WebServices webservice;
	String codigoDivisao;

	public Sincronizacao() {
		super("Sincronizacao");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		webservice = new WebServices();
		try {
			// Verifica se tem internet e webservice ativos e chama o método de sincronismo
			Log.i("ALARME","ALARME PASSOU AGORA");
			// The two checked exceptions are only printed. The intent still counts as handled and
			// is not retried.
			sinc();

		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * Does nothing unless both internet and the web service are reported active. The last sync
	 * date is written only when at least one service was started.
	 */
	void sinc() throws InterruptedException, ExecutionException {
		boolean alguemFoiSincronizado = false;

		if (Util.internetAtiva(getApplicationContext())
				&& Util.webServiceAtivo(getApplicationContext())) {
			ConfiguracoesDAO cConfiguracoesDAO = new ConfiguracoesDAO(getApplicationContext());
			//Carrega regra
			Configuracoes cConfiguracoes = cConfiguracoesDAO.getRegra(2);
			// Rule 2 must hold an integer. 0 enables the general services below, and 1 forces
			// every division service to start on each run.
			int SINC_GERAL_UNICO = Integer.parseInt(cConfiguracoes.getREG_VALOR());
			Configuracoes cConfiguracoesFrequencia = cConfiguracoesDAO.getRegra(3);
			br.com.calraren.Data.Model.Sincronizacao sincronizacao = new br.com.calraren.Data.Model.Sincronizacao();
			// The frequency is halved with integer division, so 60 minutes becomes 30 and 45
			// becomes 22.
			int SINC_FREQ = sincronizacao.getFrequincaMinutos(Integer.parseInt(cConfiguracoesFrequencia.getREG_VALOR()));
			// Usa metade da frequência configurada
			SINC_FREQ = SINC_FREQ / 2;

			SincronizacaoDAO cSincronizacaoDAO = new SincronizacaoDAO(getApplicationContext());
			// Division code 0 selects the records of the general services, which the checks below
			// compare against.
			ArrayList<br.com.calraren.Data.Model.Sincronizacao> cSincronizacaos = cSincronizacaoDAO.getSincs(0, SINC_FREQ);
			//Carrega o último sincronismo geral, verifica data, hora e quais os serviços já foram utilizados
			String dataUltimoSincronismoGeral = cSincronizacaoDAO.getUltimoSincoronismo(SINC_GERAL_UNICO);
			Intent intent; 
			//Verificar se serviços gerais já foram utilizados
			if(SINC_GERAL_UNICO ==  0){
				alguemFoiSincronizado = false;
				// Chama cada serviço geral que ainda não foi sincronizado
				// Se todos os serviços gerais foram utilizados nada será realizado

				if(!servicoJaSincronizado("GetUsuarios", cSincronizacaos)){
					alguemFoiSincronizado = true;
					intent = new Intent(getApplicationContext(), GetUsuarios.class);				
					intent.putExtra("DtUltimoSincronismo", dataUltimoSincronismoGeral);
					// startService returns at once and each service runs on its own. The date
					// recorded at the end is therefore written before these services finish.
					startService(intent);
				}
			
				if(!servicoJaSincronizado("GetImpedimentos",cSincronizacaos)){
					alguemFoiSincronizado = true;
					intent = new Intent(getApplicationContext(), GetImpedimentos.class);				
					intent.putExtra("DtUltimoSincronismo", dataUltimoSincronismoGeral);
					startService(intent);
				}
							
				if(!servicoJaSincronizado("GetQualidadeILP",cSincronizacaos)){
					alguemFoiSincronizado = true;
					intent = new Intent(getApplicationContext(), GetQualidadeILP.class);				
					intent.putExtra("DtUltimoSincronismo", dataUltimoSincronismoGeral);
					startService(intent);
				}
				
				if(!servicoJaSincronizado("GetSituacoesAtividade",cSincronizacaos)){
					alguemFoiSincronizado = true;
					intent = new Intent(getApplicationContext(), GetSituacoesAtividade.class);				
					intent.putExtra("DtUltimoSincronismo", dataUltimoSincronismoGeral);
					startService(intent);
				}
				
				if(!servicoJaSincronizado("GetTipoServico", cSincronizacaos)){
					alguemFoiSincronizado = true;
					intent = new Intent(getApplicationContext(), GetTipoServico.class);				
					intent.putExtra("DtUltimoSincronismo", dataUltimoSincronismoGeral);
					startService(intent);
				}
				
				if(!servicoJaSincronizado("GetVariaveis", cSincronizacaos)){
					alguemFoiSincronizado = true;
					intent = new Intent(getApplicationContext(), GetVariaveis.class);				
					intent.putExtra("DtUltimoSincronismo", dataUltimoSincronismoGeral);
					startService(intent);
				}
				
				//Carrega todos os pontos
				if(!servicoJaSincronizado("GetPontos", cSincronizacaos)){
					alguemFoiSincronizado = true;
					intent = new Intent(getApplicationContext(), GetPontos.class);				
					intent.putExtra("DtUltimoSincronismo", dataUltimoSincronismoGeral);
					startService(intent);
				}
				
				//Carrega Tipos de Solicitação
				if(!servicoJaSincronizado("GetTipoSolicitacao", cSincronizacaos)){
					alguemFoiSincronizado = true;
					intent = new Intent(getApplicationContext(), GetTipoSolicitacao.class);				
					intent.putExtra("DtUltimoSincronismo", dataUltimoSincronismoGeral);
					startService(intent);
				}
				
				//Carrega Serviços de Tipos de Solicitação
				if (!servicoJaSincronizado("GetServicoTipoSolicitacao", cSincronizacaos)) {
					alguemFoiSincronizado = true;
					intent = new Intent(getApplicationContext(), GetServicoTipoSoli.class);
					intent.putExtra("DtUltimoSincronismo", dataUltimoSincronismoGeral);
					startService(intent);
				}
			
				//Carrega Serviços de Tipos de Equipamento
				if(!servicoJaSincronizado("GetTipoEquipamento", cSincronizacaos)){
					alguemFoiSincronizado = true;
					intent = new Intent(getApplicationContext(), GetTipoEquipamento.class);				
					intent.putExtra("DtUltimoSincronismo", dataUltimoSincronismoGeral);
					startService(intent);	
				}

			}
			//Carrega -USUARIO_LOGADO - DA DIVISAO
			// Início dos verificadores de serviços específicos de acordo com a divisão
			Usuario cUsuario =  new UsuarioDAO(getApplicationContext()).getUsuarioLogado();
			// Division services run only for a logged-in user with a positive division code.
			if (cUsuario.getDIV_CODIGO() > 0){

				//Carrega sincronismo Divisão
				cSincronizacaos = cSincronizacaoDAO.getSincs(cUsuario.getDIV_CODIGO(), SINC_FREQ);	
				//Ultimo sincronismo com a divisão envolvida
				String dataUltimoSincronismo = cSincronizacaoDAO.getUltimoSincoronismoDivCodigo(SINC_GERAL_UNICO, cUsuario.getDIV_CODIGO());
			
				//Carrega as nomenclaturas
				// Serviço sempre é chamado
				intent = new Intent(getApplicationContext(), GetNomenclaturas.class);
				intent.putExtra("codigoDivisao",""+cUsuario.getDIV_CODIGO());
				startService(intent);
				
				// Carrega os equipamentos
				if(!servicoJaSincronizado("GetEquipamentos", cSincronizacaos) ||
						SINC_GERAL_UNICO == 1){
					alguemFoiSincronizado = true;
					intent = new Intent(getApplicationContext(), GetEquipamentos.class);				
					intent.putExtra("codigoDivisao",""+cUsuario.getDIV_CODIGO());
					intent.putExtra("DtUltimoSincronismo", dataUltimoSincronismo);
					startService(intent);
				}

				// Carrega os locais
				if(!servicoJaSincronizado("GetLocais", cSincronizacaos) ||
						SINC_GERAL_UNICO == 1){
					alguemFoiSincronizado = true;
					intent = new Intent(getApplicationContext(), GetLocais.class);				
					intent.putExtra("codigoDivisao",""+cUsuario.getDIV_CODIGO());
					intent.putExtra("DtUltimoSincronismo", dataUltimoSincronismo);
					startService(intent);
				}
						
				// Carrega os sistemas
				if(!servicoJaSincronizado("GetSistemas", cSincronizacaos) ||
						SINC_GERAL_UNICO == 1){
					alguemFoiSincronizado = true;
					intent = new Intent(getApplicationContext(), GetSistemas.class);				
					intent.putExtra("codigoDivisao",""+cUsuario.getDIV_CODIGO());
					intent.putExtra("DtUltimoSincronismo", dataUltimoSincronismo);
					startService(intent);		
				}
				
				// Carrega as naturezas
				if(!servicoJaSincronizado("GetNaturezas", cSincronizacaos) || 
						SINC_GERAL_UNICO == 1){
					alguemFoiSincronizado = true;
					intent = new Intent(getApplicationContext(), GetNaturezas.class);				
					intent.putExtra("codigoDivisao",""+cUsuario.getDIV_CODIGO());
					intent.putExtra("DtUltimoSincronismo", dataUltimoSincronismo);
					startService(intent);
				}
				
				// Carrega os materiais
				if(!servicoJaSincronizado("GetMateriais", cSincronizacaos) || 
						SINC_GERAL_UNICO == 1){
					alguemFoiSincronizado = true;
					intent = new Intent(getApplicationContext(), GetMateriais.class);				
					intent.putExtra("codigoDivisao",""+cUsuario.getDIV_CODIGO());
					intent.putExtra("DtUltimoSincronismo", dataUltimoSincronismo);
					startService(intent);
				}
				
				// Carrega as causas
				if(!servicoJaSincronizado("GetCausas", cSincronizacaos) || 
						SINC_GERAL_UNICO == 1){
					alguemFoiSincronizado = true;
					intent = new Intent(getApplicationContext(), GetCausas.class);				
					intent.putExtra("codigoDivisao",""+cUsuario.getDIV_CODIGO());
					intent.putExtra("DtUltimoSincronismo", dataUltimoSincronismo);
					startService(intent);
				}
				
				// Carrega as intervenções
				if(!servicoJaSincronizado("GetIntervencoes", cSincronizacaos) ||
						SINC_GERAL_UNICO == 1){
					alguemFoiSincronizado = true;
					intent = new Intent(getApplicationContext(), GetIntervencoes.class);				
					intent.putExtra("codigoDivisao",""+cUsuario.getDIV_CODIGO());
					intent.putExtra("DtUltimoSincronismo", dataUltimoSincronismo);
					startService(intent);					
				}
				
				// Caraga os sintomas
				if(!servicoJaSincronizado("GetSintomas", cSincronizacaos) || 
						SINC_GERAL_UNICO == 1){
					alguemFoiSincronizado = true;
					intent = new Intent(getApplicationContext(), GetSintomas.class);				
					intent.putExtra("codigoDivisao",""+cUsuario.getDIV_CODIGO());
					intent.putExtra("DtUltimoSincronismo", dataUltimoSincronismo);
					startService(intent);
				}
				
				// Carrega as equipes
				if(!servicoJaSincronizado("GetEquipeAtendimento", cSincronizacaos) ||
						SINC_GERAL_UNICO == 1){
					alguemFoiSincronizado = true;
					intent = new Intent(getApplicationContext(), GetEquipeAtendimento.class);				
					intent.putExtra("codigoDivisao",""+cUsuario.getDIV_CODIGO());
					intent.putExtra("DtUltimoSincronismo", dataUltimoSincronismo);
					startService(intent);
				}
				
				// Carrega a equipe de atendimento do usuário atual
				if(!servicoJaSincronizado("GetUsuarioEquipe", cSincronizacaos) ||
						SINC_GERAL_UNICO == 1){
					alguemFoiSincronizado = true;
					intent = new Intent(getApplicationContext(), GetUsuarioEquipe.class);				
					intent.putExtra("codigoDivisao",""+cUsuario.getDIV_CODIGO());
					intent.putExtra("DtUltimoSincronismo", dataUltimoSincronismo);
					startService(intent);					
				}
				
				//Carrega as Ficha de inspeção
	
				String DIV_INDUST = "N";
				if (cUsuario.getDIV_INDUST() != null) {
					DIV_INDUST = cUsuario.getDIV_INDUST();
				}
				if ((!servicoJaSincronizado("GetFichaInspecao", cSincronizacaos) ||
						SINC_GERAL_UNICO == 1) && DIV_INDUST.equals("S")) {
					alguemFoiSincronizado = true;
					intent = new Intent(getApplicationContext(), GetFichaInspecao.class);				
					intent.putExtra("codigoDivisao",""+cUsuario.getDIV_CODIGO());
					// The inspection services receive the user code instead of a last sync date.
					intent.putExtra("codigoUsuarioLogado",""+cUsuario.getUSU_CODIGO());
					startService(intent);			
				}
				if ((!servicoJaSincronizado("GetFichaInspecaoItens", cSincronizacaos) ||
						SINC_GERAL_UNICO == 1) && DIV_INDUST.equals("S")) {
					alguemFoiSincronizado = true;
					intent = new Intent(getApplicationContext(), GetFichaInspecaoItens.class);				
					intent.putExtra("codigoDivisao",""+cUsuario.getDIV_CODIGO());
					intent.putExtra("codigoUsuarioLogado",""+cUsuario.getUSU_CODIGO());
					startService(intent);	
				}
		
				
				
				// Carrega Regras
				intent = new Intent(getApplicationContext(), GetRegras.class);
				intent.putExtra("codigoDivisao",""+cUsuario.getDIV_CODIGO());
				startService(intent);

				if (!servicoJaSincronizado("setEnviarOS", cSincronizacaos) ||
						SINC_GERAL_UNICO == 1) {
					alguemFoiSincronizado = true;
					intent = new Intent(getApplicationContext(), setEnviarOS.class);
					intent.putExtra("codigoOS", "0");
					startService(intent);
				}

				// Nomenclaturas e regras são sempre chamadas para a divisão
				alguemFoiSincronizado = true;
			}
			// Se algum serviço foi chamado, atualiza a data do último sincronismo
			// geral e/ou da divisão do usuário
			if (alguemFoiSincronizado) {
				// The timestamp comes from the server date and time, not from the device clock.
				Date dtAtual = Util.convertStringInDate(Util.getDataHoraServidor(getApplicationContext()));
				// Compares the raw text of rule 2, not the parsed value. A value that parses to 0
				// but is not the literal "0" takes the else branch.
				if (cConfiguracoes.getREG_VALOR().equalsIgnoreCase("0")) {
					 // For rule 0, the general record and the division record are both written
					 // with type 0. Otherwise only the division record is written, with type 1,
					 // and nothing is written when there is no division.
					 cSincronizacaoDAO.atualizaUltimoSincronismo(0, dtAtual);
					 if (cUsuario.getDIV_CODIGO() > 0){
						 cSincronizacaoDAO.atualizaUltimoSincronismoDivCodigo(
								 0, dtAtual,cUsuario.getDIV_CODIGO());
					 }
				}else if (cUsuario.getDIV_CODIGO() > 0){
					cSincronizacaoDAO.atualizaUltimoSincronismoDivCodigo(
							1, dtAtual,cUsuario.getDIV_CODIGO());
				}
				
			}
		}

	}//Fecha o método
	/**
	 * Metodo que verifica se o servico já sincronizado
	 * @return True se já sincronizado, False se não foi sincronizado ou deve ser retorna ao webservice
	 */
	boolean servicoJaSincronizado(String nomeServico,
			ArrayList<br.com.calraren.Data.Model.Sincronizacao> cSincronizacao){
		boolean retorno = false;
		for (br.com.calraren.Data.Model.Sincronizacao cSincronizacao1 : cSincronizacao) {
			if(cSincronizacao1.getSERVICE().equals(nomeServico)){
				retorno = true;
				break;
			}
		}					
		return retorno;
	}

}
