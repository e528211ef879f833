/*
 * Renders the page banner markup: a geral div, a header with fixed university title lines, the
 * unidade text as an h1 with class cp, the sistema text twice, and an empty menu div. The unidade
 * and sistema values come from tag attributes through their setters, and getStringToPrint returns
 * the built text.
 */
package br.dorrorio.skin.tags;

import br.dorrorio.skin.BaseTag;

import javax.servlet.jsp.JspException;

public class Header extends BaseTag {
	private static final long serialVersionUID = 1L;
	private String unidade = "";
	private String sistema = "";

	protected StringBuffer buildHtml() {

		// Montar o HTML da Tag
		StringBuffer results = new StringBuffer();

		// The geral div opened here is not closed within this tag's markup; only the header div is
		// closed before returning.
		results.append("\n<div id=\"geral\">");
			results.append("\n<div id=\"header\">");
				results.append("\n<div class=\"tit\">");
					results.append("\n<h1>UNIVERSIDADE ESTADUAL PAULISTA</h1>");
					results.append("\n<h1>&quot;J&Uacute;LIO DE MESQUITA FILHO&quot;</h1>");
					results.append("\n<h1 class=\"cp\">" + this.getUnidade() + "</h1>");
				results.append("\n</div>");
				results.append("\n<div class=\"unid\">");
					// The sistema text is emitted twice, once inside the unid div and once inside
					// the unids div.
					results.append("\n<h1>" + this.getSistema() + "</h1>");
				results.append("\n</div>");
				results.append("\n<div class=\"unids\">");
					results.append("\n<h1>" + this.getSistema() + "</h1>");
				results.append("\n</div>");
				results.append("\n<div class=\"menu\"></div>");
			results.append("\n</div>");

		return results;
	}

	@Override
	public String getStringToPrint() throws JspException {
		return buildHtml().toString();
	}

	public String getUnidade() {
		return unidade;
	}

	public void setUnidade(String unidade) {
		// A value exactly equal to " - " (space, hyphen, space) is stored as "", so the cp heading
		// renders empty; a null argument makes equals throw NullPointerException.
		if (unidade.equals(" - ")) {
			unidade = "";
		}
		this.unidade = unidade;
	}

	public String getSistema() {
		return sistema;
	}

	public void setSistema(String sistema) {
		this.sistema = sistema;
	}

}
