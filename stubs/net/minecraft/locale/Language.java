// Stand-in for Minecraft's Language (host): the translations the host loads from lang JSON.
package net.minecraft.locale;

import java.util.HashMap;
import java.util.Map;

public class Language {
    private static final Language INSTANCE = new Language();
    private final Map<String, String> entries = new HashMap<>();

    /** getInstance */
    public static Language m_128107_() {
        return INSTANCE;
    }

    /** Adds translations, as the host does for each lang file it reads. */
    public void load(Map<String, String> translations) {
        entries.putAll(translations);
    }

    /** getOrDefault: the key itself when it has no translation */
    public String m_6834_(String key) {
        return entries.getOrDefault(key, key);
    }

    /** has */
    public boolean m_6722_(String key) {
        return entries.containsKey(key);
    }
}
