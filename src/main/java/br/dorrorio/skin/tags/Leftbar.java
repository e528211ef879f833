/*
 * Wraps the tag body in a left sidebar frame. getStringToPrint joins the opening markup from
 * buildHtmlBegin, the body content and the closing markup from buildHtmlEnd. The closing markup
 * can add two logo links, each controlled by a string attribute that counts as on only when it
 * reads "true" in any letter case. It then closes the containers and emits a script that calls
 * CarregaMenu on the list. basePath and baseDirectory, inherited from BaseTag, prefix both image
 * paths.
 */
package br.dorrorio.skin.tags;

import br.dorrorio.skin.BaseTag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;

public class Leftbar extends BaseTag {

	private static final long serialVersionUID = 1L;
	
	/**
	 * These are strings, not booleans, so any value other than "true" in some letter case leaves
	 * the section hidden, and so does null.
	 */
	private String exibirDesenvolvimento = "false";
	private String exibirCreditosMenta = "false";
	
	/**
	 * Opens three divs and the ul. buildHtmlEnd closes them in reverse order, so any element added
	 * here needs a matching close there.
	 */
	protected StringBuffer buildHtmlBegin() {
		StringBuffer results = new StringBuffer();
		
		results.append("\n<div id=\"e\">");
		results.append("\n<div id=\"emapa\"><!-- MONTADO EM TEMPO DE EXECUÇÃO PELO JAVASCRIPT --></div>");
		results.append("\n<div id=\"em\">");
		results.append("\n<ul id=\"menuesq\">");
		
		return results;
	}
	
	protected StringBuffer buildHtmlEnd() {
		StringBuffer results = new StringBuffer();
		
		boolean showDesenvolvimento = false;
		// For example, "TRUE" lowercases to "true" and shows the block, while "yes" or "1" keep it
		// hidden.
		if (getExibirDesenvolvimento() != null && getExibirDesenvolvimento().toLowerCase().equals("true")) {
			showDesenvolvimento = true;
		}
		boolean showCreditosMenta = false;
		if (getExibirCreditosMenta() != null && getExibirCreditosMenta().toLowerCase().equals("true")) {
			showCreditosMenta = true;
		}
		
		results.append("\n</ul>");
		results.append("\n<div id=\"dev\">");
		
		if (showDesenvolvimento) {
			results.append("\nDesenvolvimento:<br />");
			
			results.append("\n<a href=\"http://www.devteam.example\" title=\"Setor Exemplo");
			results.append("\nInstituto Modelo");
			results.append("\nUnidade Central\" target=\"_blank\">");
		
			results.append("\n<img src=\"" + basePath + baseDirectory + "imgs/logo_sti.gif\" border=\"0\" alt=\"Setor Exemplo");
			results.append("\nInstituto Modelo");
			results.append("\nUnidade Central\" />");
		
			results.append("\n</a>");
		}

		if (showCreditosMenta) {
			results.append("\n<br /><br />");
		
			results.append("\n<a href=\"http://www.mentaframework.org\" title=\"Powered by Mentawai Web Framework\" target=\"_blank\">");
		
			results.append("\n<img src=\"" + basePath + baseDirectory + "imgs/logo_menta.gif\" border=\"0\" alt=\"Powered by Mentawai Web Framework\" />");
		
			results.append("\n</a>");
		}
		
		results.append("\n</div>");
		
		// These two close the "em" and "e" divs opened in buildHtmlBegin; "dev" was closed just
		// above.
		results.append("\n</div>");
		results.append("\n</div>");
		
		results.append("\n<script language=\"JavaScript\" type=\"text/javascript\">");
		results.append("\n<!--");
		
		// The empty catch keeps the page free of script errors when CarregaMenu is not defined.
		results.append("\ntry {");
		results.append("\nCarregaMenu('menuesq');");
		results.append("\n} catch (e) { }");
		
		results.append("\n//-->");
		results.append("\n</script>");
		
		results.append("\n<hr />");
		
		return results;
		
	}
	
	@Override
	public String getStringToPrint() throws JspException {
		
		StringBuffer results = new StringBuffer();
		
		results.append(buildHtmlBegin());
		
		// A tag with no body has null body content, and then only the frame and an empty list are
		// emitted.
		BodyContent bc = getBodyContent();
		if(bc != null) {
			results.append(bc.getString());
		}
		
		results.append(buildHtmlEnd());
		
		return results.toString();
	}

	public String getExibirDesenvolvimento() {
		return exibirDesenvolvimento;
	}

	public void setExibirDesenvolvimento(String exibirDesenvolvimento) {
		this.exibirDesenvolvimento = exibirDesenvolvimento;
	}

	public String getExibirCreditosMenta() {
		return exibirCreditosMenta;
	}

	public void setExibirCreditosMenta(String exibirCreditosMenta) {
		this.exibirCreditosMenta = exibirCreditosMenta;
	}
	
}
