package br.dorrorio.skin.tags;

import br.dorrorio.skin.BaseTag;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNoQuote;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;

import org.apache.commons.lang.StringEscapeUtils;
import org.mentawai.list.ListData;
import org.mentawai.list.ListItem;

public class AutoComplete extends BaseTag {

    private static final long serialVersionUID = 1L;
    /**
     * Built once when the class is initialised, so the baseDirectory in its icon paths is read at
     * that moment, unlike the show-all image path, which is read on each call.
     */
    private static final String code;

    static {
        // At load the script returns early if the field already has the widget; otherwise it
        // inserts the hidden key input and a status image. Selecting a choice stores its key and
        // keeps the text as validValue, then shows the valid icon. Any keyup that leaves the text
        // differing from validValue clears the key and shows the invalid icon, and blurring an
        // empty field clears the key. showIcon shows the valid icon at load when the key is
        // numerically above zero.
        code =
                "<script type=\"text/javascript\">" +
                "$().ready(function(){" +
                "if($('#/*?_NAME_?*/').hasClass('ui-autocomplete-input'))return;" +
                "$('<input id=\"/*?_ID_?*/\" name=\"'+$('#/*?_NAME_?*/').attr('name')+'\" onchange=\"showIcon/*?_NAME_?*/();\" type=\"text\" style=\"display:none;\" value=\"/*?_HVALUE_?*/\"/>').insertBefore('#/*?_NAME_?*/');" +
                "$('<img style=\"visibility:hidden\" id=\"/*?_NAME_?*/_img\">').insertAfter('#/*?_NAME_?*/');" +
                "$('#/*?_NAME_?*/').attr('name', '/*?_ID_?*/').val('/*?_VALUE_?*/');" +
                "$('#/*?_ID_?*/').attr('title', $('#/*?_NAME_?*/').get(0).title);" +
                "$('#/*?_NAME_?*/').blur(function(){ if($('#/*?_NAME_?*/').val().trim() == ''){ $('#/*?_ID_?*/').val(''); $('#/*?_NAME_?*/_img').attr('style','visibility:hidden;') } });" +
                "$('#/*?_NAME_?*/').autocomplete(/*?_OPTIONS_?*/).bind('autocompleteselect',function(event,ui){" +
                "if(ui.item){$('#/*?_ID_?*/').val(ui.item.key);$('#/*?_NAME_?*/').attr('validValue',ui.item.value);" +
                "$('#/*?_NAME_?*/_img').attr('src','/*?_BASE_PATH_?*/" + AutoComplete.baseDirectory + "imgs/valid.png'); $('#/*?_NAME_?*/_img').attr('style','visibility:visible;'); } });" +
                "$('#/*?_NAME_?*/').bind('keyup', function(){ if($('#/*?_NAME_?*/').val() != $('#/*?_NAME_?*/').attr('validValue')){ $('#/*?_ID_?*/').val(''); $('#/*?_NAME_?*/_img').attr('src','/*?_BASE_PATH_?*/" + AutoComplete.baseDirectory + "imgs/invalid.png'); $('#/*?_NAME_?*/_img').attr('style','visibility:visible;'); } });" +
                "$(document).bind('click',function(){$('#/*?_NAME_?*/').autocomplete('close');});" +
                "/*?_SHOWALL_?*/" +
                "showIcon/*?_NAME_?*/(); " +
                "});" +
                "function showIcon/*?_NAME_?*/(){ " +
                "\tif($('#/*?_ID_?*/').val() > 0) { " +
                "   \t$('#/*?_NAME_?*/_img').attr('src','/*?_BASE_PATH_?*/" + AutoComplete.baseDirectory + "imgs/valid.png');" +
                "\t\t$('#/*?_NAME_?*/_img').attr('style','visibility:visible;');" +
                "\t} " +
                "} " +
                "</script>";
    }
    private static final String codeShowAll =
            "$('<input type=\"button\" id=\"/*?_NAME_?*/_showAll\" style=\"padding: 1px; width: 22px; height: 22px; background: transparent url(/*?_IMG_?*/) no-repeat center;\"/>')" +
            ".insertAfter('#/*?_NAME_?*/');" +
            "$('#/*?_NAME_?*/_showAll').click(function(){$('#/*?_NAME_?*/').autocomplete('search',''); });";
    /**
     * The reply must be XML; each entry element becomes {key: its key attribute, value: its text},
     * the same shape as the local values.
     */
    private static final String requestAjax =
            "function(request,response){" +
            "$.ajax({" +
            "url:'/*?_URL_?*/'," +
            "dataType:'xml'," +
            "data:/*?_DATA_?*/," +
            "success:function(data){" +
            "response(" +
            "$(data).find('entry').map(function(k,e){" +
            "return {key:$(e).attr('key'),value:$(e).text()};" +
            "}));" +
            "}});}";
    /**
     * Picks the nearest ancestor of the field that is absolutely or relatively positioned, or else
     * body, as the menu's container.
     */
    private static final String appendTo =
            "$('#/*?_ID_?*/').parents().filter(" +
            "function(index){" +
            "return $(this).css('position')=='absolute'||$(this).css('position')=='relative'||$(this).get(0).tagName.toLowerCase()=='body';" +
            "}).get(0)";
    private String url = null;
    /**
     * A Map, ListData or List of choices; when null, url is used instead.
     */
    private Object values = null;
    private String options = null;
    private String defValue = "";
    private String defValueText = "";
    /**
     * When true, a button next to the field searches with an empty term, listing every choice.
     */
    private boolean showAllButton = false;

