package com.selvimex.domain.common;

import java.io.Serializable;

/**
 * The extension attributes (extnNN values, codes, dates, numbers) an entity carries.
 */
public class EntityExtension implements Serializable {

	private static final long serialVersionUID = 1L;

	private String extn01Value;
	private String extn08Value;
	private String extn06Code;
	private String extn07Code;
	private String extn15Value;
	private String extn01Code;
	private String extn02Code;
	private String extn05Code;
	private Long extn01Long;
	private String extn09Code;
	private String extn13Code;
	private String extn03Code;
	private String extn08Code;
	private String extn04Code;
	private String extn01Decimal;
	private String extn02Decimal;
	private String extn04Value;
	private String extn05Value;
	private String extn10Code;
	private String extn03Decimal;
	private String extn11Code;
	private String extn08Decimal;
	private String extn06Value;
	private String extn07Value;
	private String extn09Value;
	private String extn10Value;
	private String extn02Date;
	private String extn03Date;
	private String extn04Date;
	private String extn11Value;
	private String extn12Value;
	private String extn02Value;
	private String extn15Code;
	private String extn14Code;
	private String extn03Value;
	private String extn04Decimal;
	private String extn05Decimal;
	private String extn07Decimal;
	private String extn01DateTime;
	private String id;
	private String extn06Decimal;
	private String extn01Date;
	private String extn02DateTime;
	private String extn07Long;

	public String getExtn01Value() {
		return extn01Value;
	}

	public void setExtn01Value(String extn01Value) {
		this.extn01Value = extn01Value;
	}

	public String getExtn08Value() {
		return extn08Value;
	}

