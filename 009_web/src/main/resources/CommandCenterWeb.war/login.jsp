<%-- The login page. LoginFilter forwards here with username and msg and the request attribute realURI (the page asked
     for, where the form goes); OpenBookmarkServlet (/portConnect) with interface, username, error, msg and isRSA. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%
	String realURI = (String) request.getAttribute("realURI");
	String iface = request.getParameter("interface");
	String username = request.getParameter("username");
	String msg = request.getParameter("msg");
%>
<html>
<head><title>CommandCenter - Login</title></head>
<body>
<% if ("true".equals(request.getParameter("isRSA"))) { %>
<iframe src="<%= request.getContextPath() %>/getRSAMessage.do?resource=message"></iframe>
<% } %>
<% if (msg != null) { %>
<p class="<%= "true".equals(request.getParameter("error")) ? "error" : "message" %>"><%= msg %></p>
<% } %>
<form method="post" action="<%= realURI != null ? realURI : request.getContextPath() + "/portConnect" %>">
<% if (realURI == null && iface != null) { %>
<input type="hidden" name="interface" value="<%= iface %>">
<% } %>
User name: <input type="text" name="username" value="<%= username != null ? username : "" %>"><br>
Password: <input type="password" name="password"><br>
<input type="submit" value="Login">
</form>
</body>
</html>
