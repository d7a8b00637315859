/*
 * Declares the mod's config keys on one shared builder; each push and pop opens or closes the api,
 * delivery and debug sections, so the order of the static fields decides which section each key
 * lands in. SPEC has to be built last, after every key and the final pop.
 */
package com.brasara.centralcartmod.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Config COMMON do mod, em config/centralcartmod-common.toml. Times are in seconds.
 */
public class CentralCartConfig {

    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public static final ModConfigSpec.ConfigValue<String> API_KEY = BUILDER.push("api").define("key", "");
    /**
     * Also used as the WebSocket connect timeout.
     */
    public static final ModConfigSpec.IntValue API_TIMEOUT = BUILDER.defineInRange("timeout", 10, 1, 300);

    public static final ModConfigSpec.BooleanValue ENABLE_AUTO_DELIVERY = BUILDER.pop().push("delivery")
            .define("enable_auto_delivery", true);
    public static final ModConfigSpec.IntValue CHECK_INTERVAL = BUILDER.defineInRange("check_interval", 30, 1, 3600);
    /**
     * Zero is allowed; the debug test uses delivery_delay = 0 so that delivery is not held back.
     */
    public static final ModConfigSpec.IntValue DELIVERY_DELAY = BUILDER.defineInRange("delivery_delay", 5, 0, 300);

    public static final ModConfigSpec.BooleanValue DEBUG_MODE = BUILDER.pop().push("debug").define("debug_mode", false);
    public static final ModConfigSpec.BooleanValue LOG_API_REQUESTS = BUILDER.define("log_api_requests", false);
    public static final ModConfigSpec.BooleanValue LOG_API_RESPONSES = BUILDER.define("log_api_responses", false);
    public static final ModConfigSpec.BooleanValue VERBOSE_LOGGING = BUILDER.define("verbose_logging", false);

    public static final ModConfigSpec SPEC = BUILDER.pop().build();
}
