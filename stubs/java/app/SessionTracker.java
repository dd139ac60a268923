package app;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the UT SDK's default tracker (see the mapping in {@link SessionReporter}): keeps the
 * current page and every hit sent, in memory; uploads nothing.
 */
public class SessionTracker {

    private final List<Map<String, String>> hits = new ArrayList<>();
    private Object currentPage;
    private String currentPageName;

    public synchronized void send(Map<String, String> hit) {
        if (hit != null) {
            hits.add(new HashMap<>(hit));
        }
    }

    /** The page shows; it is named after its class until updatePageName. */
    public synchronized void pageAppear(Object page) {
        if (page != null) {
            currentPage = page;
            currentPageName = page.getClass().getSimpleName();
        }
    }

    public synchronized void pageDisAppear(Object page) {
        if (page != null && page == currentPage) {
            currentPage = null;
            currentPageName = null;
        }
    }

    /** Nothing tracks pages on its own here, so there is nothing to skip. */
    public void skipPage(Object page) {
    }

    public synchronized void updatePageName(Object page, String pageName) {
        if (page != null && page == currentPage) {
            currentPageName = pageName;
        }
    }

    /** The name of the page shown, or null when none is. */
    public synchronized String getCurrentPageName() {
        return currentPageName;
    }
}
