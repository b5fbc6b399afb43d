/*
 * The base of the app's single-input shader filters in the GL image-processing graph; it draws
 * as the basic filter does.
 */
package story.presenter;

public class BaseShaderFilter extends AdView {
}
