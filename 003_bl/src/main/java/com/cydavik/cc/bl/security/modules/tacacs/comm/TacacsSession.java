package com.cydavik.cc.bl.security.modules.tacacs.comm;

import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * TACACS+ session. This class is responsible for getting responses from the TACACS+ server.
 *
 */
public class TacacsSession implements AuthenticationConstants {

    /**
     * MD5_LEN = 16
     */
    private static final int MD5_LEN = 16;

    /**
     * The default socket timeout (in milliseconds)
     */
    private static final int DEFAULT_SOCKET_TIMEOUT = 6000;

    private Logger logger = LoggerFactory.getLogger(this.getClass().getName());

    protected MessageDigest md5;
    protected byte seqNo = 0;
    protected int sessionId;
    protected byte version;
    protected String port = "";
    protected String key = "";
    protected String clientIP = "";
    protected String portForStartPacket = "tty01";
    protected InputStream in;
    protected OutputStream out;
    protected Socket socket;
    private String tacacsHost;
    private int tacacsPort;

    /**
     * Creates a new TACACS+ session to the specified server.
     * @param tacacsHost
     * @param tacacsPort
     * @param key
     * @param port
     * @param clientIP
     * @throws NoSuchAlgorithmException
     * @throws IOException
     */
    public TacacsSession(final String tacacsHost, final int tacacsPort, final String key, final String port,
                         final String clientIP)
    throws NoSuchAlgorithmException, IOException {

        md5 = MessageDigest.getInstance("MD5");
        this.key = key;
        this.port = port;
        this.clientIP = clientIP;

        this.tacacsHost = tacacsHost;
        this.tacacsPort = tacacsPort;
    }