	public void setExtn08Value(String extn08Value) {
		this.extn08Value = extn08Value;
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

	public String getExtn15Value() {
		return extn15Value;
	}

	public void setExtn15Value(String extn15Value) {
		this.extn15Value = extn15Value;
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

	public String getExtn05Code() {
		return extn05Code;
	}

	public void setExtn05Code(String extn05Code) {
		this.extn05Code = extn05Code;
	}

	public Long getExtn01Long() {
		return extn01Long;
	}

	public void setExtn01Long(Long extn01Long) {
		this.extn01Long = extn01Long;
	}

	public String getExtn09Code() {
		return extn09Code;
	}

	public void setExtn09Code(String extn09Code) {
		this.extn09Code = extn09Code;
	}

	public String getExtn13Code() {
		return extn13Code;
	}

	public void setExtn13Code(String extn13Code) {
		this.extn13Code = extn13Code;
	}

	public String getExtn03Code() {
		return extn03Code;
	}

	public void setExtn03Code(String extn03Code) {
		this.extn03Code = extn03Code;
	}

	public String getExtn08Code() {
		return extn08Code;
	}

	public void setExtn08Code(String extn08Code) {
		this.extn08Code = extn08Code;
	}

	public String getExtn04Code() {
		return extn04Code;
	}

	public void setExtn04Code(String extn04Code) {
		this.extn04Code = extn04Code;
	}

	public String getExtn01Decimal() {
		return extn01Decimal;
	}

	public void setExtn01Decimal(String extn01Decimal) {
		this.extn01Decimal = extn01Decimal;
	}

	public String getExtn02Decimal() {
		return extn02Decimal;
	}

	public void setExtn02Decimal(String extn02Decimal) {
		this.extn02Decimal = extn02Decimal;
	}

	public String getExtn04Value() {
		return extn04Value;
	}

	public void setExtn04Value(String extn04Value) {
		this.extn04Value = extn04Value;
	}

	public String getExtn05Value() {
		return extn05Value;
	}

	public void setExtn05Value(String extn05Value) {
		this.extn05Value = extn05Value;
	}

	public String getExtn10Code() {
		return extn10Code;
	}

	public void setExtn10Code(String extn10Code) {
		this.extn10Code = extn10Code;
	}

	public String getExtn03Decimal() {
		return extn03Decimal;
	}

	public void setExtn03Decimal(String extn03Decimal) {
		this.extn03Decimal = extn03Decimal;
	}

	public String getExtn11Code() {
		return extn11Code;
	}

	public void setExtn11Code(String extn11Code) {
		this.extn11Code = extn11Code;
	}

	public String getExtn08Decimal() {
		return extn08Decimal;
	}

	public void setExtn08Decimal(String extn08Decimal) {
		this.extn08Decimal = extn08Decimal;
	}

	public String getExtn06Value() {
		return extn06Value;
	}

	public void setExtn06Value(String extn06Value) {
		this.extn06Value = extn06Value;
	}

	public String getExtn07Value() {
		return extn07Value;
	}

	public void setExtn07Value(String extn07Value) {
		this.extn07Value = extn07Value;
	}

	public String getExtn09Value() {
		return extn09Value;
	}

	public void setExtn09Value(String extn09Value) {
		this.extn09Value = extn09Value;
	}

	public String getExtn10Value() {
		return extn10Value;
	}

	public void setExtn10Value(String extn10Value) {
		this.extn10Value = extn10Value;
	}

	public String getExtn02Date() {
		return extn02Date;
	}

	public void setExtn02Date(String extn02Date) {
		this.extn02Date = extn02Date;
	}

	public String getExtn03Date() {
		return extn03Date;
	}

	public void setExtn03Date(String extn03Date) {
		this.extn03Date = extn03Date;
	}

	public String getExtn04Date() {
		return extn04Date;
	}

	public void setExtn04Date(String extn04Date) {
		this.extn04Date = extn04Date;
	}

	public String getExtn11Value() {
		return extn11Value;
	}

	public void setExtn11Value(String extn11Value) {
		this.extn11Value = extn11Value;
	}

	public String getExtn12Value() {
		return extn12Value;
	}

	public void setExtn12Value(String extn12Value) {
		this.extn12Value = extn12Value;
	}

	public String getExtn02Value() {
		return extn02Value;
	}

	public void setExtn02Value(String extn02Value) {
		this.extn02Value = extn02Value;
	}

	public String getExtn15Code() {
		return extn15Code;
	}

	public void setExtn15Code(String extn15Code) {
		this.extn15Code = extn15Code;
	}

	public String getExtn14Code() {
		return extn14Code;
	}

	public void setExtn14Code(String extn14Code) {
		this.extn14Code = extn14Code;
	}

	public String getExtn03Value() {
		return extn03Value;
	}

	public void setExtn03Value(String extn03Value) {
		this.extn03Value = extn03Value;
	}

	public String getExtn04Decimal() {
		return extn04Decimal;
	}

	public void setExtn04Decimal(String extn04Decimal) {
		this.extn04Decimal = extn04Decimal;
	}

	public String getExtn05Decimal() {
		return extn05Decimal;
	}

	public void setExtn05Decimal(String extn05Decimal) {
		this.extn05Decimal = extn05Decimal;
	}

	public String getExtn07Decimal() {
		return extn07Decimal;
	}

	public void setExtn07Decimal(String extn07Decimal) {
		this.extn07Decimal = extn07Decimal;
	}

	public String getExtn01DateTime() {
		return extn01DateTime;
	}

	public void setExtn01DateTime(String extn01DateTime) {
		this.extn01DateTime = extn01DateTime;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getExtn06Decimal() {
		return extn06Decimal;
	}

	public void setExtn06Decimal(String extn06Decimal) {
		this.extn06Decimal = extn06Decimal;
	}

	public String getExtn01Date() {
		return extn01Date;
	}

	public void setExtn01Date(String extn01Date) {
		this.extn01Date = extn01Date;
	}

	public String getExtn02DateTime() {
		return extn02DateTime;
	}

	public void setExtn02DateTime(String extn02DateTime) {
		this.extn02DateTime = extn02DateTime;
	}

	public String getExtn07Long() {
		return extn07Long;
	}

	public void setExtn07Long(String extn07Long) {
		this.extn07Long = extn07Long;
	}
}
