/*
 * Builds a fresh web application folder under target and serves it from Jetty on a free port.
 * Callers construct it, may add files under webapp, call start before get, and stop at the end.
 * get turns any answer but 200 into an AssertionError carrying the status and the body.
 */
package br.dorrorio.skin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.server.NetworkConnector;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.listener.ContainerInitializer;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Serves a copy of src/test/webapp, at /app, from an in-process Jetty with JSP and the tag library
 * of target/classes.
 */
public class SkinServer {

	public final File webapp;
	private Server server;

	public SkinServer(String name) throws Exception {
		webapp = new File("target/" + name);
		// Clears what earlier runs left, so files a test planted don't survive into the next run.
		delete(webapp);
		copy(new File("src/test/webapp"), webapp);
		// Exists before start so tests can write config.properties there.
		new File(webapp, "WEB-INF/classes").mkdirs();
	}

	public SkinServer start() throws Exception {
		// Port 0 lets the system choose a free port; get reads it back from the connector.
		server = new Server(0);
		WebAppContext context = new WebAppContext(webapp.getPath(), "/app");
		// Makes Jetty scan class folders on the container class path, where the tag library is,
		// for its descriptors.
		context.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*/classes/.*");
		// Enables JSP compilation in the embedded server.
		context.addEventListener(ContainerInitializer.asContextListener(new JettyJasperInitializer()));
		server.setHandler(context);
		server.start();
		return this;
	}

	public void stop() throws Exception {
		server.stop();
	}

	public String get(String path) throws Exception {
		return get(path, null);
	}

	public String get(String path, String userAgent) throws Exception {
		int port = ((NetworkConnector) server.getConnectors()[0]).getLocalPort();
		HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + port + "/app/" + path).openConnection();
		if (userAgent != null) {
			connection.setRequestProperty("User-Agent", userAgent);
		}
		boolean ok = connection.getResponseCode() == 200;
		// Error answers are read from the error stream, so their body can go into the failure
		// message.
		String body = read(ok ? connection.getInputStream() : connection.getErrorStream());
		if (!ok) {
			throw new AssertionError(path + ": " + connection.getResponseCode() + "\n" + body);
		}
		return body;
	}

	public static String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(in, out);
		return out.toString("UTF-8");
	}

	private static void copy(InputStream in, OutputStream out) throws Exception {
		byte[] buffer = new byte[8192];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
		// Closes only the input; the file copy below closes its own output.
		in.close();
	}

	private static void copy(File from, File to) throws Exception {
		if (from.isDirectory()) {
			to.mkdirs();
			for (File f : from.listFiles()) {
				copy(f, new File(to, f.getName()));
			}
		} else {
			OutputStream out = new FileOutputStream(to);
			copy(new FileInputStream(from), out);
			out.close();
		}
	}

	private static void delete(File file) {
		if (file.isDirectory()) {
			for (File f : file.listFiles()) {
				delete(f);
			}
		}
		file.delete();
	}

}
