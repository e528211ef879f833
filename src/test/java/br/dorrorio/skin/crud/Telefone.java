/*
 * JPA entity for a phone number with a principal flag; the no-argument constructor serves JPA, and
 * Devolve uses the number-only one.
 */
package br.dorrorio.skin.crud;

import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class Telefone {

	@Id
	private Long id;
	private String numero;
	private Boolean principal;

	public Telefone() {
	}

	public Telefone(String numero) {
		this.numero = numero;
	}

	public Long getId() {
		return id;
	}

	public String getNumero() {
		return numero;
	}

	public Boolean getPrincipal() {
		return principal;
	}

}
