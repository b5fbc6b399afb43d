/*
 * Helpers for image urls and numbers. isWebpGif spots a gif url that ends in a webp format
 * parameter, and roundDouble rounds a number to a given count of decimals by formatting it and
 * parsing it back.
 */
package story.presenter;

import java.util.Arrays;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
public final class UrlUtils {
   // Adds resize and webp query parameters, except for gif urls.
   public static final String appendResizeParams(String url, int width, int height) {
      Intrinsics.checkNotNullParameter(url, "<this>");
      String result;
      // A zero or negative size leaves the url untouched. Otherwise the separator depends on
      // whether a query exists: img.png with 200 and 100 becomes
      // img.png?mode=0&w=200&h=100&format=webp, and img.png?v=2 gets the same parameters after &.
      if(width > 0 && height > 0) {
         // .gif is matched case-insensitively anywhere in the url, not only at its end.
         if(StringsKt.contains((CharSequence)url, (CharSequence)".gif", true)) {
            result = url;
         } else if(StringsKt.contains((CharSequence)url, (CharSequence)"?", false)) {
            StringBuilder builder = new StringBuilder();
            builder.append(url);
            builder.append("&mode=0&w=");
            builder.append(width);
            builder.append("&h=");
            builder.append(height);
            builder.append("&format=webp");
            result = builder.toString();
         } else {
            StringBuilder builder = new StringBuilder();
            builder.append(url);
            builder.append("?mode=0&w=");
            builder.append(width);
            builder.append("&h=");
            builder.append(height);
            builder.append("&format=webp");
            result = builder.toString();
         }
      } else {
         result = url;
      }

      return result;
   }

   public static final boolean isWebpGif(String url) {
      boolean isWebpGif;
      // Only an ending of exactly .gif?format=webp, in any case, counts; null gives false.
      if(url != null && StringsKt.endsWith(url, ".gif?format=webp", true)) {
         isWebpGif = true;
      } else {
         isWebpGif = false;
      }

      return isWebpGif;
   }

   public static final double roundDouble(double value, int digits) {
      StringBuilder builder = new StringBuilder();
      builder.append("%.");
      builder.append(digits);
      builder.append('f');
      String format = builder.toString();
      // Locale.US fixes the decimal separator to a dot so parseDouble can read the text back;
      // 3.14159 with 2 digits formats as 3.14 and returns 3.14.
      Locale locale = Locale.US;
      Object[] args = new Object[1];
      Double boxed = Double.valueOf(value);
      args[0] = boxed;
      String formatted = String.format(locale, format, Arrays.copyOf(args, 1));
      Intrinsics.checkNotNullExpressionValue(formatted, "java.lang.String.format(locale, this, *args)");
      return Double.parseDouble(formatted);
   }
}
