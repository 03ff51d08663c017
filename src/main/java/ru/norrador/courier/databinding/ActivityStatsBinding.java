/*
 * Binds the statistics layout: a balance value, day and week counters, two buttons and a toolbar.
 * inflate builds the view tree and can attach it to a parent, then hands the root to bind. bind
 * looks up eight required views by id in a fixed order and builds the object only when all of them
 * exist; otherwise it throws a NullPointerException naming the first missing id. The root is cast
 * to LinearLayout and returned as is by getRoot.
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

public final class ActivityStatsBinding implements ViewBinding {
  /**
   * Set from the bind argument after the cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView balanceValue;

  @NonNull
  public final MaterialButton btnHistory;

  @NonNull
  public final MaterialButton btnWithdraw;

  @NonNull
  public final TextView deliveredToday;

  @NonNull
  public final TextView deliveredWeek;

  @NonNull
  public final TextView earnedToday;

  @NonNull
  public final TextView earnedWeek;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Private so that no instance can exist with a missing view; bind is the only caller.
   */
  private ActivityStatsBinding(@NonNull LinearLayout rootView, @NonNull TextView balanceValue,
      @NonNull MaterialButton btnHistory, @NonNull MaterialButton btnWithdraw,
      @NonNull TextView deliveredToday, @NonNull TextView deliveredWeek,
      @NonNull TextView earnedToday, @NonNull TextView earnedWeek,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.balanceValue = balanceValue;
    this.btnHistory = btnHistory;
    this.btnWithdraw = btnWithdraw;
    this.deliveredToday = deliveredToday;
    this.deliveredWeek = deliveredWeek;
    this.earnedToday = earnedToday;
    this.earnedWeek = earnedWeek;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStatsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStatsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies only LayoutParams for the root; the false flag keeps the inflater from
    // returning the parent instead of the layout root.
    View root = inflater.inflate(R.layout.activity_stats, parent, false);
    // Attaching, when asked for, happens here after inflation, so parent must be non-null in that
    // case.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches only below rootView; rootView itself is never matched against an id.
   */
  @NonNull
  public static ActivityStatsBinding bind(@NonNull View rootView) {
    int id;
    // A break from this block means the lookup for the current id found nothing.
    missingId: {
      id = R.id.balanceValue;
      TextView balanceValue = ViewBindings.findChildViewById(rootView, id);
      if (balanceValue == null) {
        break missingId;
      }

      id = R.id.btnHistory;
      MaterialButton btnHistory = ViewBindings.findChildViewById(rootView, id);
      if (btnHistory == null) {
        break missingId;
      }

      id = R.id.btnWithdraw;
      MaterialButton btnWithdraw = ViewBindings.findChildViewById(rootView, id);
      if (btnWithdraw == null) {
        break missingId;
      }

      id = R.id.deliveredToday;
      TextView deliveredToday = ViewBindings.findChildViewById(rootView, id);
      if (deliveredToday == null) {
        break missingId;
      }

      id = R.id.deliveredWeek;
      TextView deliveredWeek = ViewBindings.findChildViewById(rootView, id);
      if (deliveredWeek == null) {
        break missingId;
      }

      id = R.id.earnedToday;
      TextView earnedToday = ViewBindings.findChildViewById(rootView, id);
      if (earnedToday == null) {
        break missingId;
      }

      id = R.id.earnedWeek;
      TextView earnedWeek = ViewBindings.findChildViewById(rootView, id);
      if (earnedWeek == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeeded.
      return new ActivityStatsBinding((LinearLayout) rootView, balanceValue, btnHistory,
          btnWithdraw, deliveredToday, deliveredWeek, earnedToday, earnedWeek, toolbar);
    }
    // The message carries the package:type/entry name of the id that failed, for example the entry
    // toolbar when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
