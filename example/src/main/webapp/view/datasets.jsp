<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
	import="java.util.*" %>
<%@ taglib uri="http://www.brivavia.com/dorado/view" prefix="d" %>
<%
	// objects of the DO dataset, read from this request attribute
	List staff = new ArrayList();
	String[][] rows = { { "A1", "Manager" }, { "B2", "Clerk" } };
	for (int i = 0; i < rows.length; i++) {
		Map m = new HashMap();
		m.put("code", rows[i][0]);
		m.put("title", rows[i][1]);
		staff.add(m);
	}
	request.setAttribute("example.view.staff", staff);
%>
<html>
<head><title>Datasets</title></head>
<body>
<d:View config="example.view.datasets">
	<d:DataTable id="tableDept" dataset="dsDeptMaster"/>
	<d:DataTable id="tableEmp" dataset="dsEmpDetail"/>
	<d:DataTable id="tableRef" dataset="dsStaffRef"/>
	<d:PagePilot id="pilotRef" dataset="dsStaffRef"/>
	<d:DataTable id="tableDO" dataset="dsDO"/>
	<d:AutoForm id="formCustom" dataset="dsCustom"/>
	<d:AutoForm id="formQuery" dataset="dsForm"/>
</d:View>
</body>
</html>
