/*
 * Adds a new user station. The form is built with no existing station, and the OK action reads it
 * into a DominionUST and passes that to the appliance access along with a cancel dialog. On
 * success it shows the status pane and keeps the saved appliance in userStation. Cancellation
 * outcomes are turned into message dialogs by onError.
 */
package com.cydavik.cc.ui.panes.ust;

import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionUST;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.CancelOperationDialog;
import com.cydavik.cc.ui.connection.OperationCanceledException;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;

public class AddDominionUSTMainPane extends ConfigureDominionUSTMainPane {

    public AddDominionUSTMainPane(final CCContext ctx, final ConfigureDominionUSTContext usContext) {
        // A null station puts the form in add mode, with the firmware and serial fields hidden.
        super(ctx, usContext, null);
    }

    @Override
    protected CCProgressAction getOKAction(final String name) {
        return new AddDominionUSTAction(name);
    }

    @Override
    protected String getTitle() {
        return ctx.getResourceBundle().getString("ttl_add_user_station");
    }

    private class AddDominionUSTAction extends ConfigureDominionUSTAction {

        public AddDominionUSTAction(final String name) {
            super(name);
        }

        @Override
        protected String getStatusMessage() {
            return ctx.getResourceBundle().getMessage("stm_add_dominion_ksx_device", new String[] {tfClientName.getText()});
        }

        @Override
        protected Object execute() {
            final DominionUST us = getDominionUSTData();
            Appliance app = null;

            // Built against the manager window from the shared context and titled with this pane's
            // title and status message.
            final CancelOperationDialog dialog = new CancelOperationDialog(ctx, usContext.getOptionComponent(), getTitle(), getStatusMessage());
            try {
                app = ctx.getAccess().getApplianceAccess().addAppliance(us, null, null, false, dialog, null, null);
            } catch (final OperationCanceledException oce) {
                // A cancelled add returns the exception, so onError shows the message for its
                // status.
                return oce;
            }

            // With neither an appliance nor a cancellation, Boolean.FALSE is returned and no
            // success status is shown.
            if (app == null) {
                return Boolean.FALSE;
            }

            onSuccess(app.getName(), "ssm_add_appliance");

            // The saved appliance replaces the form's station, so later calls to
            // getDominionUSTData copy from it.
            userStation = (DominionUST)app;

            return null;
        }

        @Override
        protected void onError(final Object obj) {
            if (obj instanceof OperationCanceledException) {
                final int status = ((OperationCanceledException)obj).getStatus();

                // Status 1 reports the cancel as done, 2 and 3 both say it could not be cancelled,
                // and 4 shows an error; any other status returns with no dialog and skips the
                // default handling.
                switch (status) {
                case 1:
                    dialog(false, "msg_cancelled");
                    break;

                case 2:
                    dialog(false, "msg_cannot_cancel");
                    break;

                case 3:
                    dialog(false, "msg_cannot_cancel");
                    break;

                case 4:
                    dialog(true, "msg_operation_canceled_unexprected_problem");
                    break;
                }

                return;
            }

            super.onError(obj);
        }

    }

}
