/*
 * Registers the CRUD definitions of the example's three entities with CrudManager, which keys them
 * by bean class name. It also maps two actions that forward straight to the Pessoa form and search
 * pages.
 */
package br.dorrorio.exemplo;

import br.dorrorio.crud.CrudManager;
import br.dorrorio.crud.Form;
import br.dorrorio.crud.elements.FormField;
import br.dorrorio.crud.elements.SubForm;
import br.dorrorio.crud.types.Money;
import br.dorrorio.crud.types.Select;

import org.mentawai.action.SuccessAction;
import org.mentawai.core.ApplicationManager;
import org.mentawai.core.Context;

/**
 * Registers the definitions of the example's beans and maps the actions that forward to their
 * form page and search page.
 */
public class Aplicacao extends ApplicationManager {

	@Override
	public void init(Context application) {
		// Only nome uses the long constructor: it stays editable, gets the initial focus, is shown
		// on search and is offered the null-or-empty search option. Telefones is a SubForm, so
		// Telefone needs a definition of its own below.
		CrudManager.addForm(new Form(Pessoa.class, "Pessoa", "Pessoas", null,
				new FormField("nome", "Nome", 40, null, false, false, null, null, true, true, true),
				new FormField("nascimento", "Nascimento", 10, null),
				new FormField("salario", "Salário", 15, new Money("R$", ',', '.', 2)),
				new FormField("ativo", "Ativo", 1, null),
				new FormField("sexo", "Sexo", 1, null),
				new FormField("cidade", "Cidade", 30, new Select("nome", true, null, null)),
				new SubForm("telefones")));
		CrudManager.addForm(new Form(Cidade.class, "Cidade", "Cidades", null, new FormField("nome", "Nome", 30, null)));
		CrudManager.addForm(new Form(Telefone.class, "Telefone", "Telefones", null, new FormField("numero", "Número", 15, null)));
	}

	@Override
	public void loadActions() {
		action("/pessoa", SuccessAction.class).on(SUCCESS, fwd("/pessoa.jsp"));
		action("/pessoas", SuccessAction.class).on(SUCCESS, fwd("/pessoas.jsp"));
	}

}
