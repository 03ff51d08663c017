/*
 * Wraps the activity_login layout's tree: a ScrollView root holding two TextInputEditText fields,
 * two MaterialButtons, a ProgressBar and a TextView, all exposed as final fields. Instances come
 * from inflate, which builds the tree and calls bind, or from bind on an existing tree. bind
 * checks the six children in a fixed order and throws on the first one absent, so a returned
 * binding never has a null field.
 */
package ru.norrador.courier.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import ru.norrador.courier.R;

public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextInputEditText emailInput;

  @NonNull
  public final MaterialButton loginBtn;

  @NonNull
  public final TextInputEditText passwordInput;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final MaterialButton registerBtn;

  @NonNull
  public final TextView title;

  /**
   * Private; bind calls it only once all six views have been found.
   */
  private ActivityLoginBinding(@NonNull ScrollView rootView,
      @NonNull TextInputEditText emailInput, @NonNull MaterialButton loginBtn,
      @NonNull TextInputEditText passwordInput, @NonNull ProgressBar progress,
      @NonNull MaterialButton registerBtn, @NonNull TextView title) {
    this.rootView = rootView;
    this.emailInput = emailInput;
    this.loginBtn = loginBtn;
    this.passwordInput = passwordInput;
    this.progress = progress;
    this.registerBtn = registerBtn;
    this.title = title;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a tree with no parent and nothing attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater read the root's layout parameters;
    // addView below does the attaching, and it needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id before searching, so a break leaves id on the missing view. For
    // instance, if emailInput and loginBtn exist but passwordInput does not, id is
    // R.id.passwordInput, and progress, registerBtn and title are never looked up.
    missingId: {
      id = R.id.emailInput;
      TextInputEditText emailInput = ViewBindings.findChildViewById(rootView, id);
      if (emailInput == null) {
        break missingId;
      }

      id = R.id.loginBtn;
      MaterialButton loginBtn = ViewBindings.findChildViewById(rootView, id);
      if (loginBtn == null) {
        break missingId;
      }

      id = R.id.passwordInput;
      TextInputEditText passwordInput = ViewBindings.findChildViewById(rootView, id);
      if (passwordInput == null) {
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

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a ScrollView.
      return new ActivityLoginBinding((ScrollView) rootView, emailInput, loginBtn, passwordInput,
          progress, registerBtn, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
