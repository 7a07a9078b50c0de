<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
	import="java.sql.*,java.util.List,com.brivavia.dorado.common.*" %>
<%
	DoradoContext context = DoradoContext.getContext();

	// a process of this session: the page counts its visits in it
	DoradoProcess process = ProcessManager.getProcess(context, true);
	int visits = process.getInt("visits") + 1;
	process.setInt("visits", visits);

	// a transaction on the example database: one row is added, then kept or undone
	String mode = "commit".equals(request.getParameter("tx")) ? "commit" : "rollback";
	Transaction tx = TransactionManager.getTransaction();
	tx.beginTransaction();
	Connection conn = tx.getConnection(null);
	Statement st = conn.createStatement();
	ResultSet rs = st.executeQuery("SELECT MAX(ID) FROM EXAMPLE_ITEM");
	rs.next();
	int id = rs.getInt(1) + 1;
	rs.close();
	PreparedStatement ps = conn.prepareStatement("INSERT INTO EXAMPLE_ITEM(ID, NAME, PRICE) VALUES(?, ?, ?)");
	ps.setInt(1, id);
	ps.setString(2, "Item " + id);
	ps.setBigDecimal(3, new java.math.BigDecimal("1.00"));
	ps.executeUpdate();
	ps.close();
	if ("commit".equals(mode)) {
		tx.commit();
	} else {
		tx.rollback();
	}
	rs = st.executeQuery("SELECT COUNT(*) FROM EXAMPLE_ITEM");
	rs.next();
	int count = rs.getInt(1);
	rs.close();
	st.close();
	MessageHelper.addMessage(request, "Row " + id + " added, then " + mode + ".");
	List messages = MessageHelper.getMessages(request);
%>
<html>
<head><title>Processes and transactions</title></head>
<body>
<p id="process">Process <%= process.getId() %>: <%= visits %> visits</p>
<p><a href="hello.process.d?__processId=<%= process.getId() %>">Same process</a>
	| <a href="hello.process.d">New process</a>
	| <a href="hello.process.d?tx=commit&amp;__processId=<%= process.getId() %>">Add a row and commit</a></p>
<p id="rows">Rows: <%= count %></p>
<p id="messages"><%= messages %></p>
</body>
</html>
