/*
 * Runs one TACACS+ ASCII login exchange against a single server to decide whether a username and
 * password are accepted. authenticate opens a socket, sends a start packet, then trades continue
 * packets and replies; handleReply decides what to send for each reply status. Every packet body
 * passes through md5XOR, which XORs it with a chained MD5 pad built by createMD5Hash. The sequence
 * number, session id and version fields are shared state: generateStartRequest resets them, and
 * each later read or write advances or reuses them, so packets must go out and come back strictly
 * in turn.
 */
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

    /**
     * One digest per session, reused for every pad block; createMD5Hash resets it before each use
     * so no earlier input leaks into the next hash.
     */
    protected MessageDigest md5;
    /**
     * Packet counter shared by reads and writes: the start packet is 1, the first reply must be 2,
     * the next continue packet 3, and so on. Odd numbers are sent, even numbers are received.
     */
    protected byte seqNo = 0;
    /**
     * Random id chosen per start packet; it goes into every header and into each pad hash, so both
     * sides must agree on it.
     */
    protected int sessionId;
    /**
     * Version byte of the most recent packet sent or received; continue packets copy it, and it is
     * also an input to the pad hash.
     */
    protected byte version;
    protected String port = "";
    /**
     * Shared secret that feeds the pad hash; with a different key on the server the decoded reply
     * bodies will not parse as intended.
     */
    protected String key = "";
    protected String clientIP = "";
    protected String portForStartPacket = "tty01";
    /**
     * The streams and socket are set by connect and closed by disconnect; the fields are never
     * cleared, so a second authenticate call replaces them.
     */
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

        // Only prepares state; no network traffic happens until authenticate calls connect.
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

        // Whatever path is taken, including an IOException from any read or write, the finally
        // block closes the connection.
        try {
            // connect to the server
            connect();

            // now do start, reply, continue, reply
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.tacacs.comm.TacacsSession.LOG_AUTHENTICATE_GENERATE_START_PACKET"));
            }
            // The username is left empty here, so the server is expected to ask for it with a
            // GETUSER reply, which handleReply answers.
            TacacsPacket startPacket = this.generateStartRequest(port, "", clientIP, TACACS_ASCII_LOGIN, "");

            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.tacacs.comm.TacacsSession.LOG_AUTHENTICATE_SEND_START_PACKET"));
            }
            this.writePacket(startPacket);

            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.tacacs.comm.TacacsSession.LOG_AUTHENTICATE_READ_REPLY_PACKET"));
            }
            // The first reply must carry sequence number 2, since the start packet used 1.
            TacacsPacket reply = this.readReplyPacket();
            TacacsPacket continuePacket = null;
            // Caps the exchange at five continue packets, e.g. one for the username and one for
            // the password, leaving room for retries.
            int numberOfContinuePackets = 5;
            // handleReply returns null for any final status, which ends the loop; the counter test
            // comes first, so once it hits zero handleReply is not called again and continuePacket
            // keeps the last packet sent.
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

            // The loop ended only because the cap ran out while the server still wanted input,
            // e.g. five GETPASS replies in a row; that counts as a failure.
            if ((continuePacket != null) && (numberOfContinuePackets <= 0)) {
                if (logger.isEnabledFor(Level.INFO)) {
                    logger.info(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.tacacs.comm.TacacsSession.LOG_AUTHENTICATE_TOO_MANY_REPLY"));
                }
                return false;
            }


            // status 1 means the authentication passed
            if (((TacacsPacketDataReply) (reply.getData())).getStatus() != TAC_PLUS_AUTHEN_STATUS_PASS) {
                // Any final status other than PASS, such as FAIL, ERROR, RESTART, FOLLOW, GETDATA
                // or an unknown value, reaches this and is a failure.
                return false;
            }

            return true;

        } finally {
            // Runs on every exit, so each authenticate call uses exactly one connection.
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
            // The connect timeout bounds the TCP handshake; the same 6000 ms read timeout then
            // makes each blocking read throw a SocketTimeoutException instead of waiting forever.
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
            // Each close is guarded by a null check and swallows its own IOException, so this also
            // runs when connect failed before the streams were assigned.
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
            // Only GETUSER and GETPASS produce a packet to send; every other status returns null
            // and ends the caller's loop.
            switch (replyData.getStatus()) {
                case TAC_PLUS_AUTHEN_STATUS_PASS:
                    if (logger.isEnabledFor(Level.DEBUG)) {
                        logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.tacacs.comm.TacacsSession.LOG_HANDLE_REPLY_AUTHENTICATED_PACKET_RECEIVED_FOR_USER", new String[]{username}));
                    }
                    return null;

                case TAC_PLUS_AUTHEN_STATUS_FAIL:
                    if (logger.isEnabledFor(Level.DEBUG)) {
                        logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.tacacs.comm.TacacsSession.LOG_HANDLE_REPLY_NOT_AUTHENTICATED_PACKET_RECEIVED_FOR_USER", new String[]{username}));
                    }
                    return null;

                // GETDATA asks for data this class has no way to supply, so the exchange stops
                // here and authenticate returns false.
                case TAC_PLUS_AUTHEN_STATUS_GETDATA:
                    if (logger.isEnabledFor(Level.DEBUG)) {
                        logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.tacacs.comm.TacacsSession.LOG_HANDLE_REPLY_MORE_DATA_NEED_PACKET_RECEIVED_FOR_USER", new String[]{username}));
                    }
                    return null;

                case TAC_PLUS_AUTHEN_STATUS_GETUSER:
                    if (logger.isEnabledFor(Level.DEBUG)) {
                        logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.tacacs.comm.TacacsSession.LOG_HANDLE_REPLY_CONTINUE_WITH_AUTHENTICATION_SERVER_WANTS_USERNAME"));
                    }
                    // Sends the username as the user message with empty data;
                    // generateContinuePacket takes the sequence number after the last reply.
                    return this.generateContinuePacket(username, "");

                case TAC_PLUS_AUTHEN_STATUS_GETPASS:
                    if (logger.isEnabledFor(Level.DEBUG)) {
                        logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.tacacs.comm.TacacsSession.LOG_HANDLE_REPLY_CONTINUE_WITH_AUTHENTICATION_SERVER_WANTS_PASSWORD"));
                    }
                    // The password travels as the continue packet's user message and is hidden
                    // only by the md5XOR pad applied in writePacket.
                    return this.generateContinuePacket(password, "");

                case TAC_PLUS_AUTHEN_STATUS_RESTART:
                    if (logger.isEnabledFor(Level.DEBUG)) {
                        logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.tacacs.comm.TacacsSession.LOG_HANDLE_REPLY_AUTHENTICATION_TYPE_NOT_ACCEPTABLE_FOR_THIS_SESSION"));
                    }
                    return null;

                case TAC_PLUS_AUTHEN_STATUS_ERROR:
                    if (logger.isEnabledFor(Level.DEBUG)) {
                        logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.tacacs.comm.TacacsSession.LOG_HANDLE_REPLY_RECEIVING_SERVER_ERROR_PACKET"));
                    }
                    return null;

                case TAC_PLUS_AUTHEN_STATUS_FOLLOW:
                    if (logger.isEnabledFor(Level.DEBUG)) {
                        logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.tacacs.comm.TacacsSession.LOG_HANDLE_REPLY_USER_HAVE_TO_TRY_WITH_OTHER_TACACS_SERVER"));
                    }
                    return null;

                // Unknown statuses only log a warning and fall through to the null return below.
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

        // A new session id and a sequence reset mean each start packet begins a fresh exchange;
        // the pre-increment below makes the start packet number 1.
        sessionId = generateSessionId();
        seqNo = 0;

        TacacsPacketHeader header = new TacacsPacketHeader();
        TacacsPacketDataStart data = new TacacsPacketDataStart();

        data.setUsername(username);
        data.setPort(port);
        data.setRemoteAddress(addr);

        // Enable requests and ASCII logins use the minor-version-0 header; every other type uses
        // minor version 1.
        if ((type != TACACS_ENABLE_REQUEST) && (type != TACACS_ASCII_LOGIN)) {
            header.setVersion(TacacsPacketHeader.TAC_PLUS_VER_1);
        } else {
            header.setVersion(TacacsPacketHeader.TAC_PLUS_VER_0);
        }
        // Stored so continue packets and the pad hash use the same version as the start packet.
        version = header.getVersion();

        header.setType(TAC_PLUS_AUTHEN);
        header.setSeqNo(++seqNo);
        // The header starts in the clear state; md5XOR flips it in writePacket while it builds the
        // encrypted body.
        header.setEncryption(TacacsPacketHeader.TAC_PLUS_CLEAR);
        header.setSessionId(sessionId);

        // Body length is the fixed start fields plus the character counts of the variable strings,
        // e.g. 8 fixed + 0 user + 5 port + 9 address = 22 if the fixed part were 8. Lengths are
        // counted in chars, so they match the byte count only for single-byte characters.
        if ((type != TACACS_CHAP_LOGIN) && (type != TACACS_MSCHAP_LOGIN)) {
            if ((type != TACACS_PAP_LOGIN) && (type != TACACS_ARAP_LOGIN)) {
                header.setDataLength(TAC_AUTHEN_START_FIXED_FIELDS_SIZE + username.length() + port.length() + addr.length());
            } else {
                header.setDataLength(TAC_AUTHEN_START_FIXED_FIELDS_SIZE + username.length() + port.length() + addr.length() + externalData.length());
                data.setData(externalData);
            }
        } else {
            header.setDataLength(TAC_AUTHEN_START_FIXED_FIELDS_SIZE + username.length() + port.length() + addr.length() + 1 + externalData.length());
        }

        // Every start packet asks for the minimum privilege level.
        data.setPrivLvl(TAC_PLUS_PRIV_LVL_MIN);

        // The type picks the action, auth type and service; a type not listed keeps whatever
        // defaults TacacsPacketDataStart has.
        switch (type) {
            case TACACS_ENABLE_REQUEST:
                data.setAction(TAC_PLUS_AUTHEN_LOGIN);
                data.setService(TAC_PLUS_AUTHEN_SVC_ENABLE);
                break;
            case TACACS_ASCII_LOGIN:
                data.setAction(TAC_PLUS_AUTHEN_LOGIN);
                data.setAuthType(TAC_PLUS_AUTHEN_TYPE_ASCII);
                data.setService(TAC_PLUS_AUTHEN_SVC_LOGIN);
                break;
            case TACACS_PAP_LOGIN:
                data.setAction(TAC_PLUS_AUTHEN_LOGIN);
                data.setAuthType(TAC_PLUS_AUTHEN_TYPE_PAP);
                break;
            case TACACS_CHAP_LOGIN:
                data.setAction(TAC_PLUS_AUTHEN_LOGIN);
                data.setAuthType(TAC_PLUS_AUTHEN_TYPE_CHAP);
                break;
            case TACACS_ARAP_LOGIN:
                data.setAction(TAC_PLUS_AUTHEN_LOGIN);
                data.setAuthType(TAC_PLUS_AUTHEN_TYPE_ARAP);
                break;
            case TACACS_PAP_OUT:
                data.setAction(TAC_PLUS_AUTHEN_SENDAUTH);
                data.setAuthType(TAC_PLUS_AUTHEN_TYPE_PAP);
                break;
            case TACACS_CHAP_OUT:
                data.setAction(TAC_PLUS_AUTHEN_SENDAUTH);
                data.setAuthType(TAC_PLUS_AUTHEN_TYPE_CHAP);
                break;
            case TACACS_ASCII_CHPASS:
                data.setAction(TAC_PLUS_AUTHEN_CHPASS);
                data.setAuthType(TAC_PLUS_AUTHEN_TYPE_ASCII);
                break;
            case TACACS_MSCHAP_LOGIN:
                data.setAction(TAC_PLUS_AUTHEN_LOGIN);
                data.setAuthType(TAC_PLUS_AUTHEN_TYPE_MSCHAP);
                break;
            case TACACS_MSCHAP_OUT:
                data.setAction(TAC_PLUS_AUTHEN_SENDAUTH);
                data.setAuthType(TAC_PLUS_AUTHEN_TYPE_MSCHAP);
                break;
            default:
                break;
        }

        // The same username, port and address are set again after the switch, so these values are
        // the ones the packet carries.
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
        // A new SecureRandom on each call; nextInt may return any int, negative values included.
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

        // Only packets whose data can serialize itself can be sent; anything else fails with an
        // IOException before a byte is written.
        if (dataPacket instanceof TacacsOutputPacketData) {
            byte[] data = ((TacacsOutputPacketData) dataPacket).getOutputPacketData();
            // The body is padded first because md5XOR also flips the header's encryption flag, and
            // the header is serialized only after that, so the flag on the wire matches the body.
            data = this.md5XOR(header, data, key);
            byte[] headerData = header.getPacketData();
            // Header then body, flushed together, form one packet; the server reads the length
            // field to find where the body ends.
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
        byte[] headerBytes = new byte[TacacsPacketHeader.TAC_PLUS_HEADER_SIZE];

        // A fresh wrapper on each call adds no buffering of its own, so no bytes of a later packet
        // are held back between calls.
        DataInputStream dataIn = new DataInputStream(in);

        // readFully blocks until the whole header arrives; it throws EOFException if the server
        // closes early, or a timeout exception after the socket timeout.
        dataIn.readFully(headerBytes);
        header.setPacketData(headerBytes);

        // Only authentication packets are accepted; anything else aborts the exchange with an
        // IOException.
        if (header.getType() != TAC_PLUS_AUTHEN) {
            if (logger.isEnabledFor(Level.WARN)) {
                logger.warn(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.tacacs.comm.TacacsSession.LOG_READ_REPLY_PACKET_RECEIVED_PACKET_THAT_IS_NOT_AUTHENTICATION_PACKET"));
            }
            throw new IOException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.tacacs.comm.TacacsSession.EXCEPTION_NOT_AUTHENTICATION_PACKET"));
        }

        // the major version lives in the upper four bits
        if ((header.getVersion() & ~0xf) != TacacsPacketHeader.TAC_PLUS_MAJOR_VER) {
            if (logger.isEnabledFor(Level.WARN)) {
                logger.warn(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.tacacs.comm.TacacsSession.LOG_READ_REPLY_PACKET_ILLEGAL_MAJOR_VERSION_SPECIFIED"));
            }
            throw new IOException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.tacacs.comm.TacacsSession.EXCEPTION_ILLEGAL_MAJOR_VERSION_SPECIFIED"));
        }

        if (header.getSessionId() != sessionId) {
            header.setSessionId(sessionId);
        }

        // Advances the shared counter to the number the reply must carry, e.g. 2 after the start
        // packet; a mismatch means a lost or reordered packet and aborts.
        ++seqNo;
        if (header.getSeqNo() != seqNo) {
            if (logger.isEnabledFor(Level.WARN)) {
                logger.warn(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.tacacs.comm.TacacsSession.LOG_READ_REPLY_PACKET_WRONG_SEQUENCE_RECEIVED"));
            }
            throw new IOException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.modules.tacacs.comm.TacacsSession.EXCEPTION_WRONG_SEQUENCE"));
        }

        // The body size comes straight from the reply header, and readFully waits until exactly
        // that many bytes arrive.
        int length = header.getDataLength();
        byte[] data = new byte[length];

        dataIn.readFully(data);

        TacacsPacketDataReply replyData = new TacacsPacketDataReply();
        // The same XOR pad that encrypted the server's body decrypts it, since it is built from
        // this header's session id, version and sequence number.
        byte[] decryptedData = this.md5XOR(header, data, this.key);
        replyData.setInputPacketData(decryptedData);

        result.setHeader(header);
        result.setData(replyData);

        // The server's version replaces the stored one, so later continue packets echo what the
        // server last sent.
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

        // Reuses the stored version and session id, so a continue packet matches the exchange that
        // the start packet opened.
        header.setVersion(version);
        // Pre-increment gives the next odd number, e.g. 3 after the first reply with 2.
        header.setSeqNo(++seqNo);
        header.setEncryption(TacacsPacketHeader.TAC_PLUS_CLEAR);
        header.setSessionId(sessionId);
        header.setType(TAC_PLUS_AUTHEN);
        // Length is the fixed continue fields plus the character counts of message and data, e.g.
        // fixed size + 5 for a five-letter password with empty data.
        header.setDataLength(TAC_AUTHEN_CONT_FIXED_FIELDS_SIZE + userMessage.length() + userData.length());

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

        // Uses the platform default charset, so non-ASCII keys must encode the same way on the
        // server.
        byte[] keyBytes = key.getBytes();

        // Hash input is session id (4 bytes) + key + version (1) + sequence number (1), plus 16
        // bytes of the previous hash after the first block; a 6-byte key gives 12 bytes, then 28.
        int md_len = 4 + keyBytes.length + 1 + 1;

        if (prevHash != null) {
            md_len += MD5_LEN;
        }

        input = new byte[md_len];
        int index = 0;

        // Session id is written big-endian, most significant byte first.
        input[index++] = (byte) ((sessionId >>> 24) & 0xff);
        input[index++] = (byte) ((sessionId >>> 16) & 0xff);
        input[index++] = (byte) ((sessionId >>> 8) & 0xff);
        input[index++] = (byte) ((sessionId >>> 0) & 0xff);

        for (int i = 0; i < keyBytes.length; i++) {
            input[index++] = keyBytes[i];
        }

        input[index++] = version;
        input[index++] = sequenceNo;

        // Only blocks after the first chain in the previous digest, which makes each 16-byte pad
        // block depend on all the earlier ones.
        if (prevHash != null) {
            for (int i = 0; i < MD5_LEN && i < prevHash.length; i++) {
                input[index++] = prevHash[i];
            }
        }

        // Clears any leftover state from an earlier digest call before hashing this input.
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

        // Works on a copy, so the caller's array is left as it was; the header, however, is
        // changed through its encryption flag.
        int length = data.length;

        byte[] result = new byte[length];
        System.arraycopy(data, 0, result, 0, length);

        /* Initialize values for creating next hash (md5) */
        int sessionId = header.getSessionId();
        byte version = header.getVersion();
        byte sequenceNo = header.getSeqNo();
        byte[] previousHash = null;

        byte[] hash = null;
        // One MD5 block per 16 data bytes, e.g. 20 bytes need two hashes: the first covers bytes 0
        // to 15, the second bytes 16 to 19.
        for (int i = 0; i < length; i += MD5_LEN) {
            // Create a MD5 hash based upon certain fields from the packet.
            hash = createMD5Hash(sessionId, key, version, sequenceNo, previousHash);

            /* Save current hash to use as input to create next MD5 hash */
            previousHash = hash;

            /* XOR the returned hashed value with the unencrypted data */
            for (int j = 0; j < MD5_LEN; j++) {
                // When the data ends partway through a block, e.g. at j = 4 in the second block
                // for 20 bytes, the flag is flipped and the partial result is returned.
                if ((i + j) >= length) {
                    if (header.getEncryption() == TacacsPacketHeader.TAC_PLUS_CLEAR) {
                        header.setEncryption(TacacsPacketHeader.TAC_PLUS_ENCRYPTED);
                    } else {
                        header.setEncryption(TacacsPacketHeader.TAC_PLUS_CLEAR);
                    }

                    return result;
                }

                // XOR is its own inverse, so the same call both encrypts outgoing and decrypts
                // incoming bodies.
                result[i + j] ^= hash[j];
            }
        }

        // Reached only when the length is a whole multiple of 16, including zero; the flag is
        // flipped here instead of at the early return.
        if (header.getEncryption() == 1) {
            header.setEncryption((byte) 0);
        } else {
            header.setEncryption((byte) 1);
        }

        return result;
    }
}
