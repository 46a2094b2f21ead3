// Stand-in for the one-key login SDK's listener: open-auth-page result (1000 = the auth page is shown).
package e.e.a.h;

public interface h_2 {
    void a(int code, String result);
}
