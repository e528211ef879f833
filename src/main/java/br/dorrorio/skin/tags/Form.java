/*
 * Renders a complete CRUD form as HTML and inline jQuery script for the bean whose form
 * configuration is named by the tag's bean attribute. doEndTag resolves that configuration through
 * CrudManager and, for edits, loads the entity by the posted txt_id. It writes each plain field
 * through writeField, which picks an input widget from the Java field type and the configured
 * field type and fills it with the default, bean or resubmitted request value. Inline forms share
 * the main table with class-prefixed names. Each SubForm is rendered after the main form by a
 * nested Form instance driven through the tag lifecycle with isSubForm set. Existing subform rows
 * are emitted by addSubFormHiddensAndList as hidden inputs inside the main form plus scripts that
 * rebuild the grid rows, so rows and main fields post together.
 */
package br.dorrorio.skin.tags;

import br.dorrorio.core.wrappers.UserLoginWrapper;
import br.dorrorio.crud.CrudManager;
import br.dorrorio.crud.CrudUtils;
import br.dorrorio.crud.elements.FormElement;
import br.dorrorio.crud.elements.FormField;
import br.dorrorio.crud.elements.InlineForm;
import br.dorrorio.crud.elements.SubForm;
import br.dorrorio.crud.etc.AllowedFormActions;
import br.dorrorio.crud.etc.DefaultValue;
import br.dorrorio.crud.etc.FilterValue;
import br.dorrorio.crud.types.Decimal;
import br.dorrorio.crud.types.Mask;
import br.dorrorio.crud.types.Money;
import br.dorrorio.crud.types.RadioTrueFalse;
import br.dorrorio.crud.types.SearchPopup;
import br.dorrorio.crud.types.Select;
import br.dorrorio.crud.types.TextArea;
import br.dorrorio.services.GenericService;
import br.dorrorio.skin.BaseTag;
import br.dorrorio.skin.FormUtils;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import org.mentawai.action.BaseLoginAction;
import org.mentawai.core.Action;
import org.mentawai.core.Forward;
import org.mentawai.core.Input;

/**
 * The instance fields below hold the state of one render: doEndTag fills them and its finally
 * block clears them, so they carry values only while a render is in progress.
 */
public class Form extends BaseTag{

	private static final long serialVersionUID = -8597093353359053463L;
	
	/**
	 * Key passed to CrudManager.getForm; it is also appended to the default save and back URLs and
	 * sent as parentForm by search popups. For a nested subform it is the fully qualified name of
	 * the collection's element class.
	 */
	private String bean;
	/**
	 * Configuration resolved from bean at the start of doEndTag; writeSubFormScripts and
	 * addSubFormHiddensAndList read it through this.form, so they must run before the finally
	 * block nulls it.
	 */
	private br.dorrorio.crud.Form form;
	/**
	 * Entity loaded by id when editing; it stays null for new records and for nested subforms. Its
	 * being non-null is what switches value filling, read-only display and the Salvar permission
	 * check into edit mode.
	 */
	private Object beanObject = null;
	/**
	 * Target URL of the form; when unset, doEndTag defaults it to crud.gravar.action for the bean.
	 * It is also written into the Salvar click script.
	 */
	private String action;
	/**
	 * URL the Voltar button navigates to; when unset it defaults to crud.pesquisar.action for the
	 * bean.
	 */
	private String linkBack;
	/**
	 * Set directly by the enclosing Form on a nested instance, since the field is private to this
	 * class. When true: no bean is loaded, the title is the plural label, the table stays open for
	 * the grid, and an Adicionar button replaces Salvar and Voltar.
	 */
	private boolean isSubForm = false;
	
	public void setBean(String bean) {
		this.bean = bean;
	}

