/*
 * Registers the CRUD form definitions for the Pessoa, Cidade, Documento and Telefone entities with
 * CrudManager when the application starts, then maps three URLs to JSP pages. The Pessoa form
 * gathers most field types, nests the Documento form inline and the Telefone form as a sub-form,
 * and takes its permissions from a class that refuses everything. The /formDevolvido action
 * preloads a phone list and forwards to the same page as /form.
 */
package br.dorrorio.skin.crud;

import br.dorrorio.core.wrappers.UserLoginWrapper;
import br.dorrorio.crud.CrudManager;
import br.dorrorio.crud.Form;
import br.dorrorio.crud.elements.FormField;
import br.dorrorio.crud.elements.InlineForm;
import br.dorrorio.crud.elements.SubForm;
import br.dorrorio.crud.etc.AllowedFormActions;
import br.dorrorio.crud.etc.FilterValue;
import br.dorrorio.crud.types.Decimal;
import br.dorrorio.crud.types.Mask;
import br.dorrorio.crud.types.Money;
import br.dorrorio.crud.types.RadioTrueFalse;
import br.dorrorio.crud.types.SearchPopup;
import br.dorrorio.crud.types.Select;
import br.dorrorio.crud.types.TextArea;

import java.util.ArrayList;
import java.util.List;

import org.mentawai.action.SuccessAction;
import org.mentawai.core.ApplicationManager;
import org.mentawai.core.BaseAction;
import org.mentawai.core.Context;

/**
 * The Mentawai application of the tests: the definitions of the test beans, and the actions that
 * forward to the form page and to the search page.
 */
public class Aplicacao extends ApplicationManager {

	/**
	 * Permission class for the Pessoa form: isAllowed returns false whatever the action, bean or
	 * user, so no FormAction is allowed on that form.
	 */
	public static class SemAlteracao implements AllowedFormActions {
		public boolean isAllowed(FormAction action, Object bean, UserLoginWrapper user) {
			return false;
		}
	}

	// Gives the form back with the phones of a new Pessoa, as after a failed validation.
	public static class Devolve extends BaseAction {
		public String execute() {
			List<Telefone> telefones = new ArrayList<Telefone>();
			telefones.add(new Telefone("5555-6666"));
			// The key joins subList_ with Telefone, the name the Telefone form is registered under
			// in init.
			output.setValue("subList_Telefone", telefones);
			// ERROR is the only result loadActions maps for /formDevolvido, which is how this
			// action reaches form.jsp.
			return ERROR;
		}
	}

	@Override
	public void init(Context application) {
		// Each FormField names a Pessoa property, its label and its size, plus an optional type
		// such as a mask, select or popup. InlineForm and SubForm point at the documento and
		// telefones properties, whose entities get their own forms just below.
		CrudManager.addForm(new Form(Pessoa.class, "Pessoa", "Pessoas", SemAlteracao.class,
				new FormField("nome", "Nome", 30, null, false, false, null, null, true, true, true),
				new FormField("cpf", "CPF", 14, new Mask("999.999.999-99")),
				new FormField("observacao", "Observação", 40, new TextArea(3)),
				new FormField("idade", "Idade", 3, null),
				new FormField("nascimento", "Nascimento", 10, null),
				new FormField("cadastro", "Cadastro", 10, null),
				new FormField("ativo", "Ativo", 1, null),
				new FormField("estrangeiro", "Nacionalidade", 1, new RadioTrueFalse("Estrangeiro", "Brasileiro")),
				new FormField("sexo", "Sexo", 1, null),
				new FormField("salario", "Salário", 15, new Money("R$", ',', '.', 2)),
				new FormField("altura", "Altura", 5, new Decimal(',', 2)),
				new FormField("cidade", "Cidade", 30, new Select("nome", true, "estado", FilterValue.PESSOA_FISICA_LOGADO.name())),
				new FormField("naturalidade", "Naturalidade", 30, new Select("nome", false, "estado", "uf")),
				new FormField("trabalho", "Trabalho", 30, new SearchPopup("nome", "estado", FilterValue.UNIDADE_UNIVERSITARIA_ATUAL.name(), 600, 400)),
				new FormField("matricula", "Matrícula", 10, null, true, true, null, null, false, false, false),
				new FormField("codigo", "Código", 10, null, true, false, null, null, false, false, false),
				new InlineForm("documento"),
				new SubForm("telefones")));
		// Cidade shows only nome, the same property that the Select and SearchPopup fields on
		// Pessoa pass as their first argument.
		CrudManager.addForm(new Form(Cidade.class, "Cidade", "Cidades", null, new FormField("nome", "Nome", 30, null)));
		CrudManager.addForm(new Form(Documento.class, "Documento", "Documentos", null,
				new FormField("numero", "Documento", 15, null),
				new FormField("emissor", "Emissor", 30, new Select("nome", false, null, null))));
		CrudManager.addForm(new Form(Telefone.class, "Telefone", "Telefones", null,
				new FormField("numero", "Número", 15, null),
				new FormField("principal", "Principal", 1, null)));
	}

	@Override
	public void loadActions() {
		// SuccessAction returns SUCCESS, so /form and /search do nothing but forward to their JSP
		// pages.
		action("/form", SuccessAction.class).on(SUCCESS, fwd("/form.jsp"));
		action("/formDevolvido", Devolve.class).on(ERROR, fwd("/form.jsp"));
		action("/search", SuccessAction.class).on(SUCCESS, fwd("/search.jsp"));
	}

}
