/*
 * Renders jsp/endereco.jsp from baseDirectory in place of the tag. doEndTag stores tipo and
 * estrangeiro as request attributes, writes the content returned by the package's
 * RequestDispatcher to the page, and wraps I/O or servlet failures in JspException.
 */
package br.dorrorio.skin.tags;

import br.dorrorio.skin.BaseTag;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.jsp.JspException;

public class Endereco extends BaseTag {

	private static final long serialVersionUID = -731351841661251689L;

private String tipo;
private Boolean estrangeiro; 

	@Override
    public String getStringToPrint() throws JspException {
        return null;
    }
	
	@Override
	public int doEndTag() throws JspException {
		RequestDispatcher jsp = new RequestDispatcher(req, res, baseDirectory + "jsp/endereco.jsp" );
		
		jsp.getRequest().setAttribute("tipo", getTipo().toLowerCase());
		jsp.getRequest().setAttribute("estrangeiro", getEstrangeiro());
    	try {
			pageContext.getOut().write(jsp.getContent());
		} catch (IOException e) {
			throw new JspException(e);
		} catch (ServletException e) {
			throw new JspException(e);
		}
        return super.doEndTag();
	}

	public String getTipo() {
		// A null or blank tipo falls back to "endereco"; doEndTag lower-cases it before the page
		// sees it.
		return tipo != null && !tipo.trim().isEmpty() ? tipo : "endereco";
	}
	
	public void setTipo(String field) {
		this.tipo = field;
	}
	
	public Boolean getEstrangeiro() {
		// An unset estrangeiro reads as false.
		return this.estrangeiro != null ? this.estrangeiro : false;
	}
	
	public void setEstrangeiro(Boolean estrangeiro) {
		this.estrangeiro = estrangeiro;
	}

}
