/*
 * Builds the Mod Menu configuration screen for Lucid Enchants with YACL: grouped option tabs, a
 * preset panel, and a placeholder tab that opens the native config screen. One ConfigData object
 * is taken when the screen is created and shared by everything else. Each option's getter and
 * setter read and write its fields, preset buttons overwrite it in place, and the save callback
 * hands it to ModConfig. Small helpers turn plain strings into Components and set how booleans,
 * sliders and enums are shown. A private enum maps a fixed list of GLFW key codes to readable
 * labels.
 */
package com.zenralin.lucidenchants.integration.modmenu;

import com.zenralin.lucidenchants.LucidEnchantsMod;
import com.zenralin.lucidenchants.config.ModConfig;
import com.zenralin.lucidenchants.config.screen.LucidEnchantsConfigScreen;

import dev.isxander.yacl3.api.ButtonOption;
import dev.isxander.yacl3.api.ConfigCategory;
import dev.isxander.yacl3.api.LabelOption;
import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.api.OptionDescription;
import dev.isxander.yacl3.api.OptionGroup;
import dev.isxander.yacl3.api.PlaceholderCategory;
import dev.isxander.yacl3.api.YetAnotherConfigLib;
import dev.isxander.yacl3.api.controller.EnumControllerBuilder;
import dev.isxander.yacl3.api.controller.IntegerSliderControllerBuilder;
import dev.isxander.yacl3.api.controller.TickBoxControllerBuilder;
import dev.isxander.yacl3.gui.YACLScreen;

import java.util.Arrays;
import java.util.Locale;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.lwjgl.glfw.GLFW;

/**
 * Holds only static builders; create is the one public method and the class is never instantiated.
 */
public final class LucidEnchantsYaclScreen {
    /**
     * Default label and hint for the save button, installed by screenInit; markPresetApplied swaps
     * them for the preset wording.
     */
    private static final Component SAVE_TEXT = Component.literal("Save Changes");
    private static final Component SAVE_HINT = Component.literal("Apply the current Lucid Enchants setup.");
    /**
     * Hint shown on the save button after a preset or Restore Defaults has changed the working
     * config.
     */
    private static final Component PRESET_HINT = Component.literal("Preset staged. Click Save Changes to keep it.");
    /**
     * Texture under the mod's own namespace, shown in the hero group's description panel.
     */
    private static final Identifier OVERVIEW_IMAGE = Identifier.fromNamespaceAndPath("lucidenchants", "textures/gui/yacl_overview.png");
    /**
     * Passed as both the width and the height of the overview image, so the image is treated as
     * square.
     */
    private static final int OVERVIEW_IMAGE_SIZE = 1024;

    /**
     * Private constructor keeps this helper class from being instantiated.
     */
    private LucidEnchantsYaclScreen() {
    }

    /**
     * Returns a YACL screen whose back action leads to parent. Each call reads
     * ModConfig.snapshot() again and builds every option around that result.
     */
    public static Screen create(Screen parent) {
        // Working state for this screen: every option binding, every preset button and the save
        // callback close over this one object. Options read through it on each call, which is why
        // presets can replace its sections without rebuilding the options.
        ModConfig.ConfigData config = ModConfig.snapshot();

        // Categories appear as tabs in the order they are added here; Expert comes last and opens
        // another screen instead of listing options.
        return YetAnotherConfigLib.createBuilder()
                .title(Component.literal("Lucid Enchants"))
                .screenInit(screen -> screen.setSaveButtonMessage(SAVE_TEXT, SAVE_HINT))
                .category(overviewCategory(config))
                .category(behaviorCategory(config))
                .category(displayCategory(config))
                .category(profileCategory(config))
                .category(modpackCategory(config))
                .category(advancedCategory(config))
                .category(expertCategory(parent))
                .save(() -> {
                    // YACL writes each changed option's pending value through its setter before
                    // running this callback, so config already holds the edits. Normalizing first
                    // means the data handed to ModConfig.apply has gone through normalize, whether
                    // it came from edits or from a preset.
                    config.normalize();
                    ModConfig.apply(config);
                    // Runs after apply, so the cache refresh happens once the new settings are in
                    // place.
                    LucidEnchantsMod.refreshTooltipCaches();
                })
                .build()
                .generateScreen(parent);
    }

