/*
 * Robolectric tests of the play page and the native player. Each test opens TaskSendDispatcher
 * with a fixed page URL and takes, from the shadow WebView, the WebViewClient and WebChromeClient
 * the activity installed. The tests then call those callbacks directly. idle advances only the
 * main looper, to run delayed posts. request builds a WebResourceRequest from a proxy. Injected
 * scripts are recorded rather than run, then compiled and partly run with Rhino against a fake
 * document.
 */
package com.kdrs.bwbij;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.ValueCallback;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.VideoView;

import app.video.PlayerBridge;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWebView;

/**
 * Jobs 5 to 10: the play page and the native player. Robolectric's WebView loads no page, so the
 * tests call the clients' callbacks and the bridge as the WebView would.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayPageTest {
    private static final String PAGE = "https://api.catalog.example/play/101";
    private TaskSendDispatcher activity;
    private ShadowWebView web;
    private WebViewClient client;
    private WebChromeClient chrome;

    @Before
    public void open() {
        // setup().visible() runs onCreate, so loadUrl has received this extra and the clients
        // exist before open returns.
        Intent intent = new Intent().putExtra("url", PAGE);
        activity = Robolectric.buildActivity(TaskSendDispatcher.class, intent).setup().visible().get();
        web = shadowOf(activity.webView);
        // The clients are taken once. injectedScriptsParseAndSetUpVideosAfterLoad relies on the
        // page client using activity.webView at the moment it evaluates scripts.
        client = web.getWebViewClient();
        chrome = web.getWebChromeClient();
    }

    /**
     * Advances the main looper's clock and runs every post that falls due; no real time passes.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static WebResourceRequest request(String url) {
        // The dynamic proxy answers every method with the parsed Uri, which is enough when the
        // client only asks for the URL.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(url));
    }

    @Test
    public void loadsTheGivenPage() {
        // getLastLoadedUrl reports what was passed to loadUrl, even though Robolectric fetches
        // nothing.
        assertEquals(PAGE, web.getLastLoadedUrl());
        assertTrue(activity.webView.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void pageEventsDriveProgressSpinnerAndScripts() {
        client.onPageStarted(activity.webView, PAGE, null);
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        chrome.onProgressChanged(activity.webView, 40);
        assertEquals(40, activity.progressBar.getProgress());
        activity.swipeRefreshLayout.setRefreshing(true);
        client.onPageFinished(activity.webView, PAGE);
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        assertFalse(activity.swipeRefreshLayout.isRefreshing());
        // Page finish immediately evaluates a script naming a blocked host word; the delayed
        // stages follow later.
        assertTrue(web.getLastEvaluatedJavascript().contains("googleads"));
        // stages 0, 1 and 2 at 500, 2000 and 5000 ms each end on the menu stylesheet
        for (long wait : new long[] {500, 1500, 3000}) {
            // The waits are the gaps between stages: 500, then 2000 − 500 = 1500, then 5000 − 2000
            // = 3000. Idling one millisecond short leaves the marker as the last script, proving
            // no stage ran early, and the final millisecond makes the stage run.
            activity.webView.evaluateJavascript("marker", null);
            idle(wait - 1);
            assertEquals("marker", web.getLastEvaluatedJavascript());
            idle(1);
            assertTrue(web.getLastEvaluatedJavascript().contains("dplayer-setting-box"));
        }
    }

    @Test
    public void injectedScriptsParseAndSetUpVideosAfterLoad() {
        List<String> scripts = new ArrayList<>();
        WebView shown = activity.webView;
        // Replaces the field with a WebView that records each script instead of running it.
        // onPageFinished still receives the original view.
        activity.webView = new WebView(activity) {
            @Override
            public void evaluateJavascript(String script, ValueCallback<String> callback) {
                scripts.add(script);
            }
        };
        client.onPageFinished(shown, PAGE);
        // 5000 ms reaches the last delayed stage, so every injected script has been recorded by
        // then; this run yields eight.
        idle(5000);
        assertEquals(8, scripts.size());
        Context js = Context.enter();
        try {
            Scriptable page = js.initStandardObjects();
            // a loaded page: DOMContentLoaded has fired before onPageFinished
            js.evaluateString(page, "var video = {style: {}, setAttribute: function(k, v) { this[k] = v; }};"
                    + "var document = {head: {appendChild: function() {}}, addEventListener: function() {},"
                    + " createElement: function() { return {}; }, querySelectorAll: function() { return [video]; }};", "page", 1, null);
            // Every script must compile as JavaScript. Only the one mentioning controlsList is
            // run, against a document whose querySelectorAll returns the single fake video.
            for (String script : scripts) {
                js.compileString(script, "script", 1, null);
                if (script.contains("controlsList")) js.evaluateString(page, script, "script", 1, null);
            }
            // video.controls is "controls" only if the script set it, directly or through
            // setAttribute. The fake addEventListener never fires a listener, so the setup must
            // run at once on the loaded page.
            assertEquals("controls", js.evaluateString(page, "video.controls", "check", 1, null));
        } finally {
            // exit balances enter on this thread even when an assertion fails.
            Context.exit();
        }
    }

    @Test
    public void adRequestsAreBlockedOthersLoad() throws Exception {
        String ad = "https://googleads.g.doubleclick.net/pagead/ads";
        // A blocked request gets a response whose stream is already at its end, where read returns
        // -1. A null response would let the WebView fetch it.
        WebResourceResponse empty = client.shouldInterceptRequest(activity.webView, request(ad));
        assertEquals(-1, empty.getData().read());
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, request(ad)));
        // Other requests return null, so the WebView loads them itself, and their navigation is
        // not overridden.
        assertNull(client.shouldInterceptRequest(activity.webView, request(PAGE)));
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, request(PAGE)));
        // The query holds a blocked word but the host does not, so navigation goes ahead.
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, request("https://example.com/?from=googleads")));
    }

    @Test
    public void customViewShowsOverContentAndHidesOnce() {
        View video = new View(activity);
        int[] hidden = {0};
        // The callback counts how often the custom view is reported hidden.
        chrome.onShowCustomView(video, () -> hidden[0]++);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(content, video.getParent());
        assertEquals(View.GONE, activity.webView.getVisibility());
        chrome.onHideCustomView();
        // The second hide must neither call the callback again nor change the views.
        chrome.onHideCustomView();
        assertEquals(1, hidden[0]);
        assertNull(video.getParent());
        assertEquals(View.VISIBLE, activity.webView.getVisibility());

        boolean[] denied = {false};
        // A video-capture request must be denied.
        chrome.onPermissionRequest(new PermissionRequest() {
            @Override public Uri getOrigin() { return Uri.parse(PAGE); }
            @Override public String[] getResources() { return new String[] {RESOURCE_VIDEO_CAPTURE}; }
            @Override public void grant(String[] resources) { }
            @Override public void deny() { denied[0] = true; }
        });
        assertTrue(denied[0]);
        // Returning true marks the console message as handled.
        assertTrue(chrome.onConsoleMessage(new ConsoleMessage("m", PAGE, 1, ConsoleMessage.MessageLevel.LOG)));
    }

    private void pull(float distance) {
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // Down at y = 50, then move and up at 50 + distance, all at the same x and time.
            float y = action == MotionEvent.ACTION_DOWN ? 50 : 50 + distance;
            activity.swipeRefreshLayout.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 100, y, 0));
        }
    }

    @Test
    public void pullingThePageDownReloadsIt() {
        // A 20-pixel pull stays under the refresh trigger and a 300-pixel pull passes it, so only
        // the second pull reloads.
        pull(20);
        assertEquals(0, web.getReloadInvocations());
        pull(300);
        assertEquals(1, web.getReloadInvocations());
        assertTrue(activity.swipeRefreshLayout.isRefreshing());
        // Page finish clears the spinner that the pull turned on.
        client.onPageFinished(activity.webView, PAGE);
        assertFalse(activity.swipeRefreshLayout.isRefreshing());
    }

    @Test
    public void playerBridgeOpensNativePlayer() {
        // A bridge with no host set must start no activity.
        new PlayerBridge().play("https://cdn.example/v.mp4", "Without host");
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The bridge registered under "Android" has its host, so play starts the player from this
        // activity.
        PlayerBridge bridge = (PlayerBridge) web.getJavascriptInterface("Android");
        bridge.play("https://cdn.example/v.mp4", "Harbour Lights");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WorkRequestLoader.class.getName(), intent.getComponent().getClassName());
        // Building the player from the recorded intent checks that both extras reach the title
        // view and the video view.
        WorkRequestLoader player = Robolectric.buildActivity(WorkRequestLoader.class, intent).setup().get();
        assertEquals("Harbour Lights", ((TextView) player.findViewById(R.id.playerTitle)).getText().toString());
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.videoView));
        assertEquals("https://cdn.example/v.mp4", video.getVideoURIString());
        // START shows that start() was called after the URI was set.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }
}
