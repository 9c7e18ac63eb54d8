/*
 * Hooks the tooltip-drawing method of GuiGraphicsExtractor in two places on the same method
 * signature. While the method runs, the tooltip width it stores is passed through TooltipRenderer
 * so the mod can substitute its own value for the rest of the layout. As the method returns,
 * TooltipRenderer draws a scrollbar overlay from the same font, components, mouse position and
 * positioner, then is told the tooltip render has finished.
 */
package com.zenralin.lucidenchants.mixin;

import com.zenralin.lucidenchants.ui.TooltipRenderer;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipPositioner;
import net.minecraft.resources.Identifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(GuiGraphicsExtractor.class)
public abstract class GuiGraphicsMixin {

	// Replaces the computed tooltip width (local slot 9) when it is stored
	@ModifyVariable(
			method = "renderTooltip(Lnet/minecraft/client/gui/Font;Ljava/util/List;IILnet/minecraft/client/gui/screens/inventory/tooltip/ClientTooltipPositioner;Lnet/minecraft/resources/Identifier;)V",
			at = @At("STORE"),
			index = 9
	)
	private int lucidEnchants$lockTooltipWidth(int tooltipWidth) {
		// Whatever this returns is what the target method keeps in that local, so every later size
		// and position step in renderTooltip uses it instead of the computed width.
		return TooltipRenderer.overrideTooltipWidth(tooltipWidth);
	}

	/**
	 * RETURN injects before each return of the target, so the overlay is drawn after the tooltip
	 * body and sits on top of it.
	 */
	@Inject(
			method = "renderTooltip(Lnet/minecraft/client/gui/Font;Ljava/util/List;IILnet/minecraft/client/gui/screens/inventory/tooltip/ClientTooltipPositioner;Lnet/minecraft/resources/Identifier;)V",
			at = @At("RETURN")
	)
	private void lucidEnchants$renderTooltipScrollbar(
			Font font,
			List<ClientTooltipComponent> components,
			int mouseX,
			int mouseY,
			ClientTooltipPositioner positioner,
			Identifier sprite,
			CallbackInfo callbackInfo
	) {
		// The cast through Object compiles because the mixin is not a GuiGraphicsExtractor subtype in source;
		// at runtime this is the target instance.
		TooltipRenderer.renderScrollbarOverlay((GuiGraphicsExtractor) (Object) this, font, components, mouseX, mouseY, positioner);
		// Called only after the overlay has been drawn, so the finish step comes last in each
		// tooltip draw.
		TooltipRenderer.finishTooltipRender();
	}
}
