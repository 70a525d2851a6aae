/*
 * Sends the browser to a managed device's own web interface on behalf of a command-center user,
 * handling GET and POST alike. The request's deviceId is parsed and resolved to an appliance key,
 * the user behind the sessionID parameter must hold CONTROL on that appliance at the current time,
 * and only then is the appliance loaded. A DominionPX gets a page that auto-posts its stored
 * access username and password to the device, any other NetworkManageable gets a page that opens
 * the device address, and anything else gets an error page. Every failure along the way ends in
 * the same fixed error page, after which the writer is closed.
 */
package com.cydavik.cc.web.servlet;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionPX;
import com.cydavik.cc.bl.objects.persistable.appliance.NetworkManageable;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.security.PolicyPriority;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.session.exceptions.SessionManagerException;
import com.cydavik.cc.bl.session.objects.CCUserSessionID;
import com.cydavik.cc.bl.util.BeanHelper;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Holds no per-request fields, so one instance can serve concurrent requests.
 */
public class LaunchAdminWithUserCredentialsServlet extends HttpServlet{
	private static final long serialVersionUID = 1L;

	/**
	 * Each return path writes exactly one page and then closes the writer; a missing deviceId goes
	 * to the else branch at the end.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		
		Integer applianceId = null; 
		Appliance appliance = null;
		AppliancePK appliancePK = null;
		
		response.setContentType("text/html");
		PrintWriter out = response.getWriter();
		
		String applianceIDAsStr = request.getParameter("deviceId");
		
		if (applianceIDAsStr != null){
			try{
				// "42" parses to 42, while "abc", " 42" or an out-of-range value such as
				// "3000000000" throws and yields the error page.
				applianceId = new Integer(applianceIDAsStr);
			} catch(NumberFormatException nfe){
				out.println(generateErrorHTML().toString());
				out.close();
				return;
			
		} 
		
		ApplianceManager applianceManager = BeanHelper.getApplianceManager();
			try {
				// The key is resolved first because both the permission check and the appliance
				// load are keyed by it.
				appliancePK = applianceManager.getAppliancePK(applianceId);
				// the user of the admin client's session in the link needs CONTROL, as for getting the link
				UserPK userPK = new UserPK(BeanHelper.getSessionManager().getSession(CCUserSessionID.buildSessionIDFromString(
						request.getParameter("sessionID"))).getSecurityContext().getLoginID().getUsername());
				// The check uses the current time, and it runs before the appliance is read, so a
				// denied user gets no device data at all.
				if (!applianceManager.hasUserHavePermissionOnAppliance(null, userPK, appliancePK, PolicyPriority.CONTROL, new Date())){
					out.println(generateErrorHTML().toString());
					out.close();
					return;
				}
				appliance = applianceManager.getAppliance(null, appliancePK);
			} catch (ApplianceManagerException | SessionManagerException e) {
				out.println(generateErrorHTML().toString());
				out.close();
				return;
			}
			
			if (appliance == null){
				out.println(generateErrorHTML().toString());
				out.close();
				return;
			}
			
			// generateHTML can still fall back to the error page when the appliance type cannot be
			// launched.
			out.println(generateHTML(appliance).toString());
			out.close();
			
		} else {
			out.println(generateErrorHTML().toString());
			out.close();
		}
	}

	/**
	 * getParameter reads both query-string and form-body values, so POST callers can send deviceId
	 * and sessionID either way.
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doGet(request, response);
	}
	
	/**
	 * DominionPX is tested before NetworkManageable so those devices always get the
	 * credential-posting form rather than the plain redirect.
	 */
	private StringBuffer generateHTML(Appliance appliance) {
		if (appliance instanceof DominionPX){
			return generateHTMLWithLoginFormResponse((NetworkManageable) appliance); 
		} else if (appliance instanceof NetworkManageable){
			return generateHTMLWithoutLoginFormResponse((NetworkManageable) appliance);
		} else 
			return generateErrorHTML();
		
	}
	
