/*
 * Callback interface reporting a scale change together with its focus point.
 */
package com.lorvevik.vault.clock.image_hidden.imageview;

public interface ScaleChangedListener
{
    void on_Scale_Change(float scaleFactor, float focusX, float focusY);
}
