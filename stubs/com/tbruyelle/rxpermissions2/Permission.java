/*
 * Stand-in for the Permission class of RxPermissions (com.github.tbruyelle:rxpermissions), which no
 * registry reachable here serves. Written from what LocationPermissionHelper uses: a permission's
 * name and whether it was granted.
 */
package com.tbruyelle.rxpermissions2;

public class Permission {
    public final String name;
    public final boolean granted;

    public Permission(String name, boolean granted) {
        this.name = name;
        this.granted = granted;
    }

    @Override
    public String toString() {
        return "Permission{name='" + name + "', granted=" + granted + "}";
    }
}
