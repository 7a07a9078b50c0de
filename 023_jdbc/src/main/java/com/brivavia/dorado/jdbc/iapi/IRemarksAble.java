/*
 * Reads and writes a free-text remarks string on the implementing object.
 */
package com.brivavia.dorado.jdbc.iapi;

public interface IRemarksAble {
    String getRemarks();

    void setRemarks(String remarks);
}
