package app;

import android.app.Application;

import app.lifecycle.ForegroundTimer;
import app.lifecycle.LifecycleRegistrar;

import java.util.UUID;

/**
 * Stand-in for the maker's UT analytics SDK (its analytics singleton and session): the switch,
 * debug mode, init with a SessionConfig, and the page tracker the app reports pages and hits to.
 * It keeps what it is given in memory and sends nothing.
 */
public class SessionReporter {

    private static final SessionReporter instance = new SessionReporter();
    private static volatile boolean enabled;

    private final SessionTracker tracker = new SessionTracker();
    private volatile Application application;
    private volatile SessionConfig config;
    private volatile boolean debug;
    private volatile String sessionId = UUID.randomUUID().toString();

    private SessionReporter() {
    }

    public static SessionReporter getInstance() {
        return instance;
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public void turnOnDebug() {
        debug = true;
    }

    public void init(Application application, SessionConfig config) {
        // as the tracker does on init: the app's foreground and background through its lifecycle helpers
        if (this.application == null) {
            LifecycleRegistrar.addCallback(ForegroundTimer.getInstance());
        }
        LifecycleRegistrar.registerWith(application);
        this.application = application;
        this.config = config;
    }

    public SessionTracker getTracker() {
        return tracker;
    }

    /** Starts a new session: a new session id. */
    public void resetSession() {
        sessionId = UUID.randomUUID().toString();
    }
}
