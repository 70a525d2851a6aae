/*
 * Loads localized audit and error message texts from classpath properties files and rewrites them
 * into database tables, one pass per kind. processMessages drives each pass: it opens one
 * connection, prepares the statements for that kind and empties the text table. Then, for every
 * row of t_language, it reads that language's properties file and, for each key, finds or
 * allocates a numeric code in the code table before inserting the text for that language. Audit
 * passes then rebuild the message type tables from the MessageType and MessageCode classes, link
 * each code to its type and load per-language type texts. Codes already stored are kept, so
 * numbers stay stable across runs while texts are replaced wholesale.
 */
package com.cydavik.cc.bl.util.messages;

import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.reports.messagecodes.MessageType;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;

/**
 * 
 * Updates the message properties files into the server DB.
 * 
 */

public class LogMessagesUpdater
{

    /**************************************************************************
     * Constants for audit and errors files processing. 
     *************************************************************************/

    private static final String PROPERTIES_EXT         = ".properties";
    
    /* Generic Constants. */
    private static final String GET_LANGUAGES_QUERY    = "select * from t_language";
    /**
     * Column names read by name from each row of GET_LANGUAGES_QUERY in getLanguages, so these
     * columns must exist in t_language whatever their order.
     */
    private static final String LANGUAGE_ID            = "language_id";
    private static final String LANGUAGE_ISO_CODE      = "language_iso_code";
    private static final String LANGUAGE_ENCODING      = "encoding";
    
    /* Audit specific constants. */
    private static final String AUDIT_MESSAGES_PATH    = "com/cydavik/cc/bl/util/messages/audit/AuditMessages_";
    /**
     * Prefix of the per-language resource holding message type texts; the language iso code and
     * PROPERTIES_EXT are appended, so iso code "en" gives AuditMessageTypes_en.properties in the
     * types package.
     */
    private static final String AUDIT_MESSAGE_TYPES_PATH    = "com/cydavik/cc/bl/util/messages/audit/types/AuditMessageTypes_";
    /**
     * Looks up the numeric code stored for a properties key; getMessageCode turns "no row" into 0.
     */
    private static final String GET_MESSAGE_CODE       = "select log_message_code from t_log_message_code where " +
                                                         "log_message_code_text = ?";
    /**
     * On an empty table MAX still yields one row holding SQL NULL, which getInt reads as 0, so the
     * first new code becomes 1.
     */
    private static final String GET_MAX_MESSAGE_CODE   = "select max(log_message_code) from t_log_message_code";
    /**
     * Clears the type-code table; processMessages runs it after t_log_message_type is cleared and
     * before the type codes are reinserted from MessageType.
     */
    private static final String DELETE_MESSAGE_TYPE_CODES    = "delete from t_log_message_type_code";
    private static final String INSERT_MESSAGE_CODE    = "insert into t_log_message_code values (?, ?)";
    /**
     * Sets a code's type by looking up the type code for a type text; the subquery must give at
     * most one value, so each type text should map to a single code in t_log_message_type_code,
     * and when no row matches the column is set to null.
     */
    private static final String UPDATE_MESSAGE_TYPE    = "update t_log_message_code " +
    		                                             "set log_message_code_type = " +
	                                                     "(select distinct log_message_type_code from t_log_message_type_code where log_message_type_code_text = ?) " +
                                                         "where log_message_code_text = ?";
                                                         
