/*
 * Binds the activity_live layout: thirty-three views under a FrameLayout root, among them twenty
 * TextViews, two Buttons, the chkWhisper CheckBox, a DanmakuView, the etInput field, the spnSendTo
 * Spinner, the rvPrivateChat and rvPublicChat RecyclerViews and a videoContainer FrameLayout.
 * inflate builds the hierarchy and delegates to bind. bind looks up each id in alphabetical order
 * and constructs the binding only after all are found, throwing on the first missing one. getRoot
 * returns the FrameLayout, so callers receive that type.
 */
package com.elvatia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvatia.android.R;
import com.elvatia.android.ui.live.DanmakuView;

/** ViewBinding for {@code activity_live}. */
public final class ActivityLiveBinding implements ViewBinding {
  /**
   * Unlike the other bindings here, this root is a FrameLayout; bind casts to it, so the layout's
   * top element must be a FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as TextView although named like a button. The lookup only needs the layout's view to be
   * a TextView or a subclass such as Button, and callers see only TextView methods.
   */
  @NonNull
  public final TextView btnBack;

  @NonNull
  public final TextView btnBoss;

  @NonNull
  public final TextView btnChat;

  @NonNull
  public final TextView btnClosePanel;

  @NonNull
  public final TextView btnEmoji;

  @NonNull
  public final TextView btnFlipCam;

  @NonNull
  public final TextView btnFont;

  @NonNull
  public final TextView btnGame;

  @NonNull
  public final TextView btnGames;

  @NonNull
  public final TextView btnGift;

  @NonNull
  public final TextView btnHorn;

  /**
   * One of only two fields typed Button, the other being btnSend; the layout must supply a Button
   * or subclass for these ids, or the lookup cast fails.
   */
  @NonNull
  public final Button btnMic;

  @NonNull
  public final TextView btnPet;

  @NonNull
  public final TextView btnRank;

  @NonNull
  public final TextView btnRed;

  @NonNull
  public final Button btnSend;

  @NonNull
  public final TextView btnShake;

  @NonNull
  public final TextView btnUsers;

  /**
   * A CheckBox; this class neither reads nor sets its checked state.
   */
  @NonNull
  public final CheckBox chkWhisper;

  /**
   * Custom view class from the ui.live package; the layout must declare that class or a subclass
   * under this id.
   */
  @NonNull
  public final DanmakuView danmakuView;

  /**
   * A LinearLayout group, distinct from the TextView tvEnterText and the ImageView ivEnterAvatar,
   * which are bound as separate fields.
   */
  @NonNull
  public final LinearLayout enterTip;

  @NonNull
  public final EditText etInput;

  @NonNull
  public final LinearLayout gameList;

  @NonNull
  public final ImageView ivEnterAvatar;

  @NonNull
  public final LinearLayout rightPanel;

  @NonNull
  public final RecyclerView rvPrivateChat;

  @NonNull
  public final RecyclerView rvPublicChat;

  /**
   * The Spinner is held as is; this class sets no adapter or selection on it.
   */
  @NonNull
  public final Spinner spnSendTo;

  @NonNull
  public final TextView tvEnterText;

  @NonNull
  public final TextView tvNoSignal;

  @NonNull
  public final TextView tvSendTo;

  @NonNull
  public final TextView tvState;

  /**
   * A FrameLayout child found by id, separate from the FrameLayout root.
   */
  @NonNull
  public final FrameLayout videoContainer;

