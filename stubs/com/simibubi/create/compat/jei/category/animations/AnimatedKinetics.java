// Stand-in for Create's AnimatedKinetics (outside code): the base of the animated machines in JEI categories.
package com.simibubi.create.compat.jei.category.animations;

import net.createmod.catnip.gui.ILightingSettings;

public abstract class AnimatedKinetics {
    public static final ILightingSettings DEFAULT_LIGHTING = new ILightingSettings() {
    };
}
