// Stand-in for the one-key login SDK's listener: one-key login result (1000 = result holds the token as JSON {"token": ...}).
package e.e.a.h;

public interface g_2 {
    void a(int code, String result);
}
