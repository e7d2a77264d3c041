/*
 * Contract for objects that expose a resume token and a version; TargetData implements it.
 */
package app.target;

public interface Target {
    ResumeToken getToken();

    Version getVersion();
}
