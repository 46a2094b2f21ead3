/*
 * Exposes the content of a native ad for the app to render itself, from title, images and icons to
 * video info and button text. The register methods tie user interaction to the app's own views,
 * and each takes a container ViewGroup and a NativeAdListener. unregisterView detaches them again,
 * and download handling is reached either through a DownloadController or a direct
 * AppDownloadCallback.
 */
package ads.sdk.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.Map;

public interface NativeAdData {
    int getInteractionType();

    int getButtonType();

    String getTitle();

    String getDescription();

    int getImageMode();

    AdIcon getIcon();

    /**
     * getCloseIcon is the only getter marked Nullable, so it is the one callers are told to
     * null-check.
     */
    @Nullable
    AdIcon getCloseIcon();

    List<AdIcon> getSubImages();

    List<AdImage> getImages();

    Bitmap getLogoBitmap();

    String getSource();

    VideoInfo getVideoInfo();

    int getAdType();

    int getAdStyle();

    String getButtonText();

    Map<String, Object> getExtraInfo();

    View getAdView();

    void registerInteractionView(@NonNull ViewGroup viewGroup, @NonNull View view, NativeAdListener nativeAdListener);

    /**
     * The register variants differ in which view lists they accept. creativeViews and extraView
     * are Nullable, while the container and the click views must not be null.
     */
    void registerInteractionViews(@NonNull ViewGroup viewGroup, @NonNull List<View> clickViews, @Nullable List<View> creativeViews, @Nullable View extraView, NativeAdListener nativeAdListener);

    void registerClickableViews(@NonNull ViewGroup viewGroup, @NonNull List<View> clickViews, @Nullable List<View> creativeViews, NativeAdListener nativeAdListener);

    void registerViewsWithCreativeButton(@NonNull ViewGroup viewGroup, @NonNull List<View> views, @NonNull List<View> clickViews, @Nullable List<View> creativeViews, @Nullable View extraView, NativeAdListener nativeAdListener);

    void unregisterView(@NonNull Activity activity);

    DownloadController getDownloadController(Activity activity);

    DownloadController getDownloadController(AdMaterial adMaterial);

    void setAppDownloadListener(AppDownloadCallback appDownloadCallback);

    public interface NativeAdListener {
        void onAdClicked(View view, NativeAdData nativeAdData);

        void onAdCreativeClick(View view, NativeAdData nativeAdData);

        void onAdShow(NativeAdData nativeAdData);
    }
}