    /**
     * Only texts are wiped at the start of an audit pass; t_log_message_code is not deleted by
     * this class, so a key keeps its number across runs.
     */
    private static final String DELETE_ALL_MESSAGES    = "delete from t_log_message";
    /**
     * Positional insert of (code, language id, text), matching the parameter order bound in
     * insertMessage; INSERT_ERROR uses the same layout.
     */
    private static final String INSERT_MESSAGE         = "insert into t_log_message values (?, ?, ?)";
    /**
     * Positional insert of (type code, type text), filled by insertMessageTypeCode from each
     * MessageType.
     */
    private static final String INSERT_MESSAGE_TYPE_CODE  = "insert into t_log_message_type_code values (?, ?)";
    /**
     * Clears the per-language type texts before they are reloaded from the type properties files.
     */
    private static final String DELETE_ALL_MESSAGE_TYPE = "delete from t_log_message_type";
    /**
     * Maps a key of a type properties file to its type code; a key with no row yields 0 and its
     * text is skipped.
     */
    private static final String GET_TYPE_CODE = "select log_message_type_code from t_log_message_type_code where log_message_type_code_text = ?";
    /**
     * Positional insert of (type code, language id, text), filled by insertMessageType.
     */
    private static final String INSERT_MESSAGE_TYPE      = "insert into t_log_message_type values (?, ?, ?)";

    /* Errors specific constants. */
    private static final String ERROR_MESSAGES_PATH    = "com/cydavik/cc/bl/util/messages/error/ErrorMessages_";
    /**
     * Error counterpart of GET_MESSAGE_CODE; error keys have their own code sequence in
     * t_log_error_message_code, independent of audit codes.
     */
    private static final String GET_ERROR_CODE         = "select error_message_code from t_log_error_message_code " +
                                                         "where error_message_code_text = ?";
    /**
     * Highest error code so far; a new error key gets this value plus one.
     */
    private static final String GET_MAX_ERROR_CODE     = "select max(error_message_code) from t_log_error_message_code";
    /**
     * Stores (code, key) for an error key seen for the first time.
     */
    private static final String INSERT_ERROR_CODE      = "insert into t_log_error_message_code values (?, ?)";
    
    /**
     * As with DELETE_ALL_MESSAGES, only the error texts are wiped, not the error codes.
     */
    private static final String DELETE_ALL_ERRORS      = "delete from t_log_error";
    private static final String INSERT_ERROR           = "insert into t_log_error values (?, ?, ?)";
    
    /* Connection specific variables. */
    private String dbUrl;
    /**
     * Credentials placed in the user and password connection properties by getConnection; each
     * pass opens a fresh connection from these.
     */
    private String dbUsername;
    private String dbPassword;
    
    /**
     * Constructor. Initializes db connections variables.
     */
    public LogMessagesUpdater(String dbUrl, String dbUsername, String dbPassword)
    {
        this.dbUrl = dbUrl;
        this.dbUsername = dbUsername;
        this.dbPassword = dbPassword;
        
        try
        {
            // Registers the PostgreSQL JDBC driver with DriverManager so getConnection can resolve
            // the URL; a load failure is only printed, so the object is still built and any
            // resulting problem surfaces only when getConnection runs.
            Class.forName("org.postgresql.Driver");
        }
        catch(ClassNotFoundException curEx)
        {
            System.out.println("LogMessagesUpdater :: constructor :: Problems loading postgresql driver. Reason is: " + curEx.getMessage());
        }
    }

    /**
     * Updates audit messages into server db.
     */
    public void updateAuditMessages()
    {
        // Audit pass: besides codes and texts, it also rebuilds the message type tables after the
        // texts are loaded.
        processMessages(true);
    }

    /**
     * Updates error messages into server db.
     */
    public void updateErrorMessages()
    {
        // Error pass: loads only error codes and texts; the type tables are not touched.
        processMessages(false);
    }
    
