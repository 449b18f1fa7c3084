/*
 * Binds fragment_wallet to its root LinearLayout and four children: btnRecharge, orderBox, tvCoin
 * and tvPoints. Both inflate overloads funnel into bind. bind resolves the ids in that order and
 * throws a NullPointerException naming the first one not found, so a returned binding never holds
 * a null view.
 */
package com.elvatia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvatia.android.R;

/** ViewBinding for {@code fragment_wallet}. */
public final class FragmentWalletBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnRecharge;

  /**
   * orderBox is itself a LinearLayout nested under the root. Its lookup is typed, so an element
   * with this id but a different class fails with a ClassCastException.
   */
  @NonNull
  public final LinearLayout orderBox;

  @NonNull
  public final TextView tvCoin;

  @NonNull
  public final TextView tvPoints;

  private FragmentWalletBinding(@NonNull LinearLayout rootView, @NonNull Button btnRecharge,
      @NonNull LinearLayout orderBox, @NonNull TextView tvCoin, @NonNull TextView tvPoints) {
    this.rootView = rootView;
    this.btnRecharge = btnRecharge;
    this.orderBox = orderBox;
    this.tvCoin = tvCoin;
    this.tvPoints = tvPoints;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWalletBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWalletBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so it returns the layout root. With attachToParent true,
    // addView then adds the root and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_wallet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWalletBinding bind(@NonNull View rootView) {
    // Each failed lookup leaves the block with the id of the first missing view.
    int id;
    // Example: if only tvPoints is absent, the first three lookups pass and id ends as
    // R.id.tvPoints. The message then names package:id/tvPoints.
    missingId: {
      id = R.id.btnRecharge;
      Button btnRecharge = ViewBindings.findChildViewById(rootView, id);
      if (btnRecharge == null) {
        break missingId;
      }

      id = R.id.orderBox;
      LinearLayout orderBox = ViewBindings.findChildViewById(rootView, id);
      if (orderBox == null) {
        break missingId;
      }

      id = R.id.tvCoin;
      TextView tvCoin = ViewBindings.findChildViewById(rootView, id);
      if (tvCoin == null) {
        break missingId;
      }

      id = R.id.tvPoints;
      TextView tvPoints = ViewBindings.findChildViewById(rootView, id);
      if (tvPoints == null) {
        break missingId;
      }

      // Cast of rootView to LinearLayout. Calling bind on a view of another type throws a
      // ClassCastException here, after all four lookups have succeeded.
      return new FragmentWalletBinding((LinearLayout) rootView, btnRecharge, orderBox, tvCoin,
          tvPoints);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
