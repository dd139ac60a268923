package app;

import android.app.Application;

import app.lifecycle.ForegroundTimer;
import app.lifecycle.LifecycleRegistrar;

import java.util.UUID;

/**
 * Stand-in for the maker's UT analytics SDK (its analytics singleton and session), which the app
 * calls as {@code b.d.b.e_2} and under four SessionReporter names. It keeps what it is given in
 * memory and sends nothing.
 *
 * Old call -> member here (callers point at app.SessionReporter and the classes next to it):
 * <pre>
 * e_2.b(); {analytics.tracking.core, monitor.page.session, vendor.analytics.core}.SessionReporter
 *     .getInstance()                      -> SessionReporter.getInstance()
 * e_2.a(boolean) (static)                 -> SessionReporter.setEnabled(boolean)
 * e_2.b().f()                             -> getInstance().turnOnDebug()
 * e_2.b().a(Application, b.d.b.a_2)       -> getInstance().init(Application, SessionConfig)
 * e_2.b().a(); getTracker()               -> getInstance().getTracker()   (SessionTracker)
 * tracker.a(Map)                          -> send(Map)
 * tracker.a(activity) as a page shows; onPageStart, register, onPageAppear -> pageAppear(Object)
 * tracker.a(this) in onPause              -> pageDisAppear(Object)
 * tracker.b(activity)                     -> skipPage(Object)
 * tracker.b(activity, name); setPageName, startPage -> updatePageName(Object, String)
 * b.d.b.k.b().a()                         -> getInstance().getTracker().getCurrentPageName()
 * new b.d.b.d.e(page, id, a1, a2, a3, props), .a(k, v), .a()
 *                                         -> new HitBuilder(...), setProperty(k, v), build()
 * b.d.b.a_2: f, a, c, e, d, b, g          -> SessionConfig: getAppVersion, getChannel,
 *     getRequestAuthentication, isLogEnabled, isAliyunOs, getCrashCaughtListener, isCrashHandlerDisabled
 * b.d.b.b.a.a_2; new b.d.b.b.a.c(appKey)  -> RequestAuthentication; new RequestAuthentication(appKey)
 * com.ut.mini.crashhandler.a_2            -> com.alibaba.motu.crashreporter.CrashCaughtListener
 * com.alibaba.analytics.a.d_2.i().d(b)    -> com.alibaba.analytics.util.Logger.setDebug(b)
 * resetSession() (app/lifecycle/ForegroundTimer) as written.
 * </pre>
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
