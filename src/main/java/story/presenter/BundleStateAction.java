/*
 * Writes every key of a saved Bundle into a FlatBuffer as a pair of string key and string value,
 * and finishes the buffer as one args table. getStateKey supplies the fixed key the state is
 * stored under.
 */
package story.presenter;

import android.os.Bundle;

/**
 * 将Bundle中的键值写入状态数据的辅助类
 *
 */
public class BundleStateAction extends StateAction {

    private Bundle savedStates;

    public BundleStateAction(Bundle bundle) {
        this.savedStates = bundle;
    }

    @Override
    protected void restoreStates(FlatBufferBuilder builder) {
        // The array is sized to the key count so each key fills exactly one slot.
        int[] entries = new int[savedStates.size()];
        int position = 0;
        for (String key : savedStates.keySet()) {
            // String.valueOf turns a null value into the text "null" and any other object into its
            // toString().
            String value = String.valueOf(savedStates.get(key));
            entries[position] = StateUtils.createEntry(builder,
                    builder.createString(key),
                    builder.createString(value));
            position++;
        }
        int id = Packet.createArgs(
                builder, Packet.createVector(builder, entries));
        // Finishing comes after all entries are written, since the finished buffer takes nothing
        // more.
        builder.finish(id);
    }

    @Override
    public String getStateKey() {
        return "ALEX_STATES";
    }
}
