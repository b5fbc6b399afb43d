/*
 * Four consecutive error codes, 40000 to 40003, each computed from the one before when the class
 * is initialized.
 */
package story.presenter;

public class day {
    public static int ERROR_CODE_1 = 40000;

    public static int ERROR_CODE_2 = ERROR_CODE_1 + 1;

    public static int ERROR_CODE_3 = ERROR_CODE_2 + 1;

    public static int ERROR_CODE_4 = ERROR_CODE_3 + 1;

}
