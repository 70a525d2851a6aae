/*
 * Builds the list of file URLs for one application on one appliance, expanding the patterns from
 * ApplicationManager with the appliance's IP, https and port 443. In proxied mode
 * getApplicationJars rewrites each URL to point at this server's cache, and prepareApplication
 * fills that cache through conditional GETs, with getCachePathForFileUrl keeping the on-disk names
 * in step with those URLs. Applications whose id equals APPLICATION_AKC_ID are kept in a
 * per-appliance subdirectory and downloaded again only when files are missing or their version
 * token changes. Both paths share the memoized applicationFiles list, which needRefreshAKCCache
 * reads directly. The static clearApplicationsCache removes one appliance's entries.
 */
package com.cydavik.cc.bl.appliance.application;

import com.cydavik.cc.bl.appliance.application.exceptions.ApplicationManagerException;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.configuration.exceptions.ConfigManagerException;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.NetworkManageable;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.ejb.EJBException;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory;
import org.apache.commons.httpclient.util.DateParseException;
import org.apache.commons.httpclient.util.DateParser;
import org.apache.log4j.Logger;

/**
 * Provides the URLs of the application files needed to launch an application
 * for an appliance.  When the files are proxied, they are downloaded over https
 * from the appliance into a local cache directory, from which the client
 * downloads them.
 */
public class DefaultApplicationsCache {
	
	private static final Logger log = LoggerFactory.getLogger(DefaultApplicationsCache.class);

	private static final String CACHE_DIRECTORY = "CachedApps";
	/**
	 * The filesystem directory ends in the same name as the URL path segment, which lets a URL
	 * built in getApplicationJars resolve to the file written by prepareApplication.
	 */
	private static final String CACHE_FILESYSTEM_DIRECTORY = "/sg/apache/htdocs/" + CACHE_DIRECTORY;
	/*
	 * These files are stored in a directory with specific name so it is easy to read the specific version 
	 */
	private static final String AKC_DIR = "akc_";
	/**
	 * Applications with this id use the akc_<applianceId> subdirectory layout instead of the
	 * <name>_<applianceId> file suffix.
	 */
	private static final int APPLICATION_AKC_ID = 400;
	/**
	 * File name that needRefreshAKCCache searches for among the cached paths to find the version
	 * source.
	 */
	private static final String AKC_DEPLOY = "AKCDeploy.application";

	
	private ApplicationPK applicationPk;
	private Appliance appliance;
	/**
	 * This server's address as placed in proxied URLs; only the proxying constructor sets it, so
	 * it is null otherwise.
	 */
	private String ccAddress;
	/**
	 * Set by whichever public constructor ran; when false, getApplicationJars returns the
	 * appliance URLs unchanged.
	 */
	private boolean proxied;
	/**
	 * Memo of the expanded appliance URLs; it stays null until getApplicationFilesFromDatabase
	 * first runs and is then reused for the life of this object.
	 */
	private List applicationFiles;
	
	/*
	 * Should we use https or the http protocol
	 */
	private boolean useSsl;
	
	/**
	 * Milliseconds used for both the connection timeout and the read timeout in refreshCache:
	 * 1000*60 = 60000, one minute.
	 */
	public static final int HTTP_RESPONSE_TIMEOUT = 1000*60;
	public static final String IF_MODIFIED_SINCE_HEADER = "If-Modified-Since";
    /**
     * Read back after a 200 response and copied onto the cached file's modification time, which
     * later feeds If-Modified-Since.
     */
    public static final String LAST_MODIFIED_HEADER     = "Last-Modified";
	
	
	/**
	 * Both public constructors call this first, so useSsl is read from configuration before the
	 * other fields are set; configuration and EJB failures while reading it become
	 * ApplicationManagerException.
	 */
	private DefaultApplicationsCache() throws ApplicationManagerException {
		ConfigManager configManager = BeanHelper.getConfigManager();
		try {
			// This flag only shapes the proxied URLs given to the client; downloads from the
			// appliance use https regardless.
			this.useSsl = Boolean.valueOf(configManager.getProperty("SECURE_CONFIGURATION"));
		}catch( ConfigManagerException ce) {
			throw new ApplicationManagerException( ce );
		} catch (EJBException e) {
			throw new ApplicationManagerException( e );
		}
	}
	
	
	/**
	 * Used to indicate that the application files should be used
	 * as they are, directly from the appliance.
	 */
	public DefaultApplicationsCache(ApplicationPK applicationPk, Appliance appliance) throws ApplicationManagerException { 
		this();
		this.applicationPk = applicationPk;
		this.appliance = appliance;
		proxied = false;
	}
	
