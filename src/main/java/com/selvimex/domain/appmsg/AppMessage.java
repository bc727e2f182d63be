package com.selvimex.domain.appmsg;

import java.io.Serializable;
import java.util.List;

/**
 * One application message of a response (validation error, application error, info): its code,
 * localized short description, severity and the field it refers to.
 */
public class AppMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private String shortDesc;
	private String longDesc;
	private String msgType;
	private MessageType messageType;
	private Integer severity;
	private String field;
	private String fieldKey;
	private List<AppMessageIntl> intls;
	private String lastAccessedTime;

	/**
	 * The type block of a message as the form services send it: {"type": "Validation"}.
	 */
	public static class MessageType implements Serializable {

		private static final long serialVersionUID = 1L;

		private String type;

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getShortDesc() {
		return shortDesc;
	}

	public void setShortDesc(String shortDesc) {
		this.shortDesc = shortDesc;
	}

	public String getLongDesc() {
		return longDesc;
	}

	public void setLongDesc(String longDesc) {
		this.longDesc = longDesc;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public MessageType getMessageType() {
		return messageType;
	}

	public void setMessageType(MessageType messageType) {
		this.messageType = messageType;
	}

	public Integer getSeverity() {
		return severity;
	}

	public void setSeverity(Integer severity) {
		this.severity = severity;
	}

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public String getFieldKey() {
		return fieldKey;
	}

	public void setFieldKey(String fieldKey) {
		this.fieldKey = fieldKey;
	}

	public List<AppMessageIntl> getIntls() {
		return intls;
	}

	public void setIntls(List<AppMessageIntl> intls) {
		this.intls = intls;
	}

	public String getLastAccessedTime() {
		return lastAccessedTime;
	}

	public void setLastAccessedTime(String lastAccessedTime) {
		this.lastAccessedTime = lastAccessedTime;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((code == null) ? 0 : code.hashCode());
		result = prime * result + ((fieldKey == null) ? 0 : fieldKey.hashCode());
		result = prime * result + ((shortDesc == null) ? 0 : shortDesc.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		AppMessage other = (AppMessage) obj;
		return (code == null ? other.code == null : code.equals(other.code))
				&& (fieldKey == null ? other.fieldKey == null : fieldKey.equals(other.fieldKey))
				&& (shortDesc == null ? other.shortDesc == null : shortDesc.equals(other.shortDesc));
	}

	@Override
	public String toString() {
		return "AppMessage [code=" + code + ", shortDesc=" + shortDesc + ", msgType=" + msgType + ", severity="
				+ severity + ", fieldKey=" + fieldKey + "]";
	}
}
