/*
 * Shows a play page in a WebView with JavaScript and DOM storage on. It installs a page client and
 * a chrome client that both receive this activity, and a JavaScript bridge whose host opens the
 * player from this activity. Pull-to-refresh reloads the WebView, and the page comes from the
 * "url" intent extra. shouldBlockUrl tests a URL's host against the blocked words by substring.
 */
package com.kdrs.bwbij;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.video.PageWebViewClient;
import app.video.PlayerBridge;
import app.video.VideoWebChromeClient;

import player.PlayerHost;

/**
 * A video's play page in a WebView, with a progress bar and pull-to-refresh.
 */
public class TaskSendDispatcher extends Activity {
    public WebView webView;
    public ProgressBar progressBar;
    public SwipeRefreshLayout swipeRefreshLayout;
    public View customView;
    public WebChromeClient.CustomViewCallback customViewCallback;
    /** Words of the ad hosts whose requests and navigations are blocked. */
    public final String[] blockedHosts = {"googleads", "doubleclick", "googlesyndication"};

    /**
     * Only the host is matched: a URL whose query holds a blocked word but whose host does not
     * returns false. A URL without a host, where getHost is null, is never blocked.
     */
    public static boolean shouldBlockUrl(TaskSendDispatcher activity, String url) {
        String host = Uri.parse(url).getHost();
        if (host != null) {
            for (String blocked : activity.blockedHosts) {
                if (host.contains(blocked)) return true;
            }
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_send_dispatcher);
        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressBar);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new PageWebViewClient(this));
        webView.setWebChromeClient(new VideoWebChromeClient(this));
        PlayerBridge bridge = new PlayerBridge();
        bridge.host = new PlayerHost(this);
        // Page scripts reach the bridge through the global name "Android". The host is set first
        // so that play has an activity to start from.
        webView.addJavascriptInterface(bridge, "Android");
        // The spinner started by the pull stays on until the page finishes loading, as
        // pullingThePageDownReloadsIt checks.
        swipeRefreshLayout.setOnRefreshListener(webView::reload);
        // getStringExtra returns null when the starter set no "url" extra.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
