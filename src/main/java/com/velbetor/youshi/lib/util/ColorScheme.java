package com.velbetor.youshi.lib.util;

/**
 * 配色方案：从图片（头像等）取出的背景色、对比色、强调色和文字颜色。
 * The other names are the same colors under the names the views use: mainColor and primaryColor
 * are the background, secondaryColor the contrasting color, iconColor the accent, titleColor and
 * subtitleColor the title and body text colors.
 */
public class ColorScheme {

    public final int backgroundColor;

    public final int foregroundColor;

    public final int accentColor;

    public final int titleTextColor;

    public final int bodyTextColor;

    public final int mainColor;

    public final int primaryColor;

    public final int secondaryColor;

    public final int iconColor;

    public final int titleColor;

    public final int subtitleColor;

    public ColorScheme(int backgroundColor, int foregroundColor, int accentColor,
                       int titleTextColor, int bodyTextColor) {
        this.backgroundColor = backgroundColor;
        this.foregroundColor = foregroundColor;
        this.accentColor = accentColor;
        this.titleTextColor = titleTextColor;
        this.bodyTextColor = bodyTextColor;
        this.mainColor = backgroundColor;
        this.primaryColor = backgroundColor;
        this.secondaryColor = foregroundColor;
        this.iconColor = accentColor;
        this.titleColor = titleTextColor;
        this.subtitleColor = bodyTextColor;
    }
}
