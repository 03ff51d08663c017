/*
 * Binds the profile layout's views to fields: inflate creates the tree from the layout and can add
 * it to a parent, and bind finds eleven required views by id and fails fast if one is absent.
 * Views are found in a fixed order, and the first one that is missing stops the search; its
 * resource name then goes into a NullPointerException. The root is cast to LinearLayout and
 * returned by getRoot.
 */
package ru.norrador.courier.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;

import ru.norrador.courier.R;

public final class ActivityProfileBinding implements ViewBinding {
  /**
   * The object passed to bind; a root that is not a LinearLayout fails the cast in bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialToolbar backBtn;

  @NonNull
  public final TextView email;

  @NonNull
  public final MaterialButton logoutBtn;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView phone;

  @NonNull
  public final SwitchMaterial soundSwitch;

  @NonNull
  public final RadioButton themeDark;

  @NonNull
  public final RadioGroup themeGroup;

  @NonNull
  public final RadioButton themeLight;

  @NonNull
  public final TextView transport;

  @NonNull
  public final SwitchMaterial vibrateSwitch;

  /**
   * Only bind calls this, after every lookup has succeeded, so no field is ever null.
   */
  private ActivityProfileBinding(@NonNull LinearLayout rootView, @NonNull MaterialToolbar backBtn,
      @NonNull TextView email, @NonNull MaterialButton logoutBtn, @NonNull TextView name,
      @NonNull TextView phone, @NonNull SwitchMaterial soundSwitch, @NonNull RadioButton themeDark,
      @NonNull RadioGroup themeGroup, @NonNull RadioButton themeLight, @NonNull TextView transport,
      @NonNull SwitchMaterial vibrateSwitch) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.email = email;
    this.logoutBtn = logoutBtn;
    this.name = name;
    this.phone = phone;
    this.soundSwitch = soundSwitch;
    this.themeDark = themeDark;
    this.themeGroup = themeGroup;
    this.themeLight = themeLight;
    this.transport = transport;
    this.vibrateSwitch = vibrateSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching; the caller must add getRoot to a container itself.
   */
  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false here; when attaching is asked for, the addView below does it,
    // so bind still gets the layout root and not the parent.
    View root = inflater.inflate(R.layout.activity_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each view is found by its id anywhere below rootView, independently of the others, so
   * themeDark and themeLight are not checked to be children of themeGroup.
   */
  @NonNull
  public static ActivityProfileBinding bind(@NonNull View rootView) {
    int id;
    // Leaving this block early means the lookup for the current id returned null.
    missingId: {
      id = R.id.backBtn;
      MaterialToolbar backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.email;
      TextView email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.logoutBtn;
      MaterialButton logoutBtn = ViewBindings.findChildViewById(rootView, id);
      if (logoutBtn == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.phone;
      TextView phone = ViewBindings.findChildViewById(rootView, id);
      if (phone == null) {
        break missingId;
      }

      id = R.id.soundSwitch;
      SwitchMaterial soundSwitch = ViewBindings.findChildViewById(rootView, id);
      if (soundSwitch == null) {
        break missingId;
      }

      id = R.id.themeDark;
      RadioButton themeDark = ViewBindings.findChildViewById(rootView, id);
      if (themeDark == null) {
        break missingId;
      }

      id = R.id.themeGroup;
      RadioGroup themeGroup = ViewBindings.findChildViewById(rootView, id);
      if (themeGroup == null) {
        break missingId;
      }

      id = R.id.themeLight;
      RadioButton themeLight = ViewBindings.findChildViewById(rootView, id);
      if (themeLight == null) {
        break missingId;
      }

      id = R.id.transport;
      TextView transport = ViewBindings.findChildViewById(rootView, id);
      if (transport == null) {
        break missingId;
      }

      id = R.id.vibrateSwitch;
      SwitchMaterial vibrateSwitch = ViewBindings.findChildViewById(rootView, id);
      if (vibrateSwitch == null) {
        break missingId;
      }

      // Built only when all eleven views were found.
      return new ActivityProfileBinding((LinearLayout) rootView, backBtn, email, logoutBtn, name,
          phone, soundSwitch, themeDark, themeGroup, themeLight, transport, vibrateSwitch);
    }
    // Turns the failing id into its resource name for the message; the thrown type is
    // NullPointerException even though nothing was dereferenced.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
