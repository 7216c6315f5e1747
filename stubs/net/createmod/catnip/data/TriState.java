// Stand-in for catnip's TriState (Create's library): true or left to the default.
package net.createmod.catnip.data;

public enum TriState {
    TRUE, DEFAULT
}