    /**
     * Overview tab: a hero group with the bundled image, static guidance labels, and four buttons
     * that stage presets into the working config. Each button changes config first and only then
     * calls markPresetApplied. In the reverse order, the forgotten pending values would be
     * reloaded from the old settings and the controls would not show the preset.
     */
    private static ConfigCategory overviewCategory(ModConfig.ConfigData config) {
        return category("Overview",
                lines("Curated Mod Menu configuration for Lucid Enchants.",
                        "Use presets as a starting point, then refine the layer profiles."),
                heroGroup(),
                group("Quick Guidance", false, lines(
                                "Compact should stay quiet.",
                                "Short should read cleanly during normal play.",
                                "Expanded should help you decide.",
                                "Advanced should hold technical detail."),
                        label("The YACL screen is now the primary polished config surface."),
                        label("Use Expert if you still want the dense native search screen.")),
                group("Quick Presets", false, lines("Apply a strong baseline, then fine-tune specific sections."),
                        actionButton("Balanced", "Apply", "Recommended default for most players.", screen -> {
                            applyBalancedPreset(config);
                            markPresetApplied(screen);
                        }),
                        actionButton("Minimal", "Apply", "Trim noisy details and keep tooltips lighter.", screen -> {
                            applyMinimalPreset(config);
                            markPresetApplied(screen);
                        }),
                        actionButton("Technical", "Apply", "Push more data into Expanded and Advanced.", screen -> {
                            applyTechnicalPreset(config);
                            markPresetApplied(screen);
                        }),
                        actionButton("Restore Defaults", "Reset", "Return to the shipped Lucid Enchants defaults.", screen -> {
                            // Restore Defaults has no preset method. It copies the defaults'
                            // sections into the same config object, which keeps every lambda that
                            // captured config valid, then normalizes as the presets do.
                            copyConfig(config, ModConfig.ConfigData.defaults());
                            config.normalize();
                            markPresetApplied(screen);
                        })));
    }

    /**
     * Group carrying the overview image in its description, expanded by default; its single label
     * holds the visible text under the heading.
     */
    private static OptionGroup heroGroup() {
        return OptionGroup.createBuilder()
                .name(Component.literal("Lucid Enchants"))
                .description(OptionDescription.createBuilder()
                        .text(lines(
                                "A polished layered tooltip system for vanilla and modded enchants.",
                                "This image is bundled directly into the mod so the overview still renders correctly from the built jar."))
                        .image(OVERVIEW_IMAGE, OVERVIEW_IMAGE_SIZE, OVERVIEW_IMAGE_SIZE)
                        .build())
                .collapsed(false)
                .option(label("Use the presets below for fast setup, then shape each layer in Layer Profiles."))
                .build();
    }

    /**
     * Behavior tab: master switches, layer toggles with the default layer, and key, modifier and
     * scrolling settings, with the third group collapsed. Each option's first value argument is
     * the current config value, which YACL uses as that option's default. Resetting an option
     * inside this screen therefore returns it to the value it had when the screen opened, not to
     * the shipped default.
     */
    private static ConfigCategory behaviorCategory(ModConfig.ConfigData config) {
        // Scroll Speed slides from 1 to 6 and Max Visible Lines from 6 to 24, both in steps of 1.
        // The four key options keep integer key codes in config but are edited as KeyChoice values
        // through keyOption.
        return category("Behavior",
                lines("Control when Lucid Enchants appears and how players move between layers."),
                group("Core", false, lines("High-level behavior and fallback rules."),
                        boolOption("Enabled", "Master switch for Lucid Enchants tooltips.", config.general.enabled, () -> config.general.enabled, v -> config.general.enabled = v),
                        boolOption("Show On Items", "Show enhanced tooltips on hovered items.", config.general.showOnItems, () -> config.general.showOnItems, v -> config.general.showOnItems = v),
                        boolOption("Enchanting Table", "Show Lucid Enchants details in the enchanting table preview.", config.general.showInEnchantingTable, () -> config.general.showInEnchantingTable, v -> config.general.showInEnchantingTable = v),
                        boolOption("Unknown Enchants", "Show fallback text for enchants without built-in data.", config.general.showForUnknownEnchants, () -> config.general.showForUnknownEnchants, v -> config.general.showForUnknownEnchants = v),
                        boolOption("Item Descriptions", "Allow custom item description tooltips from lang keys.", config.general.showCustomItemDescriptions, () -> config.general.showCustomItemDescriptions, v -> config.general.showCustomItemDescriptions = v),
                        boolOption("Vanilla Attribute Lines", "Keep vanilla stat lines above Lucid Enchants content.", config.general.showVanillaAttributeLines, () -> config.general.showVanillaAttributeLines, v -> config.general.showVanillaAttributeLines = v)),
                group("Layer Flow", false, lines("Enable layers and choose the default."),
                        boolOption("Compact Layer", "Enable the quiet default layer.", config.layers.enableCompact, () -> config.layers.enableCompact, v -> config.layers.enableCompact = v),
                        boolOption("Short Layer", "Enable the readable short layer.", config.layers.enableShort, () -> config.layers.enableShort, v -> config.layers.enableShort = v),
                        boolOption("Expanded Layer", "Enable the decision-making layer.", config.layers.enableExpanded, () -> config.layers.enableExpanded, v -> config.layers.enableExpanded = v),
                        boolOption("Advanced Layer", "Enable the technical layer.", config.layers.enableAdvanced, () -> config.layers.enableAdvanced, v -> config.layers.enableAdvanced = v),
                        enumOption("Default Layer", "Layer shown when no layer key is held.", config.layers.defaultLayer, () -> config.layers.defaultLayer, v -> config.layers.defaultLayer = v, ModConfig.DefaultLayer.class),
                        boolOption("Remember Last Layer", "Keep the last used layer active during the current game session.", config.layers.rememberLastLayer, () -> config.layers.rememberLastLayer, v -> config.layers.rememberLastLayer = v)),
                group("Keys And Scroll", true, lines("Bindings and long-tooltip behavior."),
                        keyOption("Short Layer Key", "Key used to open the short layer.", config.keybinds.shortLayerKey, () -> config.keybinds.shortLayerKey, v -> config.keybinds.shortLayerKey = v),
                        keyOption("Expanded Layer Key", "Key used to open the expanded layer.", config.keybinds.expandedLayerKey, () -> config.keybinds.expandedLayerKey, v -> config.keybinds.expandedLayerKey = v),
                        keyOption("Cycle Layer Key", "Optional key that cycles through layers.", config.keybinds.cycleLayerKey, () -> config.keybinds.cycleLayerKey, v -> config.keybinds.cycleLayerKey = v),
                        keyOption("Toggle Tooltips Key", "Optional key that toggles Lucid Enchants.", config.keybinds.toggleTooltipsKey, () -> config.keybinds.toggleTooltipsKey, v -> config.keybinds.toggleTooltipsKey = v),
                        boolOption("Right Modifiers", "Allow right-side Shift and Ctrl to count.", config.keybinds.allowRightSideModifiers, () -> config.keybinds.allowRightSideModifiers, v -> config.keybinds.allowRightSideModifiers = v),
                        boolOption("Advanced Needs Both", "Require both short and expanded keys for Advanced.", config.keybinds.advancedRequiresBothKeys, () -> config.keybinds.advancedRequiresBothKeys, v -> config.keybinds.advancedRequiresBothKeys = v),
                        boolOption("Scrollable Tooltips", "Allow long tooltips to scroll with a scrollbar.", config.scrolling.allowScrollableTooltips, () -> config.scrolling.allowScrollableTooltips, v -> config.scrolling.allowScrollableTooltips = v),
                        intOption("Scroll Speed", "How many tooltip lines move per wheel step.", config.scrolling.scrollSpeed, () -> config.scrolling.scrollSpeed, v -> config.scrolling.scrollSpeed = v, 1, 6, 1),
                        boolOption("Invert Scroll", "Invert tooltip scroll direction.", config.scrolling.invertScroll, () -> config.scrolling.invertScroll, v -> config.scrolling.invertScroll = v),
                        boolOption("Scroll Hint", "Show the line-range hint on long tooltips.", config.scrolling.showScrollHint, () -> config.scrolling.showScrollHint, v -> config.scrolling.showScrollHint = v),
                        intOption("Max Visible Lines", "Maximum Lucid Enchants lines shown before scrolling starts.", config.scrolling.maxVisibleLines, () -> config.scrolling.maxVisibleLines, v -> config.scrolling.maxVisibleLines = v, 6, 24, 1)));
    }

