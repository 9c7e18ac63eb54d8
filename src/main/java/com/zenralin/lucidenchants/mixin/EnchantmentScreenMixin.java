/*
 * Replaces the enchanting table's vanilla offer tooltip with a custom panel placed to the right of
 * the table GUI. On each frame, the redirect drops vanilla's tooltip call while the panel is
 * enabled. The tail injection then picks an offer, builds its lines from TooltipRenderer (with
 * fallbacks) plus a cost footer, and pins the tooltip beside that offer's row. The lockedOption
 * field carries across frames. While TooltipRenderer reports a modifier layer session on a
 * non-compact layer, the panel stays on the offer first shown even if the mouse moves off it.
 */
package com.zenralin.lucidenchants.mixin;

import com.zenralin.lucidenchants.config.ModConfig;
import com.zenralin.lucidenchants.integration.CompatibilityHandler;
import com.zenralin.lucidenchants.ui.TooltipLayer;
import com.zenralin.lucidenchants.ui.TooltipRenderer;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.EnchantmentScreen;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipPositioner;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.item.enchantment.Enchantment;

import org.joml.Vector2i;
import org.joml.Vector2ic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(EnchantmentScreen.class)
public abstract class EnchantmentScreenMixin extends AbstractContainerScreen<EnchantmentMenu> {
	/**
	 * Offer row geometry relative to the GUI's top-left corner: rows start at x 60 and y 14, each
	 * is 108 by 17, and each row sits 19 pixels below the one before. Both the hover tests and the
	 * panel anchor use these values.
	 */
	private static final int OPTION_X = 60;
	private static final int OPTION_WIDTH = 108;
	private static final int OPTION_HEIGHT = 17;
	private static final int OPTION_START_Y = 14;
	private static final int OPTION_SPACING = 19;
	/**
	 * This is the gap between the GUI's right edge and the panel, and SCREEN_MARGIN is the least
	 * distance the clamped panel keeps from any screen edge.
	 */
	private static final int TOOLTIP_X_OFFSET = 8;
	private static final int SCREEN_MARGIN = 6;
	/**
	 * Holds the index of the offer kept during a lock session, or -1 when there is none. It is
	 * reset whenever the panel is off, no session is active, or the kept offer can no longer be
	 * resolved.
	 */
	@Unique
	private int lucidEnchants$lockedOption = -1;

	protected EnchantmentScreenMixin(EnchantmentMenu menu, Inventory inventory, Component title) {
		super(menu, inventory, title);
	}

