/*
 * Gives typed access to the back button and thumbnail container of the activity_photos layout,
 * whose root is a LinearLayout. Both inflate methods end in bind, which throws, naming the id, if
 * either view is missing.
 */
package www.audatex.audatexmas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import www.audatex.audatexmas.R;

public final class ActivityPhotosBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final LinearLayout thumbnailContainer;

  /**
   * Private, so bind is the only source of instances and both views are non-null.
   */
  private ActivityPhotosBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnBack,
      @NonNull LinearLayout thumbnailContainer) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.thumbnailContainer = thumbnailContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPhotosBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPhotosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout root; with a non-null parent,
    // attachToParent true adds the root to it, while a null parent with true throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_photos, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPhotosBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block; id then names the missing view.
    int id;
    missingId: {
      // If btn_back is missing the break comes before thumbnailContainer is looked up, so only
      // btn_back is named even when both are absent.
      id = R.id.btn_back;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.thumbnailContainer;
      LinearLayout thumbnailContainer = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailContainer == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails with ClassCastException here, once both lookups
      // have passed.
      return new ActivityPhotosBinding((LinearLayout) rootView, btnBack, thumbnailContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