	/**
	 * Used to indicate that the files should be proxied to the client
	 * @param ccAddress
	 */
	public DefaultApplicationsCache(ApplicationPK applicationPk, Appliance appliance, String ccAddress) throws ApplicationManagerException {
		this();
		this.applicationPk = applicationPk;
		this.appliance = appliance;
		this.ccAddress = ccAddress;
		proxied = true;
	}
	
	/**
	 * Fetches the patterns once and caches the expanded list, so later calls return the same list
	 * object even if the appliance's records change in the meantime.
	 */
	private List getApplicationFilesFromDatabase() throws ApplicationManagerException {
		if (this.applicationFiles != null) {
			return this.applicationFiles;
		}
		
		
		ApplicationManager applicationManager = BeanHelper.getApplicationManager();
		List files = applicationManager.getApplicationFiles( appliance, applicationPk );
		applicationFiles = new ArrayList( files.size() );
		
		// Appliances that are not NetworkManageable get an empty host string in the expanded URLs.
		String applianceIp = (appliance instanceof NetworkManageable)? ((NetworkManageable)appliance).getRealIpAddress():"";
        Object [] args = new Object[] { "https", // Always use SSL for downloading application files from appliance
                                        applianceIp,
                                        "443" };
        
		for(Iterator it = files.iterator(); it.hasNext();) {
			String applicationUrl = (String)it.next();
            String formattedUrl = MessageFormat.format( applicationUrl, args );
			applicationFiles.add( formattedUrl );
		}
		
		return applicationFiles;
	}
	
	/**
	 * In direct mode this returns the memoized list itself, so a caller that modifies it changes
	 * what later calls see. In proxied mode it only maps names and downloads nothing, so
	 * prepareApplication must run before the files exist.
	 */
	public List getApplicationJars() throws ApplicationManagerException {

		List returnUrls = getApplicationFilesFromDatabase();
		
		if (!this.proxied) {
			return returnUrls;
		}
		
		String port = "";
		if (!useSsl) {
			ConfigManager configManager = BeanHelper.getConfigManager();
			try {
				port = ":" + configManager.getProperty("http.port");
			} catch( ConfigManagerException ignore) {}
		}
		
		String ccAddressAndPort = ccAddress + port;
		String ccAppCacheUrl = (useSsl?"https://":"http://") + ccAddressAndPort + "/" + CACHE_DIRECTORY  + "/";
		
		List proxiedUrls = new ArrayList( returnUrls.size() );
		
		for(Iterator it = returnUrls.iterator(); it.hasNext();) {
			URL url;
			try {
				url = new URL( (String)it.next() );
			} catch (MalformedURLException e) {
				throw new ApplicationManagerException(e);
			}
			File path = new File( url.getPath() );
			String jarName = path.getName();
			// Only the file name of the appliance URL is kept. For appliance id 7,
			// .../apps/client.jar becomes CachedApps/akc_7/client.jar for the special id and
			// CachedApps/client.jar_7 otherwise, matching getCachePathForFileUrl.
			if (applicationPk.getId().intValue() == APPLICATION_AKC_ID) {
				proxiedUrls.add( ccAppCacheUrl +  AKC_DIR + ((AppliancePK)appliance.getPrimaryKey()).getId() + "/" + jarName);
			} else {
				proxiedUrls.add( ccAppCacheUrl +  jarName + "_" + ((AppliancePK)appliance.getPrimaryKey()).getId() );
			}
		}
		// The subdirectory is created here as well; mkdir makes only the last level, so
		// CACHE_FILESYSTEM_DIRECTORY must already exist.
		if (applicationPk.getId().intValue() == APPLICATION_AKC_ID) {			
			String akcAppCachePath = CACHE_FILESYSTEM_DIRECTORY + "/" + AKC_DIR + ((AppliancePK)appliance.getPrimaryKey()).getId();
			File akcDir = new File(akcAppCachePath);
			if (! akcDir.exists()) {
				akcDir.mkdir();
			}
		}		
		return proxiedUrls;
	}
	
