// Stand-in for the one-key (carrier) login SDK's manager (e.e.a.a_2, e() = the instance).
// No carrier one-key login exists here: opening the auth page answers the open-auth listener with
// 1023 and no page or token. Only a test's own call, a_2.answerNextWith(token), makes the next
// a(isAutoFinish, h_2, g_2) answer 1000 (page shown) and then the one-key listener 1000 with
// {"token": token}; a_2.answerNextWith(code, msg) instead makes the one-key listener answer code and
// msg (1011: the user closed the page).
package e.e.a;

import android.content.Context;
import android.util.Log;

import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

import org.json.JSONObject;

public class a_2 {

    private static final int CODE_OK = 1000;
    private static final int CODE_INIT_OK = 1022;
    private static final int CODE_UNAVAILABLE = 1023;
    private static final String UNAVAILABLE = "no carrier one-key login is available here";

    private static final a_2 INSTANCE = new a_2();
    private static String nextToken;
    private static int nextCode = CODE_OK;

    private boolean logEnabled;
    private boolean debug;
    private e.e.a.h.d_2 logListener;
    private e.e.a.h.a_2 preLoginListener;
    private ShanYanUIConfig portraitConfig;
    private boolean authPageOpen;
    private boolean loadingVisible;
    private boolean released;

    public static a_2 e() {
        return INSTANCE;
    }

    /** Test hook: the next open of the auth page succeeds and logs in with this token (one time). */
    public static void answerNextWith(String token) {
        nextToken = token;
        nextCode = CODE_OK;
    }

    /** Test hook: the next open shows the page, then the one-key listener gets code and msg (one time). */
    public static void answerNextWith(int code, String msg) {
        nextToken = msg;
        nextCode = code;
    }

    /** Init: logs the app id and answers 1022 (nothing to reach with the context here). */
    public void a(Context context, String appId, e.e.a.h.e_2 listener) {
        released = false;
        log("init " + appId);
        listener.a(CODE_INIT_OK, "init ok");
    }

    /** Log / auth-event listener: gets every line the SDK logs. */
    public void a(e.e.a.h.d_2 listener) {
        logListener = listener;
    }

    public void d(boolean enabled) {
        logEnabled = enabled;
    }

    public void a(boolean debug) {
        this.debug = debug;
    }

    /** Keeps the portrait config (its custom view is the page's content); no landscape page here. */
    public void a(ShanYanUIConfig portrait, ShanYanUIConfig landscape) {
        portraitConfig = portrait;
    }

    /** Opens the auth page; see the class comment for the answers. The app finishes the page itself (isAutoFinish false). */
    public void a(boolean isAutoFinish, e.e.a.h.h_2 openListener, e.e.a.h.g_2 loginListener) {
        String token = nextToken;
        int code = nextCode;
        nextToken = null;
        nextCode = CODE_OK;
        if (token == null) {
            log("open auth page: " + UNAVAILABLE);
            openListener.a(CODE_UNAVAILABLE, UNAVAILABLE);
            return;
        }
        authPageOpen = true;
        log("open auth page: shown");
        openListener.a(CODE_OK, "auth page shown");
        // The user taps the one-key button: the page shows its loading layer until the app hides it.
        loadingVisible = true;
        String result = token;
        if (code == CODE_OK) {
            try {
                result = new JSONObject().put("token", token).toString();
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
        } else if (code == 1011) {
            c();
        }
        loginListener.a(code, result);
    }

    /** Finishes the auth page. */
    public void c() {
        authPageOpen = false;
        loadingVisible = false;
    }

    /** Pre-login (pre-fetch of the carrier number): answers the pre-login listener with 1023. */
    public void a() {
        log("pre-login: " + UNAVAILABLE);
        if (preLoginListener != null) preLoginListener.a(CODE_UNAVAILABLE, UNAVAILABLE);
    }

    public void a(e.e.a.h.a_2 listener) {
        preLoginListener = listener;
    }

    /** Shows or hides the auth page's loading layer. */
    public void setLoadingVisibility(boolean visible) {
        loadingVisible = visible && authPageOpen;
    }

    /** Drops the listeners, the UI config and the page state. */
    public void release() {
        c();
        logListener = null;
        preLoginListener = null;
        portraitConfig = null;
        released = true;
    }

    public boolean isAuthPageOpen() { return authPageOpen; }
    public boolean isLoadingVisible() { return loadingVisible; }
    public boolean isReleased() { return released; }
    public ShanYanUIConfig getPortraitConfig() { return portraitConfig; }

    private void log(String msg) {
        if (logEnabled || debug) Log.i("OneKeyLogin", msg);
        if (logListener != null) logListener.a(Log.INFO, msg);
    }
}
