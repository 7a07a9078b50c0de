<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://www.brivavia.com/dorado/view" prefix="d" %>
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
