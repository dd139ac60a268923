/*
 * Holds one listener registration for a server: a keep-alive flag plus the listener, kept only
 * through a weak reference so registering does not keep the listener reachable.
 */
package com.alibaba.ailabs.ipc.conn;

import java.lang.ref.WeakReference;

public class SvrConnInfo {
    private boolean                      isAwaysAlive;
    private WeakReference<ISvrConn>      listener;

    public SvrConnInfo(boolean isAwaysAlive, ISvrConn listener) {
        setAwaysAlive(isAwaysAlive);
        setListener(listener);
    }
    
    public boolean isAwaysAlive() {
        return isAwaysAlive;
    }

    public void setAwaysAlive(boolean awaysAlive) {
        isAwaysAlive = awaysAlive;
    }

    /**
     * Returns null once the listener has been garbage collected, and the collection code treats
     * that null as a dead registration to prune.
     */
    public ISvrConn getListener() {
    	if (null != listener){
		    return listener.get();
        }else{
    		return null;
	    }

    }

    public void setListener(ISvrConn listener) {
        this.listener = new WeakReference<>(listener);
    }
    
    @Override
    public String toString() {
        return "SvrConnInfo{" +
                "isAwaysAlive=" + isAwaysAlive +
                ", listener=" + listener.get() +
                "}";
    }
}
