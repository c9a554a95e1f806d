/*
 * Launcher activity that lays out a two-column video grid under a tab row and starts loading off
 * the main thread. The adapter gets an empty list before the grid is bound. A scroll listener is
 * given this activity and the layout manager so it can ask for later pages. A NetworkTask in mode
 * 1 runs on a new thread for the first fetch.
 */
package com.kdrs.bwbij;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.video.LoadMoreScrollListener;
import app.video.NetworkTask;
import app.video.VideoAdapter;

import java.util.ArrayList;

/**
 * The launcher: a row of channel tabs over a grid of the selected channel's videos.
 */
public class CloudLoader extends Activity {
    public int channelId;
    public int page = 1;
    public boolean loading;
    public VideoAdapter adapter;
    public View loadingView;
    public LinearLayout tabContainer;

    /**
     * The catalog's address, from the system property catalog.api.
     */
    public static String catalogApi() {
        // Read on every call, so setting the catalog.api property before a fetch changes the
        // address, as the tests do; otherwise the built-in default is used.
        return System.getProperty("catalog.api", "https://api.catalog.example");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_loader);
        tabContainer = findViewById(R.id.tabContainer);
        loadingView = findViewById(R.id.loadingView);
        RecyclerView grid = findViewById(R.id.videoGrid);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        grid.setLayoutManager(layoutManager);
        adapter = new VideoAdapter();
        // The list exists before the grid is bound and before any fetch adds items to it.
        adapter.items = new ArrayList();
        grid.setAdapter(adapter);
        grid.addOnScrollListener(new LoadMoreScrollListener(this, layoutManager));
        // The page field starts at 1, which matches this first fetch.
        new Thread(new NetworkTask(this, 1)).start();
    }
}
