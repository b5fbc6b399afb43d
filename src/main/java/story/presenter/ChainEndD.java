/*
 * A two-input blend of the GL image-processing graph (D): the input in slot 1 laid over slot 0
 * by its alpha.
 */
package story.presenter;

public class ChainEndD extends TextureFilter {
    public ChainEndD() {
        super(2);
    }
}
