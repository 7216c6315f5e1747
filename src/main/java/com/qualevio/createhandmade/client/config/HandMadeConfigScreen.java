/*
 * Draws a config window with a scrollable category list on the left and a page of option rows on
 * the right, where integer options get a slider and editable boolean options get a toggle button.
 * The category geometry and the option layout are recomputed from the same constants for every
 * render, click, hover and key event, so drawing and hit-testing agree. Choosing a category goes
 * through selectCategory, which refreshes the reset button and rebuilds the page's widgets, hover
 * map and toggle map together. Resetting a page keeps per-option snapshots so the same button can
 * undo until the page changes or the screen re-initialises. Pages marked serverAuthoritative
 * become read-only in multiplayer, and closing runs the save callback before returning to the
 * parent screen.
 */
package com.qualevio.createhandmade.client.config;

import com.qualevio.createhandmade.CreateHandMade;
import com.simibubi.create.foundation.gui.AllIcons;
import com.simibubi.create.foundation.gui.widget.IconButton;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.createmod.catnip.gui.AbstractSimiScreen;
import net.createmod.catnip.gui.element.BoxElement;
import net.createmod.catnip.gui.widget.AbstractSimiWidget;
import net.createmod.catnip.theme.Color;
import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;

public class HandMadeConfigScreen extends AbstractSimiScreen {

    private static final int WIDTH = 360;
    private static final int MIN_HEIGHT = 200;
    private static final int PADDING = 10;

    /**
     * Category rows repeat every CAT_ROW_H + CAT_ROW_GAP = 22 pixels, and this pitch is reused by
     * layout, hit-testing, scrolling and the scrollbar.
     */
    private static final int CAT_W = 112;
    private static final int CAT_ROW_H = 20;
    private static final int CAT_ROW_GAP = 2;

    /**
     * Option rows repeat every 28 pixels, and each control box is centred inside its 24-pixel row.
     */
    private static final int ROW_H = 24;
    private static final int ROW_GAP = 4;

    private static final int CONTROL_W = 118;
    private static final int CONTROL_H = 18;

    private static final int CAT_SCROLLBAR_W = 2;
    /**
     * Number of one-pixel bands in each fade drawn at the clipped edges of the category list.
     */
    private static final int CAT_FADE = 6;

    private static final long TOOLTIP_DELAY_MS = 250L;

    /**
     * Colours are ARGB with alpha in the top byte, so ACCENT_SOFT and ROW_SELECTED are ACCENT's
     * colour at lower opacity.
     */
    private static final int TEXT = 0xFFEEEEEE;
    private static final int TEXT_DIM = 0xFFA3A3A3;
    private static final int TEXT_FAINT = 0xFF808080;
    private static final int ACCENT = 0xFF8AB6D6;
    private static final int ACCENT_SOFT = 0x508AB6D6;
    private static final int BRASS = 0xFFB98A5A;
    private static final int ROW_HOVER = 0x18FFFFFF;
    private static final int ROW_SELECTED = 0x308AB6D6;

    private final Screen parent;
    private final List<ConfigCategorySpec> categories;
    private final Runnable saveCallback;
    /**
     * Combined with a category's serverAuthoritative flag, this decides whether that page is
     * read-only.
     */
    private final boolean multiplayer;
    /**
     * Fixed once in the constructor and used for every later layout, so re-initialising the screen
     * does not change it.
     */
    private final int windowHeight;

    private BoxElement panel;
    private final ScreenBackdrop backdrop = new ScreenBackdrop();

    /**
     * Widgets owned by the current page, which rebuildRowWidgets removes from the screen before
     * building new ones.
     */
    private final List<AbstractWidget> rowWidgets = new ArrayList<>();

    private final Map<IconButton, ConfigOption.Bool> boolButtons = new IdentityHashMap<>();

    /**
     * Keyed by identity so each widget instance maps to its own option; findHoveredOption checks
     * these before falling back to row bounds.
     */
    private final Map<AbstractWidget, ConfigOption> hoverTargets = new IdentityHashMap<>();

    private IconButton doneButton;
    private IconButton resetButton;

    /**
     * Index into categories, kept across re-initialisation and clamped back into range by m_7856_.
     */
    private int selected;

    /**
     * Pixel offset of the category list, kept between 0 and maxCategoryScroll().
     */
    private int categoryScroll;

    /**
     * Non-empty exactly while an undo of the last page reset is available; it turns the reset
     * button into an undo button.
     */
    private final Map<ConfigOption, Object> resetSnapshot = new IdentityHashMap<>();

    /**
     * Together with hoveredSince, this delays the tooltip until one option has been hovered
     * without change for TOOLTIP_DELAY_MS.
     */
    private ConfigOption hoveredOption;
    private long hoveredSince;

