package com.cydavik.cc.ui.panes.ports;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.BaseAction;

import java.applet.Applet;

import netscape.javascript.JSException;
import netscape.javascript.JSObject;

public class AddBookmarkAction extends BaseAction
{
    private String url;

    private String name;

    // JDK 17's JSObject has no getWindow(Applet); the browser plug-in's copy is reached by reflection.
    private static JSObject getWindow(Applet applet)
    {
        try
        {
            return (JSObject) JSObject.class.getMethod("getWindow", Applet.class).invoke(null, applet);
        } catch (Exception e)
        {
            throw new JSException(e);
        }
    }

    public AddBookmarkAction(CCContext ctx, String url, String name)
    {
        super(ctx);
        this.url = url;
        this.name = name;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.cydavik.cc.ui.panes.BaseAction#invokeAction()
     */
    @Override
    public void invokeAction()
    {
        try
        {
            // Asks the hosting browser page to add a favorite for this URL.
            JSObject jso = getWindow((Applet)this.ctx.getOptionComponent());
            // Both values go inside single-quoted JavaScript literals, so they must be escaped or
            // a quote would end the string early.
            jso.eval("window.external.AddFavorite('"+
                        escapeJsString(this.url) + 
                        "', '"+
                        escapeJsString(this.name) + 
                        "');");
            
        } catch (JSException ex)
        {
            // A failed JavaScript call, for example on a browser without AddFavorite, is only
            // logged, and the user is not told.
            this.logger.debugException(ex);
        }
    }

    /**
     * Escapes a value for use inside a single-quoted JavaScript string literal.
     */
    private static String escapeJsString(String value)
    {
        // A null value stays null, and concatenation then writes the text "null" into the script.
        if (value == null)
        {
            return null;
        }
        // Backslashes are escaped first. Doing it later would double the backslashes added for
        // quotes and line breaks.
        return value.replace("\\", "\\\\")
                    .replace("'", "\\'")
                    .replace("\r", "\\r")
                    .replace("\n", "\\n");
    }
}
