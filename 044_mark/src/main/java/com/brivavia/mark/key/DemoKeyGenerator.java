/*
 * Returns the key that UniqueKey.getKey() produces and logs that key and its length at debug
 * level; the dataset, record and value arguments are ignored.
 */
package com.brivavia.mark.key;

import com.brivavia.dorado.common.log.Log;
import com.brivavia.dorado.data.Dataset;
import com.brivavia.dorado.data.KeyGenerator;
import com.brivavia.dorado.data.ReadRecord;
import com.brivavia.dorado.utils.UniqueKey;

public class DemoKeyGenerator implements KeyGenerator {

	@Override
	public String getKey(Dataset dataset, ReadRecord record, String value) throws Exception {
		String key=UniqueKey.getKey();
		Log.debug("key="+key+";length="+key.length());
		return key;
	}
}
