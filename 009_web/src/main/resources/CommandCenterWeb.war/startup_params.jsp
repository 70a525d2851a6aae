<%-- The startup parameters of the application that opens an interface. OpenBookmarkServlet (/portConnect) forwards here
     with interface, username and msg, the parameters in the session attribute startupParams; the form posts each
     parameter under its property name back to /portConnect (cancel: cancel). --%>
<%@ page contentType="text/html; charset=UTF-8" import="java.util.Collection, java.util.Iterator, com.cydavik.cc.bl.objects.persistable.application.ApplicationStartupProperty, com.cydavik.cc.web.util.CommandCenterWebMessages" %>
<%
	Collection params = (Collection) session.getAttribute("startupParams");
	String msg = request.getParameter("msg");
%>
<html>
<head><title>CommandCenter - Startup Parameters</title></head>
<body>
<% if (msg != null) { %>
<p class="error"><%= msg %></p>
<% } %>
<form method="post" action="<%= request.getContextPath() %>/portConnect">
<input type="hidden" name="interface" value="<%= request.getParameter("interface") %>">
<table>
<%
	if (params != null) {
		for (Iterator it = params.iterator(); it.hasNext();) {
			ApplicationStartupProperty property = (ApplicationStartupProperty) it.next();
			String value = property.getPropertyValue() != null ? property.getPropertyValue() : "";
%>
<tr><td><%= CommandCenterWebMessages.getString("com.cydavik.cc.web.startup_params." + property.getDisplayName()) %><%= Boolean.TRUE.equals(property.getIsRequired()) ? " *" : "" %></td>
<% if ("CheckBox".equals(property.getValueType())) { %>
<td><input type="checkbox" name="<%= property.getPropertyName() %>"<%= "on".equalsIgnoreCase(value) || "true".equalsIgnoreCase(value) ? " checked" : "" %>></td></tr>
<% } else { %>
<td><input type="<%= "password".equals(property.getPropertyName()) ? "password" : "text" %>" name="<%= property.getPropertyName() %>" value="<%= value %>"></td></tr>
<% } %>
<%
		}
	}
%>
</table>
<input type="submit" value="OK"> <input type="submit" name="cancel" value="Cancel">
</form>
</body>
</html>
