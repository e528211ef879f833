<%@ taglib uri="http://br.dorrorio/skin" prefix="s" %><s:endereco tipo="Residencial" /><s:endereco tipo="exterior" estrangeiro="true" />
