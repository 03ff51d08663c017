/*
 * Binds the support-chat layout: a text input, a RecyclerView, a send button and a toolbar.
 * inflate builds the tree and can add it to a parent before calling bind. bind requires all four
 * views and throws a NullPointerException naming the first missing id. The root must be a
 * LinearLayout, and getRoot returns it.
 */
package ru.norrador.courier.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

import ru.norrador.courier.R;

public final class ActivitySupportBinding implements ViewBinding {
  /**
   * The view bind received, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText input;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final MaterialButton sendBtn;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Called only by bind, after all four lookups are non-null.
   */
  private ActivitySupportBinding(@NonNull LinearLayout rootView, @NonNull EditText input,
      @NonNull RecyclerView recycler, @NonNull MaterialButton sendBtn,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.input = input;
    this.recycler = recycler;
    this.sendBtn = sendBtn;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySupportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySupportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation, so the returned view is always the layout root; attaching
    // is handled just below.
    View root = inflater.inflate(R.layout.activity_support, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks for input, recycler, sendBtn and toolbar in that order below rootView, and stops at the
   * first one that is absent.
   */
  @NonNull
  public static ActivitySupportBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.input;
      EditText input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.sendBtn;
      MaterialButton sendBtn = ViewBindings.findChildViewById(rootView, id);
      if (sendBtn == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivitySupportBinding((LinearLayout) rootView, input, recycler, sendBtn, toolbar);
    }
    // id is the lookup that failed, so the message names that view's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
