<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
	import="com.brivavia.dorado.common.DoradoContext,com.brivavia.dorado.common.rtexpr.ExprHelper,org.apache.commons.lang.StringEscapeUtils" %>
<%
	DoradoContext context = DoradoContext.getContext();
	String[] texts = {
		"Name: ${Request.name}",
		"Sum: ${6 * 7}",
		"Empty name: ${Util.isEmpty(Request.name)}",
		"Bundle text: ${Resource.example.greeting}",
		"Escaped: \\${Request.name}"
	};
%>
<html>
<head><title>Expressions</title></head>
<body>
<ul>
<% for (int i = 0; i < texts.length; i++) { %>
	<li><%= StringEscapeUtils.escapeHtml(String.valueOf(ExprHelper.translate(texts[i], context))) %></li>
<% } %>
</ul>
</body>
</html>
