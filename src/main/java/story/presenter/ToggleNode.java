/*
 * A tree node with an enabled flag that starts true; subclasses cannot override its accessors.
 */
package story.presenter;

public abstract class ToggleNode extends TreeNode {
   private boolean enabled = true;

    public final void setEnabled(boolean b) {
        enabled = b;
    }

    public final boolean isEnabled(){
        return enabled;
    }
}
