// Stand-in for Create's AllConfigs (outside code): the server recipe options the mod reads, with Create's defaults.
package com.simibubi.create.infrastructure.config;

public class AllConfigs {
    private static final CServer SERVER = new CServer();

    public static CServer server() {
        return SERVER;
    }

    public static class CServer {
        public final CRecipes recipes = new CRecipes();
    }

    public static class CRecipes {
        public final ConfigBool allowShapelessInMixer = new ConfigBool(true);
        public final ConfigBool allowShapedSquareInPress = new ConfigBool(true);
        public final ConfigBool allowBrewingInMixer = new ConfigBool(true);
    }

    public static class ConfigBool {
        private boolean value;

        ConfigBool(boolean value) {
            this.value = value;
        }

        public Boolean get() {
            return value;
        }

        /**
         * The value is only held in memory; Create's option is backed by the server config.
         */
        public void set(Boolean value) {
            this.value = value;
        }
    }
}
