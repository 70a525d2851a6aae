package com.cydavik.cc.ui.utils.browser;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Opens a URL in the user's web browser: through java.awt.Desktop where the platform supports
 * it, else through the platform's own opener command.
 */
public class BrowserOpener {

    private BrowserOpener() {
    }

    public static void displayURL(String url) throws IOException {
        displayURL(url, "_blank", true);
    }

    /**
     * Opens the URL. The target names the browser window the caller would like (kept for
     * callers; a desktop browser decides itself where the page opens) and newWindow asks for a
     * new window rather than a tab where the opener can tell them apart.
     */
    public static void displayURL(String url, String target, boolean newWindow) throws IOException {
        // A null or blank URL fails here, before either opener is tried, so no command is started
        // with an empty argument.
        if (url == null || url.trim().length() == 0) {
            throw new IOException("No URL to open");
        }
        url = url.trim();
        if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
            try {
                Desktop.getDesktop().browse(new URI(url));
                return;
            } catch (URISyntaxException e) {
                // A malformed URL ends with an IOException and is not passed on to the platform
                // command.
                throw new IOException("Invalid URL: " + url, e);
            } catch (IOException e) {
                // fall through to the platform command
            } catch (UnsupportedOperationException e) {
                // fall through to the platform command
            }
        }
        // Reached when Desktop cannot browse or its browse call failed. A missing os.name matches
        // neither prefix and so uses xdg-open.
        String os = System.getProperty("os.name", "").toLowerCase();
        String[] cmd;
        if (os.startsWith("windows")) {
            cmd = new String[] { "rundll32", "url.dll,FileProtocolHandler", url };
        } else if (os.startsWith("mac")) {
            cmd = new String[] { "open", url };
        } else {
            cmd = new String[] { "xdg-open", url };
        }
        // exec does not wait for the browser; only a failure to start the command surfaces, as an
        // IOException.
        Runtime.getRuntime().exec(cmd);
    }
}
