/*
 * Starts one SkinServer for the whole class and requests pages that render the form and search
 * tags, checking exact fragments of their HTML. The expected strings fix whitespace and attribute
 * order, so small changes to the tags' output break them.
 */
package br.dorrorio.skin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * form and searchForm over the definitions of br.dorrorio.skin.crud.Aplicacao, reached through
 * Mentawai's controller, with the rows of import.sql in an H2 database.
 */
public class CrudTagsTest {

	private static SkinServer server;

	@BeforeClass
	public static void start() throws Exception {
		// A folder name of its own keeps this copy apart from SkinTagsTest's, since SkinServer
		// deletes its folder before copying.
		server = new SkinServer("webapp-crud").start();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	private static void assertHas(String html, String... parts) {
		for (String part : parts) {
			assertTrue(part, html.contains(part));
		}
	}

	@Test
	public void formNewAndEdited() throws Exception {
		// Without txt_id the form is for a new bean: nome is empty, the phone line counter is 0,
		// and the save action carries the bean class name.
		String html = server.get("form.mtw");
		assertHas(html, "<form name=\"form_Pessoa\"", "id=\"txt_nome\" title=\"Nome\" value=\"\"", "name=\"hid_subForm_Telefone_lines\" id=\"hid_subForm_Telefone_lines\" value=\"0\"",
				"<table class=\"form\" id=\"grid_Telefone\">", "action = '/app/common/crud.gravar.action?bean=br.dorrorio.skin.crud.Pessoa'");
		// txt_id=1 loads stored Pessoa 1. Its id goes to a hidden input, phone inputs are numbered
		// from row 0 with the Telefone_ prefix, and the grid script writes each cell's text, such
		// as 3333-4444 and Sim.
		html = server.get("form.mtw?txt_id=1");
		assertHas(html, "<input type=\"hidden\" name=\"txt_id\" id=\"txt_id\" value=\"1\" />", "id=\"txt_nome\" title=\"Nome\" value=\"Ana\"",
				"name=\"Telefone_txt_numero_0\" id=\"Telefone_txt_numero_0\" value=\"1111-2222\"", "name=\"Telefone_txt_principal_1\" id=\"Telefone_txt_principal_1\" value=\"false\"",
				"cell.innerHTML = '3333-4444';", "cell.innerHTML = 'Sim';", "name=\"hid_subForm_Telefone_lines\" id=\"hid_subForm_Telefone_lines\" value=\"3\"");
		// a new Pessoa given back by the server keeps the phones it was sent with
		html = server.get("formDevolvido.mtw");
		// The phone that came back unsaved carries id -1 in its row, and the counter reads 2.
		assertHas(html, "name=\"Telefone_txt_numero_0\" id=\"Telefone_txt_numero_0\" value=\"5555-6666\"", "name=\"Telefone_txt_id_0\" id=\"Telefone_txt_id_0\" value=\"-1\"",
				"name=\"hid_subForm_Telefone_lines\" id=\"hid_subForm_Telefone_lines\" value=\"2\"");
	}

	@Test
	public void formFieldKinds() throws Exception {
		// One assertion per input kind: required with focus, masks, text area, date, date with
		// time, checkbox, radio, enum select, Money as 1.234,50, a second number field as 1,75,
		// ajax select and search popup.
		String html = server.get("form.mtw?txt_id=1&user=1");
		assertHas(html, "class=\"v_required setFocus \"",
				"inputMask(document.getElementById(\"txt_cpf\"),\"999.999.999-99\")",
				"<textarea name=\"txt_observacao\" title=\"Observação\" id=\"txt_observacao\" class=\"\" rows=\"3\" cols=\"40\">Nota</textarea>",
				"inputMask(document.getElementById(\"txt_idade\"),\"999\")",
				"id=\"txt_nascimento\" title=\"Nascimento\" value=\"20/05/1990\"",
				"id=\"txt_cadastro\" title=\"Cadastro\" value=\"02/01/2020\"", "id=\"txt_cadastro_time\" title=\"Cadastro (horário)\" value=\"13:45\"",
				"<input type=\"checkbox\" name=\"chk_ativo\" id=\"chk_ativo\"  checked=\"checked\" >",
				"<input type=\"radio\" name=\"rad_estrangeiro\" id=\"rad_estrangeiro_false\"  checked=\"checked\" >Brasileiro",
				"<option value=\"F\"  selected=\"selected\"  >Feminino</option>",
				"Salário (R$)", "value=\"1.234,50\"", "inputMoneyMask(document.getElementById(\"txt_salario\"),2,\".\",\",\")",
				"value=\"1,75\"", "inputMoneyMask(document.getElementById(\"txt_altura\"),2,\"\\n\",\",\")",
				"id=\"txt_cidade\" title=\"Cidade\" value=\"Bauru\"", "bean=br.dorrorio.skin.crud.Pessoa&field=cidade&likeSearch=true&filterJoinId=7'",
				"field=naturalidade&filterJoinId='+$(\"[name='txt_uf']\").get(0).value+''",
				"id=\"txt_trabalho\" title=\"Trabalho\" value=\"1\"", "id=\"txt_trabalho_autocomplete\" title=\"Trabalho\" value=\"Bauru\"",
				"bean=br.dorrorio.skin.crud.Cidade&title=nome&popup=true&parentForm=br.dorrorio.skin.crud.Pessoa&parentField=trabalho&filterJoinId=-1'");
		// Naturalidade is expected only as a select whose URL reads txt_uf in the browser, never
		// as a text input with a value.
		assertFalse(html.contains("id=\"txt_naturalidade\" title=\"Naturalidade\" value="));
	}

	@Test
	public void formReadOnlyInlineAndAllowedActions() throws Exception {
		String html = server.get("form.mtw?txt_id=1");
		// Read-only Matrícula is printed as the plain text M-001 inside its cell, and the inline
		// Documento fields use the Documento_ prefix with the stored values.
		assertHas(html, "Matrícula</label>", "<div class=\"error\"></div>\nM-001\n</td>",
				"name=\"Documento_txt_id\" id=\"Documento_txt_id\" value=\"1\"", "id=\"Documento_txt_numero\" title=\"Documento\" value=\"RG-1\"");
		assertFalse(html.contains("Código"));
		assertFalse(html.contains("C-9"));
		// Stored bean 1 without a user parameter shows no Salvar button, while the new form
		// fetched next has one.
		assertFalse(html.contains(">Salvar</button>"));
		html = server.get("form.mtw");
		assertFalse(html.contains("Matrícula"));
		assertHas(html, ">Salvar</button>", "id=\"Documento_txt_numero\" title=\"Documento\" value=\"\"");
	}

	@Test
	public void formValuesSentBackWin() throws Exception {
		// Values in the request win over stored ones, and the salary comes back exactly as sent,
		// 9,99, not reformatted.
		String html = server.get("form.mtw?txt_id=1&txt_nome=Outro&txt_sexo=M&txt_salario=9,99");
		assertHas(html, "id=\"txt_nome\" title=\"Nome\" value=\"Outro\"", "<option value=\"M\"  selected=\"selected\"  >", "value=\"9,99\"");
	}

	@Test
	public void searchForm() throws Exception {
		String html = server.get("search.mtw");
		// The search form posts to the pesquisar action and splits the date into _inicio and _fim
		// inputs. It offers a null-or-empty checkbox for nome and opens the Cidade popup without
		// parentForm.
		assertHas(html, "<form name=\"form_search_Pessoa\" id=\"form_search_Pessoa\" method=\"post\" action=\"/app/common/crud.pesquisar.action?bean=br.dorrorio.skin.crud.Pessoa\">",
				"name=\"txt_nascimento_inicio\"", "name=\"txt_nascimento_fim\"", "<input type=\"checkbox\" name=\"txt_nome_nullOrEmpty\" value=\"true\" title=",
				"bean=br.dorrorio.skin.crud.Cidade&title=nome&popup=true&filterJoinId=-1'", ">Incluir</button>",
				"bean=br.dorrorio.skin.crud.Pessoa&field=cidade&likeSearch=true", "bean=br.dorrorio.skin.crud.Documento&field=emissor'");
		assertFalse(html.contains("Matrícula"));
		// Sent search values are written back, the nullOrEmpty box is checked, and semIncluir
		// hides the Incluir button.
		html = server.get("search.mtw?txt_nome=Bia&txt_nascimento_fim=31/12/2000&txt_nome_nullOrEmpty=true&semIncluir=1");
		assertHas(html, "id=\"txt_nome\" title=\"Nome\" value=\"Bia\"", "id=\"txt_nascimento_fim\" title=\"Nascimento (fim)\" value=\"31/12/2000\"",
				"name=\"txt_nome_nullOrEmpty\" value=\"true\"  checked=\"true\"");
		assertFalse(html.contains(">Incluir</button>"));
	}

}
