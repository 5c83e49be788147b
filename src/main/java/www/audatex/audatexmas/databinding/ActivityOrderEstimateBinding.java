/*
 * Gives typed access to the views of the activity_order_estimate layout, so callers never do their
 * own lookups or casts. A caller either inflates the layout through one of the two inflate
 * methods, which both end in bind, or hands an existing root view straight to bind. bind finds
 * each of the 26 required views under the root in a fixed order and builds the object only when
 * all are present; otherwise it throws before any instance exists. Every field is final and set
 * once in the private constructor, so a returned binding never holds a null view.
 */
package www.audatex.audatexmas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import www.audatex.audatexmas.R;

public final class ActivityOrderEstimateBinding implements ViewBinding {
  /**
   * Top view of the layout as given to bind, kept private and exposed only through getRoot; it is
   * typed RelativeLayout because bind casts the root to that class.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView basicInformationViewing;

  @NonNull
  public final LinearLayout bottomActionBar;

  @NonNull
  public final MaterialButton btnAddLabour;

  @NonNull
  public final MaterialButton btnAddPaint;

  @NonNull
  public final MaterialButton btnAddPart;

  @NonNull
  public final ImageButton btnAlbum;

  @NonNull
  public final MaterialButton btnBatchLabour;

  @NonNull
  public final MaterialButton btnBatchPaint;

  @NonNull
  public final MaterialButton btnBatchPart;

  /**
   * Held as a TextView despite its prefix, so only TextView members are available without a cast;
   * click handling still works because that is defined on View.
   */
  @NonNull
  public final TextView btnHistory;

  @NonNull
  public final MaterialButton btnSave;

  @NonNull
  public final MaterialButton btnSend;

  @NonNull
  public final ImageButton closeOrder;

  @NonNull
  public final LinearLayout containerLabour;

  @NonNull
  public final LinearLayout containerPaint;

  @NonNull
  public final LinearLayout containerParts;

  @NonNull
  public final LinearLayout header;

  @NonNull
  public final TextView licensePlate;

