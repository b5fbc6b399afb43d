/*
 * Static accessors that each pass an empty first argument and a fixed index to StringTable.lookup,
 * so every label is looked up again on each call, with no caching or shared state; each format
 * method calls lookup twice, once for each side of the value.
 */
package story.presenter;

// Text labels fetched from the string table by index; the format methods wrap a value in the same entry on both sides.
public class TextLabels {

	public static String getLabelOne() {
		// Index 1 is also used by getLabelTwo and getLabelSix, so all three return the same entry,
		// and changing the index here leaves the other two unchanged.
		return StringTable.lookup("", 1);
	}
	
	public static String getLabelTwo() {
		return StringTable.lookup("", 1);
	}

	public static String getLabelThree() {
		return StringTable.lookup("", 3);
	}

	public static String formatFloatOne(float value) {
		// The float is appended with Java's default float-to-string conversion, so 2f appears as
		// "2.0" and 1.5f as "1.5".
		return StringTable.lookup("", 6) + value + StringTable.lookup("", 6);
	}

	public static String formatFloatTwo(float value) {
		return StringTable.lookup("", 8) + value + StringTable.lookup("", 8);
	}

	public static String getLabelFour() {
		return StringTable.lookup("", 13);
	}

	public static String getLabelFive() {
		return StringTable.lookup("", 14);
	}

	public static String getLabelSix() {
		return StringTable.lookup("", 1);
	}

	public static String formatIntOne(int value) {
		// The int is appended in plain decimal, so -7 appears as "-7" between the two copies.
		return StringTable.lookup("", 17) + value + StringTable.lookup("", 17);
	}

	public static String getLabelSeven() {
		return StringTable.lookup("", 18);
	}

	public static String formatFloatThree(float value) {
		return StringTable.lookup("", 20) + value + StringTable.lookup("", 20);
	}

	public static String getLabelEight() {
		return StringTable.lookup("", 21);
	}

	public static String getLabelNine() {
		return StringTable.lookup("", 22);
	}

	public static String getLabelTen() {
		return StringTable.lookup("", 23);
	}

	public static String formatFloatFour(float value) {
		return StringTable.lookup("", 24) + value + StringTable.lookup("", 24);
	}

	public static String getLabelEleven() {
		return StringTable.lookup("", 25);
	}

	public static String formatFloatFive(float value) {
		return StringTable.lookup("", 26) + value + StringTable.lookup("", 26);
	}

	public static String getLabelTwelve() {
		return StringTable.lookup("", 27);
	}

	public static String getLabelThirteen() {
		return StringTable.lookup("", 28);
	}

	public static String getLabelFourteen() {
		return StringTable.lookup("", 29);
	}

	public static String getLabelFifteen() {
		return StringTable.lookup("", 30);
	}

	public static String getLabelSixteen() {
		// Index 31 is the highest index used in this class.
		return StringTable.lookup("", 31);
	}

}