    /**
     * Index into the current layout; the focus bracket is drawn only while keyboardFocusShown is
     * set, which key presses set and mouse movement clears.
     */
    private int focusedRow;
    private boolean keyboardFocusShown;

    private boolean hideGuiBefore;
    /**
     * Ensures only the first m_7856_ after opening records the prior f_92062_ value, since later
     * calls would otherwise record the true value this screen itself sets.
     */
    private boolean hideGuiCaptured;

    /**
     * Sizes the window to fit either the category list or the tallest page. For example, 5
     * categories give 5*22-2 = 108, a 6-option page gives 6*28-4 = 164, so needed = 60+164 = 224.
     * With no categories, needed is 60 and is lifted to MIN_HEIGHT.
     */
    public HandMadeConfigScreen(Screen parent, List<ConfigCategorySpec> categories,
                                Runnable saveCallback, boolean multiplayer) {
        super(Component.m_237115_("config.create_hand_made.title"));
        this.parent = parent;
        this.categories = List.copyOf(categories);
        this.saveCallback = saveCallback;
        this.multiplayer = multiplayer;

        int categoryContent = categories.size() * (CAT_ROW_H + CAT_ROW_GAP) - CAT_ROW_GAP;
        int tallestPage = 0;
        for (ConfigCategorySpec category : categories) {
            tallestPage = Math.max(tallestPage, category.options.size() * (ROW_H + ROW_GAP) - ROW_GAP);
        }
        int needed = 60 + Math.max(categoryContent, tallestPage);
        // The cap keeps the window at least 40 pixels shorter than the height reported by the
        // window object but never below 120; on a short window this cap wins even over MIN_HEIGHT,
        // e.g. a reported height of 150 gives 120.
        int available = Math.max(120, Minecraft.m_91087_().m_91268_().m_85446_() - 40);
        this.windowHeight = Math.min(Math.max(needed, MIN_HEIGHT), available);
        setWindowSize(WIDTH, this.windowHeight);
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        // Records f_92062_ before forcing it to true, so m_7861_ can restore the value that was in
        // place when the screen opened.
        if (!hideGuiCaptured) {
            hideGuiBefore = f_96541_.f_91066_.f_92062_;
            hideGuiCaptured = true;
        }
        f_96541_.f_91066_.f_92062_ = true;

        BoxElement box = new BoxElement();
        box.at(guiLeft + 3, guiTop + 3);
        box.withBounds(WIDTH - 6, windowHeight - 6);
        box.withBackground(new Color(0xF01D1F24, true));
        box.gradientBorder(new Color(0xFF4C525B, true), new Color(0xA0212429, true));
        panel = box;

        // Re-initialisation drops every per-page map, including the undo snapshot, so undo never
        // survives a re-init.
        rowWidgets.clear();
        boolButtons.clear();
        hoverTargets.clear();
        resetSnapshot.clear();
        hoveredOption = null;

        // Both icon buttons are 16 pixels square in the bottom-right corner, with the reset button
        // 20 pixels left of the done button.
        int buttonY = guiTop + windowHeight - PADDING - 16;

        doneButton = new IconButton(guiLeft + WIDTH - PADDING - 16, buttonY, AllIcons.I_CONFIG_SAVE);
        doneButton.setToolTip(Component.m_237115_("gui.done"));
        doneButton.withCallback(this::onDone);
        m_142416_(doneButton);

        resetButton = new IconButton(guiLeft + WIDTH - PADDING - 16 - 20, buttonY, AllIcons.I_CONFIG_RESET);
        resetButton.setToolTip(Component.m_237115_("config.create_hand_made.reset"));
        resetButton.withCallback(this::resetCurrentCategory);
        m_142416_(resetButton);

        // Clamps a remembered selection into range; with no categories this passes 0, which
        // selectCategory rejects, so no rows are built.
        selectCategory(Math.min(selected, Math.max(0, categories.size() - 1)));
    }

    /**
     * Reselecting the current index keeps the undo snapshot; only switching pages clears it. The
     * reset button is refreshed before the rows are rebuilt, and the focus returns to the first
     * row.
     */
    private void selectCategory(int index) {
        if (index < 0 || index >= categories.size()) return;
        if (index != selected) resetSnapshot.clear();
        selected = index;
        focusedRow = 0;
        refreshResetButton();
        rebuildRowWidgets();
    }

