<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<html>
<head><title>Secret</title></head>
<body>
<p>You are logged in: this page is only shown to users who are.</p>
</body>
</html>
