package com.selvimex.partinformation.common;

import java.util.HashMap;

/**
 * Holds the field errors of the part related screens (kit, substitute, component, serial): the
 * client-side checks and the server's validation messages, field code to message. Each is null
 * until set; the screens clear both when they close.
 */
public class ValidationsMap {
	private static ValidationsMap validationsMap = null;
	private HashMap<String, String> clientErrorMap = null;
	private HashMap<String, String> serverErrorMap = null;

	private ValidationsMap() {
	}

	public static ValidationsMap getInstance() {
		if (validationsMap == null) {
			validationsMap = new ValidationsMap();
		}
		return validationsMap;
	}

	public HashMap<String, String> getClientErrorMap() {
		return clientErrorMap;
	}

	public void setClientErrorMap(HashMap<String, String> clientErrorMap) {
		this.clientErrorMap = clientErrorMap;
	}

	public HashMap<String, String> getServerErrorMap() {
		return serverErrorMap;
	}

	public void setServerErrorMap(HashMap<String, String> serverErrorMap) {
		this.serverErrorMap = serverErrorMap;
	}
}
