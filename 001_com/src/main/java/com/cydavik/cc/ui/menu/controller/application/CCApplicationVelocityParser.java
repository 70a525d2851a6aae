/*
 * Loads the page behind an applet-launch URL and reads the applet's launch settings out of its
 * HTML. The page is fetched over a raw socket, by HTTP, by HTTPS, or by HTTPS with a plain-HTTP
 * fallback. A Swing HTML parser then calls back into a fresh instance of this class, whose
 * handlers fill a CCApplicationData holder from the APPLET and PARAM tags. The static parse method
 * then adds the ConnectionId and ApplicationId from the URL query, builds a classpath from the
 * archive list and turns the archive into an absolute URL.
 */
package com.cydavik.cc.ui.menu.controller.application;

import com.cydavik.cc.ui.connection.Access;
import com.cydavik.cc.ui.connection.CCX509TrustManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

/**
 * Each instance collects the tags of a single parse run into its own holder, so a new instance is
 * needed for every page.
 */
public class CCApplicationVelocityParser extends HTMLEditorKit.ParserCallback
{
    /**
     * The returned holder carries code, archive, classpath, params, connection and application
     * ids; every fetch, parse or URL error surfaces as a thrown exception.
     */
    public static final CCApplicationData parse(Access access, URL uri) throws Exception
    {
        // A URL with no explicit port yields -1, so the scheme's default is used instead, e.g. 80
        // for http and 443 for https.
        int port = uri.getPort();
        if (port == -1)
            port = uri.getDefaultPort();

        StringBuffer html = new StringBuffer("");
        // The scheme is matched case-insensitively; any scheme other than http or https goes
        // through getContent, which tries HTTPS first and then plain HTTP on the same port.
        if ("http".equalsIgnoreCase(uri.getProtocol()))
        {
            html.append(getHttpContent(uri.getHost(), port, uri.getPath() + "?" + uri.getQuery()));
        }
        else if ("https".equalsIgnoreCase(uri.getProtocol()))
        {
            html.append(getHttpsContent(uri.getHost(), port, uri.getPath() + "?" + uri.getQuery()));
        }
        else
        {
            html.append(getContent(uri.getHost(), port, uri.getPath() + "?" + uri.getQuery()));
        }

        // Mask the password value in a debug copy of the html string.
        int startPositionOfPassword = html.toString().toLowerCase().indexOf("name=\"password") > -1 ? html
                .toString().toLowerCase().indexOf("name=\"password") : html.toString()
                .toLowerCase().indexOf("name='password");
        // The masked copy is kept apart so that the string handed to the parser still holds the
        // real password value.
        StringBuffer htmlDebug = new StringBuffer(html.toString());
        try {
            // Example: name="password" value="abc"/> becomes name="password" value="******"/>; the
            // value must end with "/ or nothing is replaced.
            if (startPositionOfPassword > -1) {
                int startPositionOfPasswordValue = htmlDebug.toString().toLowerCase()
                        .indexOf("value=\"", startPositionOfPassword);
                int endPositionOfPasswordValue = htmlDebug.indexOf("\"/",
                        startPositionOfPasswordValue);
    
                if (startPositionOfPasswordValue > -1 && endPositionOfPasswordValue > -1
                        && startPositionOfPasswordValue < endPositionOfPasswordValue) {
                    startPositionOfPasswordValue += 7;// 7 = "value=\"".length()
                    htmlDebug.replace(startPositionOfPasswordValue, endPositionOfPasswordValue,
                            "******");
                }
            }
        }
        catch (Exception e) {
            // no match, keep the original html
            htmlDebug = new StringBuffer(html.toString());
        }

        // Remove the MAYSCRIPT attribute from the HTML string before parsing.
        int mayscrIndex = html.indexOf("MAYSCRIPT");
        // Only the first occurrence is cut out, matched case-sensitively, e.g. <applet MAYSCRIPT
        // code=X> becomes <applet  code=X>.
        if (mayscrIndex >= 0) {
            html = new StringBuffer(html.toString().substring(0, mayscrIndex)
                    + html.substring(mayscrIndex + "MAYSCRIPT".length()));
        }

        ParserDelegator htmlParser = new ParserDelegator();
        CCApplicationVelocityParser parser = new CCApplicationVelocityParser();
        // The third argument tells the delegator to ignore charset declarations; while the parser
        // runs, the tag callbacks fill parser.holder.
        htmlParser.parse(new StringReader(html.toString()), parser, true);

        CCApplicationData holder = parser.holder;

        // extract connection and application id
        StringTokenizer queryToken = new StringTokenizer(uri.getQuery(), "&");
        // The query is split on &, e.g. ccsessionid=9&ConnectionId=5&ApplicationId=7 sets
        // connectionId to "5" and applicationId to "7"; all other keys are ignored.
        while (queryToken.hasMoreTokens())
        {
            String nextToken = queryToken.nextToken();

            // find connection and application id
            if (nextToken.startsWith("ccsessionid"))
            {
                continue;
            }
            else if (nextToken.startsWith("ConnectionId"))
            {
                holder.connectionId = nextToken.substring(nextToken.indexOf("=") + 1);
            }
            else if (nextToken.startsWith("ApplicationId"))
            {
                holder.applicationId = nextToken.substring(nextToken.indexOf("=") + 1);
            }
        }

        // hardcoded code base
        holder.codeBase = "/CommandCenterWeb/";

        // Without an ARCHIVE attribute no classpath is set.
        if (holder.archive != null)
        {
            StringBuffer contextPath = new StringBuffer();
            contextPath.append(uri.getProtocol());
            contextPath.append("://");
            contextPath.append(uri.getHost());
            contextPath.append(uri.getPort() == -1 ? "" : ":" + uri.getPort());

            StringTokenizer st = new StringTokenizer(holder.archive, ",");

            // create a class path for local and remote jar files
            ArrayList classpathEntries = new ArrayList();
            while (st.hasMoreTokens())
            {
                String nextToken = st.nextToken().trim();
                // This prefix test also matches https entries, which are used as they stand; other
                // entries get the context prepended, so they need a leading slash.
                if (nextToken.startsWith("http"))
                {
                    classpathEntries.add(new URL(nextToken));
                }
                else
                {
                    classpathEntries.add(new URL(contextPath + nextToken));
                }
            }

            holder.setClasspath((URL[]) classpathEntries.toArray(new URL[0]));

            int commaIndex = holder.archive.indexOf(",");
            if (commaIndex > -1)
                holder.archive = holder.archive.substring(0, commaIndex);

        }

        // construct a valid archive name
        StringBuffer archive = new StringBuffer();
        archive.append(uri.getProtocol());
        archive.append("://");
        archive.append(uri.getHost());
        archive.append(uri.getPort() == -1 ? "" : ":" + uri.getPort());
        archive.append(holder.archive);
        holder.archive = archive.toString();

        return holder;
    }