	/**
	 * The vanilla offer tooltip call becomes a no-op, so only the custom panel added at the tail
	 * of the method is shown. With the mod or its table panel turned off, vanilla's tooltip stays.
	 */
	@Redirect(method = "extractRenderState", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/GuiGraphicsExtractor;setComponentTooltipForNextFrame(Lnet/minecraft/client/gui/Font;Ljava/util/List;II)V"))
	private void lucidEnchants$suppressVanillaOfferTooltip(GuiGraphicsExtractor extractor, Font font, List<Component> components, int x, int y) {
		if (!lucidEnchants$panelEnabled()) {
			extractor.setComponentTooltipForNextFrame(font, components, x, y);
		}
	}

	/** The mod and its table panel are both on; vanilla's tooltip is suppressed only then. */
	@Unique
	private static boolean lucidEnchants$panelEnabled() {
		return ModConfig.get().general.showInEnchantingTable && ModConfig.get().general.enabled;
	}

	@Inject(method = "extractRenderState", at = @At("TAIL"))
	private void lucidEnchants$renderOfferTooltip(GuiGraphicsExtractor extractor, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
		// Without a client level or player there is no registry or cost data to read, so the lock
		// is dropped and nothing is drawn.
		if (this.minecraft == null || this.minecraft.level == null || this.minecraft.player == null || !lucidEnchants$panelEnabled()) {
			lucidEnchants$lockedOption = -1;
			return;
		}

		Registry<Enchantment> registry = this.minecraft.level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
		TooltipLayer resolvedLayer = TooltipRenderer.getResolvedActiveLayer();
		// When no layer is resolved, the panel falls back to the compact layer.
		TooltipLayer panelLayer = resolvedLayer != null ? resolvedLayer : TooltipLayer.COMPACT;
		// While a non-compact layer is held, keep showing the option that was hovered when it started
		boolean lockSession = TooltipRenderer.isModifierLayerSessionActive() && panelLayer != TooltipLayer.COMPACT;
		// Hit-testing runs on every frame, even during a lock session, so a new offer can be
		// locked once the kept one stops being valid.
		int hoveredOption = hoveredValidOption(registry, mouseX, mouseY);
		int option;
		if (lockSession) {
			// Example: hover offer 1, then start the session; lockedOption becomes 1, and offer 1
			// keeps showing while the mouse moves to offer 2, until the session ends or offer 1
			// fails validation, for instance when its cost drops to zero.
			if (isValidOption(registry, lucidEnchants$lockedOption)) {
				option = lucidEnchants$lockedOption;
			} else if (hoveredOption >= 0) {
				option = hoveredOption;
				lucidEnchants$lockedOption = hoveredOption;
			} else {
				// The scroll state is cleared on every path that draws no panel.
				TooltipRenderer.clearScrollState();
				return;
			}
		} else {
			lucidEnchants$lockedOption = -1;
			if (hoveredOption < 0) {
				TooltipRenderer.clearScrollState();
				return;
			}
			option = hoveredOption;
		}

		// Both branches above already passed isValidOption for this index, yet the empty case
		// still drops the lock and the scroll state.
		Optional<Holder.Reference<Enchantment>> enchantment = registry.get(this.menu.enchantClue[option]);
		if (enchantment.isEmpty()) {
			lucidEnchants$lockedOption = -1;
			TooltipRenderer.clearScrollState();
			return;
		}

		List<Component> tooltip = buildTooltipComponents(enchantment.get(), this.menu.levelClue[option], option, this.menu.costs[option], panelLayer);
		TooltipRenderer.prepareStandaloneTooltipFrame(tooltip, panelLayer);
		// The anchor sits just past the GUI's right edge, level with the chosen row. For example,
		// option 2 lands at topPos + 14 + 38 = topPos + 52. FixedTooltipPositioner ignores the
		// mouse and only clamps this point onto the screen.
		int anchorX = this.leftPos + this.imageWidth + TOOLTIP_X_OFFSET;
		int anchorY = this.topPos + OPTION_START_Y + (OPTION_SPACING * option);
		extractor.setTooltipForNextFrame(this.getFont(), visualOrder(tooltip), new FixedTooltipPositioner(anchorX, anchorY), anchorX, anchorY, false);
	}

	@Unique
	private List<FormattedCharSequence> visualOrder(List<Component> tooltip) {
		List<FormattedCharSequence> lines = new ArrayList<>(tooltip.size());
		for (Component line : tooltip) {
			lines.add(line.getVisualOrderText());
		}
		return lines;
	}

	@Unique
	private List<Component> buildTooltipComponents(Holder<Enchantment> enchantment, int level, int option, int levelCost, TooltipLayer panelLayer) {
		// The result is copied into a mutable list because fallbacks may be appended to it.
		List<Component> details = new ArrayList<>(TooltipRenderer.buildTooltip(enchantment, level, panelLayer));
		if (details.isEmpty()) {
			String registryId = enchantment.unwrapKey().map(key -> key.identifier().toString()).orElse("minecraft:unknown");
			details.addAll(CompatibilityHandler.getFallbackTooltip(registryId, Enchantment.getFullname(enchantment, level).getString(), level));
		}
		if (details.isEmpty()) {
			details.add(Enchantment.getFullname(enchantment, level).copy().withStyle(ChatFormatting.WHITE));
			details.add(Component.literal("No description available.").withStyle(ChatFormatting.GRAY));
		}

		List<Component> footer = costLines(option, levelCost);
		if (ModConfig.get().scrolling.allowScrollableTooltips) {
			// The footer's line count is passed along, since those lines follow the windowed
			// details in the final tooltip.
			details = TooltipRenderer.applyScrollableWindow(details, footer.size());
		} else {
			TooltipRenderer.clearScrollState();
		}

		List<Component> tooltip = new ArrayList<>(details.size() + footer.size());
		tooltip.addAll(details);
		tooltip.addAll(footer);
		return tooltip;
	}

	@Unique
	private int hoveredValidOption(Registry<Enchantment> registry, int mouseX, int mouseY) {
		// Checks the three offer rows from top to bottom and returns the first row that is under
		// the mouse and holds a valid offer, or -1 if none does.
		for (int option = 0; option < 3; option++) {
			if (isHoveredOption(option, mouseX, mouseY) && isValidOption(registry, option)) {
				return option;
			}
		}
		return -1;
	}

	@Unique
	private boolean isValidOption(Registry<Enchantment> registry, int option) {
		// An offer is valid when its index is in 0..2, its level cost is positive, its level clue
		// is not negative and its enchantment clue resolves in the registry. The range test comes
		// first, so a stored -1 never indexes the arrays.
		return option >= 0 && option < 3 && this.menu.costs[option] > 0 && this.menu.levelClue[option] >= 0 && registry.get(this.menu.enchantClue[option]).isPresent();
	}

	@Unique
	private boolean isHoveredOption(int option, int mouseX, int mouseY) {
		int y = OPTION_START_Y + (OPTION_SPACING * option);
		// isHovering takes the rectangle relative to the GUI origin and tests it against the
		// absolute mouse position.
		return isHovering(OPTION_X, y, OPTION_WIDTH, OPTION_HEIGHT, mouseX, mouseY);
	}

	@Unique
	private List<Component> costLines(int option, int levelCost) {
		// The lapis cost, like the levels spent, is the slot index plus one, so 1, 2 or 3. The
		// offer's level cost is the level the player must have.
		int lapisCost = option + 1;
		boolean infinite = this.minecraft.player.hasInfiniteMaterials();
		boolean missingLapis = this.menu.getGoldCount() < lapisCost;
		boolean missingLevels = this.minecraft.player.experienceLevel < levelCost;
		// The line turns red when the player is short of lapis or levels, unless they have
		// infinite materials, and is gray otherwise. For example, option 2 needs 3 lapis, so 2
		// lapis in the slot makes it red for a player without infinite materials.
		ChatFormatting color = (!infinite && (missingLapis || missingLevels)) ? ChatFormatting.RED : ChatFormatting.GRAY;
		return List.of(
			Component.empty(),
			Component.literal("Cost: " + lapisCost + " levels | " + lapisCost + " lapis").withStyle(color)
		);
	}

	@Unique
	private static final class FixedTooltipPositioner implements ClientTooltipPositioner {
		private final int x;
		private final int y;

		private FixedTooltipPositioner(int x, int y) {
			this.x = x;
			this.y = y;
		}

		@Override
		public Vector2ic positionTooltip(int screenWidth, int screenHeight, int mouseX, int mouseY, int tooltipWidth, int tooltipHeight) {
			// Each axis is clamped into the range from the margin to the screen size minus the
			// tooltip size minus the margin. For example, x 400 with screen width 427 and tooltip
			// width 100 gives min(400, 321) = 321. If the tooltip is wider than the screen, the
			// outer max wins and it sits at the margin.
			int clampedX = Math.max(SCREEN_MARGIN, Math.min(this.x, screenWidth - tooltipWidth - SCREEN_MARGIN));
			int clampedY = Math.max(SCREEN_MARGIN, Math.min(this.y, screenHeight - tooltipHeight - SCREEN_MARGIN));
			return new Vector2i(clampedX, clampedY);
		}
	}
}
