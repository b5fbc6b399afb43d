/*
 * Wraps a channel number as its decimal string ID; constants cover 400, 401, 402 and 200, and
 * create builds any other. Each call makes a new instance and equals is not overridden, so compare
 * channels by getId.
 */
package story.presenter;

public class MediationChannel implements ChannelId {

  public static final ChannelId SOURCE_400 = create(400);

  public static final ChannelId SOURCE_401 = create(401);

  public static final ChannelId SOURCE_402 = create(402);

  public static final ChannelId SOURCE_200 = create(200);

  private final String value;

  public static ChannelId create(int value) {
    return new MediationChannel(String.valueOf(value));
  }

  private MediationChannel(String value) {
    this.value = value;
  }

  @Override
  public String getId() {
    return value;
  }
}
