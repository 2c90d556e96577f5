/*
 * Shows the share menu as a bottom sheet with cancel and close buttons and a four-column grid of
 * share targets. The content is built in onCreateDialog, and the window and sheet container
 * backgrounds are cleared so only the layout's own background shows. onStart closes the sheet when
 * no share info is set. Otherwise it sends a page-view event and sets the peek height to the
 * screen height. A menu tap runs the item's action, sends a click event and dismisses. Cancel and
 * close send a dismiss event before dismissing, and each dismissal notifies the optional
 * IDismissListener.
 */
package com.jd.dh.share.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.jd.dh.share.R;
import com.jd.dh.share.adapter.ShareMenuAdapter;
import com.jd.dh.share.analysis.JDMaUtils;
import com.jd.dh.share.data.IShareMenuAction;
import com.jd.dh.share.data.ShareMenuSetFactory;
import com.jd.dh.share.entities.ShareMenuItem;
import com.jd.dh.share.entities.SocialShareInfo;
import com.jd.dh.share.entities.SocialShareMessage;
import com.weltetia.sdk.baseinfo.BaseInfo;

import java.util.List;

/**
 * 底部弹出的分享dialog
 */
public class SimpleShareDialogFragment extends BottomSheetDialogFragment {

    /**
     * Set before the dialog is shown. A dialog that the system recreates (after a rotation or a
     * restored process) has none, and closes in onStart.
     */
    private SocialShareInfo socialShareInfo;
    /**
     * Optional. onDismiss calls it for every dismissal.
     */
    private IDismissListener dismissListener;
    /**
     * Taken in onCreateDialog from the content's parent. It stays null when that parent is not a
     * View, and onStart then skips the sheet setup.
     */
    private BottomSheetBehavior dialogBehavior;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // The content is built here, not in onCreateView, so initViews reads socialShareInfo as
        // soon as the dialog is created.
        View contentView = View.inflate(getContext(), R.layout.share_dialog_simple_share, null);
        initViews(contentView);
        dialog.setContentView(contentView);

        // After setContentView, the content sits inside the bottom-sheet container, and that
        // parent is the view whose behavior controls dragging and height.
        ViewParent parent = contentView.getParent();
        if (parent instanceof View) {
            dialogBehavior = BottomSheetBehavior.from((View) parent);
        }

        if (dialog.getWindow() != null) {
            // A transparent window background lets the layout's own background, such as rounded
            // corners, show through.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        return dialog;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getDialog() != null && getDialog().getWindow() != null){
            // design_bottom_sheet is the material library's sheet container. Its own background is
            // cleared here for the same reason as the window's.
            View parentView = getDialog().getWindow().findViewById(R.id.design_bottom_sheet);
            if (parentView != null) {
                parentView.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Returns before any analytics or sheet setup. Since onStart runs each time the fragment
        // starts, the page-view event below can be sent more than once per dialog.
        if (socialShareInfo == null) {
            dismiss();
            return;
        }

        //PV埋点
        JDMaUtils.sendPvEventData(socialShareInfo.shareMessage, socialShareInfo.mtaEvent);


        // Setting the peek height to the full screen height makes the sheet open fully rather than
        // part way. 1000 pixels is used only when no activity is attached. setHideable(true) lets
        // a downward drag close the sheet.
        if (dialogBehavior != null) {
            int height = getActivity() != null ? BaseInfo.getDisplayMetricsObject().heightPixels : 1000;
            dialogBehavior.setHideable(true);
            dialogBehavior.setPeekHeight(height);
        }
    }

    private void initViews(View contentView) {
        // Cancel and close share one listener, so both log the same dismiss event.
        View actionCancelTv = contentView.findViewById(R.id.tv_cancel);
        if (actionCancelTv != null) {
            actionCancelTv.setOnClickListener(onCloseClickListener);
        }

        View closeView = contentView.findViewById(R.id.iv_close);
        if (closeView != null) {
            closeView.setOnClickListener(onCloseClickListener);
        }

        RecyclerView menuView = contentView.findViewById(R.id.rv_share_menu);
        if (menuView != null) {
            List<ShareMenuItem> shareMenuItems = ShareMenuSetFactory.createShareMenuSet(getActivity(), socialShareInfo);
            ShareMenuAdapter menuAdapter = new ShareMenuAdapter(shareMenuItems);
            // Four items per row; further items wrap into new rows.
            menuView.setLayoutManager(new GridLayoutManager(getContext(), 4));
            menuView.setAdapter(menuAdapter);

            menuAdapter.setMenuClickListener(new ShareMenuAdapter.OnShareMenuClickListener() {
                @Override
                public void onShareMenuClick(ShareMenuItem menuItem) {
                    // The dismiss below runs whether or not the item had an action, so every tap
                    // closes the sheet.
                    if (menuItem != null && menuItem.menuAction != null) {
                        doMenuAction(menuItem);
                    }

                    //dismiss
                    dismiss();
                }
            });
        }
    }

    private void doMenuAction(ShareMenuItem menuItem) {
        // Both callbacks are empty, so the action's start and end are not observed.
        menuItem.menuAction.setShareMenuActionListener(new IShareMenuAction.IShareMenuActionListener() {
            @Override
            public void onActionStart(IShareMenuAction action) {

            }

            @Override
            public void onActionEnd(IShareMenuAction action) {
            }
        });

        SocialShareMessage shareMessage = socialShareInfo.shareMessage;
        menuItem.menuAction.doShareAction(getContext(), shareMessage);

        // The click event is sent after the share action has been started, with the same message
        // and event data.
        JDMaUtils.sendClickEventData(socialShareInfo.shareMessage, socialShareInfo.mtaEvent, menuItem);
    }

    public void setSocialShareInfo(SocialShareInfo socialShareInfo) {
        this.socialShareInfo = socialShareInfo;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Called for every dismissal path: menu tap, cancel, close, onStart's early exit, and
        // system dismissal.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    private View.OnClickListener onCloseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dismiss event is sent only from cancel and close, not from a menu tap or a back
            // or outside-touch dismissal.
            if (socialShareInfo != null) {
                JDMaUtils.sendDismissEventData(socialShareInfo.shareMessage, socialShareInfo.mtaEvent);
            }
            dismiss();
        }
    };


    public void setDismissListener(IDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public static interface IDismissListener {
        void onDismiss();
    }
}
