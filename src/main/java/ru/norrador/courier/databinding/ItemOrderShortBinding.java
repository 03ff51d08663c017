/*
 * Turns a view tree inflated from the item_order_short layout into one object that holds its card
 * root and six required text views, so callers reach each view through a field instead of repeated
 * lookups. Both inflate overloads end in bind. bind finds every child by id and either returns a
 * complete binding or throws, so a binding never holds a null view.
 */
package ru.norrador.courier.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import ru.norrador.courier.R;

public final class ItemOrderShortBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView cargo;

  @NonNull
  public final TextView expires;

  @NonNull
  public final TextView payment;

  @NonNull
  public final TextView shortNo;

  @NonNull
  public final TextView status;

  @NonNull
  public final TextView title;

  /**
   * Private, so instances come only from bind, after every view has been found.
   */
  private ItemOrderShortBinding(@NonNull MaterialCardView rootView, @NonNull TextView cargo,
      @NonNull TextView expires, @NonNull TextView payment, @NonNull TextView shortNo,
      @NonNull TextView status, @NonNull TextView title) {
    this.rootView = rootView;
    this.cargo = cargo;
    this.expires = expires;
    this.payment = payment;
    this.shortNo = shortNo;
    this.status = status;
    this.title = title;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOrderShortBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOrderShortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching, because attached inflation returns the parent rather than
    // this root. The parent is still passed so the root's layout params are built for it.
    View root = inflater.inflate(R.layout.item_order_short, parent, false);
    // parent must be non-null on this path, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOrderShortBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id left in "id" for the error below.
    int id;
    missingId: {
      // The first absent id ends the search, so with expires and title both missing, the message
      // names expires.
      id = R.id.cargo;
      TextView cargo = ViewBindings.findChildViewById(rootView, id);
      if (cargo == null) {
        break missingId;
      }

      id = R.id.expires;
      TextView expires = ViewBindings.findChildViewById(rootView, id);
      if (expires == null) {
        break missingId;
      }

      id = R.id.payment;
      TextView payment = ViewBindings.findChildViewById(rootView, id);
      if (payment == null) {
        break missingId;
      }

      id = R.id.shortNo;
      TextView shortNo = ViewBindings.findChildViewById(rootView, id);
      if (shortNo == null) {
        break missingId;
      }

      id = R.id.status;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast needs the layout root to be a MaterialCardView; any other root type throws
      // ClassCastException instead of the missing-view error.
      return new ItemOrderShortBinding((MaterialCardView) rootView, cargo, expires, payment,
          shortNo, status, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
