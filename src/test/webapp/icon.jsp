<%@ taglib uri="http://br.dorrorio/skin" prefix="s" %><s:icon imagem="${param.imagem}" alt="A" title="T" id="i1" />
