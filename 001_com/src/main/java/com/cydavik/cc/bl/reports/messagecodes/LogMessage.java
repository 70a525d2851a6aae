package com.cydavik.cc.bl.reports.messagecodes;

import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;

import java.io.Serializable;

/**
 * A message for the audit/error log: its message code, an optional error code, its parameters,
 * the node it is about and whether the record may be purged later. The getters give the values
 * the log appenders store (as MDC entries), never null except for the node.
 */
public abstract class LogMessage implements Serializable {

	private static final long serialVersionUID = -7744530813014361213L;

	/** Separates the parameters in getParamsAsString(). */
	public static final String PARAMS_SEPARATOR = "|";

	protected MessageCode messageCode;
	protected ErrorCode errorCode;
	protected Object[] params;
	protected NodePK nodePK;
	/**
	 * Defaults to TRUE, so a record is deletable unless a subclass says otherwise.
	 */
	protected Boolean isDeletable = Boolean.TRUE;

	protected LogMessage(MessageCode messageCode, ErrorCode errorCode, Object[] params) {
		this.messageCode = messageCode;
		this.errorCode = errorCode;
		this.params = params;
	}

	public MessageCode getMessageCode() {
		return messageCode;
	}

	public ErrorCode getErrorCode() {
		return errorCode;
	}

	public Object[] getParams() {
		return params;
	}

	/**
	 * Empty text, not null, when there is no code.
	 */
	public String getMessageTextCode() {
		return messageCode == null ? "" : messageCode.getTextCode();
	}

	public String getErrorTextCode() {
		return errorCode == null ? "" : errorCode.getTextCode();
	}

	/**
	 * The number of the message type of the code (see MessageType), or "" without a type.
	 */
	public String getResult() {
		if (messageCode == null || messageCode.getMessageType() == null) {
			return "";
		}
		return String.valueOf(messageCode.getMessageType().getType());
	}

	/**
	 * The parameters joined by PARAMS_SEPARATOR; a single parameter gives its own text.
	 */
	public String getParamsAsString() {
		// Example: params {"a", null, 3} give "a||3"; a null or empty array gives "".
		StringBuffer sb = new StringBuffer();
		if (params != null) {
			for (int i = 0; i < params.length; i++) {
				if (i > 0) {
					sb.append(PARAMS_SEPARATOR);
				}
				// A null parameter leaves an empty slot, so positions can still be counted by
				// separator.
				sb.append(params[i] == null ? "" : params[i].toString());
			}
		}
		return sb.toString();
	}

	public Boolean getIsDeletable() {
		return isDeletable;
	}

	/**
	 * The id of the node the message is about, or null.
	 */
	public Integer getNodeID() {
		return nodePK == null ? null : nodePK.getId();
	}

	/**
	 * Example: "Code.x (Err.y): a|b". The error part and the parameter part are left out when
	 * absent.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer(getMessageTextCode());
		if (errorCode != null) {
			sb.append(" (").append(getErrorTextCode()).append(')');
		}
		if (params != null && params.length > 0) {
			sb.append(": ").append(getParamsAsString());
		}
		return sb.toString();
	}
}
