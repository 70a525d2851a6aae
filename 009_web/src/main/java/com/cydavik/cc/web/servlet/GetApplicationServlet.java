/*
 * Streams the stored file of an application chosen by the numeric ApplicationId parameter,
 * handling GET the same way as POST. It compares the application's upload date with the
 * If-Modified-Since header and answers 304 without a body when the client's copy is current.
 * Otherwise it sends the file in 1024-byte pages with Last-Modified set to the upload date. Errors
 * inside the main block are not rethrown but become a 404, 500 or 400 status and a log entry.
 */
package com.cydavik.cc.web.servlet;

import com.cydavik.cc.bl.appliance.application.ApplicationManager;
import com.cydavik.cc.bl.appliance.application.exceptions.ApplicationNotFoundException;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.web.util.CommandCenterWebMessages;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Date;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class GetApplicationServlet extends HttpServlet {

	private static final String DEFAULT_MIME_TYPE = "application/octet-stream";	
	private static final String XPI_MIME_TYPE = "application/x-xpinstall";
	public static final String IF_MODIFIED_SINCE_HEADER = "If-Modified-Since";
	public static final String LAST_MODIFIED_HEADER = "Last-Modified";
	
	public void doGet(HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException {
	    doPost(request, response);
	}
	
	public void doPost(HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException {
	    
	    Logger logger = LoggerFactory.getLogger( this.getClass() );
	    if( logger.isEnabledFor( Level.DEBUG ) ){
	        
	            logger.debug( CommandCenterWebMessages.getString("com.cydavik.cc.web.servlet.GetApplicationServlet.LOG_DO_POST_BEGIN") );
	    }
	    
		String applicationId = request.getParameter("ApplicationId");
		
		// A missing id throws before the try block, so it reaches the container instead of the
		// status handling below.
		if (applicationId == null) {
			throw new ServletException(CommandCenterWebMessages.getString("com.cydavik.cc.web.servlet.GetApplicationServlet.EXCEPTION_REQUEST_PARAMETERS_APPLICATIONID_MUST_NOT_BE_NULL"));
		}
		
		File uploadFile = null;
		
		try {
		    
			ApplicationPK appPK;
			try {
				// A non-numeric id becomes a ServletException inside the try, which the catch maps
				// to 400.
				appPK = new ApplicationPK(new Integer(applicationId));
			}
			catch (NumberFormatException ex){
				throw new ServletException(CommandCenterWebMessages.getString("com.cydavik.cc.web.servlet.GetApplicationServlet.EXCEPTION_REQUEST_PARAMETER_APPLICATIONID_MUST_BE_INTEGER"));
			}
			
            ApplicationManager applicationManager = BeanHelper.getApplicationManager();
            
            // getDateHeader returns -1 when the header is absent, so any upload date after the
            // epoch fails the test below and the file is sent. With an upload at 1000 ms and a
            // header of 2000 ms, the test 1000 <= 2000 holds and the reply is 304.
            long requestDate = request.getDateHeader(IF_MODIFIED_SINCE_HEADER);
            
            Date uploadDate = applicationManager.getApplicationUploadDate(appPK);
            
            if (uploadDate.getTime() <= requestDate) {
            	response.setStatus(HttpServletResponse.SC_NOT_MODIFIED);
            	return;
            }
            
        	uploadFile = applicationManager.getApplicationFile(appPK);
        	
        	// Ids 302 and 303 are sent with the XPI install MIME type, and every other id gets the
        	// generic binary type.
        	if (appPK.getId().intValue() == 302 || appPK.getId().intValue() == 303) {
        		response.setContentType(XPI_MIME_TYPE);
        	} else {
        		response.setContentType(DEFAULT_MIME_TYPE);
        	}
        	// Carries the same upload date that later requests compare against through
        	// If-Modified-Since.
        	response.setDateHeader(LAST_MODIFIED_HEADER, uploadDate.getTime());

			ServletOutputStream binaryOutputStream = response.getOutputStream();
			// The file stream is closed in the finally block even if writing to the client fails,
			// while the response stream is only flushed here.
			FileInputStream fis = new FileInputStream(uploadFile);
            try {

            byte[] page = new byte[1024];

            int sz = -1;
            while( (sz = fis.read(page)) != -1 ){

                binaryOutputStream.write(page, 0, sz );

            }

            } finally {
            fis.close();
            }
            
            binaryOutputStream.flush();
            
            if( logger.isEnabledFor( Level.DEBUG ) ){
                
                logger.debug( CommandCenterWebMessages.getString("com.cydavik.cc.web.servlet.GetApplicationServlet.LOG_DO_POST_END") );
            }
		    
	    }
	    catch (Exception exc) {
    		// A missing application gives 404 with only a debug log, and every other failure first
    		// gets 500.
    		if (exc instanceof ApplicationNotFoundException) {
    			response.setStatus(HttpServletResponse.SC_NOT_FOUND);
    			if( logger.isEnabledFor( Level.DEBUG ) ){
    		        logger.debug( CommandCenterWebMessages.getString("com.cydavik.cc.web.servlet.GetApplicationServlet.EXCEPTION_UNABLE_TO_DELIVER_APPLICATION_FILE"), exc.getCause() );
    			}
    		}
    		else {
    		    response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
    		    if( logger.isEnabledFor( Level.ERROR ) ){
    		        logger.error( CommandCenterWebMessages.getString("com.cydavik.cc.web.servlet.GetApplicationServlet.EXCEPTION_UNABLE_TO_DELIVER_APPLICATION_FILE"), exc.getCause() );
    		    }

    		}
    		// This check overrides the status set above, so a ServletException such as a
    		// non-numeric id ends as 400 instead of 500.
    		if( exc instanceof ServletException ){
    		    response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
    		    logger.error( "An exception while delivering application: " + exc.getMessage() );
    		}else{
    		    logger.error( "An exception while delivering application: " + exc.getMessage() );
    		}
	    }
	    
	}
}
