<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://www.brivavia.com/dorado/view" prefix="d" %>
<html>
<head><title>Menu tree with check states</title></head>
<body>
<d:View config="example.view.threestatetree">
	<d:DataTable id="tableMenu"/>
</d:View>
</body>
</html>
