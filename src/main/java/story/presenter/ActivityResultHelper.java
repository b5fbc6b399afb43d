package story.presenter;

import org.greenrobot.eventbus.EventBus;

/**
 * A message between the editor's panels and its screen, sent on the event bus: its type (the
 * request code), a value of one kind and an item.
 */
public class ActivityResultHelper {
    private int type;
    private int intValue;
    private double floatValue;
    private String stringValue;
    private Object data;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIntValue() {
        return intValue;
    }

    public void setIntValue(int intValue) {
        this.intValue = intValue;
    }

    public double getFloatValue() {
        return floatValue;
    }

    public void setFloatValue(double floatValue) {
        this.floatValue = floatValue;
    }

    public String getStringValue() {
        return stringValue;
    }

    public void setStringValue(String stringValue) {
        this.stringValue = stringValue;
    }

    public Object getData() {
        return data;
    }

    private static void post(int type, Object data) {
        ActivityResultHelper message = new ActivityResultHelper();
        message.type = type;
        message.data = data;
        if (data instanceof Number) {
            message.intValue = ((Number) data).intValue();
            message.floatValue = ((Number) data).doubleValue();
        } else if (data instanceof String) {
            message.stringValue = (String) data;
        }
        EventBus.getDefault().post(message);
    }

    /** Sends a value (a number goes as int and float value too) to the screen. */
    public static void postData(Object data, int type) {
        post(type, data);
    }

    public static void postEvent(int type) {
        post(type, null);
    }

    public static void postItemEvent(Object item, int type) {
        post(type, item);
    }

    /** Asks a panel to show a value (its progress or selection). */
    public static void requestResult(Object value, int type) {
        post(type, value);
    }

    /** Reports a panel's pick to the screen. */
    public static void sendResult(Object item, int type) {
        post(type, item);
    }
}
