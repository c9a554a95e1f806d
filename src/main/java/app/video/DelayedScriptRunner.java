/*
 * Injects JavaScript into the activity's WebView at set delays after a page load, so that player
 * menus and video elements the page builds late are still reached.
 * PageWebViewClient.onPageFinished creates three instances, with stages 0, 1 and 2, and posts them
 * on the WebView to fire 500, 2000 and 5000 ms later. When one fires, run reads the WebView
 * through the client's activity and picks its scripts by stage. No Java state is changed. Every
 * effect lands in the DOM of whatever page is loaded at that moment, and each injection adds style
 * elements, listeners or timers to it without removing any.
 */
package app.video;

import com.kdrs.bwbij.TaskSendDispatcher;

/**
 * Holds two final fields set once, so one instance always runs the same branch however often it is
 * posted. The delays live in PageWebViewClient, so changing when a stage runs means changing the
 * postDelayed calls there. Because run is called through the WebView's handler, it executes on the
 * main thread, which is where Android expects evaluateJavascript to be called. Runners fire
 * against whichever page is loaded when their delay ends. If one load finishes at 0 s and another
 * at 1 s, the first load's stage 1 still runs at 2 s and injects into the second page.
 */
public final class DelayedScriptRunner implements Runnable {
    /**
     * Selects the branch in run. A value of 0 selects the full setup with listeners, observer,
     * stylesheet and poll, and 1 selects the first repeat. Every other value falls to the final
     * else branch, whether it is 2, 3, -1 or any other number. The field is public, so callers can
     * read which stage a queued runner belongs to. It is also final, so the stage cannot change
     * once the runner is posted.
     */
    public final int stage;  // 0, 1, 2
    /**
     * Used only as a route to the activity. run reads client.activity.webView when it fires, not
     * when it is built, so the scripts go to whichever WebView that field refers to at the end of
     * the delay. A null client, or an activity whose webView is null at that moment, makes run
     * throw a NullPointerException on the main thread. That failure surfaces up to 5000 ms after
     * the constructor call that caused it.
     */
    public final PageWebViewClient client;

    /**
     * Takes the client first and the stage second, as in the new DelayedScriptRunner(this, 0)
     * calls in PageWebViewClient. Neither argument is checked here. A null client only fails
     * later, inside run, once the delay has passed. An out-of-range stage silently selects the
     * last branch. Building an instance does nothing by itself; it has an effect only when posted
     * to a view or handler and run.
     */
    public DelayedScriptRunner(PageWebViewClient client, int stage) {
        // Stored without a range check, so any int is accepted; its meaning is decided only by the
        // comparisons in run.
        this.stage = stage;
        // Keeping this reference holds the client, and through its final activity field the
        // activity, in memory while the runnable waits in the view's message queue, which is up to
        // 5000 ms for stage 2.
        this.client = client;
    }

