/*
 * Copies the skin's static files out of the classpath into the web application when the servlet
 * context starts. init fills the shared static filesImport list by scanning every classpath
 * location of libPackage, whether an unpacked folder or a jar, and then adds three fixed entries.
 * contextInitialized then calls createComponentDir with that list, renders displaytag.properties
 * with FreeMarker, and copies each listed file whose destination does not exist yet. init has to
 * run first, because the copy loop and createComponentDir both read the list it builds.
 */
package br.dorrorio.skin.listeners;

import br.dorrorio.skin.BaseListener;
import br.dorrorio.skin.BaseTag;
import br.dorrorio.skin.FileTransfer;

import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;

@SuppressWarnings({
    "UseOfObsoleteCollectionType", "CallToThreadDumpStack"})
public class HeadListener extends BaseListener {

    // Shared by all instances and rebuilt from scratch on each autoLoad call; each entry pairs a
    // classpath folder with a target folder under the web root.
    public static List<FileTransfer> filesImport = null;
    public final static String libPackage = "br/dorrorio/skin/lib/";

    @Override
    public void init() {
        // A failure here is only logged, so startup carries on with whatever entries were added
        // before it.
        try {
            autoLoad();
        } catch (IOException ex) {
            Logger.getLogger(HeadListener.class.getName()).log(Level.SEVERE, null, ex);
        } catch (URISyntaxException ex) {
            Logger.getLogger(HeadListener.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    // Walks a folder tree found on disk. The folder path from the URL is cut off the file path to
    // give its relative folder: "/x/br/dorrorio/skin/lib/js/a.js" under "/x/br/dorrorio/skin/lib/"
    // becomes libPackage + "js/".
    private void autoLoadDir(URL url, File file) throws URISyntaxException {
        if (file.isDirectory()) {
            for (File f : file.listFiles()) {
                autoLoadDir(url, f);
            }
        } else {
            filesImport.add(this.newFileTransfer(file.getName(), libPackage + file.toURI().getPath().replaceFirst(Pattern.quote(url.toURI().getPath()), "").replaceFirst(file.getName() + "$", "")));
        }
    }

    public void autoLoad() throws IOException, URISyntaxException {
        filesImport = new ArrayList<FileTransfer>();
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        // getResources returns every classpath root that has this folder, so an unpacked classes
        // folder and any number of jars can each add entries.
        Enumeration<URL> urls = cl.getResources(libPackage);
        while (urls.hasMoreElements()) {
            URL url = urls.nextElement();
            if (url.getProtocol().equals("file")) {
                File file = new File(url.toURI());
                this.autoLoadDir(url, file);
            } else if (url.getProtocol().equals("jar")) {
                // A jar resource URL looks like "jar:file:/x/app.jar!/br/dorrorio/skin/lib/"; the
                // part before "!" is the jar file's own URL.
                URL urlJar = new URL(url.getFile().split("\\!")[0]);
                JarFile jarFile = new JarFile(new File(urlJar.toURI().getPath()));
                Enumeration<JarEntry> entries = jarFile.entries();
                while (entries.hasMoreElements()) {
                    JarEntry entry = entries.nextElement();
                    // Directory entries end in "/", so the name after the last slash is empty and
                    // they are skipped; "br/dorrorio/skin/lib/css/a.css" gives name "a.css" and
                    // folder "br/dorrorio/skin/lib/css/".
                    if (entry.getName().startsWith(libPackage)) {
                        String name = entry.getName().replaceFirst(".*/", "");
                        if (!name.equals("")) {
                            filesImport.add(this.newFileTransfer(name, entry.getName().replaceAll(Pattern.quote(name) + "$", "")));
                        }
                    }
                }
                jarFile.close();
            }
        }
        // These three are added whatever the scan finds: the icon goes to the web root and the two
        // XML files go to WEB-INF.
        filesImport.add(new FileTransfer("ico", "favicon.ico", libPackage + "imgs/", "/"));
        filesImport.add(new FileTransfer("xml", "decorators.xml", "br/dorrorio/skin/", "/WEB-INF/"));
        filesImport.add(new FileTransfer("xml", "sitemesh.xml", "br/dorrorio/skin/", "/WEB-INF/"));
    }

    private FileTransfer newFileTransfer(String name, String path) {
        // The type is the text after the last dot, so "jquery.min.js" gives "js"; a name with no
        // dot is used whole.
        String fileType = name.replaceFirst(".*\\.", "");
        // The target drops the lib prefix, so "br/dorrorio/skin/lib/css/" becomes baseDirectory +
        // "css/".
        return new FileTransfer(fileType, name, path, BaseTag.baseDirectory + path.replaceFirst(Pattern.quote(libPackage), ""));
    }

    @Override
    public void contextDestroyed(ServletContextEvent evt) { }

    @Override
    public void contextInitialized(ServletContextEvent evt) {
        this.contextInitialized(evt.getServletContext());
    }

    public void contextInitialized(ServletContext servletContext) {
        this.init();
        this.createComponentDir(servletContext, filesImport);
        try {
            this.doTemplate(servletContext, "displaytag.properties");
        } catch (IOException ex) {
            Logger.getLogger(HeadListener.class.getName()).log(Level.SEVERE, null, ex);
        } catch (TemplateException ex) {
            Logger.getLogger(HeadListener.class.getName()).log(Level.SEVERE, null, ex);
        }
        // The origin is resolved through the class loader and the destination through getRealPath;
        // a file already present is left as it is, so files changed in the deployed folder survive
        // a restart.
        for (int j = 0; j < filesImport.size(); j++) {
            FileTransfer fileTransfer = filesImport.get(j);
            URL fileOrigin = Thread.currentThread().getContextClassLoader().getResource(fileTransfer.getFileOrigin() + fileTransfer.getFileName());
            String fileDestination = servletContext.getRealPath(fileTransfer.getFileDestination() + fileTransfer.getFileName());
            boolean exists = new File(fileDestination).exists();
            if (!exists) {
                this.writeFile(fileOrigin, fileDestination, servletContext);
            }
        }
    }

    // Renders a FreeMarker template from br/dorrorio/skin/ into WEB-INF/classes. Unlike the copied
    // files, it is rewritten on every startup.
    public void doTemplate(ServletContext servletContext, String name) throws IOException, TemplateException {
        Map root = new HashMap();
        String baseDirectory = BaseTag.baseDirectory;
        // The trailing slash is dropped so the template can add its own: context "/app" with
        // baseDirectory "/skin/" gives libDir "/app/skin".
        if (baseDirectory.endsWith("/")) {
            baseDirectory = baseDirectory.replaceFirst("/$", "");
        }
        root.put("libDir", servletContext.getContextPath() + baseDirectory);
        root.put("servletContext", servletContext);
        Configuration cfg = new Configuration();
        cfg.setDefaultEncoding("UTF-8");
        Reader r = new InputStreamReader(Thread.currentThread().getContextClassLoader().getResource("br/dorrorio/skin/" + name).openStream(), "UTF-8");
        Template t = new Template(name, r, cfg);
        // The output goes into the web application's classes folder, so the rendered file sits on
        // its classpath.
        PrintWriter out = new PrintWriter(new File(servletContext.getRealPath("") + "/WEB-INF/classes/" + name), "UTF-8");
        t.process(root, out);
        out.close();
        r.close();
    }
}
