package sdk.monitor.core.config;

/**
 * Stand-in for the monitor SDK's commit settings, which its server pushes: no server here, so no
 * monitor point is set to commit its details.
 */
public class CommitConfig {

    private static final CommitConfig instance = new CommitConfig();

    public static CommitConfig getInstance() {
        return instance;
    }

    public boolean isCommitDetail(String module, String monitorPoint) {
        return false;
    }
}
