package br.dorrorio.core.wrappers;

/**
 * A menu entry that links to a url of the application, relative to its context path.
 */
public class MenuItem extends Menu {

	private String url;

	public MenuItem(String descricao, String url) {
		super(descricao);
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

}
