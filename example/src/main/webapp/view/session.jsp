<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
	import="com.brivavia.dorado.view.ViewModel" %>
<%@ taglib uri="http://www.brivavia.com/dorado/view" prefix="d" %>
<%
	// the view model is kept in the session: the roles given with its first showing stay with it
	if (request.getParameter("role") != null) {
		request.setAttribute(ViewModel.DEFAULT_ROLE_ATTRIBUTE, request.getParameter("role"));
	}
%>
<html>
<head><title>A view kept in the session</title></head>
<body>
<d:View config="example.view.roles" namespace="kept" scope="session">
	<d:Button id="buttonEdit"/>
	<d:DataTable id="tableDept"/>
	<d:Control id="labelCount" type="Label"/>
</d:View>
</body>
</html>
