/*
 * Holds typed references to the views of the item_case layout: a CardView holding a button, a
 * LinearLayout and eight text views. inflate creates the layout, optionally adds it to a parent,
 * and then passes the root to bind; bind may also be called directly on a view inflated elsewhere.
 * bind resolves the ten children in a fixed order and throws a NullPointerException naming the
 * first one that is absent, so every field of a returned binding is non-null. Instances are built
 * only through bind, since the constructor is private.
 */
package www.audatex.audatexmas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import www.audatex.audatexmas.R;

public final class ItemCaseBinding implements ViewBinding {
  /**
   * The CardView at the top of the layout, returned by getRoot; unlike the other fields, it is
   * never searched for by id.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final Button btnAction;

  /**
   * A LinearLayout found by id under the card, separate from the root.
   */
  @NonNull
  public final LinearLayout swipeContent;

  @NonNull
  public final TextView tvDmsOrder;

  @NonNull
  public final TextView tvEstimatedAmount;

  @NonNull
  public final TextView tvLicensePlate;

  @NonNull
  public final TextView tvProcessor;

  @NonNull
  public final TextView tvSubModel;

  @NonNull
  public final TextView tvUpdateTime;

  @NonNull
  public final TextView tvVehicleModel;

  @NonNull
  public final TextView tvVin;

  private ItemCaseBinding(@NonNull CardView rootView, @NonNull Button btnAction,
      @NonNull LinearLayout swipeContent, @NonNull TextView tvDmsOrder,
      @NonNull TextView tvEstimatedAmount, @NonNull TextView tvLicensePlate,
      @NonNull TextView tvProcessor, @NonNull TextView tvSubModel, @NonNull TextView tvUpdateTime,
      @NonNull TextView tvVehicleModel, @NonNull TextView tvVin) {
    this.rootView = rootView;
    this.btnAction = btnAction;
    this.swipeContent = swipeContent;
    this.tvDmsOrder = tvDmsOrder;
    this.tvEstimatedAmount = tvEstimatedAmount;
    this.tvLicensePlate = tvLicensePlate;
    this.tvProcessor = tvProcessor;
    this.tvSubModel = tvSubModel;
    this.tvUpdateTime = tvUpdateTime;
    this.tvVehicleModel = tvVehicleModel;
    this.tvVin = tvVin;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCaseBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates a detached item with no parent layout parameters; the caller decides where it goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to the inflater. The view is added to parent below only
    // when requested, so a true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_case, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCaseBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is updated before every lookup, so after a break it names the missing view. For example,
    // a layout without tv_vin runs all nine earlier lookups and exits on the last one.
    missingId: {
      id = R.id.btn_action;
      Button btnAction = ViewBindings.findChildViewById(rootView, id);
      if (btnAction == null) {
        break missingId;
      }

      id = R.id.swipe_content;
      LinearLayout swipeContent = ViewBindings.findChildViewById(rootView, id);
      if (swipeContent == null) {
        break missingId;
      }

      id = R.id.tv_dms_order;
      TextView tvDmsOrder = ViewBindings.findChildViewById(rootView, id);
      if (tvDmsOrder == null) {
        break missingId;
      }

      id = R.id.tv_estimated_amount;
      TextView tvEstimatedAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvEstimatedAmount == null) {
        break missingId;
      }

      id = R.id.tv_license_plate;
      TextView tvLicensePlate = ViewBindings.findChildViewById(rootView, id);
      if (tvLicensePlate == null) {
        break missingId;
      }

      id = R.id.tv_processor;
      TextView tvProcessor = ViewBindings.findChildViewById(rootView, id);
      if (tvProcessor == null) {
        break missingId;
      }

      id = R.id.tv_sub_model;
      TextView tvSubModel = ViewBindings.findChildViewById(rootView, id);
      if (tvSubModel == null) {
        break missingId;
      }

      id = R.id.tv_update_time;
      TextView tvUpdateTime = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdateTime == null) {
        break missingId;
      }

      id = R.id.tv_vehicle_model;
      TextView tvVehicleModel = ViewBindings.findChildViewById(rootView, id);
      if (tvVehicleModel == null) {
        break missingId;
      }

      id = R.id.tv_vin;
      TextView tvVin = ViewBindings.findChildViewById(rootView, id);
      if (tvVin == null) {
        break missingId;
      }

      // The root is cast to CardView here, so a view whose root is of another type fails with
      // ClassCastException even after all children were found.
      return new ItemCaseBinding((CardView) rootView, btnAction, swipeContent, tvDmsOrder,
          tvEstimatedAmount, tvLicensePlate, tvProcessor, tvSubModel, tvUpdateTime, tvVehicleModel,
          tvVin);
    }
    // Runs only after a break; the resource name is looked up from the id that the failed lookup
    // left behind.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
