/*
 * Wraps the view tree inflated from the activity_city_picker layout, holding its ScrollView root
 * and three required children as typed final fields. Callers get an instance through inflate,
 * which builds the tree and delegates to bind, or through bind on a tree they already have. bind
 * finds each child by id and fails fast if any is absent, so every field of a constructed binding
 * is set.
 */
package ru.norrador.courier.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.norrador.courier.R;

public final class ActivityCityPickerBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView cityError;

  @NonNull
  public final LinearLayout cityList;

  @NonNull
  public final ProgressBar cityProgress;

  /**
   * Private so that only bind creates instances, after every lookup has succeeded.
   */
  private ActivityCityPickerBinding(@NonNull ScrollView rootView, @NonNull TextView cityError,
      @NonNull LinearLayout cityList, @NonNull ProgressBar cityProgress) {
    this.rootView = rootView;
    this.cityError = cityError;
    this.cityList = cityList;
    this.cityProgress = cityProgress;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCityPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCityPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed for its layout parameters, but attaching is left to the next step; with
    // attachToParent true, parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_city_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCityPickerBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this labeled block skips the return and leaves id set to the first lookup
    // that found nothing, which the exception below then names.
    missingId: {
      id = R.id.cityError;
      TextView cityError = ViewBindings.findChildViewById(rootView, id);
      if (cityError == null) {
        break missingId;
      }

      id = R.id.cityList;
      LinearLayout cityList = ViewBindings.findChildViewById(rootView, id);
      if (cityList == null) {
        break missingId;
      }

      id = R.id.cityProgress;
      ProgressBar cityProgress = ViewBindings.findChildViewById(rootView, id);
      if (cityProgress == null) {
        break missingId;
      }

      return new ActivityCityPickerBinding((ScrollView) rootView, cityError, cityList,
          cityProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
