package br.dorrorio.skin.crud;

import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class Documento {

	@Id
	private Long id;
	private String numero;

	public Long getId() {
		return id;
	}

	public String getNumero() {
		return numero;
	}

}
