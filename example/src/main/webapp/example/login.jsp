<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<html>
<head><title>Login</title></head>
<body>
<p>Please log in to see this page.</p>
<form method="post" action="<%= request.getContextPath() %>/dorado/admin.login.d">
	User: <input type="text" name="user"> Password: <input type="password" name="password">
	<input type="submit" value="Login">
</form>
</body>
</html>
