/*
 * Prints a footer: a rule and nested divs holding the desenvolvimento text, then a list whose
 * items are the tag's body, closed by buildHtmlEnd.
 */
package br.dorrorio.skin.tags;

import br.dorrorio.skin.BaseTag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;

public class Footer extends BaseTag {
    private static final long serialVersionUID = 1L;
    /**
     * Inserted into the markup as it is, not escaped, so it may hold entities or tags, as this
     * default does.
     */
    private String desenvolvimento =
            "STI - Servi&ccedil;o T&eacute;cnico de Inform&aacute;tica";

    protected StringBuffer buildHtmlBegin() {
    	StringBuffer results = new StringBuffer();
        results.append("\n<hr />");        
        results.append("\n<div id=\"f\">");       
        results.append("\n<div id=\"fb\">");     
        results.append("\n<div class=\"u\">");          
        results.append("\n" + getDesenvolvimento());            
        results.append("\n</div>");         
        results.append("\n<div class=\"m\">");     
        results.append("\n<ul>");
        return results;
    }

    protected StringBuffer buildHtmlEnd() {
        StringBuffer results = new StringBuffer();
               
        results.append("\n</ul>");           
        results.append("\n</div>");         
        results.append("\n</div>");        
        results.append("\n</div>");            
        results.append("\n</div>");
        return results;
    }

    @Override
    public String getStringToPrint() throws JspException {
        StringBuffer results = new StringBuffer();
        results.append(buildHtmlBegin());
        BodyContent bc = getBodyContent();
        // The body lands between the ul opened by buildHtmlBegin and the one closed by
        // buildHtmlEnd, so li elements fit there; with no body the list is empty.
        if (bc != null)
            results.append(bc.getString());
        results.append(buildHtmlEnd());
        return results.toString();
    }

    public String getDesenvolvimento() {
        return desenvolvimento;
    }

    public void setDesenvolvimento(String desenvolvimento) {
        this.desenvolvimento = desenvolvimento;
    }
}
