/*
 * A popup of three rows from popup_photo: album and camera report their index and set chosen,
 * which mutes the later dismiss report, while cancel only closes. chosen is cleared each time
 * showAtLocation opens it.
 */
package com.torbelor.smartoe.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.torbelor.smartoe.R;

/**
 * Album (0), camera (1) and cancel. onDismiss is reported only when the popup closes without a
 * choice (cancel, a touch outside, back).
 */
public class PhotoPopupWindow extends PopupWindow {
    private OnItemClickListener listener;
    private boolean chosen;

    public PhotoPopupWindow(Activity activity) {
        // The final true makes the popup focusable, so back closes it.
        super(LayoutInflater.from(activity).inflate(R.layout.popup_photo, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background, together with outside touch, lets a tap outside close the
        // popup.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        item(R.id.photo_album, 0);
        item(R.id.photo_camera, 1);
        getContentView().findViewById(R.id.photo_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!chosen && listener != null) {
                    listener.onDismiss();
                }
            }
        });
    }

    private void item(int id, final int position) {
        getContentView().findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the listener runs, so a dismiss it triggers is not reported as a
                // cancel.
                chosen = true;
                if (listener != null) {
                    // A choice does not close the popup; the listener has to dismiss it.
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Cleared per showing so a choice made last time does not silence this dismissal.
        chosen = false;
        super.showAtLocation(parent, gravity, x, y);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);

        void onDismiss();
    }
}