    private void playClick() {
        Minecraft.m_91087_().m_91106_().m_120367_(
                SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1.0F));
    }

    private void onDone() {
        playClick();
        m_7379_();
    }

    private boolean pageReadOnly() {
        return multiplayer && categories.get(selected).serverAuthoritative;
    }

    /**
     * The null check covers calls made before m_7856_ has created the button. The same button
     * swaps both icon and callback, so a click undoes when a snapshot exists and resets otherwise;
     * f_93624_ is cleared on read-only pages.
     */
    private void refreshResetButton() {
        if (resetButton == null) return;
        boolean canUndo = !resetSnapshot.isEmpty();
        resetButton.f_93624_ = !pageReadOnly();
        resetButton.setIcon(canUndo ? AllIcons.I_CONFIG_BACK : AllIcons.I_CONFIG_RESET);
        resetButton.setToolTip(Component.m_237115_(
                canUndo ? "config.create_hand_made.undo_reset" : "config.create_hand_made.reset"));
        resetButton.withCallback(canUndo ? this::undoReset : this::resetCurrentCategory);
    }

    /**
     * Old widgets are removed from the screen before the maps are cleared, so no stale control
     * keeps responding. The focus is then clamped to the new page, e.g. focusedRow 5 on a 3-option
     * page becomes 2, and an empty page gives 0.
     */
    private void rebuildRowWidgets() {
        for (AbstractWidget widget : rowWidgets) m_169411_(widget);
        rowWidgets.clear();
        boolButtons.clear();
        hoverTargets.clear();
        hoveredOption = null;

        boolean readOnly = pageReadOnly();
        for (Placement placement : layout()) {
            addRowWidget(placement, readOnly);
        }
        focusedRow = Math.max(0, Math.min(focusedRow, Math.max(0, categories.get(selected).options.size() - 1)));
    }

    /**
     * A read-only integer still gets a slider in its inert state, but a read-only boolean gets no
     * widget and shows only its on/off text from renderContent. With CONTROL_H 18 in a 24-pixel
     * row the control sits 3 pixels below the row top.
     */
    private void addRowWidget(Placement placement, boolean readOnly) {
        ConfigOption option = placement.option;
        int controlX = controlX();
        int controlY = placement.y + (placement.height - CONTROL_H) / 2;
        if (option instanceof ConfigOption.Int integer) {
            track(new IntSlider(controlX, controlY, CONTROL_W, CONTROL_H, integer, readOnly), option);
        } else if (option instanceof ConfigOption.Bool bool && !readOnly) {
            IconButton toggle = new IconButton(controlX + CONTROL_W - 16, controlY, 16, 16,
                    bool.get() ? AllIcons.I_CONFIRM : AllIcons.I_DISABLE);
            toggle.green = bool.get();
            // The callback re-reads the option after setting it, so the icon and green tint follow
            // the stored value rather than the value the button was built with.
            toggle.withCallback(() -> {
                bool.set(!bool.get());
                toggle.setIcon(bool.get() ? AllIcons.I_CONFIRM : AllIcons.I_DISABLE);
                toggle.green = bool.get();
                playClick();
            });
            boolButtons.put(toggle, bool);
            track(toggle, option);
        }
    }

    /**
     * Registers a widget in all three places at once: the hover lookup, the page's ownership list
     * used for removal, and the screen's own widget list.
     */
    private void track(AbstractWidget widget, ConfigOption option) {
        hoverTargets.put(widget, option);
        rowWidgets.add(widget);
        m_142416_(widget);
    }

    private record Placement(ConfigOption option, int y, int height) {}

    private int catX() {
        return guiLeft + PADDING;
    }

    /**
     * Leaves 20 pixels under the top padding for the title and its separator line; catBottom
     * leaves the same room above the buttons, so the band is windowHeight - 60 high.
     */
    private int catTop() {
        return guiTop + PADDING + 20;
    }

    private int catBottom() {
        return guiTop + windowHeight - PADDING - 20;
    }

    /**
     * With guiLeft 0 this gives catX 10, contentX 132, contentRight 350 and controlX 232.
     */
    private int contentX() {
        return catX() + CAT_W + PADDING;
    }

    private int contentRight() {
        return guiLeft + WIDTH - PADDING;
    }

    private int controlX() {
        return contentRight() - CONTROL_W;
    }

    /**
     * Rows are centred in the band between catTop and catBottom, and this band height matches the
     * 60 reserved in the constructor, so the tallest page fills it exactly unless the height was
     * capped. For example, a band of 164 with 3 options (total 80) starts rows 42 pixels down;
     * when rows overflow, the offset is pinned to 0 and the rows continue past catBottom.
     */
    private List<Placement> layout() {
        ConfigCategorySpec category = categories.get(selected);
        int total = 0;
        for (ConfigOption option : category.options) total += ROW_H + ROW_GAP;
        if (total > 0) total -= ROW_GAP;

        int available = catBottom() - catTop();
        int y = catTop() + Math.max(0, (available - total) / 2);
        List<Placement> placements = new ArrayList<>(category.options.size());
        for (ConfigOption option : category.options) {
            int height = ROW_H;
            placements.add(new Placement(option, y, height));
            y += height + ROW_GAP;
        }
        return placements;
    }

    /**
     * For example, 12 categories give 262 pixels of rows; with a visible band of 164 the maximum
     * scroll is 98.
     */
    private int maxCategoryScroll() {
        int content = categories.size() * (CAT_ROW_H + CAT_ROW_GAP) - CAT_ROW_GAP;
        int visible = catBottom() - catTop();
        return Math.max(0, content - visible);
    }

    /**
     * Returns {x, y, width, height}, or null for a row that is even partly outside the band, so a
     * partly visible row is neither drawn nor clickable.
     */
    private int[] catRowRect(int index) {
        int y = catTop() + index * (CAT_ROW_H + CAT_ROW_GAP) - categoryScroll;
        if (y < catTop() || y + CAT_ROW_H > catBottom()) return null;
        return new int[]{catX(), y, CAT_W, CAT_ROW_H};
    }

    /**
     * Trims the flattened string to fit the width left after the ellipsis. Because getString
     * flattens the text, only the style read from the outer component is carried over to the
     * result.
     */
    private Component clip(Component text, int maxWidth) {
        if (maxWidth <= 0 || f_96547_.m_92852_(text) <= maxWidth) return text;
        String raw = text.getString();
        String dots = "\u2026";
        int room = Math.max(0, maxWidth - f_96547_.m_92895_(dots));
        return Component.m_237113_(f_96547_.m_92834_(raw, room) + dots).m_130948_(text.m_7383_());
    }

    @Override
    protected void renderWindowBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // With no f_91073_ the default background is drawn instead of the blurred backdrop.
        if (f_96541_.f_91073_ == null) {
            m_280273_(graphics);
            return;
        }
        backdrop.blur(partialTick);
    }

    @Override
    protected void renderWindow(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Draw order matters: the panel first, then the title centred at guiLeft + (360 -
        // width)/2, the accent rule under it, and a faint divider in the 10-pixel gap between the
        // two columns.
        panel.render(graphics);

        graphics.m_280614_(f_96547_, f_96539_,
                guiLeft + (WIDTH - f_96547_.m_92852_(f_96539_)) / 2, guiTop + PADDING - 1, TEXT, true);

        graphics.m_280509_(guiLeft + PADDING, guiTop + PADDING + 11,
                guiLeft + WIDTH - PADDING, guiTop + PADDING + 12, ACCENT_SOFT);

        graphics.m_280509_(catX() + CAT_W + (PADDING / 2), catTop(),
                catX() + CAT_W + (PADDING / 2) + 1, catBottom(), 0x30FFFFFF);

        renderCategories(graphics, mouseX, mouseY);
        renderContent(graphics, mouseX, mouseY);

        if (doneButton != null) {
            graphics.m_280614_(f_96547_, Component.m_237115_("config.create_hand_made.keyboard_hint"),
                    guiLeft + PADDING, doneButton.m_252907_() + 4, TEXT_FAINT, false);
        }

        if (pageReadOnly()) drawLockedBadge(graphics);
    }

    /**
     * The selected row gets a tinted fill plus a 2-pixel brass bar and no hover fill. Titles are
     * clipped to 112-12 = 100 pixels, and the scrollbar and fades are drawn last so they sit on
     * top of the rows.
     */
    private void renderCategories(GuiGraphics graphics, int mouseX, int mouseY) {
        for (int i = 0; i < categories.size(); i++) {
            int[] rect = catRowRect(i);
            if (rect == null) continue;
            boolean hovered = mouseX >= rect[0] && mouseX < rect[0] + rect[2]
                    && mouseY >= rect[1] && mouseY < rect[1] + rect[3];
            boolean isSelected = i == selected;
            if (isSelected) {
                graphics.m_280509_(rect[0], rect[1], rect[0] + rect[2], rect[1] + rect[3], ROW_SELECTED);
                graphics.m_280509_(rect[0], rect[1], rect[0] + 2, rect[1] + rect[3], BRASS);
            } else if (hovered) {
                graphics.m_280509_(rect[0], rect[1], rect[0] + rect[2], rect[1] + rect[3], ROW_HOVER);
            }
            Component title = clip(categories.get(i).title, rect[2] - 8 - 4);
            graphics.m_280614_(f_96547_, title, rect[0] + 8, rect[1] + 6, isSelected ? ACCENT : TEXT_DIM, false);
        }
        renderCategoryScrollbar(graphics);
        drawCategoryFade(graphics);
    }

    /**
     * The knob height is proportional to the visible share, e.g. a band of 164 over 262 of content
     * gives 164*164/262 = 102; at scroll 49 of 98 its top is round(62*0.5) = 31 pixels down. Using
     * Math.max for content keeps that share at most 1.
     */
    private void renderCategoryScrollbar(GuiGraphics graphics) {
        int max = maxCategoryScroll();
        if (max <= 0) return;

        int x = catX() + CAT_W - CAT_SCROLLBAR_W;
        int top = catTop();
        int height = catBottom() - top;
        int content = Math.max(height, categories.size() * (CAT_ROW_H + CAT_ROW_GAP) - CAT_ROW_GAP);
        int knobH = Math.max(12, height * height / content);
        int knobY = top + (int) Math.round((height - knobH) * ((double) categoryScroll / max));

        graphics.m_280509_(x, top, x + CAT_SCROLLBAR_W, top + height, 0x20FFFFFF);
        graphics.m_280509_(x, knobY, x + CAT_SCROLLBAR_W, knobY + knobH, BRASS);
    }

    /**
     * The alpha falls from 0xE0 at the edge to 224*1/6 = 37 on the innermost band, mixed with the
     * panel's background colour. The top fade shows only when scrolled down and the bottom fade
     * only when more rows lie below; both stop short of the scrollbar.
     */
    private void drawCategoryFade(GuiGraphics graphics) {
        int max = maxCategoryScroll();
        if (max <= 0) return;
        int left = catX();
        int right = catX() + CAT_W - CAT_SCROLLBAR_W - 1;
        for (int i = 0; i < CAT_FADE; i++) {
            int alpha = 0xE0 * (CAT_FADE - i) / CAT_FADE;
            int color = (alpha << 24) | 0x1D1F24;
            if (categoryScroll > 0) {
                graphics.m_280509_(left, catTop() + i, right, catTop() + i + 1, color);
            }
            if (categoryScroll < max) {
                graphics.m_280509_(left, catBottom() - i - 1, right, catBottom() - i, color);
            }
        }
    }

    private void renderContent(GuiGraphics graphics, int mouseX, int mouseY) {
        ConfigCategorySpec category = categories.get(selected);
        boolean readOnly = pageReadOnly();

        if (readOnly) {
            graphics.m_280614_(f_96547_, Component.m_237115_("config.create_hand_made.readonly_hint"),
                    contentX(), catBottom() - 10, TEXT_FAINT, false);
        } else if (!category.serverAuthoritative) {
            graphics.m_280614_(f_96547_, Component.m_237115_("config.create_hand_made.local_config_hint"),
                    contentX(), catBottom() - 10, TEXT_FAINT, false);
        }

        List<Placement> placements = layout();
        for (int row = 0; row < placements.size(); row++) {
            Placement placement = placements.get(row);
            ConfigOption option = placement.option;

            // Centres a 9-pixel text line in the 24-pixel row, 7 pixels below its top.
            int labelY = placement.y + (ROW_H - 9) / 2;

            // The focus bracket is made of top, bottom and left lines only, and is suppressed on
            // read-only pages where the arrow keys change nothing.
            if (keyboardFocusShown && row == focusedRow && !readOnly) {
                graphics.m_280509_(contentX() - 3, placement.y + 1, contentRight(), placement.y + 2, ACCENT_SOFT);
                graphics.m_280509_(contentX() - 3, placement.y + placement.height - 1,
                        contentRight(), placement.y + placement.height, ACCENT_SOFT);
                graphics.m_280509_(contentX() - 3, placement.y + 1, contentX() - 2,
                        placement.y + placement.height - 1, ACCENT_SOFT);
            }

            // Label space is shrunk by the width of the "min-max" range text plus 8, so clipping
            // the label leaves room for that range.
            int reserved = option instanceof ConfigOption.Int integer
                    ? f_96547_.m_92895_(integer.min() + "-" + integer.max()) + 8 : 0;
            int labelMax = controlX() - contentX() - 6 - reserved;
            Component label = clip(option.label, labelMax);
            graphics.m_280614_(f_96547_, label, contentX(), labelY, readOnly ? TEXT_DIM : TEXT, false);

            // A small brass square after the label marks options that differ from their default,
            // and is skipped on read-only pages.
            if (!readOnly && !option.isDefault()) {
                int dotX = contentX() + f_96547_.m_92852_(label) + 5;
                graphics.m_280509_(dotX, labelY + 3, dotX + 3, labelY + 6, BRASS);
            }

            if (option instanceof ConfigOption.Int integer) {
                Component range = Component.m_237113_(integer.min() + "-" + integer.max());
                int rangeX = controlX() - 6 - f_96547_.m_92852_(range);
                // The range is drawn only if it clears the label by at least 12 pixels, so it
                // never overlaps a long label.
                if (rangeX >= contentX() + f_96547_.m_92852_(label) + 12) {
                    graphics.m_280614_(f_96547_, range, rangeX, labelY, TEXT_FAINT, false);
                }
            } else if (option instanceof ConfigOption.Bool bool) {
                Component state = Component.m_237115_(bool.get() ? "options.on" : "options.off");
                // Editable booleans end the text 20 pixels before the control's right edge to
                // clear the 16-pixel toggle; read-only booleans have no toggle and align to the
                // edge.
                int stateRight = readOnly ? controlX() + CONTROL_W : controlX() + CONTROL_W - 20;
                int stateColor = bool.get()
                        ? (readOnly ? 0xFF5F9E5F : 0xFF88F788)
                        : TEXT_FAINT;
                graphics.m_280614_(f_96547_, state, stateRight - f_96547_.m_92852_(state), labelY, stateColor, false);
            }
        }
    }

    private void drawLockedBadge(GuiGraphics graphics) {
        AllIcons.I_CONFIG_LOCKED.render(graphics, contentRight() - 16, guiTop + PADDING - 2);
    }

    @Override
    protected void renderWindowForeground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The first frame on a new option only records the start time, and later frames show the
        // tooltip once TOOLTIP_DELAY_MS has passed by Util.m_137550_; leaving every target resets
        // the state.
        ConfigOption hovered = findHoveredOption(mouseX, mouseY);
        if (hovered == null) {
            hoveredOption = null;
            return;
        }
        long now = Util.m_137550_();
        if (hovered != hoveredOption) {
            hoveredOption = hovered;
            hoveredSince = now;
            return;
        }
        if (now - hoveredSince < TOOLTIP_DELAY_MS) return;

        // The option's tooltip lines are copied into a new list, so adding the default and range
        // lines leaves the option's own list unchanged.
        List<Component> lines = new ArrayList<>(hovered.tooltip);
        lines.add(Component.m_237110_("config.create_hand_made.default_value",
                hovered.defaultText()).m_130940_(ChatFormatting.DARK_GRAY));
        if (hovered instanceof ConfigOption.Int integer) {
            lines.add(Component.m_237110_("config.create_hand_made.value_range",
                    Component.m_237113_(integer.min() + "-" + integer.max()))
                    .m_130940_(ChatFormatting.DARK_GRAY));
        }
        graphics.m_280666_(f_96547_, lines, mouseX, mouseY);
    }

    /**
     * Widgets are checked first, counting only those with f_93624_ set. After that, any point
     * across the content column within a row's height counts, so hovering a label also finds its
     * option.
     */
    private ConfigOption findHoveredOption(int mouseX, int mouseY) {
        for (Map.Entry<AbstractWidget, ConfigOption> entry : hoverTargets.entrySet()) {
            AbstractWidget widget = entry.getKey();
            if (widget.f_93624_ && widget.m_5953_(mouseX, mouseY)) return entry.getValue();
        }
        if (mouseX >= contentX() && mouseX < contentRight()) {
            for (Placement placement : layout()) {
                if (mouseY >= placement.y && mouseY < placement.y + placement.height) {
                    return placement.option;
                }
            }
        }
        return null;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // The superclass handler runs first, so widgets and buttons take the click before the
        // category rows are tested.
        if (super.m_6375_(mouseX, mouseY, button)) return true;
        for (int i = 0; i < categories.size(); i++) {
            int[] rect = catRowRect(i);
            if (rect == null) continue;
            if (mouseX >= rect[0] && mouseX < rect[0] + rect[2]
                    && mouseY >= rect[1] && mouseY < rect[1] + rect[3]) {
                playClick();
                selectCategory(i);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // The wheel scrolls the list only when the cursor is within the category column's x range
        // and there is something to scroll. Each notch moves 22 pixels, e.g. scroll 30 with delta
        // 1 becomes 8 and with delta -1 becomes 52, and the value is clamped before it is cast.
        if (mouseX >= catX() && mouseX < catX() + CAT_W && maxCategoryScroll() > 0) {
            categoryScroll = (int) Math.max(0,
                    Math.min(maxCategoryScroll(), categoryScroll - delta * (CAT_ROW_H + CAT_ROW_GAP)));
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    // GLFW key codes: 266/267 page up/down, 265/264 up/down, 258 tab,
    // 263/262 left/right, 257/335 enter and keypad enter.
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Page keys are consumed even at the first or last category, where they do nothing, and
        // they scroll the list so the new selection is visible.
        if (keyCode == 266 || keyCode == 267) {
            int next = selected + (keyCode == 266 ? -1 : 1);
            if (next >= 0 && next < categories.size()) {
                keyboardFocusShown = true;
                playClick();
                selectCategory(next);
                ensureCategoryVisible();
            }
            return true;
        }

        List<Placement> placements = layout();
        if (!placements.isEmpty()) {
            boolean readOnly = pageReadOnly();
            int size = placements.size();
            // Row movement wraps with floorMod, e.g. up from row 0 on a 4-row page goes to row 3.
            // Tab steps forward only, and all these keys need a page with at least one option.
            if (keyCode == 265 || keyCode == 264 || keyCode == 258) {
                int step = keyCode == 265 ? -1 : 1;
                focusedRow = Math.floorMod(focusedRow + step, size);
                keyboardFocusShown = true;
                return true;
            }
            if (keyCode == 263 || keyCode == 262) {
                keyboardFocusShown = true;
                if (!readOnly) adjustFocused(focusedRow, keyCode == 263 ? -1 : 1);
                return true;
            }
        }
        // Enter goes through onDone, so it saves and closes exactly like the done button.
        if (keyCode == 257 || keyCode == 335) {
            onDone();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    /**
     * Integer options change by 1, or by 10 while Screen.m_96638_() is true. Sliders read their
     * option on every frame and need no rebuild, but a boolean's toggle icon is fixed at build
     * time, so toggling rebuilds the rows.
     */
    private void adjustFocused(int row, int direction) {
        List<Placement> placements = layout();
        if (row < 0 || row >= placements.size()) return;
        ConfigOption option = placements.get(row).option;
        int step = direction * (Screen.m_96638_() ? 10 : 1);
        if (option instanceof ConfigOption.Int integer) {
            integer.set(integer.get() + step);
            playClick();
        } else if (option instanceof ConfigOption.Bool bool) {
            bool.set(!bool.get());
            playClick();
            rebuildRowWidgets();
        }
    }

    /**
     * Works in list coordinates before scrolling. For example, category 8 spans 176 to 196; with a
     * visible band of 164 and scroll 0 its bottom is hidden, so scroll becomes 196-164 = 32, then
     * is clamped.
     */
    private void ensureCategoryVisible() {
        int rowTop = selected * (CAT_ROW_H + CAT_ROW_GAP);
        int rowBottom = rowTop + CAT_ROW_H;
        int visible = catBottom() - catTop();
        if (rowTop < categoryScroll) categoryScroll = rowTop;
        else if (rowBottom > categoryScroll + visible) categoryScroll = rowBottom - visible;
        categoryScroll = Math.max(0, Math.min(maxCategoryScroll(), categoryScroll));
    }

    /**
     * Any mouse movement hides the keyboard focus bracket until the next navigation key.
     */
    @Override
    public void m_94757_(double mouseX, double mouseY) {
        keyboardFocusShown = false;
        super.m_94757_(mouseX, mouseY);
    }

    /**
     * Every option is snapshotted before any is reset, so undo restores the whole page. The button
     * then turns into undo, and the rows are rebuilt so toggle icons show the defaults.
     */
    private void resetCurrentCategory() {
        playClick();
        resetSnapshot.clear();
        for (ConfigOption option : categories.get(selected).options) {
            resetSnapshot.put(option, option.snapshot());
        }
        for (ConfigOption option : categories.get(selected).options) option.resetToDefault();
        refreshResetButton();
        rebuildRowWidgets();
    }

    /**
     * After restoring, the snapshot is cleared, which turns the button back into reset.
     */
    private void undoReset() {
        playClick();
        for (Map.Entry<ConfigOption, Object> entry : resetSnapshot.entrySet()) {
            entry.getKey().restore(entry.getValue());
        }
        resetSnapshot.clear();
        refreshResetButton();
        rebuildRowWidgets();
    }

    @Override
    public void m_7379_() {
        // Any Throwable from saving is logged and swallowed, so the screen still returns to its
        // parent.
        if (saveCallback != null) {
            try {
                saveCallback.run();
            } catch (Throwable t) {
                CreateHandMade.LOGGER.error("[HandMade] 保存配置失败", t);
            }
        }
        f_96541_.m_91152_(parent);
    }

    @Override
    public void m_7861_() {
        // Puts back the f_92062_ value recorded on opening and clears the capture guard so the
        // next opening records it again.
        f_96541_.f_91066_.f_92062_ = hideGuiBefore;
        hideGuiCaptured = false;
        backdrop.close();
        super.m_7861_();
    }

    public Component currentCategoryTitle() {
        return categories.get(selected).title;
    }

    /**
     * A horizontal slider that draws a track, a filled bar up to the knob centre, a knob and the
     * centred value, and reads its option on every frame. When readOnly is set, it is drawn dimmed
     * and ignores clicks, drags and the wheel.
     */
    private final class IntSlider extends AbstractSimiWidget {

        private static final int KNOB_W = 6;

        private final ConfigOption.Int option;
        private final boolean readOnly;
        private double fineAccum;

        IntSlider(int x, int y, int width, int height, ConfigOption.Int option, boolean readOnly) {
            super(x, y, width, height);
            this.option = option;
            this.readOnly = readOnly;
        }

        /**
         * Maps the value to 0..1, returning 0 when max does not exceed min so the division never
         * runs on an empty span.
         */
        private double fraction() {
            int span = option.max() - option.min();
            if (span <= 0) return 0;
            return (double) (option.get() - option.min()) / span;
        }

        /**
         * The knob can travel the width minus the knob and a 1-pixel inset on each side, e.g.
         * 118-6-2 = 110, and never less than 1.
         */
        private int travel() {
            return Math.max(1, f_93618_ - KNOB_W - 2);
        }

        private int knobOffset() {
            return 1 + (int) Math.round(travel() * fraction());
        }

        /**
         * Inverse of knobOffset, with the cursor taken as the knob centre. For example, with min
         * 0, max 100 and the slider at x, mouseX = x+1+3+55 gives t = 0.5 and sets 50; positions
         * past either end clamp to min or max.
         */
        private void setFromMouse(double mouseX) {
            double t = (mouseX - (m_252754_() + 1) - KNOB_W / 2.0) / travel();
            t = Math.max(0, Math.min(1, t));
            int span = option.max() - option.min();
            option.set(option.min() + (int) Math.round(t * span));
        }

        @Override
        protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            int x = m_252754_();
            int y = m_252907_();
            int w = f_93618_;
            int h = f_93619_;
            boolean hovered = !readOnly && m_274382_();

            int edge = readOnly ? 0x18FFFFFF : hovered ? 0x40FFFFFF : 0x28FFFFFF;
            int accent = readOnly ? 0x608AB6D6 : ACCENT;
            int knob = readOnly ? 0x80B98A5A : hovered ? 0xFFE0B47A : BRASS;

            graphics.m_280509_(x, y, x + w, y + h, readOnly ? 0xFF131417 : 0xFF17181B);
            graphics.m_280509_(x, y, x + w, y + 1, edge);
            graphics.m_280509_(x, y + h - 1, x + w, y + h, 0x40000000);

            int knobX = x + knobOffset();
            int center = knobX + KNOB_W / 2;
            // The accent fill runs from the left inset to the knob centre, so it grows with the
            // value.
            graphics.m_280509_(x + 1, y + h - 4, center, y + h - 2, accent);

            graphics.m_280509_(knobX, y + 1, knobX + KNOB_W, y + h - 1, knob);
            if (!readOnly) graphics.m_280509_(knobX, y + 1, knobX + KNOB_W, y + 2, 0x60FFFFFF);

            Font font = Minecraft.m_91087_().f_91062_;
            Component value = Component.m_237113_(Integer.toString(option.get()));
            graphics.m_280614_(font, value, x + (w - font.m_92852_(value)) / 2, y + (h - 8) / 2,
                    readOnly ? TEXT_DIM : TEXT, true);
        }

        @Override
        public void m_5716_(double mouseX, double mouseY) {
            if (readOnly) return;
            setFromMouse(mouseX);
            playClick();
        }

        @Override
        protected void m_7212_(double mouseX, double mouseY, double dragX, double dragY) {
            // While Screen.m_96638_() is true, drag distance is turned into whole steps and the
            // remainder is kept, e.g. three drags of 0.4 step once after the third and leave about
            // 0.2. Casting truncates toward zero, so -1.3 steps -1 and keeps -0.3. Otherwise the
            // value jumps to the cursor and the remainder is dropped.
            if (readOnly) return;
            if (Screen.m_96638_()) {
                fineAccum += dragX;
                int steps = (int) fineAccum;
                if (steps != 0) {
                    fineAccum -= steps;
                    option.set(option.get() + steps);
                }
            } else {
                fineAccum = 0;
                setFromMouse(mouseX);
            }
        }

        @Override
        public boolean m_6375_(double mouseX, double mouseY, int button) {
            // Returning false on read-only sliders reports the click as unhandled.
            if (readOnly) return false;
            return super.m_6375_(mouseX, mouseY, button);
        }

        @Override
        public boolean m_6050_(double mouseX, double mouseY, double delta) {
            // Only the sign of the wheel delta is used, so each notch moves the value by 1, or by
            // 10 while Screen.m_96638_() is true.
            if (readOnly) return false;
            int step = Screen.m_96638_() ? 10 : 1;
            option.set(option.get() + (int) Math.signum(delta) * step);
            return true;
        }

        @Override
        public void m_168797_(NarrationElementOutput output) {
            m_168802_(output);
        }
    }
}
