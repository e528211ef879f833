/*
 * JPA entity behind the Pessoa form, with one field for each property the form shows and getters
 * only. It points to Cidade three times many-to-one. It also owns a Documento one-to-one and a
 * list of Telefone one-to-many, and both cascade every operation.
 */
package br.dorrorio.skin.crud;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
public class Pessoa {

	/**
	 * getDescricao maps F to Feminino and every other constant, so only M, to Masculino.
	 */
	public static enum Sexo {
		F, M;

		public String getDescricao() {
			return this == F ? "Feminino" : "Masculino";
		}
	}

	@Id
	private Long id;
	/**
	 * nome is the one column declared non-nullable, so a Pessoa cannot be stored without it.
	 */
	@Column(nullable = false)
	private String nome;
	private String cpf;
	private String observacao;
	private Integer idade;
	/**
	 * nascimento keeps only the date, while cadastro below keeps both date and time.
	 */
	@Temporal(TemporalType.DATE)
	private Date nascimento;
	@Temporal(TemporalType.TIMESTAMP)
	private Date cadastro;
	private Boolean ativo;
	private Boolean estrangeiro;
	/**
	 * Stored by name, F or M, so reordering the constants leaves saved rows readable.
	 */
	@Enumerated(EnumType.STRING)
	private Sexo sexo;
	private BigDecimal salario;
	private Double altura;
	@ManyToOne
	private Cidade cidade;
	@ManyToOne
	private Cidade naturalidade;
	@ManyToOne
	private Cidade trabalho;
	private String matricula;
	private String codigo;
	@OneToOne(cascade = CascadeType.ALL)
	private Documento documento;
	/**
	 * The pessoa_id join column sits in the Telefone table, which is why Telefone needs no field
	 * pointing back to Pessoa.
	 */
	@OneToMany(cascade = CascadeType.ALL)
	@JoinColumn(name = "pessoa_id")
	private List<Telefone> telefones;

	public Long getId() {
		return id;
	}

	public String getNome() {
		return nome;
	}

	public String getCpf() {
		return cpf;
	}

	public String getObservacao() {
		return observacao;
	}

	public Integer getIdade() {
		return idade;
	}

	public Date getNascimento() {
		return nascimento;
	}

	public Date getCadastro() {
		return cadastro;
	}

	public Boolean getAtivo() {
		return ativo;
	}

	public Boolean getEstrangeiro() {
		return estrangeiro;
	}

	public Sexo getSexo() {
		return sexo;
	}

	public BigDecimal getSalario() {
		return salario;
	}

	public Double getAltura() {
		return altura;
	}

	public Cidade getCidade() {
		return cidade;
	}

	public Cidade getNaturalidade() {
		return naturalidade;
	}

	public Cidade getTrabalho() {
		return trabalho;
	}

	public String getMatricula() {
		return matricula;
	}

	public String getCodigo() {
		return codigo;
	}

	public Documento getDocumento() {
		return documento;
	}

	public List<Telefone> getTelefones() {
		return telefones;
	}

}
