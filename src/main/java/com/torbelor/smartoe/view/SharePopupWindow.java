/*
 * Two-target share popup from popup_share: tapping a target hands its index to the listener, if
 * one is set, and leaves the popup open, so the listener dismisses it.
 */
package com.torbelor.smartoe.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.torbelor.smartoe.R;

/** Share targets: WeChat (0) and WeChat Moments (1). */
public class SharePopupWindow extends PopupWindow {
    private OnItemClickListener listener;

    public SharePopupWindow(Activity activity) {
        super(LayoutInflater.from(activity).inflate(R.layout.popup_share, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // With a transparent background and outside touch on, a tap outside closes it.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        item(R.id.share_wechat, 0);
        item(R.id.share_moments, 1);
    }

    private void item(int id, final int index) {
        getContentView().findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before setOnItemClickListener is ignored.
                if (listener != null) {
                    listener.onItemClick(index);
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int index);
    }
}
