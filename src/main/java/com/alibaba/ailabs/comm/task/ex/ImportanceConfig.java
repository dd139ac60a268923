/*
 * Mutable settings holder read by NewTaskManager: a close switch, a skip set of activity names, a
 * white set of process names, a hotAmpe switch, and a map from activity name to packages. The sets
 * and the map stay null until set, and every reader null-checks them.
 */
package com.alibaba.ailabs.comm.task.ex;

import java.util.Map;
import java.util.Set;

public class ImportanceConfig {

    private boolean isClose = false;
    private Set<String> skipList;
    private Set<String> whiteList;
    private boolean hotAmpe;

    /**
     * Keyed by activity name; each value lists the package names to kill when that activity is
     * reported.
     */
    private Map<String, Set<String>> blackLists;

    public boolean isClose() {
        return isClose;
    }

    public void setClose(boolean close) {
        isClose = close;
    }

    public Set<String> getSkipList() {
        return skipList;
    }

    public void setSkipList(Set<String> skipList) {
        this.skipList = skipList;
    }

    public Set<String> getWhiteList() {
        return whiteList;
    }

    public void setWhiteList(Set<String> whiteList) {
        this.whiteList = whiteList;
    }

    public boolean isHotAmpe() {
        return hotAmpe;
    }

    public void setHotAmpe(boolean hotAmpe) {
        this.hotAmpe = hotAmpe;
    }

    public Map<String, Set<String>> getBlackLists() {
        return blackLists;
    }

    public void setBlackLists(Map<String, Set<String>> blackLists) {
        this.blackLists = blackLists;
    }
}
