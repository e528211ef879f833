<%@ taglib uri="http://br.dorrorio/skin" prefix="s" %><s:searchForm bean="br.dorrorio.skin.crud.Pessoa" showInsertButton="${empty param.semIncluir}" />
