package com.velbetor.youshi.lib.util;

/**
 * 描述输入框应有的方法
 * this interface describes the methods of an input view
 * 
 */
public interface InputView {
	
	/**
	 * 设置不同的输入框的颜色
	 * correspond with the difference state of the edit text
	 * 
	 * @param colorScheme
	 */
	void setOnClickListener(ColorScheme colorScheme);

	/**
	 * 设置显示文本
	 * set the text of the edit text
	 * 
	 * @param text
	 */
	void setText(CharSequence text);

	/**
	 * 设置提示文本
	 * 
	 * @param err
	 */
	void setHint(String err);

	/**
	 * 设置可用
	 */
	void setEnabled(boolean enabled);

	/**
	 * 是否可用
	 * 
	 * @return
	 */
	boolean isEnabled();

	/**
	 * 清除所有文字
	 */
	void clear();

	/**
	 * 输入错误提示
	 * 
	 * @param string
	 */
	void setError(CharSequence string);

	/**
	 * 是否是聚焦状态。
	 * 
	 * @return boolean 是否是聚焦
	 */
	boolean isFocused();

	/**
	 * 应用配色，同 setOnClickListener(ColorScheme)
	 */
	default void applyColorScheme(ColorScheme colorScheme) {
		setOnClickListener(colorScheme);
	}

	/**
	 * 设置标题，同 setText
	 */
	default void setTitle(CharSequence title) {
		setText(title);
	}

	/**
	 * 设置副标题，同 setError
	 */
	default void setSubtitle(CharSequence subtitle) {
		setError(subtitle);
	}

	/**
	 * 显示返回箭头，同 setEnabled
	 */
	default void setDisplayHomeAsUpEnabled(boolean enabled) {
		setEnabled(enabled);
	}

}
