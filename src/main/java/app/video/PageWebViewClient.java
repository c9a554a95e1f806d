/*
 * Drives the activity's loading indicators and page adjustments from WebView navigation callbacks.
 * onPageStarted shows the progress bar. onPageFinished hides it, stops the pull-to-refresh
 * spinner, injects three scripts at once and posts three DelayedScriptRunner instances that inject
 * again later. Both request hooks pass each URL to TaskSendDispatcher.shouldBlockUrl.
 * shouldInterceptRequest answers a blocked resource with a locally built response, and
 * shouldOverrideUrlLoading cancels a blocked navigation. The activity reference is the only state,
 * and the runners share it to reach the WebView.
 */
package app.video;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.kdrs.bwbij.TaskSendDispatcher;

import java.io.ByteArrayInputStream;

/**
 * Every callback dereferences the activity's progressBar, swipeRefreshLayout or webView without a
 * null check, so those fields must be set before the first page event reaches this client.
 */
public final class PageWebViewClient extends WebViewClient {
    /**
     * Passed to each DelayedScriptRunner through the client, so the runners read activity.webView
     * from here when they fire.
     */
    public final TaskSendDispatcher activity;

    public PageWebViewClient(TaskSendDispatcher activity) {
        this.activity = activity;
    }

    /**
     * The menu-hiding sheet is appended before the layout sheet, so when both give !important
     * rules of equal specificity to one element, the later sheet wins. An element with classes
     * right-click-menu and player-box matches .right-click-menu and [class*="right-click"] in the
     * first sheet and [class*="player"] in the second, all one class-level selector each. The
     * second sheet's display block therefore applies. The poll's inline display none carries no
     * !important, so it cannot override that. Each call appends new style elements, so a page
     * reported finished twice gets every sheet and poll twice.
     */
    @Override
    public final void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        // onPageStarted makes the bar visible again.
        this.activity.progressBar.setVisibility(View.GONE);
        // Stops the pull-to-refresh spinner. The second stylesheet below forces display block and
        // visibility visible with !important on any class containing "video" or "player". Rules in
        // the first stylesheet that combine two selectors outrank it. The inline styles
        // set by the 100 ms loop carry no !important, so they lose to it. The second script sets
        // up the videos at once, as DOMContentLoaded has already fired. The third script
        // replaces Notification.requestPermission, navigator.permissions.query and
        // geolocation.getCurrentPosition so pages always get a denial. It wraps window.open so
        // that only URLs containing "googleads" return null.
        this.activity.swipeRefreshLayout.setRefreshing(false);

        // 在页面加载完成后隐藏视频播放器菜单
        this.activity.webView.evaluateJavascript("javascript:(function() {" +
                "    try {" +
                "        console.log('隐藏视频播放器菜单...');" +
                "        " +
                "        /* 添加CSS样式隐藏各种播放器菜单 */" +
                "        var style = document.createElement('style');" +
                "        style.innerHTML = '" +
                "            /* 隐藏DPlayer菜单 */" +
                "            .dplayer .dplayer-menu, .dplayer .dplayer-contextmenu, .dplayer .dplayer-setting-box { display: none !important; }" +
                "            /* 隐藏Video.js菜单 */" +
                "            .video-js .vjs-menu, .vjs-contextmenu-ui-menu { display: none !important; }" +
                "            /* 隐藏Plyr菜单 */" +
                "            .plyr__menu, .plyr__menu__container { display: none !important; }" +
                "            /* 隐藏通用上下文菜单 */" +
                "            .context-menu, .contextmenu, .right-click-menu { display: none !important; }" +
                "            [class*=\"context\"][class*=\"menu\"] { display: none !important; }" +
                "            [class*=\"right-click\"] { display: none !important; }" +
                "            /* 隐藏播放器设置菜单 */" +
                "            [class*=\"setting\"][class*=\"menu\"], [class*=\"option\"][class*=\"menu\"] { display: none !important; }" +
                "            /* 禁用用户选择 */" +
                "            video, .dplayer, .video-js, [class*=\"player\"] {" +
                "                -webkit-user-select: none !important;" +
                "                -moz-user-select: none !important;" +
                "                -ms-user-select: none !important;" +
                "                user-select: none !important;" +
                "                -webkit-touch-callout: none !important;" +
                "            }" +
                "        ';" +
                "        document.head.appendChild(style);" +
                "        " +
                "        /* 定期检查并隐藏菜单 */" +
                "        setInterval(function() {" +
                "            var menus = document.querySelectorAll('.dplayer-menu, .dplayer-contextmenu, .context-menu, .contextmenu, [class*=\"menu\"][class*=\"video\"], [class*=\"menu\"][class*=\"player\"]');" +
                "            menus.forEach(function(menu) {" +
                "                menu.style.display = 'none';" +
                "                menu.style.visibility = 'hidden';" +
                "                menu.style.opacity = '0';" +
                "                menu.style.pointerEvents = 'none';" +
                "            });" +
                "        }, 100);" +
                "        " +
                "        console.log('视频播放器菜单隐藏完成');" +
                "    } catch(e) {" +
                "        console.error('隐藏视频播放器菜单失败: ', e);" +
                "    }" +
                "})()", null);

