package br.dorrorio.core.wrappers;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu entry that holds other entries, items or containers.
 */
public class MenuContainer extends Menu {

	private List<Menu> filhos = new ArrayList<Menu>();

	public MenuContainer(String descricao) {
		super(descricao);
	}

	public List<Menu> getFilhos() {
		return filhos;
	}

}
