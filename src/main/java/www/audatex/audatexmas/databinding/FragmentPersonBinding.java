/*
 * Holds typed references to the views of the fragment_person layout, so callers can reach them
 * without repeated lookups. Callers get an instance in one of two ways: inflate builds the layout
 * and hands its root to bind, or they call bind directly on a view that is already inflated. bind
 * looks up each required child by id and stops at the first one it cannot find, throwing a
 * NullPointerException that names that id, so a returned binding always has every field set. All
 * fields are final and are set once in the private constructor, which only bind calls.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import www.audatex.audatexmas.R;

public final class FragmentPersonBinding implements ViewBinding {
  /**
   * The top view of the inflated layout; getRoot returns it, and it is the same object as
   * userInfoContainer.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnChangePassword;

  @NonNull
  public final Button btnLogout;

  @NonNull
  public final TextView tvCompanyLabel;

  @NonNull
  public final TextView tvCompanyValue;

  @NonNull
  public final TextView tvDepartmentLabel;

  @NonNull
  public final TextView tvDepartmentValue;

  @NonNull
  public final TextView tvNameLabel;

  @NonNull
  public final TextView tvNameValue;

  @NonNull
  public final TextView tvPhoneLabel;

  @NonNull
  public final TextView tvPhoneValue;

  @NonNull
  public final TextView tvPrivacyPolicy;

  @NonNull
  public final TextView tvRoleLabel;

  @NonNull
  public final TextView tvRoleValue;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUserAgreement;

  @NonNull
  public final TextView tvVersion;

  /**
   * Not looked up by id: bind assigns the root view itself here, so this refers to the same
   * LinearLayout that getRoot returns.
   */
  @NonNull
  public final LinearLayout userInfoContainer;

  /**
   * Private so that every instance comes from bind, which has already checked that none of the
   * views is null.
   */
  private FragmentPersonBinding(@NonNull LinearLayout rootView, @NonNull Button btnChangePassword,
      @NonNull Button btnLogout, @NonNull TextView tvCompanyLabel, @NonNull TextView tvCompanyValue,
      @NonNull TextView tvDepartmentLabel, @NonNull TextView tvDepartmentValue,
      @NonNull TextView tvNameLabel, @NonNull TextView tvNameValue, @NonNull TextView tvPhoneLabel,
      @NonNull TextView tvPhoneValue, @NonNull TextView tvPrivacyPolicy,
      @NonNull TextView tvRoleLabel, @NonNull TextView tvRoleValue, @NonNull TextView tvTitle,
      @NonNull TextView tvUserAgreement, @NonNull TextView tvVersion,
      @NonNull LinearLayout userInfoContainer) {
    this.rootView = rootView;
    this.btnChangePassword = btnChangePassword;
    this.btnLogout = btnLogout;
    this.tvCompanyLabel = tvCompanyLabel;
    this.tvCompanyValue = tvCompanyValue;
    this.tvDepartmentLabel = tvDepartmentLabel;
    this.tvDepartmentValue = tvDepartmentValue;
    this.tvNameLabel = tvNameLabel;
    this.tvNameValue = tvNameValue;
    this.tvPhoneLabel = tvPhoneLabel;
    this.tvPhoneValue = tvPhoneValue;
    this.tvPrivacyPolicy = tvPrivacyPolicy;
    this.tvRoleLabel = tvRoleLabel;
    this.tvRoleValue = tvRoleValue;
    this.tvTitle = tvTitle;
    this.tvUserAgreement = tvUserAgreement;
    this.tvVersion = tvVersion;
    this.userInfoContainer = userInfoContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPersonBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is inflated without parent layout parameters and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPersonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout parameters for the root.
    // Attachment is always false here and is done by hand below, so bind runs on the same root
    // either way.
    View root = inflater.inflate(R.layout.fragment_person, parent, false);
    // When attachToParent is true, parent must not be null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPersonBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup sets id before searching, so on a break id still holds the first view that was
    // not found. The checks run in a fixed order, so if btn_logout and tv_title are both absent,
    // only btn_logout is reported.
    missingId: {
      id = R.id.btn_change_password;
      // The found view is cast to Button, so a view of another type under this id fails with
      // ClassCastException rather than the missing-view exception.
      Button btnChangePassword = ViewBindings.findChildViewById(rootView, id);
      if (btnChangePassword == null) {
        break missingId;
      }

      id = R.id.btn_logout;
      Button btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.tv_company_label;
      TextView tvCompanyLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvCompanyLabel == null) {
        break missingId;
      }

      id = R.id.tv_company_value;
      TextView tvCompanyValue = ViewBindings.findChildViewById(rootView, id);
      if (tvCompanyValue == null) {
        break missingId;
      }

      id = R.id.tv_department_label;
      TextView tvDepartmentLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvDepartmentLabel == null) {
        break missingId;
      }

      id = R.id.tv_department_value;
      TextView tvDepartmentValue = ViewBindings.findChildViewById(rootView, id);
      if (tvDepartmentValue == null) {
        break missingId;
      }

      id = R.id.tv_name_label;
      TextView tvNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvNameLabel == null) {
        break missingId;
      }

      id = R.id.tv_name_value;
      TextView tvNameValue = ViewBindings.findChildViewById(rootView, id);
      if (tvNameValue == null) {
        break missingId;
      }

      id = R.id.tv_phone_label;
      TextView tvPhoneLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneLabel == null) {
        break missingId;
      }

      id = R.id.tv_phone_value;
      TextView tvPhoneValue = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneValue == null) {
        break missingId;
      }

      id = R.id.tv_privacy_policy;
      TextView tvPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.tv_role_label;
      TextView tvRoleLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvRoleLabel == null) {
        break missingId;
      }

      id = R.id.tv_role_value;
      TextView tvRoleValue = ViewBindings.findChildViewById(rootView, id);
      if (tvRoleValue == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_user_agreement;
      TextView tvUserAgreement = ViewBindings.findChildViewById(rootView, id);
      if (tvUserAgreement == null) {
        break missingId;
      }

      id = R.id.tv_version;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      // The container is taken to be the root itself rather than found by lookup; the cast fails
      // with ClassCastException if the root is not a LinearLayout.
      LinearLayout userInfoContainer = (LinearLayout) rootView;

      return new FragmentPersonBinding((LinearLayout) rootView, btnChangePassword, btnLogout,
          tvCompanyLabel, tvCompanyValue, tvDepartmentLabel, tvDepartmentValue, tvNameLabel,
          tvNameValue, tvPhoneLabel, tvPhoneValue, tvPrivacyPolicy, tvRoleLabel, tvRoleValue,
          tvTitle, tvUserAgreement, tvVersion, userInfoContainer);
    }
    // getResourceName gives the full name in package:type/entry form, for example ending in
    // id/btn_logout when that button is absent, so the message points at the layout entry to fix.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown rather than returning null, so callers never receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
