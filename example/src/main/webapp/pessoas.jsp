<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://br.dorrorio/skin" prefix="s" %>
<html>
<head>
<s:head title="Pessoas" />
</head>
<body>
<s:header unidade="Unidade de Exemplo" sistema="Sistema de Exemplo" />
<div id="c">
<s:searchForm bean="br.dorrorio.exemplo.Pessoa" actionInsert="pessoa.mtw" actionSearch="pessoas.mtw" />
</div>
<s:footer><li><a href="index.jsp">Início</a></li></s:footer>
</body>
</html>
