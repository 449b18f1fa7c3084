/*
 * Binds the bottom_sheet_gift layout, whose LinearLayout root holds a LinearLayout named chipCat,
 * a RecyclerView named rvGifts and a TextView named tvCoin. inflate creates the tree and passes
 * its root to bind. bind requires all three children by id before the private constructor stores
 * them. An absent child ends bind with a NullPointerException naming it.
 */
package com.elvatia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvatia.android.R;

/** ViewBinding for {@code bottom_sheet_gift}. */
public final class BottomSheetGiftBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout chipCat;

  @NonNull
  public final RecyclerView rvGifts;

  @NonNull
  public final TextView tvCoin;

  private BottomSheetGiftBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout chipCat,
      @NonNull RecyclerView rvGifts, @NonNull TextView tvCoin) {
    this.rootView = rootView;
    this.chipCat = chipCat;
    this.rvGifts = rvGifts;
    this.tvCoin = tvCoin;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetGiftBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetGiftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the layout root, not the parent, comes back for bind. The parent only
    // supplies layout params, and must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.bottom_sheet_gift, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetGiftBinding bind(@NonNull View rootView) {
    // Each failed lookup leaves the block with the id of the first missing view.
    int id;
    // The order is chipCat, rvGifts, tvCoin, so a layout lacking both chipCat and tvCoin reports
    // chipCat.
    missingId: {
      id = R.id.chipCat;
      LinearLayout chipCat = ViewBindings.findChildViewById(rootView, id);
      if (chipCat == null) {
        break missingId;
      }

      id = R.id.rvGifts;
      RecyclerView rvGifts = ViewBindings.findChildViewById(rootView, id);
      if (rvGifts == null) {
        break missingId;
      }

      id = R.id.tvCoin;
      TextView tvCoin = ViewBindings.findChildViewById(rootView, id);
      if (tvCoin == null) {
        break missingId;
      }

      // Only reached with all three views found. The root cast throws ClassCastException for a
      // root of another type.
      return new BottomSheetGiftBinding((LinearLayout) rootView, chipCat, rvGifts, tvCoin);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
