package com.qualevio.createhandmade.guidebook;

import com.qualevio.createhandmade.Config;
import com.qualevio.createhandmade.CreateHandMade;

import java.lang.reflect.Method;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * 玩家首次登录时自动给一本引导书（Patchouli 手册）。
 *
 * <p>若 Patchouli 没装，整组功能安静跳过。
 *
 * <p><b>手册物品获取顺序：</b>
 * <ol>
 *   <li>通过反射调用 {@code PatchouliAPI.get().getBookStack(bookId)}；调用失败自动降级到下一档。</li>
 *   <li>注册表中与 {@link #BOOK_ID} 同 id 的独立物品。</li>
 *   <li>{@code patchouli:guide_book} 物品 + NBT {@code patchouli:book} = bookId。</li>
 * </ol>
 * 全都拿不到时返回空 stack，跳过赠送，不写 {@code guidebook_given} 标志。
 */
@Mod.EventBusSubscriber(modid = "create_hand_made")
public final class GuideBookGiver {

  /** Patchouli 手册书籍 id。 */
  public static final String BOOK_PATH = "handbook";
  /**
   * The same id serves as the API lookup key, the registry id in the second tier, and the NBT
   * value in the third.
   */
  public static final ResourceLocation BOOK_ID =
      new ResourceLocation("create_hand_made", BOOK_PATH);

  /** Patchouli 用于在 ItemStack 上读书籍 id 的 NBT 键。 */
  private static final String BOOK_NBT_KEY = "patchouli:book";

  /**
   * Kept in the PlayerPersisted compound of the player's persistent data, the part Forge copies to
   * the new player entity on death and on return from the End; hasBeenGiven and resetGivenFlag use
   * the same key.
   */
  private static final String GIVEN_TAG = "create_hand_made:guidebook_given";

  /** 日志一次性口令：手册物品是从哪一档拿的。 */
  private static boolean loggedSource = false;
  /** 日志一次性口令："未检测到 Patchouli"只记一次，避免刷屏。 */
  private static boolean loggedMissingPatchouli = false;
  /** 日志一次性口令："配置未启用"只提示一次。 */
  private static boolean loggedDisabled = false;

  private GuideBookGiver() {
  }

  @SubscribeEvent
  public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
    if (event.getEntity() instanceof ServerPlayer serverPlayer) {
      tryGive(serverPlayer, false);
    }
  }

  /* 死亡重生的克隆直接跳过；其它克隆（如维度切换）照常尝试赠送。 */
  @SubscribeEvent
  public static void onPlayerClone(PlayerEvent.Clone event) {
    if (event.isWasDeath()) {
      return;
    }
    if (event.getEntity() instanceof ServerPlayer serverPlayer) {
      tryGive(serverPlayer, false);
    }
  }

  /**
   * 把 Patchouli 手册交给一个玩家。已领过时幂等；{@code force=true} 无视已领标志与配置开关。
   *
   * @return true 表示本次确实发放了，false 表示未发放（配置关闭 / 已领过 /
   *     Patchouli 缺失 / 拿不到手册物品，此时也不写标志）
   */
  public static boolean tryGive(ServerPlayer player, boolean force) {
    /* 先检测 Patchouli；再 resolve 手册 ItemStack——读不到就 return，
       不写 GIVEN_TAG，以便之后还能再发。 */
    if (!ModList.get().isLoaded("patchouli")) {
      // These one-shot log flags are static and shared by all players, so each message appears
      // once per run, not once per player.
      if (!loggedMissingPatchouli) {
        loggedMissingPatchouli = true;
        CreateHandMade.LOGGER.info("[HandMade] 未检测到 Patchouli，手册相关功能（赠送 / 砸书 / /chm book）都不会生效");
      }
      return false;
    }
    // Until the config is loaded nothing is given, even with force, and no flag is written.
    if (!Config.SPEC.isLoaded()) return false;
    if (!force && !Config.INSTANCE.giveGuideBookOnFirstJoin.get()) {
      /* 开关关闭只提示一次，避免每次登录都刷日志。 */
      if (!loggedDisabled) {
        loggedDisabled = true;
        CreateHandMade.LOGGER.info("[HandMade] 配置 guidebook.give_on_first_join = false，首登不再赠送手册");
      }
      return false;
    }

    CompoundTag data = player.getPersistentData().m_128469_(Player.PERSISTED_NBT_TAG);
    // force only skips this check; the flag is still written below on success.
    if (!force && data.m_128471_(GIVEN_TAG)) {
      return false;
    }

    ItemStack book = createBook();
    if (book.m_41619_()) {
      CreateHandMade.LOGGER.warn("[HandMade] Patchouli 已加载，但拿不到手册物品（book={}），跳过赠送", BOOK_ID);
      return false;
    }
    // The flag is set before the stack is handed over, so either branch below counts as a
    // completed gift.
    data.m_128379_(GIVEN_TAG, true);
    player.getPersistentData().m_128365_(Player.PERSISTED_NBT_TAG, data);
    if (!player.m_150109_().m_36054_(book)) {
      player.m_36176_(book, false);
    }
    player.f_36096_.m_38946_();
    CreateHandMade.LOGGER.info("[HandMade] 已向 {} 赠送手册《{}》",
        player.m_36316_().getName(), BOOK_ID);
    return true;
  }

  /**
   * 按三档顺序构建手册 ItemStack。
   *
   * @return 手册 stack；三档全拿不到返回 {@link ItemStack#EMPTY}
   */
  public static ItemStack createBook() {
    /* 第 1 档：PatchouliAPI.getBookStack(bookId)，通过反射调用。 */
    ItemStack fromApi = bookFromPatchouliApi();
    // Both null and empty results fall through to the next tier.
    if (fromApi != null && !fromApi.m_41619_()) {
      logSource("PatchouliAPI.getBookStack");
      return fromApi;
    }

    /* 第 2 档：注册表中与 BOOK_ID 同 id 的独立物品。 */
    Item ours = ForgeRegistries.ITEMS.getValue(BOOK_ID);
    if (ours != null && ours != Items.f_41852_) {
      logSource("独立物品 " + BOOK_ID);
      return new ItemStack(ours);
    }

    /* 第 3 档：patchouli:guide_book 物品，并写入 patchouli:book=bookId 的 NBT。 */
    Item generic = ForgeRegistries.ITEMS
        .getValue(new ResourceLocation("patchouli", "guide_book"));
    if (generic != null && generic != Items.f_41852_) {
      ItemStack stack = new ItemStack(generic);
      // The stored string is "create_hand_made:handbook".
      stack.m_41784_().m_128359_(BOOK_NBT_KEY, BOOK_ID.toString());
      logSource("patchouli:guide_book + NBT");
      return stack;
    }

    /* 三档全失败：返回 EMPTY，由调用方跳过发放。 */
    return ItemStack.f_41583_;
  }

  /**
   * 通过 PatchouliAPI 拿手册 ItemStack（反射调用，Patchouli 类不必在编译 classpath 上）。
   *
   * @return 非空手册 stack，或 null 表示这个查找不可用（类缺失 / API 为 stub / 结果为空）
   */
  @Nullable
  private static ItemStack bookFromPatchouliApi() {
    try {
      Class<?> apiClass = Class.forName("vazkii.patchouli.api.PatchouliAPI");
      Object api = apiClass.getMethod("get").invoke(null);
      if (api == null) return null;
      /* API 为 stub 时也当不可用。 */
      Class<?> apiInterface = Class.forName("vazkii.patchouli.api.PatchouliAPI$IPatchouliAPI");
      // Only an explicit Boolean.TRUE counts as a stub; false or any other result carries on to
      // getBookStack.
      if (Boolean.TRUE.equals(apiInterface.getMethod("isStub").invoke(api))) return null;
      Method getBookStack = apiInterface.getMethod("getBookStack", ResourceLocation.class);
      Object result = getBookStack.invoke(api, BOOK_ID);
      // The pattern test also rejects a null result.
      if (!(result instanceof ItemStack stack)) return null;
      if (stack.m_41619_()) return null;
      return stack;
    } catch (Throwable t) {
      /* catch Throwable：类缺失或方法改名时也要安静降级，不中断赠送。 */
      CreateHandMade.LOGGER.debug("[HandMade] PatchouliAPI.getBookStack 不可用，改用 NBT 兜底", t);
      return null;
    }
  }

  private static void logSource(String source) {
    // Reports only the first tier that succeeds during this run; later calls that resolve through
    // a different tier are not logged.
    if (loggedSource) return;
    loggedSource = true;
    CreateHandMade.LOGGER.info("[HandMade] 手册物品取自：{}", source);
  }

  /** 查这个玩家是否领过手册。 */
  public static boolean hasBeenGiven(ServerPlayer player) {
    return player.getPersistentData().m_128469_(Player.PERSISTED_NBT_TAG).m_128471_(GIVEN_TAG);
  }

  /** 清掉"已领手册"标志。 */
  public static void resetGivenFlag(@Nullable ServerPlayer player) {
    // A null player is ignored.
    if (player == null) return;
    player.getPersistentData().m_128469_(Player.PERSISTED_NBT_TAG).m_128473_(GIVEN_TAG);
  }
}
