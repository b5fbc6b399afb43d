/*
 * A two-input blend of the GL image-processing graph (C): the input in slot 1 laid over slot 0
 * by its alpha.
 */
package story.presenter;

public class ChainEndC extends TextureFilter {
    public ChainEndC() {
        super(2);
    }
}