    /**
     * Processes audit/error messages. For each language in db load config file and updates messages into db.
     * @param isAuditMessages true for audit process, false for errors process
     */
    private void processMessages(boolean isAuditMessages)
    {
        // Statements are prepared once here and reused for every key of every language, each
        // helper rebinding the parameters before executing.
        Connection connection = null;
        PreparedStatement pstmtGetCode = null, pstmtInsertCode = null, pstmtInsertMessage = null;
        // Type statements are prepared only for audit passes and stay null in the error pass,
        // where the code using them is not reached.
        PreparedStatement pstmtDeleteTypeCodes = null, pstmtUpdateCode = null, pstmtInsertMessageTypeCode = null, pstmtDeleteTypes = null, pstmtGetTypeCode = null, pstmtInsertMessageType = null;
        Statement stmtGetMaxCode = null;
        
        try
        {
            Properties messages;
            Collection languages;
            
            // DriverManager connections start in auto-commit mode and nothing here changes that,
            // so every delete and insert commits on its own; a failure midway leaves earlier
            // deletes and inserts in place.
            connection = getConnection();
            
            if (isAuditMessages)
            {
                pstmtGetCode = connection.prepareStatement(GET_MESSAGE_CODE);
                stmtGetMaxCode = connection.createStatement();
                pstmtInsertCode = connection.prepareStatement(INSERT_MESSAGE_CODE);
                pstmtInsertMessage = connection.prepareStatement(INSERT_MESSAGE);
                pstmtUpdateCode = connection.prepareStatement(UPDATE_MESSAGE_TYPE);
                pstmtDeleteTypes = connection.prepareStatement(DELETE_ALL_MESSAGE_TYPE);
                pstmtInsertMessageType = connection.prepareStatement(INSERT_MESSAGE_TYPE);
                pstmtDeleteTypeCodes = connection.prepareStatement(DELETE_MESSAGE_TYPE_CODES);
                pstmtGetTypeCode = connection.prepareStatement(GET_TYPE_CODE);
                pstmtInsertMessageTypeCode = connection.prepareStatement(INSERT_MESSAGE_TYPE_CODE);
            }
            else
            {
                pstmtGetCode = connection.prepareStatement(GET_ERROR_CODE);
                stmtGetMaxCode = connection.createStatement();
                pstmtInsertCode = connection.prepareStatement(INSERT_ERROR_CODE);
                pstmtInsertMessage = connection.prepareStatement(INSERT_ERROR);
            }
            
            // Texts are wiped before any language is read, so a language whose properties file
            // cannot be loaded ends the run with no texts at all.
            deleteAllMessages(connection, isAuditMessages);
            
            languages = getLanguages(connection);
            
            Iterator it = languages.iterator();
            while(it.hasNext())
            {
               Language lang = (Language)it.next(); 
               // Reset per language so a failed load cannot leave the previous language's
               // properties in use; the continue below skips the language as well.
               messages = null;
               try
               {
                   // A missing resource or read error is printed and only this language is
                   // skipped; the remaining languages still load.
                   messages = loadMessages(lang, isAuditMessages);
               }
               catch (Exception curEx)
               {
                   System.out.println("LogMessagesUpdater :: processMessages :: " + curEx.getMessage());
                   continue;
               }
               
               // Properties.keys enumerates in hash order, not file order, so new keys receive
               // their numbers in that order.
               Enumeration messagesCodesTexts = messages.keys();
               
               while(messagesCodesTexts.hasMoreElements())
               {
                   // Each key has its own try, so a failing lookup or insert is printed and the
                   // loop moves on to the next key.
                   try
                   {
                       String messageCodeText = (String)messagesCodesTexts.nextElement();
                       String messageText = (String)messages.get(messageCodeText);
                       
                       // The code table is shared across languages: a key first met in one
                       // language gets a code there, and later languages find that code and only
                       // add their text.
                       int messageCode = getMessageCode(messageCodeText, pstmtGetCode, isAuditMessages);
                       
                       if (messageCode == 0) // new message code, it has to be inserted in the code table
                       {
                           // With codes 1 to 5 stored, MAX returns 5 and the new key gets 6; the
                           // maximum is read again for each new key after the previous insert, so
                           // two new keys in a row get 6 and 7.
                           messageCode = getMaxMessageCode(stmtGetMaxCode, isAuditMessages) + 1;
                           insertMessageCode(messageCode, messageCodeText, pstmtInsertCode, isAuditMessages);
                       }
                       
                       // Inserted whether the code is new or old, because the text table was
                       // emptied at the start of the pass.
                       insertMessage(messageCode, messageCodeText, messageText, lang, pstmtInsertMessage, isAuditMessages);
                   }
                   catch(SQLException sqlCurEx)
                   {
                       System.out.println("LogMessagesUpdater :: processMessages :: " + sqlCurEx.getMessage());
                   }
               }
            }
            
            // Type rebuild runs only after all texts are loaded, since the update below targets
            // rows in t_log_message_code that the loop above may have just created.
            if(isAuditMessages){
                // Type texts are cleared before type codes; on the way back in, type codes are
                // inserted first, then codes are linked, and per-language type texts come last.
                deleteAllMessageTypes(pstmtDeleteTypes);
                deleteAllMessageTypeCodes(pstmtDeleteTypeCodes);

                // Type codes come from the MessageType class rather than a file; a null collection
                // or null entry is skipped.
                Collection messageTypes = MessageType.getMessageTypes();
                if(messageTypes != null){
                    for(MessageType messageType : (Collection<MessageType>)messageTypes){
                        if(messageType != null){
                            // Unlike the per-key text inserts, a failure here is not caught inside
                            // the loop, so it ends the whole audit type rebuild through the outer
                            // catch.
                            insertMessageTypeCode(messageType.getType(), messageType.getMessageText(), pstmtInsertMessageTypeCode);
                        }
                    }
                }
                
                // Every MessageCode gets its type column set again; rows are matched by text key,
                // so a MessageCode whose key never appeared in a properties file updates no row
                // and raises no error.
                Collection messageCodes = MessageCode.getMessages();
                if(messageCodes != null){
                    for(MessageCode messageCode : (Collection<MessageCode>)messageCodes){
                        MessageType messageType = messageCode.getMessageType();
                        if(messageType == null) {
                            // A code without a type binds null as the type text; because a
                            // comparison with null matches no row, the subquery yields no code and
                            // the column is set to null.
                            updateMessageType(null, messageCode.getTextCode(), pstmtUpdateCode);
                        }else {
                            updateMessageType(messageType.getMessageText(), messageCode.getTextCode(), pstmtUpdateCode);
                        }
                    }
                }
                
                // Languages are read again for the type texts pass, from the same t_language table
                // as the first loop.
                languages = getLanguages(connection);
                
                it = languages.iterator();
                while(it.hasNext())
                {
                   Language lang = (Language)it.next(); 
                   messages = null;
                   try
                   {
                       // Loads AuditMessageTypes_ plus the iso code; on failure only this
                       // language's type texts are skipped.
                       messages = loadMessageTypes(lang);
                   }
                   catch (Exception curEx)
                   {
                       System.out.println("LogMessagesUpdater :: processMessages :: " + curEx.getMessage());
                       continue;
                   }
                   
                   Enumeration messagesCodesTexts = messages.keys();
                   
                   while(messagesCodesTexts.hasMoreElements())
                   {
                       try
                       {
                           String messageCodeText = (String)messagesCodesTexts.nextElement();
                           String messageText = (String)messages.get(messageCodeText);
                           
                           // Type keys are looked up by text in the type-code table that was just
                           // rebuilt from MessageType.
                           int messageCode = getMessageTypeCode(messageCodeText, pstmtGetTypeCode);
                           
                           // A key with no type code (0) is ignored rather than given a new code,
                           // since type codes are created only from MessageType above.
                           if (messageCode != 0)
                           {
                               insertMessageType(messageCode, messageCodeText, messageText, lang, pstmtInsertMessageType);
                           }
                           
                       }
                       catch(SQLException sqlCurEx)
                       {
                           System.out.println("LogMessagesUpdater :: processMessages :: " + sqlCurEx.getMessage());
                       }
                   }
                }
                
            }
        }
        catch(SQLException sqlCurEx1)
        {
            // Connection, preparation, deletion, language and type-table failures land here and
            // end the pass; whatever already ran stays committed.
            System.out.println("LogMessagesUpdater :: processMessages :: " + sqlCurEx1.getMessage());
        }
        finally
        {
            // Each close has its own try, so one failing close does not stop the others or the
            // connection close.
            if (pstmtGetCode != null)
                try { pstmtGetCode.close(); } catch (SQLException e) {}
            if (stmtGetMaxCode != null)
                try { stmtGetMaxCode.close(); } catch (SQLException e) {}
            if (pstmtInsertCode != null)
                try { pstmtInsertCode.close(); } catch (SQLException e) {}
            if (pstmtInsertMessage != null)
                try { pstmtInsertMessage.close(); } catch (SQLException e) {}
            if (connection != null)
                try { connection.close(); } catch (SQLException e) {}
        }
    }
    
