/*
 * Writes a search-filter form for a CRUD bean straight to the page writer in doEndTag;
 * getStringToPrint returns null. It loads the bean's Form from CrudManager and collects its
 * FormField elements, plus those of each InlineForm, into an ordered map keyed to their owning
 * form. For each field marked for search, it picks an input widget by crud type first and Java
 * field type second, prefilled from the "input" request attribute. Buttons and a jQuery setup
 * script follow. The finally block resets the attributes so a reused tag instance starts from its
 * defaults.
 */
package br.dorrorio.skin.tags;

import br.dorrorio.core.wrappers.UserLoginWrapper;
import br.dorrorio.crud.CrudManager;
import br.dorrorio.crud.elements.FormElement;
import br.dorrorio.crud.elements.FormField;
import br.dorrorio.crud.elements.InlineForm;
import br.dorrorio.crud.etc.FilterValue;
import br.dorrorio.crud.types.Decimal;
import br.dorrorio.crud.types.Mask;
import br.dorrorio.crud.types.Money;
import br.dorrorio.crud.types.RadioTrueFalse;
import br.dorrorio.crud.types.SearchPopup;
import br.dorrorio.crud.types.Select;
import br.dorrorio.skin.BaseTag;
import br.dorrorio.skin.FormUtils;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import javax.persistence.ManyToOne;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import org.mentawai.core.Input;

public class SearchForm extends BaseTag {

	private static final long serialVersionUID = -8597093353359053463L;

	/**
	 * Used as the key for CrudManager.getForm and written into hid_beanKlass and the default
	 * action URLs.
	 */
	private String bean;
	private boolean showInsertButton = true;
	private String actionInsert;
	private String actionSearch;
	
	public void setBean(String bean) {
		this.bean = bean;
	}
	
	public String getBean() {
		return bean;
	}
	
	public void setShowInsertButton(boolean showInsertButton) {
		this.showInsertButton = showInsertButton;
	}

	public boolean isShowInsertButton() {
		return showInsertButton;
	}

	public void setActionInsert(String actionInsert) {
		this.actionInsert = actionInsert;
	}

	public String getActionInsert() {
		return actionInsert;
	}
	
	public void setActionSearch(String actionSearch) {
		this.actionSearch = actionSearch;
	}

	public String getActionSearch() {
		return actionSearch;
	}

