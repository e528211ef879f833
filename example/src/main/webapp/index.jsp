<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://br.dorrorio/skin" prefix="s" %>
<%@ page import="br.dorrorio.core.wrappers.MenuContainer, br.dorrorio.core.wrappers.MenuItem, java.util.Arrays" %>
<%
	MenuContainer menu = new MenuContainer("Exemplo");
	MenuContainer cadastros = new MenuContainer("Cadastros");
	cadastros.getFilhos().add(new MenuItem("Nova pessoa", "/pessoa.mtw"));
	cadastros.getFilhos().add(new MenuItem("Pessoa 1", "/pessoa.mtw?txt_id=1"));
	cadastros.getFilhos().add(new MenuItem("Pesquisar pessoas", "/pessoas.mtw"));
	menu.getFilhos().add(cadastros);
	menu.getFilhos().add(new MenuItem("Início", "/index.jsp"));
	request.setAttribute("menu", menu);
	request.setAttribute("cores", Arrays.asList("Azul", "Verde", "Vermelho"));
%>
<html>
<head>
<s:head title="Exemplo do skin" description="Página de exemplo" keywords="skin, exemplo" />
</head>
<body>
<s:header unidade="Unidade de Exemplo" sistema="Sistema de Exemplo" />
<s:leftbar exibirDesenvolvimento="true" exibirCreditosMenta="true"><s:menu menu="${menu}" /></s:leftbar>
<s:addToolbar><a href="index.jsp"><s:icon imagem="LISTAR" alt="Listar" title="Listar" /></a></s:addToolbar>
<s:toolbar><a href="index.jsp"><s:icon imagem="ADD" alt="Incluir" title="Incluir" id="icone_incluir" /></a></s:toolbar>
<div id="c">
<p>Ícones: <s:imgDelete /> <s:imgDeleteDisabled /> <s:imgLimpar /> <s:imgPrint /></p>
<p>Escape: <s:escape texto="<b>negrito</b> & 'aspas'" /> | <s:escape tipo="javascript" texto="d'água" /></p>
<p>Progresso: <s:progressBar id="progresso" value="40" disabled="false" /></p>
<p>Cor: <input type="text" id="cor" name="cor" /><s:autoComplete id="cor" values="${cores}" showAllButton="true" /></p>
<s:endereco tipo="residencial" />
<s:endereco tipo="exterior" estrangeiro="true" />
</div>
<s:footer><li><a href="index.jsp">Início</a></li></s:footer>
</body>
</html>
