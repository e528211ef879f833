/*
 * Returns a fixed img tag for imgs/icn_print.gif under basePath plus baseDirectory, with alt text
 * Imprimir and no border attribute.
 */
package br.dorrorio.skin.tags;

import br.dorrorio.skin.BaseTag;

import javax.servlet.jsp.JspException;

public class ImgPrint extends BaseTag {
	private static final long serialVersionUID = 1L;

    @Override
    public String getStringToPrint() throws JspException {
        return "<img src=\"" + basePath + baseDirectory + "imgs/icn_print.gif\" alt=\"Imprimir\" />";
    }
}
