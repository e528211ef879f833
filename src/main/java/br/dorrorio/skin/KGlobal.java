/*
 * Holds one public constant, a relative path under the skinunesp image directory.
 */
package br.dorrorio.skin;

public class KGlobal {
	
	public static final String LOGO_PATH = "../../skinunesp/imgs/uu/";
		
}
