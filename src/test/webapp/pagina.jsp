<%@ taglib uri="http://br.dorrorio/skin" prefix="s" %><%
	br.dorrorio.core.wrappers.MenuContainer menu = new br.dorrorio.core.wrappers.MenuContainer("raiz");
	br.dorrorio.core.wrappers.MenuContainer cadastros = new br.dorrorio.core.wrappers.MenuContainer("Cadastros");
	cadastros.getFilhos().add(new br.dorrorio.core.wrappers.MenuItem("Pessoas", "/pessoas.mtw"));
	menu.getFilhos().add(cadastros);
	menu.getFilhos().add(new br.dorrorio.core.wrappers.MenuItem("Sair", "/sair.mtw"));
	request.setAttribute("menu", menu);
%>
<s:header unidade="Unidade X" sistema="Sistema Y" />
<s:leftbar exibirDesenvolvimento="true"><s:menu menu="${menu}" /></s:leftbar>
<s:addToolbar><a id="extra">extra</a></s:addToolbar>
<s:toolbar hideMinMax="${param.hide}"><a id="corpo">corpo</a></s:toolbar>
<s:imgDelete /><s:imgDeleteDisabled /><s:imgLimpar /><s:imgPrint />
<s:footer><li>rodape</li></s:footer>
