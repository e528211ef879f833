<%@ page pageEncoding="UTF-8" %><%
	// Address fields, named after the request attribute tipo; estrangeiro true gives the foreign
	// address.
	String tipo = (String) request.getAttribute("tipo");
	boolean estrangeiro = Boolean.TRUE.equals(request.getAttribute("estrangeiro"));
	String[][] campos = estrangeiro
		? new String[][] { { "logradouro", "Endereço", "50" }, { "cidade", "Cidade", "30" }, { "estado", "Estado/Província", "30" }, { "codigoPostal", "Código postal", "15" }, { "pais", "País", "30" } }
		: new String[][] { { "cep", "CEP", "9" }, { "logradouro", "Logradouro", "50" }, { "numero", "Número", "6" }, { "complemento", "Complemento", "20" }, { "bairro", "Bairro", "30" }, { "cidade", "Cidade", "30" }, { "uf", "UF", "2" } };
%>
<table class="form" id="<%= tipo %>">
<% for (String[] campo : campos) { String nome = tipo + "_" + campo[0]; %>
<tr>
<td width="40%" class="label"><label for="<%= nome %>"><%= campo[1] %></label></td>
<td width="60%"><input type="text" name="<%= nome %>" id="<%= nome %>" size="<%= campo[2] %>" /></td>
</tr>
<% } %>
</table>
