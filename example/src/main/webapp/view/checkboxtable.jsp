<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://www.brivavia.com/dorado/view" prefix="d" %>
<html>
<head><title>People and resources</title></head>
<body>
<d:View config="example.view.checkboxtable">
	<d:DataTable id="tableResource"/>
	<d:Button id="buttonSave" width="80"/>
</d:View>
</body>
</html>