    /**
     * Loads an audit/error properties file.
     * @param isAuditMessages true to load audit file, false to load errors file
     * @param language language of the file to load
     * @return loaded messages properties object
     * @throws Exception
     */
    private Properties loadMessages(Language language, boolean isAuditMessages) throws Exception
    {
        String fullPath = null;
        
        // Resource name is the kind's prefix plus the language iso code and .properties; for
        // example, iso code "fr" in the error pass gives ErrorMessages_fr.properties in the error
        // package.
        if (isAuditMessages)
            fullPath = AUDIT_MESSAGES_PATH + language.isoCode + PROPERTIES_EXT;
        else
            fullPath = ERROR_MESSAGES_PATH + language.isoCode + PROPERTIES_EXT;

        Properties messages = new Properties();
        
        try
        {
            // Resolved through the class loader, so the path has no leading slash and is relative
            // to the classpath root; a missing resource gives a null stream, which Properties.load
            // rejects, and the catch below turns that, like any read error, into an Exception
            // naming the language.
            InputStream is = LogMessagesUpdater.class.getClassLoader().getResourceAsStream(fullPath);
            // Properties.load on a byte stream reads ISO 8859-1, so characters outside that set
            // must appear as unicode escapes in the files.
            messages.load(is);
            return messages;
        }
        catch(Exception curEx)
        {
            if (isAuditMessages)
                throw new Exception("Problems loading properties file for audit messages " +
                                    "in the following language: " + language.isoCode + 
                                    " Reason is: " + curEx.getMessage());
            else
                throw new Exception("Problems loading properties file for error messages " +
                                    "in the following language: " + language.isoCode + 
                                    " Reason is: " + curEx.getMessage());
                
        }
    }
    /**
     * Same lookup as loadMessages but for the type texts resource, which exists only for audit
     * messages; any failure, including a missing file, is rethrown as an Exception naming the
     * language.
     */
    private Properties loadMessageTypes(Language language) throws Exception
    {
        String fullPath = null;
        
        fullPath = AUDIT_MESSAGE_TYPES_PATH + language.isoCode + PROPERTIES_EXT;

        Properties messages = new Properties();
        
        try
        {
            InputStream is = LogMessagesUpdater.class.getClassLoader().getResourceAsStream(fullPath);
            messages.load(is);
            return messages;
        }
        catch(Exception curEx)
        {
            throw new Exception("Problems loading properties file for audit message types " +
                                "message types in the following language: " + language.isoCode + 
                                " Reason is: " + curEx.getMessage());
        }
    }
    
