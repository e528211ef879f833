package br.dorrorio.core;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the application's settings from the file config.properties at the root of the class path.
 * Without the file, every key is missing.
 */
public class ConfigHelper {

	private static final String FILE = "config.properties";

	private Properties properties = new Properties();

	public static ConfigHelper get() {
		ConfigHelper config = new ConfigHelper();
		InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(FILE);
		if (in != null) {
			try {
				config.properties.load(in);
				in.close();
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return config;
	}

	/**
	 * True only when the key holds "true", in any letter case.
	 */
	public boolean getBoolean(String key) {
		return Boolean.parseBoolean(properties.getProperty(key));
	}

}
