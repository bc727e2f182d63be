package com.selvimex.pdi.ocr;

/**
 * What the OCR service is asked to do with an image: the recognition language and the format of
 * the result.
 */
public class ProcessingSettings {

	public enum OutputFormat {
		txt, rtf, docx, xlsx, pptx, pdfSearchable, pdfTextAndImages, xml
	}

	private String language = "English";
	private OutputFormat outputFormat = OutputFormat.txt;

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public OutputFormat getOutputFormat() {
		return outputFormat;
	}

	public void setOutputFormat(OutputFormat outputFormat) {
		this.outputFormat = outputFormat;
	}

	/**
	 * The settings as the query string of a processing request.
	 */
	public String asUrlParams() {
		return "language=" + language + "&exportFormat=" + outputFormat.name();
	}
}
