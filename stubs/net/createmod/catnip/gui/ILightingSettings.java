// Stand-in for catnip's ILightingSettings (Create library): how a GUI model is lit; nothing is lit here.
package net.createmod.catnip.gui;

public interface ILightingSettings {
}
