/*
 * Binds the activity_wabao layout: a back ImageButton, three MaterialButtons named btnHire1 to
 * btnHire3, a btnToggle button and a TextView named tvStats. inflate builds the tree and passes
 * the root to bind. bind resolves the six children by id, in the order the fields are declared,
 * before calling the private constructor. The first child it cannot find ends bind with a
 * NullPointerException that names its id.
 */
package com.elvatia.android.databinding;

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
import com.elvatia.android.R;

/** ViewBinding for {@code activity_wabao}. */
public final class ActivityWabaoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final MaterialButton btnHire1;

  @NonNull
  public final MaterialButton btnHire2;

  @NonNull
  public final MaterialButton btnHire3;

  @NonNull
  public final MaterialButton btnToggle;

  @NonNull
  public final TextView tvStats;

  /**
   * Only bind calls this, and by then every argument has been checked, so these public final
   * fields never hold null.
   */
  private ActivityWabaoBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnBack,
      @NonNull MaterialButton btnHire1, @NonNull MaterialButton btnHire2,
      @NonNull MaterialButton btnHire3, @NonNull MaterialButton btnToggle,
      @NonNull TextView tvStats) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnHire1 = btnHire1;
    this.btnHire2 = btnHire2;
    this.btnHire3 = btnHire3;
    this.btnToggle = btnToggle;
    this.tvStats = tvStats;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWabaoBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root gets no container layout params and stays detached until the caller
    // adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWabaoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent but attach false gives the root the parent's layout params while still
    // returning the root, which bind requires. A true attachToParent with a null parent throws at
    // addView.
    View root = inflater.inflate(R.layout.activity_wabao, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWabaoBinding bind(@NonNull View rootView) {
    // Each failed lookup leaves the block with the id of the first missing view.
    int id;
    // If btnHire2 and btnToggle are both missing, the error names btnHire2, because lookups stop
    // at the first failure.
    missingId: {
      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnHire1;
      // The assignment casts to MaterialButton. A view with this id of another class fails with
      // ClassCastException rather than the missing-view error.
      MaterialButton btnHire1 = ViewBindings.findChildViewById(rootView, id);
      if (btnHire1 == null) {
        break missingId;
      }

      id = R.id.btnHire2;
      MaterialButton btnHire2 = ViewBindings.findChildViewById(rootView, id);
      if (btnHire2 == null) {
        break missingId;
      }

      id = R.id.btnHire3;
      MaterialButton btnHire3 = ViewBindings.findChildViewById(rootView, id);
      if (btnHire3 == null) {
        break missingId;
      }

      id = R.id.btnToggle;
      MaterialButton btnToggle = ViewBindings.findChildViewById(rootView, id);
      if (btnToggle == null) {
        break missingId;
      }

      id = R.id.tvStats;
      TextView tvStats = ViewBindings.findChildViewById(rootView, id);
      if (tvStats == null) {
        break missingId;
      }

      // Runs only when all six lookups succeed. The cast throws ClassCastException if the root is
      // not a LinearLayout.
      return new ActivityWabaoBinding((LinearLayout) rootView, btnBack, btnHire1, btnHire2,
          btnHire3, btnToggle, tvStats);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
