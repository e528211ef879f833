/*
 * Collects the body of each tag into the request attribute Toolbar.TOOL_BAR, appending it to what
 * earlier tags on the same request stored, then clears the body and returns null instead of
 * markup.
 */
package br.dorrorio.skin.tags;

import br.dorrorio.skin.BaseTag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;

 public class AddToolbar extends BaseTag {
    
    private static final long serialVersionUID = 1L;

    @Override
    public String getStringToPrint() throws JspException {
        BodyContent bc = getBodyContent();
        if (bc != null) {
            String toolbar = (String) req.getAttribute(Toolbar.TOOL_BAR);
            if (toolbar == null)
                toolbar = new String();
            toolbar += bc.getString();
            req.setAttribute(Toolbar.TOOL_BAR, toolbar);
            bc.clearBody();
        }
        return null;
    }
}
