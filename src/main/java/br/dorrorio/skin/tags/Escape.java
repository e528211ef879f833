/*
 * Prints texto escaped by the commons-lang rule named in tipo, which is matched
 * case-insensitively; tipo defaults to "html".
 */
package br.dorrorio.skin.tags;

import br.dorrorio.skin.BaseTag;

import javax.servlet.jsp.JspException;

import org.apache.commons.lang.StringEscapeUtils;

public class Escape extends BaseTag {
	private static final long serialVersionUID = -2527434255619638804L;
	private String texto;
	private String tipo;

	@Override
	public String getStringToPrint() throws JspException {

		if (getTipo().toLowerCase().equals("html")) {
			return StringEscapeUtils.escapeHtml(getTexto());
		} else if (getTipo().toLowerCase().equals("javascript")) {
			return StringEscapeUtils.escapeJavaScript(getTexto());
		} else if (getTipo().toLowerCase().equals("java")) {
			return StringEscapeUtils.escapeJava(getTexto());
		} else if (getTipo().toLowerCase().equals("xml")) {
			return StringEscapeUtils.escapeXml(getTexto());
		}

		// A tipo other than html, javascript, java or xml prints the text unchanged.
		return getTexto();
	}

	public String getTexto() {
		return texto;
	}

	public void setTexto(String texto) {
		this.texto = texto;
	}

	public String getTipo() {
		// Only null selects the default; an empty tipo matches no rule and disables escaping.
		return tipo == null ? "html" : tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}
}
