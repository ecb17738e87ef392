package com.velbetor.youshi.lib.request.common;

public enum CommonWebClient$UserFiled {
    
    /**
     * Constant names need not match their wire values. For example, NICKNAME is sent as
     * "fullname".
     */
    GENDER("gender"), NICKNAME("fullname"), PERSONMSG("personmsg"), MOBILE("mobile");
    
    private String value;
    
    private CommonWebClient$UserFiled(String value) {
        this.value = value;
    }

    /**
     * @return the value
     */
    public String getValue() {
        return value;
    }
    
}
