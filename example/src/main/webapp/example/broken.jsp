<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%
	// This page fails on purpose; the action maps IllegalStateException to the error page.
	if (request != null) {
		throw new IllegalStateException("The example page failed on purpose.");
	}
%>
