/*
 * A ListView whose rows can be dragged by a handle view to a new position. A press on a row's
 * handle in onInterceptTouchEvent snapshots the row into a bitmap and shows it in a separate
 * WindowManager window. onTouchEvent then moves that mirror with the finger, tracks the row under
 * it and auto-scrolls near the edges. On release it reports the origin and target to the
 * OnItemDragListener and resets every row's height and visibility. The mirror view, its bitmap and
 * the context used to remove it are static, so releaseDragView clears them for every instance.
 * Nothing is dragged until setOnItemDragListener has been called.
 */
package com.android.musiconline.customView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.app.ids.ResourceIds;

public class DragListView extends ListView {
    private final String tag = "DraggableListView";

    /**
     * Drags start only while this is non-null; it receives onItemMoved when a drag ends inside the
     * list's height.
     */
    private OnItemDragListener listener;
    /**
     * 拖动项的背景颜色
     */
    private int dragBackgroundColor;
    /**
     * 可拖拽View的id
     */
    private int dragHandleId;
    /**
     * 拖动项将要存放的列表位置
     */
    private int dragPosition;
    /**
     * 拖动项抬起前的上一个位置
     */
    private int lastDragPosition;
    /**
     * 拖动的高度
     */
    private int dragItemHeight;
    /**
     * Reused scratch rectangle, so a touch does not allocate a new Rect.
     */
    private Rect dragRect;
    /**
     * 拖动时候的alpha动画方向，0：无动画，1：水平向左，2：水平向右
     */
    private int scrollMode;
    /**
     * The same object is also held in dragPreviewBitmap. releaseDragView may already have recycled
     * it, which is why the cleanup code checks isRecycled before recycling.
     */
    private Bitmap dragBitmap;

    private ViewGroup draggedItemView;
    private WindowManager.LayoutParams dragLayoutParams;
    private WindowManager windowManager;
    /**
     * Static, so only one mirror exists across all DragListView instances; starting a drag in any
     * list removes the previous mirror.
     */
    private static ImageView dragImageView;
    private static Bitmap dragPreviewBitmap;
    private static Context context;
    /**
     * Distance from the pressed row's top to the finger. touchOffsetRawY below is raw y minus
     * local y, which is the list's own offset on screen.
     */
    private int touchOffsetY;
    private int touchOffsetRawY;
    /**
     * 自动向下滚动的边界值
     */
    private int lowerScrollBound;
    /**
     * 自动向上滚动的边界值
     */
    private int upperScrollBound;

    /**
     * Cached at the first drag and never recomputed, so the scroll bounds below keep that first
     * height.
     */
    private int listHeight;

    private VelocityTracker velocityTracker;

    /**
     * Splits the list height into quarters for the scroll bounds and also divides the distance
     * past a bound into the scroll step.
     */
    private final int defaultSpan = 4;

