<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
	import="com.brivavia.dorado.action.Action" %>
<%
	Action action = (Action) request.getAttribute("com.brivavia.dorado.action.currentAction");
%>
<html>
<head><title>Hello</title></head>
<body>
<p>Hello from the example unit.</p>
<p>Controller: <%= action.getController().getName() %>, action: "<%= action.getName() %>"</p>
<p><a href="<%= request.getContextPath() %>/index.jsp">Back</a></p>
</body>
</html>
