/*
 * Nine picker modes for DateTimePicker, which starts with date.
 */
package com.brivavia.dorado.touch.widget;

public enum DateTimePickerType {
	year, //
	month, //
	date, //
	time, //
	dateTime, //
	hours, //
	minutes, //
	dateHours, //
	dateMinutes
}
