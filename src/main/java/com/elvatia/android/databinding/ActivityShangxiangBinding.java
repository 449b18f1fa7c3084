/*
 * Builds typed references to the activity_shangxiang layout. Both inflate overloads create the
 * view tree and pass its root to bind. bind finds eight required child views by id and only then
 * calls the private constructor. A missing view ends construction with a NullPointerException that
 * names it, so no field of a returned binding is ever null. The root must be a LinearLayout,
 * because bind casts it after every lookup has succeeded.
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

/** ViewBinding for {@code activity_shangxiang}. */
public final class ActivityShangxiangBinding implements ViewBinding {
  /**
   * Kept private and handed out through getRoot. It is typed as LinearLayout so callers get the
   * concrete layout without a cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final MaterialButton btnBag;

  @NonNull
  public final MaterialButton btnDraw;

  @NonNull
  public final MaterialButton btnEnter;

  @NonNull
  public final MaterialButton btnTier1;

  @NonNull
  public final MaterialButton btnTier2;

  @NonNull
  public final MaterialButton btnTier3;

  @NonNull
  public final TextView tvStats;

  /**
   * Private, so bind is the only way to create an instance, and every argument has already passed
   * its null check there.
   */
  private ActivityShangxiangBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnBack,
      @NonNull MaterialButton btnBag, @NonNull MaterialButton btnDraw,
      @NonNull MaterialButton btnEnter, @NonNull MaterialButton btnTier1,
      @NonNull MaterialButton btnTier2, @NonNull MaterialButton btnTier3,
      @NonNull TextView tvStats) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnBag = btnBag;
    this.btnDraw = btnDraw;
    this.btnEnter = btnEnter;
    this.btnTier1 = btnTier1;
    this.btnTier2 = btnTier2;
    this.btnTier3 = btnTier3;
    this.tvStats = tvStats;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShangxiangBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShangxiangBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params for the root. Attach is false
    // so the call returns the layout's own root, which bind needs, rather than the parent. When
    // attachToParent is true, parent must not be null, or addView throws.
    View root = inflater.inflate(R.layout.activity_shangxiang, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShangxiangBinding bind(@NonNull View rootView) {
    // Each failed lookup leaves the block with the id of the first missing view.
    int id;
    // Lookups run in field order, and that order decides which id is reported. If btnBag and
    // tvStats are both absent, the error names btnBag.
    missingId: {
      id = R.id.btnBack;
      // The result is cast to the declared type at this assignment. A view with this id but
      // another type fails with ClassCastException, not the NullPointerException below.
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnBag;
      MaterialButton btnBag = ViewBindings.findChildViewById(rootView, id);
      if (btnBag == null) {
        break missingId;
      }

      id = R.id.btnDraw;
      MaterialButton btnDraw = ViewBindings.findChildViewById(rootView, id);
      if (btnDraw == null) {
        break missingId;
      }

      id = R.id.btnEnter;
      MaterialButton btnEnter = ViewBindings.findChildViewById(rootView, id);
      if (btnEnter == null) {
        break missingId;
      }

      id = R.id.btnTier1;
      MaterialButton btnTier1 = ViewBindings.findChildViewById(rootView, id);
      if (btnTier1 == null) {
        break missingId;
      }

      id = R.id.btnTier2;
      MaterialButton btnTier2 = ViewBindings.findChildViewById(rootView, id);
      if (btnTier2 == null) {
        break missingId;
      }

      id = R.id.btnTier3;
      MaterialButton btnTier3 = ViewBindings.findChildViewById(rootView, id);
      if (btnTier3 == null) {
        break missingId;
      }

      id = R.id.tvStats;
      TextView tvStats = ViewBindings.findChildViewById(rootView, id);
      if (tvStats == null) {
        break missingId;
      }

      // Reached only when all eight lookups returned a view. The cast throws ClassCastException if
      // the bound root is some other view type.
      return new ActivityShangxiangBinding((LinearLayout) rootView, btnBack, btnBag, btnDraw,
          btnEnter, btnTier1, btnTier2, btnTier3, tvStats);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name of the first missing view, such as
    // com.elvatia.android:id/btnBack.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
