/*
 * A widget control that holds Line entries in insertion order and is mapped to a client-side
 * prototype.
 */
package com.brivavia.dorado.view.widget.timeline;

import com.brivavia.dorado.annotation.ClientObject;
import com.brivavia.dorado.annotation.ClientProperty;
import com.brivavia.dorado.annotation.XmlSubNode;
import com.brivavia.dorado.view.annotation.Widget;
import com.brivavia.dorado.view.widget.Control;

import java.util.ArrayList;
import java.util.List;

@Widget(name = "TimeLine", category = "Advance", dependsPackage = "timeline")
@ClientObject(prototype = "dorado.widget.TimeLine", shortTypeName = "TimeLine")
public class TimeLine extends Control {
	
	private List<Line> lines=new ArrayList<Line>();

	@XmlSubNode
	@ClientProperty
	public List<Line> getLines() {
		return lines;
	}
	/**
	 * Appends in call order and rejects neither duplicates nor null.
	 */
	public void addLine(Line line){
		lines.add(line);
	}


}
