// The view binding of res/layout/activity_widget.xml, as the view binding generator writes it.
package mobi.cylerix.instaweather.watchface.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.appbar.MaterialToolbar;
import mobi.cylerix.instaweather.watchface.R;

/**
 * Binds a LinearLayout root holding the appwidgets fragment container and a toolbar. A binding is
 * built only when both children are found under the root.
 */
public final class ActivityWidgetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FragmentContainerView appwidgets;

  @NonNull
  public final MaterialToolbar toolbar;

  private ActivityWidgetBinding(@NonNull LinearLayout rootView, @NonNull FragmentContainerView appwidgets,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.appwidgets = appwidgets;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating a detached view with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWidgetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater never attaches the view itself, which keeps root as the inflated layout root
    // for bind. With attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.activity_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWidgetBinding bind(@NonNull View rootView) {
    // Lookups run appwidgets first, then toolbar. If appwidgets is missing, the error names
    // appwidgets and toolbar is never searched.
    int id = R.id.appwidgets;
    FragmentContainerView appwidgets = ViewBindings.findChildViewById(rootView, id);
    if (appwidgets != null) {
      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar != null) {
        // Casting rootView requires the layout's root element to be a LinearLayout.
        return new ActivityWidgetBinding((LinearLayout) rootView, appwidgets, toolbar);
      }
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