  /**
   * Parameters follow the same alphabetical order as the lookups in bind, and bind passes them by
   * position, so adding a view means keeping the parameter list, the assignments and the call in
   * bind in step.
   */
  private ActivityLiveBinding(@NonNull FrameLayout rootView, @NonNull TextView btnBack,
      @NonNull TextView btnBoss, @NonNull TextView btnChat, @NonNull TextView btnClosePanel,
      @NonNull TextView btnEmoji, @NonNull TextView btnFlipCam, @NonNull TextView btnFont,
      @NonNull TextView btnGame, @NonNull TextView btnGames, @NonNull TextView btnGift,
      @NonNull TextView btnHorn, @NonNull Button btnMic, @NonNull TextView btnPet,
      @NonNull TextView btnRank, @NonNull TextView btnRed, @NonNull Button btnSend,
      @NonNull TextView btnShake, @NonNull TextView btnUsers, @NonNull CheckBox chkWhisper,
      @NonNull DanmakuView danmakuView, @NonNull LinearLayout enterTip, @NonNull EditText etInput,
      @NonNull LinearLayout gameList, @NonNull ImageView ivEnterAvatar,
      @NonNull LinearLayout rightPanel, @NonNull RecyclerView rvPrivateChat,
      @NonNull RecyclerView rvPublicChat, @NonNull Spinner spnSendTo, @NonNull TextView tvEnterText,
      @NonNull TextView tvNoSignal, @NonNull TextView tvSendTo, @NonNull TextView tvState,
      @NonNull FrameLayout videoContainer) {
    // Every field is final and assigned once here; nothing in this class changes them afterwards.
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnBoss = btnBoss;
    this.btnChat = btnChat;
    this.btnClosePanel = btnClosePanel;
    this.btnEmoji = btnEmoji;
    this.btnFlipCam = btnFlipCam;
    this.btnFont = btnFont;
    this.btnGame = btnGame;
    this.btnGames = btnGames;
    this.btnGift = btnGift;
    this.btnHorn = btnHorn;
    this.btnMic = btnMic;
    this.btnPet = btnPet;
    this.btnRank = btnRank;
    this.btnRed = btnRed;
    this.btnSend = btnSend;
    this.btnShake = btnShake;
    this.btnUsers = btnUsers;
    this.chkWhisper = chkWhisper;
    this.danmakuView = danmakuView;
    this.enterTip = enterTip;
    this.etInput = etInput;
    this.gameList = gameList;
    this.ivEnterAvatar = ivEnterAvatar;
    this.rightPanel = rightPanel;
    this.rvPrivateChat = rvPrivateChat;
    this.rvPublicChat = rvPublicChat;
    this.spnSendTo = spnSendTo;
    this.tvEnterText = tvEnterText;
    this.tvNoSignal = tvNoSignal;
    this.tvSendTo = tvSendTo;
    this.tvState = tvState;
    this.videoContainer = videoContainer;
  }

