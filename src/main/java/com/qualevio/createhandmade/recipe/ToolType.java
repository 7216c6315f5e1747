package com.qualevio.createhandmade.recipe;

import javax.annotation.Nullable;

/**
 * The hand tools, and the two modes of the saw and the press hammer, that hand-made recipes are
 * worked with. {@link #id} is the value of a tool recipe's JSON {@code "tool"} key.
 */
public enum ToolType {
    HAND_SAW("hand_saw"),
    HAND_SAW_STONECUTTING("hand_saw_stonecutting"),
    PRESS_HAMMER_DEPOT("press_hammer_depot"),
    PRESS_HAMMER_BASIN("press_hammer_basin"),
    MORTAR("mortar"),
    CRUSHER_MORTAR("crusher_mortar"),
    STIRRING_STAFF("stirring_staff"),
    INFUSION_GUN("infusion_gun"),
    POINTER("pointer"),
    BELLOWS("bellows");

    public final String id;

    ToolType(String id) {
        this.id = id;
    }

    /** The tool with this JSON id, or null for an unknown id. */
    @Nullable
    public static ToolType byId(String id) {
        for (ToolType tool : values()) {
            if (tool.id.equals(id)) return tool;
        }
        return null;
    }
}