	// Builds a page whose hidden form submits the stored credentials to the device on load
	private StringBuffer generateHTMLWithLoginFormResponse(NetworkManageable appliance){
		StringBuffer response = new StringBuffer();
		
		response.append("<html>");
		response.append("<head>");
		response.append("<script language='JavaScript'>");
		// Clicking the submit button from script starts the form post as soon as the page loads,
		// with no user action.
		response.append("function sub()	{document.form1.action_login.click();}");
		response.append("</script>");
		response.append("</head>");
		response.append("<body onLoad='sub();' >");
		
		// DominionPX devices receive the post over HTTPS at their auth.asp page; other types would
		// post over plain HTTP to the device root.
		if (appliance instanceof DominionPX)
			response.append("<form name='form1' action='https://"+ appliance.getIpAddress() +"/auth.asp' method='POST'>");
		else
			response.append("<form name='form1' action='http://"+ appliance.getIpAddress() +"' method='POST'>");
		
		// This fixed field is sent with every login post alongside the credentials.
		response.append("<input type='hidden' name='saveform' id='saveform' value='update' >");
		
		if (appliance instanceof DominionPX) {
			// The values sit inside single-quoted attributes, so escaping keeps them whole, e.g. a
			// password a'b becomes a&#39;b instead of ending the value early.
			response.append("<input type='hidden' name='login' value='"+ escapeHtml(((DominionPX)appliance).getAccessUsername()) + "' >");
			response.append("<input type='hidden' name='password' value='"+ escapeHtml(((DominionPX)appliance).getAccessPassword()) + "' >");
		}
		
		// display:none hides the button but it can still be clicked from script.
		response.append("<input type='submit' class='button' name='action_login' value='Login' style='display:none'>");
		response.append("</form>");
		response.append("</body>");
		response.append("</html>");
		
		return response;
	}
	
	/**
	 * No credentials are sent here; the device is simply opened, leaving its own login to the
	 * user.
	 */
	private StringBuffer  generateHTMLWithoutLoginFormResponse(NetworkManageable appliance) {

		StringBuffer response = new StringBuffer();

		response.append("<html>");
		response.append("<head>");
		response.append("<script language='javascript' type='text/javascript'>");            
		response.append("function displayURLs(){ ");
		// hlength stays 0 when reading history.length throws, which makes the page navigate in
		// place.
		response.append("var hlength = 0; ");
		response.append("try { ");
		response.append("hlength = history.length; ");
		response.append("} catch (e) {} ");
		// With history present, the device opens in a separate window with reduced browser chrome
		// and this tab then steps back to the page it came from.
		response.append("if (hlength>0) { ");
		response.append("window.open('http://" + appliance.getIpAddress() + "', '_blank', 'toolbar=no,location=no,directories=no,status=yes,menubar=no,scrollbars=yes,resizable=yes'); ");
		response.append("} ");
		// With no history there is nothing to go back to, so the current tab itself is sent to the
		// device address.
		response.append("if (hlength==0) { ");
		response.append("location.href='http://" + appliance.getIpAddress() + "';"); 
		response.append("} else { ");                                       
		response.append("history.back() ");
		response.append("} ");
		response.append("} ");
		response.append("</script> ");
		response.append("</head>");
		response.append("<body onload='javascript:displayURLs()'> ");
		// Browsers without script get a manual link to the same address in a new window.
		response.append("<noscript>");
		response.append("<a target='_blank' href='http://" + appliance.getIpAddress() + "'>" +
		  		  		"This browser does not support script language." +
		      		"Press this link to manually redirect to:"+ appliance.getIpAddress() + "</a><br> ");
		response.append("</noscript>");
		response.append("</body>");
		response.append("</html>");
		
		return response;
	}
	

	
	private static String escapeHtml(final String value) {
		// String.valueOf turns a null credential into the text "null" instead of throwing.
		final String str = String.valueOf(value);
		final StringBuffer sb = new StringBuffer(str.length());
		// Each character is handled once, so nothing is escaped twice: "<a&b>" becomes
		// "&lt;a&amp;b&gt;".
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

	/**
	 * Builds a fixed page; its relative script, stylesheet and image paths resolve against this
	 * servlet's URL.
	 */
	private StringBuffer generateErrorHTML() {
		StringBuffer response = new StringBuffer();
		
		response.append("<!DOCTYPE HTML PUBLIC '-//W3C//DTD HTML 4.01 Transitional//EN'>");
		response.append("<html>");
		response.append("<head>");
		response.append("<title>CommandCenter - Launch Admin</title>");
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
		response.append("<td colspan='3' style='text-align: center;' ><br/><br/><img src='/CommandCenterWeb/getRSAMessage.do?resource=logo' alt='Vendor Logo'><br/><br/><br/><br/></td>");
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
		response.append("<td colspan='2' style='text-align: center;'><img src='images/cydavikLogo.gif' alt='Vendor Logo'></td>");
		response.append("</tr-->");
		response.append("<tr> ");
		response.append("<td colspan='3' style='text-align: center;' width='100%'>");
		response.append("An error occured launching the admin application.");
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
