/*
 * Declares a server-side widget configuration for a client-side source editor: the annotations
 * register it as widget "SourceEditor" in the "Form" category, tie it to the client prototype
 * dorado.widget.SourceEditor, and list the client events it declares. The class itself holds only
 * plain editor settings behind getters and setters, with no logic between them. Setters store
 * whatever they receive without checking ranges or allowed values, so a zero, negative or unknown
 * setting passes through unchanged.
 */
package com.brivavia.dorado.editor;

import com.brivavia.dorado.annotation.ClientEvent;
import com.brivavia.dorado.annotation.ClientEvents;
import com.brivavia.dorado.annotation.ClientObject;
import com.brivavia.dorado.annotation.ClientProperty;
import com.brivavia.dorado.annotation.IdeProperty;
import com.brivavia.dorado.view.annotation.Widget;
import com.brivavia.dorado.view.widget.Control;

/**
 * SourceEditor
 */
@Widget(name = "SourceEditor", category = "Form",
		dependsPackage = "source-editor")
@ClientObject(prototype = "dorado.widget.SourceEditor",
		shortTypeName = "SourceEditor")
@ClientEvents({
		// Each @ClientEvent only declares an event name for the client object; nothing in this
		// class raises any of these six events.
		@ClientEvent(name = "onChange"),
		@ClientEvent(name = "onCursorActivity"),
		@ClientEvent(name = "onGutterClick"), @ClientEvent(name = "onScroll"),
		@ClientEvent(name = "onHighlightComplete"),
		@ClientEvent(name = "onUpdate") })