    /**
     * Gets a connection to the server db.
     * @return connection to the db
     * @throws SQLException
     */
    private Connection getConnection() throws SQLException
    {
        try
        {    
            // Credentials go into a Properties object that is passed with the URL to
            // DriverManager.
            Properties props = new Properties();
             
            props.setProperty("user", dbUsername);
            props.setProperty("password", dbPassword);

            return DriverManager.getConnection(dbUrl, props);
        }
        catch(SQLException sqlCurEx)
        {
            // Rewrapped with a context message; only the original message text is carried over,
            // not its cause or SQL state.
            throw new SQLException("Problems getting db connection. Reason is: " + sqlCurEx.getMessage());
        }
    }
    
    /**
     * Retrieves all languages in the server db. 
     * @param connection connection to the db
     * @return collection of languages
     * @throws SQLException
     */
    private Collection getLanguages(Connection connection) throws SQLException
    {
        // Each row becomes a Language; an empty table gives an empty list, in which case
        // processMessages loads no texts after having wiped them.
        Collection languages = new ArrayList();
        Statement statement = null;
        ResultSet resultSet = null;
        
        try
        {
            statement = connection.createStatement();
            resultSet = statement.executeQuery(GET_LANGUAGES_QUERY);
            
            while(resultSet.next())
            {
                int id = resultSet.getInt(LANGUAGE_ID);
                String isoCode = resultSet.getString(LANGUAGE_ISO_CODE);
                String encoding = resultSet.getString(LANGUAGE_ENCODING);
                Language lang = new Language(id, isoCode, encoding);
                languages.add(lang);
            }
            return languages;
        }
        catch(SQLException sqlCurEx)
        {
            throw new SQLException("Problems getting languages from db. Reason is: " + sqlCurEx.getMessage());
        }
        finally
        {
            if (resultSet != null)
                try { resultSet.close(); } catch (SQLException e) {}
            if (statement != null)
                try { statement.close(); } catch (SQLException e) {}
        }
    }
    
