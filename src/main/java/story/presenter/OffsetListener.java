/*
 * Callback pair reporting an offset when it starts and ends.
 */
package story.presenter;

public interface OffsetListener {

     void onOffsetStart(int offset);

     void onOffsetEnd(int offset);


}
