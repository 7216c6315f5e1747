/*
 * Immutable description of one config-screen category: a title, a copied list of options, and a
 * server-authoritative flag that defaults to true in the two-argument constructor.
 */
package com.qualevio.createhandmade.client.config;

import java.util.List;

import net.minecraft.network.chat.Component;

public final class ConfigCategorySpec {

    public final Component title;
    public final List<ConfigOption> options;

    public final boolean serverAuthoritative;

    public ConfigCategorySpec(Component title, List<ConfigOption> options) {
        this(title, options, true);
    }

    public ConfigCategorySpec(Component title, List<ConfigOption> options, boolean serverAuthoritative) {
        this.title = title;
        // Copying keeps later changes to the caller's list from reaching the category; List.copyOf
        // also rejects null elements.
        this.options = List.copyOf(options);
        this.serverAuthoritative = serverAuthoritative;
    }

    public static Component tr(String key, Object... args) {
        return Component.m_237110_(key, args);
    }
}
