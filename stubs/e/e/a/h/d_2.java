// Stand-in for the one-key login SDK's listener: log / auth-event lines of the SDK.
package e.e.a.h;

public interface d_2 {
    void a(int priority, String result);
}
