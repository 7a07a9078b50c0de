/*
 * Base for queued header commands: holds the header name and whether the call was an add rather
 * than a set; subclasses supply the value and run.
 */
package com.brivavia.dorado.core.bufresp;

public abstract class HeaderCommand implements ResponseCommand {

	private String name;

	private boolean additionOperation;

	public boolean isAdditionOperation() {
		return additionOperation;
	}

	public void setAdditionOperation(boolean additionOperation) {
		this.additionOperation = additionOperation;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
