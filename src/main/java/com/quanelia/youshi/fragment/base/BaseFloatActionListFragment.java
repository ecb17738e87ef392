package com.quanelia.youshi.fragment.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velbetor.youshi.R;
import com.quanelia.youshi.floatingactionbutton.FloatingActionButton;

/**
 * 带浮动按钮（id为fabbutton）的列表Fragment的基类
 */
public class BaseFloatActionListFragment extends ListFragment {

    /**
     * 布局中的浮动按钮，由子类在onViewCreated中取得
     */
    protected FloatingActionButton floatActionButton;

    /**
     * 布局中须有android.R.id.list的ListView
     */
    public int getLayoutResId() {
        return R.layout.fragment_float_action_list;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutResId(), container, false);
    }
}
