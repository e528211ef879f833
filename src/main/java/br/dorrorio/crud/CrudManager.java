package br.dorrorio.crud;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the definitions that the application registers at start-up, by bean class name.
 */
public class CrudManager {

	private static final CrudManager instance = new CrudManager();

	private static final Map<String, Form> forms = new HashMap<String, Form>();

	public static CrudManager getInstance() {
		return instance;
	}

	public static void addForm(Form form) {
		forms.put(form.getBeanKlass().getName(), form);
	}

	/**
	 * The definition registered for the class, or null.
	 */
	public static Form getForm(String beanClassName) {
		return forms.get(beanClassName);
	}

}
