/*
 * Declares the server-side ECharts widget control, a Control subclass whose annotations register
 * it as a widget in the "Advance" category, bind it to the client prototype
 * dorado.widget.echarts.ECharts, declare it dependent on the "echarts" package and list the client
 * events it exposes. Its only state of its own is the theme string, read and written through a
 * plain getter and setter.
 */
package com.brivavia.dorado.echarts;

import com.brivavia.dorado.annotation.ClientEvent;
import com.brivavia.dorado.annotation.ClientEvents;
import com.brivavia.dorado.annotation.ClientObject;
import com.brivavia.dorado.annotation.IdeProperty;
import com.brivavia.dorado.annotation.XmlNode;
import com.brivavia.dorado.view.annotation.Widget;
import com.brivavia.dorado.view.widget.Control;

/**
 * 对应前端的dorado.widget.echarts.ECharts
 */
@Widget(name = "ECharts", category = "Advance", dependsPackage = "echarts")
@ClientObject(prototype = "dorado.widget.echarts.ECharts", shortTypeName = "echarts.ECharts")
@XmlNode(clientTypes = {1, 2})
@ClientEvents({
		// The event names fall into two groups: component-specific events such as legend,
		// datazoom, timeline, geo, pie, map and brush changes, then generic mouse events prefixed
		// with onECharts after the blank line.
		@ClientEvent(name = "beforeInitECharts"),
		@ClientEvent(name = "beforeSetOption"),
		@ClientEvent(name = "onLegendSelectChanged"),
		@ClientEvent(name = "onLegendSelected"),
		@ClientEvent(name = "onLegendUnselected"),
		@ClientEvent(name = "onDatazoom"),
		@ClientEvent(name = "onDatarangeSelected"),
		@ClientEvent(name = "onTimelineChanged"),
		@ClientEvent(name = "onTimelinePlayChanged"),
		@ClientEvent(name = "onRestore"),
		@ClientEvent(name = "onDataViewChanged"),
		@ClientEvent(name = "onMagicTypeChanged"),
		@ClientEvent(name = "onGeoSelectChanged"),
		@ClientEvent(name = "onGeoSelected"),
		@ClientEvent(name = "onGeoUnselected"),
		@ClientEvent(name = "onPieSelectChanged"),
		@ClientEvent(name = "onPieSelected"),
		@ClientEvent(name = "onPieUnselected"),
		@ClientEvent(name = "onMapSelectChanged"),
		@ClientEvent(name = "onMapSelected"),
		@ClientEvent(name = "onMapUnselected"),
		@ClientEvent(name = "onAxisAreaSelected"),
		@ClientEvent(name = "onBrush"),
		@ClientEvent(name = "onBrushSelected"),

		@ClientEvent(name = "onEChartsClick"),
		@ClientEvent(name = "onEChartsDoubleClick"),
		@ClientEvent(name = "onEChartsMouseUp"),
		@ClientEvent(name = "onEChartsMouseDown"),
		@ClientEvent(name = "onEChartsMouseOver"),
		@ClientEvent(name = "onEChartsMouseOut"),
		@ClientEvent(name = "onEChartsGlobalOut"),
})
public class ECharts extends Control {
    // Holds the theme name as an unchecked string; it stays null until setTheme is called.
    private String theme;

    // The highlight value is passed to IdeProperty as given; its effect is decided by that
    // annotation's consumer, not here.
    @IdeProperty(highlight = 1)
    public String getTheme() {
        return theme;
    }

    // Any value is stored as given, including null or an empty string, with no validation or
    // normalisation.
    public void setTheme(String theme) {
        this.theme = theme;
    }
}
