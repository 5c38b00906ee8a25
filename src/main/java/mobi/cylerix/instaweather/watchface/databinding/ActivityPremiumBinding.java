// The view binding of res/layout/activity_premium.xml, as the view binding generator writes it.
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
 * Binds a LinearLayout root that holds a fragment container and a toolbar. Both views are
 * required, so a binding only exists when both were found.
 */
public final class ActivityPremiumBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FragmentContainerView fragment;

  @NonNull
  public final MaterialToolbar toolbar;

  private ActivityPremiumBinding(@NonNull LinearLayout rootView, @NonNull FragmentContainerView fragment,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.fragment = fragment;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPremiumBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the layout's root gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPremiumBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflation always passes false and attaches separately, so bind receives the layout's own
    // root rather than the parent. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_premium, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPremiumBinding bind(@NonNull View rootView) {
    // id is updated before each lookup, so when a view is missing the exception names the last id
    // tried, here fragment before toolbar.
    int id = R.id.fragment;
    FragmentContainerView fragment = ViewBindings.findChildViewById(rootView, id);
    if (fragment != null) {
      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar != null) {
        // The cast assumes the layout's root is a LinearLayout.
        return new ActivityPremiumBinding((LinearLayout) rootView, fragment, toolbar);
      }
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
