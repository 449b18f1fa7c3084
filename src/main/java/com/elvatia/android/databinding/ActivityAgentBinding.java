/*
 * Holds typed references to the activity_agent views, a Button, three EditTexts and the teamBox
 * LinearLayout, under a LinearLayout root. Both inflate overloads build the view tree and hand it
 * to bind. bind looks up each view by id and creates the binding only when all five are present,
 * so every public field is non-null once an instance exists.
 */
package com.elvatia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvatia.android.R;

/** ViewBinding for {@code activity_agent}. */
public final class ActivityAgentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnOpen;

  @NonNull
  public final EditText etNick;

  @NonNull
  public final EditText etPwd;

  @NonNull
  public final EditText etUser;

  @NonNull
  public final LinearLayout teamBox;

  /**
   * Private, so bind is the only way to create an instance, and bind has already found every view;
   * the fields are final and never reassigned.
   */
  private ActivityAgentBinding(@NonNull LinearLayout rootView, @NonNull Button btnOpen,
      @NonNull EditText etNick, @NonNull EditText etPwd, @NonNull EditText etUser,
      @NonNull LinearLayout teamBox) {
    this.rootView = rootView;
    this.btnOpen = btnOpen;
    this.etNick = etNick;
    this.etPwd = etPwd;
    this.etUser = etUser;
    this.teamBox = teamBox;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAgentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAgentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the layout's own root rather than the
    // parent, which bind needs to cast and search; the parent still supplies layout parameters.
    // When attachToParent is true, parent must be non-null because it receives addView.
    View root = inflater.inflate(R.layout.activity_agent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAgentBinding bind(@NonNull View rootView) {
    // Each failed lookup leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btnOpen;
      Button btnOpen = ViewBindings.findChildViewById(rootView, id);
      if (btnOpen == null) {
        break missingId;
      }

      id = R.id.etNick;
      EditText etNick = ViewBindings.findChildViewById(rootView, id);
      if (etNick == null) {
        break missingId;
      }

      id = R.id.etPwd;
      EditText etPwd = ViewBindings.findChildViewById(rootView, id);
      if (etPwd == null) {
        break missingId;
      }

      id = R.id.etUser;
      EditText etUser = ViewBindings.findChildViewById(rootView, id);
      if (etUser == null) {
        break missingId;
      }

      id = R.id.teamBox;
      LinearLayout teamBox = ViewBindings.findChildViewById(rootView, id);
      if (teamBox == null) {
        break missingId;
      }

      return new ActivityAgentBinding((LinearLayout) rootView, btnOpen, etNick, etPwd, etUser,
          teamBox);
    }
    // If both etNick and teamBox were absent, the checks stop at etNick, so the message names only
    // that id, as a full resource name ending in id/etNick.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
