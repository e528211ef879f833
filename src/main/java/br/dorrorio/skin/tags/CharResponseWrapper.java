package br.dorrorio.skin.tags;

import java.io.CharArrayWriter;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * Captures what is written through getWriter in memory instead of sending it to the wrapped
 * response; toString returns the captured text, and the content type is kept here rather than set
 * on the wrapped response.
 */
class CharResponseWrapper extends HttpServletResponseWrapper {

    private CharArrayWriter output;

    public String toString() {
        return output.toString();
    }
    private String type;

    public CharResponseWrapper(HttpServletResponse response) {
        super(response);
        output = new CharArrayWriter();
    }

    public PrintWriter getWriter() {
        return new PrintWriter(output);
    }

    public void setContentType(String type) {
        this.type = type;
    }

    public String getContentType() {
        return type;
    }
}
