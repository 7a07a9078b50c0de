<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://www.brivavia.com/dorado/view" prefix="d" %>
<html>
<head><title>People of the departments</title></head>
<body>
<d:View config="example.view.multilinetable">
	<d:DataTable id="tablePeopleD1" dataset="datasetPeople_D1"/>
	<d:DataTable id="tablePeopleD2" dataset="datasetPeople_D2"/>
</d:View>
</body>
</html>
