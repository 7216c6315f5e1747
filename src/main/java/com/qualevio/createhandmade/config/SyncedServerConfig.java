/*
 * Keeps a copy of the server's tick timings and tree-felling switch for readers that must agree
 * with the server. capture reads the local Config into a 14-slot int array, with the boolean
 * stored as 1/0. apply copies such an array into volatile fields and sets synced last. Each getter
 * returns its field while synced is true and otherwise reads Config on every call. reset only
 * clears synced, so the fields keep their last values until the next apply overwrites all of them.
 */
package com.qualevio.createhandmade.config;

import com.qualevio.createhandmade.Config;

/**
 * 服务器配置的客户端快照。
 * <p>
 * 收到服务器下发的快照后（{@link #apply}），各取值方法返回快照值；
 * 未同步时回落到本地 {@link Config}。
 * <p>
 * <b>顺序敏感：</b>{@link #capture} 产出的数组与 {@link #apply} 读取的下标一一对应，
 * 新增字段须在两处按同一位置同步添加，并调整 {@link #SLOT_COUNT}。
 */
public final class SyncedServerConfig {

	/** 快照数组的长度。 */
	private static final int SLOT_COUNT = 14;

	private SyncedServerConfig() {
	}

	/**
	 * volatile 多字段发布 —— {@link #apply} 先写各值最后置 {@code synced}，
	 * 其它线程经 {@code synced} 的 volatile 读 happens-before 一并可见所有值。
	 */
	private static volatile boolean synced = false;
	/**
	 * These values are read only while synced is true. Between reset and the next apply they are
	 * stale but unused.
	 */
	private static volatile int handSawWindupTicks;
	private static volatile int handSawCutTicks;
	private static volatile int pressHammerChargeTicks;
	private static volatile int pressHammerChargeWindowTicks;
	private static volatile int bellowsChargeTicks;
	private static volatile int mortarWindupTicks;
	private static volatile int mortarProcessingTicks;
	private static volatile int mortarPoundCycleTicks;
	private static volatile int crusherMortarWindupTicks;
	private static volatile int crusherMortarProcessingTicks;
	private static volatile int crusherMortarPoundCycleTicks;
	private static volatile int stirringStaffWindupTicks;
	private static volatile int stirringStaffProcessingTicks;
	/**
	 * The initial true is never returned before an apply, because isTreeFellingEnabled checks
	 * synced first.
	 */
	private static volatile boolean enableTreeFelling = true;

	/** 是否已收到一份快照（false → 用本地 {@link Config}）。 */
	public static boolean isSynced() {
		return synced;
	}

	/** 采集当前 {@link Config} 值，长度为 {@link #SLOT_COUNT}。 */
	public static int[] capture() {
		// The slot order here is the contract apply decodes. For example, slot 4 is
		// bellowsChargeTicks, and slot 13 is the tree-felling switch encoded as 1 or 0.
		return new int[] {
				Config.INSTANCE.handSawWindupTicks.get(),
				Config.INSTANCE.handSawCutTicks.get(),
				Config.INSTANCE.pressHammerChargeTicks.get(),
				Config.INSTANCE.pressHammerChargeWindowTicks.get(),
				Config.INSTANCE.bellowsChargeTicks.get(),
				Config.INSTANCE.mortarWindupTicks.get(),
				Config.INSTANCE.mortarProcessingTicks.get(),
				Config.INSTANCE.mortarPoundCycleTicks.get(),
				Config.INSTANCE.crusherMortarWindupTicks.get(),
				Config.INSTANCE.crusherMortarProcessingTicks.get(),
				Config.INSTANCE.crusherMortarPoundCycleTicks.get(),
				Config.INSTANCE.stirringStaffWindupTicks.get(),
				Config.INSTANCE.stirringStaffProcessingTicks.get(),
				Config.INSTANCE.enableTreeFelling.get() ? 1 : 0,
		};
	}

	/** 应用服务器下发的快照。为 null 或长度不足 {@link #SLOT_COUNT} 时直接丢弃。 */
	public static void apply(int[] v) {
		// Only too-short arrays are rejected, and the previous state is kept. A 15-element array
		// is accepted and its extra slot is ignored, while a 13-element array is dropped whole.
		if (v == null || v.length < SLOT_COUNT) {
			return;
		}
		handSawWindupTicks = v[0];
		handSawCutTicks = v[1];
		pressHammerChargeTicks = v[2];
		pressHammerChargeWindowTicks = v[3];
		bellowsChargeTicks = v[4];
		mortarWindupTicks = v[5];
		mortarProcessingTicks = v[6];
		mortarPoundCycleTicks = v[7];
		crusherMortarWindupTicks = v[8];
		crusherMortarProcessingTicks = v[9];
		crusherMortarPoundCycleTicks = v[10];
		stirringStaffWindupTicks = v[11];
		stirringStaffProcessingTicks = v[12];
		// Any nonzero value, for example 2, counts as enabled.
		enableTreeFelling = v[13] != 0;
		// 先写各值后置 synced —— 其它线程读到 synced=true 后一并可见所有写。
		synced = true;
	}

	/** 清除快照，取值回落 {@link Config}。 */
	public static void reset() {
		// The fields are not zeroed. The next apply overwrites all of them before setting synced
		// again.
		synced = false;
	}

	public static int handSawWindup() {
		// Every getter below follows this pattern: read synced once, then return either the
		// snapshot field or the live Config value.
		return synced ? handSawWindupTicks : Config.INSTANCE.handSawWindupTicks.get();
	}

	public static boolean isTreeFellingEnabled() {
		return synced ? enableTreeFelling : Config.INSTANCE.enableTreeFelling.get();
	}

	public static int handSawCut() {
		return synced ? handSawCutTicks : Config.INSTANCE.handSawCutTicks.get();
	}

	public static int pressHammerCharge() {
		return synced ? pressHammerChargeTicks : Config.INSTANCE.pressHammerChargeTicks.get();
	}

	public static int pressHammerChargeWindow() {
		return synced ? pressHammerChargeWindowTicks : Config.INSTANCE.pressHammerChargeWindowTicks.get();
	}

	public static int bellowsCharge() {
		return synced ? bellowsChargeTicks : Config.INSTANCE.bellowsChargeTicks.get();
	}

	public static int mortarWindup() {
		return synced ? mortarWindupTicks : Config.INSTANCE.mortarWindupTicks.get();
	}

	public static int mortarProcessing() {
		return synced ? mortarProcessingTicks : Config.INSTANCE.mortarProcessingTicks.get();
	}

	public static int mortarPoundCycle() {
		return synced ? mortarPoundCycleTicks : Config.INSTANCE.mortarPoundCycleTicks.get();
	}

	public static int crusherMortarWindup() {
		return synced ? crusherMortarWindupTicks : Config.INSTANCE.crusherMortarWindupTicks.get();
	}

	public static int crusherMortarProcessing() {
		return synced ? crusherMortarProcessingTicks : Config.INSTANCE.crusherMortarProcessingTicks.get();
	}

	public static int crusherMortarPoundCycle() {
		return synced ? crusherMortarPoundCycleTicks : Config.INSTANCE.crusherMortarPoundCycleTicks.get();
	}

	public static int stirringStaffWindup() {
		return synced ? stirringStaffWindupTicks : Config.INSTANCE.stirringStaffWindupTicks.get();
	}

	public static int stirringStaffProcessing() {
		return synced ? stirringStaffProcessingTicks : Config.INSTANCE.stirringStaffProcessingTicks.get();
	}
}
