/*
 * Lists the events the 2048 screen passes to Activity2048.actionEvent: swipes, dialog requests,
 * button clicks, undo and the revive steps.
 */
package com.lorvevik.vault.clock.b2048;

public enum Actions {
    None,
    SwipeLeft,
    SwipeRight,
    SwipeUp,
    SwipeDown,
    ResetButtonClick,
    ShowPauseDialog,
    ShowFieldTypeDialog,
    ShowThemeDialog,
    HomeButtonClick,
    ContinueButtonClick,
    Field4x4ButtonClick,
    Field5x5ButtonClick,
    Field6x6ButtonClick,
    Undo,
    ShowReviveDialog,
    ReviveButtonClick,
    Revive
}
