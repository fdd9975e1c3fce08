/*
 * Stand-in for the wunderlist SlidingLayer library (not served): a container that shows its
 * content when opened and hides it when closed, without the slide animation.
 */
package com.wunderlist.slidinglayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingLayer extends FrameLayout {
    private boolean opened;
    private OnInteractListener listener;

    public SlidingLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public boolean isOpened() {
        return opened;
    }

    public void openLayer(boolean smoothAnimation) {
        if (opened) {
            return;
        }
        if (listener != null) {
            listener.onOpen();
        }
        opened = true;
        setVisibility(VISIBLE);
        if (listener != null) {
            listener.onOpened();
        }
    }

    public void closeLayer(boolean smoothAnimation) {
        if (!opened) {
            return;
        }
        if (listener != null) {
            listener.onClose();
        }
        opened = false;
        setVisibility(GONE);
        if (listener != null) {
            listener.onClosed();
        }
    }

    /** With true, a tap on the layer itself switches it between opened and closed. */
    public void setChangeStateOnTap(boolean changeStateOnTap) {
        setOnClickListener(!changeStateOnTap ? null : new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (opened) {
                    closeLayer(true);
                } else {
                    openLayer(true);
                }
            }
        });
    }

    public void setOnInteractListener(OnInteractListener listener) {
        this.listener = listener;
    }

    public interface OnInteractListener {
        void onOpen();

        void onShowPreview();

        void onOpened();

        void onPreviewShowed();

        void onClose();

        void onClosed();
    }
}
