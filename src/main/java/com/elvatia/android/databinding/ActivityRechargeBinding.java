/*
 * Wraps the activity_recharge layout, whose root is a ScrollView holding ten id'd children: six
 * Buttons, an EditText, two ImageViews and a TextView. inflate builds the tree and passes it to
 * bind, which looks each child up in a fixed order. It builds the binding only when all ten are
 * found, or throws naming the first id it cannot find. Because the root is a ScrollView, getRoot
 * and the cast in bind use that type.
 */
package com.elvatia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvatia.android.R;

/** ViewBinding for {@code activity_recharge}. */
public final class ActivityRechargeBinding implements ViewBinding {
  /**
   * Typed as ScrollView, so getRoot returns it without a cast; bind's cast requires the layout's
   * root to match.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btn100;

  @NonNull
  public final Button btn200;

  @NonNull
  public final Button btn50;

  @NonNull
  public final Button btn500;

  @NonNull
  public final Button btnCreate;

  @NonNull
  public final Button btnPaid;

  @NonNull
  public final EditText etAmount;

  @NonNull
  public final ImageView ivA;

  @NonNull
  public final ImageView ivW;

  @NonNull
  public final TextView tvMsg;

  private ActivityRechargeBinding(@NonNull ScrollView rootView, @NonNull Button btn100,
      @NonNull Button btn200, @NonNull Button btn50, @NonNull Button btn500,
      @NonNull Button btnCreate, @NonNull Button btnPaid, @NonNull EditText etAmount,
      @NonNull ImageView ivA, @NonNull ImageView ivW, @NonNull TextView tvMsg) {
    this.rootView = rootView;
    this.btn100 = btn100;
    this.btn200 = btn200;
    this.btn50 = btn50;
    this.btn500 = btn500;
    this.btnCreate = btnCreate;
    this.btnPaid = btnPaid;
    this.etAmount = etAmount;
    this.ivA = ivA;
    this.ivW = ivW;
    this.tvMsg = tvMsg;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRechargeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated unattached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRechargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is done by addView, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_recharge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRechargeBinding bind(@NonNull View rootView) {
    // Each failed lookup leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups follow the constructor's order, not numeric order: btn100, btn200, btn50, btn500.
      // A layout lacking both btn50 and tvMsg fails on btn50, the third lookup.
      id = R.id.btn100;
      Button btn100 = ViewBindings.findChildViewById(rootView, id);
      if (btn100 == null) {
        break missingId;
      }

      id = R.id.btn200;
      Button btn200 = ViewBindings.findChildViewById(rootView, id);
      if (btn200 == null) {
        break missingId;
      }

      id = R.id.btn50;
      Button btn50 = ViewBindings.findChildViewById(rootView, id);
      if (btn50 == null) {
        break missingId;
      }

      id = R.id.btn500;
      Button btn500 = ViewBindings.findChildViewById(rootView, id);
      if (btn500 == null) {
        break missingId;
      }

      id = R.id.btnCreate;
      Button btnCreate = ViewBindings.findChildViewById(rootView, id);
      if (btnCreate == null) {
        break missingId;
      }

      id = R.id.btnPaid;
      Button btnPaid = ViewBindings.findChildViewById(rootView, id);
      if (btnPaid == null) {
        break missingId;
      }

      // etAmount is only located by id here; nothing in this class reads or checks its text.
      id = R.id.etAmount;
      EditText etAmount = ViewBindings.findChildViewById(rootView, id);
      if (etAmount == null) {
        break missingId;
      }

      id = R.id.ivA;
      ImageView ivA = ViewBindings.findChildViewById(rootView, id);
      if (ivA == null) {
        break missingId;
      }

      id = R.id.ivW;
      ImageView ivW = ViewBindings.findChildViewById(rootView, id);
      if (ivW == null) {
        break missingId;
      }

      id = R.id.tvMsg;
      TextView tvMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvMsg == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeed; the cast throws ClassCastException unless the
      // root is a ScrollView.
      return new ActivityRechargeBinding((ScrollView) rootView, btn100, btn200, btn50, btn500,
          btnCreate, btnPaid, etAmount, ivA, ivW, tvMsg);
    }
    // The resource name of the first failed id makes the message identify the missing view rather
    // than showing a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
