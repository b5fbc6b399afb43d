package defPackage;

/**
 * Further entry point for the permission proxy screen, inheriting all of its behavior unchanged.
 */
public class PermissionProxyLegacyActivity extends PermissionProxyActivity {
}
