package br.dorrorio.crud;

import br.dorrorio.crud.elements.FormField;
import br.dorrorio.crud.types.Decimal;
import br.dorrorio.crud.types.Money;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Collection;

public class CrudUtils {

	/**
	 * Reads a property through its getters; a dotted path such as "cidade.nome" reads one getter
	 * per step. Gives null when the bean or any step on the way is null.
	 */
	public static Object getPropertyFromBean(Object bean, String property) throws Exception {
		Object value = bean;
		for (String name : property.split("\\.")) {
			if (value == null) {
				return null;
			}
			String suffix = Character.toUpperCase(name.charAt(0)) + name.substring(1);
			Method getter;
			try {
				getter = value.getClass().getMethod("get" + suffix);
			} catch (NoSuchMethodException e) {
				getter = value.getClass().getMethod("is" + suffix);
			}
			value = getter.invoke(value);
		}
		return value;
	}

	/**
	 * The element class of a collection field, such as Item for List&lt;Item&gt;; the field's own
	 * class for any other field.
	 */
	public static Class getTypeFromListOrCollection(Field field) {
		if (Collection.class.isAssignableFrom(field.getType()) && field.getGenericType() instanceof ParameterizedType) {
			return (Class) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
		}
		return field.getType();
	}

	public static String doubleToString(FormField formField, Double value) {
		return bigDecimalToString(formField, new BigDecimal(value.toString()));
	}

	public static String floatToString(FormField formField, Float value) {
		return bigDecimalToString(formField, new BigDecimal(value.toString()));
	}

	/**
	 * Writes the number with the precision and separators of the field's Money or Decimal type,
	 * as its input expects it: 1234.5 as Money("R$", ',', '.', 2) gives "1.234,50". Decimal has no
	 * thousand separator.
	 */
	public static String bigDecimalToString(FormField formField, BigDecimal value) {
		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		DecimalFormat format = new DecimalFormat();
		if (formField.getType() instanceof Money) {
			Money money = (Money) formField.getType();
			symbols.setDecimalSeparator(money.getDecimalSeparator());
			symbols.setGroupingSeparator(money.getThousandSeparator());
			format.setMinimumFractionDigits(money.getPrecision());
			format.setMaximumFractionDigits(money.getPrecision());
		} else {
			Decimal decimal = (Decimal) formField.getType();
			symbols.setDecimalSeparator(decimal.getDecimalSeparator());
			format.setGroupingUsed(false);
			format.setMinimumFractionDigits(decimal.getPrecision());
			format.setMaximumFractionDigits(decimal.getPrecision());
		}
		format.setDecimalFormatSymbols(symbols);
		return format.format(value);
	}

}
