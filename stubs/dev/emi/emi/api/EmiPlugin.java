// Stand-in for EMI's EmiPlugin (plug-in host): what EMI calls on each reload.
package dev.emi.emi.api;

public interface EmiPlugin {
    void register(EmiRegistry registry);
}
