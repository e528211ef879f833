/*
 * Captures another resource's output as a string. The constructor wraps the response in a
 * CharResponseWrapper, and getContent includes the path through the request's dispatcher into that
 * wrapper, then returns the wrapper's toString. Each getContent call makes a new include into the
 * same wrapper.
 */
package br.dorrorio.skin.tags;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

class RequestDispatcher {
	
	private String path = null;
	private HttpServletRequest request = null;
	private CharResponseWrapper wrapper_response = null;
	
	public RequestDispatcher(HttpServletRequest request, HttpServletResponse response, String path) {

		this.path = path;
		this.request = request;
		wrapper_response = new CharResponseWrapper(response);
	}
	
	public HttpServletResponse getResponse() {
		
		return wrapper_response;
	}
	
	public HttpServletRequest getRequest() {
		
		return request;
	}

	public String getContent() throws ServletException, IOException {
		
		// Include rather than forward, so the target writes into the wrapper and the current
		// request continues.
		request.getRequestDispatcher(path).include(request, wrapper_response);
		
		return wrapper_response.toString();
	}

}
