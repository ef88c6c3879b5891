/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package velvevo.eminerrobot.emr.velvevo;

public final class Manifest {
    public static final class permission {

        public static final String C2D_MESSAGE="velvevo.eminerrobot.emr.velvevo.permission.C2D_MESSAGE";
    }
}