	/**
	 * Must produce the same name as getApplicationJars, or the client's URLs and the files on disk
	 * diverge. For appliance 7, client.jar maps to /sg/apache/htdocs/CachedApps/client.jar_7, or
	 * to .../akc_7/client.jar for the special id.
	 */
	private String getCachePathForFileUrl(String fileUrl) throws MalformedURLException {
		URL url = new URL( fileUrl );
		File path = new File( url.getPath() );
		String jarName = null;
		if (applicationPk.getId().intValue() == APPLICATION_AKC_ID) {
			jarName = AKC_DIR + ((AppliancePK)appliance.getPrimaryKey()).getId() + "/" + path.getName();
		}else {
			jarName = path.getName()+ "_" + ((AppliancePK)appliance.getPrimaryKey()).getId();
		}
		return CACHE_FILESYSTEM_DIRECTORY +
			File.separator +
			jarName;
	}
	
	/**
	 * Downloads or revalidates every application file and stops at the first failure with an
	 * ApplicationManagerException; files refreshed before the failure stay in place.
	 */
	public void prepareApplication() throws ApplicationManagerException {
		// Loading the list first also fills the applicationFiles field that needRefreshAKCCache
		// iterates, so this call must stay ahead of that check.
		List applicationFiles = getApplicationFilesFromDatabase();
		// For the special id the whole set is skipped unless files are missing or the version
		// changed; other applications are revalidated on every call.
		if (applicationPk.getId().intValue() == APPLICATION_AKC_ID && (! needRefreshAKCCache()))
			return; //No need to refresh AKC cache			
		for(Iterator it = applicationFiles.iterator(); it.hasNext();) {
			String fileUrl = (String)it.next();
			
			String cachePath;
			try {
				cachePath = getCachePathForFileUrl( fileUrl );
			} catch (MalformedURLException e) {
				throw new ApplicationManagerException(e);
			}
			try {
				// Each file is fetched with a conditional GET, so an unchanged file costs only a
				// 304 and no write.
				refreshCache( fileUrl, new File( cachePath ) );
			} catch (HttpException e) {
				throw new ApplicationManagerException(e);
			} catch (IOException e) {
				throw new ApplicationManagerException(e);
			}
		}
	}
	
