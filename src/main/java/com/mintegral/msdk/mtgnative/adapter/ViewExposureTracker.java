/*
 * Watches a list of views and reports to an ExposureListener which of them are on screen. Each
 * check is posted to the given handler with a 100 ms delay. A view counts as exposed when it is
 * VISIBLE and its global visible rectangle covers more than 40% of its width times height. The
 * constructor schedules one check, and attach adds a pre-draw listener to a root view's
 * ViewTreeObserver so each draw can schedule another. The scheduled flag keeps at most one check
 * pending, and once any view is exposed the tracker releases itself.
 */
package com.mintegral.msdk.mtgnative.adapter;

import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class ViewExposureTracker {
    /**
     * The caller's list is held directly, so the clear in release also empties the caller's list.
     */
    private List<View> views;

    private Handler handler;

    /**
     * Held weakly so that this tracker does not keep the ViewTreeObserver alive.
     */
    private WeakReference<ViewTreeObserver> observerRef;

    /**
     * Created in the constructor and set to null by release; after that, attach registers nothing.
     */
    private ViewTreeObserver.OnPreDrawListener preDrawListener = null;

    /**
     * Each check casts this to ExposureCallback to call onExposed.
     */
    private ExposureListener listener;

    /**
     * True while a check is posted and has not yet run. It is also set when there is no handler,
     * and then every later schedule returns at once.
     */
    private boolean scheduled;

    /**
     * Declares no methods; checks reach onExposed only through the ExposureCallback cast.
     */
    public interface ExposureListener {
    }

    public ViewExposureTracker(List<View> lstViews,
                               ExposureListener listener, Handler handler) {

        this.listener = listener;

        this.handler = handler;

        this.views = lstViews;

        // The first check is scheduled before any observer is attached, so views already on screen
        // are reported without waiting for a draw.
        try {
            scheduleCheck();
        } catch (Throwable e) {
            e.getMessage();
        }


        try {
            preDrawListener = new ViewTreeObserver.OnPreDrawListener() {

                @Override
                public boolean onPreDraw() {
                    // Returning true lets the draw go ahead; the listener only schedules a check.
                    scheduleCheck();

                    return true;
                }
            };
        } catch (Throwable e) {
            e.getMessage();
        }
    }

    private void scheduleCheck() {
        // Collapses a burst of pre-draw calls into at most one pending check.
        if (scheduled || handler == null) {
            scheduled = true;
            return;
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {

                    // Cleared first so that draws from now on can schedule the next check.
                    scheduled = false;
                    if (views == null || views.size() <= 0) {
                        return;
                    }
                    // 曝光视图列表
                    ArrayList<View> exposedViews = new ArrayList<View>();
                    // 未曝光视图列表
                    ArrayList<View> unexposedViews = new ArrayList<View>();
                    View view = null;

                    for (int i = 0; i < views.size(); i++) {

                        // 获得控件
                        view = views.get(i);
                        // 控件是否存在并且可见
                        boolean exposed = false;

                        // 界面对象是否可见
                        if (view != null && view.getVisibility() == View.VISIBLE) {
                            // 计算可见面积比例，可见面积/元素真实面积
                            Rect rect = new Rect();
                            // 可见部分
                            long areaVisible = -1;
                            // getGlobalVisibleRect returns false when none of the view is visible.
                            // areaVisible then stays -1 and the view counts as unexposed.
                            if (view.getGlobalVisibleRect(rect)) {
                                // Example: a 200x100 view with a visible 200x50 rectangle shows
                                // 10000 of 20000 pixels, which is above 40% (8000), so it is
                                // exposed. A view with zero area never counts as exposed.
                                areaVisible = rect.height() * rect.width();
                            }
                            // 实际大小
                            long areaAll = view.getHeight() * view.getWidth();
                            // 可见面积
                            if (areaAll > 0 && areaVisible > areaAll * 0.4) {
                                // 曝光
                                exposed = true;
                            }
                        }

                        // Null and hidden views go to the unexposed list, which is built but not
                        // passed on.
                        if (exposed) {
                            // 列入曝光列表
                            exposedViews.add(view);
                        } else {
                            // 列入未曝光列表
                            unexposedViews.add(view);
                        }
                    }
                    // The listener is called on every check, even with an empty list. When any
                    // view was exposed, release follows, so only that first exposure gets
                    // reported.
                    if (listener != null) {
                        ((ExposureCallback) listener).onExposed(exposedViews);
                    }
                    // 已有控件被曝光
                    if (exposedViews.size() > 0) {
                        // 释放资源
                        release();
                    }

                    exposedViews.clear();
                    unexposedViews.clear();
                } catch (Exception e) {
                }
            }
        }, 100);

        // Set after posting, so draws before the check runs do not queue a second one.
        scheduled = true;
    }

    /**
     * Stops tracking. It removes the pre-draw listener from the observer if that observer is
     * alive, and drops the listener, views and flag. A check that is already posted then returns
     * early because views is null. Errors are swallowed.
     */
    public void release() {
        try {
            scheduled = false;

            if (observerRef != null && observerRef.get() != null) {
                ViewTreeObserver target = observerRef.get();
                // The isAlive check is needed because ViewTreeObserver throws when a dead observer
                // is used.
                if (target != null && target.isAlive()) {
                    target.removeOnPreDrawListener(preDrawListener);
                }
                observerRef.clear();
            }

            listener = null;
            preDrawListener = null;
            if (views != null) {
                views.clear();
            }
            views = null;
        } catch (Throwable e) {
        }
    }

    /**
     * Finds a root view with ViewUtil.findRootView, from rootView when one is given, or else from
     * the first tracked view that yields a root. It then adds the pre-draw listener to that root's
     * ViewTreeObserver. Nothing happens when no root is found or the observer is no longer alive.
     */
    public void attach(View rootView) {

        View targetView = null;

        if (rootView != null) {
            targetView = ViewUtil.findRootView(rootView.getContext(), rootView);
        } else {
            // 取第一个能找到的根视图
            if (views != null && views.size() > 0) {
                for (int i = 0; i < views.size(); i++) {
                    View view = views.get(i);
                    if (view != null) {
                        targetView = ViewUtil.findRootView(view.getContext(), view);
                        if (targetView != null) {
                            break;
                        }
                    }
                }
            }
        }

        if (targetView == null) {
            return;
        }

        ViewTreeObserver observer = targetView.getViewTreeObserver();

        if (observer != null && !observer.isAlive()) {
            return;
        }
        // Kept so that release removes the listener from the same observer.
        observerRef = new WeakReference<ViewTreeObserver>(observer);
        if (preDrawListener != null) {
            observer.addOnPreDrawListener(preDrawListener);
        }
    }
}
