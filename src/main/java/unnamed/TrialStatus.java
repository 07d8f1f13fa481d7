/*
 * Outcome of checking a trial end time: VALID inside the window, INVALID otherwise.
 */
package unnamed;

public enum TrialStatus {

    VALID,
    INVALID

}
