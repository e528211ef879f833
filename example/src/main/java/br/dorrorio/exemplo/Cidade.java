/*
 * JPA entity for a city, read only through its id and nome getters.
 */
package br.dorrorio.exemplo;

import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class Cidade {

	@Id
	private Long id;
	private String nome;

	public Long getId() {
		return id;
	}

	public String getNome() {
		return nome;
	}

}
