/*
 * A named default a FormField may carry; the enum has a single constant.
 */
package br.dorrorio.crud.etc;

public enum DefaultValue {
	ULTIMA_ATUALIZACAO_PESSOA;
}
