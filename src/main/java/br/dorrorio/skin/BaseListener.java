package br.dorrorio.skin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextListener;

/**
 * Base of the listeners that install files into the web application.
 */
public abstract class BaseListener implements ServletContextListener {

	public abstract void init();

	/**
	 * Creates, under the web application's real path, every destination folder of the list.
	 */
	public void createComponentDir(ServletContext servletContext, List<FileTransfer> files) {
		for (FileTransfer fileTransfer : files) {
			new File(servletContext.getRealPath(fileTransfer.getFileDestination())).mkdirs();
		}
	}

	/**
	 * Copies the resource at origin into the file destination. Errors are only logged.
	 */
	public void writeFile(URL origin, String destination, ServletContext servletContext) {
		try {
			InputStream in = origin.openStream();
			OutputStream out = new FileOutputStream(destination);
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			out.close();
			in.close();
		} catch (IOException e) {
			Logger.getLogger(BaseListener.class.getName()).log(Level.SEVERE, destination, e);
		}
	}

}
