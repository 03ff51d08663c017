/*
 * Wraps the view tree of the activity_home layout: a LinearLayout root and twelve required
 * children, namely text views, a MaterialButton, an ImageButton and five MaterialCardView tiles,
 * exposed as final fields. inflate builds the tree from the layout without attaching it first,
 * optionally adds it to a parent, then hands it to bind. bind looks the children up one by one in
 * a fixed order and constructs the binding only when all twelve are found. Code holding the
 * binding can therefore read any field without null checks.
 */
package ru.norrador.courier.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import ru.norrador.courier.R;

/**
 * Each reference is fixed at construction, and getRoot returns the same root the children were
 * found under.
 */
public final class ActivityHomeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView activeCount;

  @NonNull
  public final TextView balanceHint;

  @NonNull
  public final TextView exchangeCount;

  @NonNull
  public final TextView greeting;

  @NonNull
  public final MaterialButton onlineToggle;

  @NonNull
  public final ImageButton profileBtn;

  @NonNull
  public final TextView statsHint;

  @NonNull
  public final MaterialCardView tileActiveOrders;

  @NonNull
  public final MaterialCardView tileExchange;

  @NonNull
  public final MaterialCardView tileRental;

  @NonNull
  public final MaterialCardView tileStats;

  @NonNull
  public final MaterialCardView tileSupport;

  /**
   * Private; bind is the only caller, and it passes only views already checked for null.
   */
  private ActivityHomeBinding(@NonNull LinearLayout rootView, @NonNull TextView activeCount,
      @NonNull TextView balanceHint, @NonNull TextView exchangeCount, @NonNull TextView greeting,
      @NonNull MaterialButton onlineToggle, @NonNull ImageButton profileBtn,
      @NonNull TextView statsHint, @NonNull MaterialCardView tileActiveOrders,
      @NonNull MaterialCardView tileExchange, @NonNull MaterialCardView tileRental,
      @NonNull MaterialCardView tileStats, @NonNull MaterialCardView tileSupport) {
    this.rootView = rootView;
    this.activeCount = activeCount;
    this.balanceHint = balanceHint;
    this.exchangeCount = exchangeCount;
    this.greeting = greeting;
    this.onlineToggle = onlineToggle;
    this.profileBtn = profileBtn;
    this.statsHint = statsHint;
    this.tileActiveOrders = tileActiveOrders;
    this.tileExchange = tileExchange;
    this.tileRental = tileRental;
    this.tileStats = tileStats;
    this.tileSupport = tileSupport;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for building a standalone tree with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is handed to the inflater only to resolve the root's layout parameters;
    // attachToParent true with a null parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.activity_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHomeBinding bind(@NonNull View rootView) {
    // id is assigned before each lookup so that, when a lookup fails, it still holds that view's
    // id after the break. For example, if activeCount, balanceHint and exchangeCount are found but
    // greeting is not, the break happens with id equal to R.id.greeting, the remaining views are
    // never searched, and the exception names that resource.
    int id;
    missingId: {
      id = R.id.activeCount;
      TextView activeCount = ViewBindings.findChildViewById(rootView, id);
      if (activeCount == null) {
        break missingId;
      }

      id = R.id.balanceHint;
      TextView balanceHint = ViewBindings.findChildViewById(rootView, id);
      if (balanceHint == null) {
        break missingId;
      }

      id = R.id.exchangeCount;
      TextView exchangeCount = ViewBindings.findChildViewById(rootView, id);
      if (exchangeCount == null) {
        break missingId;
      }

      id = R.id.greeting;
      TextView greeting = ViewBindings.findChildViewById(rootView, id);
      if (greeting == null) {
        break missingId;
      }

      id = R.id.onlineToggle;
      MaterialButton onlineToggle = ViewBindings.findChildViewById(rootView, id);
      if (onlineToggle == null) {
        break missingId;
      }

      id = R.id.profileBtn;
      ImageButton profileBtn = ViewBindings.findChildViewById(rootView, id);
      if (profileBtn == null) {
        break missingId;
      }

      id = R.id.statsHint;
      TextView statsHint = ViewBindings.findChildViewById(rootView, id);
      if (statsHint == null) {
        break missingId;
      }

      id = R.id.tileActiveOrders;
      MaterialCardView tileActiveOrders = ViewBindings.findChildViewById(rootView, id);
      if (tileActiveOrders == null) {
        break missingId;
      }

      id = R.id.tileExchange;
      MaterialCardView tileExchange = ViewBindings.findChildViewById(rootView, id);
      if (tileExchange == null) {
        break missingId;
      }

      id = R.id.tileRental;
      MaterialCardView tileRental = ViewBindings.findChildViewById(rootView, id);
      if (tileRental == null) {
        break missingId;
      }

      id = R.id.tileStats;
      MaterialCardView tileStats = ViewBindings.findChildViewById(rootView, id);
      if (tileStats == null) {
        break missingId;
      }

      id = R.id.tileSupport;
      MaterialCardView tileSupport = ViewBindings.findChildViewById(rootView, id);
      if (tileSupport == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type fails here with
      // ClassCastException.
      return new ActivityHomeBinding((LinearLayout) rootView, activeCount, balanceHint,
          exchangeCount, greeting, onlineToggle, profileBtn, statsHint, tileActiveOrders,
          tileExchange, tileRental, tileStats, tileSupport);
    }
    // Reached only through a break; getResourceName turns the numeric id into its resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
