/*
 * Three possible outcomes of a permission check: granted, denied or disabled.
 */
package permissions;

public enum PermissionState {

    GRANTED_PERMISSION,
    DENIED_PERMISSION,
    DISABLED_PERMISSION;
}
