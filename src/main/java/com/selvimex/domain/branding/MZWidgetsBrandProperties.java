package com.selvimex.domain.branding;

import java.io.Serializable;

public class MZWidgetsBrandProperties implements Serializable {

	private static final long serialVersionUID = 1L;

	private String switch_txt_size;
	private String switch_txt_color;
	private String txt_label_color_is_enabled;
	private String switch_txt_fontfamily;
	private String radio_button_txt_size;
	private String radio_button_txt_color;
	private String radio_button_txt_fontfamily;
	private String button_txt_size;
	private String button_txt_color;
	private String button_txt_fontfamily;
	private String txt_label_fontfamily;
	private String txt_label_size;
	private String txt_label_color;
	private String txt_mandatory_color;
	private String txt_mandatory_size;
	private String edit_txt_size;
	private String edit_txt_color;
	private String edit_txt_fontfamily;
	private String check_box_txt_size;
	private String check_box_txt_color;
	private String check_box_txt_fontfamily;

	public String getSwitch_txt_size() {
		return switch_txt_size;
	}

	public String getSwitch_txt_color() {
		return switch_txt_color;
	}

	public String getTxt_label_color_is_enabled() {
		return txt_label_color_is_enabled;
	}

	public String getSwitch_txt_fontfamily() {
		return switch_txt_fontfamily;
	}

	public String getRadio_button_txt_size() {
		return radio_button_txt_size;
	}

	public String getRadio_button_txt_color() {
		return radio_button_txt_color;
	}

	public String getRadio_button_txt_fontfamily() {
		return radio_button_txt_fontfamily;
	}

	public String getButton_txt_size() {
		return button_txt_size;
	}

	public String getButton_txt_color() {
		return button_txt_color;
	}

	public String getButton_txt_fontfamily() {
		return button_txt_fontfamily;
	}

	public String getTxt_label_fontfamily() {
		return txt_label_fontfamily;
	}

	public String getTxt_label_size() {
		return txt_label_size;
	}

	public String getTxt_label_color() {
		return txt_label_color;
	}

	public String getTxt_mandatory_color() {
		return txt_mandatory_color;
	}

	public String getTxt_mandatory_size() {
		return txt_mandatory_size;
	}

	public String getEdit_txt_size() {
		return edit_txt_size;
	}

	public String getEdit_txt_color() {
		return edit_txt_color;
	}

	public String getEdit_txt_fontfamily() {
		return edit_txt_fontfamily;
	}

	public String getCheck_box_txt_size() {
		return check_box_txt_size;
	}

	public String getCheck_box_txt_color() {
		return check_box_txt_color;
	}

	public String getCheck_box_txt_fontfamily() {
		return check_box_txt_fontfamily;
	}
}
