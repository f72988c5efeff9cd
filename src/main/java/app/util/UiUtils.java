/*
 * Static helpers for screen setup: configuring a Google map's type and gestures, loading an image
 * URL with Glide, making a random UUID string, formatting millisecond timestamps as
 * day/month/year, and setting the status bar colour of an activity's window.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.jalvirex.app.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.maps.GoogleMap;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UiUtils {

  /**
   * Returns the same map it was given, so the call can be chained.
   */
  public static GoogleMap applyCommonOptions(GoogleMap map) {
    // Normal map with the zoom buttons hidden, while pinch, scroll and rotate gestures, the
    // compass and the my-location button stay on.
    map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
    map.getUiSettings().setZoomControlsEnabled(false);
    map.getUiSettings().setCompassEnabled(true);
    map.getUiSettings().setRotateGesturesEnabled(true);
    map.getUiSettings().setZoomGesturesEnabled(true);
    map.getUiSettings().setScrollGesturesEnabled(true);
    map.getUiSettings().setMyLocationButtonEnabled(true);
    return map;
  }

  public static void loadImage(Context context, ImageView imageView, String url) {
    try {
      // Shows the placeholder drawable while loading and on failure, caches both source and
      // resized images on disk, and skips the fade animation; any thrown exception is swallowed.
      Glide
              .with(context)
              .load(url)
              .centerCrop()
              .placeholder(R.drawable.placeholder)
              .error(R.drawable.placeholder)
              .diskCacheStrategy(DiskCacheStrategy.ALL)
              .dontAnimate()
              .into(imageView);
    } catch (Exception ignored) {

    }
  }

  public static String generateUuid() {
    // Fallback, returned only if randomUUID throws.
    String UUID = "000000000000";
    try {
      UUID = java.util.UUID.randomUUID().toString();
    } catch (Exception ignored) {

    }
    return UUID;
  }

  public static String formatDate(Long milliseconds) {
    // A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe; it uses
    // the default time zone, and a null argument throws when unboxed.
    DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");

    return formatter.format(new Date(milliseconds));
  }

  public static void setLightStatusBar(Activity activity) {
    int currentApiVersion = Build.VERSION.SDK_INT;
    Window window = activity.getWindow();
    // Drawing the system bar background and clearing translucency are both needed for
    // setStatusBarColor to take effect.
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    window.setStatusBarColor(activity.getResources().getColor(R.color.wafnologinbackground));
    // Dark status bar icons exist only from API 23; setSystemUiVisibility replaces any other UI
    // visibility flags with this one.
    if (currentApiVersion >= Build.VERSION_CODES.M) {
      View decorView = window.getDecorView();
      int LIGHT_STATUS_BAR_TRANSPARENT = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
      decorView.setSystemUiVisibility((LIGHT_STATUS_BAR_TRANSPARENT));
    }
  }

  public static void setPrimaryStatusBar(Activity activity) {
    Window window = activity.getWindow();
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    window.setStatusBarColor(activity.getResources().getColor(R.color.colorPrimaryDark));
  }

  /**
   * Has the same effect as setPrimaryStatusBar.
   */
  public static void applyWindowStyle(Activity activity) {
    setPrimaryStatusBar(activity);
  }

  public static void makeStatusBarTransparent(Activity activity) {
    Window window = activity.getWindow();
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    window.setStatusBarColor(Color.TRANSPARENT);
  }

}
