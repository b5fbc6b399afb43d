/*
 * Converts between byte arrays and hexadecimal text through the single HexCodec held in Companion.
 * toHexString writes two upper-case digits per byte, and hexToBytes reads text two characters at a
 * time, so the output of the first parses back with the second.
 */
package story.presenter;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class HexUtils {
   /**
    * Shared codec instance; the DefaultConstructorMarker argument is not used.
    */
   public static final HexUtils.HexCodec Companion = new HexUtils.HexCodec((DefaultConstructorMarker)null);

   public static final class HexCodec {
      private HexCodec() {
      }

      public HexCodec(DefaultConstructorMarker marker) {
         this();
      }

      // Parses two hex digits per byte; returns null on an invalid digit.
      public final byte[] hexToBytes(String hex) {
         if(hex == null) {
            return null;
         } else if(hex.length() == 0) {
            return new byte[0];
         } else {
            // Output length is half the input length rounded down, so an odd trailing digit is
            // never read: abc yields one byte, and a single digit yields an empty array because
            // lastIndex is then -1.
            byte[] bytes = new byte[hex.length() / 2];
            int lastIndex = bytes.length - 1;
            if(lastIndex >= 0) {
               int index = 0;

               while(true) {
                  int next = index + 1;
                  int start = index * 2;
                  int end = 2 + start;

                  try {
                     String pair = hex.substring(start, end);
                     Intrinsics.checkNotNullExpressionValue(pair, "(this as java.lang.Strin…ing(startIndex, endIndex)");
                     // Parsing yields 0 to 255, and the byte cast maps values above 127 to
                     // negatives: FF becomes -1 and 0a becomes 10.
                     bytes[index] = (byte)Integer.parseInt(pair, 16);
                  } catch (NumberFormatException e) {
                     return null;
                  }

                  if(index == lastIndex) {
                     break;
                  }

                  index = next;
               }
            }

            return bytes;
         }
      }

      public final String toHexString(byte[] bytes) {
         Intrinsics.checkNotNullParameter(bytes, "bArray");
         // The capacity is only a starting size; the buffer grows as two characters per byte are
         // appended, and an empty array gives an empty string.
         StringBuffer buffer = new StringBuffer(bytes.length);
         int lastIndex = bytes.length - 1;
         if(lastIndex >= 0) {
            int index = 0;

            while(true) {
               int next = index + 1;
               // Masking with 255 turns a negative byte into its unsigned value, so the text is
               // never sign-extended: -1 becomes 255, written ff.
               String hex = Integer.toHexString(bytes[index] & 255);
               Intrinsics.checkNotNullExpressionValue(hex, "toHexString(0xFF and bArray[i].toInt())");
               StringBuilder padded;
               // Values below 16 give one digit, so a leading zero keeps every byte at two
               // characters: 10 gives a, which becomes 0a and then 0A.
               if(hex.length() < 2) {
                  padded = new StringBuilder();
                  padded.append(0);
                  padded.append(hex);
                  hex = padded.toString();
               }

               String upper = hex.toUpperCase();
               Intrinsics.checkNotNullExpressionValue(upper, "(this as java.lang.String).toUpperCase()");
               hex = upper;

               buffer.append(hex);
               if(index == lastIndex) {
                  break;
               }

               index = next;
            }
         }

         String result = buffer.toString();
         Intrinsics.checkNotNullExpressionValue(result, "sb.toString()");
         return result;
      }
   }
}
