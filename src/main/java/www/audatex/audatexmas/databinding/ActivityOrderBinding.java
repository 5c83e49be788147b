/*
 * Builds a typed holder for the views of the activity_order layout. inflate creates the view tree
 * from that layout, attaches it to a parent if asked, and passes it to bind. bind finds each
 * required child by its id and hands all of them to the private constructor, so an instance exists
 * only when every field refers to a real view. The root passed to bind is cast to
 * CoordinatorLayout, so the layout's top element must be of that type. An instance keeps no state
 * beyond these final view references, all set once at construction.
 */
package www.audatex.audatexmas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;

import www.audatex.audatexmas.R;

/**
 * Every public field is final and set once by the constructor, so callers read views from it but
 * cannot swap them; all fields are filled from a single bind call and come from the same view
 * tree.
 */
public final class ActivityOrderBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final MaterialButton addPartHoursButton;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final ImageButton closeOrder;

  @NonNull
  public final EditText etDMSNumber;

  @NonNull
  public final EditText etDamageAmount;

  @NonNull
  public final EditText etElectricTechnician;

  /**
   * Declared as a Spinner despite its prefix, so it offers selection and adapter methods rather
   * than EditText text editing.
   */
  @NonNull
  public final Spinner etInsuranceCompany;

  @NonNull
  public final EditText etLaborRate;

  @NonNull
  public final EditText etLicensePlate;

  @NonNull
  public final EditText etMetalerHours;

  @NonNull
  public final EditText etPaintingHours;

  @NonNull
  public final EditText etPanelTechnician;

  @NonNull
  public final EditText etPartDiscount;

  @NonNull
  public final EditText etPartsPrice;

  @NonNull
  public final EditText etPolicyNumber;

  @NonNull
  public final EditText etPriceDate;

  @NonNull
  public final EditText etRemark;

  @NonNull
  public final EditText etServiceAdvisor;

  /**
   * Also a Spinner, like etVehicleModel below; code reading these must use the selected item, not
   * getText.
   */
  @NonNull
  public final Spinner etSubModel;

  @NonNull
  public final Spinner etVehicleModel;

  @NonNull
  public final EditText etVin;

  @NonNull
  public final EditText etWorkingHours;

  @NonNull
  public final ImageView identifyLicensePlates;

  @NonNull
  public final ImageView identifyVin;

  @NonNull
  public final ImageView ivElectricTechArrow;

  @NonNull
  public final ImageView ivInsuranceArrow;

  @NonNull
  public final ImageView ivPaintArrow;

  @NonNull
  public final ImageView ivPanelTechArrow;

  @NonNull
  public final ImageView ivPartsPriceArrow;

  @NonNull
  public final ImageView ivServiceAdvisor;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * A LinearLayout found by id beneath the root; it is a different view from rootView, which is
   * the top of the tree.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final MaterialButton saveButton;

  @NonNull
  public final TextView tvAdvisorLabel;

  @NonNull
  public final TextView tvDMSLabel;

  @NonNull
  public final TextView tvDamageAmountLabel;

  @NonNull
  public final TextView tvDiscountLabel;

  @NonNull
  public final TextView tvElectricTechLabel;

  @NonNull
  public final TextView tvInsuranceLabel;

  @NonNull
  public final TextView tvLaborRateLabel;

  /**
   * Looked up like the label TextViews around it, but its id has no Label suffix.
   */
  @NonNull
  public final TextView tvLossRatio;

  @NonNull
  public final TextView tvPanelTechLabel;

  @NonNull
  public final TextView tvPartsPriceLabel;

  @NonNull
  public final TextView tvPolicyLabel;

  @NonNull
  public final TextView tvRemarkLabel;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so bind is the only way to get an instance. The parameter order must match the
   * argument order of bind's constructor call exactly, because many parameters share a type and
   * swapping two EditTexts would compile yet wire the wrong views. Adding a view therefore means a
   * field, a parameter, an assignment and a lookup in bind.
   */
  private ActivityOrderBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MaterialButton addPartHoursButton, @NonNull AppBarLayout appBarLayout,
      @NonNull ImageButton closeOrder, @NonNull EditText etDMSNumber,
      @NonNull EditText etDamageAmount, @NonNull EditText etElectricTechnician,
      @NonNull Spinner etInsuranceCompany, @NonNull EditText etLaborRate,
      @NonNull EditText etLicensePlate, @NonNull EditText etMetalerHours,
      @NonNull EditText etPaintingHours, @NonNull EditText etPanelTechnician,
      @NonNull EditText etPartDiscount, @NonNull EditText etPartsPrice,
      @NonNull EditText etPolicyNumber, @NonNull EditText etPriceDate, @NonNull EditText etRemark,
      @NonNull EditText etServiceAdvisor, @NonNull Spinner etSubModel,
      @NonNull Spinner etVehicleModel, @NonNull EditText etVin, @NonNull EditText etWorkingHours,
      @NonNull ImageView identifyLicensePlates, @NonNull ImageView identifyVin,
      @NonNull ImageView ivElectricTechArrow, @NonNull ImageView ivInsuranceArrow,
      @NonNull ImageView ivPaintArrow, @NonNull ImageView ivPanelTechArrow,
      @NonNull ImageView ivPartsPriceArrow, @NonNull ImageView ivServiceAdvisor,
      @NonNull ProgressBar progressBar, @NonNull LinearLayout rootLayout,
      @NonNull MaterialButton saveButton, @NonNull TextView tvAdvisorLabel,
      @NonNull TextView tvDMSLabel, @NonNull TextView tvDamageAmountLabel,
      @NonNull TextView tvDiscountLabel, @NonNull TextView tvElectricTechLabel,
      @NonNull TextView tvInsuranceLabel, @NonNull TextView tvLaborRateLabel,
      @NonNull TextView tvLossRatio, @NonNull TextView tvPanelTechLabel,
      @NonNull TextView tvPartsPriceLabel, @NonNull TextView tvPolicyLabel,
      @NonNull TextView tvRemarkLabel, @NonNull TextView tvTitle) {
    // Each assignment stores the reference as given; the views stay owned by the view tree, and
    // this object only points into it.
    this.rootView = rootView;
    this.addPartHoursButton = addPartHoursButton;
    this.appBarLayout = appBarLayout;
    this.closeOrder = closeOrder;
    this.etDMSNumber = etDMSNumber;
    this.etDamageAmount = etDamageAmount;
    this.etElectricTechnician = etElectricTechnician;
    this.etInsuranceCompany = etInsuranceCompany;
    this.etLaborRate = etLaborRate;
    this.etLicensePlate = etLicensePlate;
    this.etMetalerHours = etMetalerHours;
    this.etPaintingHours = etPaintingHours;
    this.etPanelTechnician = etPanelTechnician;
    this.etPartDiscount = etPartDiscount;
    this.etPartsPrice = etPartsPrice;
    this.etPolicyNumber = etPolicyNumber;
    this.etPriceDate = etPriceDate;
    this.etRemark = etRemark;
    this.etServiceAdvisor = etServiceAdvisor;
    this.etSubModel = etSubModel;
    this.etVehicleModel = etVehicleModel;
    this.etVin = etVin;
    this.etWorkingHours = etWorkingHours;
    this.identifyLicensePlates = identifyLicensePlates;
    this.identifyVin = identifyVin;
    this.ivElectricTechArrow = ivElectricTechArrow;
    this.ivInsuranceArrow = ivInsuranceArrow;
    this.ivPaintArrow = ivPaintArrow;
    this.ivPanelTechArrow = ivPanelTechArrow;
    this.ivPartsPriceArrow = ivPartsPriceArrow;
    this.ivServiceAdvisor = ivServiceAdvisor;
    this.progressBar = progressBar;
    this.rootLayout = rootLayout;
    this.saveButton = saveButton;
    this.tvAdvisorLabel = tvAdvisorLabel;
    this.tvDMSLabel = tvDMSLabel;
    this.tvDamageAmountLabel = tvDamageAmountLabel;
    this.tvDiscountLabel = tvDiscountLabel;
    this.tvElectricTechLabel = tvElectricTechLabel;
    this.tvInsuranceLabel = tvInsuranceLabel;
    this.tvLaborRateLabel = tvLaborRateLabel;
    this.tvLossRatio = tvLossRatio;
    this.tvPanelTechLabel = tvPanelTechLabel;
    this.tvPartsPriceLabel = tvPartsPriceLabel;
    this.tvPolicyLabel = tvPolicyLabel;
    this.tvRemarkLabel = tvRemarkLabel;
    // Last assignment; after it every field is non-null because bind rejects any missing view
    // before calling here.
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here even when attachToParent is true; LayoutInflater returns
    // the parent rather than the inflated root when it attaches, so attaching is done by hand
    // below to keep root pointing at the layout's top view. parent is still passed so the root
    // gets layout parameters suited to it.
    View root = inflater.inflate(R.layout.activity_order, parent, false);
    // When attachToParent is true, parent must be non-null; with a null parent the addView call
    // fails with a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after attaching, so if a required view is missing the exception is thrown
    // with the root already added to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityOrderBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view, reported below.
    int id;
    // A labeled block, so a single break skips the constructor call and falls through to the error
    // with id still set. Lookups run in this fixed order, so the error names the first missing
    // view in this order: if both close_order and tvTitle are absent, only close_order is
    // reported.
    missingId: {
      // id is set before each lookup so that, after a break, it holds the id that failed.
      id = R.id.add_part_hours_button;
      // The result type comes from the variable it is assigned to; if the view with this id is of
      // an unrelated class, the inserted cast throws ClassCastException here instead of yielding
      // null.
      MaterialButton addPartHoursButton = ViewBindings.findChildViewById(rootView, id);
      if (addPartHoursButton == null) {
        break missingId;
      }

      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.close_order;
      ImageButton closeOrder = ViewBindings.findChildViewById(rootView, id);
      if (closeOrder == null) {
        break missingId;
      }

      id = R.id.etDMSNumber;
      EditText etDMSNumber = ViewBindings.findChildViewById(rootView, id);
      if (etDMSNumber == null) {
        break missingId;
      }

      id = R.id.etDamageAmount;
      EditText etDamageAmount = ViewBindings.findChildViewById(rootView, id);
      if (etDamageAmount == null) {
        break missingId;
      }

      id = R.id.etElectricTechnician;
      EditText etElectricTechnician = ViewBindings.findChildViewById(rootView, id);
      if (etElectricTechnician == null) {
        break missingId;
      }

      id = R.id.etInsuranceCompany;
      // The view with this id must be a Spinner or a subclass in the layout, since the assignment
      // casts to Spinner.
      Spinner etInsuranceCompany = ViewBindings.findChildViewById(rootView, id);
      if (etInsuranceCompany == null) {
        break missingId;
      }

      id = R.id.etLaborRate;
      EditText etLaborRate = ViewBindings.findChildViewById(rootView, id);
      if (etLaborRate == null) {
        break missingId;
      }

      // Ids here mix underscored and camelCase names; each must match the layout's id exactly,
      // since a renamed id in the layout breaks compilation of this line.
      id = R.id.et_license_plate;
      EditText etLicensePlate = ViewBindings.findChildViewById(rootView, id);
      if (etLicensePlate == null) {
        break missingId;
      }

      id = R.id.etMetalerHours;
      EditText etMetalerHours = ViewBindings.findChildViewById(rootView, id);
      if (etMetalerHours == null) {
        break missingId;
      }

      id = R.id.etPaintingHours;
      EditText etPaintingHours = ViewBindings.findChildViewById(rootView, id);
      if (etPaintingHours == null) {
        break missingId;
      }

      id = R.id.etPanelTechnician;
      EditText etPanelTechnician = ViewBindings.findChildViewById(rootView, id);
      if (etPanelTechnician == null) {
        break missingId;
      }

      id = R.id.etPartDiscount;
      EditText etPartDiscount = ViewBindings.findChildViewById(rootView, id);
      if (etPartDiscount == null) {
        break missingId;
      }

      id = R.id.etPartsPrice;
      EditText etPartsPrice = ViewBindings.findChildViewById(rootView, id);
      if (etPartsPrice == null) {
        break missingId;
      }

      id = R.id.etPolicyNumber;
      EditText etPolicyNumber = ViewBindings.findChildViewById(rootView, id);
      if (etPolicyNumber == null) {
        break missingId;
      }

      id = R.id.etPriceDate;
      EditText etPriceDate = ViewBindings.findChildViewById(rootView, id);
      if (etPriceDate == null) {
        break missingId;
      }

      id = R.id.etRemark;
      EditText etRemark = ViewBindings.findChildViewById(rootView, id);
      if (etRemark == null) {
        break missingId;
      }

      id = R.id.etServiceAdvisor;
      EditText etServiceAdvisor = ViewBindings.findChildViewById(rootView, id);
      if (etServiceAdvisor == null) {
        break missingId;
      }

      id = R.id.et_sub_model;
      // Spinner lookup; the same cast rule applies as for etInsuranceCompany.
      Spinner etSubModel = ViewBindings.findChildViewById(rootView, id);
      if (etSubModel == null) {
        break missingId;
      }

      id = R.id.et_vehicle_model;
      Spinner etVehicleModel = ViewBindings.findChildViewById(rootView, id);
      if (etVehicleModel == null) {
        break missingId;
      }

      id = R.id.et_vin;
      EditText etVin = ViewBindings.findChildViewById(rootView, id);
      if (etVin == null) {
        break missingId;
      }

      id = R.id.etWorkingHours;
      EditText etWorkingHours = ViewBindings.findChildViewById(rootView, id);
      if (etWorkingHours == null) {
        break missingId;
      }

      id = R.id.identify_license_plates;
      ImageView identifyLicensePlates = ViewBindings.findChildViewById(rootView, id);
      if (identifyLicensePlates == null) {
        break missingId;
      }

      id = R.id.identify_vin;
      ImageView identifyVin = ViewBindings.findChildViewById(rootView, id);
      if (identifyVin == null) {
        break missingId;
      }

      id = R.id.ivElectricTechArrow;
      ImageView ivElectricTechArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivElectricTechArrow == null) {
        break missingId;
      }

      id = R.id.ivInsuranceArrow;
      ImageView ivInsuranceArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivInsuranceArrow == null) {
        break missingId;
      }

      id = R.id.ivPaintArrow;
      ImageView ivPaintArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivPaintArrow == null) {
        break missingId;
      }

      id = R.id.ivPanelTechArrow;
      ImageView ivPanelTechArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivPanelTechArrow == null) {
        break missingId;
      }

      id = R.id.ivPartsPriceArrow;
      ImageView ivPartsPriceArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivPartsPriceArrow == null) {
        break missingId;
      }

      id = R.id.ivServiceAdvisor;
      ImageView ivServiceAdvisor = ViewBindings.findChildViewById(rootView, id);
      if (ivServiceAdvisor == null) {
        break missingId;
      }

      id = R.id.progressBar;
      // A ProgressBar is required like every other view; a layout variant without it fails this
      // check.
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.root_layout;
      // Searched beneath rootView, so this id must sit on a descendant; the top view itself is not
      // matched by this id.
      LinearLayout rootLayout = ViewBindings.findChildViewById(rootView, id);
      if (rootLayout == null) {
        break missingId;
      }

      id = R.id.save_button;
      // The second MaterialButton, alongside add_part_hours_button; both are needed for binding to
      // succeed.
      MaterialButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.tvAdvisorLabel;
      TextView tvAdvisorLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvAdvisorLabel == null) {
        break missingId;
      }

      id = R.id.tvDMSLabel;
      TextView tvDMSLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvDMSLabel == null) {
        break missingId;
      }

      id = R.id.tvDamageAmountLabel;
      TextView tvDamageAmountLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvDamageAmountLabel == null) {
        break missingId;
      }

      id = R.id.tvDiscountLabel;
      TextView tvDiscountLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscountLabel == null) {
        break missingId;
      }

      id = R.id.tvElectricTechLabel;
      TextView tvElectricTechLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvElectricTechLabel == null) {
        break missingId;
      }

      id = R.id.tvInsuranceLabel;
      TextView tvInsuranceLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvInsuranceLabel == null) {
        break missingId;
      }

      id = R.id.tvLaborRateLabel;
      TextView tvLaborRateLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLaborRateLabel == null) {
        break missingId;
      }

      id = R.id.tvLossRatio;
      // Looked up like the label TextViews next to it, though its id has no Label suffix.
      TextView tvLossRatio = ViewBindings.findChildViewById(rootView, id);
      if (tvLossRatio == null) {
        break missingId;
      }

      id = R.id.tvPanelTechLabel;
      TextView tvPanelTechLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvPanelTechLabel == null) {
        break missingId;
      }

      id = R.id.tvPartsPriceLabel;
      TextView tvPartsPriceLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvPartsPriceLabel == null) {
        break missingId;
      }

      id = R.id.tvPolicyLabel;
      TextView tvPolicyLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvPolicyLabel == null) {
        break missingId;
      }

      id = R.id.tvRemarkLabel;
      TextView tvRemarkLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvRemarkLabel == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      // Final lookup; reaching the line after this block means every one of the views above was
      // found.
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // All locals are non-null here. The cast of rootView can still throw if the layout's top
      // element is not a CoordinatorLayout. Arguments follow the constructor's parameter order one
      // for one.
      return new ActivityOrderBinding((CoordinatorLayout) rootView, addPartHoursButton, appBarLayout,
          closeOrder, etDMSNumber, etDamageAmount, etElectricTechnician, etInsuranceCompany,
          etLaborRate, etLicensePlate, etMetalerHours, etPaintingHours, etPanelTechnician,
          etPartDiscount, etPartsPrice, etPolicyNumber, etPriceDate, etRemark, etServiceAdvisor,
          etSubModel, etVehicleModel, etVin, etWorkingHours, identifyLicensePlates, identifyVin,
          ivElectricTechArrow, ivInsuranceArrow, ivPaintArrow, ivPanelTechArrow, ivPartsPriceArrow,
          ivServiceAdvisor, progressBar, rootLayout, saveButton, tvAdvisorLabel, tvDMSLabel,
          tvDamageAmountLabel, tvDiscountLabel, tvElectricTechLabel, tvInsuranceLabel,
          tvLaborRateLabel, tvLossRatio, tvPanelTechLabel, tvPartsPriceLabel, tvPolicyLabel,
          tvRemarkLabel, tvTitle);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/name form, so the message names the id as written in the layout; it throws
    // Resources.NotFoundException if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports the missing view as a NullPointerException carrying the resolved name, so no
    // partially bound instance is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