    /**
     * Display tab: presentation toggles, width and spacing sliders, and a collapsed Colors group
     * whose entries cycle through the ModConfig.ConfigColor constants.
     */
    private static ConfigCategory displayCategory(ModConfig.ConfigData config) {
        // Wrap widths use a step of 2, so the Compact slider from 18 to 48 has (48 - 18) / 2 + 1 =
        // 16 stops. Every preset width lies on a stop; for example Balanced's 28 is 18 plus five
        // steps. Gap sliders run 0 to 4 and padding sliders 0 to 3, both in steps of 1.
        return category("Display",
                lines("Shape the look, width, spacing, and color treatment."),
                group("Presentation", false, lines("Global visual presentation."),
                        boolOption("Icons", "Show the compact icon tag before enchant names.", config.display.enableIcons, () -> config.display.enableIcons, v -> config.display.enableIcons = v),
                        boolOption("Show Rarity", "Show rarity text inside the advanced info block.", config.display.showRarity, () -> config.display.showRarity, v -> config.display.showRarity = v),
                        boolOption("Source Tag", "Show the colored [namespace] tag above tooltip content.", config.display.showSourceTag, () -> config.display.showSourceTag, v -> config.display.showSourceTag = v),
                        boolOption("Source In Compact", "Allow the source tag in the compact layer.", config.display.showSourceTagInCompact, () -> config.display.showSourceTagInCompact, v -> config.display.showSourceTagInCompact = v),
                        boolOption("Minecraft Source Tag", "Show [minecraft] too instead of hiding it.", config.display.showSourceTagForMinecraft, () -> config.display.showSourceTagForMinecraft, v -> config.display.showSourceTagForMinecraft = v),
                        enumOption("Tooltip Position", "Place Lucid Enchants content above or below the base tooltip lines.", config.display.tooltipPosition, () -> config.display.tooltipPosition, v -> config.display.tooltipPosition = v, ModConfig.TooltipPosition.class),
                        boolOption("Dividers", "Show divider lines between multiple tooltip blocks.", config.display.showDividers, () -> config.display.showDividers, v -> config.display.showDividers = v)),
                group("Width And Spacing", false, lines("Width has the strongest effect on feel."),
                        intOption("Compact Width", "Compact layer width target.", config.spacing.compactWrapWidth, () -> config.spacing.compactWrapWidth, v -> config.spacing.compactWrapWidth = v, 18, 48, 2),
                        intOption("Short Width", "Short layer width target.", config.spacing.shortWrapWidth, () -> config.spacing.shortWrapWidth, v -> config.spacing.shortWrapWidth = v, 24, 64, 2),
                        intOption("Expanded Width", "Expanded layer width target.", config.spacing.expandedWrapWidth, () -> config.spacing.expandedWrapWidth, v -> config.spacing.expandedWrapWidth = v, 28, 72, 2),
                        intOption("Advanced Width", "Advanced layer width target.", config.spacing.advancedWrapWidth, () -> config.spacing.advancedWrapWidth, v -> config.spacing.advancedWrapWidth = v, 32, 80, 2),
                        intOption("Entry Gap", "Blank line gap between separate enchant blocks.", config.spacing.entryGap, () -> config.spacing.entryGap, v -> config.spacing.entryGap = v, 0, 4, 1),
                        intOption("Section Gap", "Blank line gap between sections inside one tooltip.", config.spacing.sectionGap, () -> config.spacing.sectionGap, v -> config.spacing.sectionGap = v, 0, 4, 1),
                        intOption("Divider Top Pad", "Extra blank lines above the divider line.", config.spacing.dividerPaddingTop, () -> config.spacing.dividerPaddingTop, v -> config.spacing.dividerPaddingTop = v, 0, 3, 1),
                        intOption("Divider Bottom Pad", "Extra blank lines below the divider line.", config.spacing.dividerPaddingBottom, () -> config.spacing.dividerPaddingBottom, v -> config.spacing.dividerPaddingBottom = v, 0, 3, 1)),
                group("Colors", true, lines("Accent colors for special blocks."),
                        enumOption("Source Tag Color", "Color used for the [namespace] tag.", config.colors.sourceTagColor, () -> config.colors.sourceTagColor, v -> config.colors.sourceTagColor = v, ModConfig.ConfigColor.class),
                        enumOption("Conflict Color", "Color used for conflict text.", config.colors.conflictColor, () -> config.colors.conflictColor, v -> config.colors.conflictColor = v, ModConfig.ConfigColor.class),
                        enumOption("Curse Color", "Color used for curse descriptions and compact curse text.", config.colors.curseColor, () -> config.colors.curseColor, v -> config.colors.curseColor = v, ModConfig.ConfigColor.class),
                        enumOption("Description Color", "Default color used for normal description text.", config.colors.descriptionColor, () -> config.colors.descriptionColor, v -> config.colors.descriptionColor = v, ModConfig.ConfigColor.class),
                        enumOption("Meta Color", "Color used for source, notes, and acquisition info.", config.colors.metaColor, () -> config.colors.metaColor, v -> config.colors.metaColor = v, ModConfig.ConfigColor.class),
                        enumOption("Technical Color", "Color used for formula and technical info.", config.colors.technicalColor, () -> config.colors.technicalColor, v -> config.colors.technicalColor = v, ModConfig.ConfigColor.class),
                        enumOption("Divider Color", "Color used for divider lines between tooltip blocks.", config.colors.dividerColor, () -> config.colors.dividerColor, v -> config.colors.dividerColor = v, ModConfig.ConfigColor.class)));
    }