  /**
   * Overrides ViewBinding.getRoot with the narrower FrameLayout return type, so callers need no
   * cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLiveBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the FrameLayout root comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned View is the layout's FrameLayout, not parent. When
    // attachToParent is true, that root is then added to parent, which must not be null.
    View root = inflater.inflate(R.layout.activity_live, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // If bind throws after addView has run, the inflated root is left attached to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityLiveBinding bind(@NonNull View rootView) {
    // Each failed lookup leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btnBack;
      // Lookups go in alphabetical id order, from btnBack first to videoContainer last; with
      // several views absent, the exception names the earliest, so btnGame is reported before
      // tvState.
      TextView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnBoss;
      TextView btnBoss = ViewBindings.findChildViewById(rootView, id);
      if (btnBoss == null) {
        break missingId;
      }

      id = R.id.btnChat;
      TextView btnChat = ViewBindings.findChildViewById(rootView, id);
      if (btnChat == null) {
        break missingId;
      }

      id = R.id.btnClosePanel;
      TextView btnClosePanel = ViewBindings.findChildViewById(rootView, id);
      if (btnClosePanel == null) {
        break missingId;
      }

      id = R.id.btnEmoji;
      TextView btnEmoji = ViewBindings.findChildViewById(rootView, id);
      if (btnEmoji == null) {
        break missingId;
      }

      id = R.id.btnFlipCam;
      TextView btnFlipCam = ViewBindings.findChildViewById(rootView, id);
      if (btnFlipCam == null) {
        break missingId;
      }

      id = R.id.btnFont;
      TextView btnFont = ViewBindings.findChildViewById(rootView, id);
      if (btnFont == null) {
        break missingId;
      }

      id = R.id.btnGame;
      TextView btnGame = ViewBindings.findChildViewById(rootView, id);
      if (btnGame == null) {
        break missingId;
      }

      // btnGames is a separate id from btnGame just above; each is looked up and stored on its
      // own.
      id = R.id.btnGames;
      TextView btnGames = ViewBindings.findChildViewById(rootView, id);
      if (btnGames == null) {
        break missingId;
      }

      id = R.id.btnGift;
      TextView btnGift = ViewBindings.findChildViewById(rootView, id);
      if (btnGift == null) {
        break missingId;
      }

      id = R.id.btnHorn;
      TextView btnHorn = ViewBindings.findChildViewById(rootView, id);
      if (btnHorn == null) {
        break missingId;
      }

      id = R.id.btnMic;
      Button btnMic = ViewBindings.findChildViewById(rootView, id);
      if (btnMic == null) {
        break missingId;
      }

      id = R.id.btnPet;
      TextView btnPet = ViewBindings.findChildViewById(rootView, id);
      if (btnPet == null) {
        break missingId;
      }

      id = R.id.btnRank;
      TextView btnRank = ViewBindings.findChildViewById(rootView, id);
      if (btnRank == null) {
        break missingId;
      }

      id = R.id.btnRed;
      TextView btnRed = ViewBindings.findChildViewById(rootView, id);
      if (btnRed == null) {
        break missingId;
      }

      id = R.id.btnSend;
      Button btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.btnShake;
      TextView btnShake = ViewBindings.findChildViewById(rootView, id);
      if (btnShake == null) {
        break missingId;
      }

      id = R.id.btnUsers;
      TextView btnUsers = ViewBindings.findChildViewById(rootView, id);
      if (btnUsers == null) {
        break missingId;
      }

      id = R.id.chkWhisper;
      CheckBox chkWhisper = ViewBindings.findChildViewById(rootView, id);
      if (chkWhisper == null) {
        break missingId;
      }

      // findChildViewById returns the view as the assigned type, so a view with this id that is
      // not a DanmakuView throws ClassCastException here instead of the missing-view
      // NullPointerException.
      id = R.id.danmakuView;
      DanmakuView danmakuView = ViewBindings.findChildViewById(rootView, id);
      if (danmakuView == null) {
        break missingId;
      }

      id = R.id.enterTip;
      LinearLayout enterTip = ViewBindings.findChildViewById(rootView, id);
      if (enterTip == null) {
        break missingId;
      }

      id = R.id.etInput;
      EditText etInput = ViewBindings.findChildViewById(rootView, id);
      if (etInput == null) {
        break missingId;
      }

      id = R.id.gameList;
      LinearLayout gameList = ViewBindings.findChildViewById(rootView, id);
      if (gameList == null) {
        break missingId;
      }

      id = R.id.ivEnterAvatar;
      ImageView ivEnterAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivEnterAvatar == null) {
        break missingId;
      }

      id = R.id.rightPanel;
      LinearLayout rightPanel = ViewBindings.findChildViewById(rootView, id);
      if (rightPanel == null) {
        break missingId;
      }

      id = R.id.rvPrivateChat;
      RecyclerView rvPrivateChat = ViewBindings.findChildViewById(rootView, id);
      if (rvPrivateChat == null) {
        break missingId;
      }

      id = R.id.rvPublicChat;
      RecyclerView rvPublicChat = ViewBindings.findChildViewById(rootView, id);
      if (rvPublicChat == null) {
        break missingId;
      }

      id = R.id.spnSendTo;
      Spinner spnSendTo = ViewBindings.findChildViewById(rootView, id);
      if (spnSendTo == null) {
        break missingId;
      }

      id = R.id.tvEnterText;
      TextView tvEnterText = ViewBindings.findChildViewById(rootView, id);
      if (tvEnterText == null) {
        break missingId;
      }

      id = R.id.tvNoSignal;
      TextView tvNoSignal = ViewBindings.findChildViewById(rootView, id);
      if (tvNoSignal == null) {
        break missingId;
      }

      id = R.id.tvSendTo;
      TextView tvSendTo = ViewBindings.findChildViewById(rootView, id);
      if (tvSendTo == null) {
        break missingId;
      }

      id = R.id.tvState;
      TextView tvState = ViewBindings.findChildViewById(rootView, id);
      if (tvState == null) {
        break missingId;
      }

      // This is the last of the thirty-three lookups; control reaches the constructor call only
      // when it succeeds.
      id = R.id.videoContainer;
      FrameLayout videoContainer = ViewBindings.findChildViewById(rootView, id);
      if (videoContainer == null) {
        break missingId;
      }

      // rootView is cast to FrameLayout, so a tree whose root is another ViewGroup still fails
      // here with ClassCastException, even when all the ids are present.
      return new ActivityLiveBinding((FrameLayout) rootView, btnBack, btnBoss, btnChat,
          btnClosePanel, btnEmoji, btnFlipCam, btnFont, btnGame, btnGames, btnGift, btnHorn, btnMic,
          btnPet, btnRank, btnRed, btnSend, btnShake, btnUsers, chkWhisper, danmakuView, enterTip,
          etInput, gameList, ivEnterAvatar, rightPanel, rvPrivateChat, rvPublicChat, spnSendTo,
          tvEnterText, tvNoSignal, tvSendTo, tvState, videoContainer);
    }
    // Example: a layout missing only spnSendTo passes the first twenty-seven lookups and reports a
    // resource name ending in id/spnSendTo.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
