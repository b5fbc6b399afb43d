package story.presenter;

/** The device id the app reports with ads: its client id. */
public final class DeviceIdProvider {
    private DeviceIdProvider() {
    }

    public static String getDeviceId() {
        return AppContext.getClientId();
    }
}
