// The view binding of res/layout/activity_radar.xml, as the view binding generator writes it.
package ne;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.gms.maps.MapView;
import mobi.cylerix.instaweather.watchface.R;

/**
 * Holds the eight views of the radar screen under a FrameLayout root: a map, a seek bar, a loading
 * indicator, status and time-offset text, and close, play and stop buttons. All eight are
 * required.
 */
public final class ActivityRadarBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button closeButton;

  @NonNull
  public final ProgressBar loading;

  /**
   * Only referenced here; the MapView's lifecycle calls still have to be forwarded by whoever owns
   * the binding.
   */
  @NonNull
  public final MapView mapView;

  @NonNull
  public final Button playButton;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final TextView status;

  @NonNull
  public final Button stopButton;

  @NonNull
  public final TextView timeOffset;

  private ActivityRadarBinding(@NonNull FrameLayout rootView, @NonNull Button closeButton,
      @NonNull ProgressBar loading, @NonNull MapView mapView, @NonNull Button playButton,
      @NonNull SeekBar seekBar, @NonNull TextView status, @NonNull Button stopButton,
      @NonNull TextView timeOffset) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.loading = loading;
    this.mapView = mapView;
    this.playButton = playButton;
    this.seekBar = seekBar;
    this.status = status;
    this.stopButton = stopButton;
    this.timeOffset = timeOffset;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRadarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRadarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated with attach false and then added by hand, so bind sees the layout root.
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_radar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRadarBinding bind(@NonNull View rootView) {
    // Views are looked up one at a time in a fixed order, and the first missing one stops binding,
    // so only its id is reported. For example, with no close button the message names close_button
    // even if other views are missing too.
    int id = R.id.close_button;
    Button closeButton = ViewBindings.findChildViewById(rootView, id);
    if (closeButton == null) return missing(rootView, id);
    id = R.id.loading;
    ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
    if (loading == null) return missing(rootView, id);
    id = R.id.map_view;
    MapView mapView = ViewBindings.findChildViewById(rootView, id);
    if (mapView == null) return missing(rootView, id);
    id = R.id.play_button;
    Button playButton = ViewBindings.findChildViewById(rootView, id);
    if (playButton == null) return missing(rootView, id);
    id = R.id.seek_bar;
    SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
    if (seekBar == null) return missing(rootView, id);
    id = R.id.status;
    TextView status = ViewBindings.findChildViewById(rootView, id);
    if (status == null) return missing(rootView, id);
    id = R.id.stop_button;
    Button stopButton = ViewBindings.findChildViewById(rootView, id);
    if (stopButton == null) return missing(rootView, id);
    id = R.id.time_offset;
    TextView timeOffset = ViewBindings.findChildViewById(rootView, id);
    if (timeOffset == null) return missing(rootView, id);
    // The root is cast to FrameLayout, the type the layout's root must have.
    return new ActivityRadarBinding((FrameLayout) rootView, closeButton, loading, mapView,
        playButton, seekBar, status, stopButton, timeOffset);
  }

  /**
   * Always throws. Its return type only lets bind write return missing(...) after each lookup.
   */
  private static ActivityRadarBinding missing(View rootView, int id) {
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
