/*
 * Contract for objects that can supply a TreeNode.
 */
package story.presenter;

public interface NodeSource {
    TreeNode getNode();
}