    /**
     * Gets the code of a given message.
     * @param messageCodeText text for which to get the code
     * @param pstmt prepared statement to use
     * @return code of the message
     * @throws SQLException
     */
    private int getMessageCode(String messageCodeText, PreparedStatement pstmt, boolean isAuditMessage) throws SQLException
    {
        ResultSet resultSet = null;
        
        try
        {    
            pstmt.setString(1, messageCodeText);
            resultSet = pstmt.executeQuery();
            
            // Only the first row is read; 0 means the key is unknown, which processMessages takes
            // as the signal to allocate a new code.
            if (!resultSet.next())
            {
                return 0;
            }
            else
            {
                return resultSet.getInt(1);
            }
        }
        catch(SQLException sqlCurEx)
        {
            if (isAuditMessage)
                throw new SQLException("Problems getting message code with text " + 
                                        messageCodeText + ". Reason is: " + sqlCurEx.getMessage());
            else
                throw new SQLException("Problems getting error code with text " + 
                                       messageCodeText + ". Reason is: " + sqlCurEx.getMessage());
        }
        finally
        {
            if (resultSet != null)
                try { resultSet.close(); } catch (SQLException e) {}
        }
    }
    /**
     * Same lookup pattern as getMessageCode, run against the type-code table and without the audit
     * or error choice of wording.
     */
    private int getMessageTypeCode(String messageTypeCodeText, PreparedStatement pstmt) throws SQLException
    {
        ResultSet resultSet = null;
        
        try
        {    
            pstmt.setString(1, messageTypeCodeText);
            resultSet = pstmt.executeQuery();
            
            if (!resultSet.next())
            {
                return 0;
            }
            else
            {
                return resultSet.getInt(1);
            }
        }
        catch(SQLException sqlCurEx)
        {
                throw new SQLException("Problems getting message type code with text " + 
                                        messageTypeCodeText + ". Reason is: " + sqlCurEx.getMessage());
        }
        finally
        {
            if (resultSet != null)
                try { resultSet.close(); } catch (SQLException e) {}
        }
    }
    