	/**
	 * Fetches one appliance URL into cachedFile. A 200 rewrites the file, a 304 leaves it alone,
	 * and any other status throws HttpException; the connection is released in every case.
	 */
	private void refreshCache(String originalUrl, File cachedFile) throws HttpException, IOException {
		HttpClient client = new HttpClient();
		client.setConnectionTimeout( HTTP_RESPONSE_TIMEOUT );
		client.setTimeout( HTTP_RESPONSE_TIMEOUT );
		URL url = new URL( originalUrl );
		// The request always goes through this https protocol with the nested socket factory,
		// whatever scheme originalUrl carries.
		Protocol httpsProtocol = new Protocol("https", new TrustySSLSocketFactory(), 443 );

		// Falls back to 443 when the URL has no explicit port, because URL.getPort returns -1 in
		// that case.
		int port = 443;
		if (url.getPort() > 0) {
			port = url.getPort();
		}
		client.getHostConfiguration().setHost(url.getHost(), port, httpsProtocol);
		// getFile keeps the query string as well as the path.
		GetMethod get = new GetMethod( url.getFile() );
		
		// Sends the cached file's timestamp so the appliance can answer 304; this depends on the
		// timestamp having been copied from Last-Modified below.
		if (cachedFile.exists()) {
            get.setRequestHeader(IF_MODIFIED_SINCE_HEADER, StringUtil.toHttpDate(cachedFile.lastModified()));
		}
		try {
			int status = client.executeMethod( get );
			if (200 == status) {
				FileOutputStream fos = null;
				// Stays false if reading or writing throws, so the finally block deletes the
				// partial file rather than leaving a truncated one that a later If-Modified-Since
				// would treat as current.
				boolean complete = false;
				try {
					fos = new FileOutputStream( cachedFile );
		

					// Copies in 50 KB chunks (1024*50 = 51200 bytes) until read returns -1.
					byte[] reading = new byte[1024*50];
					InputStream is = get.getResponseBodyAsStream();
					int size = 0;
					while ((size=is.read( reading ))>=0) {
						fos.write( reading, 0, size );
					}
					complete = true;
					if (log.isDebugEnabled()) {
						log.debug( "Refreshed file in cache: " + originalUrl );
					}
				}finally {
					if (fos != null)
						fos.close();
					if (!complete)
						cachedFile.delete();
					
					// Copies the server's Last-Modified onto the file so the next
					// If-Modified-Since sends back the appliance's own time rather than this
					// host's. An unparsable date is ignored, and the file keeps its write time.
					Header lastModified = get.getResponseHeader(LAST_MODIFIED_HEADER); 
		            if (complete && lastModified != null) {
		                try {
                            Date lastModifiedDate = DateParser.parseDate(lastModified.getValue());
                            cachedFile.setLastModified(lastModifiedDate.getTime());
                        } catch (DateParseException e) {}
		            }
				}
			}else if (304 == status) {
				if (log.isDebugEnabled()) {
					log.debug( "Not downloading file: "+ originalUrl + " because it is up to date" );
				}
			} else {
				// Any status other than 200 or 304, redirects included, is treated as a failure.
				throw new HttpException( "Status " + status + " received when requesting URL " + originalUrl );
			}
		} finally {
			// Runs after exceptions too, so the connection always goes back to HttpClient.
			get.releaseConnection();
		}
	}
	
	public String getApplicationMainClass() {
		return null;
	}
	
	/**
	 * Trust manager built around the first manager from the platform factory; client checks and
	 * accepted issuers are delegated to it.
	 */
	public static class MockTrustManager implements X509TrustManager {
		private X509TrustManager standardTrustManager = null;

		/**
		 * Constructor for MockTrustManager.
		 */
		public MockTrustManager(KeyStore keystore) throws NoSuchAlgorithmException, KeyStoreException {
			super();
			// A null keystore, as passed by createEasySSLContext, makes the factory use the
			// default trust store. The first manager returned is kept, and an empty result is
			// reported as NoSuchAlgorithmException.
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init(keystore);
			TrustManager[] trustmanagers = factory.getTrustManagers();
			if (trustmanagers.length == 0) {
				throw new NoSuchAlgorithmException("No trust manager found");
			}
			this.standardTrustManager = (X509TrustManager)trustmanagers[0];
		}

		/**
		 * @see javax.net.ssl.X509TrustManager#checkClientTrusted(java.security.cert.X509Certificate[],
		 *      String authType)
		 */
		public void checkClientTrusted(X509Certificate[] certificates, String authType)
				throws CertificateException {
			this.standardTrustManager.checkClientTrusted(certificates, authType);
		}

		/**
		 * @see javax.net.ssl.X509TrustManager#checkServerTrusted(java.security.cert.X509Certificate[],
		 *      String authType)
		 */
		public void checkServerTrusted(X509Certificate[] certificates, String authType)
		        throws CertificateException {
			if ((certificates != null) && (certificates.length == 1)) {
				certificates[0].checkValidity();
			}
			else {
				this.standardTrustManager.checkServerTrusted(certificates, authType);
			}
		}

		/**
		 * @see javax.net.ssl.X509TrustManager#getAcceptedIssuers()
		 */
		public X509Certificate[] getAcceptedIssuers() {
			return this.standardTrustManager.getAcceptedIssuers();
		}
	}

