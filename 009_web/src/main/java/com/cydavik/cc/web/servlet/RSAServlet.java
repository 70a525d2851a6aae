/*
 * Serves a custom message and its logo, chosen by the resource request parameter. init fetches the
 * CustomMessagesManager once and service uses it for every request. resource=message writes the
 * message as a styled div when it is enabled, resource=logo streams the stored image or a default
 * file when none is stored, and resource=update asks the manager to copy messages from files to
 * the database; any other value, or none, gets an error status.
 */
package com.cydavik.cc.web.servlet;

import com.cydavik.cc.bl.custommessages.CustomMessagesManager;
import com.cydavik.cc.bl.custommessages.exceptions.CustomMessagesManagerException;
import com.cydavik.cc.bl.objects.persistable.custommessages.CustomMessageConfiguration;
import com.cydavik.cc.bl.objects.persistable.custommessages.pk.CustomMessagePK;
import com.cydavik.cc.bl.util.BeanHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RSAServlet extends HttpServlet {

	private static final long serialVersionUID = 3984774416263373011L;

	private CustomMessagesManager cmManager;
	/**
	 * Key of the one custom message served here, built from 1 and shared by the message and logo
	 * branches.
	 */
	private static final CustomMessagePK rsaMessagePK = new CustomMessagePK(new Integer(1));
	
	
	/**
	 * Runs once before any request; if the manager cannot be obtained, servlet start fails with a
	 * ServletException.
	 */
	public void init() throws ServletException {
		try {
			cmManager = BeanHelper.getCustomMessagesManager();
		} catch (Exception e) {
			throw new ServletException("Problems getting custom messages manager.", e);
		}
	}
	
	/**
	 * Overrides service, so every HTTP method takes this path.
	 */
	protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		
		String requestType = request.getParameter("resource");
		
		if ("message".equals(requestType)) {
			try {
				
				CustomMessageConfiguration message = cmManager.getCustomMessage(rsaMessagePK);
				
				if (message.getIsMessageEnabled()) {
					response.setContentType("text/html");
					response.setCharacterEncoding("UTF-8");
					PrintWriter writer = response.getWriter();
					
					writer.print("<div style=\"wrap:auto;");
					// The stored size is written as a pixel value, e.g. 12 gives "font-size: 12px;
					// ".
					writer.print("font-size: " + message.getMessageFontSize() + "px; ");
					writer.print("font-family: " + message.getMessageFontName() + ";\">");
					writer.println(message.getMessageText());
					writer.println("</div>");					
					writer.flush();
				} else {
					response.sendError(1234,"RSA is disabled.");
				}
			} catch (CustomMessagesManagerException cmme) {
				
			}
			
		} else if ("logo".equals(requestType)) {
			try {
				byte[] logo = cmManager.getCustomFile(rsaMessagePK);
				
				final File defaultLogo = new File("/sg/apache/htdocs/images/cydavikLogo.gif");
				
				// A null or empty stored file falls back to the default image; its file length is
				// set as the content length before the bytes are copied in 1 KB chunks.
				if (logo==null || logo.length == 0) {
					response.setContentLength((int)defaultLogo.length());
					FileInputStream inputStream = new FileInputStream(defaultLogo);
					try {
					OutputStream outputStream = response.getOutputStream();
					byte[] buffer = new byte[1024];
					int count = 0;
					// read returns -1 at end of file, which ends the loop; a count of 0 writes
					// nothing.
					while((count=inputStream.read(buffer)) >= 0){
						outputStream.write(buffer,0,count);
					}
					outputStream.flush();
					outputStream.close();
					} finally {
					inputStream.close();
					}
				} else {
					response.setContentLength(logo.length);
					OutputStream outputStream = response.getOutputStream();
					outputStream.write(logo);
					outputStream.flush();
					outputStream.close();
				}
				
				
			} catch (CustomMessagesManagerException cmme) {
				
			}
		} else if ("update".equals(requestType)) {
			try {
				cmManager.updateFromFilesToDb();
			} catch (CustomMessagesManagerException cmme) {
				throw new ServletException("Problems updating custom messages from files to database.", cmme);
				
			}			
		} else {
			response.sendError(1357, "Request parameter not provided or wrong.");
		}
		
	}
}
