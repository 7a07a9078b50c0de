<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
	import="java.util.Locale,com.brivavia.dorado.common.DoradoContext,com.brivavia.dorado.i18n.ResourceManager,org.apache.commons.lang.StringEscapeUtils" %>
<%
	ResourceManager resource = ResourceManager.getInstance();
	String name = request.getParameter("name");
	String lang = request.getParameter("lang");
	String country = request.getParameter("country");
	Locale locale = (lang == null) ? resource.getDefaultLocale(DoradoContext.getContext())
			: new Locale(lang, country == null ? "" : country);
	String greeting = resource.getString(locale, "example", "greeting", name);
	String items = resource.getString(locale, "example", "items", new Integer(3), "stock");
%>
<html>
<head><title>Resource bundles</title></head>
<body>
<p>Locale: <%= locale %></p>
<p id="greeting"><%= StringEscapeUtils.escapeHtml(greeting) %></p>
<p id="items"><%= StringEscapeUtils.escapeHtml(items) %></p>
</body>
</html>
