/*
 * Exposes the app's custom C2D_MESSAGE permission name as a compile-time string constant.
 */
package kr.co.dalnerio.archer;

/** Your app's AndroidManifest.xml permissions.
 */
public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "kr.co.dalnerio.archer.permission.C2D_MESSAGE";
  }
}
