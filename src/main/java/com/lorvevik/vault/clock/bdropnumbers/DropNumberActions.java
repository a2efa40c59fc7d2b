/*
 * Actions passed between input handling, dialogs and the board; getTouchColumn returns
 * TouchDownColumn1 to TouchDownColumn5 for columns 0 to 4 and None on a miss.
 */
package com.lorvevik.vault.clock.bdropnumbers;

public enum DropNumberActions {
  None,
  TouchDown,
  TouchDownColumn1,
  TouchDownColumn2,
  TouchDownColumn3,
  TouchDownColumn4,
  TouchDownColumn5,
  DropBlock,

  SwipeLeft,
  SwipeRight,
  SwipeUp,
  SwipeDown,
  MovingDown,
  ResetButtonClick,

  ShowPauseDialog,
  ShowFieldTypeDialog,
  ShowThemeDialog,

  HomeButtonClick,
  ContinueButtonClick,

  Field5x6ButtonClick,
  Undo,


  ShowReviveDialog,
  ReviveButtonClick,
  Revive
}
