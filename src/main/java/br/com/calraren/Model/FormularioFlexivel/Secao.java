/*
 * Plain data holder with a Guia code, a description, an order and its list of Campo objects.
 */
package br.com.calraren.Model.FormularioFlexivel;

import java.util.List;

public class Secao {

	public Integer Codigo;
	public Integer CodigoGuia;
	public List<Campo> Campos;
	public String Descricao;
	public Integer Ordem;

}
