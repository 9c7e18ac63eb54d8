package com.zenralin.lucidenchants.mixin;

import com.zenralin.lucidenchants.ui.TooltipRenderer;

import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5684;
import net.minecraft.class_8000;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_332.class)
public abstract class GuiGraphicsMixin {

	// Replaces the computed tooltip width (local slot 9) when it is stored
	@ModifyVariable(
			method = "method_51435(Lnet/minecraft/class_327;Ljava/util/List;IILnet/minecraft/class_8000;Lnet/minecraft/class_2960;)V",
			at = @At("STORE"),
			index = 9
	)
	private int lucidEnchants$lockTooltipWidth(int tooltipWidth) {
		// The returned value is stored in slot 9, so the rest of the method uses the override.
		return TooltipRenderer.overrideTooltipWidth(tooltipWidth);
	}

	@Inject(
			method = "method_51435(Lnet/minecraft/class_327;Ljava/util/List;IILnet/minecraft/class_8000;Lnet/minecraft/class_2960;)V",
			at = @At("RETURN")
	)
	private void lucidEnchants$renderTooltipScrollbar(
			class_327 font,
			List<class_5684> components,
			int mouseX,
			int mouseY,
			class_8000 positioner,
			class_2960 sprite,
			CallbackInfo callbackInfo
	) {
		// The cast through Object compiles because the mixin is not a class_332 subtype in source;
		// at runtime this is the target instance.
		TooltipRenderer.renderScrollbarOverlay((class_332) (Object) this, font, components, mouseX, mouseY, positioner);
		TooltipRenderer.finishTooltipRender();
	}
}
