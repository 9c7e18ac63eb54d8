// Stand-in for YACL's YACLScreen (written for this project): category tabs, a row per option with a button that changes its pending value, Save / Cancel-Reset / Done.
package dev.isxander.yacl3.gui;

import dev.isxander.yacl3.api.ButtonOption;
import dev.isxander.yacl3.api.ConfigCategory;
import dev.isxander.yacl3.api.Controller;
import dev.isxander.yacl3.api.LabelOption;
import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.api.OptionGroup;
import dev.isxander.yacl3.api.PlaceholderCategory;
import dev.isxander.yacl3.api.YetAnotherConfigLib;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class YACLScreen extends Screen {
    private static final int TAB_TOP = 18;
    private static final int ROWS_TOP = 40;
    private static final int ROW_HEIGHT = 14;
    private static final int VALUE_WIDTH = 90;

    public final YetAnotherConfigLib config;
    private final Screen parent;
    private int selectedCategory;
    private Component saveMessage = Component.literal("Save Changes");
    private Component saveTooltip;
    private Button saveButton;
    /** True while the screen rebuilds its own widgets after a change; the config's screenInit is then not run again. */
    private boolean rebuilding;
    private final List<Text> texts = new ArrayList<>();
    private final List<Hover> hovers = new ArrayList<>();

    private record Text(int x, int y, Component text, int color) {
    }

    private record Hover(int x, int y, int width, int height, List<Component> lines) {
        boolean contains(int mouseX, int mouseY) {
            return !lines.isEmpty() && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
        }
    }

    public YACLScreen(YetAnotherConfigLib config, Screen parent) {
        super(config.title());
        this.config = config;
        this.parent = parent;
        List<ConfigCategory> categories = config.categories();
        selectedCategory = 0;
        while (selectedCategory < categories.size() && categories.get(selectedCategory) instanceof PlaceholderCategory) {
            selectedCategory++;
        }
    }

    @Override
    protected void init() {
        if (!rebuilding) {
            config.initConsumer().accept(this);
        }
        texts.clear();
        hovers.clear();
        List<ConfigCategory> categories = config.categories();
        int tabWidth = (width - 20) / Math.max(1, categories.size());
        for (int index = 0; index < categories.size(); index++) {
            ConfigCategory category = categories.get(index);
            int chosen = index;
            int x = 10 + index * tabWidth;
            Button tab = addRenderableWidget(Button.builder(category.name(), button -> selectCategory(chosen)).bounds(x, TAB_TOP, tabWidth - 2, 16).build());
            tab.active = index != selectedCategory;
            hovers.add(new Hover(x, TAB_TOP, tabWidth - 2, 16, category.tooltip()));
        }
        if (selectedCategory < categories.size()) {
            addRows(categories.get(selectedCategory));
        }
        int footerY = height - 24;
        int centre = width / 2;
        addRenderableWidget(Button.builder(Component.literal(pendingChanges() ? "Cancel" : "Reset"), button -> cancelOrReset()).bounds(centre - 154, footerY, 100, 20).build());
        saveButton = addRenderableWidget(Button.builder(saveMessage, button -> save()).bounds(centre - 50, footerY, 100, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Done"), button -> onClose()).bounds(centre + 54, footerY, 100, 20).build());
    }

    /** Rows go down a column; when they do not fit, further columns share the width. */
    private void addRows(ConfigCategory category) {
        List<Object> rows = new ArrayList<>();
        for (OptionGroup group : category.groups()) {
            rows.add(group);
            for (Option<?> option : group.options()) {
                if (option instanceof LabelOption label) {
                    rows.addAll(label.lines());
                } else {
                    rows.add(option);
                }
            }
        }
        int perColumn = Math.max(1, (height - 30 - ROWS_TOP) / ROW_HEIGHT);
        int columns = Math.max(1, (rows.size() + perColumn - 1) / perColumn);
        int columnWidth = (width - 20) / columns;
        for (int index = 0; index < rows.size(); index++) {
            int x = 10 + (index / perColumn) * columnWidth;
            int y = ROWS_TOP + (index % perColumn) * ROW_HEIGHT;
            int valueX = x + columnWidth - 6 - VALUE_WIDTH;
            Object row = rows.get(index);
            if (row instanceof OptionGroup group) {
                texts.add(new Text(x, y + 3, group.name(), 0xFFFFAA00));
                hovers.add(new Hover(x, y, columnWidth - 6, ROW_HEIGHT, group.description().text()));
            } else if (row instanceof Component line) {
                texts.add(new Text(x + 8, y + 3, line, 0xFFE0E0E0));
            } else if (row instanceof ButtonOption buttonOption) {
                texts.add(new Text(x + 8, y + 3, buttonOption.name(), 0xFFFFFFFF));
                Button button = addRenderableWidget(Button.builder(buttonOption.text(), pressed -> runAction(buttonOption)).bounds(valueX, y, VALUE_WIDTH, 12).build());
                button.active = buttonOption.available();
                hovers.add(new Hover(x, y, columnWidth - 6, ROW_HEIGHT, buttonOption.description().text()));
            } else {
                addValueRow((Option<?>) row, x, y, valueX);
                hovers.add(new Hover(x, y, columnWidth - 6, ROW_HEIGHT, ((Option<?>) row).description().text()));
            }
        }
    }

    private <T> void addValueRow(Option<T> option, int x, int y, int valueX) {
        Controller<T> controller = option.controller();
        texts.add(new Text(x + 8, y + 3, option.name(), option.changed() ? 0xFFFFFF55 : 0xFFFFFFFF));
        if (controller == null) {
            return;
        }
        // Every value control is this one button, which steps the pending value once per press and
        // then rebuilds. YACL's slider options are dragged instead.
        addRenderableWidget(Button.builder(controller.formatValue(option.pendingValue()), pressed -> {
            option.requestSet(controller.next(option.pendingValue()));
            rebuild();
        }).bounds(valueX, y, VALUE_WIDTH, 12).build());
    }

    private void runAction(ButtonOption option) {
        option.action().accept(this);
        rebuild();
    }

    private void selectCategory(int index) {
        ConfigCategory category = config.categories().get(index);
        if (category instanceof PlaceholderCategory placeholder) {
            minecraft.setScreen(placeholder.screen().apply(minecraft, this));
            return;
        }
        selectedCategory = index;
        rebuild();
    }

    /** Rebuilds the widgets of this screen, if it is still the one shown, keeping the save button's message. */
    private void rebuild() {
        if (minecraft == null || minecraft.screen != this) {
            return;
        }
        rebuilding = true;
        try {
            init(minecraft, width, height);
        } finally {
            rebuilding = false;
        }
    }

    private List<Option<?>> allOptions() {
        List<Option<?>> options = new ArrayList<>();
        for (ConfigCategory category : config.categories()) {
            for (OptionGroup group : category.groups()) {
                options.addAll(group.options());
            }
        }
        return options;
    }

    public boolean pendingChanges() {
        return allOptions().stream().anyMatch(Option::changed);
    }

    /**
     * Applies every pending value that differs from its getter (an equal one would change nothing, except where a
     * binding maps values lossily), forgets them all, runs the save action, then initialises the screen afresh
     * (screenInit included).
     */
    public void save() {
        List<Option<?>> options = allOptions();
        options.stream().filter(Option::changed).forEach(Option::applyValue);
        options.forEach(Option::forgetPendingValue);
        config.saveFunction().run();
        if (minecraft != null && minecraft.screen == this) {
            init(minecraft, width, height);
        }
    }

    /** With changes pending, forgets them; with none, sets every option's pending value to its default. */
    public void cancelOrReset() {
        if (pendingChanges()) {
            allOptions().forEach(Option::forgetPendingValue);
        } else {
            allOptions().forEach(Option::requestSetDefault);
        }
        rebuild();
    }

    public void setSaveButtonMessage(Component message, Component tooltip) {
        saveMessage = message;
        saveTooltip = tooltip;
        if (saveButton != null) {
            saveButton.setMessage(message);
        }
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, width, height, 0xFF14141C);
        graphics.centeredText(font, title, width / 2, 6, 0xFFFFFFFF);
        for (Text text : texts) {
            graphics.text(font, text.text(), text.x(), text.y(), text.color(), false);
        }
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        if (saveTooltip != null && saveButton != null && saveButton.isMouseOver(mouseX, mouseY)) {
            graphics.setComponentTooltipForNextFrame(font, List.of(saveTooltip), mouseX, mouseY);
            return;
        }
        // Descriptions appear only as hover tooltips here. YACL shows the focused option's
        // description in a panel beside the option list.
        for (Hover hover : hovers) {
            if (hover.contains(mouseX, mouseY)) {
                graphics.setComponentTooltipForNextFrame(font, hover.lines(), mouseX, mouseY);
                return;
            }
        }
    }
}
