package presenter;

/**
 * Hears the device status: true once a risk (root, emulator, hook) is found.
 */
public interface StatusListener {

    void onChanged(boolean status);
}
