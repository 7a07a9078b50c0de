/*
 * A touch control for picking a date, a time or a mix of both. It stores the picker mode from
 * DateTimePickerType and the current Date value, with no check tying the two together.
 */
package com.brivavia.dorado.touch.widget;

import com.brivavia.dorado.annotation.ClientObject;
import com.brivavia.dorado.annotation.ClientProperty;
import com.brivavia.dorado.annotation.XmlNode;
import com.brivavia.dorado.view.annotation.Widget;
import com.brivavia.dorado.view.widget.Control;

import java.util.Date;

@Widget(name = "DateTimePicker", category = "General", dependsPackage = "base-widget-touch")
@ClientObject(prototype = "dorado.touch.DateTimePicker", shortTypeName = "touch.DateTimePicker")
@XmlNode(nodeName = "TouchDateTimePicker", clientTypes = 2)
public class DateTimePicker extends Control {

    /**
     * Starts as date, matching the escapeValue on its getter.
     */
    private DateTimePickerType type = DateTimePickerType.date;
    /**
     * Null until set; the getter and setter pass the same Date object through.
     */
    private Date dateTime;

    /**
     * 获得日期时间录入的类型
     * 
     * @return dateTime类型录入的类型
     */
    @ClientProperty(escapeValue = "date")
    public DateTimePickerType getType() {
        return type;
    }

    /**
     * 设置dateTime类型录入的类型
     * 
     * @param type
     *            dateTime类型录入的类型
     */
    public void setType(DateTimePickerType type) {
        this.type = type;
    }

    /**
     * 获得当前的日期时间
     * 
     * @return 当前的日期时间
     */
    public Date getDateTime() {
        return dateTime;
    }

    public void setDateTime(Date dateTime) {
        this.dateTime = dateTime;
    }

}
