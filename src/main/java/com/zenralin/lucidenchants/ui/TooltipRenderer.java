/*
 * Adds enchantment and item description lines to item tooltips and lets long custom blocks scroll.
 * The render callback picks a layer from held modifier keys, the cycle key, a remembered layer or
 * the config default. For each enchantment it builds lines from built-in data, localized pack text
 * or a fallback, then removes the matching vanilla name lines. applyScrollWindow cuts the block to
 * a window and writes static state: offset, max offset, an overlay snapshot and, through
 * armTooltipWidth, a forced width. The mouse-scroll handler, overrideTooltipWidth and
 * renderScrollbarOverlay read that state, and finishTooltipRender clears the width and overlay
 * parts.
 */
package com.zenralin.lucidenchants.ui;

import com.zenralin.lucidenchants.cache.EnchantCache;
import com.zenralin.lucidenchants.cache.TooltipCache;
import com.zenralin.lucidenchants.config.ModConfig;
import com.zenralin.lucidenchants.integration.CompatibilityHandler;
import com.zenralin.lucidenchants.integration.ModDetector;
import com.zenralin.lucidenchants.model.EnchantData;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipPositioner;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;

import org.joml.Vector2ic;
import org.lwjgl.glfw.GLFW;

public final class TooltipRenderer {
    /**
     * Geometry of the scrollbar panel drawn at the tooltip's right edge. The panel is 18 wide with
     * a centered 4-wide track and a range label above the track. armTooltipWidth widens the
     * tooltip by gutter plus panel, 3 + 18 = 21.
     */
    private static final int SCROLLBAR_GUTTER_X = 3;
    private static final int SCROLLBAR_MARGIN_Y = 2;
    private static final int SCROLLBAR_PANEL_PADDING = 2;
    private static final int SCROLLBAR_PANEL_WIDTH = 18;
    private static final int SCROLLBAR_TRACK_WIDTH = 4;
    private static final int SCROLLBAR_MIN_THUMB_HEIGHT = 10;
    private static final int SCROLLBAR_INDEX_GAP = 3;
    private static final int SCROLLBAR_PANEL_OUTER_COLOR = 0xE024152F;
    private static final int SCROLLBAR_PANEL_INNER_COLOR = 0xD0171023;
    private static final int SCROLLBAR_TRACK_COLOR = 0xB03B2754;
    private static final int SCROLLBAR_THUMB_COLOR = 0xFF9F8AE6;
    private static final int SCROLLBAR_THUMB_INNER_COLOR = 0xFFC4B6F7;
    private static final int SCROLLBAR_INDEX_COLOR = 0xFFD7D3F5;
    /**
     * Guards register so the tooltip and screen hooks are added only once.
     */
    private static boolean registered;
    /**
     * Index of the first visible line of the custom block. applyScrollWindow and the scroll
     * handler keep it within 0..lastMaxOffset.
     */
    private static int scrollOffset;
    /**
     * Total body lines minus visible body lines from the last windowing, or 0 when everything fit.
     */
    private static int lastMaxOffset;
    /**
     * True only while the last windowing cut lines off. The scroll handler ignores the wheel
     * otherwise.
     */
    private static boolean overflowActive;
    /**
     * Newline-joined text of the last windowed block. A different text resets scrollOffset to 0,
     * so a new tooltip starts at its top.
     */
    private static String lastTooltipSignature = "";
    /**
     * Snapshot read by renderScrollbarOverlay; null means no scrollbar is drawn.
     */
    private static ScrollOverlayState armedScrollOverlay;
    /**
     * -1 means no forced width. A positive value is a minimum width applied by
     * overrideTooltipWidth.
     */
    private static int forcedTooltipWidth = -1;
    /**
     * Flipped by the toggle key. When false, getActiveLayer returns null, so no custom lines are
     * added.
     */
    private static boolean tooltipsEnabled = true;
    /**
     * Set by the cycle key and kept until the next cycle press. Held modifier keys override it,
     * and it overrides the remembered and default layers.
     */
    private static TooltipLayer cycledLayer;
    /**
     * Last layer chosen by a modifier key, used when rememberLastLayer is on and no key is held.
     */
    private static TooltipLayer rememberedLayer;
    /**
     * Key states from the previous poll, so toggle and cycle act once per press rather than every
     * frame the key is down.
     */
    private static boolean lastCyclePressed;
    private static boolean lastTogglePressed;

    private TooltipRenderer() {
    }

