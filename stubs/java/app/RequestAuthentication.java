package app;

/**
 * Stand-in for the UT SDK's request authentication by app key ({@code b.d.b.b.a.a_2} and
 * {@code b.d.b.b.a.c}, see {@link SessionReporter}). Nothing is signed or sent; the key is kept.
 */
public class RequestAuthentication {

    private final String appKey;

    public RequestAuthentication(String appKey) {
        this.appKey = appKey;
    }
}
