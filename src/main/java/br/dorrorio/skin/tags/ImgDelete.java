/*
 * Returns a fixed borderless img tag for imgs/icn_delete.gif under basePath plus baseDirectory; it
 * reads no attributes.
 */
package br.dorrorio.skin.tags;

import br.dorrorio.skin.BaseTag;

import javax.servlet.jsp.JspException;

public class ImgDelete extends BaseTag {
	private static final long serialVersionUID = 1L;

	@Override
	public String getStringToPrint() throws JspException {
		return "<img src=\"" + basePath + baseDirectory + "imgs/icn_delete.gif\" border=\"0\"/>";
	}
}
