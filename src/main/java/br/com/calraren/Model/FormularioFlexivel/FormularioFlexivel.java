/*
 * Plain data root holding a code, a name and its list of Guia objects.
 */
package br.com.calraren.Model.FormularioFlexivel;

import java.util.List;

public class FormularioFlexivel {

	public Integer Codigo;
	public String Nome;
	public List<Guia> Guias;

}
