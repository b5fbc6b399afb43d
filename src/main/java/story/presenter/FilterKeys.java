/*
 * String keys that the group filters compare with equals in setParameter, plus three int
 * constants. The fields are not final, so reassigning one changes what every comparison matches.
 */
package story.presenter;

public class FilterKeys {
    //滤镜的配置值, 亮度对比度
    public static String contrast = "contrast";
    public static String saturation = "saturation";
    public static String brightness = "brightness";
    public static String fuzziness = "fuzziness";
    public static String levels = "levels";
    public static int typeThree = 3;
    public static int typeTwo = 2;
    public static int typeOne = 1;
}