    /**
     * Layer Profiles tab: one group per layer, each toggling which content sections that layer
     * shows. Compact has a single option, while the Advanced group has ten toggles and starts
     * collapsed.
     */
    private static ConfigCategory profileCategory(ModConfig.ConfigData config) {
        // The short layer's profile is reached through the field shortProfile, while the other
        // three layers use compact, expanded and advanced.
        return category("Layer Profiles",
                lines("The main content-shaping surface for Lucid Enchants."),
                group("Compact Profile", false, lines("Keep Compact sparse."),
                        boolOption("Description", "Show the compact summary line.", config.layerProfiles.compact.showDescription, () -> config.layerProfiles.compact.showDescription, v -> config.layerProfiles.compact.showDescription = v)),
                group("Short Profile", false, lines("Short should feel readable, not heavy."),
                        boolOption("Effect", "Show the level-specific effect line in the short layer.", config.layerProfiles.shortProfile.showEffect, () -> config.layerProfiles.shortProfile.showEffect, v -> config.layerProfiles.shortProfile.showEffect = v),
                        boolOption("Description", "Show the full enchant description in the short layer.", config.layerProfiles.shortProfile.showDescription, () -> config.layerProfiles.shortProfile.showDescription, v -> config.layerProfiles.shortProfile.showDescription = v)),
                group("Expanded Profile", false, lines("Expanded should help players decide."),
                        boolOption("Effect", "Show the effect line in the expanded layer.", config.layerProfiles.expanded.showEffect, () -> config.layerProfiles.expanded.showEffect, v -> config.layerProfiles.expanded.showEffect = v),
                        boolOption("Description", "Show the description in the expanded layer.", config.layerProfiles.expanded.showDescription, () -> config.layerProfiles.expanded.showDescription, v -> config.layerProfiles.expanded.showDescription = v),
                        boolOption("Compatibility", "Show compatible items in the expanded layer.", config.layerProfiles.expanded.showCompatibility, () -> config.layerProfiles.expanded.showCompatibility, v -> config.layerProfiles.expanded.showCompatibility = v),
                        boolOption("Conflicts", "Show conflicting enchants in the expanded layer.", config.layerProfiles.expanded.showConflicts, () -> config.layerProfiles.expanded.showConflicts, v -> config.layerProfiles.expanded.showConflicts = v),
                        boolOption("How To Get", "Show acquisition methods in the expanded layer.", config.layerProfiles.expanded.showHowToGet, () -> config.layerProfiles.expanded.showHowToGet, v -> config.layerProfiles.expanded.showHowToGet = v),
                        boolOption("Loot Sources", "Show loot locations in the expanded layer.", config.layerProfiles.expanded.showLootSources, () -> config.layerProfiles.expanded.showLootSources, v -> config.layerProfiles.expanded.showLootSources = v)),
                group("Advanced Profile", true, lines("Reserve Advanced for technical detail."),
                        boolOption("Effect", "Show the effect line in the advanced layer.", config.layerProfiles.advanced.showEffect, () -> config.layerProfiles.advanced.showEffect, v -> config.layerProfiles.advanced.showEffect = v),
                        boolOption("Description", "Show the description in the advanced layer.", config.layerProfiles.advanced.showDescription, () -> config.layerProfiles.advanced.showDescription, v -> config.layerProfiles.advanced.showDescription = v),
                        boolOption("Compatibility", "Show compatible items in the advanced layer.", config.layerProfiles.advanced.showCompatibility, () -> config.layerProfiles.advanced.showCompatibility, v -> config.layerProfiles.advanced.showCompatibility = v),
                        boolOption("Conflicts", "Show conflicting enchants in the advanced layer.", config.layerProfiles.advanced.showConflicts, () -> config.layerProfiles.advanced.showConflicts, v -> config.layerProfiles.advanced.showConflicts = v),
                        boolOption("How To Get", "Show acquisition methods in the advanced layer.", config.layerProfiles.advanced.showHowToGet, () -> config.layerProfiles.advanced.showHowToGet, v -> config.layerProfiles.advanced.showHowToGet = v),
                        boolOption("Loot Sources", "Show loot locations in the advanced layer.", config.layerProfiles.advanced.showLootSources, () -> config.layerProfiles.advanced.showLootSources, v -> config.layerProfiles.advanced.showLootSources = v),
                        boolOption("Formula", "Show formula data in the advanced layer.", config.layerProfiles.advanced.showFormula, () -> config.layerProfiles.advanced.showFormula, v -> config.layerProfiles.advanced.showFormula = v),
                        boolOption("Technical", "Show effect, stacking, and anvil-cost details in the advanced layer.", config.layerProfiles.advanced.showTechnical, () -> config.layerProfiles.advanced.showTechnical, v -> config.layerProfiles.advanced.showTechnical = v),
                        boolOption("Info", "Show metadata such as target and max level in the advanced layer.", config.layerProfiles.advanced.showInfo, () -> config.layerProfiles.advanced.showInfo, v -> config.layerProfiles.advanced.showInfo = v),
                        boolOption("Special Notes", "Show treasure and special note tags in the advanced layer.", config.layerProfiles.advanced.showSpecialNotes, () -> config.layerProfiles.advanced.showSpecialNotes, v -> config.layerProfiles.advanced.showSpecialNotes = v)));
    }

