/*
 * Defines the mod's server config as one ForgeConfigSpec built in the static initializer. The
 * private constructor defines every value on a shared builder, and only then is the spec built, so
 * INSTANCE's fields and SPEC describe the same entries. Push/pop pairs group the values into TOML
 * sections: a tools section with one subsection per tool, then top-level recipes, guidebook, debug
 * and api sections.
 */
package com.qualevio.createhandmade;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Server config ({@code create_hand_made-server.toml}). The defaults and ranges match the ones
 * ConfigScreens shows.
 */
public final class Config {

	public static final Config INSTANCE;
	public static final ForgeConfigSpec SPEC;

	static {
		// The constructor must run before build(), because the built spec covers only the values
		// defined on the builder by then. SPEC is the object CreateHandMade registers; INSTANCE
		// holds the typed handles.
		ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
		INSTANCE = new Config(builder);
		SPEC = builder.build();
	}

	public final ForgeConfigSpec.BooleanValue enableTreeFelling;
	public final ForgeConfigSpec.IntValue handSawWindupTicks;
	public final ForgeConfigSpec.IntValue handSawCutTicks;
	public final ForgeConfigSpec.IntValue pressHammerChargeTicks;
	public final ForgeConfigSpec.IntValue pressHammerChargeWindowTicks;
	public final ForgeConfigSpec.IntValue bellowsChargeTicks;
	public final ForgeConfigSpec.ConfigValue<List<? extends String>> bellowsTypeOverrides;
	public final ForgeConfigSpec.IntValue mortarWindupTicks;
	public final ForgeConfigSpec.IntValue mortarProcessingTicks;
	public final ForgeConfigSpec.IntValue mortarPoundCycleTicks;
	public final ForgeConfigSpec.IntValue crusherMortarWindupTicks;
	public final ForgeConfigSpec.IntValue crusherMortarProcessingTicks;
	public final ForgeConfigSpec.IntValue crusherMortarPoundCycleTicks;
	public final ForgeConfigSpec.IntValue stirringStaffWindupTicks;
	public final ForgeConfigSpec.IntValue stirringStaffProcessingTicks;
	public final ForgeConfigSpec.ConfigValue<List<? extends String>> disabledRecipes;
	public final ForgeConfigSpec.BooleanValue giveGuideBookOnFirstJoin;
	public final ForgeConfigSpec.BooleanValue debugEnabled;
	public final ForgeConfigSpec.BooleanValue apiFireToolUsedEvents;

	/**
	 * Each push is closed by a pop before the next section starts. A missing pop would nest every
	 * later key one level deeper and move it to another TOML path, for example
	 * tools.mortar.crusher_mortar.windup_ticks.
	 */
	private Config(ForgeConfigSpec.Builder b) {
		b.push("tools");

		b.push("hand_saw");
		enableTreeFelling = b.define("enable_tree_felling", true);
		// Windup ranges start at 0, while cut, charge and processing durations start at 1.
		handSawWindupTicks = b.defineInRange("windup_ticks", 10, 0, 200);
		handSawCutTicks = b.defineInRange("cut_ticks", 20, 1, 200);
		b.pop();

		b.push("press_hammer");
		// The key charge_ticks also appears under bellows. The enclosing sections keep the two
		// apart as tools.press_hammer.charge_ticks and tools.bellows.charge_ticks.
		pressHammerChargeTicks = b.defineInRange("charge_ticks", 15, 1, 200);
		pressHammerChargeWindowTicks = b.defineInRange("charge_window_ticks", 20, 1, 200);
		b.pop();

		b.push("bellows");
		// The override list below is validated only as a list of Strings, so a rule that breaks
		// the described forms still loads.
		bellowsChargeTicks = b.defineInRange("charge_ticks", 10, 1, 200);
		// Each rule is item_id=type_id, item_id=none, type_id=none or type_id=priority.
		bellowsTypeOverrides = b.defineList("bellows_type_overrides", List.of(), o -> o instanceof String);
		b.pop();

		b.push("mortar");
		mortarWindupTicks = b.defineInRange("windup_ticks", 20, 0, 200);
		mortarProcessingTicks = b.defineInRange("processing_ticks", 100, 1, 400);
		mortarPoundCycleTicks = b.defineInRange("pound_cycle_ticks", 10, 1, 100);
		b.pop();

		b.push("crusher_mortar");
		crusherMortarWindupTicks = b.defineInRange("windup_ticks", 20, 0, 200);
		crusherMortarProcessingTicks = b.defineInRange("processing_ticks", 50, 1, 400);
		crusherMortarPoundCycleTicks = b.defineInRange("pound_cycle_ticks", 10, 1, 100);
		b.pop();

		b.push("stirring_staff");
		stirringStaffWindupTicks = b.defineInRange("windup_ticks", 8, 0, 200);
		stirringStaffProcessingTicks = b.defineInRange("processing_ticks", 60, 1, 400);
		b.pop();

		b.pop();

		// Like the bellows overrides, disabled_recipes only checks that each entry is a String;
		// the tool_id=recipe_id form is not parsed here.
		b.push("recipes");
		// Each entry is tool_id=recipe_id: that tool no longer offers that recipe.
		disabledRecipes = b.defineList("disabled_recipes", List.of(), o -> o instanceof String);
		b.pop();

		b.push("guidebook");
		giveGuideBookOnFirstJoin = b.define("give_on_first_join", true);
		b.pop();

		b.push("debug");
		debugEnabled = b.define("enable_debug", false);
		b.pop();

		b.push("api");
		apiFireToolUsedEvents = b.define("fire_tool_used_events", true);
		b.pop();
	}
}
