// Stand-in for the ad SDK's app download listener (obfuscated name), as SplashActivity implements it.
package e.c.b.c;

public interface t {
    /** Idle: no download started yet. */
    void E();

    /** Downloading. */
    void a(long totalBytes, long currBytes, String fileName, String appName);

    /** Paused. */
    void c(long totalBytes, long currBytes, String fileName, String appName);

    /** Failed. */
    void b(long totalBytes, long currBytes, String fileName, String appName);

    /** Finished. */
    void a(long totalBytes, String fileName, String appName);

    /** Installed. */
    void c(String fileName, String appName);
}
