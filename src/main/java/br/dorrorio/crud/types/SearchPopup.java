package br.dorrorio.crud.types;

/**
 * A ManyToOne field chosen in a search popup of width x height that shows titleProperty of the
 * related bean. The filter works as in Select.
 */
public class SearchPopup {

	private String titleProperty;
	private String filterCondition;
	private String filterValueFrom;
	private int width;
	private int height;

	public SearchPopup(String titleProperty, String filterCondition, String filterValueFrom, int width, int height) {
		this.titleProperty = titleProperty;
		this.filterCondition = filterCondition;
		this.filterValueFrom = filterValueFrom;
		this.width = width;
		this.height = height;
	}

	public String getTitleProperty() {
		return titleProperty;
	}

	public String getFilterCondition() {
		return filterCondition;
	}

	public String getFilterValueFrom() {
		return filterValueFrom;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

}
