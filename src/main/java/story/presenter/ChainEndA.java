/*
 * A two-input blend of the GL image-processing graph (A): the input in slot 1 laid over slot 0
 * by its alpha.
 */
package story.presenter;

public class ChainEndA extends TextureFilter {
    public ChainEndA() {
        super(2);
    }
}
