/*
 * Base for screens that switch one FrameLayout between loading, empty, error and normal views.
 * onCreate inflates into the container each state layout whose subclass-supplied id is positive.
 * setContentType shows the child that matches the chosen type and hides every other child. A click
 * on the error view calls onRetry, which subclasses implement. setContentType must run after
 * onCreate, since the views exist only from then on.
 */
package com.quanelia.youshi;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.quanelia.youshi.fragment.base.BaseLoadFragment;

/**
 * 进行耗时操作并需要界面跟着变更的Activity的基类
 */
public abstract class BaseLoadActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Activity内容主布局
     */
    protected FrameLayout contentContainer;

    /**
     * 加载中Layout
     */
    protected View loadingView;

    /**
     * 载入失败Layout
     */
    protected View errorView;

    /**
     * 数据为空Layout
     */
    protected View emptyView;

    /**
     * 包含正常显示内容的Layout
     */
    protected View normalView;

    /**
     * 内容显示的类型
     */
    protected BaseLoadFragment.ContentType contentType;

    /**
     * 获取Activity的布局文件
     */
    public abstract int getLayoutId();

    /**
     * 获取显示内容的FrameLayout
     */
    public abstract int getContainerId();

    /**
     * 获取正常显示内容的Layout
     */
    public abstract int getNormalLayoutId();

    /**
     * 获取载入的Layout
     */
    public abstract int getLoadingLayoutId();

    /**
     * 获取显示为空内容的Layout
     */
    public abstract int getEmptyLayoutId();

    /**
     * 获取显示载入错误的Layout
     */
    public abstract int getErrorLayoutId();

    @Override
    public void onClick(View view) {
        // Only the error view triggers a retry; any other view routed here is ignored.
        if (view == errorView) {
            onRetry();
        }
    }

    /**
     * 载入失败时重试
     */
    protected abstract void onRetry();

    /**
     * 设置内容显示的类型
     */
    public void setContentType(BaseLoadFragment.ContentType contentType) {
        this.contentType = contentType;

        // If the requested state has no view (its layout id was ≤ 0), show_view stays null and
        // every child is hidden; e.g. Empty with getEmptyLayoutId() returning 0 blanks the
        // container.
        View show_view = null;
        switch (contentType) {
            case Normal:
                show_view = normalView;
                break;
            case Loading:
                show_view = loadingView;
                break;
            case Empty:
                show_view = emptyView;
                break;
            case Error:
                show_view = errorView;
                break;
            default:
                break;
        }

        // Walks all children of the container, including any the activity layout put there itself,
        // so those are hidden too.
        for (int i = 0; i < contentContainer.getChildCount(); i ++) {
            View child_view = contentContainer.getChildAt(i);
            if (child_view == show_view)
                child_view.setVisibility(View.VISIBLE);
            else child_view.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutId());

        // The cast requires the container id to point to a FrameLayout inside the layout from
        // getLayoutId.
        contentContainer = (FrameLayout) findViewById(getContainerId());
        LayoutInflater inflater = LayoutInflater.from(this);
        // A non-positive id means the subclass has no view for that state and the field stays
        // null. Inflating with attachToRoot false keeps the container's layout params, and the
        // view is added explicitly. Views are added in the order empty, normal, error, loading, so
        // until the first setContentType all four are visible and loading draws on top.
        if (getEmptyLayoutId() > 0) {
            emptyView = inflater.inflate(getEmptyLayoutId(), contentContainer, false);
            contentContainer.addView(emptyView);
        }
        if (getNormalLayoutId() > 0) {
            normalView = inflater.inflate(getNormalLayoutId(), contentContainer, false);
            contentContainer.addView(normalView);
        }
        if (getErrorLayoutId() > 0) {
            errorView = inflater.inflate(getErrorLayoutId(), contentContainer, false);
            // This activity is the click listener only for the error view, which is what routes
            // taps into onRetry.
            errorView.setOnClickListener(this);
            contentContainer.addView(errorView);
        }
        if (getLoadingLayoutId() > 0) {
            loadingView = inflater.inflate(getLoadingLayoutId(), contentContainer, false);
            contentContainer.addView(loadingView);
        }
    }
}
