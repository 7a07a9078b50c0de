<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
	import="com.brivavia.dorado.view.ViewModel" %>
<%@ taglib uri="http://www.brivavia.com/dorado/view" prefix="d" %>
<%
	// the roles of this request, e.g. ?role=viewer or ?role=guest; $reject refuses the page
	if (request.getParameter("role") != null) {
		request.setAttribute(ViewModel.DEFAULT_ROLE_ATTRIBUTE, request.getParameter("role"));
	}
%>
<html>
<head><title>Roles</title></head>
<body>
<d:View config="example.view.roles">
	<d:Button id="buttonEdit"/>
	<d:DataTable id="tableDept"/>
</d:View>
</body>
</html>
