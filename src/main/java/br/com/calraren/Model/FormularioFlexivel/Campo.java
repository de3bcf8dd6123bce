/*
 * Plain data holder for one named value with its section code and order.
 */
package br.com.calraren.Model.FormularioFlexivel;

public class Campo {

	public Integer Codigo;
	public Integer CodigoSecao;
	public String Nome;
	public String Valor;
	public Integer Ordem;

}
