package com.selvimex.domain.form;

import java.io.Serializable;

public class MZUploadFile implements Serializable {

	private static final long serialVersionUID = 1L;

	private String generatedFileName;
	private String fileName;

	public String getGeneratedFileName() {
		return generatedFileName;
	}

	public void setGeneratedFileName(String generatedFileName) {
		this.generatedFileName = generatedFileName;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