    public static String getHttpsContent(String ipAddress, String location) throws IOException,
            NoSuchAlgorithmException, KeyManagementException
    {
        return getHttpsContent(ipAddress, 443, location);
    }

    /**
     * The TLS socket is set up by CCX509TrustManager, with 20 seconds for both the connect and
     * each read; a read stall past that throws an IOException.
     */
    public static String getHttpsContent(String ipAddress, int port, String location)
            throws IOException, NoSuchAlgorithmException, KeyManagementException
    {
        int seconds = 20;

        SSLContext ctx = SSLContext.getInstance("SSL");

        ctx
                .init(null, new TrustManager[] { new CCX509TrustManager() },
                        new SecureRandom());

        SSLSocketFactory factory = ctx.getSocketFactory();

        SSLSocket socket = (SSLSocket) factory.createSocket();
        socket.connect(new InetSocketAddress(ipAddress, port), seconds * 1000);
        socket.setSoTimeout(seconds * 1000);
        Writer out = new OutputStreamWriter(socket.getOutputStream());

        location = "https://" + ipAddress + location;

        out.write("GET " + location);
        out.write(" HTTP/1.0\r\n");
        out.write("\r\n");
        out.flush();

        // Retrieve reply
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
        StringBuffer buffer = new StringBuffer();
        String line = null;

        // Reading runs until the server closes the connection; the status line and the headers are
        // kept in the result along with the body, each line ending in CRLF.
        while ((line = in.readLine()) != null)
        {
            buffer.append(line + "\r\n");
        }

        out.close();
        in.close();
        socket.close();

        return buffer.toString();
    }

