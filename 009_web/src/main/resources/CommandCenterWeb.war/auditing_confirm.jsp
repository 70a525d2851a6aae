<%-- Access auditing: the node access audit message. OpenBookmarkServlet (/portConnect) forwards here with interface,
     username and msg (the message of NODE_ACCESS_AUDIT_MESSAGE); the form posts the user's reason as audit_msg back to
     /portConnect (cancel: cancel). --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>CommandCenter - Access Auditing</title></head>
<body>
<p><%= request.getParameter("msg") != null ? request.getParameter("msg") : "" %></p>
<form method="post" action="<%= request.getContextPath() %>/portConnect">
<input type="hidden" name="interface" value="<%= request.getParameter("interface") %>">
<textarea name="audit_msg" rows="4" cols="60"></textarea><br>
<input type="submit" value="OK"> <input type="submit" name="cancel" value="Cancel">
</form>
</body>
</html>
