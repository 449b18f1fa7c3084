/*
 * Binds the activity_shop layout. inflate builds the tree and passes its root to bind. bind
 * requires a back button, a LinearLayout named chipCats and a RecyclerView named rvGoods before
 * the private constructor stores them. The first one that is absent ends bind with a
 * NullPointerException naming its id.
 */
package com.elvatia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvatia.android.R;

/** ViewBinding for {@code activity_shop}. */
public final class ActivityShopBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final LinearLayout chipCats;

  @NonNull
  public final RecyclerView rvGoods;

  private ActivityShopBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnBack,
      @NonNull LinearLayout chipCats, @NonNull RecyclerView rvGoods) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.chipCats = chipCats;
    this.rvGoods = rvGoods;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is false here so the returned view is the layout root; the parent, if any,
    // only supplies layout params. A true flag with a null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_shop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShopBinding bind(@NonNull View rootView) {
    // Each failed lookup leaves the block with the id of the first missing view.
    int id;
    // The search order is btnBack, chipCats, rvGoods. A layout missing both btnBack and rvGoods
    // therefore reports btnBack.
    missingId: {
      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.chipCats;
      LinearLayout chipCats = ViewBindings.findChildViewById(rootView, id);
      if (chipCats == null) {
        break missingId;
      }

      id = R.id.rvGoods;
      RecyclerView rvGoods = ViewBindings.findChildViewById(rootView, id);
      if (rvGoods == null) {
        break missingId;
      }

      // The cast of the root to LinearLayout comes after the lookups, so a wrong root type fails
      // only once all three children have been found.
      return new ActivityShopBinding((LinearLayout) rootView, btnBack, chipCats, rvGoods);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
