/*
 * Sizes the account drawer after its first layout pass, to half the screen width in landscape or
 * nine tenths of it in portrait, then unregisters itself so it runs only once.
 */
package com.ld.sdk;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewTreeObserver;

class DrawerWidthListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final AccountActivity activity;
    final View view;
    final int screenWidth, screenHeight;

    DrawerWidthListener(AccountActivity activity, View view, int screenWidth, int screenHeight) {
        this.activity = activity;
        this.view = view;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    @Override
    public void onGlobalLayout() {
        final DrawerLayout.LayoutParams viewParams = (DrawerLayout.LayoutParams) view
                .getLayoutParams();
        // Example: a 1920x1080 screen gives 960 px and a 1080x1920 screen gives 972 px. A square
        // screen takes the portrait branch.
        if (screenWidth > screenHeight) {
            viewParams.width = screenWidth / 2;
        } else {
            viewParams.width = (screenWidth * 9) / 10;
        }
        view.setLayoutParams(viewParams);
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

    }
}
