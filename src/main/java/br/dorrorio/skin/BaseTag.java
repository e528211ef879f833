/*
 * Abstract base for JSP body tags whose output is a single string. doStartTag stores the servlet
 * context, request and response from the page context and derives basePath (the context path) and
 * baseFullPath (scheme, host, port when not 80 or 443, then context path). doEndTag then asks the
 * subclass for getStringToPrint and prints it. The fields are only filled once doStartTag has run.
 */
package br.dorrorio.skin;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

public abstract class BaseTag extends BodyTagSupport{
	private static final long serialVersionUID = 1L;
	protected ServletContext application = null;
	protected HttpServletRequest req = null;
	protected HttpServletResponse res = null;
	protected String basePath = "";
	protected String baseFullPath = "";
	
	public static String baseDirectory = "/skinunesp/";
	
	public abstract String getStringToPrint() throws JspException;
	
	public int doStartTag() throws JspException {
		this.application = this.pageContext.getServletContext();
		this.req = (HttpServletRequest) this.pageContext.getRequest();
		this.res = (HttpServletResponse) this.pageContext.getResponse();
		
		if (req.isSecure()) {
			baseFullPath = "https://";
		} else {
			baseFullPath = "http://";
		}
		baseFullPath = baseFullPath.concat(req.getServerName());
		// the port is only appended when it is not a default one
		if((req.getServerPort() != 443) && (req.getServerPort() != 80)){
			baseFullPath = baseFullPath.concat(":");
			baseFullPath = baseFullPath.concat(Integer.toString(req.getServerPort()));
		}
		baseFullPath = baseFullPath.concat(req.getContextPath());
		
		basePath = req.getContextPath();
		
		return super.doStartTag();
	}
	
	public int doEndTag() throws JspException {
		String s = getStringToPrint();
		// A null result prints nothing, but the rest of the page is still evaluated.
		if(s != null){
			try {
				this.pageContext.getOut().print(s);
			} catch(IOException e) {
				// Printing failures leave as unchecked exceptions, since doEndTag only declares
				// JspException.
				throw new RuntimeException(e);
			}
		  }
		return EVAL_PAGE;
	}

}
