/*
 * Hooks that a type runs when a turn phase begins and when it ends.
 */
package interfaces;

public interface IPhase {
    void startPhase();
    void endPhase();
}