	public String getBean() {
		return bean;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getAction() {
		return action;
	}

	public String getLinkBack() {
		return linkBack;
	}

	public void setLinkBack(String linkBack) {
		this.linkBack = linkBack;
	}

	private static int inst = 0;
	
	@Override
	public int doEndTag() throws JspException {

		FormUtils utils = new FormUtils(pageContext);
		
		JspWriter out = pageContext.getOut();
		
		// The submitted values are read from the Mentawai Input stored under the request attribute
		// "input"; every later lookup dereferences it, so the request must carry it.
		Input mentaInput = (Input) req.getAttribute("input");
		UserLoginWrapper userLogin = null;
		
		// userLogin stays null without a session user; it is only handed to the AllowedFormActions
		// check.
		if (BaseLoginAction.getUserSession(req.getSession()) != null)
			userLogin = (UserLoginWrapper) BaseLoginAction.getUserSession(req.getSession());
		
		try{

			this.form = CrudManager.getForm(bean);
			
			Long id = null;
			
			// The id comes from txt_id only for the top-level form, and the empty-string check
			// avoids parsing "" as a Long. A nested subform reads the same request, so without the
			// isSubForm test it would load the parent's id as its own bean.
			if(mentaInput.getValue("txt_id") != null && !mentaInput.getString("txt_id").equals("") && !this.isSubForm){
				
				id = mentaInput.getLong("txt_id");
				
				//Busca o bean para preencher o formulario
				try{
					// GenericService is bound to the configured bean class, and buscarPorId's
					// result becomes beanObject; any failure is rethrown as a JspException.
					GenericService service = new GenericService(this.form.getBeanKlass());
					beanObject = service.buscarPorId(id);
				}catch(Exception e){
					throw new JspException(e);
				}
			}
			
			//Nome do nosso formulário
			String formName = "form_"+this.form.getBeanKlass().getSimpleName();
			
			//Nome da pagina
			String formTitulo = "Dados do Cadastro de "+this.form.getLabel();
			
			//Se for sub form o titulo é o label no plural
			if(this.isSubForm)
				formTitulo = this.form.getLabelPlural();
			
			//Action do formulario
			if(this.action == null)
				this.action = req.getContextPath() + "/common/crud.gravar.action?bean="+this.bean;

			//Link do botao Voltar
			if(this.linkBack == null)
				this.linkBack = req.getContextPath() + "/common/crud.pesquisar.action?bean="+this.bean;

			// Multipart encoding lets file inputs post with the rest. The name and id are form_
			// plus the bean's simple class name, e.g. form_Item, and every button id and script
			// variable below is derived from it.
			out.write("\n<form name=\""+formName+"\" id=\""+formName+"\" method=\"post\"  enctype=\"multipart/form-data\" action=\""+this.action+"\">\n");

			// Carries the edited id back on submit; its value is null when creating, and for every
			// nested subform.
			utils.writeInputHidden("txt_id", id != null ? id.toString() : null);
			
			out.write("<table class=\"form\">\n");

			// The header cell spans both columns of the label/value layout.
			out.write("<tr>\n<th colspan=\"2\">"+formTitulo+"</th>\n</tr>\n");
			
			//Itera sobre todos os elementos do formulario
			//Pode ser um atributo da lista FormField, um InlineForm ou um SubForm
			for(FormElement element : this.form.getElements()){
				
				// Plain fields of the main form get unprefixed names unless this instance is a
				// subform. SubForm elements are skipped here; they are rendered after the closing
				// form tag.
				if(element instanceof FormField)
					writeField((FormField)element, isSubForm, beanObject, this.form);
				
				//Caso exista inlineForm escreve mais de um field na mesma tabela
				else if(element instanceof InlineForm){

					//Pega o atributo do tipo inlineForm, e atribui a classe dele
					Class inlineKlass = this.form.getBeanKlass().getDeclaredField(element.getAttribute()).getType();
					
					//Pega a form configurado para o inlineTipo
					br.dorrorio.crud.Form inlineForm = CrudManager.getForm(inlineKlass.getName());
					
					//Pega o bean do inlineKlass se executando em modelo de edição
					Object inlineBeanObject = null;
					// The inline object is read only in edit mode, and its id hidden, named
					// <InlineClass>_txt_id, is written only when that object exists. Its fields
					// are written with true as the subform flag, so names become
					// <InlineClass>_txt_<attribute> and writeField also emits show-value functions
					// for them. getDeclaredField finds only fields declared on the bean class
					// itself; a missing one ends as a JspException.
					if(beanObject != null)
						inlineBeanObject = CrudUtils.getPropertyFromBean(beanObject, element.getAttribute());
					
					//Coloca o input hidden contendo o id do inlineKlass
					if(inlineBeanObject != null)
						utils.writeInputHidden(inlineKlass.getSimpleName()+"_txt_id", CrudUtils.getPropertyFromBean(inlineBeanObject, "id").toString());
					
					//Itera sobre todos os campos do inlineForm
					for(FormElement inlineFormElement : inlineForm.getElements()){
						
						//Imprime o campo do inlineElement com o prefixo da classe do inlineForm
						if(inlineFormElement instanceof FormField)
							writeField((FormField)inlineFormElement, true, inlineBeanObject, inlineForm);
						
					}
					
				}
				
			}

			//Escreve o footer do form principal
			//A tabela do subform é fechada depois da grid
			if(!this.isSubForm)	
				out.write("</table>\n");
			
			
            
            //Escreve  os sub objetos da query caso existam
            if(!isSubForm){
            	
    			// div_subFields sits inside the main form so its hidden inputs post with it; it
    			// receives the server-written rows here and the rows the browser adds through
    			// insertIntoSubForm_ scripts.
    			out.write("<div id=\"div_subFields\">");
    			
            	for(FormElement element : this.form.getElements()){
            		
            		// Rows are written when editing, or when the previous action's output holds
            		// subList_<ElementClass>, such as a list sent back for redisplay. Otherwise
            		// only the lines counter is written, with the value "0".
            		if(element instanceof SubForm){
            		
	            		//Sem bean nem lista devolvida pelo servidor apenas coloca o hidden com o total de linhas
	            		//Com bean ou lista devolvida o método addSubFormHiddensAndList escreve as linhas tambem
	            		if(beanObject != null || (req.getAttribute(Forward.ACTION_REQUEST) != null &&
	            		   ((Action) req.getAttribute(Forward.ACTION_REQUEST)).getOutput().getValue("subList_"+CrudUtils.getTypeFromListOrCollection(this.form.getBeanKlass().getDeclaredField(element.getAttribute())).getSimpleName()) != null))
	            			addSubFormHiddensAndList(this.form.getBeanKlass().getDeclaredField(element.getAttribute()));
	            		else
	            			utils.writeInputHidden("hid_subForm_"+CrudUtils.getTypeFromListOrCollection(this.form.getBeanKlass().getDeclaredField(element.getAttribute())).getSimpleName()+"_lines", "0");
	            		
            		}
            		
            	}
            	
    			out.write("</div>\n");
	            
            }
			
			//Escreve o footer do form principal
			out.write("\n</form>");
			
            // Each subform gets its own form element after the main one, so its inputs are not
            // posted directly; the insert script copies them into hidden inputs in div_subFields.
            for (FormElement element : this.form.getElements()) {
            	
            	
            	if(element instanceof SubForm){
            	
					// The element type of the collection field becomes the nested form's bean key,
					// via its fully qualified name.
					Class subKlass = CrudUtils.getTypeFromListOrCollection(this.form.getBeanKlass().getDeclaredField(element.getAttribute()));
					// The nested instance writes to the same page output. Its lifecycle methods
					// are called in the order a container would use, and isSubForm must be set
					// before doEndTag reads it. Its own finally block resets only the nested
					// instance.
					Form subForm = new Form();
					subForm.setPageContext(pageContext);
					subForm.setBean(subKlass.getName());
					
					subForm.isSubForm = true;
					
					subForm.doStartTag();
					subForm.doInitBody();
					subForm.doAfterBody();
					subForm.doEndTag();

            	}
            	
            }
            
            if(!this.isSubForm){
            	
            	out.write("<br/><br/><center>");

            	boolean showSalvar = true;
            	
            	// Salvar is hidden only when editing, an AllowedFormActions class is configured,
            	// and a fresh instance of it refuses UPDATE for this bean and user; new records
            	// always show it.
            	if(beanObject != null && this.form.getAllowedFormActions() != null){
            		AllowedFormActions allowedFormActions = (AllowedFormActions) this.form.getAllowedFormActions().newInstance();
            		showSalvar = allowedFormActions.isAllowed(AllowedFormActions.FormAction.UPDATE, beanObject, userLogin);
            	}
            	
            	if(showSalvar)
            		out.write("<button type=\"button\" id=\"btn_salvar_"+formName+"\">Salvar</button>\n");
            	out.write("<button type=\"button\" id=\"btn_voltar_"+formName+"\">Voltar</button>\n");
            	
            	out.write("<br/><br/><span style=\"color:red\">*</span> Campos obrigatórios<br/>\n");
            	out.write("</center>");
            	
				out.write("<script language=\"JavaScript\" type=\"text/javascript\">\n");
					out.write("<!--\n");
	
					
					// The already-done class makes the ready handler a no-op on a second run, so
					// widgets and click handlers are not bound twice.
					out.write("$(document).ready(function(){\n");
					out.write("\t   if($('#"+formName+"').hasClass('already-done'))return;\n");
					out.write("    $('[class*=ui-autocomplete-input]').tipsy({trigger: 'focus', offset: 35, gravity: 'w', title: 'customtooltip', opacity: 0.7});");
					out.write("\t   $('#"+formName+"').addClass('already-done');\n");
					
					// Declares a page-global variable named from the upper-cased form name, e.g.
					// form_Item gives validateFORM_ITEM, so each form and subform keeps its own
					// validator.
					out.write("    validate"+formName.toUpperCase()+" = new ValidationForm('"+formName+"');\n");
					out.write("    validate"+formName.toUpperCase()+".init();\n");
					
					out.write("\t   $('#btn_salvar_"+formName+"').button({icons: {primary: 'ui-icon-disk'} });\n");
					out.write("\t   $('#btn_salvar_"+formName+"').click(function(){\n");
					// The onsubmit handler is called directly and submission happens only when it
					// returns truthy, because form.submit() does not fire onsubmit itself.
					out.write("    \t\tif (document.getElementById('"+formName+"').onsubmit()) {\n");
					out.write("        \t\tdocument.getElementById('"+formName+"').action = '"+action+"'\n");
					out.write("        \t\tdocument.getElementById('"+formName+"').submit();\n");
					out.write("    \t\t}\n");
					out.write("\t   });\n");
					
					out.write("\t   $('#btn_voltar_"+formName+"').button({icons: {primary: 'ui-icon-arrowreturnthick-1-w'} });\n");
					// Voltar simply navigates away without submitting.
					out.write("\t   $('#btn_voltar_"+formName+"').click(function(){ window.location.href='"+linkBack+"';});\n");
					out.write("})\n");
	
					out.write("//-->\n");
				out.write("</script>\n");
            }
			else{
			
				// In the subform branch the table opened at the start is still open, so these rows
				// append to it.
				out.write("<tr>\n");
					out.write("<td colspan=\"2\" class=\"barrabotao\">\n");
						out.write("<button type=\"button\" id=\"btn_adicionar_"+formName+"\">Adicionar</button>\n");
					out.write("</td>\n");
				out.write("</tr>\n");
				
				out.write("<tr><td colspan=\"2\">&nbsp;</td></tr>\n");

				//Cria a grid; as linhas sao injetadas pelo jquery
				out.write("<tr><td colspan=\"2\">");
					// The grid is identified as grid_<ElementClass>; both the insert script and
					// the server-written row scripts call insertRow on it.
					out.write("<table class=\"form\" id=\"grid_"+this.form.getBeanKlass().getSimpleName()+"\">\n<tr>\n");
					
						// One header per FormField, in element order, which is the same order the
						// insert script and addSubFormHiddensAndList use for cells, so columns
						// line up.
						for(FormElement element : this.form.getElements()){

							if(element instanceof FormField){
								FormField formField = (FormField)element;
								out.write("<th>"+formField.getLabel()+"</th>\n");
							}
								
						}
					
						// Matches the delete-button cell each row appends last.
						out.write("<th>Excluir</th>\n");
					
					out.write("</tr>\n</table>\n");				
				out.write("</td></tr>\n");

				//Espacamento
				out.write("<tr><td colspan=\"2\">&nbsp;</td></tr>\n");
				
				// Closes the subform's table opened before the field rows.
				out.write("</table>\n");
				
				out.write("<script language=\"JavaScript\" type=\"text/javascript\">\n");
					out.write("<!--\n");
					
						out.write("$(document).ready(function(){\n");
							out.write("\t   if($('#"+formName+"').hasClass('already-done'))return;\n");
							out.write("\t   $('#"+formName+"').addClass('already-done');\n");
							
							out.write("    validate"+formName.toUpperCase()+" = new ValidationForm('"+formName+"');\n");
							out.write("    validate"+formName.toUpperCase()+".init();\n");
							
							// Adicionar validates the subform and then calls
							// insertIntoSubForm_<ElementClass>, defined by writeSubFormScripts
							// just below.
							out.write("\t   $('#btn_adicionar_"+formName+"').button({icons: {primary: 'ui-icon-plusthick'} });\n");
							out.write("\t   $('#btn_adicionar_"+formName+"').click(function(){\n");
							out.write("    \t\tif (document.getElementById('"+formName+"').onsubmit()) {\n");
							out.write("\t\t\t\tinsertIntoSubForm_"+this.form.getBeanKlass().getSimpleName()+"();\n");
							out.write("    \t\t}\n");
							out.write("\t   });\n");
						out.write("})\n");
	
					out.write("//-->\n");
				out.write("</script>\n");
				
				// Must run inside the try block, because it reads this.form, which the finally
				// block nulls.
				writeSubFormScripts(formName);
			}
			
		}catch(Exception e){
			// Checked exceptions, including reflection failures from getDeclaredField, getMethod
			// and newInstance, surface as JspException.
			throw new JspException(e);
		}
		finally{
			
			// Clearing lets a reused tag instance start clean: action and linkBack in particular
			// must be null again, or a later render would keep URLs built for the previous bean.
			this.bean = null;
			this.form = null;
			this.beanObject = null;
			this.action = null;
			this.linkBack = null;
			this.isSubForm = false;
			
		}
		
		return super.doEndTag();

	}

	@Override
	public String getStringToPrint() throws JspException {
		// Output is written straight to the JspWriter in doEndTag, so there is no string to
		// return.
		return null;
	}

	/**
	 * The property may be a dotted path into a related object, as in field.getName()+".id" for the
	 * Select and SearchPopup widgets.
	 */
	private Object getPropertyValue(Object beanObject, String property) throws Exception{
		return CrudUtils.getPropertyFromBean(beanObject, property);
	}
	
	/**
	 * Null passes through. Each of the five HTML-special characters is replaced by its entity,
	 * e.g. a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
	 */
	private static String escapeHtml(String text){
		if(text == null)
			return null;
		StringBuilder sb = new StringBuilder(text.length());
		for(char c : text.toCharArray()){
			switch(c){
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Prepares text for a single-quoted JavaScript string inside a script block. Quotes and
	 * backslashes are escaped, and < and > become \x3C and \x3E so the text cannot close the
	 * script element. U+2028 and U+2029 are escaped because JavaScript may treat them as line
	 * terminators inside a literal.
	 */
	private static String escapeJs(String text){
		if(text == null)
			return null;
		StringBuilder sb = new StringBuilder(text.length());
		for(char c : text.toCharArray()){
			switch(c){
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\'"); break;
				case '"': sb.append("\\\""); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '<': sb.append("\\x3C"); break;
				case '>': sb.append("\\x3E"); break;
				case '\u2028': sb.append("\\u2028"); break;
				case '\u2029': sb.append("\\u2029"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * isSubForm and beanObject shadow the fields of the same names, so inline forms can request
	 * prefixed names and their own bean; form is the configuration whose class declares the
	 * attribute.
	 */
	private void writeField(FormField formField, boolean isSubForm, Object beanObject, br.dorrorio.crud.Form form) throws Exception{
		
		FormUtils utils = new FormUtils(pageContext);
		
		JspWriter out = pageContext.getOut();
		
		Input mentaInput = (Input) req.getAttribute("input");
		
		// The attribute must be declared on the bean class itself; a missing field throws
		// NoSuchFieldException.
		Field field = form.getBeanKlass().getDeclaredField(formField.getAttribute());
		
		//Nome do campo, quando Sub Form recebe o prefixo da classe
		String fieldName = "txt_"+formField.getAttribute();

		// Subform and inline names carry the class prefix, e.g. Item_txt_name instead of txt_name;
		// the insert script selects inputs by that prefix.
		if(isSubForm)
			fieldName = form.getBeanKlass().getSimpleName()+"_txt_"+formField.getAttribute();
		
		String label = formField.getLabel();
		
		//Campos somente leitura so aparecem se mostrarReadOnly permitir
		if(!formField.isReadOnly() || mostrarReadOnly(beanObject, formField) ){
			// The label row opens only for an editable field or a read-only field that
			// mostrarReadOnly shows; the same test guards the middle and closing tags, so the tags
			// stay balanced.
			out.write("<tr>\n<td width=\"40%\" class=\"label\">\n");
			
			//Escreve o label
			if(formField.getType() instanceof Money)
				utils.writeLabel(fieldName, label+" ("+((Money)formField.getType()).getCurrencySymbol()+")");
			else
				utils.writeLabel(fieldName, label);
			
		}
		
		//Funcoes e restricoes do campo
		String inputKlass = "";
		
		//Se a coluna é not null escreve v_required
		//Se for readOnly com valor default nao e obrigatorio
		if(((field.isAnnotationPresent(Column.class) && !field.getAnnotation(Column.class).nullable()) || 
			(field.isAnnotationPresent(JoinColumn.class) && !field.getAnnotation(JoinColumn.class).nullable()))
				&& (!formField.isReadOnly() || formField.getDefaultValue() == null)){
			// A Column or JoinColumn with nullable false makes the field required, unless it is
			// read-only with a default value. The v_required class token is read client-side.
			inputKlass += "v_required ";
			out.write("<span style=\"color:red\">*</span>");
		}
		
		//Focus inicial
		if(formField.isInitialFocus())
			inputKlass += "setFocus ";
		
		if(!formField.isReadOnly() || mostrarReadOnly(beanObject, formField)){
			out.write("\n</td>\n");
			out.write("<td width=\"60%\">\n");
			
			//Escreve erro sobre o campo
			utils.writePrintError(fieldName);
			
		}
		
		/*
		 * Pegando o valor do campo
		 * Dependendo de onde veio ele pode significar coisas diferentes
		 */
		String value = "";
		// A fresh instance is built through the no-argument constructor, so field initializers act
		// as defaults. Precedence runs default, then stored bean value, then submitted input: a
		// field initialized to true shows "true" on a new record, and a redisplayed form keeps
		// what the user typed.
		Object defVal = CrudUtils.getPropertyFromBean(form.getBeanKlass().newInstance(), field.getName());
		if(defVal != null)
			value = defVal.toString();
		
		//Valor do bean em edicao, sobrescrito pelo valor enviado no input
		if(beanObject != null && getPropertyValue(beanObject, field.getName()) != null)
			value = getPropertyValue(beanObject, field.getName()).toString();
		
		if(mentaInput.getValue(fieldName) != null)
			value = mentaInput.getString(fieldName);
		
		// Size is passed to most widgets as their display length.
		int size = formField.getSize();
		
		//Inner types
		if(formField.getType() instanceof Mask){
			
			// Mask and TextArea are chosen by the configured field type and checked before any
			// branch on the Java field type.
			if(!formField.isReadOnly())
				utils.writeInputMask(fieldName, label, inputKlass, value, size, ((Mask)formField.getType()).getMask());
			else if(mostrarReadOnly(beanObject, formField))
				out.write(escapeHtml(value));
			
		}else if(formField.getType() instanceof TextArea){
			
			if(!formField.isReadOnly())
				utils.writeInputTextArea(fieldName, label, inputKlass, value, size, ((TextArea)formField.getType()).getRows());
			else if(mostrarReadOnly(beanObject, formField))
				out.write(escapeHtml(value));
			
		}
		//Outer types
		else if (field.getType().equals(Long.class) || field.getType().equals(Integer.class)){
			
			//Inteiros usam mascara de digitos do tamanho do campo
			//Se for somente leitura so mostra o valor
			if(!formField.isReadOnly()){
				// Integers get a digit mask as long as the configured size; size 4 gives "9999".
				String mask = "";
				for(int i = 0; i < formField.getSize(); i++)
					mask += "9";
				utils.writeInputMask(fieldName, label, inputKlass, value, size, mask);
			}else if(mostrarReadOnly(beanObject, formField)){
				if(formField.getDefaultValue() != null && formField.getDefaultValue().equals(DefaultValue.ULTIMA_ATUALIZACAO_PESSOA))
					out.write(escapeHtml(value));
				else
					out.write(escapeHtml(value));
			}
			
		}else if (field.getType().equals(Date.class) && field.getAnnotation(Temporal.class).value().equals(TemporalType.DATE)){
			
			// Dates are reformatted as dd/MM/yyyy instead of Date.toString. A submitted value
			// keeps the text already taken from the request; a new record formats the initializer
			// default.
			if(mentaInput.getValue(fieldName) == null && beanObject != null && getPropertyValue(beanObject, field.getName()) != null){
				Date d = (Date)getPropertyValue(beanObject, field.getName());
				value = new SimpleDateFormat("dd/MM/yyyy").format(d);
			}else if(mentaInput.getValue(fieldName) == null && beanObject == null && defVal != null){
				Date d = (Date)defVal;
				value = new SimpleDateFormat("dd/MM/yyyy").format(d);
			}

			if(!formField.isReadOnly())
				utils.writeInputDate(fieldName, label, inputKlass, value);
			else if(mostrarReadOnly(beanObject, formField))
				out.write(escapeHtml(value));
			
		}else if (field.getType().equals(Date.class) && field.getAnnotation(Temporal.class).value().equals(TemporalType.TIMESTAMP)){

			// Timestamps are split into two inputs: the date part under the field name and the
			// time part under <fieldName>_time.
			if(mentaInput.getValue(fieldName) != null) 
				value = mentaInput.getString(fieldName);
			else if(mentaInput.getValue(fieldName) == null && beanObject != null && getPropertyValue(beanObject, field.getName()) != null){
				Date d = (Date)getPropertyValue(beanObject, field.getName());
				value = new SimpleDateFormat("dd/MM/yyyy").format(d);
			}else if(mentaInput.getValue(fieldName) == null && beanObject == null && defVal != null){
				Date d = (Date)defVal;
				value = new SimpleDateFormat("dd/MM/yyyy").format(d);
			}

			if(!formField.isReadOnly())
				utils.writeInputDate(fieldName, label, inputKlass, value);
			else if(mostrarReadOnly(beanObject, formField))
				out.write(escapeHtml(value));
			
			// value is reused for the time part, formatted as HH:mm from the same Date.
			if(mentaInput.getValue(fieldName+"_time") != null) 
				value = mentaInput.getString(fieldName+"_time");
			else if(mentaInput.getValue(fieldName+"_time") == null && beanObject != null && getPropertyValue(beanObject, field.getName()) != null){
				Date d = (Date)getPropertyValue(beanObject, field.getName());
				value = new SimpleDateFormat("HH:mm").format(d);
			}else if(mentaInput.getValue(fieldName) == null && beanObject == null && defVal != null){
				Date d = (Date)defVal;
				value = new SimpleDateFormat("HH:mm").format(d);
			}

			// The time input has a fixed length of 5 and mask 99:99.
			if(!formField.isReadOnly())
				utils.writeInputMask(fieldName+"_time", label+" (horário)", inputKlass, value, 5, "99:99");
			else if(mostrarReadOnly(beanObject, formField))
				out.write(" "+escapeHtml(value));

		}else if (field.getType().equals(Boolean.class)){

			//Se o campo for readonly apenas escreve o texto do valor
			if(!formField.isReadOnly()){
				
				// RadioTrueFalse renders two labelled radios; any other Boolean field renders a
				// checkbox.
				if(formField.getType() instanceof RadioTrueFalse)
					utils.writeInputBoolean(fieldName, label, inputKlass, value, FormUtils.InputBooleanType.RADIO_TRUE_FALSE, ((RadioTrueFalse)formField.getType()).getTrueLabel(), ((RadioTrueFalse)formField.getType()).getFalseLabel());
				else
					utils.writeInputBoolean(fieldName, label, inputKlass, value, FormUtils.InputBooleanType.CHECKBOX, null, null);
				
			}else if(mostrarReadOnly(beanObject, formField)){
				
				// value holds Boolean.toString output or submitted text; only "true" and "false"
				// map to labels, and anything else prints "-".
				if(formField.getType() instanceof RadioTrueFalse){
					
					if(value != null && value.equals("true"))
						out.write(((RadioTrueFalse)formField.getType()).getTrueLabel());
					else if(value != null && value.equals("false"))
						out.write(((RadioTrueFalse)formField.getType()).getFalseLabel());
					else
						out.write("-");					

				}else{
					
					if(value != null && value.equals("true"))
						out.write("Sim");
					else if(value != null && value.equals("false"))
						out.write("Não");
					else
						out.write("-");					
					
				}
				
			}
			
		}else if (field.getType().isEnum()){
			
			// For enums, value is the constant's name(), read by reflection; passing null as the
			// parameter array means a no-argument call. The read-only text comes from
			// getDescricao(), which the enum must declare, or a NoSuchMethodException ends as a
			// JspException.
			if(mentaInput.getValue(fieldName) != null)
				value = mentaInput.getString(fieldName);
			else if(beanObject != null && getPropertyValue(beanObject, field.getName()) != null)
				value = (String)field.getType().getMethod("name", null).invoke(getPropertyValue(beanObject, field.getName()), null);
			else
				value = "";

			// v_nullfirst is added to the class list given to writeInputEnum ahead of the field's
			// own classes.
			if(!formField.isReadOnly())
				utils.writeInputEnum(fieldName, label, "v_nullfirst "+inputKlass, value, field.getType(), " - ", "");
			else if(mostrarReadOnly(beanObject, formField) && !value.equals(""))
				out.write((String)field.getType().getMethod("getDescricao", null).invoke(getPropertyValue(beanObject, field.getName()), null));
			
		}else if (formField.getType() instanceof Money || formField.getType() instanceof Decimal){
			
			// Stored amounts are formatted through CrudUtils from Double, Float or BigDecimal, the
			// latter via doubleValue. Any other stored type keeps the toString text set earlier.
			if(mentaInput.getValue(fieldName) != null)
				value = mentaInput.getString(fieldName);
			else if(beanObject != null && getPropertyValue(beanObject, field.getName()) != null){
				if(field.getType().equals(Double.class))
					value = CrudUtils.doubleToString(formField,(Double)getPropertyValue(beanObject, field.getName()));
				if(field.getType().equals(Float.class))
					value = CrudUtils.floatToString(formField,(Float)getPropertyValue(beanObject, field.getName()));
				if(field.getType().equals(BigDecimal.class))
					value = CrudUtils.doubleToString(formField,((BigDecimal)getPropertyValue(beanObject, field.getName())).doubleValue());
			}else
				value = "";
			
			// Starting defaults are precision 2 and empty separators, before the configured type
			// overrides them.
			String thousandSeparator = "";
			String decimalSeparator = "";
			int precision = 2;
			
			if(formField.getType() instanceof Money){
				
				// Money supplies both separators and the precision.
				decimalSeparator = String.valueOf(((Money)formField.getType()).getDecimalSeparator());
				thousandSeparator = String.valueOf(((Money)formField.getType()).getThousandSeparator());
				precision = ((Money)formField.getType()).getPrecision();			
	
				if(!formField.isReadOnly())
					utils.writeInputMoney(fieldName, label, inputKlass, value, precision, thousandSeparator, decimalSeparator);
				else if(mostrarReadOnly(beanObject, formField))
					out.write(escapeHtml(value));				
				
			}else{
				
				// Decimal supplies only the decimal separator and precision; writeInputMoney then
				// gets the Java literal "\\n", the two characters backslash and n, as thousand
				// separator.
				decimalSeparator = String.valueOf(((Decimal)formField.getType()).getDecimalSeparator());
				precision = ((Decimal)formField.getType()).getPrecision();			
	
				if(!formField.isReadOnly())
					utils.writeInputMoney(fieldName, label, inputKlass, value, precision, "\\n", decimalSeparator);
				else if(mostrarReadOnly(beanObject, formField))
					out.write(escapeHtml(value));				
				
			}
			
			
		//Select
		}else if (field.isAnnotationPresent(ManyToOne.class) && formField.getType() instanceof Select){
			
			// The shown text comes from the related object's title property and the hidden value
			// from its id, both read through dotted paths.
			String valueText = null;
			Long valueId = null;
			
			Select select = (Select) formField.getType();

			if(beanObject != null){
				Object v = getPropertyValue(beanObject, field.getName()+"."+select.getTitleProperty());
				if(v != null) valueText = v.toString();
				v = getPropertyValue(beanObject, field.getName()+".id");
				if(v != null) valueId = (Long) v;
			}
			
			// A submitted non-empty id overrides the stored one. The autocomplete text is taken
			// only when such an id was submitted too, so typed text without a selection does not
			// replace the label.
			if(mentaInput.getValue(fieldName) != null && !mentaInput.getString(fieldName).equals(""))
				valueId = mentaInput.getLong(fieldName);
			
			if(mentaInput.getValue(fieldName+"_autocomplete") != null && mentaInput.getValue(fieldName) != null && !mentaInput.getString(fieldName).equals(""))
				valueText =  mentaInput.getString(fieldName+"_autocomplete");

			if(!formField.isReadOnly()){
				
				String likeSearch = "";
				if(select.isLikeSearch())
					likeSearch = "&likeSearch=true";
				
				String filterJoin = "";
				
				// Filtering applies only when both condition and source are set. Two named sources
				// and the empty string are fixed values; any other source names a field whose
				// current value is read in the browser.
				if(select.getFilterCondition() != null && select.getFilterValueFrom() != null){
					
					if(select.getFilterValueFrom().equals(FilterValue.UNIDADE_UNIVERSITARIA_ATUAL.name()) || 
					   select.getFilterValueFrom().equals(FilterValue.PESSOA_FISICA_LOGADO.name()) || 
					   select.getFilterValueFrom().equals("")
					){

						// This source sends filterJoinId=-1.
						if(select.getFilterValueFrom().equals(FilterValue.UNIDADE_UNIVERSITARIA_ATUAL.name())){
							
							UserLoginWrapper user = (UserLoginWrapper)pageContext.getSession().getAttribute("user");
							
							Long id = -1L;
							
							filterJoin = "&filterJoinId="+id;
							
						}else if(select.getFilterValueFrom().equals(FilterValue.PESSOA_FISICA_LOGADO.name())){
							
							// Sends the logged user's person id, or -1 when the session has no
							// "user" attribute.
							UserLoginWrapper user = (UserLoginWrapper)pageContext.getSession().getAttribute("user");
							
							Long id = -1L;
							if(user != null)
								id = user.getIdPessoaFisica();
							
							filterJoin = "&filterJoinId="+id;
							
						}
						
					}else{
						
						//===========================
						//Parent Join Value Definition
						
						String masterFieldName = "";
			
						// In a subform, the related type's declared fields are scanned for a
						// collection or field whose element type is the class declaring the
						// relation; when one is found, the join value is the main form's txt_id.
						// If none matches, masterFieldName stays empty.
						if(isSubForm){
							
							//Percorre os fields da classe do filho buscando fields do tipo da classe pai
							Field relationField = form.getBeanKlass().getDeclaredField(select.getFilterValueFrom());
							
							for(Field parentKlassField : relationField.getType().getDeclaredFields()){							
								
								//Se a classe mestre for igual a classe que referencia no filho encontrei o field de ligacao
								Class type1 = CrudUtils.getTypeFromListOrCollection(parentKlassField);
								Class type2 = relationField.getDeclaringClass();
								
								if(type1.equals(type2)){ 
									masterFieldName = "txt_id";
									break;
								}
								
							}
							
						}else{
							
							masterFieldName = "txt_"+select.getFilterValueFrom();
							if(isSubForm)
								masterFieldName = form.getBeanKlass().getSimpleName()+"_"+masterFieldName;
							
						}
						
						// The fragment closes and reopens a single-quoted JavaScript string, so
						// the browser appends the live value of the named input; e.g. source
						// empresa gives &filterJoinId='+$("[name='txt_empresa']").get(0).value+'.
						filterJoin += "&filterJoinId='+$(\"[name='"+masterFieldName+"']\").get(0).value+'";
						
					}
					
				}
				
				// The declaring class and field name let the search action resolve which relation
				// to query.
				utils.writeSelectAjax(fieldName, label, inputKlass, valueId, valueText, size, req.getContextPath()+"/common/crud.pesquisarAjax.action?bean="+field.getDeclaringClass().getName()+"&field="+field.getName()+likeSearch+filterJoin);
				
			}else if(mostrarReadOnly(beanObject, formField)){
				// Read-only selects show only the escaped title text.
				out.write(escapeHtml(valueText));
			}
				
		//SearchBox
		}else if (field.isAnnotationPresent(ManyToOne.class) && formField.getType() instanceof SearchPopup){
			
			// Values are filled exactly as for Select; only the widget differs, a popup search
			// page for the related type.
			String valueText = null;
			Long valueId = null;
			
			SearchPopup search = (SearchPopup) formField.getType();

			if(beanObject != null){
				Object v = getPropertyValue(beanObject, field.getName()+"."+search.getTitleProperty());
				if(v != null) valueText = v.toString();
				v = getPropertyValue(beanObject, field.getName()+".id");
				if(v != null) valueId = (Long) v;
			}
			
			if(mentaInput.getValue(fieldName) != null && !mentaInput.getString(fieldName).equals(""))
				valueId = mentaInput.getLong(fieldName);
			
			if(mentaInput.getValue(fieldName+"_autocomplete") != null && mentaInput.getValue(fieldName) != null && !mentaInput.getString(fieldName).equals(""))
				valueText =  mentaInput.getString(fieldName+"_autocomplete");
			
			if(!formField.isReadOnly()){
				
				// Example: a related type com.x.Foo with title nome gives
				// bean=com.x.Foo&title=nome&popup=true.
				String linkPesquisar = req.getContextPath()+"/common/crud.pesquisar.action" + "?" +
									   "bean=" + field.getType().getName() + "&" +
									   "title=" + search.getTitleProperty() + "&" +
									   "popup=true" ;
				
				if(search.getFilterCondition() != null && search.getFilterValueFrom() != null){
					
					String filterJoin = "";
					
					// parentForm is this instance's bean key, so the popup can identify the field
					// it serves whenever a filter is configured.
					filterJoin += "&parentForm="+this.bean+"&parentField="+field.getName();
					
					// Same source handling as for Select, but each part is appended to the popup
					// link.
					if(search.getFilterValueFrom().equals(FilterValue.UNIDADE_UNIVERSITARIA_ATUAL.name()) || 
								   search.getFilterValueFrom().equals(FilterValue.PESSOA_FISICA_LOGADO.name()) || 
								   search.getFilterValueFrom().equals("")
								){

									if(search.getFilterValueFrom().equals(FilterValue.UNIDADE_UNIVERSITARIA_ATUAL.name())){
										
										UserLoginWrapper user = (UserLoginWrapper)pageContext.getSession().getAttribute("user");
										
										Long id = -1L;
										
										filterJoin += "&filterJoinId="+id;
										
									}else if(search.getFilterValueFrom().equals(FilterValue.PESSOA_FISICA_LOGADO.name())){
										
										UserLoginWrapper user = (UserLoginWrapper)pageContext.getSession().getAttribute("user");
										
										Long id = -1L;
										if(user != null)
											id = user.getIdPessoaFisica();
										
										filterJoin += "&filterJoinId="+id;
										
									}
									
								}else{
								
									//===========================
									//Parent Join Value Definition
									
									String masterFieldName = "";
						
									
									if(isSubForm){
										
										//Percorre os fields da classe do filho buscando fields do tipo da classe pai
										Field relationField = form.getBeanKlass().getDeclaredField(search.getFilterValueFrom());
										
										for(Field parentKlassField : relationField.getType().getDeclaredFields()){							
											
											//Se a classe mestre for igual a classe que referencia no filho encontrei o field de ligacao
											Class type1 = CrudUtils.getTypeFromListOrCollection(parentKlassField);
											Class type2 = relationField.getDeclaringClass();
											
											if(type1.equals(type2)){ 
												masterFieldName = "txt_id";
												break;
											}
											
										}
										
									}else{
										
										masterFieldName = "txt_"+search.getFilterValueFrom();
										if(isSubForm)
											masterFieldName = form.getBeanKlass().getSimpleName()+"_"+masterFieldName;
										
									}
									
									filterJoin += "&filterJoinId='+$(\"[name='"+masterFieldName+"']\").get(0).value+'";
									
								}
					
					linkPesquisar += filterJoin;
				}
				
				// Width and height size the popup window.
				utils.writeSearchBox(fieldName, label, inputKlass, valueId, valueText, size, linkPesquisar, search.getWidth(), search.getHeight());
				
			}else if(mostrarReadOnly(beanObject, formField)){
				out.write(escapeHtml(valueText));
			}
				
		//TextField comum
		}else{
			
			// Fields matching no earlier branch fall back to a plain text input.
			if(!formField.isReadOnly()){

				utils.writeInputText(fieldName, label, inputKlass, value, formField.getSize(), null, null);
				
			}else if(mostrarReadOnly(beanObject, formField)){
				// readOnlyShowProperty prints a property of the related object instead of its
				// toString; mostrarReadOnly has already checked that the related object is
				// non-null.
				if(formField.getReadOnlyShowProperty() != null)
					out.write(escapeHtml(getPropertyValue(getPropertyValue(beanObject, field.getName()  ), formField.getReadOnlyShowProperty()  ).toString()));
				else
					out.write(escapeHtml(value));
				
				
			}
		}
		
		//Escreve a funcao de valor exibido para sub forms
		if(isSubForm)
			utils.writeGetShowValue(formField, field, fieldName);

		// Closes the row under the same test that opened it.
		if(!formField.isReadOnly() || mostrarReadOnly(beanObject, formField))
			out.write("\n</td>\n</tr>\n");

	}
	
	/**
	 * True only while editing, when the stored value is non-null and the field is configured with
	 * readOnlyShowIfNotNull. New records and subforms, whose bean is null, show no row for
	 * read-only fields.
	 */
	private boolean mostrarReadOnly(Object beanObject, FormField formField) throws Exception{
		

		if(beanObject != null && getPropertyValue(beanObject, formField.getAttribute()) != null){
			
			//Com valor preenchido, mostra se o campo estiver configurado para isso
				if(formField.isReadOnlyShowIfNotNull())
					return true;
			
			return false;
			
		}else
			return false;
	}
	
	/**
	 * Emits a page-global freeLines_ array and two functions per subform class: one copies the
	 * subform inputs into a numbered hidden row plus a grid row, the other removes one and frees
	 * its number.
	 */
	private void writeSubFormScripts(String formName) throws Exception{
		
		StringBuilder script = new StringBuilder();
		
		script.append("<script language=\"JavaScript\" type=\"text/javascript\">\n");
		
		//Array de espaços livres na subform
		script.append("var freeLines_"+this.form.getBeanKlass().getSimpleName()+" = new Array();\n");
		
		//Funcao que insere uma linha na subform
		script.append("function insertIntoSubForm_"+this.form.getBeanKlass().getSimpleName()+"(){\n");
		
			//Array temporario com os valores exibidos de cada campo
			script.append("   var a = new Array();\n");
			
			// Indexes the show-value array, one slot per FormField in element order, matching the
			// grid headers.
			int showFields = 0;
			
	        for(FormElement element : this.form.getElements()){
	        	
	        	if(element instanceof FormField){
	        		// Calls the getShowValue_<ElementClass>_<attribute> functions emitted by
	        		// writeField for subform fields.
	        		script.append("a["+showFields+"] = getShowValue_"+ this.form.getBeanKlass().getSimpleName() + "_" + element.getAttribute() +"(); \n");
	        		showFields += 1;
	        	}
	        	
            }	        
	        	
			//Numero da linha: uma livre, se houver, senao a quantidade atual de linhas
			script.append("\t  var nextLine = freeLines_"+this.form.getBeanKlass().getSimpleName()+".pop();\n");
			
			//Se não tiver nada disponivel
			script.append("\t  if(nextLine == null){\n");
			script.append("      var lines = $(\"div[id^='div_"+this.form.getBeanKlass().getSimpleName()+"']\");\n");

			//Atualiza o hidden com o total de linhas
			script.append("      $(\"#hid_subForm_"+this.form.getBeanKlass().getSimpleName()+"_lines\").attr('value',lines.length+1);\n");
			
			//Ajeita o numero sequencial da linha
			script.append("      nextLine = lines.length;\n");
			script.append("   }\n");

			//Id da div que recebe os hiddens da linha
			script.append("   var newDivId = 'div_"+this.form.getBeanKlass().getSimpleName()+"_'+nextLine;\n");

			//Id da linha da tabela
			script.append("   var newRowId = 'gridRow_"+this.form.getBeanKlass().getSimpleName()+"_'+nextLine;\n");

			//Cria inputs hidden com os valores dos campos do subform, sufixados com o numero da linha
			script.append("   var subFields = $(\"[name^='"+this.form.getBeanKlass().getSimpleName()+"_']\").filter('[class!=\"subfield\"]');\n");
			// Every input whose name starts with <ElementClass>_ and lacks the subfield class is
			// copied into a hidden input suffixed with the line number, e.g. Item_txt_name becomes
			// Item_txt_name_2, with &, " and < escaped in the value.
			script.append("   var strInputs = '';\n");
			script.append("   for(i = 0; i < subFields.length; i++){\n");
			script.append("      strInputs += '<input name=\"'+subFields[i].name+'_'+nextLine+'\" class=\"subfield\" value=\"'+subFields[i].value.replace(/&/g,'&amp;').replace(/\"/g,'&quot;').replace(/</g,'&lt;')+'\" type=\"hidden\"/>';\n");
			script.append("   }\n");
			
			//Adiciona o conteudo da div na div 'div_subFields"
			script.append("   $(\"<div id='\"+newDivId+\"'>\"+strInputs+\"</div>\").appendTo('#div_subFields');\n");
				
			//Insere a linha na grid
			script.append("   var row = $('#grid_"+this.form.getBeanKlass().getSimpleName()+"').get(0).insertRow(-1);\n");
			
			//ID para a row
			script.append("   row.id = newRowId;\n");
			
			//Cria uma celula para cada valor do array
			script.append("   for(i = 0; i < a.length; i++){\n");
			// The temporary id lets jQuery find the new cell to add the centralizado class; it is
			// cleared at once so ids do not repeat.
			script.append("       var cell = row.insertCell(-1);\n");
			script.append("       cell.id = 'tempCellId';$('#tempCellId').addClass('centralizado');cell.id='';\n");
			script.append("       cell.innerHTML = a[i];\n");
			script.append("   }\n");

			//O elemento de botao pra deletar a linha
			script.append("   var cell = row.insertCell(-1);\n");
			script.append("   cell.id = 'tempCellId';$('#tempCellId').addClass('centralizado');cell.id='';\n");
			// The delete button passes the row's div id, grid row id and line number, quoted, to
			// deleteFromSubForm_.
			script.append("   cell.innerHTML = '<button type=\"button\" name=\"btn_excluir_subform\" onclick=\"deleteFromSubForm_"+this.form.getBeanKlass().getSimpleName()+"(\\''+newDivId+'\\',\\''+newRowId+'\\',\\''+nextLine+'\\');\">Excluir</button>';\n");
			
			//Limpa os campos do forms (Para o proximo cadastro)
			script.append("   $(\"#"+formName+"\").clearForm();\n");

			// Every delete button is restyled after each insert, so newly added ones get the icon.
			script.append("   $(\"button[name='btn_excluir_subform']\").button({icons: {primary: 'ui-icon-closethick'}, text: false });");
			
		script.append("}\n");
		
		// Deleting frees the line number and detaches the div and row, but leaves the lines
		// counter unchanged, so posted line numbers may have gaps.
		script.append("function deleteFromSubForm_"+this.form.getBeanKlass().getSimpleName()+"(divId, rowId, line){\n");

			//Libera o numero da linha no array
			script.append("   freeLines_"+this.form.getBeanKlass().getSimpleName()+".push(line);\n");
	        
			//Remove a div com os hiddens
			script.append("   $('#'+divId).detach();\n");

			//Deleta a linha da table
			script.append("   $('#'+rowId).detach();\n");
			
		script.append("}\n");
	        
		script.append("</script>\n");
		
		pageContext.getOut().write(script.toString());
		
	}
	
	/**
	 * Writes one div per existing subform bean, named div_<ElementClass>_<n>, holding hidden
	 * inputs for each field and the id, plus a ready script that rebuilds the matching grid row.
	 * The list read from the bean is replaced by the previous action's subList_<ElementClass>
	 * output when present.
	 */
	private void addSubFormHiddensAndList(Field field) throws Exception{
		
		FormUtils utils = new FormUtils(pageContext);
		JspWriter out = pageContext.getOut();
		
		int lineNumber = 0;
		Class subKlass = CrudUtils.getTypeFromListOrCollection(field);
		br.dorrorio.crud.Form subForm = CrudManager.getForm(subKlass.getName());
		
		//Pega a lista do atributo
		List<Object> listSubBeans = (List<Object>) getPropertyValue(beanObject, field.getName());
		
		//Se voltar do servidor
		if(req.getAttribute(Forward.ACTION_REQUEST) != null && 
		   ((Action) req.getAttribute(Forward.ACTION_REQUEST)).getOutput().getValue("subList_"+subKlass.getSimpleName()) != null)
			listSubBeans = (List<Object>) ((Action) req.getAttribute(Forward.ACTION_REQUEST)).getOutput().getValue("subList_"+subKlass.getSimpleName()); 
		
		//Se a lista for diferente de nulo itera sobre ela
		if(listSubBeans != null && !listSubBeans.isEmpty()){
		
			for(Object subBean : listSubBeans){
					
				out.write("<div id=\"div_"+subKlass.getSimpleName()+"_"+lineNumber+"\">\n");
					
					StringBuilder scriptAddLine = new StringBuilder();
					
					scriptAddLine.append("<script language=\"JavaScript\" type=\"text/javascript\">\n");
						scriptAddLine.append("$(document).ready(function(){\n");
						// The div gets already-done at the end of the script, so a second ready
						// run does not add a duplicate grid row.
						scriptAddLine.append("if($('#div_"+subKlass.getSimpleName()+"_"+lineNumber+"').hasClass('already-done')){ return; }\n");
						scriptAddLine.append("   var row = $('#grid_"+subKlass.getSimpleName()+"').get(0).insertRow(-1);\n");
						
						scriptAddLine.append("   row.id = 'gridRow_"+subKlass.getSimpleName()+"_"+lineNumber+"';\n");

						//Itera sobre o field e preenche os campos no array de hiddens
						for(FormElement subElement : subForm.getElements()){

							if(subElement instanceof FormField){
								
								Field subField = subKlass.getDeclaredField(subElement.getAttribute());
								
								FormField subFormField = (FormField) subElement;
								
								//Se o valor for nulo grava espaço em branco para evitar bug na função javascript
								String value = "";
								// value is what posts in the hidden input; showValue is the grid
								// text. Both stay empty for a null property.
								Object valueGeneric = CrudUtils.getPropertyFromBean(subBean, subElement.getAttribute());
								String showValue = "";
								
								//Se valor for diferente de null, seta o valor dele, se não atribui vazio
								if(valueGeneric != null){
									
									/*
									 * Fazer verificação do tipo do objeto, se for um enum, primitivo etc...
									 */
									if(subField.getType().isEnum()){
										
										//Se for enum pega o valor por name() e a descricao por getDescricao(), via reflection
										value = (String)subField.getType().getMethod("name", null).invoke(valueGeneric, null);
										// Enums post their name() and show getDescricao().
										showValue = (String)subField.getType().getMethod("getDescricao", null).invoke(valueGeneric, null);
										
									}
									else if(CrudManager.getInstance().getForm(subField.getType().getName()) != null){
										
										//Se o campo for um objeto mapeado (ManyToOne) pega o valor do id
										value = ((Long)CrudUtils.getPropertyFromBean(valueGeneric, "id")).toString();
										
										// A type with its own form configuration posts the related
										// id and shows the Select or SearchPopup title property,
										// or the id for other widgets.
										if(subFormField.getType() instanceof Select){
											
											//Se for select deve pegar o texto
											showValue = CrudUtils.getPropertyFromBean(subBean, subField.getName() + "." + ((Select)subFormField.getType()).getTitleProperty()).toString();
											
										}else if(subFormField.getType() instanceof SearchPopup){
											//Se for searchbox deve pegar o titulo de outro jeito
											showValue = CrudUtils.getPropertyFromBean(subBean, subField.getName() + "." + ((SearchPopup)subFormField.getType()).getTitleProperty()).toString();
											
										}else
											showValue = value;
										
									}
									else if(subField.getType().equals(Boolean.class)){
										
										// Booleans post "true" or "false"; RadioTrueFalse labels
										// replace the default Sim and Não.
										if(((Boolean)valueGeneric) == true){
											showValue = "Sim";
											
											//Caso seja radio
											if(subFormField.getType() instanceof RadioTrueFalse)
												showValue = ((RadioTrueFalse)subFormField.getType()).getTrueLabel();
											
											value = "true";
											
										}else if(((Boolean)valueGeneric) == false){
											showValue = "Não";
											
											//Caso seja radio
											if(subFormField.getType() instanceof RadioTrueFalse)
												showValue = ((RadioTrueFalse)subFormField.getType()).getFalseLabel();
											
											value = "false";
										}
										
									}
									else if(subField.getType().equals(Date.class)){

										// DATE fields use dd/MM/yyyy; TIMESTAMP fields combine
										// date and time in one dd/MM/yyyy HH:mm string, used for
										// both the hidden value and the display.
										SimpleDateFormat formatter = null;

										//Somente data
										if(subField.isAnnotationPresent(Temporal.class) &&
												subField.getAnnotation(Temporal.class).value().equals(TemporalType.DATE))
											formatter = new SimpleDateFormat("dd/MM/yyyy");

										//Data e hora
										else if(subField.isAnnotationPresent(Temporal.class) && 
												subField.getAnnotation(Temporal.class).value().equals(TemporalType.TIMESTAMP))
											formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm");

										showValue = formatter.format(valueGeneric);
										value = showValue;

									}
									else if(subFormField.getType() instanceof Money || subFormField.getType() instanceof Decimal){

										// The hidden value is the bare formatted number; Money
										// adds its currency symbol and a space only to the
										// displayed text.
										if(valueGeneric instanceof Float)
											showValue += CrudUtils.floatToString(subFormField, (Float)valueGeneric);
										else if(valueGeneric instanceof Double)
											showValue += CrudUtils.doubleToString(subFormField, (Double)valueGeneric);
										else if(valueGeneric instanceof BigDecimal)
											showValue += CrudUtils.bigDecimalToString(subFormField, (BigDecimal)valueGeneric);

										value = showValue;
										
										if(subFormField.getType() instanceof Money)
											showValue = ((Money)subFormField.getType()).getCurrencySymbol()+" "+showValue;
										
									}
									else{
										
										// Other types use toString for both value and display.
										value = valueGeneric.toString();
										showValue = value;
										
									}
									
								}
								
								//Coloca o valor no form hidden
								utils.writeInputHidden(subKlass.getSimpleName()+"_txt_"+subField.getName()+"_"+lineNumber, value);

								// The hidden written just above is named
								// <ElementClass>_txt_<field>_<n>, the same pattern the browser
								// insert script produces, so posted rows look alike whatever their
								// origin.
								scriptAddLine.append("var cell = row.insertCell(-1);\n");
								scriptAddLine.append("cell.id = 'tempCellId';$('#tempCellId').addClass('centralizado');cell.id='';\n");
								// HTML escaping runs first because the text ends in innerHTML,
								// then JavaScript escaping because it sits in a quoted literal:
								// "Tom & Jerry's" becomes Tom &amp; Jerry&#39;s, leaving no quote
								// for escapeJs to break on.
								scriptAddLine.append("cell.innerHTML = '"+ escapeJs(escapeHtml(showValue)) +"';\n");
							}
							
						}
						
						//Injeta a func. pra deletar o form + botao de delete
						scriptAddLine.append("var cell = row.insertCell(-1);\n");
						
						scriptAddLine.append("cell.id = 'tempCellId';$('#tempCellId').addClass('centralizado');cell.id='';\n");
						// The delete call uses the same div id, row id and line number the script
						// assigned to this row.
						scriptAddLine.append("cell.innerHTML = '<button type=\"button\" name=\"btn_excluir_subform\" onclick=\"deleteFromSubForm_"+subKlass.getSimpleName()+"(\\'div_"+subKlass.getSimpleName()+"_"+lineNumber+"\\',\\'gridRow_"+subKlass.getSimpleName()+"_"+lineNumber+"\\',\\'"+lineNumber+"\\');\">Excluir</button>';\n");
						scriptAddLine.append("$('#div_"+subKlass.getSimpleName()+"_"+lineNumber+"').addClass('already-done');\n");
						scriptAddLine.append("$(\"button[name='btn_excluir_subform']\").button({icons: {primary: 'ui-icon-closethick'}, text: false });");
						
						scriptAddLine.append("});\n");
					scriptAddLine.append("</script>\n");
					
					//O id do proprio objeto vai apenas para o hidden
					Long idSubBean = (Long)CrudUtils.getPropertyFromBean(subBean, "id");
					// A bean without an id, such as an unsaved row in a returned list, posts -1.
					utils.writeInputHidden(subKlass.getSimpleName()+"_txt_id_"+lineNumber, (idSubBean != null ? idSubBean.toString() : "-1"));
						
					//Escreve o script dentro da div
					out.write(scriptAddLine.toString());
					
				out.write("</div>\n");
				
				// After the loop lineNumber equals the row count; the final hidden stores count
				// plus one, so an empty list gives "1", the same count plus one rule the insert
				// script applies in the browser.
				lineNumber += 1;
				
			}
		
		}
		
		//O ultimo escreve o hidden que soma mais 1
		utils.writeInputHidden("hid_subForm_"+CrudUtils.getTypeFromListOrCollection(field).getSimpleName()+"_lines", Integer.toString(lineNumber+1));
		
	}
	
}
