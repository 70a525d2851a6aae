/*
 * Passes business-layer events on to the connection manager, and for logout events also ends
 * sessions and deregisters users. handleEvent first turns a service state change into starting or
 * stopping the servlet service, and replaces that event with a logout-all event. It then hands the
 * event to sendEvent. sendEvent picks its cleanup path by event type: for a logout-all it depends
 * on whether the sender is spared, and for a single logout on the login type.
 */
package com.cydavik.cc.web.event;

import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.event.objects.connection.CCChangeStateEvent;
import com.cydavik.cc.bl.event.objects.user.LogoutAllEvent;
import com.cydavik.cc.bl.event.objects.user.LogoutEvent;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.user.objects.CCLoginType;
import com.cydavik.cc.bl.users.CCActiveUsersService;
import com.cydavik.cc.bl.users.exceptions.CCActiveUsersException;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.webservice.service.core.controller.ActiveUsersController;
import com.cydavik.cc.bl.webservice.service.core.controller.exceptions.ActiveUsersControllerException;
import com.cydavik.cc.web.connection.CCConnectionManager;
import com.cydavik.cc.web.servlet.CCServlet;
import com.cydavik.cc.web.util.CommandCenterWebMessages;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.MDC;

/******

 The default Event Handler - passes events to all connected JSP clients
 and logs out or deregisters users on logout events.

 ******/

public class CCDefaultEventHandler extends CCEventHandler {

    private Logger logger = LoggerFactory.getLogger(this.getClass().getName());

    /**
     * Web service user registry that is cleaned up alongside the connection manager's own logouts.
     * Each handler instance creates its own.
     */
    private ActiveUsersController wsUsersController = new ActiveUsersController();

    public CCDefaultEventHandler(CCConnectionManager manager) {
        super(manager);
    }

    /**
     * Synchronized on this handler, so events given to one instance are processed one at a time. A
     * state change event is never sent as itself; a logout-all event goes out instead, whichever
     * way the service was switched.
     */
    @Override
    public synchronized void handleEvent(CCEvent event) {
        CCEvent toSend = event;
        if (event instanceof CCChangeStateEvent) {
            CCChangeStateEvent stateEv = (CCChangeStateEvent)event;
            if (stateEv.isCanService()) {
                CCServlet.startService();
            }
            else {
                CCServlet.stopService();
            }
            toSend = new LogoutAllEvent("*");
        }
        if (logger.isEnabledFor(Level.DEBUG))
            logger.debug(CommandCenterWebMessages
                    .getString("com.cydavik.cc.web.event.CCDefaultEventHandler.LOG_HANDLE_EVENT_BEGIN"));

        sendEvent(toSend);

        if (logger.isEnabledFor(Level.DEBUG))
            logger.debug(CommandCenterWebMessages
                    .getString("com.cydavik.cc.web.event.CCDefaultEventHandler.LOG_HANDLE_EVENT_END"));
    }

