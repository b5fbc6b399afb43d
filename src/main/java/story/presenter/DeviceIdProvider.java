package story.presenter;

/** The device ids the app reports with ads: its client id and the OAID. */
public final class DeviceIdProvider {
    private DeviceIdProvider() {
    }

    public static String getDeviceId() {
        return AppContext.getClientId();
    }

    /** the device's OAID, or null when unknown */
    public static String getOaid() {
        return org.bun.mittmdid.help.MiitHelper.getOAID();
    }
}
