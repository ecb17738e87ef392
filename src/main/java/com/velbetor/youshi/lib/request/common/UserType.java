/*
 * Maps the numeric user type codes 30, 50 and 100 to constants and back.
 */
package com.velbetor.youshi.lib.request.common;

public enum UserType {

    normal(30),
    teacher(50),
    admin(100);

    public final int code;

    UserType(int code) {
        this.code = code;
    }

    /**
     * Unknown codes fall back to normal: fromCode(50) gives teacher, while fromCode(40) gives
     * normal.
     */
    public static UserType fromCode(int code) {
        UserType typ = normal;
        for (UserType t : values()) {
            if (t.code == code) {
                typ = t;
                break;
            }
        }
        return typ;
    }
}
