/*
 * Wraps the activity_service layout in typed references to its root LinearLayout and to the five
 * views with ids btnBack, btnSend, chipOfficials, etMsg and rvMsgs. Both inflate overloads build
 * the view tree and pass its root to bind. bind looks each id up in a fixed order and calls the
 * private constructor only after every lookup succeeds, so each instance holds non-null views. A
 * missing view makes bind throw a NullPointerException naming the first absent id instead of
 * returning a partial binding.
 */
package com.elvatia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.chip.ChipGroup;
import com.elvatia.android.R;

/** ViewBinding for {@code activity_service}. */
public final class ActivityServiceBinding implements ViewBinding {
  /**
   * Root of the layout. bind casts the view it receives to LinearLayout, so a root of another type
   * fails there with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The public fields are final and are filled once by the constructor from the lookups in bind.
   */
  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final Button btnSend;

  @NonNull
  public final ChipGroup chipOfficials;

  @NonNull
  public final EditText etMsg;

  @NonNull
  public final RecyclerView rvMsgs;

  private ActivityServiceBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnBack,
      @NonNull Button btnSend, @NonNull ChipGroup chipOfficials, @NonNull EditText etMsg,
      @NonNull RecyclerView rvMsgs) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnSend = btnSend;
    this.chipOfficials = chipOfficials;
    this.etMsg = etMsg;
    this.rvMsgs = rvMsgs;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityServiceBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params from for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, because the inflater would otherwise
    // return the parent rather than the layout root. The parent is still passed so that the root's
    // layout params are built for it.
    View root = inflater.inflate(R.layout.activity_service, parent, false);
    // attachToParent true needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityServiceBinding bind(@NonNull View rootView) {
    // Each failed lookup leaves the block with the id of the first missing view.
    int id;
    // Example: if btnBack and btnSend are found but chipOfficials is not, id holds
    // R.id.chipOfficials at the break, and the message ends with its resource name in the form
    // package:id/chipOfficials.
    missingId: {
      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnSend;
      Button btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.chipOfficials;
      ChipGroup chipOfficials = ViewBindings.findChildViewById(rootView, id);
      if (chipOfficials == null) {
        break missingId;
      }

      id = R.id.etMsg;
      EditText etMsg = ViewBindings.findChildViewById(rootView, id);
      if (etMsg == null) {
        break missingId;
      }

      id = R.id.rvMsgs;
      RecyclerView rvMsgs = ViewBindings.findChildViewById(rootView, id);
      if (rvMsgs == null) {
        break missingId;
      }

      return new ActivityServiceBinding((LinearLayout) rootView, btnBack, btnSend, chipOfficials,
          etMsg, rvMsgs);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
