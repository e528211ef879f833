<%@ taglib uri="http://br.dorrorio/skin" prefix="s" %><% if (request.getParameter("logado") != null) session.setAttribute(org.mentawai.action.BaseLoginAction.USER_KEY, "u"); %>
<s:head title="Titulo" popup="${param.popup}" noJQuery="${param.noJQuery}" visualizarDiploma="${param.diploma}" />
