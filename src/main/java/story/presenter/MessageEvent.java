/*
 * Pairs a payload of any type with an integer code and gives the pair value semantics: equals,
 * hashCode and toString all use both fields.
 */
package story.presenter;

import kotlin.jvm.internal.Intrinsics;

public final class MessageEvent<T> {
   private T data;
   private int code;

   public MessageEvent(T data, int code) {
      this.data = data;
      this.code = code;
   }

   public final T getData() {
      return this.data;
   }

   public final int getCode() {
      return this.code;
   }

   @Override
   public String toString() {
      return "MessageEvent(data=" + this.data + ", code=" + this.code + ")";
   }

   @Override
   public int hashCode() {
      T data = this.data;
      // Null data hashes as 0, so an event with null data and code 5 hashes to 5.
      return (data == null ? 0 : data.hashCode()) * 31 + this.code;
   }

   @Override
   public boolean equals(Object other) {
      boolean result;
      if (this == other) {
         result = true;
      } else {
         compare: {
            if (other instanceof MessageEvent) {
               // The type argument cannot be checked because generics are erased at run time;
               // events with equal data and code match whatever T was declared.
               MessageEvent event = (MessageEvent)other;
               if (Intrinsics.areEqual(this.data, event.data) && this.code == event.code) {
                  result = true;
                  break compare;
               }
            }

            result = false;
         }
      }

      return result;
   }
}
