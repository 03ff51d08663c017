/*
 * Holds the fourteen required child views of the item_vehicle layout under one MaterialCardView
 * root. These are a photo, title, description, status dot and text, a discount badge, and rate and
 * rateOld text views for 1, 3, 7 and 30. inflate creates the tree detached and passes it to bind.
 * bind looks up each id in a fixed order and either builds the binding or throws for the first id
 * it cannot find. The fields are final and set once, so a binding always refers to the views it
 * was built from.
 */
package ru.norrador.courier.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import ru.norrador.courier.R;

public final class ItemVehicleBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView discountBadge;

  @NonNull
  public final ImageView photo;

  @NonNull
  public final TextView rate1;

  @NonNull
  public final TextView rate1Old;

  @NonNull
  public final TextView rate3;

  @NonNull
  public final TextView rate30;

  @NonNull
  public final TextView rate30Old;

  @NonNull
  public final TextView rate3Old;

  @NonNull
  public final TextView rate7;

  @NonNull
  public final TextView rate7Old;

  @NonNull
  public final View statusDot;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView title;

  /**
   * Most parameters are TextView, so swapping two, such as rate30 and rate3Old, still compiles but
   * binds the wrong views; the call in bind must keep this exact order.
   */
  private ItemVehicleBinding(@NonNull MaterialCardView rootView, @NonNull TextView description,
      @NonNull TextView discountBadge, @NonNull ImageView photo, @NonNull TextView rate1,
      @NonNull TextView rate1Old, @NonNull TextView rate3, @NonNull TextView rate30,
      @NonNull TextView rate30Old, @NonNull TextView rate3Old, @NonNull TextView rate7,
      @NonNull TextView rate7Old, @NonNull View statusDot, @NonNull TextView statusText,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.description = description;
    this.discountBadge = discountBadge;
    this.photo = photo;
    this.rate1 = rate1;
    this.rate1Old = rate1Old;
    this.rate3 = rate3;
    this.rate30 = rate30;
    this.rate30Old = rate30Old;
    this.rate3Old = rate3Old;
    this.rate7 = rate7;
    this.rate7Old = rate7Old;
    this.statusDot = statusDot;
    this.statusText = statusText;
    this.title = title;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVehicleBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as a null parent with no attaching: nothing is attached and no parent's layout params
    // apply.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVehicleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached, because attached inflation would return the parent rather than the
    // root that bind needs. Passing the parent still fits the root's layout params to it.
    View root = inflater.inflate(R.layout.item_vehicle, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVehicleBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id left in "id" for the error below.
    int id;
    missingId: {
      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.discountBadge;
      TextView discountBadge = ViewBindings.findChildViewById(rootView, id);
      if (discountBadge == null) {
        break missingId;
      }

      id = R.id.photo;
      // The declared type of each local sets the cast. A view with this id that is not an
      // ImageView throws ClassCastException rather than being reported as missing.
      ImageView photo = ViewBindings.findChildViewById(rootView, id);
      if (photo == null) {
        break missingId;
      }

      // The lookup order fixes which id is reported: if rate1 and rate7 are both absent, the
      // message names rate1, and rate7 is never checked.
      id = R.id.rate1;
      TextView rate1 = ViewBindings.findChildViewById(rootView, id);
      if (rate1 == null) {
        break missingId;
      }

      id = R.id.rate1Old;
      TextView rate1Old = ViewBindings.findChildViewById(rootView, id);
      if (rate1Old == null) {
        break missingId;
      }

      id = R.id.rate3;
      TextView rate3 = ViewBindings.findChildViewById(rootView, id);
      if (rate3 == null) {
        break missingId;
      }

      id = R.id.rate30;
      TextView rate30 = ViewBindings.findChildViewById(rootView, id);
      if (rate30 == null) {
        break missingId;
      }

      id = R.id.rate30Old;
      TextView rate30Old = ViewBindings.findChildViewById(rootView, id);
      if (rate30Old == null) {
        break missingId;
      }

      id = R.id.rate3Old;
      TextView rate3Old = ViewBindings.findChildViewById(rootView, id);
      if (rate3Old == null) {
        break missingId;
      }

      id = R.id.rate7;
      TextView rate7 = ViewBindings.findChildViewById(rootView, id);
      if (rate7 == null) {
        break missingId;
      }

      id = R.id.rate7Old;
      TextView rate7Old = ViewBindings.findChildViewById(rootView, id);
      if (rate7Old == null) {
        break missingId;
      }

      id = R.id.statusDot;
      // Typed as a plain View, so any widget with this id is accepted.
      View statusDot = ViewBindings.findChildViewById(rootView, id);
      if (statusDot == null) {
        break missingId;
      }

      id = R.id.statusText;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root must itself be a MaterialCardView, or this cast throws after all fourteen lookups
      // have succeeded.
      return new ItemVehicleBinding((MaterialCardView) rootView, description, discountBadge, photo,
          rate1, rate1Old, rate3, rate30, rate30Old, rate3Old, rate7, rate7Old, statusDot,
          statusText, title);
    }
    // Turns the int id left by the failed lookup into its resource name, so the message names the
    // view rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
