package com.selvimex.domain;

import com.selvimex.domain.common.Meta;

/**
 * The meta block of a MizeResponse: status ("SUCCESS", "FAILURE", ...), the application messages
 * (both kept in Meta) and the status code and paging figures of a search.
 */
public class ResponseMeta extends Meta {

	private static final long serialVersionUID = 1L;

	private String statusCode;
	private Long totalPages;
	private Integer pageNumber;
	private Integer pageSize;
	private Integer resultSize;

	public String getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	public Long getTotalPages() {
		return totalPages;
	}

	public void setTotalPages(Long totalPages) {
		this.totalPages = totalPages;
	}

	public Integer getPageNumber() {
		return pageNumber;
	}

	public void setPageNumber(Integer pageNumber) {
		this.pageNumber = pageNumber;
	}

	public Integer getPageSize() {
		return pageSize;
	}

	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}

	public Integer getResultSize() {
		return resultSize;
	}

	public void setResultSize(Integer resultSize) {
		this.resultSize = resultSize;
	}

	@Override
	public String toString() {
		return "ResponseMeta [status=" + getStatus() + ", statusCode=" + statusCode + ", appMessages=" + getAppMessages()
				+ ", totalRecords=" + getTotalRecords() + "]";
	}
}
