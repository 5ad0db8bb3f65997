/*
 * Holds the enum of screen recording states: recording, paused or stopped.
 */
package com.privedex.screenrecording;

public class RecordingStates {

    public enum RecordingState {
        RECORDING,
        PAUSED,
        STOPPED;
    }
}
