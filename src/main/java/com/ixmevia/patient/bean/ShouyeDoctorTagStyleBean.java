/*
 * Read-only colour triple. Its snake_case names differ from the PascalCase used by the other
 * beans, so any mapping has to use them as written.
 */
package com.ixmevia.patient.bean;

/**
 * 标签样式，三个颜色串（如 #RRGGBB）供 Color.parseColor 使用。
 */
public class ShouyeDoctorTagStyleBean {

	String background_color;
	String color;
	String border_color;

	public String getBackground_color() {
		return background_color;
	}

	public String getColor() {
		return color;
	}

	public String getBorder_color() {
		return border_color;
	}
}
