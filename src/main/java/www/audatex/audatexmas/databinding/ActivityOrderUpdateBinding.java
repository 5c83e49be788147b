/*
 * Gives typed access to the views of the activity_order_update layout, including four
 * RecyclerViews and a FrameLayout, so callers need no lookups or casts of their own. Both inflate
 * methods inflate the layout and pass the root to bind, which can also be called directly on an
 * existing root. bind requires all 22 views to be present under the root and throws, naming the
 * first missing id, before any instance is built. Every field is final and assigned once in the
 * private constructor.
 */
package www.audatex.audatexmas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import www.audatex.audatexmas.R;

public final class ActivityOrderUpdateBinding implements ViewBinding {
  /**
   * Top view of the layout, typed RelativeLayout because bind casts the root to that class; only
   * getRoot exposes it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView basicInformationViewing;

  @NonNull
  public final LinearLayout bottomActionBar;

  @NonNull
  public final ImageButton btnAlbum;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final MaterialButton btnEdit;

  /**
   * Held as a TextView despite its prefix; only TextView members are reachable without a cast.
   */
  @NonNull
  public final TextView btnHistory;

  @NonNull
  public final MaterialButton btnReceive;

  @NonNull
  public final MaterialButton btnSend;

  @NonNull
  public final LinearLayout header;

  @NonNull
  public final TextView licensePlate;

  /**
   * Kept as a plain FrameLayout reference; the binding itself adds nothing to it and does not
   * relate it to rvLog.
   */
  @NonNull
  public final FrameLayout logContainer;

  @NonNull
  public final RecyclerView rvLabor;

  @NonNull
  public final RecyclerView rvLog;

  @NonNull
  public final RecyclerView rvPaint;

  @NonNull
  public final RecyclerView rvParts;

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
   * Private, so instances come only from bind, which calls this only once every lookup has
   * returned a non-null view.
   */
  private ActivityOrderUpdateBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView basicInformationViewing, @NonNull LinearLayout bottomActionBar,
      @NonNull ImageButton btnAlbum, @NonNull ImageButton btnBack, @NonNull MaterialButton btnEdit,
      @NonNull TextView btnHistory, @NonNull MaterialButton btnReceive,
      @NonNull MaterialButton btnSend, @NonNull LinearLayout header,
      @NonNull TextView licensePlate, @NonNull FrameLayout logContainer,
      @NonNull RecyclerView rvLabor, @NonNull RecyclerView rvLog, @NonNull RecyclerView rvPaint,
      @NonNull RecyclerView rvParts, @NonNull NestedScrollView scrollView,
      @NonNull TextView tvLabourTotal, @NonNull TextView tvPaintTotal,
      @NonNull TextView tvPartTotal, @NonNull TextView tvTotal, @NonNull TextView vehicleModel,
      @NonNull TextView vin) {
    this.rootView = rootView;
    this.basicInformationViewing = basicInformationViewing;
    this.bottomActionBar = bottomActionBar;
    this.btnAlbum = btnAlbum;
    this.btnBack = btnBack;
    this.btnEdit = btnEdit;
    this.btnHistory = btnHistory;
    this.btnReceive = btnReceive;
    this.btnSend = btnSend;
    this.header = header;
    this.licensePlate = licensePlate;
    this.logContainer = logContainer;
    this.rvLabor = rvLabor;
    this.rvLog = rvLog;
    this.rvPaint = rvPaint;
    this.rvParts = rvParts;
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
    // Returns the exact view that was passed to bind.
    return rootView;
  }

  @NonNull
  public static ActivityOrderUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes from the XML have no params to
    // apply to until the view is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOrderUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout root rather than the parent; the
    // parent is used only for layout params, and attaching happens separately below.
    View root = inflater.inflate(R.layout.activity_order_update, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true while parent is null, after
      // inflation has already happened.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOrderUpdateBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block; id then names the missing view.
    int id;
    // Reaching the statements after this block means a break was taken, i.e. one lookup returned
    // null.
    missingId: {
      id = R.id.basic_information_viewing;
      // findChildViewById searches the root's children and their subtrees but not the root itself;
      // a root that is not a ViewGroup returns null here, so basic_information_viewing is
      // reported.
      TextView basicInformationViewing = ViewBindings.findChildViewById(rootView, id);
      if (basicInformationViewing == null) {
        break missingId;
      }

      id = R.id.bottom_action_bar;
      LinearLayout bottomActionBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomActionBar == null) {
        break missingId;
      }

      id = R.id.btn_album;
      ImageButton btnAlbum = ViewBindings.findChildViewById(rootView, id);
      if (btnAlbum == null) {
        break missingId;
      }

      id = R.id.btn_back;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      // This id and rvLabor, rvPaint and rvParts below are camel case while rv_log is not; each
      // R.id constant must match the layout exactly, and a rename there changes the constant used
      // here.
      id = R.id.btnEdit;
      MaterialButton btnEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnEdit == null) {
        break missingId;
      }

      id = R.id.btn_history;
      TextView btnHistory = ViewBindings.findChildViewById(rootView, id);
      if (btnHistory == null) {
        break missingId;
      }

      id = R.id.btn_receive;
      MaterialButton btnReceive = ViewBindings.findChildViewById(rootView, id);
      if (btnReceive == null) {
        break missingId;
      }

      id = R.id.btn_send;
      MaterialButton btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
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

      id = R.id.log_container;
      FrameLayout logContainer = ViewBindings.findChildViewById(rootView, id);
      if (logContainer == null) {
        break missingId;
      }

      id = R.id.rvLabor;
      RecyclerView rvLabor = ViewBindings.findChildViewById(rootView, id);
      if (rvLabor == null) {
        break missingId;
      }

      id = R.id.rv_log;
      // If rv_log is absent but everything before it exists, the first eleven lookups pass and id
      // holds R.id.rv_log when the break is taken, so the error names rv_log.
      RecyclerView rvLog = ViewBindings.findChildViewById(rootView, id);
      if (rvLog == null) {
        break missingId;
      }

      id = R.id.rvPaint;
      RecyclerView rvPaint = ViewBindings.findChildViewById(rootView, id);
      if (rvPaint == null) {
        break missingId;
      }

      id = R.id.rvParts;
      RecyclerView rvParts = ViewBindings.findChildViewById(rootView, id);
      if (rvParts == null) {
        break missingId;
      }

      id = R.id.scrollView;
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

      // Casting only after all 22 lookups succeed means a root of another class fails with
      // ClassCastException here, not with the missing-view error.
      return new ActivityOrderUpdateBinding((RelativeLayout) rootView, basicInformationViewing,
          bottomActionBar, btnAlbum, btnBack, btnEdit, btnHistory, btnReceive, btnSend, header,
          licensePlate, logContainer, rvLabor, rvLog, rvPaint, rvParts, scrollView, tvLabourTotal,
          tvPaintTotal, tvPartTotal, tvTotal, vehicleModel, vin);
    }
    // Converts the numeric id to its resource name, of the form package:id/entry, so the message
    // names the view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
