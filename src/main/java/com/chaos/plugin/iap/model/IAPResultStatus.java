package com.chaos.plugin.iap.model;

/**
 * Outcome of an IAP action as the page reads it: a code and its name.
 */
public enum IAPResultStatus {
    SUCCESS(0, "success"),
    FAIL(-1, "fail"),
    CANCEL(-2, "cancel"),
    NOT_SUPPORT(-3, "not_support"),
    NOT_INSTALL(-4, "not_install");

    private final int value;
    private final String key;

    IAPResultStatus(int value, String key) {
        this.value = value;
        this.key = key;
    }

    public int getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }
}
