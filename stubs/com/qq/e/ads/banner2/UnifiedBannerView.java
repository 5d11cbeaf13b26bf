// Stand-in for the Tencent ad service's SDK: a banner that shows a plain solid placeholder.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class UnifiedBannerView extends FrameLayout {
    private final UnifiedBannerADListener listener;

    /**
     * appId and posId are ignored here; the SDK uses them to request a real ad.
     */
    public UnifiedBannerView(Activity activity, String appId, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
    }

    public void loadAD() {
        setBackgroundColor(Color.rgb(255, 193, 7));
        TextView label = new TextView(getContext());
        label.setText("AD");
        label.setTextColor(Color.BLACK);
        label.setGravity(Gravity.CENTER);
        removeAllViews();
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        post(listener::onADReceive);
    }

    public void destroy() {
        removeAllViews();
    }
}