    /**
     * Modpack tab: which description source wins, and whether lang-key descriptions from resource
     * packs are used for items and enchants. All nine options are tick boxes.
     */
    private static ConfigCategory modpackCategory(ModConfig.ConfigData config) {
        return category("Modpack",
                lines("Description-source priority and lang-based integration."),
                group("Source Priority", false, lines("Choose which source wins."),
                        boolOption("Prefer JSON", "Keep built-in JSON as the default source.", config.sources.preferJsonDescriptions, () -> config.sources.preferJsonDescriptions, v -> config.sources.preferJsonDescriptions = v),
                        boolOption("Lang Key Fallback", "Allow resource-pack style lang keys as an alternate source.", config.sources.fallbackToLangKeys, () -> config.sources.fallbackToLangKeys, v -> config.sources.fallbackToLangKeys = v),
                        boolOption("Pack Over Unknown", "Use pack descriptions for unknown enchants.", config.sources.preferPackOverBuiltinForUnknown, () -> config.sources.preferPackOverBuiltinForUnknown, v -> config.sources.preferPackOverBuiltinForUnknown = v),
                        boolOption("Pack Over Known", "Let pack descriptions override known built-in entries.", config.sources.preferPackOverBuiltinForKnown, () -> config.sources.preferPackOverBuiltinForKnown, v -> config.sources.preferPackOverBuiltinForKnown = v)),
                group("Lang Support", true, lines("Pack-authored item and enchant descriptions."),
                        boolOption("Resource Pack Support", "Enable the modpack-friendly lang-key description system.", config.modpack.enableResourcePackDescriptions, () -> config.modpack.enableResourcePackDescriptions, v -> config.modpack.enableResourcePackDescriptions = v),
                        boolOption("Item Lang Descriptions", "Allow custom item descriptions from lang keys.", config.modpack.enableItemLangDescriptions, () -> config.modpack.enableItemLangDescriptions, v -> config.modpack.enableItemLangDescriptions = v),
                        boolOption("Enchant Lang Descriptions", "Allow custom enchant descriptions from lang keys.", config.modpack.enableEnchantLangDescriptions, () -> config.modpack.enableEnchantLangDescriptions, v -> config.modpack.enableEnchantLangDescriptions = v),
                        boolOption("Allow Full Fallback", "Reuse .desc for expanded and advanced layers when .desc.full is missing.", config.modpack.allowDescFullFallback, () -> config.modpack.allowDescFullFallback, v -> config.modpack.allowDescFullFallback = v),
                        boolOption("Missing Fallback Text", "Show a generic fallback when no custom description exists.", config.modpack.showMissingDescriptionFallback, () -> config.modpack.showMissingDescriptionFallback, v -> config.modpack.showMissingDescriptionFallback = v)));
    }

