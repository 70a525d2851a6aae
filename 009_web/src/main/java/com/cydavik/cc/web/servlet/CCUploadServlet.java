/*
 * Accepts an upload whose body is a four-byte header length, a serialized UploadRequest of that
 * length, and then the raw file bytes. The bytes are stored in a temporary file under a directory
 * chosen once in init. The header's declared size bounds how much of the body is copied, and
 * header types 1 and 3 also copy the bytes into a second fixed directory. When the stored length
 * matches the declared size, the resulting UploadFile is registered in the user's session through
 * an UploadFileManager. Every request, whether it succeeds or fails, gets back a serialized
 * UploadResponse preceded by its byte length.
 */
package com.cydavik.cc.web.servlet;

import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.objects.dto.upload.UploadFile;
import com.cydavik.cc.bl.objects.dto.upload.UploadRequest;
import com.cydavik.cc.bl.objects.dto.upload.UploadResponse;
import com.cydavik.cc.bl.session.SessionManager;
import com.cydavik.cc.bl.session.exceptions.SessionManagerException;
import com.cydavik.cc.bl.session.objects.CCSession;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.UploadFileManager;
import com.cydavik.cc.web.util.CommandCenterWebMessages;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

import javax.ejb.CreateException;
import javax.naming.NamingException;
import javax.servlet.GenericServlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Receives file streams and writes them to disk for further processing.
 */
public class CCUploadServlet extends GenericServlet {
    /**
     * Name of the init parameter that can override where uploads are written.
     */
    private static final String TEMP_DIR = "TEMP_DIR";
    private File uploadDir = null;

    /**
     * Chooses the upload directory in this order: the TEMP_DIR init parameter, the container's
     * context temp directory, then the java.io.tmpdir system property. A TEMP_DIR that is missing,
     * is not a directory or is not writable fails init at once instead of falling back. A blank
     * TEMP_DIR is ignored, and the fallbacks are tried.
     */
    public void init(ServletConfig config) throws ServletException {
        String pv;
        // Looking for custom defined version of temp directory
        pv = config.getInitParameter(TEMP_DIR);
        if (pv != null) {
            pv = pv.trim();
            if (pv.length() > 0) {
                uploadDir = new File(pv);
                if (!uploadDir.exists() || !uploadDir.isDirectory()
                        || !uploadDir.canWrite())
                    throw new ServletException(CommandCenterWebMessages
                            .getString("com.cydavik.cc.web.servlet.CCUploadServlet.EXCEPTION_PROVIDED_UPLOAD_DIRECTORY_DOES_NOT_EXIST_OR_IS_NOT_DIRECTORY_OR_IS_NOT_WRITABLE",
                                    new String[]{pv}));
            }
        }
        // Looking for context directory
        if (uploadDir == null) {
            // The context temp directory is used as given, without the exists, directory and
            // writable checks applied to the other two sources.
            if (config.getServletContext().getAttribute(
                    "javax.servlet.context.tempdir") != null) {
                uploadDir = (File) config.getServletContext().getAttribute(
                        "javax.servlet.context.tempdir");
            } else {
            // If that's not found we will use the system temp
                pv = System.getProperty("java.io.tmpdir");
                if (pv != null) {
                    pv = pv.trim();
                    if (pv.length() > 0) {
                        uploadDir = new File(pv);
                        // An unusable system temp directory is discarded, so the check below
                        // reports that no directory could be found.
                        if (!uploadDir.exists() || !uploadDir.isDirectory()
                                || !uploadDir.canWrite())
                            uploadDir = null;
                    }
                }
            }
        }
        
        if (uploadDir == null)
            throw new ServletException(CommandCenterWebMessages
                    .getString("com.cydavik.cc.web.servlet.CCUploadServlet.EXCEPTION_UNABLE_TO_GET_UPLOAD_DIRECTORY",
                            new String[]{TEMP_DIR}));

        Logger logger = LoggerFactory.getLogger( this.getClass() );
        if( logger.isEnabledFor( Level.DEBUG ) ){
            logger.debug( CommandCenterWebMessages.getString("com.cydavik.cc.web.servlet.CCUploadServlet.LOG_USING_UPLOAD_DIR",
                    new String[]{uploadDir.getName()}) );
        }
    }

