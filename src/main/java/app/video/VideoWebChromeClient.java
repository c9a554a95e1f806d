/*
 * Handles the WebView's browser-level events for the activity. It feeds load progress to the
 * progress bar, denies every web permission request, swallows console messages, and swaps the
 * WebView for a full-screen player view. onShowCustomView adds the page's view over the content,
 * hides the WebView and stores the view and callback on the activity. onHideCustomView uses those
 * stored fields to undo each step and then clears them.
 */
package app.video;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.kdrs.bwbij.TaskSendDispatcher;

public final class VideoWebChromeClient extends WebChromeClient {
    public final TaskSendDispatcher activity;

    public VideoWebChromeClient(TaskSendDispatcher activity) {
        this.activity = activity;
    }

    @Override
    public final View getVideoLoadingProgressView() {
        return this.activity.progressBar;
    }

    @Override
    public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // 避免输出任何WebView控制台相关信息
        return true;
    }

    @Override
    public final void onHideCustomView() {
        super.onHideCustomView();
        // A hide with no stored view finds customView null and does nothing beyond the super call,
        // so a repeated hide has no further effect.
        if (this.activity.customView != null) {
            ((ViewGroup) this.activity.findViewById(android.R.id.content)).removeView(this.activity.customView);
            this.activity.webView.setVisibility(View.VISIBLE);
            this.activity.getWindow().getDecorView().setSystemUiVisibility(1280);
            this.activity.customView = null;
            if (this.activity.customViewCallback != null) {
                this.activity.customViewCallback.onCustomViewHidden();
                this.activity.customViewCallback = null;
            }
        }
    }

    @Override
    public final void onPermissionRequest(PermissionRequest permissionRequest) {
        // 拒绝所有权限请求，避免弹窗
        permissionRequest.deny();
    }

    @Override
    public final void onProgressChanged(WebView webView, int newProgress) {
        super.onProgressChanged(webView, newProgress);
        this.activity.progressBar.setProgress(newProgress);
    }

    @Override
    public final void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        super.onShowCustomView(view, callback);
        // The system UI value is a raw set of flag bits. onHideCustomView writes a fixed value,
        // 1280, instead of saving and restoring the one in place before, so earlier flags are
        // replaced, not restored.
        this.activity.getWindow().getDecorView().setSystemUiVisibility(5894);
        ((ViewGroup) this.activity.findViewById(android.R.id.content)).addView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.activity.webView.setVisibility(View.GONE);
        this.activity.progressBar.setVisibility(View.GONE);
        this.activity.customView = view;
        this.activity.customViewCallback = callback;
    }
}
