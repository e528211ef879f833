/*
 * Builds the contents of an HTML head section as a JSP tag: meta tags, favicon links, stylesheets
 * and script includes, each addressed as basePath plus baseDirectory (inherited from BaseTag) plus
 * a relative path. buildHtml reads the system.debug setting, turns the popup, noJQuery and
 * visualizarDiploma attributes into flags that are true only for a case-insensitive "true", and
 * appends elements in a fixed order. Stylesheets with more priority come later, so their rules win
 * in the cascade. Before appending anything it makes sure HeadListener's static filesImport is
 * initialized. Parts of the output also depend on the request: the session's login state and the
 * User-Agent header.
 */
package br.dorrorio.skin.tags;

import br.dorrorio.core.ConfigHelper;
import br.dorrorio.skin.BaseTag;
import br.dorrorio.skin.listeners.HeadListener;

import javax.servlet.jsp.JspException;

import org.mentawai.action.BaseLoginAction;

/**
 * Every attribute arrives through a setter as a string and is only interpreted inside buildHtml,
 * so an attribute left out of the page keeps its empty default and counts as false.
 */
public class Head extends BaseTag {
	private static final long serialVersionUID = 1L;

	/**
	 * Armazena o valor informado pelo usuário no atributo {@code title} da tag.
	 */
	private String title = "";

	/**
	 * Armazena o valor informado pelo usuário no atributo {@code popup} da tag.
	 */
	private String popup = "";

	/**
	 * Caso seja informado um {@code noJQuery} igual a {@code true} tudo
	 * que envolve o jQuery sera ignorado.
	 */
	private String noJQuery = "";

	/**
	 * Caso seja informado um {@code visualizarDiploma} igual a
	 * {@code true} será incluso o css na página referente ao diploma.
	 */
	private String visualizarDiploma = "";

	/**
	 * Copied as given into the content of the keywords meta tag; left unset, it produces
	 * content="".
	 */
	private String keywords = "";

	/**
	 * Copied as given into the content of the description meta tag, with the same empty default as
	 * keywords.
	 */
	private String description = "";

	/**
	 * Armazena o valor definido nas configurações do sistema referente a cláusula
	 * system.debug
	 */
	private boolean debug = false;
	
