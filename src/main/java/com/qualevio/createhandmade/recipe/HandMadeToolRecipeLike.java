package com.qualevio.createhandmade.recipe;

import javax.annotation.Nullable;

/**
 * Accessor for the tool a hand-made recipe is crafted with.
 */
public interface HandMadeToolRecipeLike {

    /**
     * A null tool is shown as an unknown tool in descriptions and is rejected as a
     * sequenced-assembly step.
     */
    @Nullable
    ToolType getTool();

    void setTool(@Nullable ToolType tool);
}
