package br.dorrorio.crud.etc;

import br.dorrorio.core.wrappers.UserLoginWrapper;

/**
 * Implemented by the application to say which actions the user may take on a stored bean. The
 * class is named in the definition and created with its no-argument constructor.
 */
public interface AllowedFormActions {

	public static enum FormAction {
		UPDATE;
	}

	public boolean isAllowed(FormAction action, Object bean, UserLoginWrapper user);

}
