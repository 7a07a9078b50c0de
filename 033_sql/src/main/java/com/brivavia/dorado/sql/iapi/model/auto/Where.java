/*
 * Top-level condition group that inherits the and/or combination from CollectionCondition,
 * defaulting to and.
 */
package com.brivavia.dorado.sql.iapi.model.auto;

import com.brivavia.dorado.annotation.XmlNode;

@XmlNode
public class Where extends CollectionCondition {

}
