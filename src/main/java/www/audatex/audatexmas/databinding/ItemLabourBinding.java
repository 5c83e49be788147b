/*
 * Holds typed references to the views of the item_labour layout: four text inputs, a Spinner, two
 * image views and a text view under a LinearLayout root. inflate creates the layout and hands its
 * root to bind. bind looks up each child by id in a fixed order and throws a NullPointerException
 * naming the first id it cannot find. The field set and lookup order match ItemPaintBinding, but
 * the layout inflated here is item_labour, so each binding reads its own layout even though the
 * ids are the same.
 */
package www.audatex.audatexmas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import www.audatex.audatexmas.R;

public final class ItemLabourBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etName;

  /**
   * Typed as a Spinner, not a text field, so its value comes from the selected item rather than
   * from getText.
   */
  @NonNull
  public final Spinner etNumber;

  @NonNull
  public final EditText etPrice;

  @NonNull
  public final EditText etQuantity;

  @NonNull
  public final EditText etRemark;

  @NonNull
  public final ImageView ivCamera;

  @NonNull
  public final ImageView ivSource;

  @NonNull
  public final TextView tvSerial;

  private ItemLabourBinding(@NonNull LinearLayout rootView, @NonNull EditText etName,
      @NonNull Spinner etNumber, @NonNull EditText etPrice, @NonNull EditText etQuantity,
      @NonNull EditText etRemark, @NonNull ImageView ivCamera, @NonNull ImageView ivSource,
      @NonNull TextView tvSerial) {
    this.rootView = rootView;
    this.etName = etName;
    this.etNumber = etNumber;
    this.etPrice = etPrice;
    this.etQuantity = etQuantity;
    this.etRemark = etRemark;
    this.ivCamera = ivCamera;
    this.ivSource = ivSource;
    this.tvSerial = tvSerial;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLabourBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLabourBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false returns the layout's own root, which is what bind needs;
    // passing true would return parent instead.
    View root = inflater.inflate(R.layout.item_labour, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLabourBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The id lookups run in field order. If et_name and tv_serial were both absent, the exception
    // names et_name, because the block is left at the first null.
    missingId: {
      id = R.id.et_name;
      EditText etName = ViewBindings.findChildViewById(rootView, id);
      if (etName == null) {
        break missingId;
      }

      id = R.id.et_number;
      // The found view is cast to Spinner, so a view of a different class under et_number would
      // throw ClassCastException here rather than the missing-view exception.
      Spinner etNumber = ViewBindings.findChildViewById(rootView, id);
      if (etNumber == null) {
        break missingId;
      }

      id = R.id.et_price;
      EditText etPrice = ViewBindings.findChildViewById(rootView, id);
      if (etPrice == null) {
        break missingId;
      }

      id = R.id.et_quantity;
      EditText etQuantity = ViewBindings.findChildViewById(rootView, id);
      if (etQuantity == null) {
        break missingId;
      }

      id = R.id.et_remark;
      EditText etRemark = ViewBindings.findChildViewById(rootView, id);
      if (etRemark == null) {
        break missingId;
      }

      id = R.id.iv_camera;
      ImageView ivCamera = ViewBindings.findChildViewById(rootView, id);
      if (ivCamera == null) {
        break missingId;
      }

      id = R.id.iv_source;
      ImageView ivSource = ViewBindings.findChildViewById(rootView, id);
      if (ivSource == null) {
        break missingId;
      }

      id = R.id.tv_serial;
      TextView tvSerial = ViewBindings.findChildViewById(rootView, id);
      if (tvSerial == null) {
        break missingId;
      }

      return new ItemLabourBinding((LinearLayout) rootView, etName, etNumber, etPrice, etQuantity,
          etRemark, ivCamera, ivSource, tvSerial);
    }
    // Reached only through a break, with id holding the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
