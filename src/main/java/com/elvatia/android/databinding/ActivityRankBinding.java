/*
 * Binds the activity_rank layout to typed fields. inflate builds the view tree and passes it to
 * bind. bind looks up the dragonBox, groupBox and phoenixBox children in that order, and builds
 * the binding only when all three are found. The root must itself be a LinearLayout, because bind
 * casts it without a check.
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

/** ViewBinding for {@code activity_rank}. */
public final class ActivityRankBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dragonBox;

  @NonNull
  public final LinearLayout groupBox;

  @NonNull
  public final LinearLayout phoenixBox;

  private ActivityRankBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout dragonBox,
      @NonNull LinearLayout groupBox, @NonNull LinearLayout phoenixBox) {
    this.rootView = rootView;
    this.dragonBox = dragonBox;
    this.groupBox = groupBox;
    this.phoenixBox = phoenixBox;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRankBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRankBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToParent false and the root is added to the parent
    // afterwards, so the returned root is always the layout's own top view. When attachToParent is
    // true, parent must be non-null.
    View root = inflater.inflate(R.layout.activity_rank, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRankBinding bind(@NonNull View rootView) {
    // Each failed lookup leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.dragonBox;
      LinearLayout dragonBox = ViewBindings.findChildViewById(rootView, id);
      if (dragonBox == null) {
        break missingId;
      }

      id = R.id.groupBox;
      LinearLayout groupBox = ViewBindings.findChildViewById(rootView, id);
      if (groupBox == null) {
        break missingId;
      }

      id = R.id.phoenixBox;
      LinearLayout phoenixBox = ViewBindings.findChildViewById(rootView, id);
      if (phoenixBox == null) {
        break missingId;
      }

      return new ActivityRankBinding((LinearLayout) rootView, dragonBox, groupBox, phoenixBox);
    }
    // This line is reached only through a break. The exception message names the first missing
    // view by its resource name rather than its numeric id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
