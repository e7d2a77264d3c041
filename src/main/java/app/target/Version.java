/*
 * Holds a major and minor number fixed at construction, with no ordering defined.
 */
package app.target;

public class Version {
    public final int major;
    public final int minor;

    public Version(int major, int minor) {
        this.major = major;
        this.minor = minor;
    }
}
