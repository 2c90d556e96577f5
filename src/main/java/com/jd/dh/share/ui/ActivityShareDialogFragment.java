/*
 * Shows a frameless dialog with the share message's title, subtitle and description above a
 * four-column grid of share menu items. setSocialShareInfo must be called before the view is
 * created, because both the menu set and the texts are read from it then. Tapping a menu item runs
 * that item's share action on the share message and sends a click event. Every tap, and the close
 * button, then dismisses the dialog. onDismiss passes each dismissal on to the optional
 * IDismissListener.
 */
package com.jd.dh.share.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.dh.share.R;
import com.jd.dh.share.adapter.ShareMenuAdapter;
import com.jd.dh.share.analysis.JDMaUtils;
import com.jd.dh.share.data.IShareMenuAction;
import com.jd.dh.share.data.ShareMenuSetFactory;
import com.jd.dh.share.entities.ShareMenuItem;
import com.jd.dh.share.entities.SocialShareInfo;
import com.jd.dh.share.entities.SocialShareMessage;

import java.util.List;

/**
 *
 * 活动分享dialog
 */
public class ActivityShareDialogFragment extends DialogFragment {

    /**
     * Bound in initViews, which must run before initData writes to them.
     */
    private TextView titleView;
    private TextView subTitleView;
    private TextView activeDescView;
    /**
     * Read only while the view is being created, so a value set after that changes neither the
     * menu nor the texts.
     */
    private SocialShareInfo  socialShareInfo;
    private IDismissListener dismissListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME removes the default dialog frame, so the whole look comes from the given
        // style and the layout.
        setStyle(STYLE_NO_FRAME, R.style.share_active_share_dialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout_* attributes are not resolved against
        // the container.
        return View.inflate(getContext(), R.layout.share_fragment_activity_share, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initViews must come first: initData writes to the text views it looks up.
        initViews(view);
        initData();
    }

    private void initViews(View view) {
        titleView = view.findViewById(R.id.tv_title);
        subTitleView = view.findViewById(R.id.tv_sub_title);
        activeDescView = view.findViewById(R.id.tv_active_desc);

        View closeView = view.findViewById(R.id.iv_close);
        if (closeView != null) {
            closeView.setOnClickListener(onCloseClickListener);
        }

        RecyclerView menuView = view.findViewById(R.id.rv_share_menu);
        if (menuView != null) {
            // The menu set is built from the current activity and the share info as they are at
            // view creation.
            List<ShareMenuItem> shareMenuItems = ShareMenuSetFactory.createShareMenuSet(getActivity(), socialShareInfo);
            ShareMenuAdapter menuAdapter = new ShareMenuAdapter(shareMenuItems);
            // Four items per row; further items wrap into new rows.
            menuView.setLayoutManager(new GridLayoutManager(getContext(), 4));
            menuView.setAdapter(menuAdapter);

            menuAdapter.setMenuClickListener(new ShareMenuAdapter.OnShareMenuClickListener() {
                @Override
                public void onShareMenuClick(ShareMenuItem menuItem) {
                    // The dismiss below runs whether or not the item had an action, so every tap
                    // closes the dialog.
                    if (menuItem != null && menuItem.menuAction != null) {
                        // Both callbacks are empty, so the start and end of the action are ignored
                        // here.
                        menuItem.menuAction.setShareMenuActionListener(new IShareMenuAction.IShareMenuActionListener() {
                            @Override
                            public void onActionStart(IShareMenuAction action) {

                            }

                            @Override
                            public void onActionEnd(IShareMenuAction action) {

                            }
                        });
                        menuItem.menuAction.doShareAction(getContext(), socialShareInfo.shareMessage);

                        // The click event is sent after the share action has been started.
                        JDMaUtils.sendClickEventData(socialShareInfo.shareMessage, socialShareInfo.mtaEvent, menuItem);
                    }

                    //dismiss
                    dismiss();
                }
            });
        }
    }

    private void initData() {
        if (socialShareInfo != null && socialShareInfo.shareMessage != null) {
            SocialShareMessage shareMessage = socialShareInfo.shareMessage;

            // Each text view is hidden when its text is null or empty, and shown otherwise. For
            // example, an empty subtitle with a non-empty title shows only the title.
            titleView.setVisibility(TextUtils.isEmpty(shareMessage.title) ? View.GONE : View.VISIBLE);
            titleView.setText(shareMessage.title);

            subTitleView.setVisibility(TextUtils.isEmpty(shareMessage.subTitle) ? View.GONE : View.VISIBLE);
            subTitleView.setText(shareMessage.subTitle);

            activeDescView.setVisibility(TextUtils.isEmpty(shareMessage.description) ? View.GONE : View.VISIBLE);
            activeDescView.setText(shareMessage.description);
        } else {
            // With no share info or no message, all three text views are hidden.
            titleView.setVisibility(View.GONE);
            subTitleView.setVisibility(View.GONE);
            activeDescView.setVisibility(View.GONE);
        }
    }

    public void setSocialShareInfo(SocialShareInfo socialShareInfo) {
        this.socialShareInfo = socialShareInfo;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Runs for every dismissal path: the close button, a menu tap, and a dismissal by the
        // system.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    /**
     * Closes the dialog without sending any analytics event.
     */
    private View.OnClickListener onCloseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };


    public void setDismissListener(IDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Lets the caller react once the dialog has been dismissed.
     */
    public static interface IDismissListener {
        void onDismiss();
    }
}
