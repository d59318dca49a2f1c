/*
 * Callback with no arguments and no result, run when an action fires.
 */
package interfaces;

public interface ActionListener {
    void triggerAction();
}
