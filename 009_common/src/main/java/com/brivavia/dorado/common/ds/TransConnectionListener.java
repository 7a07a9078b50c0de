/*
 * Callback that TransConnection.close fires with the closed wrapper.
 */
package com.brivavia.dorado.common.ds;

import java.util.EventListener;

public interface TransConnectionListener extends EventListener {
	void connectionClosed(TransConnection connection);
}
