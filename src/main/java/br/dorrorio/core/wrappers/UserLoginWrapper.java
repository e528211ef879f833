package br.dorrorio.core.wrappers;

/**
 * The logged user, kept in the session by the application's login.
 */
public class UserLoginWrapper {

	private Long idPessoaFisica;

	public UserLoginWrapper(Long idPessoaFisica) {
		this.idPessoaFisica = idPessoaFisica;
	}

	public Long getIdPessoaFisica() {
		return idPessoaFisica;
	}

}