	/**
	 * Socket factory that HttpClient uses for https in refreshCache; every socket comes from a
	 * single SSLContext built on MockTrustManager.
	 */
	private static class TrustySSLSocketFactory implements SecureProtocolSocketFactory {
		
		 private SSLContext sslcontext;
		/**
		 * Constructor for TrustySSLSocketFactory.
		 */
		public TrustySSLSocketFactory() {
			super();
		}

		/**
		 * Any failure while building the context, such as a missing algorithm or trust manager,
		 * surfaces as an unchecked RuntimeException on the first socket request.
		 */
		private static SSLContext createEasySSLContext() {
			try {
				SSLContext context = SSLContext.getInstance("SSL");
				context.init(null, new TrustManager[] {new MockTrustManager(null)}, null);
				return context;
			}
			catch (Exception e) {
				throw new RuntimeException(e);
			}

		}

		/**
		 * Builds the context on first use and reuses it for this factory's later sockets;
		 * refreshCache creates a new factory on each call, so each download builds its own
		 * context.
		 */
		private SSLContext getSSLContext() {
			if (this.sslcontext == null) {
				this.sslcontext = createEasySSLContext();
			}
			return this.sslcontext;
		}

		/**
		 * @see org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory#createSocket(java.lang.String,int,java.net.InetAddress,int)
		 */
		public Socket createSocket(String host, int port, InetAddress clientHost, int clientPort)
				throws IOException, UnknownHostException {
				return getSSLContext().getSocketFactory().createSocket(host, port, clientHost,
				        clientPort);
		}

		/**
		 * @see org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory#createSocket(java.net.Socket,java.lang.String,int,boolean)
		 */
		public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
				throws IOException, UnknownHostException {
				return getSSLContext().getSocketFactory().createSocket(socket, host, port,
				        autoClose);
		}

		/**
		 * @see org.apache.commons.httpclient.protocol.ProtocolSocketFactory#createSocket(java.lang.String,int)
		 */
		public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
				return getSSLContext().getSocketFactory().createSocket(host, port);
		}

