/*
 * Edits the mod's settings on a working ConfigData snapshot through one row per option, grouped
 * into sidebar categories or filtered by a search query. The constructor takes two snapshots and
 * builds the entry list. `init` runs `rebuildAll`, which lays out the search box, sidebar and
 * footer and then calls `rebuildDynamicWidgets` for the row controls. Each frame eases the
 * fractional scroll toward its whole-row target and rebuilds the row widgets whenever that
 * position moves. Row controls write into `workingCopy` and rebuild the rows at once. Save
 * normalizes and applies the working data, while Cancel or Esc return to the parent without
 * applying anything.
 */
package com.zenralin.lucidenchants.config.screen;

import com.zenralin.lucidenchants.LucidEnchantsMod;
import com.zenralin.lucidenchants.config.ModConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

/**
 * Full-window screen: a 156 px sidebar of category buttons on the left and a content column on the
 * right. The content column holds the search bar, a header, a clipped list of 26 px rows and a
 * footer of Reset, Cancel and Save buttons. Most positions come from helper methods that read the
 * current width and height, so every widget is rebuilt on resize.
 */
public final class LucidEnchantsConfigScreen extends Screen {
    private static final int OUTER_MARGIN = 12;
    private static final int HEADER_HEIGHT = 30;
    private static final int LEFT_PANEL_WIDTH = 156;
    private static final int SIDEBAR_BUTTON_HEIGHT = 18;
    /**
     * Smallest height `sidebarButtonHeight` may shrink a category button to when the window is too
     * short for the preferred 18 px.
     */
    private static final int SIDEBAR_BUTTON_MIN_HEIGHT = 10;
    private static final int SIDEBAR_BUTTON_GAP = 2;
    private static final int CONTROL_GAP = 4;
    /**
     * A row step is ENTRY_HEIGHT plus ENTRY_GAP, so 29 px; scrolling, capacity and row positions
     * all count in these steps.
     */
    private static final int ENTRY_HEIGHT = 26;
    private static final int ENTRY_GAP = 3;
    private static final int INNER_PADDING = 8;
    private static final int SEARCH_HEIGHT = 22;
    private static final int SEARCH_ICON_WIDTH = 14;
    private static final int SEARCH_CLEAR_WIDTH = 18;
    private static final int ENTRY_CONTROL_HEIGHT = 18;
    private static final int FOOTER_BUTTON_HEIGHT = 20;
    private static final int FOOTER_BUTTON_GAP = 6;
    private static final int FOOTER_ROW_GAP = 4;
    private static final int SCROLLBAR_WIDTH = 6;
    private static final int SCROLLBAR_GAP = 6;
    private static final int RESET_BUTTON_WIDTH = 44;
    private static final int BOOLEAN_BUTTON_WIDTH = 40;
    private static final int OPTION_BUTTON_WIDTH = 92;
    private static final int STEP_BUTTON_WIDTH = 18;
    private static final int VALUE_BUTTON_WIDTH = 30;
    /**
     * Upper bound on tooltip width; description text wraps to this minus 14 px of padding.
     */
    private static final int ENTRY_TOOLTIP_WIDTH = 210;
    /**
     * Fraction of the remaining distance covered per frame. Scrolling from 0 to 3 rows gives 1.02,
     * then 1.69, then 2.14, and so on; the remaining gap shrinks by a factor of 0.66 each frame
     * and snaps once under 0.01, which takes 14 frames here.
     */
    private static final double SCROLL_EASING = 0.34D;
    /**
     * These four labels are used both as button text and, in `footerButtonWidth`, to measure how
     * wide each footer button must be.
     */
    private static final String RESET_CATEGORY_BUTTON_TEXT = "Reset Category";
    private static final String RESET_ALL_BUTTON_TEXT = "Reset All";
    private static final String CANCEL_BUTTON_TEXT = "Cancel";
    private static final String SAVE_BUTTON_TEXT = "Save";

    /**
     * Screen shown again when this one closes, by Save, Cancel or `onClose`.
     */
    private final Screen parent;
    /**
     * The data every row control reads and writes; Reset All replaces the whole object rather than
     * editing it.
     */
    private ModConfig.ConfigData workingCopy;
    /**
     * Baseline used only by `isDirty`; assigned once in the constructor.
     */
    private ModConfig.ConfigData originalCopy;
    private Category selectedCategory = Category.GENERAL;
    /**
     * Mirrors the search box text. Any non-blank value switches the list from the selected
     * category to matches across all categories.
     */
    private String searchText = "";
    /**
     * Recreated on every `rebuildAll`, so never hold on to an older instance.
     */
    private EditBox searchBox;
    /**
     * Kept so `refreshFooterState` can enable Save only when there are edits; it is null until the
     * footer is first built.
     */
    private Button saveButton;

    /**
     * Every defined option in display order. Built once in the constructor and never filtered in
     * place.
     */
    private final List<OptionEntry> entries = new ArrayList<>();
    /**
     * Per-row buttons, tracked separately so they can be removed and rebuilt without touching the
     * search box, sidebar or footer.
     */
    private final List<Button> dynamicWidgets = new ArrayList<>();
    /**
     * Result of `filteredEntries` for the current mode; scroll indices and row positions all index
     * into this list.
     */
    private final List<OptionEntry> visibleEntries = new ArrayList<>();
    /**
     * Target scroll position in whole rows, always clamped to 0..`maxScrollRows`.
     */
    private int scrollRows;
    /**
     * Number of rows the list can scroll: visible entries minus rows that fit, and never below
     * zero.
     */
    private int maxScrollRows;
    /**
     * Eased, fractional scroll position that rows and the thumb are drawn at while not dragging.
     */
    private double smoothScrollRows;
    /**
     * Keybind row waiting for the next key press, or null when no row is listening; `keyPressed`
     * consumes keys while it is set.
     */
    private KeybindEntry listeningEntry;
    /**
     * True between a left click on the scrollbar track and the matching release; while set, easing
     * is bypassed.
     */
    private boolean draggingScrollbar;

    /**
     * The two snapshots serve different roles: one is edited and the other is kept as the baseline
     * for the dirty check. Entries are defined here once because they do not depend on window
     * size.
     */
    public LucidEnchantsConfigScreen(Screen parent) {
        super(Component.literal("Lucid Enchants Settings"));
        this.parent = parent;
        this.workingCopy = ModConfig.snapshot();
        this.originalCopy = ModConfig.snapshot();
        defineEntries();
    }

    /**
     * Runs when the screen opens and again on resize. Everything is rebuilt because every bound is
     * derived from the current width and height.
     */
    @Override
    protected void init() {
        rebuildAll();
    }