	/**
	 * Appends the head markup in one pass; the order of the appends is the order the browser
	 * applies stylesheets and runs scripts in. The flags are computed first because several later
	 * blocks (jQuery CSS, jQuery scripts, onload script, IE block) test the same values.
	 */
	protected StringBuffer buildHtml() {
		
		// Re-read on each call, overwriting the field: true selects the readable script files,
		// false the .min.js builds, and it also switches jQuery UI between 32 separate files and
		// one bundle.
		debug = ConfigHelper.get().getBoolean("system.debug");

		// Montar o HTML da Tag
		StringBuffer results = new StringBuffer(512);

		// A null static filesImport is taken to mean HeadListener has not run; a new listener is
		// then created and contextInitialized is called with this tag's application, so that
		// static state is filled before rendering continues.
		if (HeadListener.filesImport == null) {
			HeadListener listener = new HeadListener();
			listener.contextInitialized(application);
		}

		boolean isPopup = false;

		// The match is exact apart from case: "TRUE" or "True" turn popup mode on, while "yes",
		// "1" or " true" with a space leave it off, as does a null attribute.
		if (this.getPopup() != null && this.getPopup().toLowerCase().equals("true")) {
			isPopup = true;
		}

		// This local hides the noJQuery field; from here on, noJQuery means the parsed boolean,
		// while getNoJQuery still returns the raw attribute string.
		boolean noJQuery = false;

		if (this.getNoJQuery() != null && this.getNoJQuery().toLowerCase().equals("true")) {
			noJQuery = true;
		}

		// Adicionando metatags
		results.append("\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />");
		// With no title attribute the tag renders an empty <title></title>, because the field
		// defaults to ""; a null set through setTitle is appended by StringBuffer as the text
		// null.
		results.append("\n<title>").append(this.getTitle()).append("</title>");

		// The favicon URL is built as basePath + baseDirectory + "imgs/favicon.ico"; every other
		// resource below follows the same pattern, so changing either inherited value moves all of
		// them together.
		results.append("\n<link rel=\"shortcut icon\" href=\"").append(basePath).append(baseDirectory).append("imgs/favicon.ico\" />");
		// Both the shortcut icon and icon rel values point at the same file.
		results.append("\n<link rel=\"icon\" href=\"").append(basePath).append(baseDirectory).append("imgs/favicon.ico\" />");

		results.append("\n<meta name=\"description\" content=\"").append(this.getDescription()).append("\" />");
		results.append("\n<meta name=\"keywords\" content=\"").append(this.getKeywords()).append("\" />");
		results.append("\n<meta name=\"robots\" content=\"index\" />");
		results.append("\n<meta name=\"author\" content=\"DORRORIO\" />");
		results.append("\n<meta name=\"language\" content=\"pt-br\" />");
		results.append("\n<meta http-equiv=\"cache-control\" content=\"no-cache, no-store, must-revalidate\" />");
		results.append("\n<meta http-equiv=\"pragma\" content=\"no-cache\" />");
		
		// Se necessário importar o diploma
		if (this.getVisualizarDiploma() != null && this.getVisualizarDiploma().toLowerCase().equals("true")) {
			// The diploma print and screen sheets come before the core layout sheets, so on
			// conflicting rules the core and system sheets appended later take precedence.
			results.append("\n<link rel=\"stylesheet\" media=\"print\" href=\"").append(basePath).append(baseDirectory).append("css/diploma_print.css\" type=\"text/css\" />");
			results.append("\n<link rel=\"stylesheet\" media=\"screen\" href=\"").append(basePath).append(baseDirectory).append("css/diploma_screen.css\" type=\"text/css\" />");
		}

		// Se popup
		if (isPopup) {
			// Exactly one of the two core screen sheets is emitted: the popup variant here, or the
			// nowidth variant in the else branch.
			results.append("\n<link rel=\"stylesheet\" media=\"screen, projection\" href=\"").append(basePath).append(baseDirectory).append("css/unesppadrao_core_popup.css\" type=\"text/css\" />");
		}
		// Se nao for popup
		else {
			results.append("\n<link rel=\"stylesheet\" media=\"screen, projection\" href=\"").append(basePath).append(baseDirectory).append("css/unesppadrao_core_nowidth.css\" type=\"text/css\" />");
		}

		// Core print
		results.append("\n<link rel=\"stylesheet\" media=\"print\" href=\"").append(basePath).append(baseDirectory).append("css/unesppadrao_core_print.css\" type=\"text/css\" />");

		// Folha de estilo para os sistemas
		results.append("\n<link rel=\"stylesheet\" media=\"screen, projection\" href=\"").append(basePath).append(baseDirectory).append("css/unesppadrao_sistemas.css\" type=\"text/css\" />");

		// Folha de estilo para impressão
		results.append("\n<link rel=\"stylesheet\" media=\"print\" href=\"").append(basePath).append(baseDirectory).append("css/unesppadrao_sistemas_print.css\" type=\"text/css\" />");

		// Every jQuery-related stylesheet depends on this flag; with noJQuery true, none of them
		// is emitted.
		if (!noJQuery) {
			// CSS para o jquery tooltip
			results.append("\n<link rel=\"stylesheet\" media=\"screen, projection\" href=\"").append(basePath).append(baseDirectory).append("css/jquery.tooltip.css\" type=\"text/css\" />");
			results.append("\n<link rel=\"stylesheet\" media=\"screen, projection\" href=\"").append(basePath).append(baseDirectory).append("css/jquery.tooltip.css\" type=\"text/css\" />");

			// CSS para o Upload e camera
			results.append("\n<link rel=\"stylesheet\" media=\"screen, projection\" href=\"").append(basePath).append(baseDirectory).append("css/jquery.Jcrop.css\" type=\"text/css\" />");

			// CSS para o UI
			results.append("\n<link rel=\"stylesheet\" media=\"screen, projection\" href=\"").append(basePath).append(baseDirectory).append("css/jquery_ui/jquery-ui-1.8.4.custom.css\" type=\"text/css\" />");

			// CSS para o jquery tooltip
			results.append("\n<link rel=\"stylesheet\" media=\"screen, projection\" href=\"").append(basePath).append(baseDirectory).append("css/tipsy.css\" type=\"text/css\" />");
		}
		
		// Folhas com mais prioridade
		if (isPopup) {
			// CSS de Popup
			results.append("\n<link rel=\"stylesheet\" media=\"screen, projection\" href=\"").append(basePath).append(baseDirectory).append("css/unesppadrao_sistemas_popup.css\" type=\"text/css\" />");
		}

		// Importando o jQuery
		if (!noJQuery) {
			// jquery.js (or jquery.min.js) is appended before every plugin script, because plugins
			// run on load and need jQuery already defined.
			if (debug) {
				results.append("\n<script language=\"JavaScript\" type=\"text/javascript\" src=\"").append(basePath).append(baseDirectory).append("js/jquery.js\"></script>");
				results.append("\n<script language=\"JavaScript\" type=\"text/javascript\" src=\"").append(basePath).append(baseDirectory).append("js/jquery.xmldom.js\"></script>");
				results.append("\n<script language=\"JavaScript\" type=\"text/javascript\" src=\"").append(basePath).append(baseDirectory).append("js/jquery.Jcrop.js\"></script>");
			} else {
				results.append("\n<script language=\"JavaScript\" type=\"text/javascript\" src=\"").append(basePath).append(baseDirectory).append("js/jquery.min.js\"></script>");
				results.append("\n<script language=\"JavaScript\" type=\"text/javascript\" src=\"").append(basePath).append(baseDirectory).append("js/jquery.xmldom.min.js\"></script>");
				results.append("\n<script language=\"JavaScript\" type=\"text/javascript\" src=\"").append(basePath).append(baseDirectory).append("js/jquery.Jcrop.min.js\"></script>");
			}
			// From here down to the UI block, the plugin scripts are the same in debug and normal
			// mode.
			results.append("\n<script language=\"JavaScript\" type=\"text/javascript\" src=\"").append(basePath).append(baseDirectory).append("js/jquery.columnize.min.js\"></script>");

			// Javascript para a webcam
			results.append("\n<script language=\"JavaScript\" type=\"text/javascript\" src=\"").append(basePath).append(baseDirectory).append("js/jquery.webcam.js\"></script>");

			// Javascript que adiciona o delegate, util para adicionar eventos em elementos dinamicamente
			results.append("\n<script language=\"JavaScript\" type=\"text/javascript\" src=\"").append(basePath).append(baseDirectory).append("js/jquery.delegate.js\"></script>");

			// Biblioteca para facilitar o uso de ajax nos formas
			results.append("\n<script language=\"JavaScript\" type=\"text/javascript\" src=\"").append(basePath).append(baseDirectory).append("js/jquery.form.js\"></script>");

			// Javascript com características de moeda
			results.append("\n<script language=\"JavaScript\" type=\"text/javascript\" src=\"").append(basePath).append(baseDirectory).append("js/jquery.currency.min.js\"></script>");

			// Realça o texto encontrado no combo ou lista de sugestão
			results.append("\n<script language=\"JavaScript\" type=\"text/javascript\" src=\"").append(basePath).append(baseDirectory).append("js/jquery.highlight.js\"></script>");

			// Tooltip HTML
			results.append("\n<script language=\"JavaScript\" type=\"text/javascript\" src=\"").append(basePath).append(baseDirectory).append("js/jquery.tipsy.js\"></script>");

			// Importando o Jquery Tooltip e o Jquery Tooltip Field
			if (debug) {
				// The tooltip and field plugins follow the same debug rule: readable files when
				// debug is true, .min.js files otherwise.
				results.append("\n<script language=\"JavaScript\" type=\"text/javascript\" src=\"").append(basePath).append(baseDirectory).append("js/jquery.tooltip.js\"></script>");
				results.append("\n<script language=\"JavaScript\" type=\"text/javascript\" src=\"").append(basePath).append(baseDirectory).append("js/jquery.field.js\"></script>");
			} else {
				results.append("\n<script language=\"JavaScript\" type=\"text/javascript\" src=\"").append(basePath).append(baseDirectory).append("js/jquery.tooltip.min.js\"></script>");
				results.append("\n<script language=\"JavaScript\" type=\"text/javascript\" src=\"").append(basePath).append(baseDirectory).append("js/jquery.field.min.js\"></script>");
			}

			// Jquery UI
			if (debug) 
			{ 
				// In debug mode jQuery UI is loaded as these 32 files from js/jquery-ui/, in array
				// order; otherwise the single jquery-ui.min.js is loaded.
				String[] files = new String[] 
						{ 
						"jquery-ui.js", "jquery.effects.blind.js", "jquery.effects.bounce.js",
						"jquery.effects.clip.js", "jquery.effects.core.js", "jquery.effects.drop.js",
						"jquery.effects.explode.js", "jquery.effects.fade.js", "jquery.effects.fold.js",
						"jquery.effects.highlight.js", "jquery.effects.pulsate.js", "jquery.effects.scale.js",
						"jquery.effects.shake.js", "jquery.effects.slide.js", "jquery.effects.transfer.js",
						"jquery.ui.accordion.js","jquery.ui.autocomplete.js", "jquery.ui.button.js",
						"jquery.ui.core.js", "jquery.ui.datepicker.js", "jquery.ui.dialog.js",
						"jquery.ui.draggable.js","jquery.ui.droppable.js", "jquery.ui.mouse.js",
						"jquery.ui.position.js", "jquery.ui.progressbar.js", "jquery.ui.resizable.js",
						"jquery.ui.selectable.js","jquery.ui.slider.js", "jquery.ui.sortable.js", 
						"jquery.ui.tabs.js", "jquery.ui.widget.js",
				}; 

				for (String file : files) 
				{ 
					// For example, the entry "jquery.ui.dialog.js" becomes basePath +
					// baseDirectory + "js/jquery-ui/jquery.ui.dialog.js".
					results.append("\n<script language=\"JavaScript\" type=\"text/javascript\" src=\"").append(basePath).append(baseDirectory).append("js/jquery-ui/").append(file).append("\"></script>"); 
				} 
			} 
			else 
			{ 
				// In normal mode the same functionality comes from one bundled file at the top of
				// js/.
				results.append("\n<script language=\"JavaScript\" type=\"text/javascript\" src=\"").append(basePath).append(baseDirectory).append("js/jquery-ui.min.js\"></script>"); 

			}

			// Importando o plugin do Jquery Cookia
			results.append("\n<script language=\"JavaScript\" type=\"text/javascript\" src=\"").append(basePath).append(baseDirectory).append("js/jquery.cookie.js\"></script>");

			// Importando o plugin do Jquery Ajax Manager
			results.append("\n<script language=\"JavaScript\" type=\"text/javascript\" src=\"").append(basePath).append(baseDirectory).append("js/jquery.ajaxmanager.js\"></script>");

			// Importando o plugin do Jquery Upload
			results.append("\n<script language=\"JavaScript\" type=\"text/javascript\" src=\"").append(basePath).append(baseDirectory).append("js/jquery.fileupload.js\"></script>");

			// Importando o plugin do Jquery tableDnD
			results.append("\n<script language=\"JavaScript\" type=\"text/javascript\" src=\"").append(basePath).append(baseDirectory).append("js/jquery.tablednd.js\"></script>");

		}
		
		// Adicionando JS DORRORIOPadrao generalista
		results.append("\n<script language=\"JavaScript\" type=\"text/javascript\" src=\"").append(basePath).append(baseDirectory).append("js/unesppadrao.js\"></script>");

		// Adicionando JS DORRORIOPadrao para NEO-Forms
		results.append("\n<script language=\"JavaScript\" type=\"text/javascript\" src=\"").append(basePath).append(baseDirectory).append("js/unesppadrao_form.js\"></script>");

		// Menu Fluante
		results.append("\n<script language=\"JavaScript\" type=\"text/javascript\" src=\"").append(basePath).append(baseDirectory).append("js/unesppadrao_menuflutuante.js\"></script>");

		// The onload script and the navigator script use jQuery, so they are emitted only while
		// jQuery is enabled; the three general scripts above are emitted in every case.
		if (!noJQuery) {

			// Adicionando JS DORRORIOPadrao para OnLoad
			results.append("\n<script language=\"JavaScript\" type=\"text/javascript\" src=\"").append(basePath).append(baseDirectory).append("js/unesppadrao_onload.js\"></script>");

			// Botão de Navegador
			boolean isUsuarioLogado = BaseLoginAction.isLogged(req.getSession());
			// The navigator script is added only when BaseLoginAction reports the request's
			// session as logged in.
			if (isUsuarioLogado) {
				results.append("\n<script language=\"JavaScript\" type=\"text/javascript\" src=\"").append(basePath).append(baseDirectory).append("js/unesppadrao_navegador.js\"></script>");
			}

		}
		
		// A missing User-Agent skips the block. A header containing "msie" in any case enters it,
		// but the output is wrapped in an "if lt IE 8" conditional comment, so only IE versions
		// below 8 use what is inside.
		String userAgent = req.getHeader("User-Agent");
		if (userAgent != null && userAgent.toLowerCase().indexOf("msie") > -1) {

			results.append("\n<!--[if lt IE 8]>");
			// The nowidth IE fix is skipped for popups, matching the choice of core sheet made
			// earlier.
			if ( !isPopup ) {			
				results.append("\n<link rel=\"stylesheet\" media=\"screen, projection\" href=\"").append(basePath).append(baseDirectory).append("css/unesppadrao_core_nowidth_iehack.css\" type=\"text/css\" />");
			}
			results.append("\n<link rel=\"stylesheet\" media=\"screen, projection\" href=\"").append(basePath).append(baseDirectory).append("css/unesppadrao_sistemas_iehack.css\" type=\"text/css\" />");

			// Inside the same conditional comment, an agent containing "msie 6.0" also gets the
			// csshover2.htc behavior on body.
			if (userAgent.toLowerCase().indexOf("msie 6.0") > -1) {
				results.append("\n<style tyle=\"text/css\">body { behavior: url('").append(basePath).append(baseDirectory).append("css/csshover2.htc'); }</style>");				
			}

			// Importando o jQuery BG Iframe
			if(!noJQuery) {
				// The bgiframe plugin needs jQuery, so it follows the same noJQuery flag as the
				// other scripts.
				results.append("\n<script language=\"JavaScript\" type=\"text/javascript\" src=\"").append(basePath).append(baseDirectory).append("js/jquery.bgiframe.js\"></script>");
			}

			results.append("\n<![endif]-->");
			
		}
		
		// The buffer is returned unconverted; getStringToPrint turns it into the tag's output.
		return results;
	}

	/**
	 * Builds the markup anew on each call, so it reflects the current attributes, configuration
	 * and request.
	 */
	@Override
	public String getStringToPrint() throws JspException {
		return buildHtml().toString();
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPopup() {
		return popup;
	}

	public void setPopup(String popup) {
		this.popup = popup;
	}

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @param visualizarDiploma the visualizarDiploma to set
	 */
	public void setVisualizarDiploma(String visualizarDiploma) {
		this.visualizarDiploma = visualizarDiploma;
	}

	/**
	 * @return the visualizarDiploma
	 */
	public String getVisualizarDiploma() {
		return visualizarDiploma;
	}

	public String getNoJQuery() {
		return noJQuery;
	}


	/**
	 * Only a case-insensitive "true" turns jQuery off; any other value, including null, keeps it
	 * on.
	 */
	public void setNoJQuery(String noJQuery) {
		this.noJQuery = noJQuery;
	}
	
}
