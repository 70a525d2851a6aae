/*
 * Opens a node's web browser interface for a request that the Cashe singleton has registered.
 * doGet reads interfaceID and connectionID, requires the Cashe to map that connection ID to the
 * same interface ID, loads the WebBrowserInterface through the NodeManager, removes the Cashe
 * entry and writes the page returned by generateHTML. generateHTML picks one of four builders from
 * the host address and from which credentials and form field names are set: an FTP redirect, a
 * plain redirect, or an auto-submitting login form with default or custom field names. Failures
 * write the page from generateErrorHTML, and interface values reach the pages through escapeHtml
 * or escapeJs.
 */
package com.cydavik.cc.web.servlet;

import com.cydavik.cc.bl.appliance.managers.exceptions.PermissionOnNodeDeniedException;
import com.cydavik.cc.bl.connection.objects.Cashe;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.node.exceptions.InterfaceNotFoundException;
import com.cydavik.cc.bl.node.exceptions.NodeNotFoundException;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.WebBrowserInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.serviceaccounts.ServiceAccountEntry;
import com.cydavik.cc.bl.util.BeanHelper;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class OpenWebBrowserInterfaceServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	/* (non-Javadoc)
	 * @see javax.servlet.http.HttpServlet#doGet(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		Integer interfaceID = null;
		Integer connectionID = null;
		WebBrowserInterface connIface = null;
		InterfacePK interfacePK = null;
		
        // The type is set before getWriter is called, and every path below, errors included,
        // writes HTML through this one writer.
        response.setContentType("text/html");
        final PrintWriter out = response.getWriter();		
		
        String interfaceIDAsStr = request.getParameter("interfaceID");
        String connectionIDAsStr = request.getParameter("connectionID");        
        // Both IDs are required; if either is missing the error page is sent before the Cashe is
        // consulted.
        if( interfaceIDAsStr == null || connectionIDAsStr == null ) {
        	// print error: invalid parameter
			out.println(generateErrorHTML().toString());
			// Each error branch closes the writer and returns at once, so no later step runs for
			// this request.
			out.close();
			return;
		}
        
        try {
        	// Parsing is strict: text such as "12a", an empty value or a number outside the int
        	// range throws NumberFormatException and gives the error page.
        	interfaceID = new Integer(interfaceIDAsStr);
        	connectionID = new Integer(connectionIDAsStr);
        }
        catch( NumberFormatException e ) {
        	// print error: invalid param
			out.println(generateErrorHTML().toString());
			out.close();
			return;			
        }
        
        // The Cashe must hold an entry for this connection ID whose value equals the requested
        // interface ID: with connectionID=7 and interfaceID=3 the request continues only if the
        // entry for 7 is 3. A missing entry or any other ID ends in the error page. The value is
        // cast to Integer before comparing.
        Object interfaceIDObj = Cashe.getInstance().get(connectionID);
        if( interfaceIDObj == null || ((Integer)interfaceIDObj).intValue() != interfaceID.intValue()) {
        	// print error: not in cashe
			out.println(generateErrorHTML().toString());
			out.close();
			return;
        }
        
        // get the interface
        NodeManager nodeManager = BeanHelper.getNodeManager();
        try {
        	// The ID is first turned into its primary key, then the interface is fetched by that
        	// key with a null first argument; the cast means an interface of any other kind raises
        	// ClassCastException and lands in the error branch below.
        	interfacePK = nodeManager.getInterfacePK(interfaceID);
        	connIface = (WebBrowserInterface)nodeManager.getInterface(null,interfacePK);
        }
        catch( InterfaceNotFoundException e ) {
			// Each lookup failure, checked or runtime, writes the same error page, so the client
			// cannot tell which case occurred.
			out.println(generateErrorHTML().toString());
			out.close();
			return;
        }
        catch (PermissionOnNodeDeniedException e) {
			out.println(generateErrorHTML().toString());
			out.close();
			return;
		}
        catch (NodeNotFoundException e) {
			out.println(generateErrorHTML().toString());
			out.close();
			return;
		}
        catch( ClassCastException e ) {
			out.println(generateErrorHTML().toString());
			out.close();
			return;
        }
        catch( NullPointerException e ) {
			out.println(generateErrorHTML().toString());
			out.close();
			return;
        }
        // A lookup that returns null instead of throwing is handled like a failed one.
        if( connIface == null ) {
        	// print error: invalid interface
			out.println(generateErrorHTML().toString());
			out.close();
			return;        	
        }
        
        // The entry is removed only after the interface is found: a failed request leaves it in
        // place, while a successful one consumes it, so repeating the same IDs afterwards fails
        // the Cashe check.
        Cashe.getInstance().removeKey(connectionID);
        
        out.println(generateHTML(connIface).toString());
        out.close();
        
	}//end doGet()
	
	/* (non-Javadoc)
	 * @see javax.servlet.http.HttpServlet#doPost(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// POST is served exactly like GET, reading the same two parameters.
		doGet(request, response);
	}//end doPost
	
	private StringBuffer generateHTML(final WebBrowserInterface webBrowserInterface) {
	
		final StringBuffer urlAddres = new StringBuffer();
		// With a service account selected, the credentials come from the first account in the
		// NodeManager list whose name equals the interface's service account name; they are set on
		// this interface object, which the builders below read. If no name matches, the interface
		// keeps the credentials it already had.
		if(webBrowserInterface.isServiceAccountSelected()) {
			final List<ServiceAccountEntry> lstSAE = BeanHelper.getNodeManager().getServiceAccounts();
			if (lstSAE != null) {
				//try to find username and password for this service account name
				Iterator<ServiceAccountEntry> it = lstSAE.iterator();
				while (it.hasNext()) {
					try {
						// An entry whose name is null throws NullPointerException, which is caught
						// so the loop moves on to the next entry.
						final ServiceAccountEntry sae = it.next();
						if (sae.getServiceAccountName().equals(webBrowserInterface.getServiceAccountName())) {
							webBrowserInterface.setUsername(sae.getServiceAccountUsername());
							webBrowserInterface.setPassword(sae.getServiceAccountPassword());
							break;
						}
					} catch (NullPointerException e) {}
				}
			}
		}
		
		if(webBrowserInterface.getHostAddress(false).startsWith("ftp://") && 
		   webBrowserInterface.getUsername() != null && webBrowserInterface.getUsername().length() > 0 && 
		   webBrowserInterface.getPassword() != null && webBrowserInterface.getPassword().length() > 0) {
			
			urlAddres.append("ftp://");
			urlAddres.append(webBrowserInterface.getUsername());
			urlAddres.append(":");
			urlAddres.append(webBrowserInterface.getPassword());
			urlAddres.append("@");
			urlAddres.append(webBrowserInterface.getHostAddress(true).substring(webBrowserInterface.getHostAddress(true).indexOf("//")+2));
			// Without a TCP port no port suffix is appended.
			if(webBrowserInterface.getTcpPort() != null) {
				urlAddres.append(":" + webBrowserInterface.getTcpPort());
			}			
			
			return generateFTPUserPassResponse(urlAddres, webBrowserInterface);
		}
		
		if(webBrowserInterface.getUsername() == null || webBrowserInterface.getUsername().equals("") || 
		   webBrowserInterface.getPassword() == null || webBrowserInterface.getPassword().equals("")) {

			return generateHTMLWithoutLoginFormResponse(webBrowserInterface);
			

		} else //username and password were both defined
			if(webBrowserInterface.getPassword() != null && webBrowserInterface.getUsername() != null && 
			   !webBrowserInterface.getUsername().equals("") && !webBrowserInterface.getPassword().equals("")) {						
				
				// Custom field names are used only when both are non-empty; if either is missing
				// the form posts the fixed names username and password instead.
				if (webBrowserInterface.getUsernameField() == null || webBrowserInterface.getUsernameField().equals("") || 
						webBrowserInterface.getPasswordField() == null || webBrowserInterface.getPasswordField().equals("")) {
						
					return generateHTMLWithDefaultLoginFormResponse(webBrowserInterface);						
				} else {
					
					return generateHTMLWithLoginFormResponse(webBrowserInterface);							
				}												
			} else {
				
				// incorrect parameters, display error
				if (webBrowserInterface.getHostAddress(false) == null || webBrowserInterface.getHostAddress(false).equals("")) {
					return generateErrorHTML();					
				} else {					
					return generateHTMLWithoutLoginFormResponse(webBrowserInterface);												
				}								
				
			}		
	}
	
	/**
	 * Builds a page that posts the credentials to the host address as soon as it loads, as hidden
	 * inputs named username and password. For a blade chassis admin interface the script submits
	 * the form itself; otherwise it clicks a hidden Login button named action_login, and the form
	 * also carries saveform=update.
	 */
	private StringBuffer generateHTMLWithDefaultLoginFormResponse(final WebBrowserInterface webBrowserInterface) {
        final StringBuffer response = new StringBuffer();
        response.append("<html>");
        response.append("<head>");
        response.append("<script language='JavaScript'>");
        
        if (webBrowserInterface.isBladeChassisAdminInterface()) {
        	response.append("function sub()\t{document.form1.submit();}");
        	response.append("</script>");
        	response.append("</head>");
        	response.append("<body onLoad='sub();' >");
        	response.append("<form name='form1' action='"+escapeHtml(webBrowserInterface.getHostAddress(true))+"' method='POST'>");
        	response.append("<input type='hidden' name='username' value='"+escapeHtml(webBrowserInterface.getUsername())+"' >");
        	response.append("<input type='hidden' name='password' value='"+escapeHtml(webBrowserInterface.getPassword())+"' >");
        }
        else {
        	response.append("function sub()\t{document.form1.action_login.click();}");
        	response.append("</script>");
        	response.append("</head>");
        	response.append("<body onLoad='sub();' >");
        	response.append("<form name='form1' action='"+escapeHtml(webBrowserInterface.getHostAddress(true))+"' method='POST'>");
        	response.append("<input type='hidden' name='saveform' id='saveform' value='update' >");
        	response.append("<input type='hidden' name='username' value='"+escapeHtml(webBrowserInterface.getUsername())+"' >");
        	response.append("<input type='hidden' name='password' value='"+escapeHtml(webBrowserInterface.getPassword())+"' >");
        	response.append("<input type='submit' class='button' name='action_login' value='Login' style='display:none'>");
        }
        
        response.append("</form>");
        response.append("</body>");
        response.append("</html>");
        return response;
	}

	/**
	 * Builds the same auto-posting page as the default login form, but the hidden inputs take
	 * their names from the interface's username and password field settings; those names are
	 * HTML-escaped just like the values and the form action.
	 */
	private StringBuffer generateHTMLWithLoginFormResponse(final WebBrowserInterface webBrowserInterface) {        
        final StringBuffer response = new StringBuffer();
        response.append("<html>");
        response.append("<head>");
        response.append("<script language='JavaScript'>");
        
        if (webBrowserInterface.isBladeChassisAdminInterface()) {
        	response.append("function sub()\t{document.form1.submit();}");
        	response.append("</script>");
        	response.append("</head>");
        	response.append("<body onLoad='sub();' >");
        	response.append("<form name='form1' action='"+escapeHtml(webBrowserInterface.getHostAddress(true))+"' method='POST'>");
        	response.append("<input type='hidden' name='"+escapeHtml(webBrowserInterface.getUsernameField())+"' value='"+escapeHtml(webBrowserInterface.getUsername())+"' >");
        	response.append("<input type='hidden' name='"+escapeHtml(webBrowserInterface.getPasswordField())+"' value='"+escapeHtml(webBrowserInterface.getPassword())+"' >");
        }
        else {
        	response.append("function sub()\t{document.form1.action_login.click();}");
        	response.append("</script>");
        	response.append("</head>");
        	response.append("<body onLoad='sub();' >");
        	response.append("<form name='form1' action='"+escapeHtml(webBrowserInterface.getHostAddress(true))+"' method='POST'>");
        	response.append("<input type='hidden' name='saveform' id='saveform' value='update' >");
        	response.append("<input type='hidden' name='"+escapeHtml(webBrowserInterface.getUsernameField())+"' value='"+escapeHtml(webBrowserInterface.getUsername())+"' >");
        	response.append("<input type='hidden' name='"+escapeHtml(webBrowserInterface.getPasswordField())+"' value='"+escapeHtml(webBrowserInterface.getPassword())+"' >");
        	response.append("<input type='submit' class='button' name='action_login' value='Login' style='display:none'>");
        }
        response.append("</form>");                
        response.append("</body>");
        response.append("</html>");
        return response;
	}

	/**
	 * The script reads history.length, using 0 if that read throws. With a length of 0 it loads
	 * the address in the current window; with any other length it opens the address in a new
	 * window without toolbar, location bar or menu bar and sends the current window back one step.
	 * A noscript link shows the address for browsers without script.
	 */
	private StringBuffer generateHTMLWithoutLoginFormResponse(final WebBrowserInterface webBrowserInterface) {
        final StringBuffer response = new StringBuffer();
        response.append("<html>");
        response.append("<head>");
        response.append("<script language='javascript' type='text/javascript'>");
		response.append("function displayURLs(){ ");
		response.append("var hlength = 0; ");
		response.append("try { ");
		response.append("hlength = history.length; ");
		response.append("} catch (e) {} ");
		
		response.append("if (hlength>0) { ");
		
		// Both uses of the address in the script take escapeJs; only the noscript markup below
		// uses escapeHtml.
		response.append("window.open('"+ escapeJs(webBrowserInterface.getHostAddress(true)) +"', '_blank', 'toolbar=no,location=no,directories=no,status=yes,menubar=no,scrollbars=yes,resizable=yes'); ");
		response.append("} ");
		
		response.append("if (hlength==0) { ");
		response.append("location.href='" + escapeJs(webBrowserInterface.getHostAddress(true)) + "';");	
		response.append("} else { ");
		response.append("history.back() ");
		response.append("} ");
		response.append("} ");
		response.append("</script> ");
        response.append("</head>");
        response.append("<body onload='javascript:displayURLs()'> ");
        response.append("<noscript>");
        response.append("<a target='_blank' href='This browser not support script language.Press this link to manual redirect to:"+ escapeHtml(webBrowserInterface.getHostAddress(true)) +"'>"+escapeHtml(webBrowserInterface.getHostAddress(true))+"</a><br> ");
        response.append("</noscript>");
        response.append("</body>");
        response.append("</html>");
        return response;
	}

	/**
	 * Same history-based script as the plain page, but it opens the prebuilt FTP URL with its
	 * embedded credentials, and the noscript link shows that URL.
	 */
	private StringBuffer generateFTPUserPassResponse(final StringBuffer urlAddres, final WebBrowserInterface webBrowserInterface) {
        final StringBuffer response = new StringBuffer();
        response.append("<html>");
        response.append("<head>");
        response.append("<script language='javascript' type='text/javascript'>");
		response.append("function displayURLs(){ ");
		response.append("var hlength = 0; ");
		response.append("try { ");
		response.append("hlength = history.length; ");
		response.append("} catch (e) {} ");
		
		response.append("if (hlength>0) { ");
		response.append("window.open('"+ escapeJs(urlAddres.toString()) +"', '_blank', 'toolbar=no,location=no,directories=no,status=yes,menubar=no,scrollbars=yes,resizable=yes'); ");
		response.append("} ");
		
		response.append("if (hlength==0) { ");
		response.append("location.href='" + escapeJs(urlAddres.toString()) + "';");		
		response.append("} else { ");
		response.append("history.back() ");
		response.append("} ");
		response.append("} ");
		response.append("</script> ");
        response.append("</head>");
        response.append("<body onload='javascript:displayURLs()'> ");
        response.append("<noscript>");
        response.append("<a target='_blank' href='This browser not support script language.Press this link to manual redirect !'>"+escapeHtml(urlAddres.toString())+"</a><br> ");
        response.append("</noscript>");
        response.append("</body>");
        response.append("</html>");
        return response;
	}
	
	/**
	 * Replaces &, <, >, double quote and single quote with entities and copies every other
	 * character as is, so a value cannot end the single-quoted attributes the builders use; for
	 * example a'b&c becomes a&#39;b&amp;c.
	 */
	private static String escapeHtml(final String value) {
		// String.valueOf turns a null value into the text "null" instead of throwing.
		final String str = String.valueOf(value);
		final StringBuffer sb = new StringBuffer(str.length());
		for (int i = 0; i < str.length(); i++) {
			final char c = str.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/** A value inside a quoted JavaScript string of a script element, where HTML entities are not decoded. */
	private static String escapeJs(final String value) {
		final String str = String.valueOf(value);
		final StringBuffer sb = new StringBuffer(str.length());
		for (int i = 0; i < str.length(); i++) {
			final char c = str.charAt(i);
			if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c < ' ') {
				sb.append("\\u").append(String.format("%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Fixed page that carries no data from the request; its script, stylesheet and image paths are
	 * relative, so they resolve against the servlet's own URL.
	 */
	private StringBuffer generateErrorHTML() {
        final StringBuffer response = new StringBuffer();
        response.append("<!DOCTYPE HTML PUBLIC '-//W3C//DTD HTML 4.01 Transitional//EN'>");
        response.append("<html>");
        response.append("<head>");
        response.append("<title>CommandCenter - Web Browser Interface</title>");
        response.append("<script src='helperFunctions.js'></script>");
        response.append("<link href='styles.css' rel='stylesheet' type='text/css' />");
        response.append("</head>");
        response.append("<body leftmargin='0' rightmargin='0' topmargin='0' bgcolor='#ffffff' marginheight='0' marginwidth='0'>");
        response.append("<table cellpadding='0' cellspacing='0' width='100%'>");
        response.append("<tr> "); 
        response.append("<td><img src='images/logo_head.gif' width='125' height='38'></td>");
        response.append("<td width='100%' background='images/tile_head.gif'></td>");
        response.append("<td><img src='images/cc_head.gif'></td>");
        response.append("</tr>");
        response.append("<tr> ");
        response.append("<td colspan='3' style='text-align: center;' ><br/>");
        response.append("<br/><img src='/CommandCenterWeb/getRSAMessage.do?resource=logo' alt='Northwind Logo'>");
        response.append("<br/><br/><br/><br/></td>"); 
        response.append("</tr>");
        response.append("</table>");
        response.append("<table border='0' cellpadding='0' cellspacing='0' height='100%' width='100%'>");
        response.append("<tr> ");
        response.append("<td style='vertical-align: top; text-align: center;'> <table style='display: inline;' border='0' cellpadding='0' cellspacing='0'>");
        response.append("<tr><td><table width='400' height='200' border='0' cellpadding='0' cellspacing='0'>");
        response.append("<tr> ");
        response.append("<td colspan='3'><hr></td>");
        response.append("</tr>");
        response.append("<tr> ");
        response.append("<td> </td>");
        response.append("<td> <table border='0' cellpadding='0' cellspacing='0' height='100%' width='100%'>");
        response.append("<!--tr border='0'> ");
        response.append("<td colspan='2' style='text-align: center;'><img src='images/cydavikLogo.gif' alt='Northwind Logo'></td>");
        response.append("</tr-->");
        response.append("<tr> ");
        response.append("<td colspan='3' style='text-align: center;' width='100%'>");
        response.append("An error occured opening web browser interface application.");
        response.append("<br>The request seems to be invalid.");
        response.append("</td>");
        response.append("</tr>");
        response.append("</table></td>");
        response.append("<td></td>");
        response.append("</tr>");
        response.append("<tr> ");
        response.append("<td colspan='3'> <hr> </td>");
        response.append("</tr>");
        response.append("</table></td></tr></table></td>");
        response.append("</tr>");        
        response.append("</table>");
        response.append("</body></html>");
        return response;
	}
}