    @Override
    public final void run() {
        // Stages 1 and 2 inject the same menu-hiding script that onPageFinished and stage 0 also
        // run. Each run appends another identical style element to the head and starts another 100
        // ms interval. Nothing clears those intervals, so once stage 2 has run, a single page load
        // leaves four of them querying the DOM ten times a second each.
        // Stage 0 is the only branch that adds event listeners and the MutationObserver. It runs
        // once per posting, so a page that finishes once gets one set of them. The later stages
        // repeat only the stylesheet and interval, to reach player menus the page builds after the
        // first pass.
        if (stage == 0) {
            // 第一阶段：禁用下拉刷新、优化全屏体验并隐藏播放器菜单
            TaskSendDispatcher activity = this.client.activity;
            // The first script cancels touches only while the page is at its very top.
            // preventDefault runs when window.scrollY is 0 and a touch is present. The listeners
            // pass passive false because a passive listener's preventDefault has no effect.
            // Overflow is then hidden on body and html, so the page cannot scroll at all. The
            // second script's capture-phase touchstart listener times presses inside player areas.
            // Pressing at 0 ms and lifting at 650 ms gives 650, which is over 500, so that
            // touchend is cancelled; lifting at 300 ms lets it through. Its contextmenu listener
            // cancels menus on every element, not only videos.
            activity.webView.evaluateJavascript("javascript:(function() {" +
                    "    try {" +
                    "        console.log('禁用下拉刷新功能...');" +
                    "        " +
                    "        /* 禁用触摸滚动和下拉刷新 */" +
                    "        document.body.style.overscrollBehavior = 'none';" +
                    "        document.body.style.touchAction = 'manipulation';" +
                    "        document.documentElement.style.overscrollBehavior = 'none';" +
                    "        document.documentElement.style.touchAction = 'manipulation';" +
                    "        " +
                    "        /* 阻止默认的触摸事件 */" +
                    "        var preventPullToRefresh = function(e) {" +
                    "            try {" +
                    "                if (window.scrollY === 0 && e.touches && e.touches.length > 0) {" +
                    "                    e.preventDefault();" +
                    "                }" +
                    "            } catch(err) {" +
                    "                console.log('preventPullToRefresh error:', err);" +
                    "            }" +
                    "        };" +
                    "        " +
                    "        try {" +
                    "            document.addEventListener('touchstart', preventPullToRefresh, { passive: false });" +
                    "            document.addEventListener('touchmove', preventPullToRefresh, { passive: false });" +
                    "        } catch(err) {" +
                    "            console.log('addEventListener error:', err);" +
                    "        }" +
                    "        " +
                    "        /* 禁用页面滚动（全屏视频模式） */" +
                    "        document.body.style.overflow = 'hidden';" +
                    "        document.documentElement.style.overflow = 'hidden';" +
                    "        " +
                    "        console.log('下拉刷新功能已禁用');" +
                    "    } catch(e) {" +
                    "        console.error('禁用下拉刷新失败: ', e);" +
                    "    }" +
                    "})()", null);

            // 优化全屏体验脚本
            activity.webView.evaluateJavascript("javascript:(function() {" +
                    "    try {" +
                    "        console.log('优化全屏体验...');" +
                    "        " +
                    "        /* 确保视频可以进入全屏 */" +
                    "        var videos = document.querySelectorAll('video');" +
                    "        videos.forEach(function(video) {" +
                    "            video.setAttribute('webkit-playsinline', 'false');" +
                    "            video.setAttribute('playsinline', 'false');" +
                    "            video.controls = true;" +
                    "            " +
                    "            /* 禁用视频右键菜单和长按菜单 */" +
                    "            video.oncontextmenu = function(e) {" +
                    "                e.preventDefault();" +
                    "                return false;" +
                    "            };" +
                    "            " +
                    "            /* 禁用选择文本 */" +
                    "            video.onselectstart = function(e) {" +
                    "                e.preventDefault();" +
                    "                return false;" +
                    "            };" +
                    "            " +
                    "            /* 禁用拖拽 */" +
                    "            video.ondragstart = function(e) {" +
                    "                e.preventDefault();" +
                    "                return false;" +
                    "            };" +
                    "        });" +
                    "        " +
                    "        /* 全局禁用上下文菜单（针对视频区域） */" +
                    "        document.addEventListener('contextmenu', function(e) {" +
                    "            /* 禁用所有上下文菜单 */" +
                    "            e.preventDefault();" +
                    "            e.stopPropagation();" +
                    "            return false;" +
                    "        }, true);" +
                    "        " +
                    "        /* 禁用触摸事件（防止长按菜单） */" +
                    "        document.addEventListener('touchstart', function(e) {" +
                    "            if (e.target.tagName === 'VIDEO' || e.target.closest('video') || " +
                    "                e.target.closest('.dplayer') || e.target.closest('.video-js') || " +
                    "                e.target.closest('[class*=\"player\"]')) {" +
                    "                /* 允许单击，但阻止长按 */" +
                    "                var touchStartTime = Date.now();" +
                    "                var touchHandler = function(te) {" +
                    "                    var touchDuration = Date.now() - touchStartTime;" +
                    "                    if (touchDuration > 500) { /* 长按超过500ms */" +
                    "                        te.preventDefault();" +
                    "                        te.stopPropagation();" +
                    "                        return false;" +
                    "                    }" +
                    "                };" +
                    "                document.addEventListener('touchend', touchHandler, { once: true });" +
                    "            }" +
                    "        }, true);" +
                    "        " +
                    "        /* 监听新添加的视频元素 */" +
                    "        var observer = new MutationObserver(function(mutations) {" +
                    "            mutations.forEach(function(mutation) {" +
                    "                if (mutation.type === 'childList') {" +
                    "                    mutation.addedNodes.forEach(function(node) {" +
                    "                        if (node.nodeType === 1) {" +
                    "                            if (node.tagName === 'VIDEO') {" +
                    "                                /* 为新视频元素禁用上下文菜单 */" +
                    "                                node.oncontextmenu = function(e) {" +
                    "                                    e.preventDefault();" +
                    "                                    return false;" +
                    "                                };" +
                    "                                node.onselectstart = function(e) {" +
                    "                                    e.preventDefault();" +
                    "                                    return false;" +
                    "                                };" +
                    "                                node.ondragstart = function(e) {" +
                    "                                    e.preventDefault();" +
                    "                                    return false;" +
                    "                                };" +
                    "                            } else if (node.querySelector && node.querySelector('video')) {" +
                    "                                /* 为包含视频的新元素处理 */" +
                    "                                var newVideos = node.querySelectorAll('video');" +
                    "                                newVideos.forEach(function(video) {" +
                    "                                    video.oncontextmenu = function(e) {" +
                    "                                        e.preventDefault();" +
                    "                                        return false;" +
                    "                                    };" +
                    "                                    video.onselectstart = function(e) {" +
                    "                                        e.preventDefault();" +
                    "                                        return false;" +
                    "                                    };" +
                    "                                    video.ondragstart = function(e) {" +
                    "                                        e.preventDefault();" +
                    "                                        return false;" +
                    "                                    };" +
                    "                                });" +
                    "                            }" +
                    "                        }" +
                    "                    });" +
                    "                }" +
                    "            });" +
                    "        });" +
                    "        " +
                    "        observer.observe(document.body, {" +
                    "            childList: true," +
                    "            subtree: true" +
                    "        });" +
                    "        " +
                    "        console.log('全屏体验优化完成');" +
                    "    } catch(e) {" +
                    "        console.error('全屏体验优化失败: ', e);" +
                    "    }" +
                    "})()", null);

            // 隐藏视频播放器菜单和右键菜单脚本
            activity.webView.evaluateJavascript("javascript:(function() {" +
                    "    try {" +
                    "        console.log('隐藏视频播放器菜单...');" +
                    "        " +
                    "        /* 添加CSS样式隐藏各种播放器菜单 */" +
                    "        var style = document.createElement('style');" +
                    "        style.innerHTML = '" +
                    "            /* 隐藏DPlayer菜单 */" +
                    "            .dplayer-menu, .dplayer-contextmenu, .dplayer-setting-box { display: none !important; }" +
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

        } else if (stage == 1) {
            // 第二阶段：2秒后执行 - 再次隐藏播放器菜单
            this.client.activity.webView.evaluateJavascript("javascript:(function() {" +
                    "    try {" +
                    "        console.log('隐藏视频播放器菜单...');" +
                    "        " +
                    "        /* 添加CSS样式隐藏各种播放器菜单 */" +
                    "        var style = document.createElement('style');" +
                    "        style.innerHTML = '" +
                    "            /* 隐藏DPlayer菜单 */" +
                    "            .dplayer-menu, .dplayer-contextmenu, .dplayer-setting-box { display: none !important; }" +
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

        } else {
            // 第三阶段：5秒后执行 - 再次隐藏播放器菜单
            this.client.activity.webView.evaluateJavascript("javascript:(function() {" +
                    "    try {" +
                    "        console.log('隐藏视频播放器菜单...');" +
                    "        " +
                    "        /* 添加CSS样式隐藏各种播放器菜单 */" +
                    "        var style = document.createElement('style');" +
                    "        style.innerHTML = '" +
                    "            /* 隐藏DPlayer菜单 */" +
                    "            .dplayer-menu, .dplayer-contextmenu, .dplayer-setting-box { display: none !important; }" +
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
        }
    }
}
