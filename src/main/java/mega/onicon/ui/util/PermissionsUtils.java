/*
 * A final class with no members, so it offers nothing to call.
 */
package mega.onicon.ui.util;

public final class PermissionsUtils {
}