    public void setValues(Object values) {
        this.values = values;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDefValue(String defValue) {
        this.defValue = defValue;
    }

    public String getDefValueText() {
        return defValueText;
    }

    public void setDefValueText(String defValueText) {
        this.defValueText = defValueText;
    }

    public void setShowAllButton(boolean showAllButton) {
        this.showAllButton = showAllButton;
    }

    public boolean isShowAllButton() {
        return showAllButton;
    }

    @SuppressWarnings("unchecked")
    @Override
    public String getStringToPrint() throws JspException {
        try {
            JsonObject jsonOptions = new JsonObject();
            JsonParser parser = new JsonParser();
            if (options != null) {
                // options must hold a JSON object; anything else fails the cast and ends in the
                // catch below.
                JsonObject o = (JsonObject) parser.parse(options);
                for (Map.Entry<String, JsonElement> entry : o.entrySet()) {
                    jsonOptions.add(entry.getKey(), entry.getValue());
                }
            }
            String value = "";
            JsonArray jsonValues = new JsonArray();
            if (values != null) {
                // Checked in this order: a Map gives its entries, a ListData gives its items, and
                // a List uses each element as both key and value; any other type leaves the array
                // empty, "[]".
                if (Map.class.isAssignableFrom(values.getClass())) {
                    Map map = (Map) values;
                    for (Object key : map.keySet()) {
                        JsonObject json = new JsonObject();
                        json.add("key", new JsonPrimitive(key.toString()));
                        json.add("value", new JsonPrimitive(map.get(key).toString()));
                        jsonValues.add(json);
                    }
                } else if (ListData.class.isAssignableFrom(values.getClass())) {
                    ListData list = (ListData) values;
                    for (ListItem key : list.getValues()) {
                        JsonObject json = new JsonObject();
                        json.add("key", new JsonPrimitive(key.getKey().toString()));
                        json.add("value", new JsonPrimitive(key.getValue().toString()));
                        jsonValues.add(json);
                    }
                } else if (List.class.isAssignableFrom(values.getClass())) {
                    List list = (List) values;
                    for (Object key : list) {
                        JsonObject json = new JsonObject();
                        json.add("key", new JsonPrimitive(key.toString()));
                        json.add("value", new JsonPrimitive(key.toString()));
                        jsonValues.add(json);
                    }
                }
                value = jsonValues.toString();
            } else {
                JsonObject jsonParams = new JsonObject();
                if (jsonOptions.has("extraParams")) {
                    JsonObject extraParams = jsonOptions.getAsJsonObject("extraParams");
                    for (Map.Entry<String, JsonElement> entry : extraParams.entrySet()) {
                        // string values written as functions are emitted as raw JavaScript
                        if (entry.getValue().isJsonPrimitive() && ((JsonPrimitive) entry.getValue()).isString() && entry.getValue().getAsString().matches("function\\s*\\(\\)\\s*\\{.*\\}")) {
                            jsonParams.add(entry.getKey(), new JsonNoQuote(entry.getValue().getAsString()));
                        } else {
                            jsonParams.add(entry.getKey(), entry.getValue());
                        }
                    }
                }
                // q carries the typed term; like the function values above, it goes in unquoted,
                // so each request sends the term being typed.
                jsonParams.add("q", new JsonNoQuote("request.term"));
                value = requestAjax.replace("/*?_URL_?*/", url).replace("/*?_DATA_?*/", jsonParams.toString());
            }
            jsonOptions.add("source", new JsonNoQuote(value));
            // A caller's own appendTo in options wins over the default container.
            if (!jsonOptions.has("appendTo")) {
                jsonOptions.add("appendTo", new JsonNoQuote(appendTo.replace("/*?_ID_?*/", id)));
            }
            // The name and id are filled in before the options go in, so text inside the caller's
            // options is not touched by placeholder replacement.
            String javaScript = code;
            javaScript = javaScript.replace("/*?_BASE_PATH_?*/", basePath);
            javaScript = javaScript.replace("/*?_NAME_?*/", id);
            javaScript = javaScript.replace("/*?_ID_?*/", id + "_autocomplete");
            // defValue lands in an HTML attribute inside a JavaScript string, so it is escaped for
            // HTML and then for JavaScript.
            javaScript = javaScript.replace("/*?_HVALUE_?*/", StringEscapeUtils.escapeJavaScript(StringEscapeUtils.escapeHtml(defValue)));
            // The shown text comes from defValueText, else from the request attribute
            // "<id>_autocomplete", else it is empty.
            if (defValueText != null && !defValueText.equals("")) {
                javaScript = javaScript.replace("/*?_VALUE_?*/", StringEscapeUtils.escapeJavaScript(defValueText));
            } else if (req.getAttribute(id + "_autocomplete") != null) {
                javaScript = javaScript.replace("/*?_VALUE_?*/", StringEscapeUtils.escapeJavaScript((String) req.getAttribute(id + "_autocomplete")));
            } else {
                javaScript = javaScript.replace("/*?_VALUE_?*/", "");
            }
            javaScript = javaScript.replace("/*?_OPTIONS_?*/", jsonOptions.toString());
            String addCode = "";
            if (showAllButton) {
                addCode = codeShowAll;
                addCode = addCode.replace("/*?_NAME_?*/", id);
                addCode = addCode.replace("/*?_IMG_?*/", basePath + baseDirectory + "imgs/showAll.gif");
            }
            javaScript = javaScript.replace("/*?_SHOWALL_?*/", addCode);
            return javaScript;
        } catch (Exception ex) {
            Logger.getLogger(AutoComplete.class.getName()).log(Level.SEVERE, null, ex);
            return "";
        }
    }
}
