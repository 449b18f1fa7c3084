/*
 * Wraps the activity_qiangdengzi layout, exposing a LinearLayout root with twelve id'd children:
 * an ImageButton, eight Buttons, an EditText, a LinearLayout container and a TextView. Both
 * inflate overloads build the tree and pass it to bind, which looks the children up one by one in
 * constructor order. The constructor runs only after every lookup succeeds; the first null lookup
 * ends the search and becomes an exception naming that id.
 */
package com.elvatia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvatia.android.R;

/** ViewBinding for {@code activity_qiangdengzi}. */
public final class ActivityQiangdengziBinding implements ViewBinding {
  /**
   * Private and returned by getRoot as a LinearLayout, matching the cast in bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final Button btnEnter;

  @NonNull
  public final Button btnEnterRoom;

  @NonNull
  public final Button btnGrab;

  @NonNull
  public final Button btnLeave;

  @NonNull
  public final Button btnReset;

  @NonNull
  public final Button btnSize3;

  @NonNull
  public final Button btnSize5;

  @NonNull
  public final Button btnSize9;

  @NonNull
  public final EditText etRoom;

  @NonNull
  public final LinearLayout playerBox;

  @NonNull
  public final TextView tvStatus;

  private ActivityQiangdengziBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnBack,
      @NonNull Button btnEnter, @NonNull Button btnEnterRoom, @NonNull Button btnGrab,
      @NonNull Button btnLeave, @NonNull Button btnReset, @NonNull Button btnSize3,
      @NonNull Button btnSize5, @NonNull Button btnSize9, @NonNull EditText etRoom,
      @NonNull LinearLayout playerBox, @NonNull TextView tvStatus) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnEnter = btnEnter;
    this.btnEnterRoom = btnEnterRoom;
    this.btnGrab = btnGrab;
    this.btnLeave = btnLeave;
    this.btnReset = btnReset;
    this.btnSize3 = btnSize3;
    this.btnSize5 = btnSize5;
    this.btnSize9 = btnSize9;
    this.etRoom = etRoom;
    this.playerBox = playerBox;
    this.tvStatus = tvStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityQiangdengziBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent, so the root is inflated detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityQiangdengziBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and then calling addView means the root is attached at
    // most once. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.activity_qiangdengzi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityQiangdengziBinding bind(@NonNull View rootView) {
    // Each failed lookup leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Twelve lookups follow the constructor's parameter order. A layout missing both btnGrab and
      // tvStatus fails on btnGrab, the fourth lookup, and tvStatus is never searched.
      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnEnter;
      Button btnEnter = ViewBindings.findChildViewById(rootView, id);
      if (btnEnter == null) {
        break missingId;
      }

      id = R.id.btnEnterRoom;
      Button btnEnterRoom = ViewBindings.findChildViewById(rootView, id);
      if (btnEnterRoom == null) {
        break missingId;
      }

      id = R.id.btnGrab;
      Button btnGrab = ViewBindings.findChildViewById(rootView, id);
      if (btnGrab == null) {
        break missingId;
      }

      id = R.id.btnLeave;
      Button btnLeave = ViewBindings.findChildViewById(rootView, id);
      if (btnLeave == null) {
        break missingId;
      }

      id = R.id.btnReset;
      Button btnReset = ViewBindings.findChildViewById(rootView, id);
      if (btnReset == null) {
        break missingId;
      }

      // btnSize3, btnSize5 and btnSize9 have distinct ids, so each has its own lookup and its own
      // failure point, even though all three are Buttons.
      id = R.id.btnSize3;
      Button btnSize3 = ViewBindings.findChildViewById(rootView, id);
      if (btnSize3 == null) {
        break missingId;
      }

      id = R.id.btnSize5;
      Button btnSize5 = ViewBindings.findChildViewById(rootView, id);
      if (btnSize5 == null) {
        break missingId;
      }

      id = R.id.btnSize9;
      Button btnSize9 = ViewBindings.findChildViewById(rootView, id);
      if (btnSize9 == null) {
        break missingId;
      }

      id = R.id.etRoom;
      EditText etRoom = ViewBindings.findChildViewById(rootView, id);
      if (etRoom == null) {
        break missingId;
      }

      id = R.id.playerBox;
      LinearLayout playerBox = ViewBindings.findChildViewById(rootView, id);
      if (playerBox == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      // Reached only when all twelve lookups returned non-null, so every public field is set; the
      // root must be a LinearLayout for the cast to succeed.
      return new ActivityQiangdengziBinding((LinearLayout) rootView, btnBack, btnEnter,
          btnEnterRoom, btnGrab, btnLeave, btnReset, btnSize3, btnSize5, btnSize9, etRoom,
          playerBox, tvStatus);
    }
    // id keeps the value from the lookup that broke out of the block, so the message names exactly
    // that view's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
