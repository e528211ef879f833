package br.dorrorio.services;

import java.lang.reflect.Field;
import java.util.Collection;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

/**
 * Reads the beans of one class through JPA, from the application's only persistence unit
 * (META-INF/persistence.xml).
 */
public class GenericService {

	private static EntityManagerFactory factory = null;

	private Class klass;

	public GenericService(Class klass) {
		this.klass = klass;
	}

	private static synchronized EntityManagerFactory getFactory() {
		if (factory == null) {
			factory = Persistence.createEntityManagerFactory(null);
		}
		return factory;
	}

	/**
	 * The stored bean with that id, or null. Its collections are loaded before the entity manager
	 * closes, so that they can still be read afterwards.
	 */
	public Object buscarPorId(Long id) throws Exception {
		EntityManager em = getFactory().createEntityManager();
		try {
			Object bean = em.find(klass, id);
			if (bean != null) {
				for (Field field : klass.getDeclaredFields()) {
					if (Collection.class.isAssignableFrom(field.getType())) {
						field.setAccessible(true);
						Collection collection = (Collection) field.get(bean);
						if (collection != null) {
							collection.size();
						}
					}
				}
			}
			return bean;
		} finally {
			em.close();
		}
	}

}