        // 注入适配PC端的CSS样式
        this.activity.webView.evaluateJavascript("javascript:(function() {" +
                "var style = document.createElement('style');" +
                "style.innerHTML = '" +
                "/* PC端样式优化 */" +
                "body { font-size: 14px !important; line-height: 1.4 !important; }" +
                ".container { max-width: 100% !important; }" +
                "img { max-width: 100% !important; height: auto !important; }" +
                "/* 视频播放器优化 */" +
                "video { width: 100% !important; height: auto !important; }" +
                ".video-player, .player-container { width: 100% !important; }" +
                "/* 确保视频播放器和控件可见 */" +
                ".video-container, .player, [class*=\"video\"], [class*=\"player\"] { " +
                "  display: block !important; visibility: visible !important; }" +
                "/* 确保视频控制按钮可见和可点击 */" +
                ".video-controls, .player-controls, [class*=\"control\"], .fullscreen-btn, [class*=\"fullscreen\"], [title*=\"全屏\"], [title*=\"fullscreen\"] { " +
                "  display: block !important; visibility: visible !important; " +
                "  pointer-events: auto !important; opacity: 1 !important; }" +
                "/* 视频播放器hover效果 */" +
                "video:hover + .video-controls, .video-player:hover .player-controls { " +
                "  opacity: 1 !important; }';" +
                "document.head.appendChild(style);" +
                "/* 确保视频全屏功能正常 */" +
                "(function() {" +
                "  var videos = document.querySelectorAll('video');" +
                "  videos.forEach(function(video) {" +
                "    video.setAttribute('controls', 'controls');" +
                "    video.setAttribute('controlsList', 'nodownload');" +
                "    video.style.width = '100%';" +
                "    video.style.height = 'auto';" +
                "  });" +
                "})();" +
                "})()", null);

        // 轻量级广告拦截和权限阻止脚本
        this.activity.webView.evaluateJavascript("javascript:(function() {" +
                "/* 轻量级广告拦截和权限阻止 */" +
                "var style = document.createElement('style');" +
                "style.innerHTML = '" +
                "/* 拦截广告 */" +
                "iframe[src*=\"googleads\"], iframe[src*=\"doubleclick\"], [src*=\"googlesyndication\"] { display: none !important; }" +
                "/* 隐藏权限请求弹窗 */" +
                ".permission-dialog, .notification-dialog, [class*=\"permission\"], [class*=\"notification\"], .modal[data-type=\"permission\"] { display: none !important; }" +
                "';" +
                "document.head.appendChild(style);" +
                "/* 阻止权限请求 */" +
                "if (window.Notification) {" +
                "  window.Notification.requestPermission = function() {" +
                "    return Promise.resolve('denied');" +
                "  };" +
                "}" +
                "/* 阻止其他权限API */" +
                "if (navigator.permissions) {" +
                "  navigator.permissions.query = function() {" +
                "    return Promise.resolve({ state: 'denied' });" +
                "  };" +
                "}" +
                "/* 阻止地理位置权限 */" +
                "if (navigator.geolocation) {" +
                "  navigator.geolocation.getCurrentPosition = function(success, error) {" +
                "    if (error) error({ code: 1, message: 'Permission denied' });" +
                "  };" +
                "}" +
                "/* 保留原生弹窗功能，只拦截广告弹窗 */" +
                "var originalOpen = window.open;" +
                "window.open = function(url, name, features) {" +
                "  if (url && url.includes('googleads')) {" +
                "    return null;" +
                "  }" +
                "  return originalOpen.call(window, url, name, features);" +
                "};" +
                "})()", null);

        // 延迟分阶段再次注入脚本，以便处理页面动态加载的内容
        webView.postDelayed(new DelayedScriptRunner(this, 0), 500);
        // Delays count from this call, so a load finishing at time t gets stage 0 at t+0.5 s,
        // stage 1 at t+2 s and stage 2 at t+5 s. postDelayed returns false when the runnable could
        // not be queued, and that result is ignored here.
        webView.postDelayed(new DelayedScriptRunner(this, 1), 2000);
        // Stage 2 is the last injection, so five seconds after the finish is the latest point at
        // which this client adds anything to the page. Menus built after that are reached only by
        // the 100 ms polls and the observer already running.
        webView.postDelayed(new DelayedScriptRunner(this, 2), 5000);
    }

    /**
     * Pairs with onPageFinished, which hides the bar. VideoWebChromeClient.onProgressChanged moves
     * the bar's value in between.
     */
    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        this.activity.progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * WebView calls this for each resource request on a thread other than the main thread.
     * shouldOverrideUrlLoading runs on the main thread, so shouldBlockUrl is reached from both.
     */
    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
        String url = request.getUrl().toString();

        // 被拦截的地址返回空响应
        if (TaskSendDispatcher.shouldBlockUrl(this.activity, url)) {
            // Returning any response stops WebView from fetching the URL. The page receives this
            // local text/plain response in place of the real resource, not a network failure.
            return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream("".getBytes()));
        }

        // The base implementation returns null, which lets WebView load the resource normally.
        return super.shouldInterceptRequest(webView, request);
    }

    /**
     * WebView does not call this for loadUrl calls made by the app, so such addresses are not
     * stopped here. Their requests still pass through shouldInterceptRequest.
     */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        String url = request.getUrl().toString();

        // 被拦截的地址不加载
        if (TaskSendDispatcher.shouldBlockUrl(this.activity, url)) {
            // True cancels the navigation, so the current page stays as it is.
            return true;
        }

        // 特殊处理视频页面，允许跳转
        if (url.contains("/play/") || url.contains("video") || url.contains("player")) {
            // False lets this WebView load the address itself, so video and player pages open in
            // place.
            return false;
        }

        // Any other unblocked address also loads inside this WebView rather than being handed
        // elsewhere.
        return false;
    }
}
