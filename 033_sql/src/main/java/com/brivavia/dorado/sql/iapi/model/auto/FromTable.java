/*
 * Concrete, XML-mapped table entry that adds nothing to AbstractFromTable.
 */
package com.brivavia.dorado.sql.iapi.model.auto;

import com.brivavia.dorado.annotation.XmlNode;

@XmlNode
public class FromTable extends AbstractFromTable {

}
