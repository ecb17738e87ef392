package com.quanelia.youshi.fragment;

/**
 * Each value picks one request filter, container and More button.
 */
public enum  ExplanationType {
    /** 最新讲课 */
    New,

    /** 正在讲课 */
    Now,

    /** 小学讲课 */
    Elementary,

    /** 中学讲课 */
    MiddleSchool,

    /** 高中讲课 */
    HighSchool
}
