/*
 * Condition group whose children are combined by an and/or operator, which defaults to and.
 */
package com.brivavia.dorado.sql.iapi.model.auto;

import com.brivavia.dorado.annotation.ClientProperty;
import com.brivavia.dorado.annotation.IdeProperty;
import com.brivavia.dorado.annotation.XmlNode;

@XmlNode(label = "Collection")
public class CollectionCondition extends AbstractCollectionCondition {
	/**
	 * The initial value equals Operator_Default, the escapeValue on its getter; the setter stores
	 * any string, not only the two listed choices.
	 */
	private String collectionOperator = "and";

	private static final String Operator_Default = "and";
	private static final String Operator_Enum = "and,or";

	@IdeProperty(highlight = 1, enumValues = Operator_Enum)
	@ClientProperty(escapeValue = Operator_Default)
	public String getCollectionOperator() {
		return collectionOperator;
	}

	public void setCollectionOperator(String collectionOperator) {
		this.collectionOperator = collectionOperator;
	}

}
