<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://www.brivavia.com/dorado/view" prefix="d" %>
<%-- Page of a dynamic drop-down: the default forward of /dorado/smartweb2.showDynamicDropDown.d.
     DynamicDropDownViewModel builds the dataset datasetDropDown and the controls used here. --%>
<html>
<head>
<meta http-equiv="Content-Type" content="text/html; charset=UTF-8">
<title></title>
</head>
<body style="margin: 0px">
<d:DropDownView clazz="com.brivavia.dorado.view.control.dropdown.DynamicDropDownViewModel">
<d:DropDownBody>
<table width="100%" height="100%" cellspacing="0" cellpadding="0" border="0">
<% if (request.getAttribute("dorado.filter-parameter") != null) { %>
<tr><td>
<d:TextEditor id="editorFilter" width="100%"/>
</td><td width="1">
<d:Button id="buttonFilter"/>
</td></tr>
<% } %>
<tr><td colspan="2" height="100%">
<d:DataTable id="tableDropDown"/>
</td></tr>
<% if (request.getAttribute("dorado.show-pilot") != null) { %>
<tr><td colspan="2">
<d:DataPilot id="pilotDropDown"/>
<span id="labelPageNo"></span>
</td></tr>
<% } %>
<tr><td colspan="2">
<span id="labelRecordCount"></span>
</td></tr>
</table>
</d:DropDownBody>
</d:DropDownView>
</body>
</html>
