/*
 * Models a chart widget as a control holding a title, a legend, lists of series and axes, two grid
 * switches and several composite style blocks, each with a getter and setter. Series and axes
 * appear as sub-node lists under fixed wrapper nodes, while the style objects are marked as
 * composite properties. No method here validates these parts or links them to one another. Each
 * setter stores exactly the reference it is passed.
 */
package com.brivavia.dorado.xchart;

import com.brivavia.dorado.annotation.ClientObject;
import com.brivavia.dorado.annotation.ClientProperty;
import com.brivavia.dorado.annotation.IdeProperty;
import com.brivavia.dorado.annotation.XmlNode;
import com.brivavia.dorado.annotation.XmlNodeWrapper;
import com.brivavia.dorado.annotation.XmlProperty;
import com.brivavia.dorado.annotation.XmlSubNode;
import com.brivavia.dorado.view.annotation.Widget;
import com.brivavia.dorado.view.widget.Control;

import java.util.List;

@Widget(name = "Chart", category = "Advance", dependsPackage = "xchart")
@ClientObject(prototype = "dorado.widget.xchart.XChart", shortTypeName = "xchart.XChart")
@XmlNode(clientTypes = { 1, 2 })
public class Chart extends Control {

	private String title;
	private ChartTitleStyle titleStyle;
	private Legend legend;
	// Null until set. setSeries keeps the caller's list itself, so later changes to that list show
	// through getSeries.
	private List<Series> series;
	// Held the same way as series: null until set, and the list passed in is the list returned.
	private List<Axis> axes;

	// The major and minor switches share the ShowGrid type, so each can take its own value, for
	// example both for major grid lines and none for minor ones.
	private ShowGrid showGrid;
	private ShowGrid showMinorGrid;
	private ChartStyle chartStyle;
	private Tooltip tooltip;
	private SeriesOptions seriesOptions;

	@IdeProperty(highlight = 1)
	public String getTitle() {
		return title;
	}

	public void setTitle(final String title) {
		this.title = title;
	}

	// Listed under a fixed wrapper node named Series that carries its own icon; the axes list
	// below uses a matching wrapper named Axes.
	@XmlSubNode(wrapper = @XmlNodeWrapper(nodeName = "Series", fixed = true, icon = "/com/brivavia/dorado/xchart/Series.png"))
	@ClientProperty
	public List<Series> getSeries() {
		return series;
	}

	public void setSeries(final List<Series> series) {
		this.series = series;
	}

	@XmlSubNode(wrapper = @XmlNodeWrapper(nodeName = "Axes", fixed = true, icon = "/com/brivavia/dorado/xchart/Axes.png"))
	@ClientProperty
	public List<Axis> getAxes() {
		return axes;
	}

	public void setAxes(final List<Axis> axes) {
		this.axes = axes;
	}

	@XmlProperty(composite = true)
	@ClientProperty
	public Legend getLegend() {
		return legend;
	}

	public void setLegend(final Legend legend) {
		this.legend = legend;
	}

	public ShowGrid getShowGrid() {
		return showGrid;
	}

	public void setShowGrid(final ShowGrid showGrid) {
		this.showGrid = showGrid;
	}

	public ShowGrid getShowMinorGrid() {
		return showMinorGrid;
	}

	public void setShowMinorGrid(ShowGrid showMinorGrid) {
		this.showMinorGrid = showMinorGrid;
	}

	@XmlProperty(composite = true)
	@ClientProperty
	public ChartStyle getChartStyle() {
		return chartStyle;
	}

	public void setChartStyle(final ChartStyle style) {
		this.chartStyle = style;
	}

	@XmlProperty(composite = true)
	@ClientProperty
	public ChartTitleStyle getTitleStyle() {
		return titleStyle;
	}

	public void setTitleStyle(final ChartTitleStyle titleStyle) {
		this.titleStyle = titleStyle;
	}

	@XmlProperty(composite = true)
	@ClientProperty
	public Tooltip getTooltip() {
		return tooltip;
	}

	public void setTooltip(final Tooltip tooltip) {
		this.tooltip = tooltip;
	}

	@XmlProperty(composite = true)
	@ClientProperty
	public SeriesOptions getSeriesOptions() {
		return seriesOptions;
	}

	public void setSeriesOptions(SeriesOptions seriesOptions) {
		this.seriesOptions = seriesOptions;
	}

	// Four choices for which grid lines to show: only xaxis, only yaxis, both, or none.
	public enum ShowGrid {
		xaxis, yaxis, both, none
	}
}
