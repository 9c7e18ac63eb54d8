/*
 * Changes the cancel-or-reset action of YACL config screens so that this mod's own config screen
 * closes when nothing is pending. The shadowed config field, pendingChanges and onClose give the
 * injected method the target screen's own members to make that check and close.
 */
package com.zenralin.lucidenchants.mixin;

import dev.isxander.yacl3.api.YetAnotherConfigLib;
import dev.isxander.yacl3.gui.YACLScreen;

import java.util.Locale;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(YACLScreen.class)
public abstract class YaclScreenMixin {
	@Shadow
	@Final
	public YetAnotherConfigLib config;

	@Shadow
	public abstract boolean pendingChanges();

	@Shadow
	public abstract void onClose();

	// On this mod's config screen with no pending changes, close the screen instead of resetting
	@Inject(
			method = "cancelOrReset",
			at = @At("HEAD"),
			cancellable = true
	)
	private void lucidEnchants$closeInsteadOfReset(CallbackInfo callbackInfo) {
		// The title is lowercased with Locale.ROOT and stripped of spaces, so a title such as
		// "Lucid Enchants" matches "lucidenchants".
		if (!this.pendingChanges() && "lucidenchants".equals(this.config.title().getString().toLowerCase(Locale.ROOT).replace(" ", ""))) {
			this.onClose();
			// Cancelling at HEAD skips the original body, so no reset runs; with pending changes
			// the original cancel-or-reset still runs.
			callbackInfo.cancel();
		}
	}
}
