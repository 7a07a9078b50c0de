<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://www.brivavia.com/dorado/view" prefix="d" %>
<html>
<head><title>RPC</title></head>
<body>
<d:View config="example.view.rpc">
	<d:Button id="buttonEcho"/>
	<d:Button id="buttonSave"/>
	<d:DataTable id="tableEmp"/>
</d:View>
</body>
</html>