		/**
		 * @see org.apache.commons.httpclient.protocol.ProtocolSocketFactory#createSocket(java.lang.String,int,java.net.InetAddress,int,org.apache.commons.httpclient.params.HttpConnectionParams)
		 */
		public Socket createSocket(String host, int port, InetAddress localAddress, int localPort,
				org.apache.commons.httpclient.params.HttpConnectionParams params) throws IOException, UnknownHostException {
				// Delegates to the four-argument form, so the HttpConnectionParams argument is not
				// applied here.
				return createSocket(host, port, localAddress, localPort);
		}
	}
	
	/**
	 * Deletes all cached application files of the given appliance
	 * 
	 * @param appliancePk
	 */
	public static void clearApplicationsCache(AppliancePK appliancePk) {
		File cacheDir = new File(CACHE_FILESYSTEM_DIRECTORY);
		// list returns null when the directory is missing or unreadable, which the check below
		// turns into a no-op.
		String [] cacheDirFiles = cacheDir.list();
		Integer id = appliancePk.getId();
		// A key without an id removes nothing.
		if (id == null) return; // avoid the NPE
		String idAsStr = id.toString();
		if (cacheDirFiles != null) {
			for(int i=0;i<cacheDirFiles.length;++i) {
				String fName = cacheDirFiles[i];
				// Matches on the _<id> suffix: for id 5, client.jar_5 is deleted but client.jar_15
				// is not, because the character before the 5 must be the underscore. Deletion
				// failures are only logged at debug level.
				if (fName.endsWith("_" + idAsStr)) {
					File fileToDelete = new File(cacheDir, fName);
					if (log.isDebugEnabled()) {
						log.debug( "Deleting cached application file: " + fileToDelete.toString() );
					}
					if (!fileToDelete.delete() && log.isDebugEnabled()) {
						log.debug( "Failed to delete: " + fileToDelete.toString() );
					}
				}
			}
		}
	}
	
	/**
	 * Returns true when the per-appliance directory is new, when any expected file name is missing
	 * from it, or when the version token of the cached deploy file differs after revalidation. It
	 * iterates the applicationFiles field directly, so getApplicationFilesFromDatabase must have
	 * run first.
	 */
	private boolean needRefreshAKCCache() throws ApplicationManagerException{
		String akcCurrentVersion = null;
		String akcNewVersion = null;
		boolean needRefresh = false;
		if (applicationPk.getId().intValue() != APPLICATION_AKC_ID){
			return false;
		}	
		String akcAppCachePath = CACHE_FILESYSTEM_DIRECTORY + "/" + AKC_DIR + ((AppliancePK)appliance.getPrimaryKey()).getId();
		File akcDir = new File(akcAppCachePath);
		// A missing directory is created and reported as needing a full download.
		if (! akcDir.exists()){
			akcDir.mkdir();
			return true;
		}
		//Check whether all files exist in the cache directory
		ArrayList akcFileList = new ArrayList(Arrays.asList(akcDir.list()));
		// Compares only file names against the directory listing, not sizes or dates.
		for(Iterator it = applicationFiles.iterator(); it.hasNext();) {
			String fileUrl = (String)it.next();
			try {
				URL url = new URL( fileUrl );
				File path = new File( url.getPath() );
				if (! (akcFileList.contains(path.getName()))){
					return true;
				}
			}catch (MalformedURLException e) {
				throw new ApplicationManagerException(e);
			}
		}	
		//Check version of the 'AKCDeploy.application' file
		//TODO: could be replaced by 'Etag' Http header
		for(Iterator it = applicationFiles.iterator(); it.hasNext();) {
			String fileUrl = (String)it.next();
			String filePath;
			try {
				filePath = getCachePathForFileUrl( fileUrl );
			} catch (MalformedURLException e) {
				throw new ApplicationManagerException(e);
			}
			// Only the first path containing AKCDeploy.application is examined, and the loop then
			// breaks.
			if ((filePath != null) && (filePath.indexOf(AKC_DEPLOY) > -1)){
				File akcDeploy = new File(filePath);
				if ( ! akcDeploy.exists()) {
					needRefresh = true;
				}else {
					try {
						// Reads the version, revalidates the file in place, and reads the version
						// again; after a 304 the file is unchanged, so both match. If either
						// version is null, no refresh is forced.
						akcCurrentVersion = getAkcVersion(akcDeploy);
						refreshCache(fileUrl, akcDeploy);
						akcNewVersion = getAkcVersion(akcDeploy);
					} catch (HttpException e) {
						throw new ApplicationManagerException(e);
					} catch (IOException e) {
						throw new ApplicationManagerException(e);
					}
					if ((akcCurrentVersion != null) && (akcNewVersion != null) && (!akcCurrentVersion.equals(akcNewVersion))){
						needRefresh = true;
					}
				}
				break;
			}				
		}			
		return needRefresh;
	}	
	
	/**
	 * Returns the first space-separated token that starts with version on the first line
	 * containing kxgui.exe, as a whole token: the line a kxgui.exe version=2 b yields version=2.
	 * Returns null if the file, the line or the token is missing, and closes the reader in the
	 * finally block.
	 */
	private String getAkcVersion(File akcFile) throws IOException{
		 FileReader fr=null;
		 BufferedReader br=null;
		 String newLine = null;
		 StringTokenizer versionTokens;
		 String temp;
		 if (!akcFile.exists()){
			 return null;
		 }
		 fr = new FileReader(akcFile);
		 br = new BufferedReader(fr);
		 try {
			 newLine = br.readLine();
			 while ((newLine != null) && (newLine.indexOf("kxgui.exe")  <= -1)){ // Seek the line contain kxgui.exe
				 newLine = br.readLine();
			 }
			 if (newLine != null){ // get the version of KxGUI from this line
				 versionTokens = new StringTokenizer(newLine," ");
				 while (versionTokens.hasMoreTokens()){
					 temp = versionTokens.nextToken().trim();
					 if ((temp !=null) && (temp.startsWith("version"))){
						 return temp;
					 }
				 }
			 }
			 return null;
		 } finally {
			 br.close();
		 }
	}
}
