/*
 * Wraps a view tree from the item_support layout in one object: a LinearLayout root with author,
 * text and time text views. inflate creates the tree and hands it to bind, which either fills
 * every field or throws, naming the first absent id.
 */
package ru.norrador.courier.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.norrador.courier.R;

public final class ItemSupportBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView author;

  @NonNull
  public final LinearLayout bubble;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView time;

  private ItemSupportBinding(@NonNull LinearLayout rootView, @NonNull TextView author,
      @NonNull LinearLayout bubble, @NonNull TextView text, @NonNull TextView time) {
    this.rootView = rootView;
    this.author = author;
    this.bubble = bubble;
    this.text = text;
    this.time = time;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSupportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSupportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached, since attached inflation returns the parent and not this root. The
    // parent is still passed so the root's layout params suit it.
    View root = inflater.inflate(R.layout.item_support, parent, false);
    // Requires a non-null parent here; a null one makes addView throw.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSupportBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id left in "id" for the error below.
    int id;
    missingId: {
      id = R.id.author;
      TextView author = ViewBindings.findChildViewById(rootView, id);
      if (author == null) {
        break missingId;
      }

      // bubble is the root itself and is not looked up, so it can never be missing, and bubble and
      // getRoot() return the same LinearLayout.
      LinearLayout bubble = (LinearLayout) rootView;

      // Only author, text and time are searched for; a tree missing both text and time reports
      // text.
      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      return new ItemSupportBinding((LinearLayout) rootView, author, bubble, text, time);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
