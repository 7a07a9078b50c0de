/*
 * Holds two boolean flags, each set and read through its own accessor. Both are false until a
 * setter is called.
 */
package com.brivavia.dorado.core;

public class FilterHandlerRPCInfo {
    private boolean rpc, fromAgent;

    public void setRPC(boolean rpc) {
        this.rpc = rpc;
    }

    public void setFromAgent(boolean fromAgent) {
        this.fromAgent = fromAgent;
    }

    public boolean isRPC() {
        return rpc;
    }

    public boolean isFromAgent() {
        return fromAgent;
    }
}
