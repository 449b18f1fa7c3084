/*
 * Binds the activity_spin layout, which holds two plain Buttons, two EditText fields named etBet
 * and etPick, and a result TextView. Both inflate overloads end in bind. bind looks up each child
 * by id and stops at the first absent one with a NullPointerException naming it. Otherwise it
 * builds the instance through the private constructor, with the root cast to LinearLayout.
 */
package com.elvatia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvatia.android.R;

/** ViewBinding for {@code activity_spin}. */
public final class ActivitySpinBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final Button btnPlay;

  @NonNull
  public final EditText etBet;

  @NonNull
  public final EditText etPick;

  @NonNull
  public final TextView tvResult;

  /**
   * Only bind calls this, after checking each view, so the public final fields stay non-null for
   * the whole life of the binding.
   */
  private ActivitySpinBinding(@NonNull LinearLayout rootView, @NonNull Button btnBack,
      @NonNull Button btnPlay, @NonNull EditText etBet, @NonNull EditText etPick,
      @NonNull TextView tvResult) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnPlay = btnPlay;
    this.etBet = etBet;
    this.etPick = etPick;
    this.tvResult = tvResult;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySpinBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the new tree detached and without container layout params. The caller must place
    // getRoot somewhere itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySpinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching during inflate keeps the return value the layout's own root, which bind needs.
    // Attaching happens afterwards only when asked, and then parent must be non-null.
    View root = inflater.inflate(R.layout.activity_spin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySpinBinding bind(@NonNull View rootView) {
    // Each failed lookup leaves the block with the id of the first missing view.
    int id;
    // With etBet and tvResult both missing, the error reports etBet, because it is checked first.
    missingId: {
      id = R.id.btnBack;
      Button btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnPlay;
      Button btnPlay = ViewBindings.findChildViewById(rootView, id);
      if (btnPlay == null) {
        break missingId;
      }

      id = R.id.etBet;
      EditText etBet = ViewBindings.findChildViewById(rootView, id);
      if (etBet == null) {
        break missingId;
      }

      id = R.id.etPick;
      EditText etPick = ViewBindings.findChildViewById(rootView, id);
      if (etPick == null) {
        break missingId;
      }

      id = R.id.tvResult;
      TextView tvResult = ViewBindings.findChildViewById(rootView, id);
      if (tvResult == null) {
        break missingId;
      }

      return new ActivitySpinBinding((LinearLayout) rootView, btnBack, btnPlay, etBet, etPick,
          tvResult);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