    /**
     * The event reaches the connection manager before any logout or deregistration runs. Only
     * LogoutAllEvent and LogoutEvent lead to further work here.
     */
    protected void sendEvent(CCEvent event) {
        manager.sendEvent(event);
        if (event instanceof LogoutAllEvent) {
            //Unless the sender is to be logged out too, all sessions
            //except the sender's own are logged out
            LogoutAllEvent laev = (LogoutAllEvent)event;
            if (! ((LogoutAllEvent)event).isLogoutSender() ) {
               // The sender can be spared only when both its login ID and its login info are
               // known. If either is null, nothing is logged out on this path, but the info log
               // below still runs.
               if ( laev.getSenderLoginId() != null && laev.getSenderLoginInfo() != null ) {
                   manager.logoutAllUsersWithoutSenderInServerNode(((LogoutAllEvent)event).getServerNode(), laev.getSenderLoginId(), laev.getSenderLoginInfo() );

                   try {
                       wsUsersController.deregisterAllWSUsersWithoutCaller(laev.getSenderLoginId(), laev.getSenderLoginInfo());
                   } catch (ActiveUsersControllerException auce) {
                       auce.printStackTrace();  // print to console and go on
                   }
               }

            } else {
               // With the sender included, every session on the event's server node is logged out
               // and every web service user is deregistered. A deregistration failure is printed
               // and the method goes on.
               manager.logoutAllUsersInServerNode(((LogoutAllEvent)event).getServerNode());
               try {
                   wsUsersController.deregisterAllWSUsers();  // deregister not only gui, but also all ws users
               } catch (ActiveUsersControllerException auce) {
                   auce.printStackTrace();  // print to console and go on
               }
            }

            if (logger.isEnabledFor(Level.INFO)){
                SimpleDateFormat errorMessageFormat = new SimpleDateFormat("yyyy.MM.dd 'at' HH:mm:ss", Locale.US);
                logger.info(CommandCenterWebMessages.getString("com.cydavik.cc.web.event.CCDefaultEventHandler.LOGOT_ALL_DETAILS",new Object[]{ errorMessageFormat.format(new java.util.Date())}));
            }
        }
        else if(event instanceof LogoutEvent) {

            LogoutEvent evt = (LogoutEvent) event;

            // The login type selects one cleanup path, tested in order: web service, bookmark,
            // HTML client, any other known type, and finally missing info or type. Each test
            // checks for null before it reads the type.
            if ( evt.getLoginInfo() != null && evt.getLoginInfo().getLoginType() != null && evt.getLoginInfo().getLoginType().equals(CCLoginType.WEB_SERVICE) ){
                try {
                    wsUsersController.deregisterWSUser(evt.getLoginId(), evt.getLoginInfo());
                } catch (ActiveUsersControllerException auce) {
                }
            }

            else if ( evt.getLoginInfo() != null && evt.getLoginInfo().getLoginType() != null && evt.getLoginInfo().getLoginType().equals(CCLoginType.BOOKMARK) ){
                // Any exception here is ignored, including a failure to obtain the active users
                // service.
                try {
                    CCActiveUsersService singleton = BeanHelper.getActiveUsersService();
                    singleton.deregisterActiveUser( evt.getLoginId(), evt.getLoginInfo() );

                } catch (Exception ex) {
                }
            }

            else if ( evt.getLoginInfo() != null && evt.getLoginInfo().getLoginType() != null && evt.getLoginInfo().getLoginType().equals(CCLoginType.HTML_CLIENT) ) {
                // The service is looked up outside the try, so only CCActiveUsersException is
                // caught, and it is logged as an error.
                CCActiveUsersService singleton = BeanHelper.getActiveUsersService();
                try {
                    singleton.deregisterActiveUser( evt.getLoginId(), evt.getLoginInfo() );
                } catch (CCActiveUsersException v_ex){
                        logger.error(v_ex);
                }
            }
            else if ( (evt.getLoginInfo() != null) && (evt.getLoginInfo().getLoginType() != null) && !(evt.getLoginInfo().getLoginType().equals(CCLoginType.WEB_SERVICE)) ){

                // Web service logins were already handled above, so this branch takes every
                // remaining non-null login type.
                manager.logoutUser(evt.getLoginId(),evt.getLoginInfo());

            }
            else {
                // Reached when the login info or its type is null, so the kind of login is
                // unknown. The user is therefore both logged out of the connection manager and
                // deregistered as a web service user.
                manager.logoutUser(evt.getLoginId(),evt.getLoginInfo());
                try {
                    wsUsersController.deregisterWSUser(evt.getLoginId(), evt.getLoginInfo());
                } catch (ActiveUsersControllerException auce) {
                }
            }

            // The audit entry is written only for logouts without a reason, and only when INFO is
            // enabled. A missing username or address is logged as UNKNOWN; for example, a null
            // login ID gives user UNKNOWN with reason SystemLogout.
            if (evt.getReason()==null && logger.isEnabledFor(Level.INFO)){
                SimpleDateFormat errorMessageFormat = new SimpleDateFormat("yyyy.MM.dd 'at' HH:mm:ss", Locale.US);
                String user = null;
                if (evt.getLoginId() != null && evt.getLoginId().getUsername() != null){
                    user = evt.getLoginId().getUsername();
                } else {
                    user = "UNKNOWN";
                }
                String ip = null;
                if (evt.getLoginInfo() != null && evt.getLoginInfo().getRemoteAddr() != null){
                    ip = evt.getLoginInfo().getRemoteAddr();
                } else {
                    ip = "UNKNOWN";
                }
                String reason = "SystemLogout";

                // The thread's MDC username and IP values are saved, overwritten for the audit
                // entry, then restored, or removed if they were unset. Later log lines on this
                // thread therefore keep the caller's context.
                Object oldUsername = MDC.get("MDC_KEY_USERNAME");
                Object oldIp = MDC.get("MDC_KEY_IP_ADDRESS");
                MDC.put("MDC_KEY_USERNAME", user);
                MDC.put("MDC_KEY_IP_ADDRESS", ip);
                LoggerFactory.getAuditTrailLogger().info(MessageCode.USER_LOGOUT,new Object[]{user, ip, errorMessageFormat.format(new java.util.Date()), reason});

                if (oldUsername != null) {
                    MDC.put("MDC_KEY_USERNAME", oldUsername);
                } else {
                    MDC.remove("MDC_KEY_USERNAME");
                }
                if (oldIp != null) {
                    MDC.put("MDC_KEY_IP_ADDRESS", oldIp);
                } else {
                    MDC.remove("MDC_KEY_IP_ADDRESS");
                }

            }
        }
    }

}
