/*
 * Base of the menu tree, holding only the text each entry shows.
 */
package br.dorrorio.core.wrappers;

public abstract class Menu {

	private String descricao;

	public Menu(String descricao) {
		this.descricao = descricao;
	}

	public String getDescricao() {
		return descricao;
	}

}