    /**
     * Advanced tab: a single Performance group with three tick boxes for caching and debug
     * logging.
     */
    private static ConfigCategory advancedCategory(ModConfig.ConfigData config) {
        return category("Advanced",
                lines("Performance and debug controls."),
                group("Performance", false, lines("Mostly useful for heavy pack or test setups."),
                        boolOption("Enable Cache", "Cache built tooltip lines for faster repeated rendering.", config.advanced.enableCache, () -> config.advanced.enableCache, v -> config.advanced.enableCache = v),
                        boolOption("Prewarm Cache", "Build the cache at startup instead of lazily.", config.advanced.prewarmCache, () -> config.advanced.prewarmCache, v -> config.advanced.prewarmCache = v),
                        boolOption("Debug Logging", "Enable extra Lucid Enchants debug logging.", config.advanced.debugLogging, () -> config.advanced.debugLogging, v -> config.advanced.debugLogging = v)));
    }

    /**
     * Builds the Expert tab as a placeholder: selecting it opens LucidEnchantsConfigScreen instead
     * of showing options. The factory ignores both of its arguments and passes the outer parent,
     * not the YACL screen, to the native screen.
     */
    private static PlaceholderCategory expertCategory(Screen parent) {
        return PlaceholderCategory.createBuilder()
                .name(Component.literal("Expert"))
                .tooltip(lines(
                        "Open the dense native config screen.",
                        "Useful if you want the old search-heavy layout."))
                .screen((minecraft, currentScreen) -> new LucidEnchantsConfigScreen(parent))
                .build();
    }

    /**
     * Builds a category from a plain name, tooltip lines and groups, adding the groups in argument
     * order; with no groups the category is built empty.
     */
    private static ConfigCategory category(String name, Component[] tooltip, OptionGroup... groups) {
        ConfigCategory.Builder builder = ConfigCategory.createBuilder()
                .name(Component.literal(name))
                .tooltip(tooltip);

        for (OptionGroup group : groups) {
            builder.group(group);
        }

        return builder.build();
    }

    /**
     * Builds a named group whose description panel shows descriptionLines; collapsed decides
     * whether it starts folded. Options are added in argument order, which is the order they are
     * listed on screen.
     */
    private static OptionGroup group(String name, boolean collapsed, Component[] descriptionLines, Option<?>... options) {
        OptionGroup.Builder builder = OptionGroup.createBuilder()
                .name(Component.literal(name))
                .description(description(descriptionLines))
                .collapsed(collapsed);

        for (Option<?> option : options) {
            builder.option(option);
        }

        return builder.build();
    }

    /**
     * Wraps Components into a text-only OptionDescription, used for group descriptions and for the
     * one-line option descriptions.
     */
    private static OptionDescription description(Component... lines) {
        return OptionDescription.createBuilder()
                .text(lines)
                .build();
    }

    /**
     * Builds a label from the given strings turned into literal Components; Arrays.asList adapts
     * the array to the list the builder takes.
     */
    private static LabelOption label(String... lines) {
        return LabelOption.createBuilder()
                .lines(Arrays.asList(lines(lines)))
                .build();
    }

    /**
     * Builds a button that runs action with the current YACL screen when pressed, so the action
     * can reset pending values and relabel the save button. It is always available; name labels
     * the row and buttonText is drawn on the button.
     */
    private static ButtonOption actionButton(String name, String buttonText, String description, Consumer<YACLScreen> action) {
        return ButtonOption.createBuilder()
                .name(Component.literal(name))
                .text(Component.literal(buttonText))
                .description(description(Component.literal(description)))
                .action(action)
                .available(true)
                .build();
    }

    /**
     * Relabels the save button so the player can see a preset is staged but not yet applied.
     * Nothing is written until Save Changes runs the save callback. Values changed before the
     * preset are dropped, so the controls show the preset and Save does not write them back.
     */
    private static void markPresetApplied(YACLScreen screen) {
        // forgetPendingValue rereads each option through its getter, which now returns the preset
        // value because config was changed before this call.
        screen.config.categories().forEach(category -> category.groups().forEach(group -> group.options().forEach(Option::forgetPendingValue)));
        screen.setSaveButtonMessage(Component.literal("Save Preset"), PRESET_HINT);
    }

