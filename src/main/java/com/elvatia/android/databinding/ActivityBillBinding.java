/*
 * Binds the activity_bill layout, whose only required child is the billBox LinearLayout under a
 * LinearLayout root; bind checks that single id and either builds the binding or throws.
 */
package com.elvatia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvatia.android.R;

/** ViewBinding for {@code activity_bill}. */
public final class ActivityBillBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Non-null once constructed, since bind refuses to build the binding without it.
   */
  @NonNull
  public final LinearLayout billBox;

  private ActivityBillBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout billBox) {
    this.rootView = rootView;
    this.billBox = billBox;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBillBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBillBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_bill, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBillBinding bind(@NonNull View rootView) {
    // Each failed lookup leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // With a single lookup, the labelled block is left early only when billBox is missing, so a
      // failure always reports that id.
      id = R.id.billBox;
      LinearLayout billBox = ViewBindings.findChildViewById(rootView, id);
      if (billBox == null) {
        break missingId;
      }

      // The cast requires the passed root to be a LinearLayout; getRoot returns it with that type.
      return new ActivityBillBinding((LinearLayout) rootView, billBox);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
