/*
 * A VariantSet subtype that adds no members of its own.
 */
package com.brivavia.dorado.utils;

import com.brivavia.dorado.utils.variant.VariantSet;

public class MetaData extends VariantSet {

}
