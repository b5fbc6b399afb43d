/*
 * Empty abstract base that the hook singletons extend; it declares no members.
 */
package privacy;

public abstract class HookBase {
}
