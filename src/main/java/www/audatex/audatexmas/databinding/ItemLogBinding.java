/*
 * Holds typed references to the three text views of the item_log layout under a LinearLayout root.
 * inflate builds the layout and hands its root to bind. bind finds the views by id in the order
 * log_action, log_operator, log_time, and throws a NullPointerException naming the first one
 * missing.
 */
package www.audatex.audatexmas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import www.audatex.audatexmas.R;

public final class ItemLogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView logAction;

  @NonNull
  public final TextView logOperator;

  @NonNull
  public final TextView logTime;

  private ItemLogBinding(@NonNull LinearLayout rootView, @NonNull TextView logAction,
      @NonNull TextView logOperator, @NonNull TextView logTime) {
    this.rootView = rootView;
    this.logAction = logAction;
    this.logOperator = logOperator;
    this.logTime = logTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root keeps no parent layout parameters and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_log, parent, false);
    if (attachToParent) {
      // Added by hand after inflation so that bind still receives the item view and not the
      // parent; parent must be non-null in this branch.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.log_action;
      TextView logAction = ViewBindings.findChildViewById(rootView, id);
      if (logAction == null) {
        break missingId;
      }

      id = R.id.log_operator;
      TextView logOperator = ViewBindings.findChildViewById(rootView, id);
      if (logOperator == null) {
        break missingId;
      }

      id = R.id.log_time;
      TextView logTime = ViewBindings.findChildViewById(rootView, id);
      if (logTime == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so it must be a LinearLayout or this line throws
      // ClassCastException.
      return new ItemLogBinding((LinearLayout) rootView, logAction, logOperator, logTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