    public DragListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragListView(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        upperScrollBound = 0;
        lowerScrollBound = 0;
        listHeight = 0;
        scrollMode = -1;
        dragRect = new Rect();
        // Without attributes, height, handle id and scroll mode stay -1. A handle id of -1 equals
        // View.NO_ID, which findViewById does not match, so no row can start a drag.
        dragItemHeight = -1;
        dragHandleId = -1;
        dragBackgroundColor = Color.TRANSPARENT;
        DragListView.context = context;
        if (attrs != null) {
            // Values are read by index within ResourceIds.attrsTiny: 0 is the row height, 2 the
            // handle id, 3 the mirror background and 4 the scroll mode; index 1 is not read.
            TypedArray attributes = getContext().obtainStyledAttributes(attrs, ResourceIds.attrsTiny, 0, 0);
            dragItemHeight = attributes.getDimensionPixelSize(0, 0);
            dragHandleId = attributes.getResourceId(2, -1);
            dragBackgroundColor = attributes.getColor(3, Color.TRANSPARENT);
            scrollMode = attributes.getInt(4, -1);
            attributes.recycle();
        }
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN can start a drag; all other actions fall through to ListView.
        if (listener != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    int x = (int) ev.getX();
                    int y = (int) ev.getY();
                    int pos = this.pointToPosition(x, y);
                    if (pos == ListView.INVALID_POSITION) {
                        break;
                    }
                    // Child views cover only the visible rows, so the adapter position is turned
                    // into a child index.
                    draggedItemView = (ViewGroup)getChildAt(pos - getFirstVisiblePosition());

                    // Example: the list sits at screen y 200 and the row top at 300, and a touch
                    // at local y 320 gives touchOffsetY 20 and touchOffsetRawY 200. The mirror's y
                    // is then 320 - 20 + 200 = 500, the row's top on screen.
                    touchOffsetY = y - draggedItemView.getTop();
                    touchOffsetRawY = (int) ev.getRawY() - y;
                    // 查找要在其上启动拖动的拖动句柄。
                    View dragHandle = draggedItemView.findViewById(dragHandleId);
                    if (dragHandle == null || dragHandle.getVisibility() == View.GONE) {
                        // 拖动句柄不可见时不拦截。
                        // A row without a handle is not dragged either.
                        return super.onInterceptTouchEvent(ev);
                    }

                    Rect dragHandleRect = dragRect;
                    dragHandleRect.left = dragHandle.getLeft();
                    dragHandleRect.right = dragHandle.getRight();
                    dragHandleRect.top = dragHandle.getTop();
                    dragHandleRect.bottom = dragHandle.getBottom();
                    // Only x is tested against the handle's left and right; the touch's y is not
                    // checked against the handle.
                    if (dragHandleRect.left < x && x < dragHandleRect.right) {
                        draggedItemView.setDrawingCacheEnabled(true);
                        // 为随手指移动的drag_handle创建一个镜像。
                        dragBitmap = Bitmap.createBitmap(draggedItemView.getDrawingCache());
                        Bitmap dragHandleMirror = dragBitmap;
                        // 确保上的所有资源被释放，包括缓存
                        // 位图。
                        releaseDragView();

                        // 创建一个新的拖动镜像视图
                        dragLayoutParams = new WindowManager.LayoutParams();
                        dragLayoutParams.gravity = Gravity.TOP;
                        dragLayoutParams.x = 0;
                        dragLayoutParams.y = y - touchOffsetY + touchOffsetRawY;
                        dragLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        dragLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                        // The mirror window takes neither focus nor touches, so the gesture keeps
                        // reaching the list. FLAG_LAYOUT_IN_SCREEN makes the y position
                        // screen-based, matching the raw-y offset.
                        dragLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
                        dragLayoutParams.format = PixelFormat.TRANSLUCENT;
                        dragLayoutParams.windowAnimations = 0;

                        ImageView mirrorImageView = new ImageView(getContext());
                        mirrorImageView.setBackgroundColor(dragBackgroundColor);
                        dragPreviewBitmap = dragHandleMirror;
                        mirrorImageView.setImageBitmap(dragPreviewBitmap);

                        windowManager = (WindowManager) getContext()
                                .getSystemService(Context.WINDOW_SERVICE);
                        dragImageView = mirrorImageView;
                        windowManager.addView(dragImageView, dragLayoutParams);

                        // Both start at the pressed row. Only dragPosition follows the finger;
                        // lastDragPosition stays the origin passed to onItemMoved.
                        dragPosition = pos;
                        lastDragPosition = dragPosition;
                        // 获得ListView的高度
                        if (listHeight == 0) {
                            listHeight = getHeight();
                        }
                        // 计算ListView中的向上滚动边界
                        if (upperScrollBound == 0) {
                            // Example: with a height of 800 the upper bound is 200 and the lower
                            // bound is 800 * 3 / 4 = 600. A bound is computed only while it is
                            // still zero.
                            upperScrollBound = listHeight / defaultSpan;
                        }
                        // 计算ListView中的向下滚动边界
                        if (lowerScrollBound == 0) {
                            lowerScrollBound = listHeight * (defaultSpan - 1) / defaultSpan;
                        }
                        // Returning true makes the list take over the gesture, so the following
                        // events go to onTouchEvent with dragImageView set.
                        return true;
                    } else {
                        // A press outside the handle leaves no mirror, so onTouchEvent passes the
                        // gesture on to ListView.
                        dragImageView = null;
                    }
                    break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        // Every event is recorded, including events that pass through to ListView. Each gesture
        // starts afresh, so samples of earlier gestures do not count.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            velocityTracker.clear();
        }
        velocityTracker.addMovement(ev);
        // With no active mirror this is an ordinary ListView touch.
        if (listener == null || dragImageView == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int x = (int) ev.getX();
                int y = (int) ev.getY();
                updateDragPosition(x, y);
                // 获取dragPosition
                int currentPos = pointToPosition(0, y);
                if (currentPos >= 0) {
                    dragPosition = currentPos;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (listener != null && dragPosition >= 0
                        && dragPosition < getCount()) {
                    // A release above or below the list drops the drag: the listener is not called
                    // and the row reset loop is skipped.
                    if (ev.getY() < 0
                            || ev.getY() > listHeight) {
                        releaseDragView();
                        // 清除拖动项目和缓存位图。
                        if (dragBitmap != null) {
                            if (!dragBitmap.isRecycled()) {
                                dragBitmap.recycle();
                            }
                            dragBitmap = null;
                        }
                        if (draggedItemView != null) {
                            draggedItemView.setDrawingCacheEnabled(false);
                            draggedItemView = null;
                        }
                        break;
                    } else {
                        listener.onItemMoved(lastDragPosition, dragPosition);
                    }
                }
                // Whatever the release position, the mirror is removed before the rows are reset.
                Rect rect = dragRect;
                dragImageView.getDrawingRect(rect);
                releaseDragView();
                // 恢复所有子项的高度和可见性。
                for (int i = 0; ; i++) {
                    View itemView = getChildAt(i);
                    if (itemView == null) {
                        // A missing child may just mean the layout is stale, so layout is forced
                        // once before ending the loop.
                        layoutChildren();
                        itemView = getChildAt(i);
                        if (itemView == null) {
                            // 可以拖动和丢弃项，所以请清除缓存
                            // 位图。
                            if (dragBitmap != null) {
                                if (!dragBitmap.isRecycled()) {
                                    dragBitmap.recycle();
                                }
                                dragBitmap = null;
                            }
                            if (draggedItemView != null) {
                                draggedItemView.setDrawingCacheEnabled(false);
                                draggedItemView = null;
                            }
                            break;
                        }
                    }
                    ViewGroup.LayoutParams params = itemView.getLayoutParams();
                    params.height = dragItemHeight;
                    itemView.setLayoutParams(params);
                    itemView.setVisibility(View.VISIBLE);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag moves nothing; the mirror and its bitmap are freed as on a
                // release outside the list.
                releaseDragView();
                break;
            case MotionEvent.ACTION_MOVE:
                // Units of 1000 give pixels per second. A positive vertical velocity means the
                // finger is moving down.
                velocityTracker.computeCurrentVelocity(1000);
                int xVelocity = (int) velocityTracker.getYVelocity();
                x = (int) ev.getX();
                y = (int) ev.getY();
                updateDragPosition(x, y);
                // 获取dragPosition
                currentPos = pointToPosition(0, y);
                if (currentPos != dragPosition) {
                    if (currentPos >= 0) {
                        dragPosition = currentPos;
                    }
                }
                // 滚动列表，如果跨过了上限或者下限。
                int scrollValue = 0;
                // Scrolling happens only while the finger is not moving away from that edge.
                // Example: with bound 600, y 700 gives a step of (700 - 600) / 4 = 25, and with
                // bound 200, y 100 gives -25.
                if (y > lowerScrollBound && xVelocity >= 0) {
                    scrollValue = (y - lowerScrollBound) / defaultSpan;
                } else if (y < upperScrollBound && xVelocity <= 0) {
                    scrollValue = (y - upperScrollBound) / defaultSpan;
                }
                if (scrollValue != 0) {
                    // 设置第一个可见项，以便实现滚动功能。
                    int pos = pointToPosition(0, listHeight / 2);
                    if (pos == ListView.INVALID_POSITION) {
                        pos = pointToPosition(0, listHeight / 2
                                + getDividerHeight());
                    }
                    View currentView = getChildAt(pos
                            - getFirstVisiblePosition());
                    if (currentView != null) {
                        // Moving the anchor's top by -scrollValue scrolls the content. A positive
                        // step lifts the rows, showing later items; a negative step lowers them.
                        int newTop = currentView.getTop() - scrollValue;
                        setSelectionFromTop(pos, newTop);
                    }
                }
                break;
        }
        // While a mirror is active every event is consumed, so ListView does not scroll or click
        // on its own.
        return true;
    }

    /**
     * 通过指定的x与y轴实时更新位置来移动View
     */
    private void updateDragPosition(int x, int y) {
        int itemWidth = dragImageView.getWidth();
        // 制作基于位置的alpha。
        float alpha = 1.0f;
        int alphaWidth = itemWidth;
        // Mode 1 fades as x passes the middle toward the right; mode 2 fades as x passes the
        // middle toward the left. Example: with a width of 400, x 300 in mode 1 and x 100 in mode
        // 2 each give an alpha of 0.5.
        if (scrollMode == 1) {
            if (x > alphaWidth / 2) {
                alpha = ((float) (alphaWidth - x)) / (alphaWidth / 2);
            }
            dragLayoutParams.alpha = alpha;
        } else if (scrollMode == 2) {

            if (x < alphaWidth / 2) {
                alpha = ((float) x) / (alphaWidth / 2);
            }
            dragLayoutParams.alpha = alpha;
        }
        // Keeps the mirror's top at the same distance above the finger as the row's top was when
        // pressed.
        dragLayoutParams.y = y - touchOffsetY + touchOffsetRawY;
        windowManager.updateViewLayout(dragImageView, dragLayoutParams);
    }

    /**
     * 立即回收资源
     */
    private static void releaseDragView() {
        if (dragImageView != null) {
            // Uses the static context of the most recently constructed DragListView, so this
            // static method needs no instance.
            WindowManager windowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            windowManager.removeView(dragImageView);
            dragImageView.setVisibility(View.GONE);
            dragImageView.setImageDrawable(null);
            dragImageView = null;
        }
        if (dragPreviewBitmap != null) {
            // This is the same bitmap as the instance's dragBitmap, so that field may now point at
            // a recycled bitmap.
            dragPreviewBitmap.recycle();
            dragPreviewBitmap = null;
        }
    }
    /**
     * 设置拖动事件监听
     */
    public final void setOnItemDragListener(OnItemDragListener listener) {
        this.listener = listener;
    }
}