    /**
     * Balanced preset: remembered layers, the source tag on, widths of 28, 36, 44 and 50 from
     * compact to advanced, and loot sources hidden in the expanded layer.
     */
    private static void applyBalancedPreset(ModConfig.ConfigData config) {
        // Each preset starts by copying defaults, so presets never stack: applying Minimal after
        // Technical keeps no Technical-only setting unless the defaults share it.
        copyConfig(config, ModConfig.ConfigData.defaults());
        config.layers.rememberLastLayer = true;
        config.display.showSourceTag = true;
        config.spacing.compactWrapWidth = 28;
        config.spacing.shortWrapWidth = 36;
        config.spacing.expandedWrapWidth = 44;
        config.spacing.advancedWrapWidth = 50;
        config.layerProfiles.expanded.showLootSources = false;
        // Normalized here as well as on save, so the values the controls reload after the preset
        // are already normalized.
        config.normalize();
    }

    /**
     * Minimal preset: source tag off, the narrowest preset widths (24, 32, 38, 44), and the
     * compact description, expanded compatibility, acquisition and loot, and advanced formula,
     * acquisition and loot all hidden.
     */
    private static void applyMinimalPreset(ModConfig.ConfigData config) {
        // Unlike Balanced and Technical, Minimal does not touch rememberLastLayer, so that setting
        // keeps the value the defaults hold.
        copyConfig(config, ModConfig.ConfigData.defaults());
        config.display.showSourceTag = false;
        config.spacing.compactWrapWidth = 24;
        config.spacing.shortWrapWidth = 32;
        config.spacing.expandedWrapWidth = 38;
        config.spacing.advancedWrapWidth = 44;
        config.layerProfiles.compact.showDescription = false;
        config.layerProfiles.expanded.showCompatibility = false;
        config.layerProfiles.expanded.showHowToGet = false;
        config.layerProfiles.expanded.showLootSources = false;
        config.layerProfiles.advanced.showFormula = false;
        config.layerProfiles.advanced.showHowToGet = false;
        config.layerProfiles.advanced.showLootSources = false;
        config.normalize();
    }

    /**
     * Technical preset: the widest preset widths (30, 40, 50, 58), the source tag shown even for
     * minecraft, rarity shown, and loot sources on in both the expanded and advanced layers.
     */
    private static void applyTechnicalPreset(ModConfig.ConfigData config) {
        // Compared with Balanced, this preset also shows the minecraft source tag and rarity,
        // widens every layer, and turns expanded loot sources on instead of off.
        copyConfig(config, ModConfig.ConfigData.defaults());
        config.layers.rememberLastLayer = true;
        config.display.showSourceTag = true;
        config.display.showSourceTagForMinecraft = true;
        config.display.showRarity = true;
        config.spacing.compactWrapWidth = 30;
        config.spacing.shortWrapWidth = 40;
        config.spacing.expandedWrapWidth = 50;
        config.spacing.advancedWrapWidth = 58;
        config.layerProfiles.expanded.showLootSources = true;
        config.layerProfiles.advanced.showLootSources = true;
        config.normalize();
    }

    /**
     * Copies by reassigning each section reference from source onto target rather than replacing
     * target itself. Keeping the same target object is what lets every getter and setter lambda,
     * which reach sections through the captured config, see the new values. Afterwards target and
     * source share their section objects, so a later change through one is visible through the
     * other.
     */
    private static void copyConfig(ModConfig.ConfigData target, ModConfig.ConfigData source) {
        target.version = source.version;
        target.general = source.general;
        target.layers = source.layers;
        target.keybinds = source.keybinds;
        target.display = source.display;
        target.spacing = source.spacing;
        // content is copied too although no option here edits it, so presets and Restore Defaults
        // also reset it to the source's values.
        target.content = source.content;
        target.layerProfiles = source.layerProfiles;
        target.colors = source.colors;
        target.scrolling = source.scrolling;
        target.sources = source.sources;
        target.modpack = source.modpack;
        target.advanced = source.advanced;
    }

    /**
     * Tick box bound to one boolean field. defaults becomes YACL's default for the option, while
     * the getter and setter go through the shared config on each call and so follow any section
     * replaced by copyConfig.
     */
    private static Option<Boolean> boolOption(String name, String description, boolean defaults, Supplier<Boolean> getter, Consumer<Boolean> setter) {
        return Option.<Boolean>createBuilder()
                .name(Component.literal(name))
                .description(description(Component.literal(description)))
                .binding(defaults, getter, setter)
                .controller(TickBoxControllerBuilder::create)
                .build();
    }

    /**
     * Integer slider limited to min through max with the given step, labelled with the bare
     * number. The slider's range and step constrain what a player can pick, independent of the
     * default passed in.
     */
    private static Option<Integer> intOption(String name, String description, int defaults, Supplier<Integer> getter, Consumer<Integer> setter, int min, int max, int step) {
        return Option.<Integer>createBuilder()
                .name(Component.literal(name))
                .description(description(Component.literal(description)))
                .binding(defaults, getter, setter)
                .controller(option -> IntegerSliderControllerBuilder.create(option)
                        .range(min, max)
                        .step(step)
                        .valueFormatter(value -> Component.literal(Integer.toString(value))))
                .build();
    }

