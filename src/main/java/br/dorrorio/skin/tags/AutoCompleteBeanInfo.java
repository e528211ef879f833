package br.dorrorio.skin.tags;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * The attributes of AutoComplete for the JSP container. Without it, the getter getValues() of
 * TagSupport hides setValues(Object) from the bean introspection, and the values attribute can't be
 * set.
 */
public class AutoCompleteBeanInfo extends SimpleBeanInfo {

	@Override
	public PropertyDescriptor[] getPropertyDescriptors() {
		String[] names = { "id", "values", "options", "url", "defValue", "defValueText", "showAllButton" };
		PropertyDescriptor[] descriptors = new PropertyDescriptor[names.length];
		try {
			for (int i = 0; i < names.length; i++) {
				descriptors[i] = new PropertyDescriptor(names[i], AutoComplete.class, null, "set" + Character.toUpperCase(names[i].charAt(0)) + names[i].substring(1));
			}
		} catch (IntrospectionException e) {
			throw new RuntimeException(e);
		}
		return descriptors;
	}

}
