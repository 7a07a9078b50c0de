<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
	import="com.brivavia.dorado.DoradoAbout" %>
<html>
<head><title>Example</title></head>
<body>
<h3>Example (<%= DoradoAbout.PRODUCT_NAME %> <%= DoradoAbout.getVersion() %>)</h3>
<ul>
	<li><a href="example/hello.d">Action dispatch to a page</a></li>
	<li><a href="example/hello.broken.d">An action whose page fails: the error page</a></li>
	<li><a href="example/secure.d">A safe controller (log in first)</a></li>
	<li><a href="example/hello.expr.d?name=World">Expressions</a></li>
	<li><a href="example/hello.i18n.d?name=World&amp;lang=de&amp;country=DE">Resource bundles</a></li>
	<li><a href="example/hello.process.d">Processes and transactions</a></li>
</ul>
<ul>
	<li><a href="view/controls.jsp">View page: every control</a></li>
	<li><a href="view/datasets.jsp?NAME=Alice&amp;EMAIL=alice@example.com&amp;DEPT_ID=D11&amp;SALARY=5200&amp;CODE=A1">View page: every dataset type (form filled from the request)</a></li>
	<li><a href="view/roles.jsp?role=guest">View page with roles</a> (role viewer, guest or $reject)</li>
	<li><a href="view/session.jsp?role=guest">A view model kept in the session</a></li>
	<li><a href="view/rpc.jsp">RPC: a view model's method called by name, and updates</a></li>
	<li><a href="view/checkboxtable.jsp?groupby=fruit">People and resources (RPC method doSave)</a></li>
	<li><a href="view/lookup.jsp">Lookup fields filled after the load (one and two keys)</a></li>
	<li><a href="view/multilinetable.jsp">People of each department, nine to a row</a></li>
	<li><a href="view/threestatustree.jsp">Menu tree with three check states (FLAG)</a></li>
	<li><a href="view/threestatetree.jsp">Menu tree with three check states (STATE)</a></li>
</ul>
<ul>
	<li><a href="dorado/admin.d">Administration console</a> (user admin, password admin; account.xml)</li>
	<li><a href="dorado/designer.version.d">Designer service</a> (XML; log in with designer.login.d?user=admin&amp;password=admin)</li>
</ul>
</body>
</html>
