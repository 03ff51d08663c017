/*
 * Holds direct references to the views of the order-details layout, so screens read fields instead
 * of looking views up again. Both inflate overloads build the tree from the layout, attach it to a
 * parent only on request, and pass the root to bind. bind looks up each required view by id in a
 * fixed order and builds the object only when all of them exist. The first view that is absent
 * ends the search, and its resource name goes into a NullPointerException. getRoot hands back that
 * same root, which bind casts to LinearLayout.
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

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

import ru.norrador.courier.R;

public final class ActivityOrderDetailsBinding implements ViewBinding {
  /**
   * The exact view given to bind, cast to LinearLayout; a root of any other type makes bind throw
   * ClassCastException before any field is set.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnPrimary;

  @NonNull
  public final MaterialButton btnSecondary;

  @NonNull
  public final TextView cargo;

  @NonNull
  public final TextView comment;

  @NonNull
  public final TextView expires;

  @NonNull
  public final TextView payment;

  @NonNull
  public final TextView receiverAddress;

  @NonNull
  public final TextView receiverName;

  @NonNull
  public final TextView receiverPhone;

  @NonNull
  public final TextView senderAddress;

  @NonNull
  public final TextView senderName;

  @NonNull
  public final TextView senderPhone;

  @NonNull
  public final TextView shortNo;

  @NonNull
  public final TextView statusLabel;

  @NonNull
  public final TextView title;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Private, so bind is the only way in; every instance therefore holds sixteen non-null views
   * from one layout tree.
   */
  private ActivityOrderDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnPrimary, @NonNull MaterialButton btnSecondary,
      @NonNull TextView cargo, @NonNull TextView comment, @NonNull TextView expires,
      @NonNull TextView payment, @NonNull TextView receiverAddress, @NonNull TextView receiverName,
      @NonNull TextView receiverPhone, @NonNull TextView senderAddress,
      @NonNull TextView senderName, @NonNull TextView senderPhone, @NonNull TextView shortNo,
      @NonNull TextView statusLabel, @NonNull TextView title, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.btnPrimary = btnPrimary;
    this.btnSecondary = btnSecondary;
    this.cargo = cargo;
    this.comment = comment;
    this.expires = expires;
    this.payment = payment;
    this.receiverAddress = receiverAddress;
    this.receiverName = receiverName;
    this.receiverPhone = receiverPhone;
    this.senderAddress = senderAddress;
    this.senderName = senderName;
    this.senderPhone = senderPhone;
    this.shortNo = shortNo;
    this.statusLabel = statusLabel;
    this.title = title;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_* attributes get no LayoutParams built from them; use the
   * three-argument form when the result goes into a known container.
   */
  @NonNull
  public static ActivityOrderDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOrderDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build LayoutParams for the root; false keeps
    // it from attaching, because attaching here would make inflate return the parent, and bind
    // needs the layout root.
    View root = inflater.inflate(R.layout.activity_order_details, parent, false);
    // A true flag needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches below rootView for each id; any view of the same id deeper in the tree can satisfy a
   * lookup, and the order of lookups decides which missing view gets reported.
   */
  @NonNull
  public static ActivityOrderDetailsBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the lookup that just failed, so breaking out of this block reaches the error
    // path with the right id.
    missingId: {
      id = R.id.btnPrimary;
      MaterialButton btnPrimary = ViewBindings.findChildViewById(rootView, id);
      if (btnPrimary == null) {
        break missingId;
      }

      id = R.id.btnSecondary;
      MaterialButton btnSecondary = ViewBindings.findChildViewById(rootView, id);
      if (btnSecondary == null) {
        break missingId;
      }

      id = R.id.cargo;
      TextView cargo = ViewBindings.findChildViewById(rootView, id);
      if (cargo == null) {
        break missingId;
      }

      id = R.id.comment;
      TextView comment = ViewBindings.findChildViewById(rootView, id);
      if (comment == null) {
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

      id = R.id.receiverAddress;
      TextView receiverAddress = ViewBindings.findChildViewById(rootView, id);
      if (receiverAddress == null) {
        break missingId;
      }

      id = R.id.receiverName;
      TextView receiverName = ViewBindings.findChildViewById(rootView, id);
      if (receiverName == null) {
        break missingId;
      }

      id = R.id.receiverPhone;
      TextView receiverPhone = ViewBindings.findChildViewById(rootView, id);
      if (receiverPhone == null) {
        break missingId;
      }

      id = R.id.senderAddress;
      TextView senderAddress = ViewBindings.findChildViewById(rootView, id);
      if (senderAddress == null) {
        break missingId;
      }

      id = R.id.senderName;
      TextView senderName = ViewBindings.findChildViewById(rootView, id);
      if (senderName == null) {
        break missingId;
      }

      id = R.id.senderPhone;
      TextView senderPhone = ViewBindings.findChildViewById(rootView, id);
      if (senderPhone == null) {
        break missingId;
      }

      id = R.id.shortNo;
      TextView shortNo = ViewBindings.findChildViewById(rootView, id);
      if (shortNo == null) {
        break missingId;
      }

      id = R.id.statusLabel;
      TextView statusLabel = ViewBindings.findChildViewById(rootView, id);
      if (statusLabel == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups found a view.
      return new ActivityOrderDetailsBinding((LinearLayout) rootView, btnPrimary, btnSecondary,
          cargo, comment, expires, payment, receiverAddress, receiverName, receiverPhone,
          senderAddress, senderName, senderPhone, shortNo, statusLabel, title, toolbar);
    }
    // getResourceName gives the package:type/entry form, so a missing cargo view reports something
    // like "ru.norrador.courier:id/cargo".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