    /**
     * Gets the maximum code inserted in the db.
     * @param stmt statement to use
     * @return code of the message
     * @throws SQLException
     */
    private int getMaxMessageCode(Statement stmt, boolean isAuditMessage) throws SQLException
    {
        ResultSet resultSet = null;
        
        try
        {     
            if (isAuditMessage)
                resultSet = stmt.executeQuery(GET_MAX_MESSAGE_CODE);
            else
                resultSet = stmt.executeQuery(GET_MAX_ERROR_CODE);
            
            // MAX without GROUP BY returns exactly one row even on an empty table, so this branch
            // guards only against an unexpected empty result and is rethrown with the
            // kind-specific message below.
            if (!resultSet.next())
            {
                throw new SQLException();
            }
            else
            {
                // SQL NULL from an empty code table reads as 0 here, which makes the first
                // allocated code 1.
                return resultSet.getInt(1);
            }
        }
        catch(SQLException sqlCurEx)
        {
            if (isAuditMessage)
                throw new SQLException("Problems getting max message code. Reason is: " + sqlCurEx.getMessage());
            else
                throw new SQLException("Problems getting max error code. Reason is: " + sqlCurEx.getMessage());
        }
        finally
        {
            if (resultSet != null)
                try { resultSet.close(); } catch (SQLException e) {}
        }
    }
    
    /**
     * Deletes all old messages from the server db.
     * @param connection connection to use
     * @throws SQLException
     */
    private void deleteAllMessages(Connection connection,
                                   boolean isAuditMessages) throws SQLException
    {
        Statement stmtDeleteAllMessages = null;
        
        try
        {
            // A fresh Statement is created and closed here, separate from the statements prepared
            // in processMessages.
            stmtDeleteAllMessages = connection.createStatement();
            
            if (isAuditMessages)
                stmtDeleteAllMessages.executeUpdate(DELETE_ALL_MESSAGES);
            else
                stmtDeleteAllMessages.executeUpdate(DELETE_ALL_ERRORS);
        }
        catch(SQLException sqlCurEx)
        {
            if (isAuditMessages)
                throw new SQLException("Problems deleting messages. Reason is: " + sqlCurEx.getMessage());
            else
                throw new SQLException("Problems deleting errors. Reason is: " + sqlCurEx.getMessage());
        }
        finally
        {
            if (stmtDeleteAllMessages != null)
                try { stmtDeleteAllMessages.close(); } catch (SQLException e) {}
        }
    }
    
    /**
     * Inserts a new message code in the server db.
     * @param messageCode code of the new message
     * @param messageCodeText text of the new message
     * @param pstmt prepared statement to use
     * @throws SQLException
     */
    private void insertMessageCode(int messageCode, String messageCodeText, PreparedStatement pstmt, boolean isAuditMessage) throws SQLException
    {
        try
        {
            // Column order is code then key text, matching the (?, ?) of INSERT_MESSAGE_CODE or
            // INSERT_ERROR_CODE.
            pstmt.setInt(1, messageCode);
            pstmt.setString(2, messageCodeText);
            pstmt.executeUpdate();
        }
        catch(SQLException sqlCurEx)
        {
            if (isAuditMessage)
                throw new SQLException("Problems inserting new message code with text " + 
                                        messageCodeText + ". Reason is: " + sqlCurEx.getMessage());
            else
                throw new SQLException("Problems inserting new error code with text " + 
                                       messageCodeText + ". Reason is: " + sqlCurEx.getMessage());
        }
    }
    
    /**
     * setObject is used for the type text so that a null can be bound when a code has no type; a
     * key without a row in the code table updates nothing.
     */
    private void updateMessageType(String messageTypeText, String messageCodeText, PreparedStatement pstmt) throws SQLException
    {
        try
        {
            pstmt.setObject(1, messageTypeText);
            pstmt.setString(2, messageCodeText);
            pstmt.executeUpdate();
        }
        catch(SQLException sqlCurEx)
        {
            throw new SQLException("Problems inserting new message type for code with text " + 
                                    messageCodeText + ". Reason is: " + sqlCurEx.getMessage());
        }        
    }
    /**
     * Runs the prepared delete of all type codes; any failure is rewrapped and ends the audit type
     * rebuild.
     */
    private void deleteAllMessageTypeCodes(PreparedStatement pstmt) throws SQLException
    {
        try
        {
            pstmt.executeUpdate();
        }
        catch(SQLException sqlCurEx)
        {
            throw new SQLException("Problems deleting message type codes. Reason is: " + sqlCurEx.getMessage());
        }  
    }
    
