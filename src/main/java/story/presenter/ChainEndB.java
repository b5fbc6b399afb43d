/*
 * A two-input blend of the GL image-processing graph (B): the input in slot 1 laid over slot 0
 * by its alpha.
 */
package story.presenter;

public class ChainEndB extends TextureFilter {
    public ChainEndB() {
        super(2);
    }
}
