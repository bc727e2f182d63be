package com.selvimex.domain;

import java.io.Serializable;

/**
 * A downloaded file: its name and content.
 */
public class FileAttachment implements Serializable {

	private static final long serialVersionUID = 1L;

	private String fileName;
	private byte[] inputStream;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public byte[] getInputStream() {
		return inputStream;
	}

	public void setInputStream(byte[] inputStream) {
		this.inputStream = inputStream;
	}
}