  /**
   * Found by id among the root's descendants, so it is a different view from rootView, which the
   * child lookup never matches.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TextView tvLabourTotal;

  @NonNull
  public final TextView tvPaintTotal;

  @NonNull
  public final TextView tvPartTotal;

  @NonNull
  public final TextView tvTotal;

  @NonNull
  public final TextView vehicleModel;

  @NonNull
  public final TextView vin;

  /**
   * Private, so bind is the only way to obtain an instance, and it calls this only after every
   * lookup returned non-null.
   */
  private ActivityOrderEstimateBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView basicInformationViewing, @NonNull LinearLayout bottomActionBar,
      @NonNull MaterialButton btnAddLabour, @NonNull MaterialButton btnAddPaint,
      @NonNull MaterialButton btnAddPart, @NonNull ImageButton btnAlbum,
      @NonNull MaterialButton btnBatchLabour, @NonNull MaterialButton btnBatchPaint,
      @NonNull MaterialButton btnBatchPart, @NonNull TextView btnHistory,
      @NonNull MaterialButton btnSave, @NonNull MaterialButton btnSend,
      @NonNull ImageButton closeOrder, @NonNull LinearLayout containerLabour,
      @NonNull LinearLayout containerPaint, @NonNull LinearLayout containerParts,
      @NonNull LinearLayout header, @NonNull TextView licensePlate,
      @NonNull LinearLayout rootLayout, @NonNull NestedScrollView scrollView,
      @NonNull TextView tvLabourTotal, @NonNull TextView tvPaintTotal,
      @NonNull TextView tvPartTotal, @NonNull TextView tvTotal, @NonNull TextView vehicleModel,
      @NonNull TextView vin) {
    this.rootView = rootView;
    this.basicInformationViewing = basicInformationViewing;
    this.bottomActionBar = bottomActionBar;
    this.btnAddLabour = btnAddLabour;
    this.btnAddPaint = btnAddPaint;
    this.btnAddPart = btnAddPart;
    this.btnAlbum = btnAlbum;
    this.btnBatchLabour = btnBatchLabour;
    this.btnBatchPaint = btnBatchPaint;
    this.btnBatchPart = btnBatchPart;
    this.btnHistory = btnHistory;
    this.btnSave = btnSave;
    this.btnSend = btnSend;
    this.closeOrder = closeOrder;
    this.containerLabour = containerLabour;
    this.containerPaint = containerPaint;
    this.containerParts = containerParts;
    this.header = header;
    this.licensePlate = licensePlate;
    this.rootLayout = rootLayout;
    this.scrollView = scrollView;
    this.tvLabourTotal = tvLabourTotal;
    this.tvPaintTotal = tvPaintTotal;
    this.tvPartTotal = tvPartTotal;
    this.tvTotal = tvTotal;
    this.vehicleModel = vehicleModel;
    this.vin = vin;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the very view that was passed to bind, so a caller can compare or attach it knowing
    // it is the layout's top view.
    return rootView;
  }

  @NonNull
  public static ActivityOrderEstimateBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflater has nothing to build layout params from, so the root's layout_
    // attributes from the XML are dropped until the view is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOrderEstimateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here: the parent only supplies layout params. Were it true,
    // inflate would return the parent instead of the layout root, and bind would then search the
    // wrong view.
    View root = inflater.inflate(R.layout.activity_order_estimate, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this call throws
      // NullPointerException after the layout has already been inflated.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOrderEstimateBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block; id then names the missing view.
    int id;
    // The labelled block is left either by the return at its end or by a break; code after the
    // block therefore runs only when a lookup failed.
    missingId: {
      id = R.id.basic_information_viewing;
      // findChildViewById searches the root's children and their subtrees, not rootView itself,
      // and returns null for a root that is not a ViewGroup, so such a root makes this first id
      // the one reported. A view of another class under this id fails with ClassCastException here
      // rather than taking the missing-view path.
      TextView basicInformationViewing = ViewBindings.findChildViewById(rootView, id);
      if (basicInformationViewing == null) {
        // Lookups stop at the first miss, so when several views are absent only the earliest in
        // this order is named; for example with btn_add_paint and vin both absent, the error names
        // btn_add_paint.
        break missingId;
      }

      id = R.id.bottom_action_bar;
      LinearLayout bottomActionBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomActionBar == null) {
        break missingId;
      }

      id = R.id.btn_add_labour;
      MaterialButton btnAddLabour = ViewBindings.findChildViewById(rootView, id);
      if (btnAddLabour == null) {
        break missingId;
      }

      id = R.id.btn_add_paint;
      MaterialButton btnAddPaint = ViewBindings.findChildViewById(rootView, id);
      if (btnAddPaint == null) {
        break missingId;
      }

      id = R.id.btn_add_part;
      MaterialButton btnAddPart = ViewBindings.findChildViewById(rootView, id);
      if (btnAddPart == null) {
        break missingId;
      }

      id = R.id.btn_album;
      ImageButton btnAlbum = ViewBindings.findChildViewById(rootView, id);
      if (btnAlbum == null) {
        break missingId;
      }

      id = R.id.btn_batch_labour;
      MaterialButton btnBatchLabour = ViewBindings.findChildViewById(rootView, id);
      if (btnBatchLabour == null) {
        break missingId;
      }

      id = R.id.btn_batch_paint;
      MaterialButton btnBatchPaint = ViewBindings.findChildViewById(rootView, id);
      if (btnBatchPaint == null) {
        break missingId;
      }

      id = R.id.btn_batch_part;
      MaterialButton btnBatchPart = ViewBindings.findChildViewById(rootView, id);
      if (btnBatchPart == null) {
        break missingId;
      }

      id = R.id.btn_history;
      TextView btnHistory = ViewBindings.findChildViewById(rootView, id);
      if (btnHistory == null) {
        break missingId;
      }

      id = R.id.btn_save;
      MaterialButton btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.btn_send;
      MaterialButton btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.close_order;
      ImageButton closeOrder = ViewBindings.findChildViewById(rootView, id);
      if (closeOrder == null) {
        break missingId;
      }

      id = R.id.container_labour;
      LinearLayout containerLabour = ViewBindings.findChildViewById(rootView, id);
      if (containerLabour == null) {
        break missingId;
      }

      id = R.id.container_paint;
      LinearLayout containerPaint = ViewBindings.findChildViewById(rootView, id);
      if (containerPaint == null) {
        break missingId;
      }

      id = R.id.container_parts;
      LinearLayout containerParts = ViewBindings.findChildViewById(rootView, id);
      if (containerParts == null) {
        break missingId;
      }

      id = R.id.header;
      LinearLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.license_plate;
      TextView licensePlate = ViewBindings.findChildViewById(rootView, id);
      if (licensePlate == null) {
        break missingId;
      }

      id = R.id.root_layout;
      LinearLayout rootLayout = ViewBindings.findChildViewById(rootView, id);
      if (rootLayout == null) {
        break missingId;
      }

      id = R.id.scrollView;
      // The id is camel case unlike its neighbours; the field name is the same either way, so
      // renaming the id in the layout changes the R.id constant used here.
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tv_labour_total;
      TextView tvLabourTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvLabourTotal == null) {
        break missingId;
      }

      id = R.id.tv_paint_total;
      TextView tvPaintTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvPaintTotal == null) {
        break missingId;
      }

      id = R.id.tv_part_total;
      TextView tvPartTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvPartTotal == null) {
        break missingId;
      }

      id = R.id.tv_total;
      TextView tvTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvTotal == null) {
        break missingId;
      }

      id = R.id.vehicle_model;
      TextView vehicleModel = ViewBindings.findChildViewById(rootView, id);
      if (vehicleModel == null) {
        break missingId;
      }

      id = R.id.vin;
      TextView vin = ViewBindings.findChildViewById(rootView, id);
      if (vin == null) {
        break missingId;
      }

      // The cast runs only after all 26 lookups succeed, so a root of another class fails with
      // ClassCastException here instead of the missing-view error.
      return new ActivityOrderEstimateBinding((RelativeLayout) rootView, basicInformationViewing,
          bottomActionBar, btnAddLabour, btnAddPaint, btnAddPart, btnAlbum, btnBatchLabour,
          btnBatchPaint, btnBatchPart, btnHistory, btnSave, btnSend, closeOrder, containerLabour,
          containerPaint, containerParts, header, licensePlate, rootLayout, scrollView,
          tvLabourTotal, tvPaintTotal, tvPartTotal, tvTotal, vehicleModel, vin);
    }
    // getResourceName turns the integer id into a readable name of the form package:id/entry, e.g.
    // ending in id/btn_add_part if the fifth lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException so that a missing view fails at bind time with its name, not
    // later as a null dereference somewhere in the caller.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
