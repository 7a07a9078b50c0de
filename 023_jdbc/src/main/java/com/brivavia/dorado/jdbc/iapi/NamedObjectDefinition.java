/*
 * Object definition that reads its name from its properties map under the key "name".
 */
package com.brivavia.dorado.jdbc.iapi;

import com.brivavia.dorado.config.definition.ObjectDefinition;
import com.brivavia.dorado.jdbc.exception.PropertyValueEmptyException;

import org.apache.commons.lang.StringUtils;

/**
 * 不允许Name为空
 */
public class NamedObjectDefinition extends ObjectDefinition implements INamed {
    public String getName() {
        String name = (String) getProperties().get("name");
        // StringUtils.isEmpty is true for both null and "", so a missing name property also throws
        // PropertyValueEmptyException for the key "name".
        if (StringUtils.isEmpty(name)) {
            throw new PropertyValueEmptyException("name");
        }
        return name;
    }
}
