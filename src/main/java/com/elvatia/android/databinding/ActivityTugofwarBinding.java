/*
 * Binds the activity_tugofwar layout, which has four MaterialButtons, a back ImageButton, a
 * ProgressBar named rope and three TextViews. Both inflate overloads create the tree and hand its
 * root to bind. bind checks all nine children by id in declaration order before the private
 * constructor stores them. The first absent child stops bind with a NullPointerException naming
 * it, so no field of a returned binding is null.
 */
package com.elvatia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.elvatia.android.R;

/** ViewBinding for {@code activity_tugofwar}. */
public final class ActivityTugofwarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final MaterialButton btnLeft;

  @NonNull
  public final MaterialButton btnRight;

  @NonNull
  public final MaterialButton btnSkill;

  @NonNull
  public final MaterialButton btnStart;

  /**
   * Typed as ProgressBar, so callers reach its progress methods directly. A view with id rope of
   * another class makes bind fail with ClassCastException.
   */
  @NonNull
  public final ProgressBar rope;

  @NonNull
  public final TextView tvLeft;

  @NonNull
  public final TextView tvRight;

  @NonNull
  public final TextView tvStatus;

  /**
   * Private, so an instance exists only after bind has found every one of these views.
   */
  private ActivityTugofwarBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnBack,
      @NonNull MaterialButton btnLeft, @NonNull MaterialButton btnRight,
      @NonNull MaterialButton btnSkill, @NonNull MaterialButton btnStart,
      @NonNull ProgressBar rope, @NonNull TextView tvLeft, @NonNull TextView tvRight,
      @NonNull TextView tvStatus) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnLeft = btnLeft;
    this.btnRight = btnRight;
    this.btnSkill = btnSkill;
    this.btnStart = btnStart;
    this.rope = rope;
    this.tvLeft = tvLeft;
    this.tvRight = tvRight;
    this.tvStatus = tvStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTugofwarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without a parent's layout params. The caller decides where the root
    // goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTugofwarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the inflater returns the layout root itself, which bind needs. The parent
    // is used only to create layout params, and it must be non-null when attachToParent is true,
    // because addView is then called on it.
    View root = inflater.inflate(R.layout.activity_tugofwar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTugofwarBinding bind(@NonNull View rootView) {
    // Each failed lookup leaves the block with the id of the first missing view.
    int id;
    // Nine lookups run in this order. A layout missing both btnSkill and tvStatus reports
    // btnSkill, since it comes first.
    missingId: {
      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnLeft;
      MaterialButton btnLeft = ViewBindings.findChildViewById(rootView, id);
      if (btnLeft == null) {
        break missingId;
      }

      id = R.id.btnRight;
      MaterialButton btnRight = ViewBindings.findChildViewById(rootView, id);
      if (btnRight == null) {
        break missingId;
      }

      id = R.id.btnSkill;
      MaterialButton btnSkill = ViewBindings.findChildViewById(rootView, id);
      if (btnSkill == null) {
        break missingId;
      }

      id = R.id.btnStart;
      MaterialButton btnStart = ViewBindings.findChildViewById(rootView, id);
      if (btnStart == null) {
        break missingId;
      }

      id = R.id.rope;
      ProgressBar rope = ViewBindings.findChildViewById(rootView, id);
      if (rope == null) {
        break missingId;
      }

      id = R.id.tvLeft;
      TextView tvLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvLeft == null) {
        break missingId;
      }

      id = R.id.tvRight;
      TextView tvRight = ViewBindings.findChildViewById(rootView, id);
      if (tvRight == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      // Reached only after all nine views were found. The cast requires the root of
      // activity_tugofwar to be a LinearLayout.
      return new ActivityTugofwarBinding((LinearLayout) rootView, btnBack, btnLeft, btnRight,
          btnSkill, btnStart, rope, tvLeft, tvRight, tvStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException carrying the resource name of the first missing id, such as
    // com.elvatia.android:id/btnLeft.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