	@Override
	public int doEndTag() throws JspException {
	
		JspWriter out = pageContext.getOut();
		FormUtils utils = new FormUtils(pageContext);
		Input mentaInput = (Input) req.getAttribute("input");
		
		try {
			
			br.dorrorio.crud.Form form = CrudManager.getForm(this.bean);
			// The simple class name yields, for example, "form_search_Pessoa"; this name also
			// suffixes the button ids that the script below binds to.
			String formName = "form_search_"+form.getBeanKlass().getSimpleName();

			// The defaults are built from the context path and bean, so context "/app" and bean
			// "x.Pessoa" give "/app/common/crud.cadastro.action?bean=x.Pessoa".
			if (actionInsert == null) {
				actionInsert = req.getContextPath() + "/common/crud.cadastro.action" + "?bean=" + this.bean;
			}

			if (actionSearch == null) {
				actionSearch = req.getContextPath() + "/common/crud.pesquisar.action" + "?bean=" + this.bean;
			}
			
			out.write("\n<form name=\"" + formName + "\" id=\"" + formName + "\" " +
					"method=\"post\" action=\"" + actionSearch + "\">\n");
				
			utils.writeInputHidden("hid_beanKlass", this.bean);
			utils.writeInputHidden("hid_filtered", "true");

			out.write("<table class=\"form noprint\">\n");
			out.write("<tr>\n<th colspan=\"2\">Filtros</th>\n</tr>\n");
			
			// fields of inline forms are listed together with the main form's fields
			HashMap<FormElement, br.dorrorio.crud.Form> allElements = new LinkedHashMap<FormElement, br.dorrorio.crud.Form>();
			// LinkedHashMap keeps declaration order, and an inline form's fields take the
			// InlineForm's place. Elements of any other kind are dropped.
			for(FormElement element : form.getElements()) {				
				
				if (element instanceof FormField) {
					allElements.put(element, form);
				} else if (element instanceof InlineForm) {
					// The inline Form is looked up by the type name of the bean field named by the
					// element's attribute. A missing field throws NoSuchFieldException, which
					// surfaces as a JspException.
					br.dorrorio.crud.Form inlineForm = CrudManager.getForm(form.getBeanKlass().getDeclaredField(element.getAttribute()).getType().getName());
					for(FormElement inlineElement : inlineForm.getElements()) {
						if (inlineElement instanceof FormField)
						{
							allElements.put(inlineElement, inlineForm);
						}
					}
				}
					
			}
			
			Iterator<FormElement> iter = allElements.keySet().iterator();
			while (iter.hasNext()) {
				// Every key is a FormField, since only those were put into the map.
				FormField formField = (FormField) iter.next();
				br.dorrorio.crud.Form originalForm = allElements.get(formField);
				// The field is resolved on its owning form's class, so inline fields are read from
				// the inline bean and not the main one.
				Field field = originalForm.getBeanKlass().getDeclaredField(formField.getAttribute());
				
				String fieldName = "txt_" + formField.getAttribute();
				// Inline fields get a class-name prefix: attribute "cep" on inline Endereco
				// becomes "Endereco_txt_cep", so it cannot clash with the main bean's "txt_cep".
				if (!originalForm.equals(form)) {
					fieldName = originalForm.getBeanKlass().getSimpleName() + "_" + fieldName;
				}
				
				// The Field lookup above runs even for fields hidden from search, so their
				// attributes must still exist on the class.
				if (formField.isShowOnSearch()) {
				out.write("<tr>\n<td width=\"40%\" class=\"label\">\n");
				
					String label = formField.getLabel();
					
					if (formField.getType() instanceof Money) {
						utils.writeLabel(fieldName, label + " (" + ((Money)formField.getType()).getCurrencySymbol() + ")");
					} else {
						utils.writeLabel(fieldName, label);
					}
				
					out.write("\n</td>\n<td width=\"60%\">\n");
					
						String value = "";
						
						// Reading the submitted value back from Input makes the chosen filters
						// reappear after the search posts back.
						if (mentaInput.getValue(fieldName) != null) {
							value = mentaInput.getString(fieldName);
						}
						
						int size = formField.getSize();						
						
						// The order of these checks matters. A Mask type wins over the Java type,
						// and Money or Decimal is reached only when the field is not Long,
						// Integer, Date, Boolean or an enum.
						if (formField.getType() instanceof Mask) {
							utils.writeInputMask(fieldName, label, "", value, size, ((Mask)formField.getType()).getMask());
						} else if (field.getType().equals(Long.class) || field.getType().equals(Integer.class)) {
							String mask = "";
							// One "9" per unit of size, so a size of 5 gives the mask "99999".
							for (int i = 0; i < formField.getSize(); i++) {
								mask += "9";
							}
							utils.writeInputMask(fieldName, label, "", value, size, mask);
						} else if (field.getType().equals(Date.class)) {
							// Dates are filtered by range, with two inputs suffixed _inicio and
							// _fim, each prefilled on its own.
							String valueInicio = "";
							String valueFim = "";
							
							if (mentaInput.getValue(fieldName + "_inicio") != null) {
								valueInicio = mentaInput.getString(fieldName + "_inicio");
							}
							if (mentaInput.getValue(fieldName + "_fim") != null) {
								valueFim = mentaInput.getString(fieldName + "_fim");
							}
							utils.writeInputDate(fieldName + "_inicio", label + " (início)", "", valueInicio);
							out.write(" até ");
							utils.writeInputDate(fieldName + "_fim", label + " (fim)", "", valueFim);
						} else if (field.getType().equals(Boolean.class)) {
							if (formField.getType() instanceof RadioTrueFalse) {
								utils.writeInputBoolean(fieldName, label, "", value, FormUtils.InputBooleanType.RADIO_TRUE_FALSE, ((RadioTrueFalse)formField.getType()).getTrueLabel(), ((RadioTrueFalse)formField.getType()).getFalseLabel());
							} else {
								utils.writeInputBoolean(fieldName, label, "", value, FormUtils.InputBooleanType.CHECKBOX, null, null);
							}
						} else if (field.getType().isEnum()) {
							utils.writeInputEnum(fieldName, label, "", value, field.getType(), " - ", "");
						} else if (formField.getType() instanceof Money || formField.getType() instanceof Decimal) {
							String thousandSeparator = "";
							String decimalSeparator = "";
							int precision = 2;
														
							// Money uses its own separators and precision. Decimal instead gets a
							// 15-character mask made of "O^0123456789" followed by its decimal
							// separator.
							if (formField.getType() instanceof Money) {
								decimalSeparator = String.valueOf(((Money)formField.getType()).getDecimalSeparator());
								thousandSeparator = String.valueOf(((Money)formField.getType()).getThousandSeparator());
								precision = ((Money)formField.getType()).getPrecision();
								utils.writeInputMoney(fieldName, label, "", value, precision, thousandSeparator, decimalSeparator);
							} else {
								decimalSeparator = String.valueOf(((Decimal)formField.getType()).getDecimalSeparator());
								precision = ((Decimal)formField.getType()).getPrecision();
								utils.writeInputMask(fieldName, label, "", value, 15, "O^0123456789" + decimalSeparator);
							}	
							
						} else if (field.isAnnotationPresent(ManyToOne.class)) {
							// For a ManyToOne field, Select gives an ajax select, SearchPopup
							// gives a popup search box, and any other type falls back to plain
							// text.
							if (formField.getType() instanceof Select) {
								String valueText = null;
								Long valueId = null;
								
								Select select = (Select)formField.getType();
								
								// The id is parsed only when non-empty, so an empty submission
								// leaves valueId null instead of failing in getLong.
								if (mentaInput.getValue(fieldName) != null && !mentaInput.getString(fieldName).equals("")) {
							        valueId = mentaInput.getLong(fieldName);
							    }
								
								// The Select display text comes from raw request parameters, and
								// the SearchPopup text below comes from Input. Both are used only
								// when the id is non-empty.
								if (req.getParameter(fieldName + "_autocomplete") != null && req.getParameter(fieldName) != null && !req.getParameter(fieldName).equals("")) {
									valueText = req.getParameter(fieldName + "_autocomplete");
							    }
								
								String likeSearch = "";
								if (select.isLikeSearch()) {
									likeSearch = "&likeSearch=true";
								}
								
								String filterJoin = "";
								// A filterJoinId is added only when a condition and a source are
								// both set and the source matches one of the two FilterValue
								// names; otherwise nothing is appended.
								if (select.getFilterCondition() != null && select.getFilterValueFrom() != null)
								{
									if (select.getFilterValueFrom().equals(FilterValue.UNIDADE_UNIVERSITARIA_ATUAL.name())) {
										UserLoginWrapper user = (UserLoginWrapper)pageContext.getSession().getAttribute("user");
										
										Long id = -1L;										
										
										filterJoin = "&filterJoinId=" + id;
									} else if (select.getFilterValueFrom().equals(FilterValue.PESSOA_FISICA_LOGADO.name())) {
										UserLoginWrapper user = (UserLoginWrapper)pageContext.getSession().getAttribute("user");
										
										Long id = -1L; 
										
										filterJoin = "&filterJoinId=" + id;										
									}
								}									
								
								// Options come from the ajax search action for the class that
								// declares the field, plus any like-search and join filter flags.
								utils.writeSelectAjax(fieldName, label, "", valueId, valueText, size, req.getContextPath()+"/common/crud.pesquisarAjax.action" + "?bean=" + field.getDeclaringClass().getName() + "&field=" + field.getName() + likeSearch + filterJoin);
							} else if (formField.getType() instanceof SearchPopup) {
								String valueText = null;
								Long valueId = null;
								SearchPopup search = (SearchPopup)formField.getType();
							
								if (mentaInput.getValue(fieldName) != null && !mentaInput.getString(fieldName).equals("")) {
							        valueId = mentaInput.getLong(fieldName);
							    }
							    if (mentaInput.getValue(fieldName+"_autocomplete") != null && mentaInput.getValue(fieldName) != null && !mentaInput.getString(fieldName).equals("")) {
							    	valueText = mentaInput.getString(fieldName+"_autocomplete");
							    }					
								
								// The popup opens the search action for the referenced entity
								// type, for example "?bean=x.Cidade&title=nome&popup=true".
								String linkPesquisar = req.getContextPath() +
													"/common/crud.pesquisar.action" +
													"?bean=" + field.getType().getName() +
													"&title=" + search.getTitleProperty() +
													"&popup=true";
								
								if (search.getFilterCondition() != null && search.getFilterValueFrom() != null)
								{
									String filterJoin = "";
									if (search.getFilterValueFrom().equals(FilterValue.UNIDADE_UNIVERSITARIA_ATUAL.name())) {
										UserLoginWrapper user = (UserLoginWrapper)pageContext.getSession().getAttribute("user");
									
										Long id = -1L; 
									
										filterJoin = filterJoin + "&filterJoinId=" + id;
									}
									if (search.getFilterValueFrom().equals(FilterValue.PESSOA_FISICA_LOGADO.name())) {
										UserLoginWrapper user = (UserLoginWrapper)pageContext.getSession().getAttribute("user");
									
										Long id = -1L; 
									
										filterJoin = filterJoin + "&filterJoinId=" + id;
									}								
									linkPesquisar += filterJoin;
								}						
								
								utils.writeSearchBox(fieldName, label, "", valueId, valueText, size, linkPesquisar, search.getWidth(), search.getHeight());
							} else {
								utils.writeInputText(fieldName, label, "", value, formField.getSize(), null, null);
							}														
						} else {
							utils.writeInputText(fieldName, label, "", value, formField.getSize(), null, null);
						}
						
						// The extra checkbox, named fieldName plus "_nullOrEmpty", stays checked
						// on postback when Input reads it as true.
						if (formField.isNullOrEmptyOnSearch()) {
							String nullChecked = "";
							if (mentaInput.getBoolean(fieldName+"_nullOrEmpty")) {
								nullChecked = " checked=\"true\" "; 
							}
							String checkNull = "<input type=\"checkbox\" name=\"" + fieldName+"_nullOrEmpty" + "\" value=\"true\" " + nullChecked + ""
												+ "title=\"Marque esta opção para retornar apenas registros em "
												+ "este atributo esteja nulo ou vazio\"> Nulo ou Vazio";
							out.write(checkNull);
						}
						
				out.write("\n</td>\n</tr>\n");	
				}
			}
		
			out.write("</tr>\n");
			out.write("<tr><td>&nbsp;</td></tr>\n");
			out.write("<tr>\n");
			out.write("<td colspan=\"2\" class=\"barrabotao\">\n");
			out.write("<button id=\"btn_pesquisar_" + formName + "\" type=\"submit\">Pesquisar</button>\n");
			out.write("<button id=\"btn_limpar_" + formName + "\" type=\"button\">Limpar</button>\n");
			if (showInsertButton) {
				// Incluir navigates to actionInsert through window.location rather than submitting
				// the form.
				out.write("<button id=\"btn_incluir_" + formName + "\" type=\"button\" onClick=\"window.location.href='" + actionInsert + "'\">Incluir</button>");
			}
			out.write("</td>\n");
			out.write("</tr>\n");
			out.write("</table>\n");
			
			out.write("<script type=\"text/javascript\">\n");
			out.write("$(document).ready(function(){\n");
			// The already-done class marks the form, so the tooltip and button setup are skipped
			// if they have already run for this form id.
			out.write("\t   if($('#" + formName + "').hasClass('already-done'))return;\n");
			out.write("    $('[class*=ui-autocomplete-input]').tipsy({trigger: 'focus', offset: 35, gravity: 'w', title: 'customtooltip', opacity: 0.7});");
			out.write("\t   $('#" + formName + "').addClass('already-done');\n");
			out.write("\t   $('#btn_pesquisar_" + formName + "').button({icons: {primary: 'ui-icon-search'} });\n");
			out.write("\t   $('#btn_limpar_" + formName + "').button({icons: {primary: 'ui-icon-refresh'} });\n");
			out.write("\t   $('#btn_incluir_" + formName + "').button({icons: {primary: 'ui-icon-plusthick'} });\n");
			out.write("\t$(\"#btn_limpar_" + formName + "\").click(function(){\n");
			// Limpar calls clearForm on this form instead of being a reset button.
			out.write("   $(\"#" + formName + "\").clearForm();\n");
			out.write("\t});\n");
			out.write("});\n</script>\n");
			
			out.write("\n</form>");

		
		} catch (Exception e) {

			// Every failure, including the reflection lookups, is rethrown wrapped as a
			// JspException.
			throw new JspException(e);
		
		} finally {
		
			// Resetting in finally means even a failed render leaves the defaults in place for the
			// next use of this instance.
			this.bean = null;
			this.actionInsert = null;
			this.actionSearch = null;
			setShowInsertButton(true);
		}
		
		return super.doEndTag();
	}

	@Override
	public String getStringToPrint() throws JspException {
		// All output is written in doEndTag, so there is nothing to return here.
		return null;
	}

}
