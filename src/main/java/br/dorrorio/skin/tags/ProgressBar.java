package br.dorrorio.skin.tags;

import br.dorrorio.skin.BaseTag;

import javax.servlet.jsp.JspException;

/*
 * value = 0-100
 */
public class ProgressBar extends BaseTag {

	/**
	 * String.replace changes every occurrence of a marker, so the id is filled in wherever it
	 * appears.
	 */
	private static final String code =
		"<script type=\"text/javascript\">" +
		"$().ready(function(){" +
		    "$('#/*?_ID_?*/').progressbar(" +
		    	"{" +
		    		"disabled:/*?_DISABLED_?*/," +
		    		"value:/*?_VALUE_?*/" +
		    	"}" +
		    ");" +
		"});" +
		"</script>";

	/**
	 * A poll is skipped while the bar is disabled or its value is 100 or more, so polling
	 * effectively stops once the bar is full.
	 */
	private static final String codeAjax =
		"<script type=\"text/javascript\">" +
		"$.manageAjax.create('/*?_ID_?*/',{queue:'clear',abortOld:true,preventDoubbleRequests:false});" +
		"setInterval(function(){" +
			"if ($('#/*?_ID_?*/').progressbar('option','disabled')||($('#/*?_ID_?*/').progressbar('option','value'))>=100) return;" +
			"$.manageAjax.add('/*?_ID_?*/',{" +
				"url:'/*?_LINK_AJAX_?*/'," +
				"dataType:'text'," +
				"success:function(value){" +
					"$('#/*?_ID_?*/').progressbar('option','value',parseFloat(value));" +
					"if (typeof /*?_CALL_BACK_?*/ == 'function') /*?_CALL_BACK_?*/(value);" +
				"}" +
			"});" +
		"},/*?_REFRESH_TIME_?*/);" +
		"</script>";
	
	/**
	 * With the defaults, the bar renders disabled at 0.0 and no polling script is written.
	 */
	private String url = null;
	private Double value = 0.0;
	private Integer refresh = 0;
	private Boolean disabled = true;
	private String callBack = null;

	public void setDisabled(Boolean disabled) {
		this.disabled = disabled;
	}

	public void setRefresh(Integer refresh) {
		this.refresh = refresh;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setValue(Double value) {
		this.value = value;
	}
	
	public void setCallBack(String callBack) {
		// Strips parentheses so that "atualizar()" becomes "atualizar", a bare name the script can
		// both test with typeof and call with the reply. A null argument throws a
		// NullPointerException here.
		this.callBack = callBack.replace(")", "").replace("(", "");
	}

	@Override
	public String getStringToPrint() throws JspException {
		StringBuilder sb = new StringBuilder();
		
		sb.append("<div id=\"").append(id).append("\"></div>");
		
		String javaScript = code;
		javaScript = javaScript.replace("/*?_ID_?*/", id);
		// Both values go through toString, so disabled and value must not be set to null.
		javaScript = javaScript.replace("/*?_DISABLED_?*/", disabled.toString());
		javaScript = javaScript.replace("/*?_VALUE_?*/", value.toString());
		
		sb.append(javaScript);
		
		if (this.url != null) {
			
			javaScript = codeAjax;
			javaScript = javaScript.replace("/*?_ID_?*/", id);
			javaScript = javaScript.replace("/*?_LINK_AJAX_?*/", url);
			javaScript = javaScript.replace("/*?_REFRESH_TIME_?*/", refresh.toString());
			// Without a callback, the literal undefined makes the typeof test false, so nothing is
			// called.
			javaScript = javaScript.replace("/*?_CALL_BACK_?*/", (callBack==null)?"undefined":callBack);
			
			sb.append(javaScript);
		}
		
		return sb.toString();
	}
}
