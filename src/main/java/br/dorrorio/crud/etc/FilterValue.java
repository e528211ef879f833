package br.dorrorio.crud.etc;

/**
 * Values that a Select or a SearchPopup may filter its options by, named in getFilterValueFrom.
 */
public enum FilterValue {
	UNIDADE_UNIVERSITARIA_ATUAL,
	PESSOA_FISICA_LOGADO;
}