    /**
     * Drawing order matters. Scroll easing runs first so widgets sit at this frame's positions.
     * Card backgrounds go under `super`'s widgets, and labels, scrollbar, tooltip and the
     * listening hint go on top.
     */
    @Override
    public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        if (updateSmoothScroll()) {
            rebuildDynamicWidgets();
        }
        this.extractTransparentBackground(guiGraphics);
        drawShell(guiGraphics);
        drawEntryCardBackgrounds(guiGraphics, mouseX, mouseY);
        super.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);
        drawStaticText(guiGraphics);
        drawEntryCardLabels(guiGraphics);
        drawScrollbar(guiGraphics, mouseX, mouseY);
        drawHoveredEntryTooltip(guiGraphics, mouseX, mouseY);
        if (listeningEntry != null) {
            // Hint sits 14 px above the footer's top edge, in the gap below the list, and only
            // while a keybind row is listening.
            guiGraphics.centeredText(this.font, "Press a key to rebind, or Esc/Delete to clear.", this.width / 2, this.height - OUTER_MARGIN - footerHeight() - 14, opaqueColor(0xFFDD88));
        }
    }

    /**
     * Each wheel notch moves the target one row, whatever its magnitude, and only when the pointer
     * is inside the list and the list can scroll. A positive vertical amount (wheel up) moves
     * toward row 0. The eased position and widgets catch up in `extractRenderState`.
     */
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        if (isInContent(mouseX, mouseY) && maxScrollRows > 0) {
            int direction = verticalAmount > 0 ? -1 : 1;
            scrollRows = clamp(scrollRows + direction, 0, maxScrollRows);
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    /**
     * A left click on the scrollbar starts a drag and jumps the thumb's center to the pointer at
     * once. Other clicks go to the widgets as usual.
     */
    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (event.button() == GLFW.GLFW_MOUSE_BUTTON_LEFT && isOverScrollbar(event.x(), event.y()) && maxScrollRows > 0) {
            draggingScrollbar = true;
            scrollFromMouse(event.y());
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    /**
     * While a scrollbar drag is active, each drag event re-derives the scroll from the pointer's
     * y; other drags fall through.
     */
    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        if (draggingScrollbar && event.button() == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            scrollFromMouse(event.y());
            return true;
        }
        return super.mouseDragged(event, dragX, dragY);
    }

    /**
     * Ends only a scrollbar drag; any other release goes to the widgets.
     */
    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        if (draggingScrollbar && event.button() == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            draggingScrollbar = false;
            return true;
        }
        return super.mouseReleased(event);
    }

    /**
     * While a keybind row listens, every key is consumed and listening ends. Esc, Delete and
     * Backspace store GLFW_KEY_UNKNOWN, which shows as Unbound; any other key code is stored as
     * is. So Esc clears the binding here instead of closing the screen. Ctrl+F focuses search from
     * anywhere.
     */
    @Override
    public boolean keyPressed(KeyEvent event) {
        if (listeningEntry != null) {
            int keyCode = event.key();
            if (keyCode == GLFW.GLFW_KEY_ESCAPE || keyCode == GLFW.GLFW_KEY_DELETE || keyCode == GLFW.GLFW_KEY_BACKSPACE) {
                listeningEntry.set(workingCopy, GLFW.GLFW_KEY_UNKNOWN);
            } else {
                listeningEntry.set(workingCopy, keyCode);
            }
            listeningEntry = null;
            rebuildDynamicWidgets();
            return true;
        }
        // Tests only the Control bit of the modifier mask, so Ctrl+Shift+F also focuses search.
        if (event.key() == GLFW.GLFW_KEY_F && (event.modifiers() & GLFW.GLFW_MOD_CONTROL) != 0) {
            focusSearch();
            return true;
        }
        return super.keyPressed(event);
    }

    /**
     * Returning to the parent without `ModConfig.apply` discards every edit in `workingCopy`;
     * Cancel and Esc both take this path.
     */
    @Override
    public void onClose() {
        this.minecraft.setScreen(parent);
    }

    /**
     * Rebuilds every widget from scratch. The search box comes first so it can take initial focus,
     * then sidebar and footer, and row widgets last. The final `refreshFooterState` is needed
     * because `saveButton` is replaced by `addFooterButtons`.
     */
    private void rebuildAll() {
        clearWidgets();
        dynamicWidgets.clear();
        int searchX = searchBarX();
        int searchY = searchBarY();
        int searchWidth = searchBarWidth();
        // The text field sits after the icon and padding, and its width leaves room for the icon,
        // the clear button and 18 px of margin; it is 14 px tall inside the 22 px bar.
        this.searchBox = new EditBox(this.font, searchX + SEARCH_ICON_WIDTH + INNER_PADDING, searchY + 4, searchWidth - SEARCH_ICON_WIDTH - SEARCH_CLEAR_WIDTH - 18, 14, Component.literal("Search settings"));
        this.searchBox.setBordered(false);
        // The hint is left empty because `drawStaticText` draws its own placeholder when the box
        // is blank and unfocused.
        this.searchBox.setHint(Component.empty());
        this.searchBox.setTextColor(opaqueColor(0xFFFFFF));
        this.searchBox.setTextColorUneditable(opaqueColor(0xFFFFFF));
        // The text is restored before the responder is attached, so restoring it here does not
        // start another `rebuildAll`.
        this.searchBox.setValue(searchText);
        // Any change to the text changes the result set, so the scroll is reset to the top, both
        // the target and the eased value. The sidebar is rebuilt too, so the "Search Results"
        // slot appears and goes with the search.
        this.searchBox.setResponder(value -> {
            searchText = value;
            scrollRows = 0;
            smoothScrollRows = 0.0D;
            rebuildAll();
        });
        addRenderableWidget(this.searchBox);
        // The "x" button sits inside the right end of the search bar and clears the query through
        // `clearSearch`.
        addRenderableWidget(Button.builder(Component.literal("x"), button -> clearSearch())
                .bounds(searchX + searchWidth - SEARCH_CLEAR_WIDTH - 4, searchY + 2, SEARCH_CLEAR_WIDTH, 18).build());
        setInitialFocus(this.searchBox);
        addCategoryButtons();
        addFooterButtons();
        rebuildDynamicWidgets();
        refreshFooterState();
    }

    /**
     * Row widgets depend on both the filter and `workingCopy`, because `visibleWhen` predicates
     * read it. This is why every control calls back here after changing a value. Example: 12
     * visible entries with room for 8 gives `maxScrollRows` 4; if a toggle hides rows so only 5
     * remain, both scroll values clamp to 0.
     */
    private void rebuildDynamicWidgets() {
        dynamicWidgets.forEach(this::removeWidget);
        dynamicWidgets.clear();
        visibleEntries.clear();
        visibleEntries.addAll(filteredEntries());
        // Footer state is refreshed here because every value change flows through this method.
        refreshFooterState();
        this.maxScrollRows = Math.max(0, visibleEntries.size() - visibleRowCapacity());
        this.scrollRows = clamp(scrollRows, 0, maxScrollRows);
        smoothScrollRows = Math.max(0.0D, Math.min(smoothScrollRows, maxScrollRows));

        int startIndex = firstVisibleEntryIndex();
        int endIndex = lastVisibleEntryIndex(startIndex);
        for (int index = startIndex; index < endIndex; index++) {
            int contentY = entryTopY(index, startIndex);
            // The window includes two extra rows, so some rows fall wholly below the list and are
            // skipped. A row partly inside the band still gets its widgets.
            if (contentY + ENTRY_HEIGHT < contentTop() || contentY > contentBottom()) {
                continue;
            }
            int entryX = contentX();
            int entryWidth = contentWidth();
            visibleEntries.get(index).createWidgets(this, entryX, contentY, entryWidth);
        }
    }

    /**
     * With a non-blank search, a disabled "Search Results" button takes the first slot and pushes
     * the category buttons down one slot. Category buttons are created in `Category.values()`
     * order, which `drawSidebarSelection` relies on for its ordinal offset.
     */
    private void addCategoryButtons() {
        int y = sidebarButtonsY();
        int x = sidebarButtonX();
        int width = sidebarButtonWidth();
        int buttonHeight = sidebarButtonHeight();
        int buttonGap = sidebarButtonGap();
        if (!searchText.isBlank()) {
            // Empty action: the button is disabled and only marks the search mode in the sidebar.
            Button searchResultsButton = Button.builder(Component.literal("Search Results"), button -> {
                    })
                    .bounds(x, y, width, buttonHeight).build();
            searchResultsButton.active = false;
            addRenderableWidget(searchResultsButton);
            y += buttonHeight + buttonGap;
        }
        for (Category category : Category.values()) {
            Button button = Button.builder(category.title, btn -> {
                        selectedCategory = category;
                        // Both scroll values reset so the new category opens at the top instead of
                        // easing from the old offset.
                        scrollRows = 0;
                        smoothScrollRows = 0.0D;
                        rebuildAll();
                    })
                    .bounds(x, y, width, buttonHeight).build();
            // In browse mode the selected category's button is disabled. During a search every
            // category button stays enabled and only changes `selectedCategory`; the list stays on
            // search results until the query is cleared.
            button.active = searchText.isBlank() ? selectedCategory != category : true;
            addRenderableWidget(button);
            y += buttonHeight + buttonGap;
        }
    }

    /**
     * Each button's width comes from its label, clamped to a per-button range. Example: a label 22
     * px wide gives 22+16+2=40, clamped up to 62 for Save. The two reset buttons start at the
     * content's left edge, and Cancel and Save sit flush with its right edge. When
     * `useWrappedFooterLayout` says they don't fit, Cancel and Save move to a second row.
     */
    private void addFooterButtons() {
        int resetCategoryWidth = footerButtonWidth(RESET_CATEGORY_BUTTON_TEXT, 86, 108);
        int resetAllWidth = footerButtonWidth(RESET_ALL_BUTTON_TEXT, 70, 84);
        int cancelWidth = footerButtonWidth(CANCEL_BUTTON_TEXT, 56, 66);
        int saveWidth = footerButtonWidth(SAVE_BUTTON_TEXT, 62, 74);
        int rightGroupWidth = cancelWidth + FOOTER_BUTTON_GAP + saveWidth;
        // `footerHeight` includes the second row in wrapped mode, so this top edge stays fixed
        // above both rows.
        int firstRowY = this.height - OUTER_MARGIN - footerHeight();
        int leftX = contentX();
        int rightX = contentX() + contentWidth() - rightGroupWidth;
        if (useWrappedFooterLayout(resetCategoryWidth, resetAllWidth, cancelWidth, saveWidth)) {
            int secondRowY = firstRowY + FOOTER_BUTTON_HEIGHT + FOOTER_ROW_GAP;
            addRenderableWidget(Button.builder(Component.literal(RESET_CATEGORY_BUTTON_TEXT), button -> {
                        // Resets only entries of `selectedCategory`, including rows hidden by
                        // their predicates. During a search this is still the last chosen
                        // category, not the search results.
                        resetCategory();
                        rebuildDynamicWidgets();
                    })
                    .bounds(leftX, firstRowY, resetCategoryWidth, FOOTER_BUTTON_HEIGHT).build());
            addRenderableWidget(Button.builder(Component.literal(RESET_ALL_BUTTON_TEXT), button -> {
                        // Reset All swaps in a fresh defaults object, normalizes it and rebuilds
                        // the whole screen. Edits in other categories are lost too.
                        workingCopy = ModConfig.ConfigData.defaults();
                        workingCopy.normalize();
                        rebuildAll();
                    })
                    .bounds(leftX + resetCategoryWidth + FOOTER_BUTTON_GAP, firstRowY, resetAllWidth, FOOTER_BUTTON_HEIGHT).build());
            addRenderableWidget(Button.builder(Component.literal(CANCEL_BUTTON_TEXT), button -> onClose())
                    .bounds(rightX, secondRowY, cancelWidth, FOOTER_BUTTON_HEIGHT).build());
            saveButton = addRenderableWidget(Button.builder(Component.literal(SAVE_BUTTON_TEXT), button -> saveAndClose())
                    .bounds(rightX + cancelWidth + FOOTER_BUTTON_GAP, secondRowY, saveWidth, FOOTER_BUTTON_HEIGHT).build());
            return;
        }
        addRenderableWidget(Button.builder(Component.literal(RESET_CATEGORY_BUTTON_TEXT), button -> {
                    resetCategory();
                    rebuildDynamicWidgets();
                })
                .bounds(leftX, firstRowY, resetCategoryWidth, FOOTER_BUTTON_HEIGHT).build());
        addRenderableWidget(Button.builder(Component.literal(RESET_ALL_BUTTON_TEXT), button -> {
                    workingCopy = ModConfig.ConfigData.defaults();
                    workingCopy.normalize();
                    rebuildAll();
                })
                .bounds(leftX + resetCategoryWidth + FOOTER_BUTTON_GAP, firstRowY, resetAllWidth, FOOTER_BUTTON_HEIGHT).build());
        addRenderableWidget(Button.builder(Component.literal(CANCEL_BUTTON_TEXT), button -> onClose())
                .bounds(rightX, firstRowY, cancelWidth, FOOTER_BUTTON_HEIGHT).build());
        saveButton = addRenderableWidget(Button.builder(Component.literal(SAVE_BUTTON_TEXT), button -> saveAndClose())
                .bounds(rightX + cancelWidth + FOOTER_BUTTON_GAP, firstRowY, saveWidth, FOOTER_BUTTON_HEIGHT).build());
    }

    /**
     * Layered fills in ARGB: the outer panel, then the sidebar and content backgrounds inset by 1
     * px. On top go a 1 px divider between them, a rule under the header and a rule 6 px below the
     * list. Later fills draw over earlier ones, so the order must stay.
     */
    private void drawShell(GuiGraphicsExtractor guiGraphics) {
        guiGraphics.fill(OUTER_MARGIN, OUTER_MARGIN, this.width - OUTER_MARGIN, this.height - OUTER_MARGIN, 0xD0121720);
        guiGraphics.fill(OUTER_MARGIN + 1, OUTER_MARGIN + 1, OUTER_MARGIN + LEFT_PANEL_WIDTH, this.height - OUTER_MARGIN - 1, 0xCC1A2028);
        guiGraphics.fill(OUTER_MARGIN + LEFT_PANEL_WIDTH + 1, OUTER_MARGIN + 1, this.width - OUTER_MARGIN - 1, this.height - OUTER_MARGIN - 1, 0xCC0D1218);
        guiGraphics.fill(OUTER_MARGIN + LEFT_PANEL_WIDTH, OUTER_MARGIN, OUTER_MARGIN + LEFT_PANEL_WIDTH + 1, this.height - OUTER_MARGIN, 0x88313C4C);
        guiGraphics.fill(contentX(), OUTER_MARGIN + HEADER_HEIGHT, contentX() + contentWidth(), OUTER_MARGIN + HEADER_HEIGHT + 1, 0x66313C4C);
        guiGraphics.fill(contentX(), contentBottom() + SCROLLBAR_GAP, contentX() + contentWidth(), contentBottom() + SCROLLBAR_GAP + 1, 0x55313C4C);
        drawSidebarSelection(guiGraphics);
        drawSearchBar(guiGraphics);
    }

    /**
     * Header text is "<Category> Settings (n)" or "Search Results (n)", with n the size of
     * `visibleEntries`; General, with six unconditional entries, shows "General Settings (6)". The
     * saved or unsaved status is right-aligned 10 px above the search bar.
     */
    private void drawStaticText(GuiGraphicsExtractor guiGraphics) {
        guiGraphics.text(this.font, this.title, OUTER_MARGIN + INNER_PADDING + 2, OUTER_MARGIN + 8, opaqueColor(0xFFFFFF), false);
        guiGraphics.text(this.font, "Categories", OUTER_MARGIN + INNER_PADDING + 2, OUTER_MARGIN + HEADER_HEIGHT, opaqueColor(0x8FA3BF), false);
        guiGraphics.text(this.font, "Search", searchBarX(), searchBarY() - 10, opaqueColor(0x8FA3BF), false);

        String header = searchText.isBlank() ? selectedCategory.title.getString() + " Settings (" + visibleEntries.size() + ")" : "Search Results (" + visibleEntries.size() + ")";
        String statusLabel = isDirty() ? "Unsaved changes" : "Saved";
        guiGraphics.text(this.font, statusLabel, searchBarX() + searchBarWidth() - this.font.width(statusLabel), searchBarY() - 10, opaqueColor(isDirty() ? 0xF2D479 : 0x7FB089), false);
        guiGraphics.text(this.font, header, contentX(), OUTER_MARGIN + HEADER_HEIGHT + 8, opaqueColor(0xFFFFFF), false);
        // Placeholder is drawn by hand because the EditBox hint is empty, and only while the query
        // is blank and the box is unfocused.
        if (searchText.isBlank() && searchBox != null && !searchBox.isFocused()) {
            guiGraphics.text(this.font, "Search settings...", searchBarX() + SEARCH_ICON_WIDTH + INNER_PADDING, searchBarY() + 7, opaqueColor(0x6E8096), false);
        }
    }

    /**
     * Draws a dark box with an inner fill and four 1 px outline edges. The outline turns blue
     * while the search box has focus.
     */
    private void drawSearchBar(GuiGraphicsExtractor guiGraphics) {
        int x = searchBarX();
        int y = searchBarY();
        int width = searchBarWidth();
        int height = SEARCH_HEIGHT;
        int outline = searchBox != null && searchBox.isFocused() ? 0xFF5CA7E5 : 0xFF324152;
        guiGraphics.fill(x, y, x + width, y + height, 0xFF0B0E13);
        guiGraphics.fill(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF151B24);
        guiGraphics.fill(x, y, x + width, y + 1, outline);
        guiGraphics.fill(x, y + height - 1, x + width, y + height, outline);
        guiGraphics.fill(x, y, x + 1, y + height, outline);
        guiGraphics.fill(x + width - 1, y, x + width, y + height, outline);

        // Icon is tinted lighter blue once a query is typed, otherwise muted grey-blue.
        drawSearchIcon(guiGraphics, x + 6, y + 5, searchText.isBlank() ? 0x7D8EA3 : 0xA8D7FF);
    }

    /**
     * Draws a 9×9 px magnifier from six fills: four edges form the ring and two stepped squares
     * form the handle toward the lower right.
     */
    private void drawSearchIcon(GuiGraphicsExtractor guiGraphics, int x, int y, int color) {
        guiGraphics.fill(x + 1, y + 1, x + 6, y + 2, color);
        guiGraphics.fill(x, y + 2, x + 1, y + 5, color);
        guiGraphics.fill(x + 6, y + 2, x + 7, y + 5, color);
        guiGraphics.fill(x + 1, y + 5, x + 6, y + 6, color);
        guiGraphics.fill(x + 5, y + 5, x + 8, y + 8, color);
        guiGraphics.fill(x + 7, y + 7, x + 9, y + 9, color);
    }

    /**
     * In browse mode the highlight moves down by ordinal times one button step. Example: DISPLAY
     * is ordinal 3, so at 18 px height and 2 px gap it sits 60 px below the first slot. During a
     * search it stays on the first slot, over the "Search Results" button.
     */
    private void drawSidebarSelection(GuiGraphicsExtractor guiGraphics) {
        int selectedY = sidebarButtonsY();
        int buttonHeight = sidebarButtonHeight();
        int buttonGap = sidebarButtonGap();
        if (searchText.isBlank()) {
            selectedY += selectedCategory.ordinal() * (buttonHeight + buttonGap);
        }
        int x = sidebarButtonX() - 4;
        int width = sidebarButtonWidth() + 4;
        guiGraphics.fill(x, selectedY - 1, x + width + 2, selectedY + buttonHeight + 1, 0x33273443);
        guiGraphics.fill(x, selectedY - 1, x + 2, selectedY + buttonHeight + 1, 0xFF5CA7E5);
    }

    /**
     * The thumb length is track height times capacity over entry count, at least 22 px and at most
     * the track. Example: capacity 7 gives a 200 px track; with 20 entries, 200*7/20=70 px. That
     * leaves a 130 px range over 13 scroll rows, so at 6.5 rows the thumb sits 65 px down. It uses
     * the visual position so it eases with the list.
     */
    private void drawScrollbar(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY) {
        if (maxScrollRows <= 0) {
            return;
        }
        int trackX = scrollbarX();
        int trackY = contentTop();
        int trackHeight = contentHeight();
        guiGraphics.fill(trackX, trackY, trackX + SCROLLBAR_WIDTH, trackY + trackHeight, 0x5519222D);
        int thumbHeight = Math.max(22, (int) Math.round((double) trackHeight * visibleRowCapacity() / Math.max(visibleEntries.size(), 1)));
        thumbHeight = Math.min(trackHeight, thumbHeight);
        int thumbRange = Math.max(0, trackHeight - thumbHeight);
        int thumbY = trackY;
        if (thumbRange > 0 && maxScrollRows > 0) {
            thumbY += (int) Math.round((thumbRange * currentVisualScrollRows()) / maxScrollRows);
        }
        // Colour priority: dragging, then hovered, then idle.
        int thumbColor = draggingScrollbar ? 0xFF73B4EA : isOverScrollbar(mouseX, mouseY) ? 0xFF5CA7E5 : 0xCC4B647E;
        guiGraphics.fill(trackX, thumbY, trackX + SCROLLBAR_WIDTH, thumbY + thumbHeight, thumbColor);
    }

    /**
     * Hit area is the track plus 1 px on each side. It always returns false when nothing scrolls,
     * so clicks there reach the widgets.
     */
    private boolean isOverScrollbar(double mouseX, double mouseY) {
        return maxScrollRows > 0
                && mouseX >= scrollbarX() - 1 && mouseX <= scrollbarX() + SCROLLBAR_WIDTH + 1
                && mouseY >= contentTop() && mouseY <= contentBottom();
    }

    /**
     * Puts the thumb's center under the pointer: the offset from the track top minus half the
     * thumb, divided by the thumb's travel. It uses the same thumb formula as `drawScrollbar`. The
     * travel is at least 1 to avoid dividing by zero. The eased value is synced and widgets
     * rebuilt here, because `updateSmoothScroll` does nothing during a drag.
     */
    private void scrollFromMouse(double mouseY) {
        int trackHeight = contentHeight();
        int thumbHeight = Math.max(22, (int) Math.round((double) trackHeight * visibleRowCapacity() / Math.max(visibleEntries.size(), 1)));
        thumbHeight = Math.min(trackHeight, thumbHeight);
        int thumbRange = Math.max(1, trackHeight - thumbHeight);
        // Example: a 200 px track with a 70 px thumb has 130 px travel; a pointer 100 px below the
        // track top gives (100-35)/130=0.5, so half of `maxScrollRows`.
        double ratio = (mouseY - contentTop() - (thumbHeight / 2.0D)) / thumbRange;
        scrollRows = clamp((int) Math.round(ratio * maxScrollRows), 0, maxScrollRows);
        smoothScrollRows = scrollRows;
        rebuildDynamicWidgets();
    }

    /**
     * Uses the same row window and skip test as `rebuildDynamicWidgets`, so each card lines up
     * under its own buttons.
     */
    private void drawEntryCardBackgrounds(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY) {
        OptionEntry hoveredEntry = hoveredEntry(mouseX, mouseY);
        int startIndex = firstVisibleEntryIndex();
        int endIndex = lastVisibleEntryIndex(startIndex);
        for (int index = startIndex; index < endIndex; index++) {
            int contentY = entryTopY(index, startIndex);
            if (contentY + ENTRY_HEIGHT < contentTop() || contentY > contentBottom()) {
                continue;
            }
            int entryX = contentX();
            int entryWidth = contentWidth();
            drawEntryCardBackground(guiGraphics, entryX, contentY, entryWidth, visibleEntries.get(index) == hoveredEntry);
        }
    }

    /**
     * Card fill plus a 1 px bottom line; both turn lighter or bluer when hovered.
     */
    private void drawEntryCardBackground(GuiGraphicsExtractor guiGraphics, int x, int y, int width, boolean hovered) {
        int fillColor = hovered ? 0xD0212833 : 0xC0181E27;
        guiGraphics.fill(x, y, x + width, y + ENTRY_HEIGHT, fillColor);
        guiGraphics.fill(x, y + ENTRY_HEIGHT - 1, x + width, y + ENTRY_HEIGHT, hovered ? 0x88689ED0 : 0x55313C4C);
    }

    /**
     * Walks the same row window as the card backgrounds; labels are drawn after widgets so text
     * stays above any overlap.
     */
    private void drawEntryCardLabels(GuiGraphicsExtractor guiGraphics) {
        int startIndex = firstVisibleEntryIndex();
        int endIndex = lastVisibleEntryIndex(startIndex);
        for (int index = startIndex; index < endIndex; index++) {
            int contentY = entryTopY(index, startIndex);
            if (contentY + ENTRY_HEIGHT < contentTop() || contentY > contentBottom()) {
                continue;
            }
            int entryX = contentX();
            int entryWidth = contentWidth();
            drawEntryCardLabel(guiGraphics, visibleEntries.get(index), entryX, contentY, entryWidth);
        }
    }

    private void drawEntryCardLabel(GuiGraphicsExtractor guiGraphics, OptionEntry entry, int x, int y, int width) {
        int textX = x + INNER_PADDING;
        // Text gets the room left of the control cluster minus the gap, but never less than 84 px;
        // narrower labels are cut with "..." by `trimToWidth`.
        int textWidth = Math.max(84, entryControlX(entry, x, width) - CONTROL_GAP - textX);
        // Centers text vertically in the 26 px card; with the usual 9 px line height the label
        // sits 8 px below the card top.
        int labelY = y + ((ENTRY_HEIGHT - this.font.lineHeight) / 2);
        guiGraphics.text(this.font, trimToWidth(entry.label, textWidth), textX, labelY, opaqueColor(0xFFFFFF), false);
    }

    /**
     * Only the label area counts as hovering: from the content's left edge to just before the
     * controls. Hovering a button shows no tooltip. Row spans include the bottom edge, but the 3
     * px gap keeps neighbouring rows from both matching.
     */
    private OptionEntry hoveredEntry(double mouseX, double mouseY) {
        if (!isInContent(mouseX, mouseY)) {
            return null;
        }
        int startIndex = firstVisibleEntryIndex();
        int endIndex = lastVisibleEntryIndex(startIndex);
        for (int index = startIndex; index < endIndex; index++) {
            OptionEntry entry = visibleEntries.get(index);
            int entryY = entryTopY(index, startIndex);
            int textRight = entryControlX(entry, contentX(), contentWidth()) - CONTROL_GAP;
            if (mouseX >= contentX() && mouseX <= textRight && mouseY >= entryY && mouseY <= entryY + ENTRY_HEIGHT) {
                return entry;
            }
        }
        return null;
    }

    /**
     * No tooltip while a keybind row listens, so the listening hint is not covered.
     */
    private void drawHoveredEntryTooltip(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY) {
        OptionEntry entry = hoveredEntry(mouseX, mouseY);
        if (entry == null || listeningEntry != null) {
            return;
        }
        // Description wraps to 196 px, which is the cap minus padding, and to at most 5 lines.
        List<String> descriptionLines = wrapToWidth(entry.description, ENTRY_TOOLTIP_WIDTH - 14, 5);
        String categoryLine = "Category: " + entry.category.title.getString();
        int tooltipWidth = Math.max(this.font.width(entry.label), this.font.width(categoryLine));
        for (String line : descriptionLines) {
            tooltipWidth = Math.max(tooltipWidth, this.font.width(line));
        }
        // Width is the widest of label, category line and description lines plus 14 px of padding,
        // capped at 210.
        tooltipWidth = Math.min(ENTRY_TOOLTIP_WIDTH, tooltipWidth + INNER_PADDING * 2 - 2);
        // 28 px covers the label and category lines and the top padding; each description line
        // adds 10 px, plus 6 px at the bottom. Three lines give 64 px.
        int tooltipHeight = 28 + (descriptionLines.size() * 10) + 6;
        // Placed 12 px right of and 10 px below the pointer, pulled back to keep 8 px from the
        // right and bottom edges, then pushed in to keep 8 px from the left and top edges.
        int tooltipX = Math.min(mouseX + 12, this.width - tooltipWidth - INNER_PADDING);
        int tooltipY = Math.min(mouseY + 10, this.height - tooltipHeight - INNER_PADDING);
        if (tooltipX < INNER_PADDING) {
            tooltipX = INNER_PADDING;
        }
        if (tooltipY < INNER_PADDING) {
            tooltipY = INNER_PADDING;
        }

        guiGraphics.fill(tooltipX, tooltipY, tooltipX + tooltipWidth, tooltipY + tooltipHeight, 0xF0141922);
        guiGraphics.fill(tooltipX, tooltipY, tooltipX + tooltipWidth, tooltipY + 1, 0xFF5CA7E5);
        guiGraphics.fill(tooltipX, tooltipY + tooltipHeight - 1, tooltipX + tooltipWidth, tooltipY + tooltipHeight, 0xFF2D3E52);
        guiGraphics.fill(tooltipX, tooltipY, tooltipX + 1, tooltipY + tooltipHeight, 0xFF2D3E52);
        guiGraphics.fill(tooltipX + tooltipWidth - 1, tooltipY, tooltipX + tooltipWidth, tooltipY + tooltipHeight, 0xFF2D3E52);

        guiGraphics.text(this.font, trimToWidth(entry.label, tooltipWidth - 14), tooltipX + 7, tooltipY + 5, opaqueColor(0xFFFFFF), false);
        guiGraphics.text(this.font, trimToWidth(categoryLine, tooltipWidth - 14), tooltipX + 7, tooltipY + 15, opaqueColor(0x7FA8D3), false);
        int lineY = tooltipY + 27;
        for (String line : descriptionLines) {
            guiGraphics.text(this.font, line, tooltipX + 7, lineY, opaqueColor(0x8FA3BF), false);
            lineY += 10;
        }
    }

    /**
     * Greedy word wrap. Words are added to a line while the widened line still fits. Blank text or
     * a non-positive limit returns an empty list.
     */
    private List<String> wrapToWidth(String text, int maxWidth, int maxLines) {
        List<String> lines = new ArrayList<>();
        if (text.isBlank() || maxWidth <= 0 || maxLines <= 0) {
            return lines;
        }

        // Splitting on runs of whitespace means doubled spaces never produce empty words mid-text.
        String[] words = text.split("\\s+");
        int index = 0;
        while (index < words.length && lines.size() < maxLines) {
            StringBuilder line = new StringBuilder(words[index++]);
            while (index < words.length) {
                String candidate = line + " " + words[index];
                if (this.font.width(candidate) <= maxWidth) {
                    line.append(' ').append(words[index++]);
                } else {
                    break;
                }
            }
            // Only when building the last allowed line with words still left over: whole words, or
            // characters when no space remains, are dropped until the line plus "..." fits. The
            // list is then returned early.
            if (lines.size() == maxLines - 1 && index < words.length) {
                while (this.font.width(line + "...") > maxWidth && line.length() > 0) {
                    int lastSpace = line.lastIndexOf(" ");
                    if (lastSpace >= 0) {
                        line.setLength(lastSpace);
                    } else {
                        line.setLength(Math.max(0, line.length() - 1));
                    }
                }
                // If everything was dropped, the line is just "...".
                lines.add(line.isEmpty() ? "..." : line + "...");
                return lines;
            }
            // A single word wider than the limit can't be wrapped, so it is cut with "..."
            // instead.
            lines.add(trimToWidth(line.toString(), maxWidth));
        }
        return lines;
    }

    /**
     * Returns the text unchanged when it fits. Otherwise it drops one character at a time until
     * the prefix plus "..." fits, and trims trailing spaces from that prefix. When no prefix fits
     * it returns the ellipsis alone.
     */
    private String trimToWidth(String text, int maxWidth) {
        if (this.font.width(text) <= maxWidth) {
            return text;
        }
        String ellipsis = "...";
        int end = text.length();
        while (end > 0 && this.font.width(text.substring(0, end) + ellipsis) > maxWidth) {
            end--;
        }
        return end <= 0 ? ellipsis : text.substring(0, end).trim() + ellipsis;
    }

    private List<OptionEntry> filteredEntries() {
        // The query is trimmed and lowercased once here, because `matches` only lowercases its own
        // text.
        String query = searchText.trim().toLowerCase(Locale.ROOT);
        List<OptionEntry> filtered = new ArrayList<>();
        for (OptionEntry entry : entries) {
            // Entries whose `visibleWhen` predicate fails on the working data are left out in both
            // search and category mode.
            if (!entry.isVisible(workingCopy)) {
                continue;
            }
            // With a query, category is ignored and any entry whose label, description or category
            // title contains it is kept. For example "gap" matches Entry Gap and Section Gap.
            // Without a query, only `selectedCategory` is shown.
            if (!query.isBlank()) {
                if (entry.matches(query)) {
                    filtered.add(entry);
                }
                continue;
            }
            if (entry.category == selectedCategory) {
                filtered.add(entry);
            }
        }
        return filtered;
    }

    /**
     * Resets from `entries`, not `visibleEntries`, so rows hidden by their predicates are reset
     * too. One defaults object feeds every entry, and the result is normalized once at the end.
     */
    private void resetCategory() {
        ModConfig.ConfigData defaults = ModConfig.ConfigData.defaults();
        for (OptionEntry entry : entries) {
            if (entry.category == selectedCategory) {
                entry.resetToDefault(workingCopy, defaults);
            }
        }
        workingCopy.normalize();
    }

    /**
     * Normalization runs before `apply` so the applied data is the normalized form. The tooltip
     * caches refresh after the new values are applied, and the parent screen returns last.
     */
    private void saveAndClose() {
        workingCopy.normalize();
        ModConfig.apply(workingCopy);
        LucidEnchantsMod.refreshTooltipCaches();
        this.minecraft.setScreen(parent);
    }

    private int sidebarButtonX() {
        return OUTER_MARGIN + INNER_PADDING;
    }

    private int sidebarButtonWidth() {
        return LEFT_PANEL_WIDTH - (INNER_PADDING * 2);
    }

    private int sidebarButtonsY() {
        // Category buttons start 54 px from the top (margin 12, header 30, gap 12).
        return OUTER_MARGIN + HEADER_HEIGHT + 12;
    }

    private int sidebarButtonCount() {
        return Category.values().length + (searchText.isBlank() ? 0 : 1);
    }

    private int sidebarButtonGap() {
        return SIDEBAR_BUTTON_GAP;
    }

    /**
     * Shrinks buttons so every slot fits the sidebar, within 10..18 px. Example: height 240 with
     * 11 slots leaves 166 px; minus 20 px of gaps gives 146/11=13 px buttons.
     */
    private int sidebarButtonHeight() {
        int availableHeight = this.height - sidebarButtonsY() - OUTER_MARGIN - INNER_PADDING;
        int gaps = Math.max(0, sidebarButtonCount() - 1) * sidebarButtonGap();
        int fittedHeight = (availableHeight - gaps) / Math.max(1, sidebarButtonCount());
        return Math.max(SIDEBAR_BUTTON_MIN_HEIGHT, Math.min(SIDEBAR_BUTTON_HEIGHT, fittedHeight));
    }

    /**
     * Content column starts 182 px from the left edge: margin 12, sidebar 156, gap 14.
     */
    private int contentX() {
        return OUTER_MARGIN + LEFT_PANEL_WIDTH + 14;
    }

    private int searchBarX() {
        return contentX();
    }

    private int searchBarY() {
        return OUTER_MARGIN + 5;
    }

    private int searchBarWidth() {
        return contentWidth();
    }

    /**
     * Equals width minus 202. A 480 px window gives 278 px, which the search bar, rows and footer
     * all share.
     */
    private int contentWidth() {
        return this.width - contentX() - OUTER_MARGIN - INNER_PADDING;
    }

    /**
     * List begins 68 px from the top, below the header line and the category title.
     */
    private int contentTop() {
        return OUTER_MARGIN + HEADER_HEIGHT + 26;
    }

    private int rowSpan() {
        return ENTRY_HEIGHT + ENTRY_GAP;
    }

    /**
     * Height left for rows between the list top and the footer, minus margin and padding.
     */
    private int rawContentHeight() {
        return this.height - contentTop() - footerHeight() - OUTER_MARGIN - INNER_PADDING;
    }

    /**
     * One extra gap is added because the last row needs no gap after it. Example: height 320 with
     * a 20 px footer gives 212; (212+3)/29=7 rows. At least one row is always reported.
     */
    private int visibleRowCapacity() {
        return Math.max(1, (rawContentHeight() + ENTRY_GAP) / rowSpan());
    }

    /**
     * Exact pixel span of the rows that fit: 7 rows give 7*29-3=200 px. This, not the raw height,
     * is the scrollbar track and clip band.
     */
    private int contentHeight() {
        return visibleRowCapacity() * rowSpan() - ENTRY_GAP;
    }

    private int contentBottom() {
        return contentTop() + contentHeight();
    }

    /**
     * During a drag the integer target is used directly, so the list and thumb follow the pointer
     * without lag.
     */
    private double currentVisualScrollRows() {
        return draggingScrollbar ? scrollRows : smoothScrollRows;
    }

    /**
     * Returns true when the eased position changed, which tells `extractRenderState` to rebuild
     * row widgets at the new offsets. It does nothing during a drag, because `scrollFromMouse`
     * keeps both values in step.
     */
    private boolean updateSmoothScroll() {
        if (draggingScrollbar) {
            return false;
        }
        double target = scrollRows;
        // Already within 0.01 of the target: snap exactly once and report the change, then report
        // nothing on later frames.
        if (Math.abs(smoothScrollRows - target) < 0.01D) {
            if (smoothScrollRows != target) {
                smoothScrollRows = target;
                return true;
            }
            return false;
        }
        // Moves 34% of the remaining gap, then snaps if that lands within 0.01, so the list
        // settles on an exact whole row.
        smoothScrollRows += (target - smoothScrollRows) * SCROLL_EASING;
        if (Math.abs(smoothScrollRows - target) < 0.01D) {
            smoothScrollRows = target;
        }
        return true;
    }

    /**
     * Flooring the fractional position gives the row partly scrolled off the top; it is still
     * drawn, shifted up by the fraction.
     */
    private int firstVisibleEntryIndex() {
        return clamp((int) Math.floor(currentVisualScrollRows()), 0, maxScrollRows);
    }

    /**
     * Two rows beyond the capacity are included so the partly shown row at the bottom, and the one
     * sliding in during easing, are drawn. The end is capped at the list size.
     */
    private int lastVisibleEntryIndex(int startIndex) {
        return Math.min(visibleEntries.size(), startIndex + visibleRowCapacity() + 2);
    }

    /**
     * All rows shift up by the fractional part of the scroll. Example: at 2.4 with start 2 the
     * shift is -0.4*29=-11.6, rounded to -12. Row 2 then starts at 56 and row 3 at 85; row 2 still
     * passes the skip test because 56+26 reaches past 68.
     */
    private int entryTopY(int entryIndex, int startIndex) {
        double rowOffset = -(currentVisualScrollRows() - startIndex) * rowSpan();
        return contentTop() + (int) Math.round(rowOffset) + ((entryIndex - startIndex) * rowSpan());
    }

    /**
     * 12 px is reserved on the right only when the list can scroll; row controls then shift left
     * to clear the scrollbar.
     */
    private int scrollbarReservedWidth() {
        return this.maxScrollRows > 0 ? SCROLLBAR_WIDTH + SCROLLBAR_GAP : 0;
    }

    private int scrollbarX() {
        return contentX() + contentWidth() - SCROLLBAR_WIDTH;
    }

    /**
     * Width that option controls size themselves against, never below 96 px.
     */
    private int rowUsableWidth(int width) {
        return Math.max(96, width - scrollbarReservedWidth() - (INNER_PADDING * 2));
    }

    private int entryControlRight(int x, int width) {
        return x + width - scrollbarReservedWidth() - INNER_PADDING;
    }

    /**
     * Left edge of an entry's controls. Labels and hover testing use it, so it must agree with
     * where each `createWidgets` places its first button.
     */
    private int entryControlX(OptionEntry entry, int x, int width) {
        return entryControlRight(x, width) - entry.controlClusterWidth(rowUsableWidth(width));
    }

    private boolean isInContent(double mouseX, double mouseY) {
        return mouseX >= contentX() && mouseX <= contentX() + contentWidth() && mouseY >= contentTop() && mouseY <= contentBottom();
    }

    private int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Label width plus 16 px padding and 2 px, kept inside the caller's min..max.
     */
    private int footerButtonWidth(String label, int min, int max) {
        return clamp(this.font.width(label) + (INNER_PADDING * 2) + 2, min, max);
    }

    /**
     * Wraps when all four buttons plus three 6 px gaps exceed the content width minus 24. If every
     * width lands on its minimum (86+70+56+62+18=292), this happens below 316 px of content, which
     * is a window under 518 px wide.
     */
    private boolean useWrappedFooterLayout(int resetCategoryWidth, int resetAllWidth, int cancelWidth, int saveWidth) {
        int preferredWidth = resetCategoryWidth + resetAllWidth + cancelWidth + saveWidth + FOOTER_BUTTON_GAP * 3;
        return preferredWidth > contentWidth() - (INNER_PADDING * 3);
    }

    /**
     * Repeats the footer width calculation so list height and footer layout agree: 44 px for two
     * rows, 20 px for one.
     */
    private int footerHeight() {
        int resetCategoryWidth = footerButtonWidth(RESET_CATEGORY_BUTTON_TEXT, 86, 108);
        int resetAllWidth = footerButtonWidth(RESET_ALL_BUTTON_TEXT, 70, 84);
        int cancelWidth = footerButtonWidth(CANCEL_BUTTON_TEXT, 56, 66);
        int saveWidth = footerButtonWidth(SAVE_BUTTON_TEXT, 62, 74);
        return useWrappedFooterLayout(resetCategoryWidth, resetAllWidth, cancelWidth, saveWidth)
                ? FOOTER_BUTTON_HEIGHT * 2 + FOOTER_ROW_GAP
                : FOOTER_BUTTON_HEIGHT;
    }

    /**
     * Adds full alpha when the top byte is zero, so plain RGB literals such as 0xFFFFFF draw
     * opaque; values that already carry alpha pass unchanged.
     */
    private static int opaqueColor(int color) {
        return (color & 0xFF000000) == 0 ? 0xFF000000 | color : color;
    }

    private boolean isDirty() {
        return !ModConfig.same(originalCopy, workingCopy);
    }

    /**
     * Save is enabled only while the working data differs from the baseline; the null check covers
     * calls made before the footer exists.
     */
    private void refreshFooterState() {
        if (saveButton != null) {
            saveButton.active = isDirty();
        }
    }

    private void focusSearch() {
        if (searchBox != null) {
            searchBox.setFocused(true);
            setFocused(searchBox);
        }
    }

    /**
     * Resets both scroll values along with the text and puts focus back in the search box, so
     * typing can start again right away.
     */
    private void clearSearch() {
        searchText = "";
        scrollRows = 0;
        smoothScrollRows = 0.0D;
        if (searchBox != null) {
            searchBox.setValue("");
            searchBox.setFocused(true);
            setFocused(searchBox);
        }
        rebuildDynamicWidgets();
    }

    /**
     * Adds the button to the screen and records it, so the next `rebuildDynamicWidgets` removes
     * it; every row control must go through here.
     */
    private void addDynamic(Button button) {
        dynamicWidgets.add(addRenderableWidget(button));
    }

    /**
     * List order is display order within each category. Each entry gets a getter, a setter and a
     * default getter that is applied to a fresh defaults object when resetting. `visibleWhen`
     * predicates are checked against the working data on each filter, so dependent rows appear or
     * vanish as their parent option changes.
     */
    private void defineEntries() {
        entries.clear();

        entries.add(new BooleanEntry(Category.GENERAL, "Enabled", "Master switch for Lucid Enchants tooltips.", config -> config.general.enabled, (config, value) -> config.general.enabled = value, config -> config.general.enabled));
        entries.add(new BooleanEntry(Category.GENERAL, "Show On Items", "Shows enhanced tooltips on hovered items.", config -> config.general.showOnItems, (config, value) -> config.general.showOnItems = value, config -> config.general.showOnItems));
        entries.add(new BooleanEntry(Category.GENERAL, "Enchanting Table", "Shows Lucid Enchants details in the enchanting table preview.", config -> config.general.showInEnchantingTable, (config, value) -> config.general.showInEnchantingTable = value, config -> config.general.showInEnchantingTable));
        entries.add(new BooleanEntry(Category.GENERAL, "Unknown Enchants", "Show fallback text for enchants without built-in data.", config -> config.general.showForUnknownEnchants, (config, value) -> config.general.showForUnknownEnchants = value, config -> config.general.showForUnknownEnchants));
        entries.add(new BooleanEntry(Category.GENERAL, "Item Descriptions", "Allow custom item description tooltips from resource-pack lang keys.", config -> config.general.showCustomItemDescriptions, (config, value) -> config.general.showCustomItemDescriptions = value, config -> config.general.showCustomItemDescriptions));
        entries.add(new BooleanEntry(Category.GENERAL, "Vanilla Attribute Lines", "Show vanilla stat lines such as +3 Armor above Lucid Enchants content.", config -> config.general.showVanillaAttributeLines, (config, value) -> config.general.showVanillaAttributeLines = value, config -> config.general.showVanillaAttributeLines));

        entries.add(new BooleanEntry(Category.LAYERS, "Compact Layer", "Enable the compact layer used for the default quick tooltip.", config -> config.layers.enableCompact, (config, value) -> config.layers.enableCompact = value, config -> config.layers.enableCompact));
        entries.add(new BooleanEntry(Category.LAYERS, "Short Layer", "Enable the short layer for effect and description details.", config -> config.layers.enableShort, (config, value) -> config.layers.enableShort = value, config -> config.layers.enableShort));
        entries.add(new BooleanEntry(Category.LAYERS, "Expanded Layer", "Enable the expanded layer with compatibility and acquisition info.", config -> config.layers.enableExpanded, (config, value) -> config.layers.enableExpanded = value, config -> config.layers.enableExpanded));
        entries.add(new BooleanEntry(Category.LAYERS, "Advanced Layer", "Enable the advanced layer with formulas and technical info.", config -> config.layers.enableAdvanced, (config, value) -> config.layers.enableAdvanced = value, config -> config.layers.enableAdvanced));
        entries.add(new EnumEntry<>(Category.LAYERS, "Default Layer", "Layer shown when no layer key is held.", config -> config.layers.defaultLayer, (config, value) -> config.layers.defaultLayer = value, config -> config.layers.defaultLayer, ModConfig.DefaultLayer.values()));
        entries.add(new BooleanEntry(Category.LAYERS, "Remember Last Tooltip Layer", "Keeps the last tooltip layer active during the current game session. This does not affect saved config values.", config -> config.layers.rememberLastLayer, (config, value) -> config.layers.rememberLastLayer = value, config -> config.layers.rememberLastLayer));

        entries.add(new KeybindEntry(Category.KEYBINDS, "Short Layer Key", "Key used to open the short layer.", config -> config.keybinds.shortLayerKey, (config, value) -> config.keybinds.shortLayerKey = value, config -> config.keybinds.shortLayerKey));
        entries.add(new KeybindEntry(Category.KEYBINDS, "Expanded Layer Key", "Key used to open the expanded layer.", config -> config.keybinds.expandedLayerKey, (config, value) -> config.keybinds.expandedLayerKey = value, config -> config.keybinds.expandedLayerKey));
        entries.add(new KeybindEntry(Category.KEYBINDS, "Cycle Layer Key", "Optional key that cycles through available tooltip layers.", config -> config.keybinds.cycleLayerKey, (config, value) -> config.keybinds.cycleLayerKey = value, config -> config.keybinds.cycleLayerKey));
        entries.add(new KeybindEntry(Category.KEYBINDS, "Toggle Tooltips Key", "Optional key that toggles Lucid Enchants on and off.", config -> config.keybinds.toggleTooltipsKey, (config, value) -> config.keybinds.toggleTooltipsKey = value, config -> config.keybinds.toggleTooltipsKey));
        entries.add(new BooleanEntry(Category.KEYBINDS, "Right Modifiers", "Allow right-side Shift/Ctrl to count for left-side modifier defaults.", config -> config.keybinds.allowRightSideModifiers, (config, value) -> config.keybinds.allowRightSideModifiers = value, config -> config.keybinds.allowRightSideModifiers));
        entries.add(new BooleanEntry(Category.KEYBINDS, "Advanced Needs Both", "Require both short and expanded keys together for the advanced layer.", config -> config.keybinds.advancedRequiresBothKeys, (config, value) -> config.keybinds.advancedRequiresBothKeys = value, config -> config.keybinds.advancedRequiresBothKeys));

        entries.add(new BooleanEntry(Category.DISPLAY, "Icons", "Show the compact icon tag before enchant names.", config -> config.display.enableIcons, (config, value) -> config.display.enableIcons = value, config -> config.display.enableIcons));
        entries.add(new BooleanEntry(Category.DISPLAY, "Show Rarity", "Show rarity text inside the advanced info block.", config -> config.display.showRarity, (config, value) -> config.display.showRarity = value, config -> config.display.showRarity));
        entries.add(new BooleanEntry(Category.DISPLAY, "Source Tag", "Show the colored [namespace] tag above tooltip content.", config -> config.display.showSourceTag, (config, value) -> config.display.showSourceTag = value, config -> config.display.showSourceTag));
        // Rows chained with `visibleWhen` are hidden while their parent switch is off; here both
        // source-tag refinements need Source Tag on.
        entries.add(new BooleanEntry(Category.DISPLAY, "Source In Compact", "Allow the source tag in the default compact layer.", config -> config.display.showSourceTagInCompact, (config, value) -> config.display.showSourceTagInCompact = value, config -> config.display.showSourceTagInCompact).visibleWhen(config -> config.display.showSourceTag));
        entries.add(new BooleanEntry(Category.DISPLAY, "Minecraft Source Tag", "Show [minecraft] too instead of hiding it in the default experience.", config -> config.display.showSourceTagForMinecraft, (config, value) -> config.display.showSourceTagForMinecraft = value, config -> config.display.showSourceTagForMinecraft).visibleWhen(config -> config.display.showSourceTag));
        entries.add(new EnumEntry<>(Category.DISPLAY, "Tooltip Position", "Place Lucid Enchants content above or below the base tooltip lines.", config -> config.display.tooltipPosition, (config, value) -> config.display.tooltipPosition = value, config -> config.display.tooltipPosition, ModConfig.TooltipPosition.values()));
        entries.add(new BooleanEntry(Category.DISPLAY, "Dividers", "Show divider lines between multiple tooltip blocks.", config -> config.display.showDividers, (config, value) -> config.display.showDividers = value, config -> config.display.showDividers));

        // The last three numbers are min, max and step: Compact Width moves by 2 between 18 and
        // 48.
        entries.add(new IntEntry(Category.SPACING, "Compact Width", "Compact layer width target. Lower values keep compact tooltips tighter.", config -> config.spacing.compactWrapWidth, (config, value) -> config.spacing.compactWrapWidth = value, config -> config.spacing.compactWrapWidth, 18, 48, 2));
        entries.add(new IntEntry(Category.SPACING, "Short Width", "Short layer width target.", config -> config.spacing.shortWrapWidth, (config, value) -> config.spacing.shortWrapWidth = value, config -> config.spacing.shortWrapWidth, 24, 64, 2));
        entries.add(new IntEntry(Category.SPACING, "Expanded Width", "Expanded layer width target.", config -> config.spacing.expandedWrapWidth, (config, value) -> config.spacing.expandedWrapWidth = value, config -> config.spacing.expandedWrapWidth, 28, 72, 2));
        entries.add(new IntEntry(Category.SPACING, "Advanced Width", "Advanced layer width target.", config -> config.spacing.advancedWrapWidth, (config, value) -> config.spacing.advancedWrapWidth = value, config -> config.spacing.advancedWrapWidth, 32, 80, 2));
        entries.add(new IntEntry(Category.SPACING, "Entry Gap", "Blank line gap between separate enchant blocks.", config -> config.spacing.entryGap, (config, value) -> config.spacing.entryGap = value, config -> config.spacing.entryGap, 0, 4, 1));
        entries.add(new IntEntry(Category.SPACING, "Section Gap", "Blank line gap between sections inside one tooltip.", config -> config.spacing.sectionGap, (config, value) -> config.spacing.sectionGap = value, config -> config.spacing.sectionGap, 0, 4, 1));
        // Divider padding rows show only while Dividers is on in Display, so the dependency
        // crosses categories.
        entries.add(new IntEntry(Category.SPACING, "Divider Top Pad", "Extra blank lines above the divider line.", config -> config.spacing.dividerPaddingTop, (config, value) -> config.spacing.dividerPaddingTop = value, config -> config.spacing.dividerPaddingTop, 0, 3, 1).visibleWhen(config -> config.display.showDividers));
        entries.add(new IntEntry(Category.SPACING, "Divider Bottom Pad", "Extra blank lines below the divider line.", config -> config.spacing.dividerPaddingBottom, (config, value) -> config.spacing.dividerPaddingBottom = value, config -> config.spacing.dividerPaddingBottom, 0, 3, 1).visibleWhen(config -> config.display.showDividers));

        entries.add(new BooleanEntry(Category.CONTENT, "Compact: Description", "Show the compact summary line.", config -> config.layerProfiles.compact.showDescription, (config, value) -> config.layerProfiles.compact.showDescription = value, config -> config.layerProfiles.compact.showDescription).visibleWhen(config -> config.layers.enableCompact));
        entries.add(new BooleanEntry(Category.CONTENT, "Short: Effect", "Show the level-specific effect line in the short layer.", config -> config.layerProfiles.shortProfile.showEffect, (config, value) -> config.layerProfiles.shortProfile.showEffect = value, config -> config.layerProfiles.shortProfile.showEffect).visibleWhen(config -> config.layers.enableShort));
        entries.add(new BooleanEntry(Category.CONTENT, "Short: Description", "Show the full enchant description text in the short layer.", config -> config.layerProfiles.shortProfile.showDescription, (config, value) -> config.layerProfiles.shortProfile.showDescription = value, config -> config.layerProfiles.shortProfile.showDescription).visibleWhen(config -> config.layers.enableShort));
        entries.add(new BooleanEntry(Category.CONTENT, "Expanded: Effect", "Show the level-specific effect line in the expanded layer.", config -> config.layerProfiles.expanded.showEffect, (config, value) -> config.layerProfiles.expanded.showEffect = value, config -> config.layerProfiles.expanded.showEffect).visibleWhen(config -> config.layers.enableExpanded));
        entries.add(new BooleanEntry(Category.CONTENT, "Expanded: Description", "Show the full enchant description text in the expanded layer.", config -> config.layerProfiles.expanded.showDescription, (config, value) -> config.layerProfiles.expanded.showDescription = value, config -> config.layerProfiles.expanded.showDescription).visibleWhen(config -> config.layers.enableExpanded));
        entries.add(new BooleanEntry(Category.CONTENT, "Expanded: Compatibility", "Show compatible items in the expanded layer.", config -> config.layerProfiles.expanded.showCompatibility, (config, value) -> config.layerProfiles.expanded.showCompatibility = value, config -> config.layerProfiles.expanded.showCompatibility).visibleWhen(config -> config.layers.enableExpanded));
        entries.add(new BooleanEntry(Category.CONTENT, "Expanded: Conflicts", "Show conflicting enchants in the expanded layer.", config -> config.layerProfiles.expanded.showConflicts, (config, value) -> config.layerProfiles.expanded.showConflicts = value, config -> config.layerProfiles.expanded.showConflicts).visibleWhen(config -> config.layers.enableExpanded));
        entries.add(new BooleanEntry(Category.CONTENT, "Expanded: How To Get", "Show acquisition methods like loot, fishing, and trades in the expanded layer.", config -> config.layerProfiles.expanded.showHowToGet, (config, value) -> config.layerProfiles.expanded.showHowToGet = value, config -> config.layerProfiles.expanded.showHowToGet).visibleWhen(config -> config.layers.enableExpanded));
        entries.add(new BooleanEntry(Category.CONTENT, "Expanded: Loot Sources", "Show loot locations in the expanded layer.", config -> config.layerProfiles.expanded.showLootSources, (config, value) -> config.layerProfiles.expanded.showLootSources = value, config -> config.layerProfiles.expanded.showLootSources).visibleWhen(config -> config.layers.enableExpanded));
        entries.add(new BooleanEntry(Category.CONTENT, "Advanced: Effect", "Show the level-specific effect line in the advanced layer.", config -> config.layerProfiles.advanced.showEffect, (config, value) -> config.layerProfiles.advanced.showEffect = value, config -> config.layerProfiles.advanced.showEffect).visibleWhen(config -> config.layers.enableAdvanced));
        entries.add(new BooleanEntry(Category.CONTENT, "Advanced: Description", "Show the full enchant description text in the advanced layer.", config -> config.layerProfiles.advanced.showDescription, (config, value) -> config.layerProfiles.advanced.showDescription = value, config -> config.layerProfiles.advanced.showDescription).visibleWhen(config -> config.layers.enableAdvanced));
        entries.add(new BooleanEntry(Category.CONTENT, "Advanced: Compatibility", "Show compatible items in the advanced layer.", config -> config.layerProfiles.advanced.showCompatibility, (config, value) -> config.layerProfiles.advanced.showCompatibility = value, config -> config.layerProfiles.advanced.showCompatibility).visibleWhen(config -> config.layers.enableAdvanced));
        entries.add(new BooleanEntry(Category.CONTENT, "Advanced: Conflicts", "Show conflicting enchants in the advanced layer.", config -> config.layerProfiles.advanced.showConflicts, (config, value) -> config.layerProfiles.advanced.showConflicts = value, config -> config.layerProfiles.advanced.showConflicts).visibleWhen(config -> config.layers.enableAdvanced));
        entries.add(new BooleanEntry(Category.CONTENT, "Advanced: How To Get", "Show acquisition methods like loot, fishing, and trades in the advanced layer.", config -> config.layerProfiles.advanced.showHowToGet, (config, value) -> config.layerProfiles.advanced.showHowToGet = value, config -> config.layerProfiles.advanced.showHowToGet).visibleWhen(config -> config.layers.enableAdvanced));
        entries.add(new BooleanEntry(Category.CONTENT, "Advanced: Loot Sources", "Show loot locations in the advanced layer.", config -> config.layerProfiles.advanced.showLootSources, (config, value) -> config.layerProfiles.advanced.showLootSources = value, config -> config.layerProfiles.advanced.showLootSources).visibleWhen(config -> config.layers.enableAdvanced));
        entries.add(new BooleanEntry(Category.CONTENT, "Advanced: Formula", "Show formula data in the advanced layer.", config -> config.layerProfiles.advanced.showFormula, (config, value) -> config.layerProfiles.advanced.showFormula = value, config -> config.layerProfiles.advanced.showFormula).visibleWhen(config -> config.layers.enableAdvanced));
        entries.add(new BooleanEntry(Category.CONTENT, "Advanced: Technical", "Show effect, stacking, and anvil-cost details in the advanced layer.", config -> config.layerProfiles.advanced.showTechnical, (config, value) -> config.layerProfiles.advanced.showTechnical = value, config -> config.layerProfiles.advanced.showTechnical).visibleWhen(config -> config.layers.enableAdvanced));
        entries.add(new BooleanEntry(Category.CONTENT, "Advanced: Info", "Show metadata such as target and max level in the advanced layer.", config -> config.layerProfiles.advanced.showInfo, (config, value) -> config.layerProfiles.advanced.showInfo = value, config -> config.layerProfiles.advanced.showInfo).visibleWhen(config -> config.layers.enableAdvanced));
        entries.add(new BooleanEntry(Category.CONTENT, "Advanced: Special Notes", "Show treasure and special note tags in the advanced layer.", config -> config.layerProfiles.advanced.showSpecialNotes, (config, value) -> config.layerProfiles.advanced.showSpecialNotes = value, config -> config.layerProfiles.advanced.showSpecialNotes).visibleWhen(config -> config.layers.enableAdvanced));

        entries.add(new EnumEntry<>(Category.COLORS, "Source Tag Color", "Color used for the [namespace] tag.", config -> config.colors.sourceTagColor, (config, value) -> config.colors.sourceTagColor = value, config -> config.colors.sourceTagColor, ModConfig.ConfigColor.values()).visibleWhen(config -> config.display.showSourceTag));
        // Shown if either the expanded or the advanced layer shows conflicts.
        entries.add(new EnumEntry<>(Category.COLORS, "Conflict Color", "Color used for conflict text.", config -> config.colors.conflictColor, (config, value) -> config.colors.conflictColor = value, config -> config.colors.conflictColor, ModConfig.ConfigColor.values()).visibleWhen(config -> config.layerProfiles.expanded.showConflicts || config.layerProfiles.advanced.showConflicts));
        entries.add(new EnumEntry<>(Category.COLORS, "Curse Color", "Color used for curse descriptions and compact curse text.", config -> config.colors.curseColor, (config, value) -> config.colors.curseColor = value, config -> config.colors.curseColor, ModConfig.ConfigColor.values()));
        entries.add(new EnumEntry<>(Category.COLORS, "Description Color", "Default color used for normal description text.", config -> config.colors.descriptionColor, (config, value) -> config.colors.descriptionColor = value, config -> config.colors.descriptionColor, ModConfig.ConfigColor.values()));
        entries.add(new EnumEntry<>(Category.COLORS, "Meta Color", "Color used for source, notes, and acquisition info.", config -> config.colors.metaColor, (config, value) -> config.colors.metaColor = value, config -> config.colors.metaColor, ModConfig.ConfigColor.values()));
        // Needs the advanced layer enabled and at least one of its formula or technical sections
        // on.
        entries.add(new EnumEntry<>(Category.COLORS, "Technical Color", "Color used for formula and technical info.", config -> config.colors.technicalColor, (config, value) -> config.colors.technicalColor = value, config -> config.colors.technicalColor, ModConfig.ConfigColor.values()).visibleWhen(config -> config.layers.enableAdvanced && (config.layerProfiles.advanced.showFormula || config.layerProfiles.advanced.showTechnical)));
        entries.add(new EnumEntry<>(Category.COLORS, "Divider Color", "Color used for divider lines between tooltip blocks.", config -> config.colors.dividerColor, (config, value) -> config.colors.dividerColor = value, config -> config.colors.dividerColor, ModConfig.ConfigColor.values()).visibleWhen(config -> config.display.showDividers));

        entries.add(new BooleanEntry(Category.SCROLLING, "Scrollable Tooltips", "Allow long tooltips to scroll and show a right-side scrollbar instead of overflowing the screen.", config -> config.scrolling.allowScrollableTooltips, (config, value) -> config.scrolling.allowScrollableTooltips = value, config -> config.scrolling.allowScrollableTooltips));
        entries.add(new IntEntry(Category.SCROLLING, "Scroll Speed", "How many tooltip lines move per mouse wheel step.", config -> config.scrolling.scrollSpeed, (config, value) -> config.scrolling.scrollSpeed = value, config -> config.scrolling.scrollSpeed, 1, 6, 1).visibleWhen(config -> config.scrolling.allowScrollableTooltips));
        entries.add(new BooleanEntry(Category.SCROLLING, "Invert Scroll", "Invert tooltip scroll direction.", config -> config.scrolling.invertScroll, (config, value) -> config.scrolling.invertScroll = value, config -> config.scrolling.invertScroll).visibleWhen(config -> config.scrolling.allowScrollableTooltips));
        entries.add(new BooleanEntry(Category.SCROLLING, "Scroll Hint", "Show the line-range hint at the bottom of long tooltips in addition to the scrollbar.", config -> config.scrolling.showScrollHint, (config, value) -> config.scrolling.showScrollHint = value, config -> config.scrolling.showScrollHint).visibleWhen(config -> config.scrolling.allowScrollableTooltips));
        entries.add(new IntEntry(Category.SCROLLING, "Max Visible Lines", "Maximum number of Lucid Enchants lines shown before scrolling starts.", config -> config.scrolling.maxVisibleLines, (config, value) -> config.scrolling.maxVisibleLines = value, config -> config.scrolling.maxVisibleLines, 6, 24, 1).visibleWhen(config -> config.scrolling.allowScrollableTooltips));

        entries.add(new BooleanEntry(Category.SOURCES, "Prefer JSON", "Keep Lucid Enchants built-in JSON as the default source when both JSON and pack descriptions exist.", config -> config.sources.preferJsonDescriptions, (config, value) -> config.sources.preferJsonDescriptions = value, config -> config.sources.preferJsonDescriptions));
        entries.add(new BooleanEntry(Category.SOURCES, "Lang Key Fallback", "Allow resource-pack style lang keys as an alternate description source for enchant tooltips.", config -> config.sources.fallbackToLangKeys, (config, value) -> config.sources.fallbackToLangKeys = value, config -> config.sources.fallbackToLangKeys));
        entries.add(new BooleanEntry(Category.SOURCES, "Pack Over Unknown", "Use pack lang descriptions for unknown enchants instead of the generic [namespace] fallback.", config -> config.sources.preferPackOverBuiltinForUnknown, (config, value) -> config.sources.preferPackOverBuiltinForUnknown = value, config -> config.sources.preferPackOverBuiltinForUnknown).visibleWhen(config -> config.sources.fallbackToLangKeys));
        entries.add(new BooleanEntry(Category.SOURCES, "Pack Over Known", "If a known enchant has a pack description, let it override built-in JSON. Missing keys safely fall back to JSON.", config -> config.sources.preferPackOverBuiltinForKnown, (config, value) -> config.sources.preferPackOverBuiltinForKnown = value, config -> config.sources.preferPackOverBuiltinForKnown).visibleWhen(config -> config.sources.fallbackToLangKeys));

        entries.add(new BooleanEntry(Category.MODPACK, "Resource Pack Support", "Enable the modpack-friendly lang-key description system.", config -> config.modpack.enableResourcePackDescriptions, (config, value) -> config.modpack.enableResourcePackDescriptions = value, config -> config.modpack.enableResourcePackDescriptions).visibleWhen(config -> config.sources.fallbackToLangKeys));
        // Depends on two switches in two other categories: Lang Key Fallback in Sources and Item
        // Descriptions in General.
        entries.add(new BooleanEntry(Category.MODPACK, "Item Lang Descriptions", "Allow custom item descriptions from lang keys.", config -> config.modpack.enableItemLangDescriptions, (config, value) -> config.modpack.enableItemLangDescriptions = value, config -> config.modpack.enableItemLangDescriptions).visibleWhen(config -> config.sources.fallbackToLangKeys && config.general.showCustomItemDescriptions));
        entries.add(new BooleanEntry(Category.MODPACK, "Enchant Lang Descriptions", "Allow custom enchant descriptions from lang keys.", config -> config.modpack.enableEnchantLangDescriptions, (config, value) -> config.modpack.enableEnchantLangDescriptions = value, config -> config.modpack.enableEnchantLangDescriptions).visibleWhen(config -> config.sources.fallbackToLangKeys));
        entries.add(new BooleanEntry(Category.MODPACK, "Allow Full Fallback", "Reuse .desc for expanded and advanced layers when .desc.full is missing.", config -> config.modpack.allowDescFullFallback, (config, value) -> config.modpack.allowDescFullFallback = value, config -> config.modpack.allowDescFullFallback).visibleWhen(config -> config.sources.fallbackToLangKeys));
        entries.add(new BooleanEntry(Category.MODPACK, "Missing Fallback Text", "Show a generic fallback when no custom description exists.", config -> config.modpack.showMissingDescriptionFallback, (config, value) -> config.modpack.showMissingDescriptionFallback = value, config -> config.modpack.showMissingDescriptionFallback));

        entries.add(new BooleanEntry(Category.ADVANCED, "Enable Cache", "Cache built tooltip lines for faster repeated rendering.", config -> config.advanced.enableCache, (config, value) -> config.advanced.enableCache = value, config -> config.advanced.enableCache));
        // Prewarm Cache appears only while Enable Cache is on.
        entries.add(new BooleanEntry(Category.ADVANCED, "Prewarm Cache", "Build the cache at startup instead of lazily during gameplay.", config -> config.advanced.prewarmCache, (config, value) -> config.advanced.prewarmCache = value, config -> config.advanced.prewarmCache).visibleWhen(config -> config.advanced.enableCache));
        entries.add(new BooleanEntry(Category.ADVANCED, "Debug Logging", "Enable extra Lucid Enchants debug logging.", config -> config.advanced.debugLogging, (config, value) -> config.advanced.debugLogging = value, config -> config.advanced.debugLogging));
    }

    /**
     * Constant order sets the sidebar button order, and `drawSidebarSelection` uses the ordinal to
     * place its highlight; reordering moves both together.
     */
    private enum Category {
        GENERAL("General"),
        LAYERS("Layers"),
        KEYBINDS("Keybinds"),
        DISPLAY("Display"),
        SPACING("Spacing"),
        CONTENT("Content"),
        COLORS("Colors"),
        SCROLLING("Scrolling"),
        SOURCES("Sources"),
        MODPACK("Modpack"),
        ADVANCED("Advanced");

        private final Component title;

        Category(String title) {
            this.title = Component.literal(title);
        }
    }

    /**
     * Base for one settings row: label and search text, a visibility rule, and hooks to build
     * controls and reset to defaults. Subclasses hold the typed getter and setter for their field.
     */
    private abstract static class OptionEntry {
        final Category category;
        final String label;
        final String description;
        /**
         * Default predicate always shows the row; `visibleWhen` replaces it.
         */
        Predicate<ModConfig.ConfigData> visible = config -> true;

        OptionEntry(Category category, String label, String description) {
            this.category = category;
            this.label = label;
            this.description = description;
        }

        /**
         * Returns this so it can be chained onto a constructor in `defineEntries`. A second call
         * replaces the earlier predicate rather than combining with it.
         */
        OptionEntry visibleWhen(Predicate<ModConfig.ConfigData> predicate) {
            this.visible = predicate;
            return this;
        }

        boolean isVisible(ModConfig.ConfigData config) {
            return visible.test(config);
        }

        /**
         * Searches label, description and category title together, so a query of "colors" lists
         * every row in the Colors category. The query must already be lowercase.
         */
        boolean matches(String query) {
            String haystack = (label + " " + description + " " + category.title.getString()).toLowerCase(Locale.ROOT);
            return haystack.contains(query);
        }

        /**
         * Total width of this row's controls for a given usable row width; it decides where the
         * label must stop.
         */
        abstract int controlClusterWidth(int rowWidth);
        abstract void createWidgets(LucidEnchantsConfigScreen screen, int x, int y, int width);
        abstract void resetToDefault(ModConfig.ConfigData target, ModConfig.ConfigData defaults);
    }

    /**
     * Two controls: an On/Off toggle and a Reset button, always 40+4+44=88 px wide whatever the
     * row width.
     */
    private static final class BooleanEntry extends OptionEntry {
        private final Function<ModConfig.ConfigData, Boolean> getter;
        private final BiConsumer<ModConfig.ConfigData, Boolean> setter;
        private final Function<ModConfig.ConfigData, Boolean> defaultGetter;

        BooleanEntry(Category category, String label, String description,
                     Function<ModConfig.ConfigData, Boolean> getter,
                     BiConsumer<ModConfig.ConfigData, Boolean> setter,
                     Function<ModConfig.ConfigData, Boolean> defaultGetter) {
            super(category, label, description);
            this.getter = getter;
            this.setter = setter;
            this.defaultGetter = defaultGetter;
        }

        @Override
        int controlClusterWidth(int rowWidth) {
            return BOOLEAN_BUTTON_WIDTH + CONTROL_GAP + RESET_BUTTON_WIDTH;
        }

        @Override
        void createWidgets(LucidEnchantsConfigScreen screen, int x, int y, int width) {
            int clusterWidth = controlClusterWidth(screen.rowUsableWidth(width));
            int controlX = screen.entryControlRight(x, width) - clusterWidth;
            int controlY = y + 4;
            // The toggle reads the current value and writes its negation, then rebuilds rows so
            // the label and any dependent rows update.
            screen.addDynamic(Button.builder(Component.literal(getter.apply(screen.workingCopy) ? "On" : "Off"), button -> {
                        setter.accept(screen.workingCopy, !getter.apply(screen.workingCopy));
                        screen.rebuildDynamicWidgets();
                    })
                    .bounds(controlX, controlY, BOOLEAN_BUTTON_WIDTH, ENTRY_CONTROL_HEIGHT).build());
            screen.addDynamic(Button.builder(Component.literal("Reset"), button -> {
                        // Per-row Reset reads the default from a new defaults object; unlike Reset
                        // Category it does not call `normalize`.
                        setter.accept(screen.workingCopy, defaultGetter.apply(ModConfig.ConfigData.defaults()));
                        screen.rebuildDynamicWidgets();
                    })
                    .bounds(controlX + BOOLEAN_BUTTON_WIDTH + CONTROL_GAP, controlY, RESET_BUTTON_WIDTH, ENTRY_CONTROL_HEIGHT).build());
        }

        @Override
        void resetToDefault(ModConfig.ConfigData target, ModConfig.ConfigData defaults) {
            setter.accept(target, defaultGetter.apply(defaults));
        }
    }

    /**
     * Cycles through a fixed array of enum constants, one per click, wrapping from the last back
     * to the first.
     */
    private static final class EnumEntry<T extends Enum<T>> extends OptionEntry {
        private final Function<ModConfig.ConfigData, T> getter;
        private final BiConsumer<ModConfig.ConfigData, T> setter;
        private final Function<ModConfig.ConfigData, T> defaultGetter;
        private final T[] values;

        EnumEntry(Category category, String label, String description,
                  Function<ModConfig.ConfigData, T> getter,
                  BiConsumer<ModConfig.ConfigData, T> setter,
                  Function<ModConfig.ConfigData, T> defaultGetter,
                  T[] values) {
            super(category, label, description);
            this.getter = getter;
            this.setter = setter;
            this.defaultGetter = defaultGetter;
            this.values = values;
        }

        @Override
        int controlClusterWidth(int rowWidth) {
            // The button takes a third of the row, kept within 72..92 px, plus the reset button.
            // Example: row width 262 gives 87, so the cluster is 135 px.
            int controlWidth = Math.max(72, Math.min(OPTION_BUTTON_WIDTH, rowWidth / 3));
            return controlWidth + CONTROL_GAP + RESET_BUTTON_WIDTH;
        }

        @Override
        void createWidgets(LucidEnchantsConfigScreen screen, int x, int y, int width) {
            // Repeats the `controlClusterWidth` formula; the two must stay identical or labels and
            // hover areas will overlap the buttons.
            int controlWidth = Math.max(72, Math.min(OPTION_BUTTON_WIDTH, screen.rowUsableWidth(width) / 3));
            int clusterWidth = controlWidth + CONTROL_GAP + RESET_BUTTON_WIDTH;
            int controlX = screen.entryControlRight(x, width) - clusterWidth;
            int controlY = y + 4;
            screen.addDynamic(Button.builder(Component.literal(pretty(getter.apply(screen.workingCopy).name())), button -> {
                        T current = getter.apply(screen.workingCopy);
                        // Moves to the next index with wraparound. A current value missing from
                        // `values` gives index -1, so the click lands on the first constant.
                        int nextIndex = (Arrays.asList(values).indexOf(current) + 1) % values.length;
                        setter.accept(screen.workingCopy, values[nextIndex]);
                        screen.rebuildDynamicWidgets();
                    })
                    .bounds(controlX, controlY, controlWidth, ENTRY_CONTROL_HEIGHT).build());
            screen.addDynamic(Button.builder(Component.literal("Reset"), button -> {
                        setter.accept(screen.workingCopy, defaultGetter.apply(ModConfig.ConfigData.defaults()));
                        screen.rebuildDynamicWidgets();
                    })
                    .bounds(controlX + controlWidth + CONTROL_GAP, controlY, RESET_BUTTON_WIDTH, ENTRY_CONTROL_HEIGHT).build());
        }

        @Override
        void resetToDefault(ModConfig.ConfigData target, ModConfig.ConfigData defaults) {
            setter.accept(target, defaultGetter.apply(defaults));
        }
    }

    /**
     * Row with minus, a read-only value, plus and reset controls, 122 px in all. Each step is
     * clamped to min..max.
     */
    private static final class IntEntry extends OptionEntry {
        private final Function<ModConfig.ConfigData, Integer> getter;
        private final BiConsumer<ModConfig.ConfigData, Integer> setter;
        private final Function<ModConfig.ConfigData, Integer> defaultGetter;
        private final int min;
        private final int max;
        private final int step;

        IntEntry(Category category, String label, String description,
                 Function<ModConfig.ConfigData, Integer> getter,
                 BiConsumer<ModConfig.ConfigData, Integer> setter,
                 Function<ModConfig.ConfigData, Integer> defaultGetter,
                 int min, int max, int step) {
            super(category, label, description);
            this.getter = getter;
            this.setter = setter;
            this.defaultGetter = defaultGetter;
            this.min = min;
            this.max = max;
            this.step = step;
        }

        @Override
        int controlClusterWidth(int rowWidth) {
            return STEP_BUTTON_WIDTH + CONTROL_GAP + VALUE_BUTTON_WIDTH + CONTROL_GAP + STEP_BUTTON_WIDTH + CONTROL_GAP + RESET_BUTTON_WIDTH;
        }

        @Override
        void createWidgets(LucidEnchantsConfigScreen screen, int x, int y, int width) {
            int value = getter.apply(screen.workingCopy);
            int clusterWidth = controlClusterWidth(screen.rowUsableWidth(width));
            int controlX = screen.entryControlRight(x, width) - clusterWidth;
            int controlY = y + 4;
            int minusX = controlX;
            int valueX = minusX + STEP_BUTTON_WIDTH + CONTROL_GAP;
            int plusX = valueX + VALUE_BUTTON_WIDTH + CONTROL_GAP;
            int resetX = plusX + STEP_BUTTON_WIDTH + CONTROL_GAP;

            // Disabled button used only to show the number; it is added between minus and plus so
            // the widget order matches the layout.
            Button valueButton = Button.builder(Component.literal(Integer.toString(value)), button -> {
                    })
                    .bounds(valueX, controlY, VALUE_BUTTON_WIDTH, ENTRY_CONTROL_HEIGHT).build();
            valueButton.active = false;
            screen.addDynamic(Button.builder(Component.literal("-"), button -> {
                        // Clamped at the minimum without snapping to the step grid. Example:
                        // Compact Width at 20 goes to 18 and then stays at 18.
                        setter.accept(screen.workingCopy, Math.max(min, getter.apply(screen.workingCopy) - step));
                        screen.rebuildDynamicWidgets();
                    })
                    .bounds(minusX, controlY, STEP_BUTTON_WIDTH, ENTRY_CONTROL_HEIGHT).build());
            screen.addDynamic(valueButton);
            screen.addDynamic(Button.builder(Component.literal("+"), button -> {
                        // Capped at the maximum, so extra clicks at the top of the range leave the
                        // value unchanged.
                        setter.accept(screen.workingCopy, Math.min(max, getter.apply(screen.workingCopy) + step));
                        screen.rebuildDynamicWidgets();
                    })
                    .bounds(plusX, controlY, STEP_BUTTON_WIDTH, ENTRY_CONTROL_HEIGHT).build());
            screen.addDynamic(Button.builder(Component.literal("Reset"), button -> {
                        setter.accept(screen.workingCopy, defaultGetter.apply(ModConfig.ConfigData.defaults()));
                        screen.rebuildDynamicWidgets();
                    })
                    .bounds(resetX, controlY, RESET_BUTTON_WIDTH, ENTRY_CONTROL_HEIGHT).build());
        }

        @Override
        void resetToDefault(ModConfig.ConfigData target, ModConfig.ConfigData defaults) {
            setter.accept(target, defaultGetter.apply(defaults));
        }
    }

    /**
     * Clicking the key button makes this row the screen's `listeningEntry`, and the next key press
     * is stored by `keyPressed`. Only one row can listen at a time, since the screen holds a
     * single field.
     */
    private static final class KeybindEntry extends OptionEntry {
        private final Function<ModConfig.ConfigData, Integer> getter;
        private final BiConsumer<ModConfig.ConfigData, Integer> setter;
        private final Function<ModConfig.ConfigData, Integer> defaultGetter;

        KeybindEntry(Category category, String label, String description,
                     Function<ModConfig.ConfigData, Integer> getter,
                     BiConsumer<ModConfig.ConfigData, Integer> setter,
                     Function<ModConfig.ConfigData, Integer> defaultGetter) {
            super(category, label, description);
            this.getter = getter;
            this.setter = setter;
            this.defaultGetter = defaultGetter;
        }

        /**
         * Lets `keyPressed` store a captured key without reaching the private setter.
         */
        void set(ModConfig.ConfigData target, int value) {
            setter.accept(target, value);
        }

        @Override
        int controlClusterWidth(int rowWidth) {
            // Same sizing as `EnumEntry` but with a 76 px floor, leaving room for text such as
            // "Press key...".
            int controlWidth = Math.max(76, Math.min(OPTION_BUTTON_WIDTH, rowWidth / 3));
            return controlWidth + CONTROL_GAP + RESET_BUTTON_WIDTH;
        }

        @Override
        void createWidgets(LucidEnchantsConfigScreen screen, int x, int y, int width) {
            // Identity check: the row currently listening shows "Press key..." instead of its key
            // name.
            boolean listening = screen.listeningEntry == this;
            String text = listening ? "Press key..." : keyName(getter.apply(screen.workingCopy));
            int controlWidth = Math.max(76, Math.min(OPTION_BUTTON_WIDTH, screen.rowUsableWidth(width) / 3));
            int clusterWidth = controlWidth + CONTROL_GAP + RESET_BUTTON_WIDTH;
            int controlX = screen.entryControlRight(x, width) - clusterWidth;
            int controlY = y + 4;
            screen.addDynamic(Button.builder(Component.literal(text), button -> {
                        screen.listeningEntry = this;
                        screen.rebuildDynamicWidgets();
                    })
                    .bounds(controlX, controlY, controlWidth, ENTRY_CONTROL_HEIGHT).build());
            // Reset also stops listening if this row was waiting, so a key press afterwards does
            // not overwrite the restored default.
            screen.addDynamic(Button.builder(Component.literal("Reset"), button -> {
                        setter.accept(screen.workingCopy, defaultGetter.apply(ModConfig.ConfigData.defaults()));
                        if (screen.listeningEntry == this) {
                            screen.listeningEntry = null;
                        }
                        screen.rebuildDynamicWidgets();
                    })
                    .bounds(controlX + controlWidth + CONTROL_GAP, controlY, RESET_BUTTON_WIDTH, ENTRY_CONTROL_HEIGHT).build());
        }

        @Override
        void resetToDefault(ModConfig.ConfigData target, ModConfig.ConfigData defaults) {
            setter.accept(target, defaultGetter.apply(defaults));
        }

        /**
         * Negative codes, including the GLFW_KEY_UNKNOWN stored when a binding is cleared, show as
         * Unbound. Modifiers, Tab and Grave get fixed names. Other keys use GLFW's layout name in
         * upper case, or "Key <code>" when GLFW has no printable name for the key.
         */
        private static String keyName(int keyCode) {
            if (keyCode < 0) {
                return "Unbound";
            }
            return switch (keyCode) {
                case GLFW.GLFW_KEY_LEFT_SHIFT -> "Left Shift";
                case GLFW.GLFW_KEY_RIGHT_SHIFT -> "Right Shift";
                case GLFW.GLFW_KEY_LEFT_CONTROL -> "Left Ctrl";
                case GLFW.GLFW_KEY_RIGHT_CONTROL -> "Right Ctrl";
                case GLFW.GLFW_KEY_LEFT_ALT -> "Left Alt";
                case GLFW.GLFW_KEY_RIGHT_ALT -> "Right Alt";
                case GLFW.GLFW_KEY_TAB -> "Tab";
                case GLFW.GLFW_KEY_GRAVE_ACCENT -> "Grave";
                default -> {
                    String name = GLFW.glfwGetKeyName(keyCode, 0);
                    yield name == null ? "Key " + keyCode : name.toUpperCase(Locale.ROOT);
                }
            };
        }
    }

    /**
     * Turns an enum constant name into title case: underscores become spaces, and each word is
     * capitalised after lowercasing. TOP_LEFT becomes "Top Left"; empty pieces from doubled
     * underscores are skipped.
     */
    private static String pretty(String value) {
        String lower = value.toLowerCase(Locale.ROOT).replace('_', ' ');
        String[] parts = lower.split(" ");
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (part.isBlank()) {
                continue;
            }
            if (!builder.isEmpty()) {
                builder.append(' ');
            }
            builder.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        return builder.toString();
    }
}
