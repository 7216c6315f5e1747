// Stand-in for catnip's TriState (Create's library): true, false or left to the default.
package net.createmod.catnip.data;

public enum TriState {
    TRUE, FALSE, DEFAULT
}
