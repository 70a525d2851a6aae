<%-- The admin client's applet page, whose address the web services hand out with the session id (getCCSGAppletURL:
     ?sessionID=...). The applet's parameters come from the request: those given are passed on, and UseSSL, unless given,
     is whether the page itself was asked for over TLS. The archive (applet/CommandCenter.jar) is made by the build. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%
	String[] names = { "host", "sessionID", "username", "password", "clienttype", "UseDebug", "ClickOnceSupport" };
	String useSSL = request.getParameter("UseSSL");
%>
<html>
<head><title>CommandCenter</title></head>
<body style="margin: 0">
<applet name="CommandCenter" code="com.cydavik.cc.ui.CommandCenterApplet" archive="applet/CommandCenter.jar" width="100%" height="100%">
<param name="UseSSL" value="<%= useSSL != null ? useSSL : String.valueOf(request.isSecure()) %>">
<% for (String name : names) if (request.getParameter(name) != null) { %>
<param name="<%= name %>" value="<%= request.getParameter(name) %>">
<% } %>
</applet>
</body>
</html>
