// Stand-in for the one-key login SDK's listener: pre-login result (pre-fetch of the carrier number).
package e.e.a.h;

public interface a_2 {
    void a(int code, String result);
}
