/*
 * Shared numeric codes for building and reading TACACS+ authentication bodies: fixed body sizes,
 * packet types, login and authentication kinds, services, reply statuses and flag bits. Packet
 * classes get them by implementing the interface instead of qualifying each name.
 */
package com.cydavik.cc.bl.security.modules.tacacs.comm;

public interface AuthenticationConstants {
    
    /**
     * These are the octets before the variable strings in each body. A start body has eight
     * one-octet fields. A reply has status and flags plus two two-octet lengths (1+1+2+2=6). A
     * continue has two two-octet lengths plus flags (2+2+1=5).
     */
    public final static int TAC_AUTHEN_START_FIXED_FIELDS_SIZE      = 8;
    public final static int TAC_AUTHEN_REPLY_FIXED_FIELDS_SIZE      = 6;
    public final static int TAC_AUTHEN_CONT_FIXED_FIELDS_SIZE       = 5;
    
    /**
     * These hold the same values as the packet types declared on TacacsPacketHeader, so the two
     * sets must stay equal.
     */
    public final static byte TAC_PLUS_AUTHEN    = 0x01;  /* Authentication */
    public final static byte TAC_PLUS_AUTHOR    = 0x02;  /* Authorization */
    public final static byte TAC_PLUS_ACCT      = 0x03;  /* Accounting */
    
    /**
     * Login kinds are kept as int and numbered apart from the authen_type octets below, so PAP is
     * 3 here but 2 as an authen_type. The two sets are not interchangeable.
     */
    public final static int TACACS_ENABLE_REQUEST  =  1;
    public final static int TACACS_ASCII_LOGIN     =  2;
    public final static int TACACS_PAP_LOGIN       =  3;
    public final static int TACACS_CHAP_LOGIN      =  4;
    public final static int TACACS_ARAP_LOGIN      =  5;
    public final static int TACACS_PAP_OUT         =  6;
    public final static int TACACS_CHAP_OUT        =  7;
    public final static int TACACS_ASCII_ARAP_OUT  =  8;
    public final static int TACACS_ASCII_CHPASS    =  9;
    public final static int TACACS_PPP_CHPASS      = 10;
    public final static int TACACS_ARAP_CHPASS     = 11;
    public final static int TACACS_MSCHAP_LOGIN    = 12;
    public final static int TACACS_MSCHAP_OUT      = 13;
    
    public final static byte TAC_PLUS_AUTHEN_LOGIN      = 0x01;
    public final static byte TAC_PLUS_AUTHEN_CHPASS     = 0x02;
    public final static byte TAC_PLUS_AUTHEN_SENDPASS   = 0x03;
    public final static byte TAC_PLUS_AUTHEN_SENDAUTH   = 0x04;

    /**
     * Max and root share the same level, so a comparison cannot tell them apart.
     */
    public final static byte TAC_PLUS_PRIV_LVL_MAX   = 0x0f;
    public final static byte TAC_PLUS_PRIV_LVL_ROOT  = 0x0f;
    public final static byte TAC_PLUS_PRIV_LVL_USER  = 0x01;
    public final static byte TAC_PLUS_PRIV_LVL_MIN   = 0x00;

    public final static byte TAC_PLUS_AUTHEN_TYPE_ASCII      = 1;
    public final static byte TAC_PLUS_AUTHEN_TYPE_PAP        = 2;
    public final static byte TAC_PLUS_AUTHEN_TYPE_CHAP       = 3;
    public final static byte TAC_PLUS_AUTHEN_TYPE_ARAP       = 4;
    public final static byte TAC_PLUS_AUTHEN_TYPE_MSCHAP     = 5;
    
    public final static byte TAC_PLUS_AUTHEN_SVC_NONE     = 0;
    public final static byte TAC_PLUS_AUTHEN_SVC_LOGIN    = 1;
    public final static byte TAC_PLUS_AUTHEN_SVC_ENABLE   = 2;
    public final static byte TAC_PLUS_AUTHEN_SVC_PPP      = 3;
    public final static byte TAC_PLUS_AUTHEN_SVC_ARAP     = 4;
    public final static byte TAC_PLUS_AUTHEN_SVC_PT       = 5;
    public final static byte TAC_PLUS_AUTHEN_SVC_RCMD     = 6;
    public final static byte TAC_PLUS_AUTHEN_SVC_X25      = 7;
    public final static byte TAC_PLUS_AUTHEN_SVC_NASI     = 8;
    public final static byte TAC_PLUS_AUTHEN_SVC_FWPROXY  = 9;

    /* Reply status codes */
    public final static byte TAC_PLUS_AUTHEN_STATUS_PASS      = 0x01;
    public final static byte TAC_PLUS_AUTHEN_STATUS_FAIL      = 0x02;
    public final static byte TAC_PLUS_AUTHEN_STATUS_GETDATA   = 0x03;
    public final static byte TAC_PLUS_AUTHEN_STATUS_GETUSER   = 0x04;
    public final static byte TAC_PLUS_AUTHEN_STATUS_GETPASS   = 0x05;
    public final static byte TAC_PLUS_AUTHEN_STATUS_RESTART   = 0x06;
    public final static byte TAC_PLUS_AUTHEN_STATUS_ERROR     = 0x07;
    /**
     * Status codes are not contiguous, so a range check from pass to error does not cover follow.
     */
    public final static byte TAC_PLUS_AUTHEN_STATUS_FOLLOW    = 0x21;

    // Session flags
    public final static byte TAC_PLUS_UNENCRYPTED_FLAG    = 0x01;
    /**
     * Flag values are single bits meant to be tested with a bitwise AND. The unencrypted bit
     * matches the bit TacacsPacketHeader reads to set its encryption value.
     */
    public final static byte TAC_PLUS_SINGLE_CONNECT_FLAG = 0x04;

    // Reply flags
    public final static byte TAC_PLUS_REPLY_FLAG_NOECHO = 0x01;
    
    // Continue flags
    public final static byte TAC_PLUS_CONTINUE_FLAG_ABORT = 0x01;
}