    /**
     * Runs the prepared delete of all per-language type texts; it must run before the type codes
     * they refer to are deleted.
     */
    private void deleteAllMessageTypes(PreparedStatement pstmt) throws SQLException
    {
        try
        {
            pstmt.executeUpdate();
        }
        catch(SQLException sqlCurEx)
        {
            throw new SQLException("Problems deleting message types. Reason is: " + sqlCurEx.getMessage());
        }  
    }
    
    /**
     * Stores the numeric type from MessageType.getType with its text; these rows are what
     * UPDATE_MESSAGE_TYPE and GET_TYPE_CODE look up by text.
     */
    private void insertMessageTypeCode(int messageType, String messageTypeText, PreparedStatement pstmt) throws SQLException
    {
        try
        {
            pstmt.setInt(1, messageType);
            pstmt.setString(2, messageTypeText);
            pstmt.executeUpdate();
        }
        catch(SQLException sqlCurEx)
        {
            throw new SQLException("Problems inserting message type code with text " + 
                                    messageTypeText + ". Reason is: " + sqlCurEx.getMessage());
        }
    }
    
    /**
     * Inserts a new audit/error message.
     * @param messageCode code of the message
     * @param messageCodeText text of the message
     * @param messageText message to be inserted
     * @param language language for which messageText is for
     * @param pstmt prepared statement
     * @param isAuditMessage true for audit processing, false for errors processing
     * @throws SQLException
     */
    private void insertMessage(int messageCode, String messageCodeText, String messageText, 
                               Language language, PreparedStatement pstmt, boolean isAuditMessage) throws SQLException
    {
        try
        {
            // Code and language id identify the row; the key text is used only to build the error
            // message.
            pstmt.setInt(1, messageCode);
            pstmt.setInt(2, language.id);
            pstmt.setString(3, messageText);
            pstmt.executeUpdate();
        }
        catch(SQLException sqlCurEx)
        {
            if (isAuditMessage)
                throw new SQLException("Problems inserting new message with code text " + 
                                        messageCodeText + " and language " + language.isoCode +
                                        ". Reason is: " + sqlCurEx.getMessage());
            else
                throw new SQLException("Problems inserting new error with code text " + 
                                       messageCodeText + " and language " + language.isoCode +
                                       ". Reason is: " + sqlCurEx.getMessage());
        }
    }
    
    /**
     * Writes one type text for one language; the type code text appears only in the error message.
     */
    private void insertMessageType(int messageTypeCode, String messageTypeCodeText, String messageTypeText,
                                   Language language, PreparedStatement pstmt) throws SQLException
    {
        try
        {
            pstmt.setInt(1, messageTypeCode);
            pstmt.setInt(2, language.id);
            pstmt.setString(3, messageTypeText);
            pstmt.executeUpdate();
        }
        catch(SQLException sqlCurEx)
        {
            throw new SQLException("Problems inserting new message type with type code text " + 
                                    messageTypeCodeText + " and language " + language.isoCode +
                                    ". Reason is: " + sqlCurEx.getMessage());
        }        
    }
    
    /**
     * Internally used class to store language infos retrieved from the server db. 
     *
     */
    private class Language
    {
        /**
         * Bound as the second column of every text and type text insert.
         */
        int id;
        /**
         * Selects which properties file is loaded and names the language in error messages.
         */
        String isoCode;
        String encoding;
        
        Language(int id, String isoCode, String encoding)
        {
            this.id = id;
            this.isoCode = isoCode;
            this.encoding = encoding;
        }
    }

    /**
     * Runs the audit pass and then the error pass; each pass opens its own connection and prints
     * its SQL failures, so a failed first pass does not stop the second.
     */
    public static void main(String[] args) throws Exception {
        
         LogMessagesUpdater updater = new LogMessagesUpdater("jdbc:postgresql://db.example:5432/db_cydavik2", "dbuser", "<password>");
        
        updater.updateAuditMessages();
        updater.updateErrorMessages();
    }
}
