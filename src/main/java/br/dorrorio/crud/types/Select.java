package br.dorrorio.crud.types;

/**
 * A ManyToOne field chosen from an ajax list that shows titleProperty of the related bean. With a
 * filterCondition, the list is filtered by filterValueFrom: a FilterValue name or a field name.
 */
public class Select {

	private String titleProperty;
	private boolean likeSearch;
	private String filterCondition;
	private String filterValueFrom;

	public Select(String titleProperty, boolean likeSearch, String filterCondition, String filterValueFrom) {
		this.titleProperty = titleProperty;
		this.likeSearch = likeSearch;
		this.filterCondition = filterCondition;
		this.filterValueFrom = filterValueFrom;
	}

	public String getTitleProperty() {
		return titleProperty;
	}

	public boolean isLikeSearch() {
		return likeSearch;
	}

	public String getFilterCondition() {
		return filterCondition;
	}

	public String getFilterValueFrom() {
		return filterValueFrom;
	}

}
