// Stand-in for zhy MPermissions' PermissionProxy: the per-activity class
// "<Activity>$$PermissionProxy" (checked in, no annotation processor here) that calls the
// activity's @PermissionGrant / @PermissionDenied methods for a request code.
package com.zhy.m.permission;

public interface PermissionProxy<T> {
    void grant(T source, int requestCode);

    void denied(T source, int requestCode);

    void rationale(T source, int requestCode);

    boolean needShowRationale(int requestCode);
}
