/*
 * Base for tree nodes, each able to list its child nodes.
 */
package story.presenter;

import java.util.List;

public abstract class TreeNode {
    public abstract List<TreeNode> getChildren();
}
