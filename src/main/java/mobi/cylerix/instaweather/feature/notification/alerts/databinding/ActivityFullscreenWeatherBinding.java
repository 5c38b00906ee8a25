// The view binding of res/layout/activity_fullscreen_weather.xml, as the view binding generator writes it.
package mobi.cylerix.instaweather.feature.notification.alerts.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import mobi.cylerix.instaweather.feature.notification.fullscreen.WeatherBackgroundGradient;
import mobi.cylerix.instaweather.watchface.R;

/**
 * Holds the root FrameLayout of activity_fullscreen_weather and ten child views, found once by id
 * in bind, so callers reach them as fields.
 */
public final class ActivityFullscreenWeatherBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the given root to FrameLayout, so the layout's root must be
   * one.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button action;

  @NonNull
  public final TextView alerts;

  @NonNull
  public final WeatherBackgroundGradient background;

  @NonNull
  public final Button close;

  @NonNull
  public final Button dismiss;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView summary;

  @NonNull
  public final TextView temperature;

  @NonNull
  public final TextView title;

  /**
   * Private: instances come only from bind, after every view has been found.
   */
  private ActivityFullscreenWeatherBinding(@NonNull FrameLayout rootView, @NonNull Button action,
      @NonNull TextView alerts, @NonNull WeatherBackgroundGradient background, @NonNull Button close,
      @NonNull Button dismiss, @NonNull ImageView icon, @NonNull RecyclerView recyclerView,
      @NonNull TextView summary, @NonNull TextView temperature, @NonNull TextView title) {
    this.rootView = rootView;
    this.action = action;
    this.alerts = alerts;
    this.background = background;
    this.close = close;
    this.dismiss = dismiss;
    this.icon = icon;
    this.recyclerView = recyclerView;
    this.summary = summary;
    this.temperature = temperature;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFullscreenWeatherBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFullscreenWeatherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated with attachToParent false and added by hand afterwards, so root is the
    // layout's own root view rather than the parent, which bind needs. With attachToParent true,
    // parent must not be null.
    View root = inflater.inflate(R.layout.activity_fullscreen_weather, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFullscreenWeatherBinding bind(@NonNull View rootView) {
    // Each lookup reuses id, so the id that failed reaches missing(). The first view absent, in
    // this order, ends the binding.
    int id = R.id.action;
    Button action = ViewBindings.findChildViewById(rootView, id);
    if (action == null) return missing(rootView, id);
    id = R.id.alerts;
    TextView alerts = ViewBindings.findChildViewById(rootView, id);
    if (alerts == null) return missing(rootView, id);
    id = R.id.background;
    // findChildViewById is generic, so each assignment is an unchecked cast: a view of another
    // class under this id fails here with ClassCastException.
    WeatherBackgroundGradient background = ViewBindings.findChildViewById(rootView, id);
    if (background == null) return missing(rootView, id);
    id = R.id.close;
    Button close = ViewBindings.findChildViewById(rootView, id);
    if (close == null) return missing(rootView, id);
    id = R.id.dismiss;
    Button dismiss = ViewBindings.findChildViewById(rootView, id);
    if (dismiss == null) return missing(rootView, id);
    id = R.id.icon;
    ImageView icon = ViewBindings.findChildViewById(rootView, id);
    if (icon == null) return missing(rootView, id);
    id = R.id.recycler_view;
    RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
    if (recyclerView == null) return missing(rootView, id);
    id = R.id.summary;
    TextView summary = ViewBindings.findChildViewById(rootView, id);
    if (summary == null) return missing(rootView, id);
    id = R.id.temperature;
    TextView temperature = ViewBindings.findChildViewById(rootView, id);
    if (temperature == null) return missing(rootView, id);
    id = R.id.title;
    TextView title = ViewBindings.findChildViewById(rootView, id);
    if (title == null) return missing(rootView, id);
    // The cast fails with ClassCastException if the root is not a FrameLayout.
    return new ActivityFullscreenWeatherBinding((FrameLayout) rootView, action, alerts, background,
        close, dismiss, icon, recyclerView, summary, temperature, title);
  }

  private static ActivityFullscreenWeatherBinding missing(View rootView, int id) {
    // The resource name has the form package:id/entry, which makes the message readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws rather than returning null, so a layout lacking any of these views fails at bind
    // time.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