    public void service(ServletRequest req, ServletResponse res)
            throws ServletException, IOException {
        // These are declared outside the try so the catch block can delete a file that was already
        // written and still send a response.
        UploadResponse response = null;
        UploadFile upload = null;

        try {
            DataInputStream dis = new DataInputStream(req.getInputStream());
            int headerSize = 0; // size of the serialized header

            // Reading the remote stream info & preparing the file
            headerSize = dis.readInt();
            // Caps the header at 10000 bytes before a buffer is allocated for it. A negative
            // length makes the array allocation throw, and the catch turns that into a null
            // response.
            if (headerSize > 10000)
                throw new IOException(CommandCenterWebMessages
                        .getString("com.cydavik.cc.web.servlet.CCUploadServlet.EXCEPTION_TOO_LONG_HEADER"));
            byte[] tmp = new byte[headerSize];
            dis.readFully(tmp);
            ByteArrayInputStream bais = new ByteArrayInputStream(tmp);
            // The header is deserialized through a stream that resolves only java.* and
            // com.cydavik.cc.* classes.
            ObjectInputStream ois = openHeaderStream(bais);
            UploadRequest header = (UploadRequest) ois.readObject();
            // Reading the rest
            upload = makeUpload(header, dis);
            response = new UploadResponse(upload);

            // A null upload means the copy failed or its length did not match. The response then
            // carries null, and nothing is added to the session.
            if (upload != null) {
                CCSession userSession = getUserSession(header.getId(), header
                        .getInfo());
                // Locking on the session object makes the check-then-create of the manager and the
                // add happen as one step for all requests that share that session object.
                synchronized (userSession) {
                    UploadFileManager uploadManager = (UploadFileManager) userSession
                            .getAttribute("UploadFileManager");
                    if (uploadManager == null) {
                        uploadManager = new UploadFileManager();
                        userSession.setAttribute(
                                "UploadFileManager", uploadManager);
                    }
                    uploadManager.addUpload(upload);
                }
            }
        }
        catch (Exception exc) {
            // Any failure after the file was written, including a session lookup error, removes
            // the file, and the client gets a null result.
            if (upload != null && upload.getUploadedFile() != null) {
                upload.getUploadedFile().delete();
            }
            exc.printStackTrace();
            response = new UploadResponse(null);
        }

        // Writing the response back
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The response is serialized into memory first so its length can be written ahead of it,
        // matching the length-prefixed header the client sent.
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(response);

        DataOutputStream dos = new DataOutputStream(res.getOutputStream());
        byte[] response_bytes = baos.toByteArray();

        dos.writeInt(response_bytes.length);
        dos.write(response_bytes);
        dos.flush();

        return;
    }

    /**
     * Copies up to header.getSize() bytes from the stream into a fresh temp file. For types 1 and
     * 3 it also copies them into a file of the same name in a fixed directory. It returns null
     * instead of throwing when a size does not match or any step fails, and on failure it deletes
     * the temp file.
     */
    private UploadFile makeUpload(UploadRequest header, InputStream is) {
        File file = getFile();
        FileOutputStream ffos = null;
        FileOutputStream fos = null;
        File frmFile = null;
        try {
            if (1 == header.getType()) {
                frmFile = new File("/sg/firmware/", file.getName());
                ffos = new FileOutputStream(frmFile);
            }
            
            if (3 == header.getType()) {
                frmFile = new File("/sg/jboss/cctemp/", file.getName());
                ffos = new FileOutputStream(frmFile);
            }
            
            fos = new FileOutputStream(file);
            long max_size = header.getSize();
            byte[] page = new byte[1024];
            if (ffos != null) {
                int sz = -1;
                // The loop stops once the declared size is reached or the stream ends. Each read
                // may fetch up to 1024 bytes however few remain, so with a size of 1500 the second
                // read can write up to 1024 bytes, giving 2048 in all if the client sends more.
                while (max_size > 0 && (sz = is.read(page)) != -1) {
                    fos.write(page, 0, sz);
                    ffos.write(page, 0, sz);
                    max_size -= sz;
                }
                fos.flush();
                ffos.flush();
                fos.close();
                ffos.close();
            }
            else {
                int sz = -1;
                while (max_size > 0 && (sz = is.read(page)) != -1) {
                    fos.write(page, 0, sz);
                    max_size -= sz;
                }
                fos.flush();
                fos.close();
            }

            // Either a short stream or a read past the declared size leaves a length that differs
            // from getSize(), so the upload is rejected.
            if (file.length() != header.getSize())
                return null;
            if ((frmFile != null) && (frmFile.length() != header.getSize()))
                return null;
            
            UploadFile upload = new UploadFile(header.getName(), header
                    .getMime(), file);
            return upload;
        }
        catch (Exception exc) {
            // Closing quietly keeps a close failure from replacing the original error or skipping
            // the delete.
            try { if (fos != null) fos.close(); } catch (IOException e) { }
            try { if (ffos != null) ffos.close(); } catch (IOException e) { }
            if (file != null)
                file.delete();
            return null;
        }
    }

    private static ObjectInputStream openHeaderStream(InputStream in)
            throws IOException {
        return new ObjectInputStream(in) {
            protected Class resolveClass(ObjectStreamClass desc)
                    throws IOException, ClassNotFoundException {
                String name = desc.getName();
                int dims = 0;
                while (dims < name.length() && name.charAt(dims) == '[')
                    dims++;
                if (dims > 0) {
                    if (dims < name.length() && name.charAt(dims) == 'L'
                            && name.endsWith(";"))
                        name = name.substring(dims + 1, name.length() - 1);
                    else
                        return super.resolveClass(desc);
                }
                if (!name.startsWith("java.")
                        && !name.startsWith("com.cydavik.cc."))
                    throw new InvalidClassException(name,
                            "class not allowed in upload header");
                return super.resolveClass(desc);
            }
        };
    }

    /**
     * Names the file from the current millisecond. The method is synchronized on the servlet
     * instance, so calls run one at a time.
     */
    private synchronized File getFile() {
        return new File(uploadDir, "upload_" + System.currentTimeMillis()
                + ".tmp");
    }

    /**
     * The session manager bean lookup can fail with naming, creation or session-manager errors,
     * and all of them reach service's catch.
     */
    private CCSession getUserSession(CCLoginID id, CCLoginInfo info)
            throws NamingException, SessionManagerException, CreateException {
        SessionManager sessionManager = BeanHelper.getSessionManager();
        return sessionManager.getSession(id, info);
    }
}
