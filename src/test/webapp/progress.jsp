<%@ taglib uri="http://br.dorrorio/skin" prefix="s" %><s:progressBar id="pb1" value="40" /><s:progressBar id="pb2" url="status.mtw" refresh="500" callBack="fim()" disabled="false" />
