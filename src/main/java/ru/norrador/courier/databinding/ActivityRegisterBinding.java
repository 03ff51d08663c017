/*
 * Binds the registration layout, whose root is a ScrollView, to fields for five text inputs, a
 * progress bar and a button. inflate builds the tree and can add it to a parent before handing it
 * to bind. bind looks up each id in a fixed order, and the first missing one ends in a
 * NullPointerException that names it. getRoot returns the ScrollView that bind cast.
 */
package ru.norrador.courier.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import ru.norrador.courier.R;

public final class ActivityRegisterBinding implements ViewBinding {
  /**
   * Typed as ScrollView, so bind throws ClassCastException for a layout whose root is another
   * type.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextInputEditText emailInput;

  @NonNull
  public final TextInputEditText nameInput;

  @NonNull
  public final TextInputEditText passwordInput;

  @NonNull
  public final TextInputEditText phoneInput;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final MaterialButton registerBtn;

  @NonNull
  public final TextInputEditText transportInput;

  /**
   * Reachable only through bind, which passes non-null views in field order.
   */
  private ActivityRegisterBinding(@NonNull ScrollView rootView,
      @NonNull TextInputEditText emailInput, @NonNull TextInputEditText nameInput,
      @NonNull TextInputEditText passwordInput, @NonNull TextInputEditText phoneInput,
      @NonNull ProgressBar progress, @NonNull MaterialButton registerBtn,
      @NonNull TextInputEditText transportInput) {
    this.rootView = rootView;
    this.emailInput = emailInput;
    this.nameInput = nameInput;
    this.passwordInput = passwordInput;
    this.phoneInput = phoneInput;
    this.progress = progress;
    this.registerBtn = registerBtn;
    this.transportInput = transportInput;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent but not attaching keeps the returned view the layout root;
    // attaching with true would return the parent and bind would then search the wrong tree.
    View root = inflater.inflate(R.layout.activity_register, parent, false);
    // A true flag with a null parent throws at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Fails on the first absent view in the order emailInput, nameInput, passwordInput, phoneInput,
   * progress, registerBtn, transportInput; any later absent views go unreported.
   */
  @NonNull
  public static ActivityRegisterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.emailInput;
      TextInputEditText emailInput = ViewBindings.findChildViewById(rootView, id);
      if (emailInput == null) {
        break missingId;
      }

      id = R.id.nameInput;
      TextInputEditText nameInput = ViewBindings.findChildViewById(rootView, id);
      if (nameInput == null) {
        break missingId;
      }

      id = R.id.passwordInput;
      TextInputEditText passwordInput = ViewBindings.findChildViewById(rootView, id);
      if (passwordInput == null) {
        break missingId;
      }

      id = R.id.phoneInput;
      TextInputEditText phoneInput = ViewBindings.findChildViewById(rootView, id);
      if (phoneInput == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.registerBtn;
      MaterialButton registerBtn = ViewBindings.findChildViewById(rootView, id);
      if (registerBtn == null) {
        break missingId;
      }

      id = R.id.transportInput;
      TextInputEditText transportInput = ViewBindings.findChildViewById(rootView, id);
      if (transportInput == null) {
        break missingId;
      }

      // All seven views were found if control gets here.
      return new ActivityRegisterBinding((ScrollView) rootView, emailInput, nameInput,
          passwordInput, phoneInput, progress, registerBtn, transportInput);
    }
    // id still holds the failed lookup, so the message names that view's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
