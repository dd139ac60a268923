package app;

/**
 * Stand-in for the UT SDK's request authentication by app key (see
 * {@link SessionReporter}). Nothing is signed or sent; the key is kept.
 */
public class RequestAuthentication {

    private final String appKey;

    public RequestAuthentication(String appKey) {
        this.appKey = appKey;
    }
}
