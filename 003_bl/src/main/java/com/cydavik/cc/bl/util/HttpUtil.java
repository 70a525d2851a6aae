/*
 * Fetches a resource from a host by writing a bare "GET <location>" line over a raw socket and
 * returning everything the server sends until it closes the connection. getContent tries HTTPS on
 * port 443 first. It falls back to plain HTTP on port 80 for any I/O failure other than an
 * unresolvable host. Both transports share a 20-second connect and read timeout and turn a timeout
 * into a localized SocketTimeoutException. getUrlParameter is independent and extracts one
 * query-string value from a URL string.
 */
package com.cydavik.cc.bl.util;

import com.sun.jndi.toolkit.url.UrlUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class HttpUtil {
	public static String getHttpsContent (String ipAddress, String location) throws IOException, NoSuchAlgorithmException, KeyManagementException{
		
		final int seconds_to_wait = 20;
		
		try {
			// configure the SSLContext with a TrustManager
			SSLContext ctx = SSLContext.getInstance("SSL");
			// Key managers are null, so the defaults are used; certificate acceptance is left to
			// CCX509TrustManager.
			ctx.init(null, new TrustManager[] {new CCX509TrustManager()}, new SecureRandom());
			SSLSocketFactory factory = ctx.getSocketFactory();

			// The socket is created unconnected so that connect can be given a timeout; the
			// finally below closes it on every path.
			SSLSocket socket = (SSLSocket)factory.createSocket();
			try {

			socket.connect(new InetSocketAddress(ipAddress, 443), seconds_to_wait*1000);
			// Each later read blocks at most 20 seconds, and a stalled server then raises the same
			// timeout exception as a slow connect.
			socket.setSoTimeout(seconds_to_wait*1000);

			Writer out = new OutputStreamWriter(socket.getOutputStream());

			// Send an HTTP GET request
			out.write("GET "+location);		
			// The request has no HTTP version or headers, so the reply is read until the server
			// closes its side.
			out.write("\r\n");
			out.flush();

			// Read the server's response
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			StringBuffer buffer = new StringBuffer();
			String line = null;
			// readLine strips CR, LF or CRLF, and every line including the last is re-terminated
			// with CRLF.
			while ((line = in.readLine()) != null) {
				buffer.append(line + "\r\n");
			}
			out.close();
			in.close();
			return buffer.toString();
			} finally {
				socket.close();
			}
		} catch (SocketTimeoutException ex) {
			// The message arguments are the host and the wait in seconds, for example {host,
			// "20"}.
			throw new SocketTimeoutException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.util.HttpUtil.EXCEPTION_CONNECTION_TIMED_OUT", new String[] {ipAddress, Integer.toString(seconds_to_wait)}));
		}
	}
	
	/**
	 * Performs the same exchange as getHttpsContent, but over a plain socket to port 80.
	 */
	public static String getHttpContent(String ipAddress, String location) 
		throws IOException {
		
		final int seconds_to_wait = 20;
		
		try {
			Socket socket = new Socket();
			try {
			socket.connect(new InetSocketAddress(ipAddress, 80), seconds_to_wait*1000);
			socket.setSoTimeout(seconds_to_wait*1000);

			Writer out = new OutputStreamWriter(socket.getOutputStream());

			// Send an HTTP GET request
			out.write("GET "+location);		
			out.write("\r\n");
			out.flush();

			// Read the server's response
			BufferedReader in = new BufferedReader(
                    new InputStreamReader(socket.getInputStream()));
			StringBuffer buffer = new StringBuffer();
			String line = null;
			while ((line = in.readLine()) != null) {
				buffer.append(line + "\r\n");
			}
			out.close();
			in.close();
			return buffer.toString();
			} finally {
				socket.close();
			}
		} catch (SocketTimeoutException ex) {
			throw new SocketTimeoutException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.util.HttpUtil.EXCEPTION_CONNECTION_TIMED_OUT", new String[] {ipAddress, Integer.toString(seconds_to_wait)}));
		}
	}
	
	public static String getContent(String ipAddress, String location) throws IOException, NoSuchAlgorithmException, KeyManagementException{
		
		try{
			return HttpUtil.getHttpsContent(ipAddress, location);		
		} catch (IOException e){
			// An unresolvable name would fail over HTTP as well, so no fallback is tried.
			if (e instanceof UnknownHostException){
				throw new IOException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.util.HttpUtil.EXCEPTION_HOST_UNREACHABLE", new String[] {ipAddress}));
			}else{
				try{
					// Any other HTTPS I/O failure, such as a refusal or timeout on 443, falls back
					// to HTTP; the crypto setup exceptions are not IOExceptions and propagate
					// without a fallback.
					return HttpUtil.getHttpContent(ipAddress, location);
				} catch (IOException e1){
					if (e instanceof UnknownHostException){
						throw new IOException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.util.HttpUtil.EXCEPTION_HOST_UNREACHABLE", new String[] {ipAddress}));
					}else{
						// When the fallback also fails, the exception from the HTTPS attempt is
						// the one thrown.
						throw e;
					}					
				}				
			}			
		}
	}
	
	
	
	public static String getUrlParameter(String url, String parameter) {
	    // Example: for "/p?a=1&b=x%20y" and "b", group 2 is "x%20y", and the lazy value stops at
	    // the next '&'; the greedy leading .* makes the last occurrence win when a name repeats.
	    Pattern pat = Pattern.compile("^.*(\\?|&)" + parameter + "=(.*?)(&.*|$)");
	    Matcher matcher = pat.matcher(url);

	    if (! matcher.matches()) {
	    	return null;
	    }
	    
	    try {
	    	// The method returns null when the parameter is absent or decoding throws
	    	// MalformedURLException.
	    	return UrlUtil.decode(matcher.group(2).trim());
	    } catch (MalformedURLException e) {
	    	    	
	    }

	    return null;
	}
}
