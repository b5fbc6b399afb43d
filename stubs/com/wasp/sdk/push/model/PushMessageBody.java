/*
 * Stand-in for the maker's push SDK (com.wasp.sdk.push, not served): the parsed body of a push
 * message, which the app turns into a notification.
 */
package com.wasp.sdk.push.model;

public class PushMessageBody {
    private final int messageType;
    private final String title;
    private final String desc;
    private final String content;
    private final String actionMain;
    private final String thumbUrl;
    private final String bigImageUrl;
    private final String extra;

    public PushMessageBody(int messageType, String title, String desc, String content, String actionMain,
            String thumbUrl, String bigImageUrl, String extra) {
        this.messageType = messageType;
        this.title = title;
        this.desc = desc;
        this.content = content;
        this.actionMain = actionMain;
        this.thumbUrl = thumbUrl;
        this.bigImageUrl = bigImageUrl;
        this.extra = extra;
    }

    public int getMessageType() {
        return messageType;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getContent() {
        return content;
    }

    public String getActionMain() {
        return actionMain;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getBigImageUrl() {
        return bigImageUrl;
    }

    public String getExtra() {
        return extra;
    }
}
