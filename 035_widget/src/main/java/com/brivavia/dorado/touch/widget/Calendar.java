/*
 * A touch calendar control with no properties of its own; beyond Control it only registers its
 * client prototype, the TouchCalendar XML node and the onDateChange and onCellRefresh client
 * events.
 */
package com.brivavia.dorado.touch.widget;

import com.brivavia.dorado.annotation.ClientEvent;
import com.brivavia.dorado.annotation.ClientEvents;
import com.brivavia.dorado.annotation.ClientObject;
import com.brivavia.dorado.annotation.XmlNode;
import com.brivavia.dorado.view.annotation.Widget;
import com.brivavia.dorado.view.widget.Control;

@Widget(name = "Calendar", category = "Touch", dependsPackage = "base-widget-touch")
@ClientObject(prototype = "dorado.touch.Calendar", shortTypeName = "touch.Calendar")
@XmlNode(nodeName = "TouchCalendar", clientTypes = 2)
@ClientEvents({ @ClientEvent(name = "onDateChange"),
		@ClientEvent(name = "onCellRefresh") })
public class Calendar extends Control {

}
