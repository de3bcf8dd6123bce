/*
 * Plain data holder with a form code, a description, an order and a list of Secao objects.
 */
package br.com.calraren.Model.FormularioFlexivel;

import java.util.List;

public class Guia {

	public Integer Codigo;
	public Integer CodigoFormulario;
	public String Descricao;
	public Integer Ordem;
	public List<Secao> Secoes;

}
