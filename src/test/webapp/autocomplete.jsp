<%@ taglib uri="http://br.dorrorio/skin" prefix="s" %><%
	java.util.Map<String, String> map = new java.util.LinkedHashMap<String, String>();
	map.put("1", "Um");
	org.mentawai.list.SimpleListData listData = new org.mentawai.list.SimpleListData("l");
	listData.add(2, "Dois");
	request.setAttribute("map", map);
	request.setAttribute("listData", listData);
	request.setAttribute("list", java.util.Arrays.asList("Tres"));
%>
<s:autoComplete id="ac1" values="${map}" defValue="1" defValueText="Um" showAllButton="true" />
<s:autoComplete id="ac2" values="${listData}" />
<s:autoComplete id="ac3" values="${list}" />
<s:autoComplete id="ac4" url="busca.mtw" options="{minLength: 2, extraParams: {tipo: 'function() { return tipoAtual(); }', fixo: 'x'}}" />
