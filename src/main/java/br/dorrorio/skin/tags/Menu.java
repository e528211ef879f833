/*
 * Turns a MenuContainer tree into nested HTML list items. getStringToPrint walks the root's
 * children and calls gerarMenu, which recurses depth-first. A container becomes an li with a "#"
 * link wrapping a nested ul of its children. Every other node is cast to MenuItem and becomes a
 * link to the context path plus its URL. Only li elements are produced, so the enclosing ul must
 * come from the page.
 */
package br.dorrorio.skin.tags;

import br.dorrorio.core.wrappers.MenuContainer;
import br.dorrorio.core.wrappers.MenuItem;
import br.dorrorio.skin.BaseTag;

import javax.servlet.jsp.JspException;

public class Menu extends BaseTag {

	private MenuContainer menu = null;

	public MenuContainer getMenu() {
		return menu;
	}

	public void setMenu(MenuContainer menu) {
		this.menu = menu;
	}

	@Override
	public String getStringToPrint() throws JspException {
		
		StringBuilder sb = new StringBuilder(1024);
		
		// A null menu gives an empty string; the root container itself is never rendered, only its
		// children.
		if (menu != null) {
			for(br.dorrorio.core.wrappers.Menu m : menu.getFilhos()) {
				gerarMenu(sb, m);
			}
		}
		
		return sb.toString();
	}
	
	public void gerarMenu (StringBuilder sb, br.dorrorio.core.wrappers.Menu menu) {

		if (menu instanceof MenuContainer) {
			
			sb.append("<li class=\"menu-esq-comfilho\"><a href=\"#\" title=\"")
			.append(menu.getDescricao())
			.append("\" class=\"comfilho\">")
			.append(menu.getDescricao())
			.append("</a><ul>");
			
			for (br.dorrorio.core.wrappers.Menu m : ((MenuContainer)menu).getFilhos()) {
				gerarMenu(sb, m);
			}
			
			sb.append("</ul></li>");
			
		} else {
			// Any node that is neither a MenuContainer nor a MenuItem fails here with a
			// ClassCastException.
			MenuItem m = (MenuItem) menu;
			sb.append("<li>")
			.append("<a href=\"")
			.append(req.getContextPath())
			.append(m.getUrl())
			.append("\" title=\"")
			.append(menu.getDescricao())
			.append("\">")
			.append(menu.getDescricao())
			.append("</a></li>");
		}
		
	}
}
