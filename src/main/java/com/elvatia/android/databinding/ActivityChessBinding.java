/*
 * Provides typed views for activity_chess: a GridLayout board, a back ImageButton, the btnDraw,
 * btnMatch and btnResign buttons and the tvStatus TextView, all inside a LinearLayout root.
 * Callers either inflate the layout, which then runs bind, or pass an existing tree to bind
 * directly. bind checks six ids in order and builds the binding only when every one resolves, so a
 * partial binding never exists.
 */
package com.elvatia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvatia.android.R;

/** ViewBinding for {@code activity_chess}. */
public final class ActivityChessBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is android.widget.GridLayout, not the androidx class, so the board in the layout must be
   * that class for the lookup cast to succeed.
   */
  @NonNull
  public final GridLayout board;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final Button btnDraw;

  @NonNull
  public final Button btnMatch;

  @NonNull
  public final Button btnResign;

  @NonNull
  public final TextView tvStatus;

  /**
   * Takes the root and the six views that bind has already verified and stores them in final
   * fields.
   */
  private ActivityChessBinding(@NonNull LinearLayout rootView, @NonNull GridLayout board,
      @NonNull ImageButton btnBack, @NonNull Button btnDraw, @NonNull Button btnMatch,
      @NonNull Button btnResign, @NonNull TextView tvStatus) {
    this.rootView = rootView;
    this.board = board;
    this.btnBack = btnBack;
    this.btnDraw = btnDraw;
    this.btnMatch = btnMatch;
    this.btnResign = btnResign;
    this.tvStatus = tvStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means the inflater returns the inflated root, not parent; the separate addView
    // then attaches it only when the caller asked for that.
    View root = inflater.inflate(R.layout.activity_chess, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChessBinding bind(@NonNull View rootView) {
    // Each failed lookup leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in this fixed order, so when several views are absent the error names the
      // earliest one: board is reported before tvStatus.
      id = R.id.board;
      GridLayout board = ViewBindings.findChildViewById(rootView, id);
      if (board == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnDraw;
      Button btnDraw = ViewBindings.findChildViewById(rootView, id);
      if (btnDraw == null) {
        break missingId;
      }

      id = R.id.btnMatch;
      Button btnMatch = ViewBindings.findChildViewById(rootView, id);
      if (btnMatch == null) {
        break missingId;
      }

      id = R.id.btnResign;
      Button btnResign = ViewBindings.findChildViewById(rootView, id);
      if (btnResign == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      return new ActivityChessBinding((LinearLayout) rootView, board, btnBack, btnDraw, btnMatch,
          btnResign, tvStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
