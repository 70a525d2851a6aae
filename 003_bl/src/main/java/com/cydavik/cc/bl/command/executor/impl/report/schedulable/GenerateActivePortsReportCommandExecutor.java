/*
 * Generates the active ports report in one user transaction from the connections returned by the
 * parent executor. Each CCConnection is wrapped in a CCConnectionReportObject before
 * ReportProcessor sees it, so the processor works on report objects rather than raw connections.
 * The report is named and timestamped first. The transaction commits after processing and rolls
 * back on any exception.
 */
package com.cydavik.cc.bl.command.executor.impl.report.schedulable;

import com.cydavik.cc.bl.command.executor.impl.report.GetAllActivePortConnectionsCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.result.GetAllActivePortConnectionsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.schedulable.GenerateActivePortsReportCommand;
import com.cydavik.cc.bl.connection.objects.CCConnection;
import com.cydavik.cc.bl.objects.persistable.report.Report;
import com.cydavik.cc.bl.report.processor.ReportProcessor;
import com.cydavik.cc.bl.report.util.CCConnectionReportObject;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

/**
 * 
 * This class executes the GenerateActivePortsReportCommand. 
 *
 */

public class GenerateActivePortsReportCommandExecutor extends GetAllActivePortConnectionsCommandExecutor {

    @Override
    public CommandResult executeImpl(Command command) throws Exception {

        try {
            
            getContext().getEJBSessionContext().getUserTransaction().begin();
            
            GenerateActivePortsReportCommand cmd = (GenerateActivePortsReportCommand) command;

            Report report = cmd.getReport();
            
            report.setReportName("ActivePortsReport");
            report.setReportCreationDate(new Date());

            // The same command is run through the parent executor; a result of another type fails
            // the cast and triggers the rollback.
            GetAllActivePortConnectionsCommandResult superResult = (GetAllActivePortConnectionsCommandResult) super.executeImpl(command);
            Collection connections = superResult.getConnections();
            
            // The wrapping happens inside the transaction, so an element that is not a
            // CCConnection fails the cast and rolls everything back.
            Collection connectionObjects = transformConnections(connections);
            
            ReportProcessor processor = new ReportProcessor();
            processor.processReport(report, connectionObjects);
        
            getContext().getEJBSessionContext().getUserTransaction().commit();
            
            return new SuccessCommandResult();
        
        } catch (Exception e) {
            // The rollback is followed by a localized wrapper that keeps the original exception as
            // its cause.
            getContext().getEJBSessionContext().getUserTransaction().rollback();
            throw new Exception(CommandCenterCoreMessages
                    .getString("com.cydavik.cc.bl.command.executor.impl.report.schedulable.GenerateActivePortsReportCommandExecutor.EXCEPTION_UNABLE_TO_GENERATE_REPORT"), e);
        }
    }
    
    
    /**
     * Wraps each connection one to one, in iteration order. An empty collection gives an empty
     * list, and a null collection throws NullPointerException at iterator().
     */
    private Collection transformConnections(Collection connections) {
    
        Collection connectionObjects = new ArrayList();

        Iterator it = connections.iterator();
        while(it.hasNext()) {
            CCConnection connection = (CCConnection) it.next();
            CCConnectionReportObject connectionObject = new CCConnectionReportObject(connection);
            connectionObjects.add(connectionObject);
        }
        
        return connectionObjects;
    
    }

}