    public static String getHttpContent(String ipAddress, String location) throws IOException
    {
        return getHttpContent(ipAddress, 80, location);
    }

    /**
     * The plain-socket form uses the same 20-second limits and the same read loop as the HTTPS
     * form.
     */
    public static String getHttpContent(String ipAddress, int port, String location)
            throws IOException
    {
        int seconds = 20;
        
        Socket socket = new Socket();
        socket.connect(new InetSocketAddress(ipAddress, port), seconds * 1000);
        socket.setSoTimeout(seconds * 1000);
        Writer out = new OutputStreamWriter(socket.getOutputStream());

        // A bare GET line with no protocol version and no headers is sent, so the server must
        // close the connection for the read loop to end.
        out.write("GET " + location);
        out.write("\r\n");
        out.flush();

        // Retrieve reply
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
        StringBuffer buffer = new StringBuffer();
        String line = null;

        while ((line = in.readLine()) != null)
        {
            buffer.append(line + "\r\n");
        }

        out.close();
        in.close();
        socket.close();

        return buffer.toString();
    }

    /**
     * Only an IOException, such as a refused connection or a failed handshake, triggers the retry
     * over plain HTTP on port 80; algorithm and key errors are thrown at once.
     */
    public static String getContent(String ipAddress, String location) throws IOException,
            NoSuchAlgorithmException, KeyManagementException
    {
        try
        {
            return getHttpsContent(ipAddress, location);
        }
        catch (IOException ioe)
        {
            return getHttpContent(ipAddress, location);
        }
    }
    
    /**
     * Same fallback as above, but on the caller's port for both attempts.
     */
    public static String getContent(String ipAddress, int port, String location) throws IOException,
            NoSuchAlgorithmException, KeyManagementException
    {
        try
        {
            return getHttpsContent(ipAddress, port, location);
        }
        catch (IOException ioe)
        {
            return getHttpContent(ipAddress, port, location);
        }
    }

    private CCApplicationData holder;

    public CCApplicationVelocityParser()
    {
        this.holder = new CCApplicationData();
    }
    
    /**
     * Start tags and empty tags both go to handleTag, since APPLET arrives as a start tag and
     * PARAM as an empty tag.
     */
    public void handleStartTag(HTML.Tag tag, MutableAttributeSet attribs, int pos)
    {
        this.handleTag(tag, attribs, pos);
    }

    public void handleSimpleTag(HTML.Tag tag, MutableAttributeSet attribs, int pos)
    {
        this.handleTag(tag, attribs, pos);
    }

    private void handleTag(HTML.Tag tag, MutableAttributeSet attribs, int pos)
    {
        // When a page holds more than one APPLET, the last one's code and archive overwrite the
        // earlier ones.
        if (tag.equals(HTML.Tag.APPLET))
        {
            holder.code = (String) attribs.getAttribute(HTML.Attribute.CODE);
            holder.archive = (String) attribs.getAttribute(HTML.Attribute.ARCHIVE);
        }
        else if (tag.equals(HTML.Tag.PARAM))
        {
            // Param names are lowercased before they are stored, so readers must look them up by
            // lowercase name.
            holder.properties.put(((String) attribs.getAttribute(HTML.Attribute.NAME))
                    .toLowerCase(), attribs.getAttribute(HTML.Attribute.VALUE));
        }
    }
}