    /**
     * Each new screen gets its own scroll listener through the AFTER_INIT hook.
     */
    public static void register() {
        if (registered) {
            return;
        }
        ItemTooltipCallback.EVENT.register(TooltipRenderer::render);
        ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) -> registerScrollHandling(screen));
        registered = true;
    }

    /**
     * Uses the live key state. getActiveLayer also polls the toggle and cycle keys, so calling
     * this can change them. Returns an empty list when tooltips are toggled off or no layer is
     * enabled.
     */
    public static List<Component> buildTooltip(Holder<Enchantment> enchantment, int level) {
        TooltipLayer layer = resolveLayer(getActiveLayer());
        if (layer == null) {
            return List.of();
        }
        return buildTooltip(enchantment, level, layer);
    }

    /**
     * The display name is vanilla's full name, including the level numeral, and it is used by
     * localized and fallback tooltips.
     */
    public static List<Component> buildTooltip(Holder<Enchantment> enchantment, int level, TooltipLayer layer) {
        String id = registryId(enchantment);
        return buildTooltipLines(id, level, layer, Enchantment.getFullname(enchantment, level).getString());
    }

    /**
     * Polls the toggle and cycle keys as a side effect, just like buildTooltip.
     */
    public static TooltipLayer getResolvedActiveLayer() {
        return resolveLayer(getActiveLayer());
    }

    public static void clearScrollState() {
        resetScrollState();
    }

    /**
     * Only ever widens. Example: forced 200 turns an original 150 into 200, leaves 250 at 250, and
     * with -1 the original is returned.
     */
    public static int overrideTooltipWidth(int originalWidth) {
        return forcedTooltipWidth > 0 ? Math.max(originalWidth, forcedTooltipWidth) : originalWidth;
    }

    /**
     * Call after the tooltip is drawn so the next tooltip does not inherit this width or
     * scrollbar. The offset and signature are kept, so the scroll position survives across frames.
     */
    public static void finishTooltipRender() {
        forcedTooltipWidth = -1;
        armedScrollOverlay = null;
    }

    /**
     * Reads the overflow state left by the most recent applyScrollableWindow call, so that call
     * must come first for the scrollbar reserve to match.
     */
    public static void prepareStandaloneTooltipFrame(List<Component> lines, TooltipLayer layer) {
        armTooltipWidth(hasScrollableOverflow(), layer);
    }

    /**
     * The signature is the joined text of the lines, so the offset persists only while the text is
     * unchanged.
     */
    public static List<Component> applyScrollableWindow(List<Component> lines, int pinnedTopLines, int pinnedBottomLines) {
        return applyScrollWindow(lines, signature(lines), pinnedTopLines, pinnedBottomLines);
    }

    public static List<Component> applyScrollableWindow(List<Component> lines, int fixedBottomLines) {
        return applyScrollableWindow(lines, 0, fixedBottomLines);
    }

    public static void renderScrollbarOverlay(
        GuiGraphicsExtractor extractor,
        Font font,
        List<ClientTooltipComponent> components,
        int mouseX,
        int mouseY,
        ClientTooltipPositioner positioner
    ) {
        // Draws only what applyScrollWindow armed. The tooltip box is measured again from its
        // components with the same width override, so the panel lines up with the box vanilla
        // positions.
        ScrollOverlayState overlay = armedScrollOverlay;
        if (overlay == null || overlay.maxOffset() <= 0 || components.isEmpty()) {
            return;
        }

        int tooltipWidth = overrideTooltipWidth(measureTooltipWidth(font, components));
        int tooltipHeight = measureTooltipHeight(font, components);
        Vector2ic tooltipPosition = positioner.positionTooltip(
            extractor.guiWidth(),
            extractor.guiHeight(),
            mouseX,
            mouseY,
            tooltipWidth,
            tooltipHeight
        );

        String indexText = overlay.rangeLabel();
        int indexWidth = font.width(indexText);
        int indexHeight = font.lineHeight;
        // Example with a line height of 9: the track starts at y + 2 + 2 + 9 + 3 = y + 16, and for
        // a tooltip 100 high trackHeight is 100 - 4 - 4 - 9 - 3 = 80.
        int trackY = tooltipPosition.y() + SCROLLBAR_MARGIN_Y + SCROLLBAR_PANEL_PADDING + indexHeight + SCROLLBAR_INDEX_GAP;
        int trackHeight = Math.max(0, tooltipHeight - SCROLLBAR_MARGIN_Y * 2 - SCROLLBAR_PANEL_PADDING * 2 - indexHeight - SCROLLBAR_INDEX_GAP);
        // Tooltips too short to fit a track get no scrollbar at all.
        if (trackHeight <= 0) {
            return;
        }

        // The panel sits inside the right edge, in the width armTooltipWidth reserved. If the
        // tooltip is narrower than the panel, the panel starts at the tooltip's x.
        int panelX = tooltipPosition.x() + Math.max(0, tooltipWidth - SCROLLBAR_PANEL_WIDTH);
        int panelY = tooltipPosition.y();
        int panelHeight = tooltipHeight;
        // (18 - 4) / 2 = 7 centers the track in the panel.
        int trackX = panelX + (SCROLLBAR_PANEL_WIDTH - SCROLLBAR_TRACK_WIDTH) / 2;
        // The thumb is proportional to the visible share, at least 10 and never taller than the
        // track. Example: track 80 with 10 of 40 lines visible gives 20.
        int thumbHeight = Math.max(SCROLLBAR_MIN_THUMB_HEIGHT, Math.round((float) trackHeight * overlay.visibleLines() / overlay.totalLines()));
        thumbHeight = Math.min(trackHeight, thumbHeight);
        int thumbRange = Math.max(0, trackHeight - thumbHeight);
        int thumbY = trackY;
        // The offset maps linearly onto the free track. Example: thumbRange 60 at offset 15 of a
        // max of 30 moves the thumb down 30.
        if (thumbRange > 0) {
            thumbY += Math.round((float) thumbRange * overlay.scrollOffset() / overlay.maxOffset());
        }

        // The outer and inner fills leave a one-pixel border.
        extractor.fill(panelX, panelY, panelX + SCROLLBAR_PANEL_WIDTH, panelY + panelHeight, SCROLLBAR_PANEL_OUTER_COLOR);
        extractor.fill(
            panelX + 1,
            panelY + 1,
            panelX + SCROLLBAR_PANEL_WIDTH - 1,
            panelY + panelHeight - 1,
            SCROLLBAR_PANEL_INNER_COLOR
        );

        // The label reads "first-last" in 1-based line numbers. Its space above the track is kept
        // even when the hint is hidden.
        if (ModConfig.get().scrolling.showScrollHint) {
            extractor.text(
                font,
                indexText,
                panelX + Math.max(1, (SCROLLBAR_PANEL_WIDTH - indexWidth) / 2),
                panelY + SCROLLBAR_MARGIN_Y + SCROLLBAR_PANEL_PADDING,
                SCROLLBAR_INDEX_COLOR,
                false
            );
        }

        extractor.fill(trackX, trackY, trackX + SCROLLBAR_TRACK_WIDTH, trackY + trackHeight, SCROLLBAR_TRACK_COLOR);
        extractor.fill(trackX, thumbY, trackX + SCROLLBAR_TRACK_WIDTH, thumbY + thumbHeight, SCROLLBAR_THUMB_COLOR);
        // The highlight needs room for a one-pixel inset at the top and bottom of the thumb.
        if (thumbHeight > 2) {
            extractor.fill(trackX + 1, thumbY + 1, trackX + SCROLLBAR_TRACK_WIDTH - 1, thumbY + thumbHeight - 1, SCROLLBAR_THUMB_INNER_COLOR);
        }
    }

    /**
     * Runs for every item tooltip and edits lines in place.
     */
    private static void render(ItemStack stack, Item.TooltipContext context, TooltipFlag flag, List<Component> lines) {
        ModConfig.ConfigData config = ModConfig.get();
        // Resets on every early exit so a previous tooltip's width and overlay are not carried
        // over. Toggled-off tooltips exit below, after getActiveLayer has polled the toggle key.
        if (!config.general.enabled || !config.general.showOnItems) {
            resetScrollState();
            return;
        }

        // getActiveLayer has already polled the toggle and cycle keys. null here means tooltips
        // are toggled off or every layer is disabled.
        TooltipLayer layer = resolveLayer(getActiveLayer());
        if (layer == null) {
            resetScrollState();
            return;
        }

        // Runs first, so attribute lines are gone before the remaining vanilla lines are counted
        // as pinned.
        if (!config.general.showVanillaAttributeLines) {
            removeVanillaAttributeLines(lines, stack, context, flag);
        }

        // buildTooltipLines removes from this list the enchants that produced no lines. That
        // leaves removeVanillaEnchantLines only the enchants now covered.
        List<TooltipEnchant> enchantments = collectEnchantments(stack);
        List<Component> baseLines = new ArrayList<>();
        if (!enchantments.isEmpty()) {
            baseLines.addAll(buildTooltipLines(enchantments, layer));
            // Removes vanilla's one-line enchant names so they are not shown next to the richer
            // lines added above. Enchants without such lines keep theirs.
            removeVanillaEnchantLines(enchantments, lines);
        }
        // The item description goes after the enchant block, with appendTooltip's gap and divider
        // between them.
        if (config.general.showCustomItemDescriptions
            && config.modpack.enableResourcePackDescriptions
            && config.modpack.enableItemLangDescriptions) {
            appendTooltip(baseLines, localizedItemTooltip(stack, layer));
        }

        if (baseLines.isEmpty()) {
            resetScrollState();
            return;
        }

        // Whatever vanilla lines remain stay beside the custom block and count against
        // maxVisibleLines.
        int pinnedHeaderLines = lines.size();
        List<Component> customLines;
        // Example: maxVisibleLines 12 with 4 vanilla lines left shows 8 custom lines at a time.
        if (config.scrolling.allowScrollableTooltips) {
            customLines = applyScrollableWindow(baseLines, pinnedHeaderLines, 0);
        } else {
            // Clears stale overflow so armTooltipWidth does not reserve a scrollbar for a block
            // that is not windowed.
            clearScrollState();
            customLines = baseLines;
        }

        if (customLines.isEmpty()) {
            resetScrollState();
            return;
        }

        // The scrollbar width is added only when windowing actually cut lines.
        armTooltipWidth(hasScrollableOverflow(), layer);
        // ABOVE puts the block right under the item's name line, above the other vanilla lines.
        lines.addAll(ModConfig.isAbove() ? Math.min(1, lines.size()) : lines.size(), customLines);
    }

    /**
     * Runs on each screen init, so a new screen starts unscrolled with no leftover overlay.
     */
    private static void registerScrollHandling(Screen screen) {
        resetScrollState();

        ScreenMouseEvents.afterMouseScroll(screen)
            .register((currentScreen, mouseX, mouseY, horizontalAmount, verticalAmount, consumed) -> {
                ModConfig.ConfigData config = ModConfig.get();
                // The wheel passes through to the screen unless a tooltip currently overflows.
                if (!overflowActive || verticalAmount == 0.0D || !config.scrolling.allowScrollableTooltips) {
                    return consumed;
                }

                // A scrollSpeed below 1 counts as 1. Wheel up, a positive amount, moves toward the
                // top unless inverted. Example: speed 3 at offset 5 scrolls up to 2.
                int step = Math.max(1, config.scrolling.scrollSpeed);
                int direction = verticalAmount > 0.0D ? -step : step;
                if (config.scrolling.invertScroll) {
                    direction = -direction;
                }

                int nextOffset = clamp(scrollOffset + direction, 0, lastMaxOffset);
                // At either end the event is left unconsumed so the screen can use it.
                if (nextOffset == scrollOffset) {
                    return consumed;
                }

                // Marks the event consumed. The new offset shows the next time applyScrollWindow
                // runs.
                scrollOffset = nextOffset;
                return true;
            });

        // Leaving the screen clears all scroll and width state.
        ScreenEvents.remove(screen).register(removedScreen -> resetScrollState());
    }

    // Removes the lines that only appear when attribute modifiers are shown.
    private static void removeVanillaAttributeLines(List<Component> lines, ItemStack stack, Item.TooltipContext context, TooltipFlag flag) {
        // Rebuilds the vanilla tooltip twice, once with attribute modifiers hidden, and removes
        // the extra lines by text. Counts are kept, so a repeated line is removed only as often as
        // it is extra.
        List<Component> withAttributes = buildVanillaTooltipLines(stack, context, flag, false);
        List<Component> withoutAttributes = buildVanillaTooltipLines(stack, context, flag, true);
        List<String> attributeOnly = subtractLines(withAttributes, withoutAttributes);
        removeByStrings(lines, attributeOnly);
    }

    /**
     * Built as vanilla does: the styled name first, then the details. The player is null when
     * there is no client instance.
     */
    private static List<Component> buildVanillaTooltipLines(ItemStack stack, Item.TooltipContext context, TooltipFlag flag, boolean hideAttributes) {
        TooltipDisplay display = stack.getOrDefault(DataComponents.TOOLTIP_DISPLAY, TooltipDisplay.DEFAULT);
        if (hideAttributes) {
            display = display.withHidden(DataComponents.ATTRIBUTE_MODIFIERS, true);
        }

        List<Component> tooltip = new ArrayList<>();
        tooltip.add(stack.getStyledHoverName());
        stack.addDetailsToTooltip(context, display, Minecraft.getInstance() == null ? null : Minecraft.getInstance().player, flag, tooltip::add);
        return tooltip;
    }

    /**
     * Multiset difference by plain text. Example: source [A, B, A, C] minus retained [A, C] gives
     * [B, A].
     */
    private static List<String> subtractLines(List<Component> source, List<Component> retained) {
        Map<String, Integer> retainedCounts = new HashMap<>();
        for (Component line : retained) {
            retainedCounts.merge(line.getString(), 1, Integer::sum);
        }

        List<String> difference = new ArrayList<>();
        for (Component line : source) {
            String text = line.getString();
            int count = retainedCounts.getOrDefault(text, 0);
            if (count > 0) {
                retainedCounts.put(text, count - 1);
            } else {
                difference.add(text);
            }
        }
        return difference;
    }

    /**
     * Removes up to the counted number of each text, earliest first. Example: lines [X, A, A] with
     * toRemove [A] leaves [X, A].
     */
    private static void removeByStrings(List<Component> lines, List<String> toRemove) {
        if (toRemove.isEmpty()) {
            return;
        }

        Map<String, Integer> counts = new HashMap<>();
        for (String line : toRemove) {
            counts.merge(line, 1, Integer::sum);
        }

        lines.removeIf(line -> {
            String text = line.getString();
            int remaining = counts.getOrDefault(text, 0);
            if (remaining <= 0) {
                return false;
            }
            counts.put(text, remaining - 1);
            return true;
        });
    }

    /**
     * Applied enchantments come first, then stored ones such as on books. A pair with the same id
     * and level is kept once, while the same enchant at two levels keeps both.
     */
    private static List<TooltipEnchant> collectEnchantments(ItemStack stack) {
        List<TooltipEnchant> collected = new ArrayList<>();
        Set<String> seen = new HashSet<>();

        addEnchantments(collected, seen, stack.getEnchantments());
        addEnchantments(collected, seen, stack.getOrDefault(DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY));
        return collected;
    }

    private static void addEnchantments(List<TooltipEnchant> collected, Set<String> seen, ItemEnchantments enchantments) {
        for (Object2IntMap.Entry<Holder<Enchantment>> entry : enchantments.entrySet()) {
            String key = registryId(entry.getKey()) + ":" + entry.getIntValue();
            if (seen.add(key)) {
                collected.add(new TooltipEnchant(entry.getKey(), entry.getIntValue()));
            }
        }
    }

    /**
     * Each enchant's lines are joined in collection order, with appendTooltip's separators between
     * them.
     */
    private static List<Component> buildTooltipLines(List<TooltipEnchant> enchantments, TooltipLayer layer) {
        List<Component> lines = new ArrayList<>();
        // Enchants that get no lines are dropped from the list, so their vanilla line is kept.
        enchantments.removeIf(enchantment -> {
            List<Component> tooltip = buildTooltip(enchantment.enchantment(), enchantment.level(), layer);
            appendTooltip(lines, tooltip);
            return tooltip.isEmpty();
        });
        return lines;
    }

    /**
     * Empty when the item has no localized description.
     */
    private static List<Component> localizedItemTooltip(ItemStack stack, TooltipLayer layer) {
        ModConfig.ConfigData config = ModConfig.get();
        return LocalizationTooltipSupport.item(stack)
            .map(description -> TooltipBuilder.buildLocalizedItemTooltip(
                description.namespace(),
                layer,
                description.shortDescription(),
                description.fullDescription(),
                description.hasFullDescription(),
                config.modpack.allowDescFullFallback
            ))
            .orElse(List.of());
    }

    /**
     * Separators go only between two non-empty blocks. Example: entryGap 1 with dividers on and no
     * padding gives block A, an empty line, "-----", block B.
     */
    private static void appendTooltip(List<Component> lines, List<Component> tooltip) {
        if (!lines.isEmpty() && !tooltip.isEmpty()) {
            addEntryGap(lines, ModConfig.get().spacing.entryGap);
            if (ModConfig.get().display.showDividers) {
                addDivider(lines);
            }
        }
        lines.addAll(tooltip);
    }

    private static void addEntryGap(List<Component> lines, int count) {
        for (int i = 0; i < count; i++) {
            lines.add(Component.empty());
        }
    }

    /**
     * Padding counts come from config, and a count of 0 adds no blank lines.
     */
    private static void addDivider(List<Component> lines) {
        for (int i = 0; i < ModConfig.get().spacing.dividerPaddingTop; i++) {
            lines.add(Component.empty());
        }
        lines.add(Component.literal("-----").withStyle(TooltipBuilder.color(ModConfig.get().colors.dividerColor)));
        for (int i = 0; i < ModConfig.get().spacing.dividerPaddingBottom; i++) {
            lines.add(Component.empty());
        }
    }

    private static List<Component> applyScrollWindow(List<Component> lines, String tooltipSignature, int pinnedTopLines, int pinnedBottomLines) {
        Minecraft minecraft = Minecraft.getInstance();
        // Without a client, font or window the lines are returned uncut and all scroll state is
        // cleared.
        if (minecraft == null || minecraft.font == null || minecraft.getWindow() == null) {
            resetScrollState();
            return lines;
        }

        // Identical text keeps the offset from frame to frame; any change in text jumps back to
        // the top.
        if (!tooltipSignature.equals(lastTooltipSignature)) {
            scrollOffset = 0;
            lastTooltipSignature = tooltipSignature;
        }

        // At least 6 lines are allowed whatever the config says. Example: max 12 with 4 top pins
        // gives 8 body lines. With 20 lines, maxOffset is 12, and offset 5 shows indices 5..12
        // with the label "6-13".
        int maxLines = Math.max(6, ModConfig.get().scrolling.maxVisibleLines);
        // Pins can never shrink the window below one body line.
        int visibleBodyLines = Math.max(1, maxLines - Math.max(0, pinnedTopLines) - Math.max(0, pinnedBottomLines));
        if (lines.size() <= visibleBodyLines) {
            overflowActive = false;
            lastMaxOffset = 0;
            armedScrollOverlay = null;
            return lines;
        }

        lastMaxOffset = Math.max(0, lines.size() - visibleBodyLines);
        scrollOffset = clamp(scrollOffset, 0, lastMaxOffset);
        overflowActive = true;
        armedScrollOverlay = new ScrollOverlayState(lines.size(), visibleBodyLines, scrollOffset, lastMaxOffset);
        // Returns a copy, so the caller can change it without touching the source list.
        return new ArrayList<>(lines.subList(scrollOffset, Math.min(lines.size(), scrollOffset + visibleBodyLines)));
    }

    public static boolean hasScrollableOverflow() {
        return overflowActive && lastMaxOffset > 0;
    }

    /**
     * Also polls the toggle and cycle keys. True only when a held modifier key resolves to a layer
     * other than COMPACT; cycled and remembered layers are ignored.
     */
    public static boolean isModifierLayerSessionActive() {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft == null) {
            return false;
        }

        long handle = minecraft.getWindow().handle();
        handleUtilityKeys(handle);
        if (!tooltipsEnabled) {
            return false;
        }

        TooltipLayer heldLayer = resolveLayer(getModifierLayer(handle, ModConfig.get()));
        return heldLayer != null && heldLayer != TooltipLayer.COMPACT;
    }

    /**
     * Width is the layer's wrap width plus 21 when a scrollbar is shown. The result is capped at
     * the GUI-scaled width minus 4, but the cap is never below 96. Example: GUI width 320 gives a
     * cap of 316.
     */
    private static void armTooltipWidth(boolean reserveScrollbar, TooltipLayer layer) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft == null || minecraft.getWindow() == null || layer == null) {
            forcedTooltipWidth = -1;
            return;
        }

        int tooltipWidth = TooltipBuilder.wrapWidthPixels(layer);
        if (reserveScrollbar) {
            tooltipWidth += scrollbarReserveWidth();
        }

        int maxWidth = Math.max(96, minecraft.getWindow().getGuiScaledWidth() - 4);
        forcedTooltipWidth = clamp(tooltipWidth, 0, maxWidth);
    }

    /**
     * One text line per component, each ending in a newline, so styling alone does not change the
     * signature.
     */
    private static String signature(List<Component> lines) {
        StringBuilder builder = new StringBuilder();
        for (Component line : lines) {
            builder.append(line.getString()).append('\n');
        }
        return builder.toString();
    }

    /**
     * The widest component sets the tooltip width.
     */
    private static int measureTooltipWidth(Font font, List<ClientTooltipComponent> components) {
        int tooltipWidth = 0;
        for (ClientTooltipComponent component : components) {
            tooltipWidth = Math.max(tooltipWidth, component.getWidth(font));
        }
        return tooltipWidth;
    }

    /**
     * Sum of component heights, with 2 subtracted when there is exactly one component.
     */
    private static int measureTooltipHeight(Font font, List<ClientTooltipComponent> components) {
        int tooltipHeight = components.size() == 1 ? -2 : 0;
        for (ClientTooltipComponent component : components) {
            tooltipHeight += component.getHeight(font);
        }
        return tooltipHeight;
    }

    private static List<Component> buildTooltipLines(String id, int level, TooltipLayer layer, String displayName) {
        ModConfig.ConfigData config = ModConfig.get();
        Optional<EnchantData> builtIn = EnchantCache.get(id);
        Optional<LocalizationTooltipSupport.LocalizedDescription> localizedDescription = localizedEnchantmentDescription(id, config);

        // Pack text wins when present and any one of three holds: preferPackOverBuiltinForKnown is
        // on, there is no built-in entry, or preferJsonDescriptions is off. Example: pack text and
        // a built-in entry, with preferJsonDescriptions on and the known override off, falls
        // through to the built-in tooltip.
        if (localizedDescription.isPresent()
            && (config.sources.preferPackOverBuiltinForKnown || builtIn.isEmpty() || !config.sources.preferJsonDescriptions)) {
            // An enchant with no built-in entry uses pack text only if
            // preferPackOverBuiltinForUnknown allows it; otherwise it gets the fallback.
            if (builtIn.isEmpty() && !config.sources.preferPackOverBuiltinForUnknown) {
                return fallbackTooltip(config, id, level, displayName);
            }
            return localizedTooltip(displayName, layer, localizedDescription.get(), config);
        }

        if (builtIn.isPresent()) {
            return builtInTooltip(id, level, layer, builtIn.get(), config);
        }

        if (localizedDescription.isPresent() && config.sources.preferPackOverBuiltinForUnknown) {
            return localizedTooltip(displayName, layer, localizedDescription.get(), config);
        }

        return fallbackTooltip(config, id, level, displayName);
    }

    /**
     * Pack lookup happens only when lang-key fallback, resource pack descriptions and enchant lang
     * descriptions are all enabled.
     */
    private static Optional<LocalizationTooltipSupport.LocalizedDescription> localizedEnchantmentDescription(String id, ModConfig.ConfigData config) {
        if (!config.sources.fallbackToLangKeys
            || !config.modpack.enableResourcePackDescriptions
            || !config.modpack.enableEnchantLangDescriptions) {
            return Optional.empty();
        }
        return LocalizationTooltipSupport.enchantment(id);
    }

    /**
     * Cached per id, level and layer. With the cache off, the tooltip is built on every call.
     */
    private static List<Component> builtInTooltip(String id, int level, TooltipLayer layer, EnchantData data, ModConfig.ConfigData config) {
        if (!config.advanced.enableCache) {
            return TooltipBuilder.build(data, layer, level);
        }

        String key = TooltipCache.key(id, level, layer);
        return TooltipCache.get(key).orElseGet(() -> {
            List<Component> tooltip = TooltipBuilder.build(data, layer, level);
            TooltipCache.put(key, tooltip);
            return tooltip;
        });
    }

    private static List<Component> localizedTooltip(String displayName, TooltipLayer layer, LocalizationTooltipSupport.LocalizedDescription description, ModConfig.ConfigData config) {
        return TooltipBuilder.buildLocalizedEnchantmentTooltip(
            displayName,
            description.namespace(),
            layer,
            description.shortDescription(),
            description.fullDescription(),
            description.hasFullDescription(),
            config.modpack.allowDescFullFallback
        );
    }

    /**
     * An empty result leaves the enchant's vanilla name line in place, because buildTooltipLines
     * drops it from the list of enchants to replace.
     */
    private static List<Component> fallbackTooltip(ModConfig.ConfigData config, String id, int level, String fullName) {
        if (config.general.showForUnknownEnchants && config.modpack.showMissingDescriptionFallback) {
            return CompatibilityHandler.getFallbackTooltip(id, displayName(id, fullName), level);
        }
        return List.of();
    }

    private static String displayName(String id, String fullName) {
        // Example: "minecraft:sharpness" looks up "enchantment.minecraft.sharpness". The result is
        // the full name with its numeral, or null when no translation exists.
        return I18n.exists("enchantment." + id.replace(':', '.'))
            ? fullName
            : null;
    }

    /**
     * Matches by plain text, so every line equal to any covered enchant's full name is removed,
     * including repeats.
     */
    private static void removeVanillaEnchantLines(List<TooltipEnchant> enchantments, List<Component> lines) {
        Set<String> vanillaLines = new HashSet<>();
        for (TooltipEnchant enchantment : enchantments) {
            vanillaLines.add(Enchantment.getFullname(enchantment.enchantment(), enchantment.level()).getString());
        }
        lines.removeIf(line -> vanillaLines.contains(line.getString()));
    }

    /**
     * Holders with no registry key get "<source mod>:unknown" as their id.
     */
    private static String registryId(Holder<Enchantment> enchantment) {
        return enchantment.unwrapKey()
            .map(key -> key.identifier().toString())
            .orElse(ModDetector.getSourceMod(enchantment) + ":unknown");
    }

    /**
     * Falls only downward, ADVANCED to EXPANDED to SHORT to COMPACT, and then to null. Example:
     * ADVANCED with advanced and expanded disabled and short enabled gives SHORT.
     */
    private static TooltipLayer resolveLayer(TooltipLayer layer) {
        ModConfig.ConfigData config = ModConfig.get();
        if (layer == TooltipLayer.ADVANCED && !config.layers.enableAdvanced) {
            layer = TooltipLayer.EXPANDED;
        }
        if (layer == TooltipLayer.EXPANDED && !config.layers.enableExpanded) {
            layer = TooltipLayer.SHORT;
        }
        if (layer == TooltipLayer.SHORT && !config.layers.enableShort) {
            layer = TooltipLayer.COMPACT;
        }
        if (layer == TooltipLayer.COMPACT && !config.layers.enableCompact) {
            return null;
        }
        return layer;
    }

    /**
     * Priority is held modifier, then cycled layer, then remembered layer, then the config
     * default. With no client instance, keys are not polled and the default is used.
     */
    private static TooltipLayer getActiveLayer() {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft == null) {
            return layerFromDefault();
        }

        long handle = minecraft.getWindow().handle();
        handleUtilityKeys(handle);
        if (!tooltipsEnabled) {
            return null;
        }

        ModConfig.ConfigData config = ModConfig.get();
        TooltipLayer modifierLayer = getModifierLayer(handle, config);
        if (modifierLayer != null) {
            if (config.layers.rememberLastLayer) {
                rememberedLayer = modifierLayer;
            }
            return modifierLayer;
        }

        if (cycledLayer != null) {
            return cycledLayer;
        }

        if (config.layers.rememberLastLayer && rememberedLayer != null) {
            return rememberedLayer;
        }

        // Reached only when remembering is off or nothing is remembered, so a stale layer cannot
        // come back when the option is turned on again.
        rememberedLayer = null;
        return layerFromDefault();
    }

    /**
     * ADVANCED comes only from both keys with advancedRequiresBothKeys on. Otherwise expanded
     * beats short when both are held.
     */
    private static TooltipLayer getModifierLayer(long handle, ModConfig.ConfigData config) {
        boolean shortPressed = isConfiguredPressed(handle, config.keybinds.shortLayerKey, config.keybinds.allowRightSideModifiers);
        boolean expandedPressed = isConfiguredPressed(handle, config.keybinds.expandedLayerKey, config.keybinds.allowRightSideModifiers);

        if (config.keybinds.advancedRequiresBothKeys && shortPressed && expandedPressed) {
            return TooltipLayer.ADVANCED;
        }
        if (expandedPressed) {
            return TooltipLayer.EXPANDED;
        }
        if (shortPressed) {
            return TooltipLayer.SHORT;
        }
        return null;
    }

    /**
     * Maps the config's default layer onto TooltipLayer, one case per constant.
     */
    private static TooltipLayer layerFromDefault() {
        return switch (ModConfig.get().layers.defaultLayer) {
            case SHORT -> TooltipLayer.SHORT;
            case EXPANDED -> TooltipLayer.EXPANDED;
            case ADVANCED -> TooltipLayer.ADVANCED;
            case COMPACT -> TooltipLayer.COMPACT;
        };
    }

    // Edge-triggered handling of the toggle and cycle keys.
    private static void handleUtilityKeys(long handle) {
        ModConfig.ConfigData config = ModConfig.get();

        // A negative key code disables that key, and its previous state is not updated while it is
        // disabled.
        if (config.keybinds.toggleTooltipsKey >= 0) {
            boolean pressed = isConfiguredPressed(handle, config.keybinds.toggleTooltipsKey, false);
            if (pressed && !lastTogglePressed) {
                tooltipsEnabled = !tooltipsEnabled;
            }
            lastTogglePressed = pressed;
        }

        if (config.keybinds.cycleLayerKey >= 0) {
            boolean pressed = isConfiguredPressed(handle, config.keybinds.cycleLayerKey, false);
            if (pressed && !lastCyclePressed) {
                // The first press cycles from the default layer rather than from nothing.
                cycledLayer = nextLayer(cycledLayer == null ? layerFromDefault() : cycledLayer);
            }
            lastCyclePressed = pressed;
        }
    }

    /**
     * Steps through the enum order and wraps at the end. The step goes through resolveLayer, so a
     * disabled layer falls to a lower enabled one, and COMPACT is used if none is enabled.
     */
    private static TooltipLayer nextLayer(TooltipLayer current) {
        TooltipLayer[] values = TooltipLayer.values();
        int nextIndex = (current.ordinal() + 1) % values.length;
        TooltipLayer next = values[nextIndex];
        TooltipLayer resolved = resolveLayer(next);
        return resolved == null ? TooltipLayer.COMPACT : resolved;
    }

    /**
     * A negative key code is never pressed. With allowPairedModifier, a left or right shift or
     * control also matches its twin on the other side.
     */
    private static boolean isConfiguredPressed(long handle, int key, boolean allowPairedModifier) {
        if (key < 0) {
            return false;
        }

        if (GLFW.glfwGetKey(handle, key) == GLFW.GLFW_PRESS) {
            return true;
        }

        if (!allowPairedModifier) {
            return false;
        }

        // Also accept the opposite-side shift or control key.
        return switch (key) {
            case GLFW.GLFW_KEY_LEFT_SHIFT -> GLFW.glfwGetKey(handle, GLFW.GLFW_KEY_RIGHT_SHIFT) == GLFW.GLFW_PRESS;
            case GLFW.GLFW_KEY_LEFT_CONTROL -> GLFW.glfwGetKey(handle, GLFW.GLFW_KEY_RIGHT_CONTROL) == GLFW.GLFW_PRESS;
            case GLFW.GLFW_KEY_RIGHT_SHIFT -> GLFW.glfwGetKey(handle, GLFW.GLFW_KEY_LEFT_SHIFT) == GLFW.GLFW_PRESS;
            case GLFW.GLFW_KEY_RIGHT_CONTROL -> GLFW.glfwGetKey(handle, GLFW.GLFW_KEY_LEFT_CONTROL) == GLFW.GLFW_PRESS;
            default -> false;
        };
    }

    /**
     * Clears scroll and width state only; the toggle, cycled and remembered layers are kept.
     */
    private static void resetScrollState() {
        scrollOffset = 0;
        lastMaxOffset = 0;
        overflowActive = false;
        lastTooltipSignature = "";
        armedScrollOverlay = null;
        forcedTooltipWidth = -1;
    }

    /**
     * Example: clamp(7, 0, 5) is 5 and clamp(-2, 0, 5) is 0. If max is below min, min is returned.
     */
    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * 3 + 18 = 21 pixels added to the tooltip width when scrolling.
     */
    private static int scrollbarReserveWidth() {
        return SCROLLBAR_GUTTER_X + SCROLLBAR_PANEL_WIDTH;
    }

    private record TooltipEnchant(Holder<Enchantment> enchantment, int level) {
    }

    /**
     * Frozen copy of the window for one render pass. rangeLabel is 1-based and inclusive: offset
     * 0, 8 visible of 20 gives "1-8", and offset 12 gives "13-20".
     */
    private record ScrollOverlayState(int totalLines, int visibleLines, int scrollOffset, int maxOffset) {
        private String rangeLabel() {
            return (scrollOffset + 1) + "-" + Math.min(totalLines, scrollOffset + visibleLines);
        }
    }
}
