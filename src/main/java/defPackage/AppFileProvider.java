/*
 * Subclasses AndroidX FileProvider unchanged, giving the app its own provider class.
 */
package defPackage;

import androidx.core.content.FileProvider;

public class AppFileProvider extends FileProvider {
}
