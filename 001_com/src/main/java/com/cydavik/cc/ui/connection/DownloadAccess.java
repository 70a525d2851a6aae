/*
 * Downloads the item named by backupName from the server into a local file over HTTP or HTTPS.
 * download posts a length-prefixed, Java-serialized DownloadRequest that carries the current login
 * ID, login info and name, then streams the response body straight into the given path. Every
 * failure is printed and turned into a null return rather than thrown.
 */
package com.cydavik.cc.ui.connection;

import com.cydavik.cc.bl.objects.dto.download.DownloadRequest;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class DownloadAccess implements SecurityAccess {
    private Access access;

    protected DownloadAccess(Access access) {
        this.access = access;
    }

    public File download(String backupName, String localFile) {
        try {

            URL downloadServletUrl;
            URLConnection urlConnection = null;
            // The scheme follows the Access SSL setting; the host, the port and the fixed
            // /CommandCenterWeb/download.do path are the same either way.
            if (access.isUseSSL()) {
                downloadServletUrl = new URL("https://" + access.getHostAddress() + ":"
                        + access.getHostPort() + "/CommandCenterWeb/download.do");
                SSLContext sslContext = SSLContext.getInstance("SSL");
                // Null arguments make the context use the default key managers, the default trust
                // managers and the default source of randomness.
                sslContext.init(null, null, null);
                
                urlConnection = (HttpsURLConnection)downloadServletUrl.openConnection();
                ((HttpsURLConnection)urlConnection).setSSLSocketFactory(sslContext.getSocketFactory());
            } else {
                downloadServletUrl = new URL("http://" + access.getHostAddress() + ":"
                        + access.getHostPort() + "/CommandCenterWeb/download.do");
                urlConnection = downloadServletUrl.openConnection();
            }
            // Only HTTP connections accept a request method; POST is needed to carry the request
            // body.
            if ( urlConnection instanceof HttpURLConnection ) {
                ((HttpURLConnection)urlConnection).setRequestMethod("POST");
            }
            // These settings must be made before getOutputStream below, which connects and fixes
            // them; setDoOutput(true) is what allows a request body at all.
            urlConnection.setUseCaches(false);
            urlConnection.setDefaultUseCaches(false);
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setRequestProperty("Content-Type", "application/octet-stream");

            DownloadRequest req = new DownloadRequest();
            req.setId(access.getLoginID());
            req.setInfo(access.getLoginInfo());
            req.setName(backupName);

            ByteArrayOutputStream reqBytesStream = new ByteArrayOutputStream();
            ObjectOutputStream reqObjectStream = new ObjectOutputStream(reqBytesStream);
            reqObjectStream.writeObject(req);

            byte[] reqBytes = reqBytesStream.toByteArray();

            DataOutputStream dos = new DataOutputStream(urlConnection
                        .getOutputStream());
            // The body is framed as a 4-byte big-endian length followed by the serialized bytes; a
            // 300-byte request goes out as 00 00 01 2C and then those 300 bytes.
            dos.writeInt(reqBytes.length);
            dos.write(reqBytes);

            dos.flush();

            // Reading the input stream completes the request and waits for the response; an HTTP
            // error status surfaces here as an IOException.
            DataInputStream dis = new DataInputStream(urlConnection.getInputStream());
            File downloadedFile = new File(localFile);
            // Any existing file at localFile is truncated and overwritten.
            FileOutputStream fos = new FileOutputStream(downloadedFile);
            byte page[] = new byte[1024];
            int sz = -1;
            // Copies in chunks of up to 1024 bytes until read returns -1 at end of stream; for
            // example, a 2500-byte body may arrive as 1024, 1024 and 452 bytes, though reads can
            // come back shorter.
            while ((sz = dis.read(page)) != -1) {
                fos.write(page, 0, sz);
            }
            fos.flush();
            fos.close();

            return downloadedFile;

        } catch (IOException exc) {
            // All failures end here or in the handlers below: the trace is printed, and control
            // falls through to return null.
            exc.printStackTrace();

        } catch (NoSuchAlgorithmException exc) {
            exc.printStackTrace();
        } catch (KeyManagementException exc) {
            exc.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Grants every method name, so downloads are never refused at this layer.
     */
    public boolean hasPermissionOverMethod(String method) {
        return true;
    }

    class DummyTrustManager implements X509TrustManager {
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }

        public void checkClientTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
        }

        public void checkServerTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
        }
    }

    class DummyHostNameVerifier implements HostnameVerifier {
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    }
}
