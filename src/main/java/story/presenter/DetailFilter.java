/*
 * The GL image-processing library's detail (unsharp) filter: a sharpen by the given amount.
 */
package story.presenter;

public class DetailFilter extends SharpenFilter {
    private final float amount;

    public DetailFilter(float amount) {
        super(amount);
        this.amount = amount;
    }
}
