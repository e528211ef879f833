<%@ taglib uri="http://br.dorrorio/skin" prefix="s" %><% if (request.getParameter("user") != null) session.setAttribute("user", new br.dorrorio.core.wrappers.UserLoginWrapper(7L)); %>
<s:form bean="br.dorrorio.skin.crud.Pessoa" />
