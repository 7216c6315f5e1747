package com.qualevio.createhandmade.api;

/**
 * Outcome of {@link CreateHandMadeApi} operations (press, grind, fluid transfer, bellows).
 */
public enum HandMadeResult {
    /** Operation applied. */
    SUCCESS,
    /** Client side — apply logic runs on the logical server only. */
    CLIENT_SIDE,
    /** Missing level, position, entity, or tool stack. */
    INVALID_TARGET,
    /** No input to process. */
    NO_INPUT,
    /** No valid recipe applies to the supplied inputs. */
    NO_RECIPE,
    /** A filter blocks the recipe. */
    FILTERED_OUT,
    /** Outputs do not fit in the target inventory. */
    NO_SPACE,
    /** Fluid prerequisite not met. */
    NO_FLUID,
    /** Target has no usable handler for the operation. */
    NO_HANDLER,
    /** Catch-all failure. */
    FAILED;

    /**
     * Only SUCCESS counts; CLIENT_SIDE and every failure code give false.
     */
    public boolean isSuccess() {
        return this == SUCCESS;
    }

    /** @deprecated use {@link #isSuccess()}. */
    @Deprecated(since = "0.7.1.1")
    public boolean canSucceed() {
        // Behaves exactly like isSuccess.
        return this == SUCCESS;
    }
}
