/*
 * Base type for animation steps, where stepDone lets each step start the next.
 */
package com.lorvevik.vault.clock.bdropnumbers.animations;

import com.lorvevik.vault.clock.bdropnumbers.DropNumberActivityBase;

public abstract class AnimationStep {
    public abstract void stepDone(DropNumberActivityBase controller);
}
