/*
 * Keeps the listener registrations for one named server in insertion order, together with a retry
 * counter that the manager advances while reconnecting. Adding a listener first calls remove for
 * it, so an earlier entry is replaced by the new one with its new keep-alive flag. Run as a task,
 * it asks the remote manager for the server's binder and discards the result.
 */
package com.alibaba.ailabs.ipc.conn;

import com.alibaba.ailabs.ipc.remote.IRemoteMgr;

import java.util.ArrayList;
import java.util.List;

public class SvrConnInfos implements Runnable{
    private final List<SvrConnInfo>      mConnInfos = new ArrayList<>();
    private IRemoteMgr mRemoteMgr;
    private String   serverName;
    private int      retryCount;
    
    public SvrConnInfos(IRemoteMgr remoteMgr, String serverName){
        this.mRemoteMgr = remoteMgr;
        this.serverName = serverName;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public List<SvrConnInfo> getConnsInfos() {
        return mConnInfos;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public SvrConnInfo remove(ISvrConn listener) {
        try {
            // Scans from the end and removes only the first entry met whose listener is either
            // cleared or identical to the argument; if a cleared entry comes first, that one is
            // removed and returned and the match stays in the list.
            for (int i = mConnInfos.size() - 1; i >= 0; i--) {
                SvrConnInfo connInfo = mConnInfos.get(i);
                ISvrConn svrConn = connInfo.getListener();
                if (svrConn == null || svrConn == listener) {
                    mConnInfos.remove(i);
                    return connInfo;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public SvrConnInfo add(ISvrConn listener, boolean isKeepAlive) {
        // Any exception from the scan is caught and printed inside remove, so adding still
        // proceeds.
        remove(listener);
        try {
            SvrConnInfo connInfo = new SvrConnInfo(isKeepAlive, listener);
            mConnInfos.add(connInfo);
            return connInfo;
        }catch (Throwable t){
            t.printStackTrace();
        }
        return null;
    }

    public boolean isEmpty() {
        return mConnInfos.isEmpty();
    }

    @Override
    public void run() {
        IRemoteMgr remoteMgr = mRemoteMgr;
        if (remoteMgr != null){
            remoteMgr.getRemoteServer(serverName);
        }
    }
}
