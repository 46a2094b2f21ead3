// Stand-in for the one-key login SDK's listener: init result.
package e.e.a.h;

public interface e_2 {
    void a(int code, String result);
}
