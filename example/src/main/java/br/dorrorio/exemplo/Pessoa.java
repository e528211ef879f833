/*
 * JPA entity for a person, the bean edited by the example's Pessoa definition; the CRUD code reads
 * its fields through these getters by property name.
 */
package br.dorrorio.exemplo;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
public class Pessoa {

	public static enum Sexo {
		/**
		 * Stored by constant name because of the STRING mapping below, so renaming F or M changes
		 * what the column holds; descricao is the text to show.
		 */
		F("Feminino"), M("Masculino");

		private String descricao;

		private Sexo(String descricao) {
			this.descricao = descricao;
		}

		public String getDescricao() {
			return descricao;
		}
	}

	@Id
	private Long id;
	@Column(nullable = false)
	private String nome;
	@Temporal(TemporalType.DATE)
	private Date nascimento;
	private BigDecimal salario;
	private Boolean ativo;
	@Enumerated(EnumType.STRING)
	private Sexo sexo;
	@ManyToOne
	private Cidade cidade;
	/**
	 * Unidirectional: the pessoa_id column sits on Telefone's table, and Telefone has no field
	 * pointing back.
	 */
	@OneToMany
	@JoinColumn(name = "pessoa_id")
	private List<Telefone> telefones;

	public Long getId() {
		return id;
	}

	public String getNome() {
		return nome;
	}

	public Date getNascimento() {
		return nascimento;
	}

	public BigDecimal getSalario() {
		return salario;
	}

	public Boolean getAtivo() {
		return ativo;
	}

	public Sexo getSexo() {
		return sexo;
	}

	public Cidade getCidade() {
		return cidade;
	}

	public List<Telefone> getTelefones() {
		return telefones;
	}

}
