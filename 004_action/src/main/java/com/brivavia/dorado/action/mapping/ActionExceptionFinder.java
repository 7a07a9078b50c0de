/*
 * Finds the first action exception entry that matches a thrown exception, either by type or by
 * class-name suffix, and returns null if none match.
 */
package com.brivavia.dorado.action.mapping;

import com.brivavia.dorado.utils.collection.ObjectCollection;

final class ActionExceptionFinder
{
    private ActionExceptionFinder()
    {
    }

    public static final ActionException findException(ObjectCollection exceptions, Throwable e)
    {
        String cls = e.getClass().getName();
        int size = exceptions.size();
        // Entries are checked in order, so the earliest match wins.
        for (int i = 0; i < size; i++)
        {
            ActionException we = (ActionException) exceptions.get(i);
            if (we.getTypeClass().isInstance(e))
            {
                return we;
            }
            else if (cls.endsWith("." + we.getType()))
            {
                // For example, the type "IOException" matches "java.io.IOException" but not
                // "java.io.MyIOException".
                return we;
            }
        }
        return null;
    }
}
