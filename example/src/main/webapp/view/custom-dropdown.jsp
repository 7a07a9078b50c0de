<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://www.brivavia.com/dorado/view" prefix="d" %>
<html>
<head><title>Custom drop-down</title></head>
<body>
<d:DropDownView clazz="com.brivavia.dorado.view.control.dropdown.CustomDropDownViewModel" config="example.view.roles">
<d:DropDownBody>
	<d:DataTable id="tableDept"/>
</d:DropDownBody>
</d:DropDownView>
</body>
</html>
