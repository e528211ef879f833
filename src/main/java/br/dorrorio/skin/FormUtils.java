/*
 * Writes HTML form controls into the current JSP output. Most methods create a Mentawai tag
 * handler, give it the stored page context, set its attributes and call doStartTag, doInitBody,
 * doAfterBody and doEndTag by hand, so the tag renders as if it were on the page. Other controls
 * are built as strings and written straight to the writer. The boolean, search-box and show-value
 * helpers also emit jQuery scripts that keep a hidden value field in step with a visible widget,
 * looked up by id. writeSelectAjax and writeSearchBox reuse writeInputText for their first field.
 */
package br.dorrorio.skin;

import br.dorrorio.crud.elements.FormField;
import br.dorrorio.crud.types.Money;
import br.dorrorio.crud.types.RadioTrueFalse;
import br.dorrorio.crud.types.SearchPopup;
import br.dorrorio.crud.types.Select;
import br.dorrorio.skin.tags.AutoComplete;

import java.lang.reflect.Field;

import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.mentawai.tag.html.Input;
import org.mentawai.tag.html.dyntag.inputDate.InputDate;
import org.mentawai.tag.html.dyntag.inputMask.InputMask;
import org.mentawai.tag.html.dyntag.inputMoney.InputMoney;
import org.mentawai.tag.html.dyntag.inputText.InputText;
import org.mentawai.tag.html.dyntag.label.Label;
import org.mentawai.tag.message.PrintError;

public class FormUtils {
	
	/**
	 * Picks the visible widget that writeInputBoolean pairs with its hidden value field.
	 */
	public static enum InputBooleanType {
		CHECKBOX,
		RADIO_TRUE_FALSE;
	}
	
	private PageContext pageContext;
	/**
	 * Writer taken at construction; methods that call pageContext.getOut() again use whatever
	 * writer is current at that moment, which is a different one if a body has been pushed since.
	 */
	private JspWriter out;
	
	public FormUtils(PageContext pageContext){
		this.pageContext = pageContext;
		this.out = pageContext.getOut();
	}
	
	public void writeInputHidden(String name, String value) throws Exception {
		JspWriter out = this.pageContext.getOut();
		Input input = new Input();
		// The page context must be set before the lifecycle calls, because the handler renders
		// through it.
		input.setPageContext(pageContext);
		input.setType("hidden");
		input.setName(name);
		// Id equals name in every writer here, so labels and the generated scripts can find the
		// field by the name alone.
		input.setId(name);
		input.setValue(value);
		input.doStartTag();
		input.doInitBody();
		input.doAfterBody();
		input.doEndTag();
		out.write("\n");
	}
	
	public void writeLabel(String fieldName, String labelValue) throws Exception {
		Label label = new Label();
		label.setPageContext(pageContext);
		label.setValue(labelValue);
		// Points the label at the element whose id is fieldName, which the input writers set equal
		// to its name.
		label.setForr(fieldName);
		label.doStartTag();
		label.doEndTag();
		out.write("\n");
	}
	
	public void writePrintError(String fieldName) throws Exception {
		JspWriter out = this.pageContext.getOut();
		out.write("<div class=\"error\">");
		PrintError err = new PrintError();
		err.setPageContext(pageContext);
		err.setField(fieldName);
		err.doStartTag();
		err.doInitBody();
		err.doAfterBody();
		err.doEndTag();
		out.write("</div>\n");
	}

	
	
	public void writeInputMask(String fieldName, String label, String klass, String value, int size, String mask) throws Exception {
		InputMask input = new InputMask();
		input.setPageContext(pageContext);
		input.setMaskCustom(mask);
		input.setSize(String.valueOf(size));
		input.setName(fieldName);
		input.setId(fieldName);
		input.setKlass(klass);
		input.setValue(value);
		input.setTitle(label);
		input.doStartTag();
		input.doInitBody();
		input.doAfterBody();
		input.doEndTag();
	}
	
	public void writeInputText(String fieldName, String label, String klass, String value, int size, String separator, String extra) throws Exception {
		InputText input = new InputText();
		input.setPageContext(this.pageContext);
		// The tag takes the size as a string, so the int is converted here.
		input.setSize(String.valueOf(size));
		input.setName(fieldName);
		input.setId(fieldName);
		input.setKlass(klass);
		input.setValue(value);
		input.setTitle(label);
		// Extra and separator are set only when given, leaving the tag's own values otherwise.
		if(extra != null){
			input.setExtra(extra);
		}
		if(separator != null){
			input.setSeparator(separator);
		}
		input.doStartTag();
		input.doInitBody();
		input.doAfterBody();
		input.doEndTag();
	}
	
