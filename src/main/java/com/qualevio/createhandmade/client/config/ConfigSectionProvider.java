/*
 * Contract for extra config categories that are appended to the screen and saved together with the
 * main config.
 */
package com.qualevio.createhandmade.client.config;

import java.util.List;

public interface ConfigSectionProvider {

    List<ConfigCategorySpec> categories();

    void save(boolean singleplayer);
}