    /**
     * Tries to authenticate the specified user on the TACACS+ server. Returns true if the authentication was
     * successful.
     *
     * @param username The name of the user to authenticate
     * @param password The password of the user to authenticate
     * @return true if the user was properly authenticated by the TACACS+ server.
     * @throws IOException
     * @throws UnknownHostException
     */
    public boolean authenticate(final String username, final String password) throws IOException, UnknownHostException {

        if (logger.isEnabledFor(Level.DEBUG)) {
            logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.tacacs.comm.TacacsSession.LOG_AUTHENTICATE_BEGIN"));
        }

        try {
            // connect to the server
            connect();

            // now do start, reply, continue, reply
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.tacacs.comm.TacacsSession.LOG_AUTHENTICATE_GENERATE_START_PACKET"));
            }
            TacacsPacket startPacket = this.generateStartRequest(port, "", clientIP, 2, "");

            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.tacacs.comm.TacacsSession.LOG_AUTHENTICATE_SEND_START_PACKET"));
            }
            this.writePacket(startPacket);

            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.tacacs.comm.TacacsSession.LOG_AUTHENTICATE_READ_REPLY_PACKET"));
            }
            TacacsPacket reply = this.readReplyPacket();
            TacacsPacket continuePacket = null;
            int numberOfContinuePackets = 5;
            while (numberOfContinuePackets > 0 &&
                   (continuePacket = this.handleReply((TacacsPacketDataReply) reply.getData(), username, password)) != null) {

                if (logger.isEnabledFor(Level.DEBUG)) {
                    logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.tacacs.comm.TacacsSession.LOG_AUTHENTICATE_SENDING_CONTINUE_PACKET"));
                }
                this.writePacket(continuePacket);

                reply = this.readReplyPacket();
                if (logger.isEnabledFor(Level.DEBUG)) {
                    logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.tacacs.comm.TacacsSession.LOG_AUTHENTICATE_READ_REPLY_PACKET"));
                }

                --numberOfContinuePackets;
            }

            if ((continuePacket != null) && (numberOfContinuePackets <= 0)) {
                if (logger.isEnabledFor(Level.INFO)) {
                    logger.info(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.tacacs.comm.TacacsSession.LOG_AUTHENTICATE_TOO_MANY_REPLY"));
                }
                return false;
            }


            // status 1 means the authentication passed
            if (((TacacsPacketDataReply) (reply.getData())).getStatus() != 1) {
                return false;
            }

            return true;

        } finally {
            this.disconnect();
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.tacacs.comm.TacacsSession.LOG_AUTHENTICATE_END"));
            }
        }
    }

    /**
     * Opens a connection to the host of this object on the port of this object.
     * @throws IOException
     */
    private void connect() throws IOException {

        if (logger.isEnabledFor(Level.DEBUG)) {
            logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.tacacs.comm.TacacsSession.LOG_CONNECT_BEGIN"));
        }

        try {
            socket = new Socket();
            socket.connect(new InetSocketAddress(tacacsHost, tacacsPort), DEFAULT_SOCKET_TIMEOUT);
            socket.setSoTimeout(DEFAULT_SOCKET_TIMEOUT);
            in = socket.getInputStream();
            out = socket.getOutputStream();
        } finally {

            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.tacacs.comm.TacacsSession.LOG_CONNECT_END"));
            }
        }
    }

    /**
     * Disconnects previously opened connection.
     */
    private void disconnect() {

        if (logger.isEnabledFor(Level.DEBUG)) {
            logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.tacacs.comm.TacacsSession.LOG_DISCONNECT_BEGIN"));
        }

        try {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignroed) {}
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignroed) {}
            }
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException ignroed) {}
            }
        } catch (Exception ignored) {
        } finally {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.tacacs.comm.TacacsSession.LOG_DISCONNECT_END"));
            }
        }
    }

    /**
     * Processes a reply packet data and returns a continue packet if necessary (if the authentication fails the method
     * returns null).
     *
     * @param replyData
     * @param username
     * @param password
     * @return continue packet
     * @throws IOException
     */
    private TacacsPacket handleReply(final TacacsPacketDataReply replyData, final String username,
            final String password) throws IOException {

        if (logger.isEnabledFor(Level.DEBUG)) {
            logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.tacacs.comm.TacacsSession.LOG_HANDLE_REPLY_BEGIN"));
        }

        try {
            switch (replyData.getStatus()) {
                case 1:
                    if (logger.isEnabledFor(Level.DEBUG)) {
                        logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.tacacs.comm.TacacsSession.LOG_HANDLE_REPLY_AUTHENTICATED_PACKET_RECEIVED_FOR_USER", new String[]{username}));
                    }
                    return null;

                case 2:
                    if (logger.isEnabledFor(Level.DEBUG)) {
                        logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.tacacs.comm.TacacsSession.LOG_HANDLE_REPLY_NOT_AUTHENTICATED_PACKET_RECEIVED_FOR_USER", new String[]{username}));
                    }
                    return null;

                case 3:
                    if (logger.isEnabledFor(Level.DEBUG)) {
                        logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.tacacs.comm.TacacsSession.LOG_HANDLE_REPLY_MORE_DATA_NEED_PACKET_RECEIVED_FOR_USER", new String[]{username}));
                    }
                    return null;

                case 4:
                    if (logger.isEnabledFor(Level.DEBUG)) {
                        logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.tacacs.comm.TacacsSession.LOG_HANDLE_REPLY_CONTINUE_WITH_AUTHENTICATION_SERVER_WANTS_USERNAME"));
                    }
                    return this.generateContinuePacket(username, "");

                case 5:
                    if (logger.isEnabledFor(Level.DEBUG)) {
                        logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.tacacs.comm.TacacsSession.LOG_HANDLE_REPLY_CONTINUE_WITH_AUTHENTICATION_SERVER_WANTS_PASSWORD"));
                    }
                    return this.generateContinuePacket(password, "");

                case 6:
                    if (logger.isEnabledFor(Level.DEBUG)) {
                        logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.tacacs.comm.TacacsSession.LOG_HANDLE_REPLY_AUTHENTICATION_TYPE_NOT_ACCEPTABLE_FOR_THIS_SESSION"));
                    }
                    return null;

                case 7:
                    if (logger.isEnabledFor(Level.DEBUG)) {
                        logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.tacacs.comm.TacacsSession.LOG_HANDLE_REPLY_RECEIVING_SERVER_ERROR_PACKET"));
                    }
                    return null;

                case 33:
                    if (logger.isEnabledFor(Level.DEBUG)) {
                        logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.tacacs.comm.TacacsSession.LOG_HANDLE_REPLY_USER_HAVE_TO_TRY_WITH_OTHER_TACACS_SERVER"));
                    }
                    return null;

                default:
                    if (logger.isEnabledFor(Level.WARN)) {
                        logger.warn(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.tacacs.comm.TacacsSession.LOG_HANDLE_REPLY_UNKNOWN_PACKET_RECEIVED"));
                    }
                    break;
            }

            return null;

        } finally {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.tacacs.comm.TacacsSession.LOG_HANDLE_REPLY_END"));
            }
        }
    }

    /**
     * Creates a start request packet of the given type with the user name.
     * @param port
     * @param username
     * @param addr Remote IP address
     * @param type start packet type
     * @param externalData External data
     * @return TacacsPacket containing the start packet
     * @throws IOException
     */
    private TacacsPacket generateStartRequest(final String port, final String username, final String addr,
            final int type, final String externalData) throws IOException {

        sessionId = generateSessionId();
        seqNo = 0;

        TacacsPacketHeader header = new TacacsPacketHeader();
        TacacsPacketDataStart data = new TacacsPacketDataStart();

        data.setUsername(username);
        data.setPort(port);
        data.setRemoteAddress(addr);

        if ((type != 1) && (type != 2)) {
            header.setVersion((byte) -63);
        } else {
            header.setVersion((byte) -64);
        }
        version = header.getVersion();

        header.setType((byte) 1);
        header.setSeqNo(++seqNo);
        header.setEncryption((byte) 1);
        header.setSessionId(sessionId);

        if ((type != 4) && (type != 12)) {
            if ((type != 3) && (type != 5)) {
                header.setDataLength(8 + username.length() + port.length() + addr.length());
            } else {
                header.setDataLength(8 + username.length() + port.length() + addr.length() + externalData.length());
            }
        } else {
            header.setDataLength(8 + username.length() + port.length() + addr.length() + 1 + externalData.length());
        }

        data.setPrivLvl((byte) 0);

        switch (type) {
            case 1:
                data.setAction((byte) 1);
                data.setService((byte) 2);
                break;
            case 2:
                data.setAction((byte) 1);
                data.setAuthType((byte) 1);
                data.setService((byte) 1);
                break;
            case 3:
                data.setAction((byte) 1);
                data.setAuthType((byte) 2);
                break;
            case 4:
                data.setAction((byte) 1);
                data.setAuthType((byte) 3);
                break;
            case 5:
                data.setAction((byte) 1);
                data.setAuthType((byte) 4);
                break;
            case 6:
                data.setAction((byte) 4);
                data.setAuthType((byte) 2);
                break;
            case 7:
                data.setAction((byte) 4);
                data.setAuthType((byte) 3);
                break;
            case 9:
                data.setAction((byte) 2);
                data.setAuthType((byte) 1);
                break;
            case 12:
                data.setAction((byte) 1);
                data.setAuthType((byte) 5);
                break;
            case 13:
                data.setAction((byte) 4);
                data.setAuthType((byte) 5);
                break;
            default:
                break;
        }

        data.setType(type);
        data.setUsername(username);
        data.setPort(port);
        data.setRemoteAddress(addr);

        return new TacacsPacket(header, data);
    }

    /**
     * Generates a new random session id.
     * @return session id
     */
    private synchronized int generateSessionId() {
        SecureRandom random = new SecureRandom();
        return random.nextInt();
    }

    /**
     * Writes the specified TACACS+ packet over the currently opened connection.
     * @param packet
     * @throws IOException when something is wrong with communication between client and the TACACS+ server.
     */
    private void writePacket(final TacacsPacket packet) throws IOException {

        TacacsPacketHeader header = packet.getHeader();
        TacacsPacketData dataPacket = packet.getData();

        if (dataPacket instanceof TacacsOutputPacketData) {
            byte[] data = ((TacacsOutputPacketData) dataPacket).getOutputPacketData();
            data = this.md5XOR(header, data, key);
            byte[] headerData = header.getPacketData();
            out.write(headerData);
            out.write(data);
            out.flush();
        } else {
            throw new IOException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.tacacs.comm.TacacsSession.EXCEPTION_UNABLE_TO_SEND_PACKET_THAT_HAVE_NOT_CONTAINS_OUTPUT_DATA_PACKET"));
        }
    }

    /**
     * Reads TACACS+ packet from opened connection.
     * @return the reply packet
     * @throws IOException when something is wrong with communication between client and the TACACS+ server.
     */
    private TacacsPacket readReplyPacket() throws IOException {

        TacacsPacket result = new TacacsPacket();
        TacacsPacketHeader header = new TacacsPacketHeader();
        byte[] headerBytes = new byte[12];

        DataInputStream dataIn = new DataInputStream(in);

        dataIn.readFully(headerBytes);
        header.setPacketData(headerBytes);

        if (header.getType() != 1) {
            if (logger.isEnabledFor(Level.WARN)) {
                logger.warn(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.tacacs.comm.TacacsSession.LOG_READ_REPLY_PACKET_RECEIVED_PACKET_THAT_IS_NOT_AUTHENTICATION_PACKET"));
            }
            throw new IOException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.tacacs.comm.TacacsSession.EXCEPTION_NOT_AUTHENTICATION_PACKET"));
        }

        // the major version lives in the upper four bits
        if ((header.getVersion() & ~0xf) != -64) {
            if (logger.isEnabledFor(Level.WARN)) {
                logger.warn(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.tacacs.comm.TacacsSession.LOG_READ_REPLY_PACKET_ILLEGAL_MAJOR_VERSION_SPECIFIED"));
            }
            throw new IOException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.tacacs.comm.TacacsSession.EXCEPTION_ILLEGAL_MAJOR_VERSION_SPECIFIED"));
        }

        if (header.getSessionId() != sessionId) {
            header.setSessionId(sessionId);
        }

        ++seqNo;
        if (header.getSeqNo() != seqNo) {
            if (logger.isEnabledFor(Level.WARN)) {
                logger.warn(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.tacacs.comm.TacacsSession.LOG_READ_REPLY_PACKET_WRONG_SEQUENCE_RECEIVED"));
            }
            throw new IOException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.tacacs.comm.TacacsSession.EXCEPTION_WRONG_SEQUENCE"));
        }

        int length = header.getDataLength();
        byte[] data = new byte[length];

        dataIn.readFully(data);

        TacacsPacketDataReply replyData = new TacacsPacketDataReply();
        byte[] decryptedData = this.md5XOR(header, data, this.key);
        replyData.setInputPacketData(decryptedData);

        result.setHeader(header);
        result.setData(replyData);

        version = header.getVersion();

        return result;
    }

    /**
     * Creates a continue packet.
     * @param userMessage
     * @param userData
     * @return continue packet
     */
    private TacacsPacket generateContinuePacket(final String userMessage, final String userData) {
        TacacsPacket result = new TacacsPacket();

        TacacsPacketHeader header = new TacacsPacketHeader();

        header.setVersion(version);
        header.setSeqNo(++seqNo);
        header.setEncryption((byte) 1);
        header.setSessionId(sessionId);
        header.setType((byte) 1);
        header.setDataLength(5 + userMessage.length() + userData.length());

        TacacsPacketDataContinue data = new TacacsPacketDataContinue();

        data.setUserMessage(userMessage);
        data.setData(userData);

        result.setHeader(header);
        result.setData(data);

        return result;
    }

    /**
     * Creates a md5 hash for encrypting or decrypting.
     * @param sessionId
     * @param key
     * @param version
     * @param sequenceNo
     * @param prevHash
     * @return the md5 hash
     */
    private byte[] createMD5Hash(final int sessionId, final String key, final byte version, final byte sequenceNo,
            final byte[] prevHash) {
        byte[] input;

        byte[] keyBytes = key.getBytes();

        int md_len = 4 + keyBytes.length + 1 + 1;

        if (prevHash != null) {
            md_len += MD5_LEN;
        }

        input = new byte[md_len];
        int index = 0;

        input[index++] = (byte) ((sessionId >>> 24) & 0xff);
        input[index++] = (byte) ((sessionId >>> 16) & 0xff);
        input[index++] = (byte) ((sessionId >>> 8) & 0xff);
        input[index++] = (byte) ((sessionId >>> 0) & 0xff);

        for (int i = 0; i < keyBytes.length; i++) {
            input[index++] = keyBytes[i];
        }

        input[index++] = version;
        input[index++] = sequenceNo;

        if (prevHash != null) {
            for (int i = 0; i < MD5_LEN && i < prevHash.length; i++) {
                input[index++] = prevHash[i];
            }
        }

        md5.reset();

        return md5.digest(input);
    }

    /**
     * Encrypts and decrypts TACACS+ data.
     * @param header TACACS+ header
     * @param data TACACS+ data
     * @param key TACACS+ shared key
     * @return the encrypted/decrypted data
     */
    private byte[] md5XOR(final TacacsPacketHeader header, final byte[] data, final String key) {

        int length = data.length;

        byte[] result = new byte[length];
        System.arraycopy(data, 0, result, 0, length);

        /* Initialize values for creating next hash (md5) */
        int sessionId = header.getSessionId();
        byte version = header.getVersion();
        byte sequenceNo = header.getSeqNo();
        byte[] previousHash = null;

        byte[] hash = null;
        for (int i = 0; i < length; i += MD5_LEN) {
            // Create a MD5 hash based upon certain fields from the packet.
            hash = createMD5Hash(sessionId, key, version, sequenceNo, previousHash);

            /* Save current hash to use as input to create next MD5 hash */
            previousHash = hash;

            /* XOR the returned hashed value with the unencrypted data */
            for (int j = 0; j < MD5_LEN; j++) {
                if ((i + j) >= length) {
                    if (header.getEncryption() == 1) {
                        header.setEncryption((byte) 0);
                    } else {
                        header.setEncryption((byte) 1);
                    }

                    return result;
                }

                result[i + j] ^= hash[j];
            }
        }

        if (header.getEncryption() == 1) {
            header.setEncryption((byte) 0);
        } else {
            header.setEncryption((byte) 1);
        }

        return result;
    }
}
