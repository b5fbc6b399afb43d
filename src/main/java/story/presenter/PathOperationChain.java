package story.presenter;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

/**
 * Saves a series of PathOperation and applies them to a path
 */
public class PathOperationChain {

    private final List<PathOperation> operations = new ArrayList<>();

    void addOperation(PathOperation op) {
        operations.add(op);
    }

    /**
     * The last added operation is applied first. An empty chain leaves the path unchanged.
     */
    public void applyTo(Path path) {
        // apply them backward
        for (int i = operations.size() - 1; i >= 0; --i) {
            PathOperation op = operations.get(i);
            PathUtils.applyOperation(path, op);
        }
    }
}