    /**
     * Enum option cycling through every constant of enumClass, each labelled by pretty applied to
     * the constant's name.
     */
    private static <E extends Enum<E>> Option<E> enumOption(String name, String description, E defaults, Supplier<E> getter, Consumer<E> setter, Class<E> enumClass) {
        return Option.<E>createBuilder()
                .name(Component.literal(name))
                .description(description(Component.literal(description)))
                .binding(defaults, getter, setter)
                .controller(option -> EnumControllerBuilder.create(option)
                        .enumClass(enumClass)
                        .valueFormatter(value -> Component.literal(pretty(value.name()))))
                .build();
    }

    /**
     * Edits an integer key code through KeyChoice: reading converts the stored code with fromKey,
     * and writing stores the chosen constant's keyCode. A stored code with no matching constant
     * shows as Unbound, and choosing Unbound writes GLFW_KEY_UNKNOWN.
     */
    private static Option<KeyChoice> keyOption(String name, String description, int defaults, Supplier<Integer> getter, Consumer<Integer> setter) {
        return Option.<KeyChoice>createBuilder()
                .name(Component.literal(name))
                .description(description(Component.literal(description)))
                .binding(KeyChoice.fromKey(defaults), () -> KeyChoice.fromKey(getter.get()), choice -> setter.accept(choice.keyCode))
                .controller(option -> EnumControllerBuilder.create(option)
                        .enumClass(KeyChoice.class)
                        .valueFormatter(choice -> Component.literal(choice.label)))
                .build();
    }

    /**
     * Converts each string to a literal Component at the same index; an empty argument list yields
     * an empty array.
     */
    private static Component[] lines(String... lines) {
        Component[] components = new Component[lines.length];
        for (int i = 0; i < lines.length; i++) {
            components[i] = Component.literal(lines[i]);
        }
        return components;
    }

    /**
     * Turns an enum constant name into title case. It lower-cases the name, replaces underscores
     * with spaces, splits on single spaces and capitalises each non-blank piece, so SHOW_ALL
     * becomes show all and then Show All.
     */
    private static String pretty(String value) {
        // Locale.ROOT keeps the lower-casing independent of the player's system locale.
        String lower = value.toLowerCase(Locale.ROOT).replace('_', ' ');
        String[] parts = lower.split(" ");
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            // Doubled or edge underscores leave empty pieces after split; for example A__B gives
            // a, an empty piece and b. Skipping them avoids double spaces and a charAt(0) on an
            // empty string.
            if (part.isBlank()) {
                continue;
            }
            // A space goes in only between words, never before the first one.
            if (!builder.isEmpty()) {
                builder.append(' ');
            }
            builder.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        return builder.toString();
    }

    /**
     * Fixed list of keys offered by the key options, each pairing a GLFW key code with the label
     * shown in the control; the declaration order is the order the control cycles through.
     */
    private enum KeyChoice {
        /**
         * UNBOUND carries GLFW_KEY_UNKNOWN and is also the fallback in fromKey.
         */
        UNBOUND(GLFW.GLFW_KEY_UNKNOWN, "Unbound"),
        LEFT_SHIFT(GLFW.GLFW_KEY_LEFT_SHIFT, "Left Shift"),
        RIGHT_SHIFT(GLFW.GLFW_KEY_RIGHT_SHIFT, "Right Shift"),
        LEFT_CTRL(GLFW.GLFW_KEY_LEFT_CONTROL, "Left Ctrl"),
        RIGHT_CTRL(GLFW.GLFW_KEY_RIGHT_CONTROL, "Right Ctrl"),
        LEFT_ALT(GLFW.GLFW_KEY_LEFT_ALT, "Left Alt"),
        RIGHT_ALT(GLFW.GLFW_KEY_RIGHT_ALT, "Right Alt"),
        TAB(GLFW.GLFW_KEY_TAB, "Tab"),
        GRAVE(GLFW.GLFW_KEY_GRAVE_ACCENT, "Grave"),
        C(GLFW.GLFW_KEY_C, "C"),
        V(GLFW.GLFW_KEY_V, "V"),
        X(GLFW.GLFW_KEY_X, "X"),
        Z(GLFW.GLFW_KEY_Z, "Z"),
        R(GLFW.GLFW_KEY_R, "R"),
        G(GLFW.GLFW_KEY_G, "G"),
        F(GLFW.GLFW_KEY_F, "F");

        /**
         * Value written to config when this constant is chosen.
         */
        private final int keyCode;
        private final String label;

        KeyChoice(int keyCode, String label) {
            this.keyCode = keyCode;
            this.label = label;
        }

        /**
         * Linear search over the constants by key code: the first match is returned, and any code
         * not listed maps to UNBOUND.
         */
        private static KeyChoice fromKey(int keyCode) {
            for (KeyChoice choice : values()) {
                if (choice.keyCode == keyCode) {
                    return choice;
                }
            }
            return UNBOUND;
        }
    }
}
