// Stand-in for the ad SDK's permission request (used only in signatures).
package ads.sdk.lib.core.permission.request;

public interface PermissionRequest {
}
