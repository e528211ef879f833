/*
 * Builds the toolbar's HTML as one string: it opens a div, then appends the tag body, then any
 * string stored in the request under TOOL_BAR, then a maximize/restore link unless hideMinMax is
 * "true", and finally closes the div. The image paths join basePath and baseDirectory.
 */
package br.dorrorio.skin.tags;

import br.dorrorio.skin.BaseTag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;

/**
 * Tag para declarar/construir a barra de ferramentas.
 * 
 */
@SuppressWarnings("all")
public class Toolbar extends BaseTag
{
    private static final long serialVersionUID = 1L;
    public static final String TOOL_BAR = "TOOL_BAR";

    /**
     * Any value other than exactly "true", including null or "TRUE", keeps the maximize/restore
     * link shown.
     */
    private String hideMinMax = "false";

    @Override
    public String getStringToPrint() throws JspException
    {
        StringBuffer results = new StringBuffer();
        // toolbar
        {
            results.append("<div id=\"toolbar\">");
        }

        // conteudo do corpo
        {
            BodyContent bc = this.getBodyContent();
            if (bc != null)
                results.append(bc.getString());
        }

        // conteudo explicitado
        {
            // Content from the request goes after the body content. It must be a String, or the
            // cast throws ClassCastException.
            if (this.req.getAttribute(TOOL_BAR) != null)
                results.append((String) this.req.getAttribute(TOOL_BAR));
        }

        // Imagens Maximizar / Restaurar
        {
            if (this.hideMinMax == null || !this.hideMinMax.equals("true"))
            {
                results.append("<a href=\"javascript:redimensionar_toggle()\">"
                        + "<img id=\"toolbar_maximizar\" alt=\"Maximizar\" src=\"" + this.basePath
                        + this.baseDirectory + "imgs/window_fullscreen.png\"/>" + "<img id=\"toolbar_restaurar\" alt=\"Restaurar\" src=\""
                        + this.basePath + this.baseDirectory + "imgs/window_nofullscreen.png\"/>" + "</a>");
            }
        }

        // A hidden rule with clear:both sits below any floated toolbar items before the div
        // closes.
        results.append("<hr style=\"clear:both;display:none;\" />");

        // final da toolbar
        {
            results.append("</div>");
        }
        return results.toString();
    }

    public String getHideMinMax()
    {
        return this.hideMinMax;
    }

    public void setHideMinMax(String hideMinMax)
    {
        this.hideMinMax = hideMinMax;
    }

}
