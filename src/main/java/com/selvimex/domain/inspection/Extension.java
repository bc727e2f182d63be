package com.selvimex.domain.inspection;

import java.io.Serializable;

public class Extension implements Serializable {

	private static final long serialVersionUID = 1L;

	private String extn09Value;
	private String extn08Value;
	private String extn10Value;
	private String extn01Code;
	private String extn02Code;
	private String extn03Code;
	private String extn04Code;
	private String extn05Code;
	private String extn06Code;
	private String extn07Code;
	private String extn01Date;
	private String extn01Value;

	public String getExtn09Value() {
		return extn09Value;
	}

	public void setExtn09Value(String extn09Value) {
		this.extn09Value = extn09Value;
	}

	public String getExtn08Value() {
		return extn08Value;
	}

	public void setExtn08Value(String extn08Value) {
		this.extn08Value = extn08Value;
	}

	public String getExtn10Value() {
		return extn10Value;
	}

	public void setExtn10Value(String extn10Value) {
		this.extn10Value = extn10Value;
	}

	public String getExtn01Code() {
		return extn01Code;
	}

	public void setExtn01Code(String extn01Code) {
		this.extn01Code = extn01Code;
	}

	public String getExtn02Code() {
		return extn02Code;
	}

	public void setExtn02Code(String extn02Code) {
		this.extn02Code = extn02Code;
	}

	public String getExtn03Code() {
		return extn03Code;
	}

	public void setExtn03Code(String extn03Code) {
		this.extn03Code = extn03Code;
	}

	public String getExtn04Code() {
		return extn04Code;
	}

	public void setExtn04Code(String extn04Code) {
		this.extn04Code = extn04Code;
	}

	public String getExtn05Code() {
		return extn05Code;
	}

	public void setExtn05Code(String extn05Code) {
		this.extn05Code = extn05Code;
	}

	public String getExtn06Code() {
		return extn06Code;
	}

	public void setExtn06Code(String extn06Code) {
		this.extn06Code = extn06Code;
	}

	public String getExtn07Code() {
		return extn07Code;
	}

	public void setExtn07Code(String extn07Code) {
		this.extn07Code = extn07Code;
	}

	public String getExtn01Date() {
		return extn01Date;
	}

	public void setExtn01Date(String extn01Date) {
		this.extn01Date = extn01Date;
	}

	public String getExtn01Value() {
		return extn01Value;
	}

	public void setExtn01Value(String extn01Value) {
		this.extn01Value = extn01Value;
	}
}
