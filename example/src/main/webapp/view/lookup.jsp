<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://www.brivavia.com/dorado/view" prefix="d" %>
<html>
<head><title>Lookup fields</title></head>
<body>
<d:View config="example.view.lookup">
	<d:DataTable id="tableRelation"/>
</d:View>
</body>
</html>