	public void writeInputTextArea(String fieldName, String label, String klass, String value, int size, int rows) throws Exception {
		JspWriter out = this.pageContext.getOut();		
		// Size becomes the cols attribute; every text value is escaped, and a null one is written
		// as the text null because escapeHtml passes null through to the concatenation.
		String textArea = "<textarea name=\""+escapeHtml(fieldName)+"\" title=\""+escapeHtml(label)+"\" id=\""+escapeHtml(fieldName)+"\" class=\""+escapeHtml(klass)+"\" rows=\""+rows+"\" cols=\""+size+"\">"+escapeHtml(value)+"</textarea>\n" ;
		out.write(textArea); 
	}
	
	/**
	 * Replaces the five HTML-significant characters with entities and copies the rest; for example
	 * a<b & "c" becomes a&lt;b &amp; &quot;c&quot;. Null input returns null.
	 */
	private static String escapeHtml(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int k = 0; k < s.length(); k++) {
			char c = s.charAt(k);
			switch (c) {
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
	
	public void writeInputDate(String fieldName, String label, String klass, String value) throws Exception {
		InputDate input = new InputDate();
		input.setPageContext(pageContext);
		input.setDateFormat("dd/mm/yyyy");
		// Ten characters fit a date in the dd/mm/yyyy form exactly.
		input.setSize("10");
		input.setName(fieldName);
		input.setId(fieldName);
		input.setKlass(klass);
		input.setValue(value);
		input.setTitle(label);
		input.doStartTag();
		input.doInitBody();
		input.doAfterBody();
		input.doEndTag();

	}
	
	public void writeInputBoolean(String fieldName, String label, String klass, String value, InputBooleanType type, String trueLabel, String falseLabel) throws Exception {
		// The submitted value lives in this text input, hidden through the ui-helper-hidden class;
		// the checkbox or radios below only write "true" or "false" into it through the script.
		InputText inputHiddenBool = new InputText();
		inputHiddenBool.setPageContext(pageContext);
		inputHiddenBool.setName(fieldName);
		inputHiddenBool.setKlass("ui-helper-hidden " + klass);
		inputHiddenBool.setTitle(label);
		inputHiddenBool.setId(fieldName);
		inputHiddenBool.setValue(value);
		inputHiddenBool.doStartTag();
		inputHiddenBool.doInitBody();
		inputHiddenBool.doAfterBody();
		inputHiddenBool.doEndTag();

		String tag = "";

		// The visible widget's name is the field name with every "txt_" removed, so txt_ativo
		// gives chk_ativo or rad_ativo.
		String propertyName = fieldName.replaceAll("txt_", "");
		// A null type fails here; a type matching neither branch leaves the tag empty, so only the
		// hidden field is written.
		if(type.equals(InputBooleanType.CHECKBOX)){
			tag = "<input " + "type=\"checkbox\" name=\"chk_"+propertyName+"\" id=\"chk_"+propertyName+"\" ";
			// Checked only when the value is exactly "true".
			if(value!=null && value.equals("true"))
				tag += " checked=\"checked\" ";
			tag += ">\n";
			tag += "<script type=\"text/javascript\">\n";
			tag += "$(document).ready(function(){\n";
			tag += "	$(\"#chk_"+propertyName+"\").click(function(){\n";
			tag += "		if ($(\"#chk_"+propertyName+"\").is(\":checked\")){\n";
			tag += "			$(\"#"+fieldName+"\").val(\"true\");\n";
			tag += "		}else{\n";
			tag += "			$(\"#"+fieldName+"\").val(\"false\");\n";
			tag += "        }\n});\n});\n</script>\n";
		}else if(type.equals(InputBooleanType.RADIO_TRUE_FALSE)){
			// Null or empty labels fall back to "Sim" and "Não".
			if(trueLabel == null || trueLabel.equals("")){
				trueLabel = "Sim";
			}
			if(falseLabel == null || falseLabel.equals("")){
				falseLabel = "Não";
			}
			String trueChecked = "";
			String falseChecked = "";
			// Any value other than "true" or "false", including null, leaves both radios
			// unchecked.
			if(value!=null && value.equals("true"))
				trueChecked = " checked=\"checked\" ";
			else if(value!=null && value.equals("false"))
				falseChecked = " checked=\"checked\" ";
			
			tag = "<input type=\"radio\" name=\"rad_"+propertyName+"\" id=\"rad_"+propertyName+"_true\" "+trueChecked+">" + trueLabel + "\n";
			tag += "<input type=\"radio\" name=\"rad_"+propertyName+"\" id=\"rad_"+propertyName+"_false\" "+falseChecked+">" + falseLabel + "\n";
			tag += "<script type=\"text/javascript\">\n";
			tag += "$(document).ready(function(){\n";
			tag += "	$(\"#rad_"+propertyName+"_true\").click(function(){\n";
			tag += "		$(\"#"+fieldName+"\").val(\"true\");\n";
			tag += "	});\n";
			tag += "	$(\"#rad_"+propertyName+"_false\").click(function(){\n";
			tag += "		$(\"#"+fieldName+"\").val(\"false\");\n";
			tag += "	});\n";
			tag += "});\n</script>\n";
		}

		out.write(tag);

	}
	
	public void writeInputEnum(String fieldName, String label, String klass, String value, Class enumerationKlass, String emptyText, String emptyValue) throws Exception {
		
		JspWriter out = this.pageContext.getOut();	
		String[] values = null;
		String[] texts = null;
			
		// Calls the enum's static values() through reflection; the receiver argument is ignored
		// for a static method. The class must also declare a no-argument getDescricao returning
		// String, or the reflective call throws.
		Object[] enumValues = (Object[]) enumerationKlass.getMethod("values", (Class<?>[])null).invoke(enumerationKlass, (Object[])null);
		values = new String[enumValues.length];
		texts = new String[enumValues.length];
		int i = 0;
		String v = null;
		String t = null;
		for(Object enumValue : enumValues){
			// The constant's name becomes the option value and its getDescricao result the visible
			// text.
			v = (String) enumerationKlass.getMethod("name", (Class<?>[])null).invoke(enumValue, (Object[])null);
			t = (String) enumerationKlass.getMethod("getDescricao", (Class<?>[])null).invoke(enumValue, (Object[])null);
			values[i] = v;
			texts[i] = t;
			i++;
		}
		
		out.write("<select name=\""  +  fieldName + "\" id=\"" + fieldName+ "\" class=\""+klass+"\" title=\""+label+"\">\n");
		int j;
		// The blank choice is added only when both its text and its value are non-null.
		if(emptyText != null && emptyValue != null){
			out.write("<option value=\"" + emptyValue + "\">" + emptyText + "</option>");
		}

		for(j = 0; j < i ; j++){
			String selected = "";
			// Compared by name, so a null value selects no option.
			if(values[j].equals(value)) selected = " selected=\"selected\" ";
			out.write("<option value=\"" +values[j] + "\" "+selected+" >" + texts[j] + "</option>\n");
		}
		out.write("</select>\n");
	}
	
	public void writeInputMoney(String fieldName, String label, String klass, String value, int precision, 
			String thousandSeparator, String decimalSeparator) throws Exception {
		InputMoney input = new InputMoney();
		input.setPageContext(pageContext);
		// Precision is the number of decimal places; the separator strings pass to the tag
		// unchanged.
		input.setDecimals(precision);
		input.setDec_point(decimalSeparator);
		input.setThousands_sep(thousandSeparator);
		input.setSize("15");
		input.setName(fieldName);
		input.setId(fieldName);
		input.setKlass(klass);
		input.setValue(value);
		input.setTitle(label);
		input.doStartTag();
		input.doInitBody();
		input.doAfterBody();
		input.doEndTag();
		
	}
	
	public void writeSelectAjax(String fieldName, String label, String klass, Long value, String valueText, int size, String urlSearch) throws Exception {
		
		String extra = "customtooltip=Use * para pesquisar em qualquer parte do nome. Ex.: *gerais retorna Serviços Gerais.";
		
		// The visible text box shows valueText, not the id, with the "^" separator and the tooltip
		// text as extra attributes.
		this.writeInputText(fieldName, label, klass, valueText, size, "^", extra);
		// The autocomplete is bound to the same id as the text box and receives the id as its
		// default value only when one is given.
		AutoComplete ac = new AutoComplete();

		ac.setPageContext(pageContext);
		ac.setId(fieldName);
		if ( value != null ) {
			ac.setDefValue(value.toString());
		}
		ac.setDefValueText(valueText);
		ac.setUrl(urlSearch);
		ac.setShowAllButton(true);
		// With minLength 0 the search can run on empty input, which the show-all button relies on.
		ac.setOptions("{minLength: 0}");
		
		ac.doStartTag();
		ac.doInitBody();
		ac.doAfterBody();
		ac.doEndTag();
		
	}
	
	public void writeSearchBox(String fieldName, String label, String klass, Long value, String valueText, int size, String urlSearch, int popupWidth, int popupHeight) throws Exception {
		// The first field holds the id, empty when value is null, and the script below hides it.
		this.writeInputText(fieldName, label, klass, value != null ? value + "" : "", size, null, null);
		
		// A second, read-only field named fieldName_autocomplete shows the descriptive text.
		InputText input = new InputText();
		input.setPageContext(pageContext);
		input.setSize(String.valueOf(size));
		input.setName(fieldName+"_autocomplete");
		input.setId(fieldName+"_autocomplete");
		input.setKlass("");
		input.setValue(valueText);
		input.setTitle(label);
		input.setExtra("readonly=true");
		input.setSeparator("^");
		input.doStartTag();
		input.doInitBody();
		input.doAfterBody();
		input.doEndTag();
		
		out.write("&nbsp;");
		out.write("<button id=\"" + fieldName + "_search\" type=\"button\">Buscar</button>");
		out.write("<script language=\"JavaScript\" type=\"text/javascript\">\n");
		out.write("<!--\n");
		out.write("$(document).ready(function(){\n");
		// The already-done class makes the click binding happen once even if this script runs
		// again for the same field.
		out.write("	   if($('#"+fieldName+"_search').hasClass('already-done'))return;\n");
		out.write("	   $('#"+fieldName+"_search').addClass('already-done');\n");
		out.write("    $('#"+fieldName+"_search').click(function(){\n");
		out.write("			var ret = new Array();\n");
		// Tells pCtrl.search which fields receive the picked row's text and id.
		out.write("			ret.push(new Array('" + fieldName + "_autocomplete', 'text'));\n");
		out.write("			ret.push(new Array('" + fieldName + "', 'id'));\n");
		out.write("			pCtrl.search('" + urlSearch + "', " + popupWidth + ", " + popupHeight + ", ret);\n");
		out.write("		});\n");
		out.write("    $('#"+fieldName+"_search').button({icons: {primary: 'ui-icon-search'}, text:false });\n");
		out.write("	   $('#"+fieldName+"').addClass('ui-helper-hidden');\n");
		out.write("})\n");
		out.write("//-->\n");
		out.write("</script>\n");
	}
	
	/**
	 * Emits a script function named getShowValue_ followed by the declaring class's simple name,
	 * an underscore and the field name, for example getShowValue_Pessoa_ativo, which returns a
	 * readable form of the field's current value. The branches are tested in order, so a Select
	 * field is handled before any check of the Java type.
	 */
	public void writeGetShowValue(FormField formField, Field field, String fieldName) throws Exception {
		
		StringBuilder script = new StringBuilder();
		
		script.append("<script language=\"JavaScript\" type=\"text/javascript\">\n");
		script.append("function getShowValue_"+field.getDeclaringClass().getSimpleName()+"_"+field.getName() + "(){\n");
		if(formField.getType() instanceof Select){
			// Select and SearchPopup fields read the descriptive text from the _autocomplete
			// field, not the stored id.
			script.append("return $('[name=\"" + fieldName +"_autocomplete\"]').get(0).value;\n");
		} else if(field.getType().equals(Boolean.class)) {
			if(formField.getType() instanceof RadioTrueFalse) {
				
				//boolean
				script.append("var value = $('[name=\"" + fieldName +"\"]').get(0).value;\n");
				// The RadioTrueFalse labels are inserted into the script as they are.
				script.append("if(value == 'true'){ return '"+((RadioTrueFalse)formField.getType()).getTrueLabel()+"'; }\n");
				script.append("else if(value == 'false'){ return '"+((RadioTrueFalse)formField.getType()).getFalseLabel()+"'; }\n");
				script.append("else { return ''; }\n ");
			} else {
				script.append("var value = $('[name=\"" + fieldName +"\"]').get(0).value;\n");
				script.append("if(value == 'true'){ return 'Sim'; }\n");
				script.append("else if(value == 'false'){ return 'Não'; }\n");
				script.append("else { return '-'; }\n ");
			}

		} else if(formField.getType() instanceof SearchPopup){
			script.append("return $('[name=\"" + fieldName +"_autocomplete\"]').get(0).value;\n");
		} else if(field.getType().isEnum()){
			script.append("var meuSelect = $('[name=\"" + fieldName +"\"]').get(0);\n");
			// Returns the selected option's text, or an empty string when nothing is selected.
			script.append("if(meuSelect.selectedIndex != -1){ return meuSelect.options[meuSelect.selectedIndex].text;}else{return '';}\n");
		} else if(formField.getType() instanceof Money){
			// Prefixes the raw field value with "R$ ".
			script.append("return 'R$ '+$('[name=\"" + fieldName +"\"]').get(0).value;\n");
		} else {
			script.append("return $('[name=\"" + fieldName +"\"]').get(0).value;\n");
		}
		script.append("}\n");
		script.append("</script>\n");
		
		out.write(script.toString());
		
	}
	
}
