package com.quanelia.youshi.fragment.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velbetor.youshi.R;

/**
 * 进行耗时操作并需要界面跟着变更的Fragment的基类：在contentPanel中切换载入中、空内容、载入失败和正常内容。
 */
public abstract class BaseLoadFragment extends Fragment implements View.OnClickListener {

    /**
     * 内容显示的类型
     */
    public enum ContentType {
        Normal, Loading, Empty, Error
    }

    /**
     * 放置各个内容Layout的FrameLayout
     */
    protected FrameLayout contentPanel;

    protected View normalView;

    protected View loadingView;

    protected View emptyView;

    protected View errorView;

    /**
     * 点击后重新载入的View（载入失败Layout）
     */
    protected View retryView;

    protected ContentType contentType;

    /**
     * 获取正常显示内容的Layout
     */
    protected abstract int getLayoutId();

    /**
     * 载入数据；载入失败后点击重试时也会调用
     */
    public abstract void loadData();

    /**
     * 获取显示为空内容的Layout
     */
    public int getEmptyLayoutId() {
        return R.layout.base_empty_view;
    }

    /**
     * 获取显示载入错误的Layout
     */
    public int getErrorLayoutId() {
        return R.layout.base_load_error_layout;
    }

    /**
     * 获取载入中的Layout
     */
    public int getLoadingLayoutId() {
        return R.layout.fragment_progress;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_base_load, container, false);
        contentPanel = (FrameLayout) v.findViewById(R.id.contentPanel);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(view.getContext());
        normalView = inflater.inflate(getLayoutId(), contentPanel, false);
        contentPanel.addView(normalView);
        emptyView = inflater.inflate(getEmptyLayoutId(), contentPanel, false);
        contentPanel.addView(emptyView);
        errorView = inflater.inflate(getErrorLayoutId(), contentPanel, false);
        retryView = errorView;
        retryView.setOnClickListener(this);
        contentPanel.addView(errorView);
        loadingView = inflater.inflate(getLoadingLayoutId(), contentPanel, false);
        contentPanel.addView(loadingView);
        setContentType(ContentType.Normal);
    }

    /**
     * 设置内容显示的类型，只显示对应的Layout
     */
    public void setContentType(ContentType contentType) {
        this.contentType = contentType;
        if (contentPanel == null) {
            return;
        }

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

        for (int i = 0; i < contentPanel.getChildCount(); i++) {
            View child_view = contentPanel.getChildAt(i);
            child_view.setVisibility(child_view == show_view ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == retryView) {
            setContentType(ContentType.Loading);
            loadData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentPanel = null;
        normalView = null;
        loadingView = null;
        emptyView = null;
        errorView = null;
        retryView = null;
    }
}
