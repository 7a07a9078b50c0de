/*
 * Describes one chart axis as a plain bean: its title and title style, position, tick placement
 * and spacing, grid and label styles, and the name of a data set plus a data path to bind to.
 * Concrete axis types are picked through the implementation-type pattern on the class annotation,
 * which is why the class itself stays abstract. Client event listeners are not stored in this
 * class. Each of the four listener methods forwards to one ClientEventHolder that this axis owns.
 * Every property starts as null, so an unset value can be told apart from one set on purpose.
 */
package com.brivavia.dorado.xchart;

import com.brivavia.dorado.annotation.ClientProperty;
import com.brivavia.dorado.annotation.IdeProperty;
import com.brivavia.dorado.annotation.XmlNode;
import com.brivavia.dorado.annotation.XmlProperty;
import com.brivavia.dorado.common.event.ClientEvent;
import com.brivavia.dorado.common.event.ClientEventHolder;
import com.brivavia.dorado.common.event.ClientEventSupported;
import com.brivavia.dorado.view.annotation.ComponentReference;
import com.brivavia.dorado.view.widget.datacontrol.DataControl;
import com.brivavia.dorado.xchart.axis.AxisPosition;
import com.brivavia.dorado.xchart.axis.TickPosition;
import com.brivavia.dorado.xchart.axis.TickStyle;

import java.util.List;
import java.util.Map;

@XmlNode(implTypes = "com.brivavia.dorado.xchart.axis.*")
public abstract class Axis implements ClientEventSupported, DataControl {
	private String name;
	private String title;
	private ChartTitleStyle titleStyle;
	private AxisPosition position;
	private TickPosition tickPosition;
	/**
	 * Boxed so that null can mean no interval was given, which differs from an explicit zero.
	 */
	private Integer tickPixelInterval;
	/**
	 * Holds a component's name as text, not the data set object itself; the getter's reference
	 * annotation records which component type that name points to.
	 */
	private String dataSet;
	private String dataPath;
	private TickStyle tickStyle;

	/**
	 * Major and minor grid lines take separate objects of the same style type, so each can be set
	 * or left null on its own.
	 */
	private GridStyle gridStyle;
	private GridStyle minorGridStyle;
	private AxisLabels labels;

	/**
	 * Built during field initialisation with this axis as owner, so it exists before any
	 * constructor body runs. Each axis gets its own registry, and no method of this class replaces
	 * it.
	 */
	private ClientEventHolder clientEventHolder = new ClientEventHolder(this);

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@IdeProperty(highlight = 1)
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@XmlProperty(composite = true)
	@ClientProperty
	public ChartTitleStyle getTitleStyle() {
		return titleStyle;
	}

	public void setTitleStyle(ChartTitleStyle titleStyle) {
		this.titleStyle = titleStyle;
	}

	@IdeProperty(highlight = 1)
	public AxisPosition getPosition() {
		return position;
	}

	public void setPosition(AxisPosition position) {
		this.position = position;
	}

	/**
	 * The reference annotation marks this string as naming a DataSet component; this class does
	 * not check that such a component exists.
	 */
	@ComponentReference("DataSet")
	@IdeProperty(highlight = 1)
	public String getDataSet() {
		return dataSet;
	}

	public void setDataSet(String dataSet) {
		this.dataSet = dataSet;
	}

	@IdeProperty(highlight = 1)
	public String getDataPath() {
		return dataPath;
	}

	public void setDataPath(String dataPath) {
		this.dataPath = dataPath;
	}

	@Override
	public void addClientEventListener(String eventName, ClientEvent eventListener) {
		// Listeners are grouped by event name inside the holder; this class keeps no copy of its
		// own.
		clientEventHolder.addClientEventListener(eventName, eventListener);

	}

	@Override
	public List<ClientEvent> getClientEventListeners(String eventName) {
		// Returns whatever the holder keeps for that event name; this method adds no filtering of
		// its own.
		return clientEventHolder.getClientEventListeners(eventName);
	}

	@Override
	public void clearClientEventListeners(String eventName) {
		// Removes only the listeners registered under the given name; listeners for other events
		// stay in the holder.
		clientEventHolder.clearClientEventListeners(eventName);
	}

	@Override
	public Map<String, List<ClientEvent>> getAllClientEventListeners() {
		return clientEventHolder.getAllClientEventListeners();
	}

	public TickPosition getTickPosition() {
		return tickPosition;
	}

	public void setTickPosition(TickPosition tickPosition) {
		this.tickPosition = tickPosition;
	}


	public Integer getTickPixelInterval() {
		return tickPixelInterval;
	}

	public void setTickPixelInterval(Integer tickPixelInterval) {
		this.tickPixelInterval = tickPixelInterval;
	}

	@XmlProperty(composite = true)
	@ClientProperty
	public TickStyle getTickStyle() {
		return tickStyle;
	}

	public void setTickStyle(TickStyle tickStyle) {
		this.tickStyle = tickStyle;
	}


	@XmlProperty(composite = true)
	@ClientProperty
	public GridStyle getGridStyle() {
		return gridStyle;
	}

	public void setGridStyle(GridStyle gridStyle) {
		this.gridStyle = gridStyle;
	}

	@XmlProperty(composite = true)
	@ClientProperty
	public GridStyle getMinorGridStyle() {
		return minorGridStyle;
	}

	public void setMinorGridStyle(GridStyle minorGridStyle) {
		this.minorGridStyle = minorGridStyle;
	}

	@XmlProperty(composite = true)
	@ClientProperty
	public AxisLabels getLabels() {
		return labels;
	}

	public void setLabels(AxisLabels labels) {
		this.labels = labels;
	}
}
