/*
 * Stand-in for the live SDK's pusher (camera capture and stream upload): starting the preview
 * marks the view as showing the camera; nothing is captured or sent.
 */
package com.tencent.rtmp;

import android.content.Context;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePusher {
    private TXCloudVideoView view;

    public TXLivePusher(Context context) {
    }

    public void startCameraPreview(TXCloudVideoView view) {
        this.view = view;
        view.showState("摄像头预览中");
    }

    public void stopCameraPreview(boolean clearLastFrame) {
        if (view != null) {
            view.showState("直播已结束");
        }
    }
}