public class SourceEditor extends Control {
	// Holds the editor text; it is null until setValue is called, and its getter carries no
	// @ClientProperty annotation.
	private String value;
	// Null until set; unlike theme and keyMap, it has no initial value.
	private String language;
	// Configuration
	private String theme = "default";
	// The indentation and timing settings below are plain ints with no unit or range check in this
	// class.
	private int indentUnit = 2;
	private boolean smartIndent = true;
	private int tabSize = 4;
	private boolean indentWithTabs = false;
	private boolean electricChars = true;
	private boolean autoClearEmptyLines = false;
	private String keyMap = "default";
	private boolean lineWrapping = false;
	private boolean lineNumbers = true;
	private int firstLineNumber = 1;
	private boolean gutter = false;
	private boolean fixedGutter = false;
	private boolean readOnly = false;
	private boolean matchBrackets = true;
	// workTime, workDelay and pollInterval start at 200, 300 and 100, the same numbers their
	// getters give as escapeValue text.
	private int workTime = 200;
	private int workDelay = 300;
	private int pollInterval = 100;
	// Misc
	private int undoDepth = 40;
	// Starts at Java's default of 0, and its getter is one of the few with no @ClientProperty
	// annotation.
	private int tabindex;
	private boolean autofocus;
	private boolean dragDrop = true;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	// enumValues gives the IDE a comma-separated list of choices, but setLanguage accepts any
	// string, including null or a name not in the list.
	@IdeProperty(enumValues = "c,cpp,csharp,java,scala,javascript,json,clojure,coffeescript,css,diff,ecl,erlang,groovy,go,less,markdown,mysql,properties,python,ruby,shell,velocity,xml,html,xquery,yaml,pascal,perl,plsql")
	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	// escapeValue is given as text, and here it equals the field's initial value, "default".
	@ClientProperty(escapeValue = "default")
	public String getTheme() {
		return theme;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	// The escapeValue "2" is the string form of the int default for indentUnit; the int getters
	// below follow the same pattern.
	@ClientProperty(escapeValue = "2")
	public int getIndentUnit() {
		return indentUnit;
	}

	public void setIndentUnit(int indentUnit) {
		this.indentUnit = indentUnit;
	}

	@ClientProperty(escapeValue = "true")
	public boolean isSmartIndent() {
		return smartIndent;
	}

	public void setSmartIndent(boolean smartIndent) {
		this.smartIndent = smartIndent;
	}

	@ClientProperty(escapeValue = "4")
	public int getTabSize() {
		return tabSize;
	}

	public void setTabSize(int tabSize) {
		this.tabSize = tabSize;
	}

	@ClientProperty(escapeValue = "false")
	public boolean isIndentWithTabs() {
		return indentWithTabs;
	}

	public void setIndentWithTabs(boolean indentWithTabs) {
		this.indentWithTabs = indentWithTabs;
	}

	@ClientProperty(escapeValue = "true")
	public boolean isElectricChars() {
		return electricChars;
	}

	public void setElectricChars(boolean electricChars) {
		this.electricChars = electricChars;
	}

	@ClientProperty(escapeValue = "false")
	public boolean isAutoClearEmptyLines() {
		return autoClearEmptyLines;
	}

	public void setAutoClearEmptyLines(boolean autoClearEmptyLines) {
		this.autoClearEmptyLines = autoClearEmptyLines;
	}

	@ClientProperty(escapeValue = "default")
	public String getKeyMap() {
		return keyMap;
	}

	public void setKeyMap(String keyMap) {
		this.keyMap = keyMap;
	}

	@ClientProperty(escapeValue = "false")
	public boolean isLineWrapping() {
		return lineWrapping;
	}

	public void setLineWrapping(boolean lineWrapping) {
		this.lineWrapping = lineWrapping;
	}

	@ClientProperty(escapeValue = "false")
	public boolean isLineNumbers() {
		return lineNumbers;
	}

	public void setLineNumbers(boolean lineNumbers) {
		this.lineNumbers = lineNumbers;
	}

	// Stored as given; a value of 0 or below is not rejected here.
	@ClientProperty(escapeValue = "1")
	public int getFirstLineNumber() {
		return firstLineNumber;
	}

	public void setFirstLineNumber(int firstLineNumber) {
		this.firstLineNumber = firstLineNumber;
	}

	@ClientProperty(escapeValue = "false")
	public boolean isGutter() {
		return gutter;
	}

	public void setGutter(boolean gutter) {
		this.gutter = gutter;
	}

	@ClientProperty(escapeValue = "false")
	public boolean isFixedGutter() {
		return fixedGutter;
	}

	public void setFixedGutter(boolean fixedGutter) {
		this.fixedGutter = fixedGutter;
	}

	@ClientProperty(escapeValue = "false")
	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	@ClientProperty(escapeValue = "true")
	public boolean isMatchBrackets() {
		return matchBrackets;
	}

	public void setMatchBrackets(boolean matchBrackets) {
		this.matchBrackets = matchBrackets;
	}

	@ClientProperty(escapeValue = "200")
	public int getWorkTime() {
		return workTime;
	}

	public void setWorkTime(int workTime) {
		this.workTime = workTime;
	}

	@ClientProperty(escapeValue = "300")
	public int getWorkDelay() {
		return workDelay;
	}

	public void setWorkDelay(int workDelay) {
		this.workDelay = workDelay;
	}

	@ClientProperty(escapeValue = "100")
	public int getPollInterval() {
		return pollInterval;
	}

	public void setPollInterval(int pollInterval) {
		this.pollInterval = pollInterval;
	}

	@ClientProperty(escapeValue = "40")
	public int getUndoDepth() {
		return undoDepth;
	}

	public void setUndoDepth(int undoDepth) {
		// Any int is stored, including zero or a negative depth.
		this.undoDepth = undoDepth;
	}

	public int getTabindex() {
		return tabindex;
	}

	public void setTabindex(int tabindex) {
		this.tabindex = tabindex;
	}

	@ClientProperty(escapeValue = "false")
	public boolean isAutofocus() {
		return autofocus;
	}

	public void setAutofocus(boolean autofocus) {
		this.autofocus = autofocus;
	}

	@ClientProperty(escapeValue = "true")
	public boolean isDragDrop() {
		// The only setting in the "Misc" group that starts true, matching its escapeValue "true".
		return dragDrop;
	}

	public void setDragDrop(boolean dragDrop) {
		this.dragDrop = dragDrop;
	}
}
