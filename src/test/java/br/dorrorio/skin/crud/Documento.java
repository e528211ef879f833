/*
 * JPA entity for a document: an id, a number and an issuing Cidade linked many-to-one, with
 * getters only.
 */
package br.dorrorio.skin.crud;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

@Entity
public class Documento {

	@Id
	private Long id;
	private String numero;
	@ManyToOne
	private Cidade emissor;

	public Long getId() {
		return id;
	}

	public String getNumero() {
		return numero;
	}

	public Cidade getEmissor() {
		return emissor;
	}

}
