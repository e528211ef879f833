/*
 * Tests the skin's startup listener and JSP tags against one SkinServer whose folder path has a
 * space. Setup plants extra skin files in a class folder, in a jar and as an existing
 * decorators.xml before start, since the listener installs files as the context starts. The other
 * tests fetch small JSP pages and compare exact HTML fragments.
 */
package br.dorrorio.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class SkinTagsTest {

	private static SkinServer server;

	@BeforeClass
	public static void start() throws Exception {
		// its folder's path holds a space
		server = new SkinServer("webapp tags");
		// a file already there, a folder and a jar that bring more skin files
		new File(server.webapp, "WEB-INF/classes/br/dorrorio/skin/lib/js").mkdirs();
		// Expected later as skinunesp/js/pasta.js, copied from the class folder.
		write(new File(server.webapp, "WEB-INF/classes/br/dorrorio/skin/lib/js/pasta.js"), "var pasta;");
		new File(server.webapp, "WEB-INF/lib").mkdirs();
		// An existing file that the listener must leave as it is.
		write(new File(server.webapp, "WEB-INF/decorators.xml"), "meu");
		JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(server.webapp, "WEB-INF/lib/extra.jar")));
		// Each folder of the path gets its own entry; the bytes written next belong to the last
		// entry, extra.js.
		for (String name : new String[] { "br/", "br/dorrorio/", "br/dorrorio/skin/", "br/dorrorio/skin/lib/", "br/dorrorio/skin/lib/js/", "br/dorrorio/skin/lib/js/extra.js" }) {
			jar.putNextEntry(new JarEntry(name));
		}
		jar.write("var extra;".getBytes("UTF-8"));
		jar.close();
		server.start();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	private static void write(File file, String text) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes("UTF-8"));
		out.close();
	}

	private static String read(String path) throws Exception {
		return SkinServer.read(new FileInputStream(new File(server.webapp, path)));
	}

	@Test
	public void listenerInstallsTheSkinFromFolderAndJarAndKeepsFilesThere() throws Exception {
		assertTrue(read("skinunesp/jsp/endereco.jsp").contains("estrangeiro"));
		assertTrue(new File(server.webapp, "skinunesp/imgs/favicon.ico").isFile());
		assertTrue(new File(server.webapp, "favicon.ico").isFile());
		assertEquals("var extra;", read("skinunesp/js/extra.js"));
		assertEquals("var pasta;", read("skinunesp/js/pasta.js"));
		assertTrue(read("WEB-INF/sitemesh.xml").contains("decorators-file"));
		assertEquals("meu", read("WEB-INF/decorators.xml"));
		// The installed displaytag settings point their images at the context path /app.
		assertTrue(read("WEB-INF/classes/displaytag.properties").contains("src=\"/app/skinunesp/imgs/first.gif\""));
		server.get("skinunesp/imgs/favicon.ico");
	}

	@Test
	public void head() throws Exception {
		// Defaults: plain layout, minified jQuery and jQuery UI, and tipsy styles. There are no
		// popup or diploma styles, no navigator script and no IE conditional block.
		String html = server.get("head.jsp");
		assertTrue(html.contains("<title>Titulo</title>"));
		assertTrue(html.contains("href=\"/app/skinunesp/imgs/favicon.ico\""));
		assertTrue(html.contains("css/unesppadrao_core_nowidth.css"));
		assertTrue(html.contains("js/jquery.min.js"));
		assertTrue(html.contains("js/jquery-ui.min.js"));
		assertTrue(html.contains("css/tipsy.css"));
		assertFalse(html.contains("popup.css"));
		assertFalse(html.contains("diploma"));
		assertFalse(html.contains("unesppadrao_navegador.js"));
		assertFalse(html.contains("[if lt IE 8]"));
	}

	@Test
	public void headSwitches() throws Exception {
		// Switch values are given as TRUE, true and True, so each is read without regard to case.
		String html = server.get("head.jsp?popup=TRUE&diploma=true&noJQuery=True&logado=1");
		assertTrue(html.contains("css/unesppadrao_core_popup.css"));
		assertTrue(html.contains("css/unesppadrao_sistemas_popup.css"));
		assertFalse(html.contains("unesppadrao_core_nowidth.css"));
		assertTrue(html.contains("css/diploma_print.css"));
		assertTrue(html.contains("css/diploma_screen.css"));
		// noJQuery removes every jQuery file, and with these switches the navigator script stays
		// out even though logado=1 is sent.
		assertFalse(html.contains("jquery"));
		assertFalse(html.contains("unesppadrao_navegador.js"));
		assertTrue(html.contains("js/unesppadrao_menuflutuante.js"));
	}

	@Test
	public void headLoggedSessionGetsTheNavigator() throws Exception {
		assertTrue(server.get("head.jsp?logado=1").contains("js/unesppadrao_navegador.js"));
	}

	@Test
	public void headDebugFromTheSettings() throws Exception {
		// Written after the server started, so the head must pick up system.debug on this request;
		// the finally removes it so other tests see the minified files.
		File settings = new File(server.webapp, "WEB-INF/classes/config.properties");
		write(settings, "system.debug=true");
		try {
			String html = server.get("head.jsp");
			// Debug mode loads jQuery unminified and jQuery UI as separate files instead of
			// jquery-ui.min.js.
			assertTrue(html.contains("js/jquery.js\""));
			assertTrue(html.contains("js/jquery-ui/jquery.ui.widget.js"));
			assertFalse(html.contains("jquery-ui.min.js"));
		} finally {
			settings.delete();
		}
	}

	@Test
	public void headOldInternetExplorer() throws Exception {
		// An MSIE 6 user agent turns on the IE block with the width hack, csshover and bgiframe.
		String html = server.get("head.jsp", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1)");
		assertTrue(html.contains("[if lt IE 8]"));
		assertTrue(html.contains("css/unesppadrao_core_nowidth_iehack.css"));
		assertTrue(html.contains("css/csshover2.htc"));
		assertTrue(html.contains("js/jquery.bgiframe.js"));
		// With MSIE 7, popup and noJQuery, only the systems IE hack remains: no width hack,
		// csshover or bgiframe.
		html = server.get("head.jsp?popup=true&noJQuery=true", "Mozilla/4.0 (compatible; MSIE 7.0)");
		assertTrue(html.contains("css/unesppadrao_sistemas_iehack.css"));
		assertFalse(html.contains("nowidth_iehack"));
		assertFalse(html.contains("csshover2"));
		assertFalse(html.contains("bgiframe"));
	}

	@Test
	public void header() throws Exception {
		String html = server.get("pagina.jsp");
		assertTrue(html.contains("<h1 class=\"cp\">Unidade X</h1>"));
		assertTrue(html.contains("<div class=\"unid\">\n<h1>Sistema Y</h1>"));
	}

	@Test
	public void footer() throws Exception {
		String html = server.get("pagina.jsp");
		assertTrue(html.contains("Inform&aacute;tica\n</div>\n<div class=\"m\">\n<ul><li>rodape</li>\n</ul>"));
	}

	@Test
	public void leftbar() throws Exception {
		String html = server.get("pagina.jsp");
		assertTrue(html.contains("<ul id=\"menuesq\"><li class=\"menu-esq-comfilho\">"));
		assertTrue(html.contains("/app/skinunesp/imgs/logo_sti.gif"));
		// The leftbar shows logo_sti.gif and not logo_menta.gif, then calls CarregaMenu on the
		// menuesq list.
		assertFalse(html.contains("logo_menta.gif"));
		assertTrue(html.contains("CarregaMenu('menuesq');"));
	}

	@Test
	public void menu() throws Exception {
		// A MenuContainer renders as an item with class comfilho and a nested list; a MenuItem's
		// url is prefixed with the context path /app.
		assertTrue(server.get("pagina.jsp").contains("<li class=\"menu-esq-comfilho\"><a href=\"#\" title=\"Cadastros\" class=\"comfilho\">Cadastros</a>"
				+ "<ul><li><a href=\"/app/pessoas.mtw\" title=\"Pessoas\">Pessoas</a></li></ul></li>"
				+ "<li><a href=\"/app/sair.mtw\" title=\"Sair\">Sair</a></li>\n</ul>"));
	}

	@Test
	public void toolbarWithAddToolbar() throws Exception {
		String html = server.get("pagina.jsp");
		// Content added with addToolbar follows the page's own toolbar link and comes before the
		// resize link.
		assertTrue(html.contains("<div id=\"toolbar\"><a id=\"corpo\">corpo</a><a id=\"extra\">extra</a><a href=\"javascript:redimensionar_toggle()\">"));
		assertEquals(html.indexOf("id=\"extra\""), html.lastIndexOf("id=\"extra\""));
		assertFalse(server.get("pagina.jsp?hide=true").contains("toolbar_maximizar"));
	}

	@Test
	public void fixedIcons() throws Exception {
		String html = server.get("pagina.jsp");
		assertTrue(html.contains("<img src=\"/app/skinunesp/imgs/icn_delete.gif\" border=\"0\"/>"));
		assertTrue(html.contains("<img src=\"/app/skinunesp/imgs/icn_delete_disabled.gif\" border=\"0\"/>"));
		assertTrue(html.contains("<img src=\"/app/skinunesp/imgs/limpar.gif\" border=\"0\"/>"));
		assertTrue(html.contains("<img src=\"/app/skinunesp/imgs/icn_print.gif\" alt=\"Imprimir\" />"));
	}

	@Test
	public void icon() throws Exception {
		// The name ADD maps to add.png, and the other attributes are written in this order.
		assertEquals("<img border=\"0\" src=\"/app/skinunesp/imgs/add.png\" alt=\"A\" title=\"T\" id=\"i1\" />", server.get("icon.jsp?imagem=ADD").trim());
	}

	@Test
	public void iconFileOverridesAndUnknownNameFails() throws Exception {
		// A file named after the icon takes precedence, so the source uses PRINT directly; finally
		// deletes it.
		File file = new File(server.webapp, "skinunesp/imgs/PRINT");
		write(file, "");
		try {
			assertTrue(server.get("icon.jsp?imagem=PRINT").contains("src=\"/app/skinunesp/imgs/PRINT\""));
		} finally {
			file.delete();
		}
		try {
			// An unknown name must end the request with status 500, which get reports as an
			// AssertionError carrying the code.
			server.get("icon.jsp?imagem=nenhum");
			fail();
		} catch (AssertionError e) {
			assertTrue(e.getMessage().contains("500"));
		}
	}

	@Test
	public void escape() throws Exception {
		// HTML escaping is the default; JavaScript and java escape quotes with a backslash, xml
		// uses &apos;, and an unknown type leaves the text as is.
		assertEquals("&lt;b&gt;", server.get("escape.jsp?texto=%3Cb%3E").trim());
		assertEquals("d\\'a", server.get("escape.jsp?tipo=JavaScript&texto=d'a").trim());
		assertEquals("\\\"a\\\"", server.get("escape.jsp?tipo=java&texto=%22a%22").trim());
		assertEquals("d&apos;a", server.get("escape.jsp?tipo=xml&texto=d'a").trim());
		assertEquals("<b>", server.get("escape.jsp?tipo=outro&texto=%3Cb%3E").trim());
	}

	@Test
	public void progressBar() throws Exception {
		String html = server.get("progress.jsp");
		// pb1 is a static bar at 40.0; only pb2 gets an ajax poller on status.mtw, which calls fim
		// with the value when the page defines it.
		assertTrue(html.contains("<div id=\"pb1\"></div><script type=\"text/javascript\">$().ready(function(){$('#pb1').progressbar({disabled:true,value:40.0});});</script>"
				+ "<div id=\"pb2\"></div>"));
		assertEquals(1, html.split("manageAjax.create").length - 1);
		assertTrue(html.contains("$.manageAjax.create('pb2',"));
		assertTrue(html.contains("url:'status.mtw'"));
		assertTrue(html.contains("if (typeof fim == 'function') fim(value);"));
		assertTrue(html.contains("},500);"));
	}

	@Test
	public void autoComplete() throws Exception {
		String html = server.get("autocomplete.jsp");
		// List values give key and value pairs: a hidden input with key 1 goes before the field,
		// which is renamed with _autocomplete and shows Um. A plain value such as Tres is both key
		// and value.
		assertTrue(html.contains("\"source\":[{\"key\":\"1\",\"value\":\"Um\"}]"));
		assertTrue(html.contains("$('#ac1').attr('name', 'ac1_autocomplete').val('Um');"));
		assertTrue(html.contains("value=\"1\"/>').insertBefore('#ac1');"));
		assertTrue(html.contains("$('#ac1_showAll').click("));
		assertTrue(html.contains("\"source\":[{\"key\":\"2\",\"value\":\"Dois\"}]"));
		assertTrue(html.contains("\"source\":[{\"key\":\"Tres\",\"value\":\"Tres\"}]"));
		assertFalse(html.contains("$('#ac2_showAll')"));
		// A url source sends its data parameters, functions included, plus the typed term as q.
		assertTrue(html.contains("url:'busca.mtw',dataType:'xml',data:{\"tipo\":function() { return tipoAtual(); },\"fixo\":\"x\",\"q\":request.term}"));
		assertTrue(html.contains("\"minLength\":2"));
		assertTrue(html.contains("\"appendTo\":$('#ac4').parents()"));
	}

	@Test
	public void endereco() throws Exception {
		String html = server.get("endereco.jsp");
		// The address tag writes the residential CEP and the foreign country, but no CEP for a
		// foreign address.
		assertTrue(html.contains("name=\"residencial_cep\""));
		assertTrue(html.contains("name=\"exterior_pais\""));
		assertFalse(html.contains("exterior_cep"));
	}

}
