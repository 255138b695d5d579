/*
 * Builds the settings screen for CrystalSpeedConfig with YetAnotherConfigLib, from five
 * categories: General, Render, Orbit, Speed and Extra Speed. Every option binds a getter and
 * setter lambda to the one config instance fetched at the start, and the screen's save action
 * calls CrystalSpeedConfig.save. Lists of per-index options (scale per part, one group per orbit
 * crystal, per-copy speeds) are sized from counts and toggles read once, when create runs.
 * Changing a count or toggle on the open screen therefore does not add or remove rows until the
 * screen is closed and opened again, as the group descriptions tell the user.
 */
package me.elroto.crystal_speed.config;

import dev.isxander.yacl3.api.ConfigCategory;
import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.api.OptionDescription;
import dev.isxander.yacl3.api.OptionGroup;
import dev.isxander.yacl3.api.YetAnotherConfigLib;
import dev.isxander.yacl3.api.controller.BooleanControllerBuilder;
import dev.isxander.yacl3.api.controller.FloatSliderControllerBuilder;
import dev.isxander.yacl3.api.controller.IntegerSliderControllerBuilder;

import net.minecraft.class_2561;
import net.minecraft.class_437;

/**
 * Holds only static methods; create is the single entry point and the two clamp helpers bound the
 * loop sizes it uses.
 */
public final class CrystalSpeedConfigScreen {
	/**
	 * Builds each category builder in turn, appends its conditional groups, then assembles them
	 * under one title and returns the generated screen with parent passed through to
	 * generateScreen.
	 */
	public static class_437 create(class_437 parent) {
		// All bindings below capture this same instance, so their setters write into the object
		// that save later persists.
		CrystalSpeedConfig cfg = CrystalSpeedConfig.getInstance();
		// Counts are clamped to the slider ranges before they size loops, so a stored value
		// outside 0 to 16 (or 0 to 20 for orbits) cannot produce more rows than the slider could
		// set, nor a negative loop bound; for example a stored coreCount of 25 yields 16 scale
		// rows.
		int coreCount = clampCount(cfg.coreCount);
		int outerCount = clampCount(cfg.outerGlassCount);
		int innerCount = clampCount(cfg.innerGlassCount);
		int orbitCount = clampOrbitCount(cfg.orbitCount);
		// Extras are copies beyond the first of each part, floored at zero; a count of 3 gives 2
		// extras, and counts of 1 or 0 both give 0, so per-copy speed rows exist only when a part
		// has at least two copies.
		int coreExtras = Math.max(0, coreCount - 1);
		int outerExtras = Math.max(0, outerCount - 1);
		int innerExtras = Math.max(0, innerCount - 1);

		// Kept as a builder rather than built here because the scale group may still be appended
		// below before build is called.
		ConfigCategory.Builder renderCategory = ConfigCategory.createBuilder()
			.name(class_2561.method_43470("Render"))
			.option(Option.<Integer>createBuilder()
				.name(class_2561.method_43470("Core Count"))
				.binding(1, () -> cfg.coreCount, cfg::setCoreCount)
				.controller(o -> IntegerSliderControllerBuilder.create(o).range(0, 16).step(1))
				.build())
			.option(Option.<Integer>createBuilder()
				.name(class_2561.method_43470("Outer Glass Count"))
				.binding(1, () -> cfg.outerGlassCount, cfg::setOuterGlassCount)
				.controller(o -> IntegerSliderControllerBuilder.create(o).range(0, 16).step(1))
				.build())
			.option(Option.<Integer>createBuilder()
				.name(class_2561.method_43470("Inner Glass Count"))
				.binding(1, () -> cfg.innerGlassCount, cfg::setInnerGlassCount)
				.controller(o -> IntegerSliderControllerBuilder.create(o).range(0, 16).step(1))
				.build())
			.option(Option.<Float>createBuilder()
				.name(class_2561.method_43470("Crystal Height"))
				.description(OptionDescription.of(class_2561.method_43470("50 is vanilla.")))
				.binding(50f, cfg::getCrystalHeightSlider, cfg::setCrystalHeightSlider)
				.controller(o -> FloatSliderControllerBuilder.create(o).range(0f, 100f).step(1f))
				.build())
			.option(Option.<Boolean>createBuilder()
				.name(class_2561.method_43470("Extra Glass Uses Growth"))
				.description(OptionDescription.of(class_2561.method_43470("OFF: extra glass copies are tilted so they don't overlap."), class_2561.method_43470("ON: extra glass copies are slightly bigger layers.")))
				.binding(false, () -> cfg.extraGlassUsesGrowth, v -> cfg.extraGlassUsesGrowth = v)
				.controller(BooleanControllerBuilder::create)
				.build());

		// The scale group is added only when at least one part exists, so no empty group appears;
		// with counts 2, 0 and 1 it holds three sliders in order: Core 1, Core 2, Inner Glass 1.
		if ((coreCount + outerCount + innerCount) > 0) {
			OptionGroup.Builder scaleGroup = OptionGroup.createBuilder()
				.name(class_2561.method_43470("Scale Adjustment"))
				.description(OptionDescription.of(class_2561.method_43470("50 is disabled."), class_2561.method_43470("Close and reopen this screen after changing counts to refresh this list.")))
				.collapsed(true);
			// Each loop copies i into index because the lambdas need an effectively final value;
			// labels show index plus one while the config accessors take the zero-based index.
			for (int i = 0; i < coreCount; i++) {
				int index = i;
				scaleGroup.option(Option.<Float>createBuilder()
					.name(class_2561.method_43470("Core " + (index + 1) + " Scale"))
					.binding(50f, () -> cfg.getCoreScaleSlider(index), v -> cfg.setCoreScaleSlider(index, v))
					.controller(o -> FloatSliderControllerBuilder.create(o).range(0f, 100f).step(1f))
					.build());
			}
			// Outer glass rows follow all core rows, so the group lists parts in a fixed order:
			// core, outer, inner.
			for (int i = 0; i < outerCount; i++) {
				int index = i;
				scaleGroup.option(Option.<Float>createBuilder()
					.name(class_2561.method_43470("Outer Glass " + (index + 1) + " Scale"))
					.binding(50f, () -> cfg.getOuterGlassScaleSlider(index), v -> cfg.setOuterGlassScaleSlider(index, v))
					.controller(o -> FloatSliderControllerBuilder.create(o).range(0f, 100f).step(1f))
					.build());
			}
			for (int i = 0; i < innerCount; i++) {
				int index = i;
				scaleGroup.option(Option.<Float>createBuilder()
					.name(class_2561.method_43470("Inner Glass " + (index + 1) + " Scale"))
					.binding(50f, () -> cfg.getInnerGlassScaleSlider(index), v -> cfg.setInnerGlassScaleSlider(index, v))
					.controller(o -> FloatSliderControllerBuilder.create(o).range(0f, 100f).step(1f))
					.build());
			}
			// Attached after every row is added; rows added to scaleGroup after this build would
			// not appear.
			renderCategory.group(scaleGroup.build());
		}

		// Like the render category, this stays a builder so per-crystal groups can be attached
		// before the final build.
		ConfigCategory.Builder orbitCategory = ConfigCategory.createBuilder()
			.name(class_2561.method_43470("Orbit"))
			.option(Option.<Integer>createBuilder()
				.name(class_2561.method_43470("Orbit Count"))
				.binding(0, () -> cfg.orbitCount, cfg::setOrbitCount)
				.controller(o -> IntegerSliderControllerBuilder.create(o).range(0, 20).step(1))
				.build())
			.option(Option.<Float>createBuilder()
				.name(class_2561.method_43470("Orbit Speed"))
				.description(OptionDescription.of(class_2561.method_43470("50 is normal.")))
				.binding(50f, cfg::getOrbitSpeedSlider, cfg::setOrbitSpeedSlider)
				.controller(o -> FloatSliderControllerBuilder.create(o).range(0f, 100f).step(1f))
				.build())
			.option(Option.<Float>createBuilder()
				.name(class_2561.method_43470("Orbit Distance"))
				.binding(50f, cfg::getOrbitDistanceSlider, cfg::setOrbitDistanceSlider)
				.controller(o -> FloatSliderControllerBuilder.create(o).range(0f, 100f).step(1f))
				.build())
			.option(Option.<Float>createBuilder()
				.name(class_2561.method_43470("Orbit Core Rotation Speed (%)"))
				.binding(100f, cfg::getOrbitCoreRotationSpeedSlider, cfg::setOrbitCoreRotationSpeedSlider)
				.controller(o -> FloatSliderControllerBuilder.create(o).range(0f, 500f).step(5f))
				.build())
			.option(Option.<Float>createBuilder()
				.name(class_2561.method_43470("Orbit Inner Glass Rotation Speed (%)"))
				.binding(100f, cfg::getOrbitInnerGlassRotationSpeedSlider, cfg::setOrbitInnerGlassRotationSpeedSlider)
				.controller(o -> FloatSliderControllerBuilder.create(o).range(0f, 500f).step(5f))
				.build())
			.option(Option.<Float>createBuilder()
				.name(class_2561.method_43470("Orbit Outer Glass Rotation Speed (%)"))
				.binding(100f, cfg::getOrbitOuterGlassRotationSpeedSlider, cfg::setOrbitOuterGlassRotationSpeedSlider)
				.controller(o -> FloatSliderControllerBuilder.create(o).range(0f, 500f).step(5f))
				.build());

		// Each orbit crystal gets its own collapsed group holding a direction slider over 0 to 360
		// and a size slider over 0 to 100; orbitCount is the clamped snapshot, so a stored 30
		// gives 20 groups.
		if (orbitCount > 0) {
			for (int i = 0; i < orbitCount; i++) {
				int index = i;
				orbitCategory.group(OptionGroup.createBuilder()
					.name(class_2561.method_43470("Crystal " + (index + 1)))
					.description(OptionDescription.of(class_2561.method_43470("Close and reopen this screen after changing orbit count to refresh this list.")))
					.collapsed(true)
					.option(Option.<Float>createBuilder()
						.name(class_2561.method_43470("Crystal " + (index + 1) + " Orbit Direction"))
						.binding(0f, () -> cfg.getOrbitDirectionSlider(index), v -> cfg.setOrbitDirectionSlider(index, v))
						.controller(o -> FloatSliderControllerBuilder.create(o).range(0f, 360f).step(1f))
						.build())
					.option(Option.<Float>createBuilder()
						.name(class_2561.method_43470("Crystal " + (index + 1) + " Size"))
						.binding(50f, () -> cfg.getOrbitSizeSlider(index), v -> cfg.setOrbitSizeSlider(index, v))
						.controller(o -> FloatSliderControllerBuilder.create(o).range(0f, 100f).step(1f))
						.build())
					.build());
			}
		}

		// The shared speed sliders run 0 to 500 percent in steps of 5 with 100 as the default, and
		// bind straight to the config fields rather than through accessor methods.
		ConfigCategory.Builder speedCategory = ConfigCategory.createBuilder()
			.name(class_2561.method_43470("Speed"))
			.option(Option.<Boolean>createBuilder()
				.name(class_2561.method_43470("Per Part Rotation Speed"))
				.binding(false, () -> cfg.usePerPartRotationSpeed, v -> cfg.usePerPartRotationSpeed = v)
				.controller(BooleanControllerBuilder::create)
				.build())
			.option(Option.<Boolean>createBuilder()
				.name(class_2561.method_43470("Per Part Bounce Speed"))
				.binding(false, () -> cfg.usePerPartBounceSpeed, v -> cfg.usePerPartBounceSpeed = v)
				.controller(BooleanControllerBuilder::create)
				.build())
			.option(Option.<Float>createBuilder()
				.name(class_2561.method_43470("Outer Glass Rotation Speed (%)"))
				.binding(100f, () -> cfg.outerGlassRotationSpeed, v -> cfg.outerGlassRotationSpeed = v)
				.controller(o -> FloatSliderControllerBuilder.create(o).range(0f, 500f).step(5f))
				.build())
			.option(Option.<Float>createBuilder()
				.name(class_2561.method_43470("Inner Glass Rotation Speed (%)"))
				.binding(100f, () -> cfg.innerGlassRotationSpeed, v -> cfg.innerGlassRotationSpeed = v)
				.controller(o -> FloatSliderControllerBuilder.create(o).range(0f, 500f).step(5f))
				.build())
			.option(Option.<Float>createBuilder()
				.name(class_2561.method_43470("Core Rotation Speed (%)"))
				.binding(100f, () -> cfg.coreRotationSpeed, v -> cfg.coreRotationSpeed = v)
				.controller(o -> FloatSliderControllerBuilder.create(o).range(0f, 500f).step(5f))
				.build())
			.option(Option.<Float>createBuilder()
				.name(class_2561.method_43470("Bounce Speed (%)"))
				.binding(100f, () -> cfg.bounceSpeedPercent, v -> cfg.bounceSpeedPercent = v)
				.controller(o -> FloatSliderControllerBuilder.create(o).range(0f, 500f).step(5f))
				.build());

		// The group needs a per-part toggle that was already on when the screen opened and at
		// least one extra copy; with counts 1, 1 and 1 all extras are 0, so no group is added even
		// if both toggles are on.
		if ((cfg.usePerPartRotationSpeed || cfg.usePerPartBounceSpeed) && (coreExtras + outerExtras + innerExtras) > 0) {
			OptionGroup.Builder speedGroup = OptionGroup.createBuilder()
				.name(class_2561.method_43470("Per Part Speed Adjustment"))
				.description(OptionDescription.of(class_2561.method_43470("Only affects extra copies."), class_2561.method_43470("Close and reopen this screen after changing counts to refresh this list.")))
				.collapsed(true);
			// Rotation rows come before bounce rows, and each set runs core, outer, inner, so with
			// both toggles on and 2 core extras the group starts Core Extra 1 and 2 Rotation, then
			// later repeats for Bounce.
			if (cfg.usePerPartRotationSpeed) {
				for (int i = 0; i < coreExtras; i++) {
					int index = i;
					speedGroup.option(Option.<Float>createBuilder()
						.name(class_2561.method_43470("Core Extra " + (index + 1) + " Rotation Speed (%)"))
						.binding(100f, () -> cfg.getCorePerPartRotationSpeedSlider(index), v -> cfg.setCorePerPartRotationSpeedSlider(index, v))
						.controller(o -> FloatSliderControllerBuilder.create(o).range(0f, 500f).step(5f))
						.build());
				}
				for (int i = 0; i < outerExtras; i++) {
					int index = i;
					speedGroup.option(Option.<Float>createBuilder()
						.name(class_2561.method_43470("Outer Glass Extra " + (index + 1) + " Rotation Speed (%)"))
						.binding(100f, () -> cfg.getOuterPerPartRotationSpeedSlider(index), v -> cfg.setOuterPerPartRotationSpeedSlider(index, v))
						.controller(o -> FloatSliderControllerBuilder.create(o).range(0f, 500f).step(5f))
						.build());
				}
				for (int i = 0; i < innerExtras; i++) {
					int index = i;
					speedGroup.option(Option.<Float>createBuilder()
						.name(class_2561.method_43470("Inner Glass Extra " + (index + 1) + " Rotation Speed (%)"))
						.binding(100f, () -> cfg.getInnerPerPartRotationSpeedSlider(index), v -> cfg.setInnerPerPartRotationSpeedSlider(index, v))
						.controller(o -> FloatSliderControllerBuilder.create(o).range(0f, 500f).step(5f))
						.build());
				}
			}
			// Bounce rows are checked independently of rotation, so either toggle alone fills the
			// group with just its own set.
			if (cfg.usePerPartBounceSpeed) {
				for (int i = 0; i < coreExtras; i++) {
					int index = i;
					speedGroup.option(Option.<Float>createBuilder()
						.name(class_2561.method_43470("Core Extra " + (index + 1) + " Bounce Speed (%)"))
						.binding(100f, () -> cfg.getCorePerPartBounceSpeedSlider(index), v -> cfg.setCorePerPartBounceSpeedSlider(index, v))
						.controller(o -> FloatSliderControllerBuilder.create(o).range(0f, 500f).step(5f))
						.build());
				}
				for (int i = 0; i < outerExtras; i++) {
					int index = i;
					speedGroup.option(Option.<Float>createBuilder()
						.name(class_2561.method_43470("Outer Glass Extra " + (index + 1) + " Bounce Speed (%)"))
						.binding(100f, () -> cfg.getOuterPerPartBounceSpeedSlider(index), v -> cfg.setOuterPerPartBounceSpeedSlider(index, v))
						.controller(o -> FloatSliderControllerBuilder.create(o).range(0f, 500f).step(5f))
						.build());
				}
				for (int i = 0; i < innerExtras; i++) {
					int index = i;
					speedGroup.option(Option.<Float>createBuilder()
						.name(class_2561.method_43470("Inner Glass Extra " + (index + 1) + " Bounce Speed (%)"))
						.binding(100f, () -> cfg.getInnerPerPartBounceSpeedSlider(index), v -> cfg.setInnerPerPartBounceSpeedSlider(index, v))
						.controller(o -> FloatSliderControllerBuilder.create(o).range(0f, 500f).step(5f))
						.build());
				}
			}
			// The group is attached only inside the guard above, so the Speed category otherwise
			// holds just its six top-level options.
			speedCategory.group(speedGroup.build());
		}

		// Extra speed sliders start at 100 rather than 0 and step by 50 up to 5000, so the lowest
		// value they can set equals the default of 100.
		ConfigCategory.Builder extraSpeedCategory = ConfigCategory.createBuilder()
			.name(class_2561.method_43470("Extra Speed"))
			.option(Option.<Boolean>createBuilder()
				.name(class_2561.method_43470("Per Part Extra Rotation Speed"))
				.binding(false, () -> cfg.usePerPartExtraRotationSpeed, v -> cfg.usePerPartExtraRotationSpeed = v)
				.controller(BooleanControllerBuilder::create)
				.build())
			.option(Option.<Boolean>createBuilder()
				.name(class_2561.method_43470("Per Part Extra Bounce Speed"))
				.binding(false, () -> cfg.usePerPartExtraBounceSpeed, v -> cfg.usePerPartExtraBounceSpeed = v)
				.controller(BooleanControllerBuilder::create)
				.build())
			.option(Option.<Float>createBuilder()
				.name(class_2561.method_43470("Extra Outer Glass Rotation Speed (%)"))
				.binding(100f, () -> cfg.extraOuterGlassRotationSpeed, v -> cfg.extraOuterGlassRotationSpeed = v)
				.controller(o -> FloatSliderControllerBuilder.create(o).range(100f, 5000f).step(50f))
				.build())
			.option(Option.<Float>createBuilder()
				.name(class_2561.method_43470("Extra Inner Glass Rotation Speed (%)"))
				.binding(100f, () -> cfg.extraInnerGlassRotationSpeed, v -> cfg.extraInnerGlassRotationSpeed = v)
				.controller(o -> FloatSliderControllerBuilder.create(o).range(100f, 5000f).step(50f))
				.build())
			.option(Option.<Float>createBuilder()
				.name(class_2561.method_43470("Extra Core Rotation Speed (%)"))
				.binding(100f, () -> cfg.extraCoreRotationSpeed, v -> cfg.extraCoreRotationSpeed = v)
				.controller(o -> FloatSliderControllerBuilder.create(o).range(100f, 5000f).step(50f))
				.build())
			.option(Option.<Float>createBuilder()
				.name(class_2561.method_43470("Extra Bounce Speed (%)"))
				.binding(100f, () -> cfg.extraBounceSpeed, v -> cfg.extraBounceSpeed = v)
				.controller(o -> FloatSliderControllerBuilder.create(o).range(100f, 5000f).step(50f))
				.build());

		// Uses the same extra-copy counts as the Speed group but its own pair of toggles, so this
		// group can appear while the Speed group does not, and the reverse.
		if ((cfg.usePerPartExtraRotationSpeed || cfg.usePerPartExtraBounceSpeed) && (coreExtras + outerExtras + innerExtras) > 0) {
			OptionGroup.Builder extraSpeedGroup = OptionGroup.createBuilder()
				.name(class_2561.method_43470("Per Part Extra Speed Adjustment"))
				.description(OptionDescription.of(class_2561.method_43470("Only affects extra copies."), class_2561.method_43470("Close and reopen this screen after changing counts to refresh this list.")))
				.collapsed(true);
			// Rows keep the same order as in the Speed group: rotation for core, outer, inner,
			// then bounce for the same parts.
			if (cfg.usePerPartExtraRotationSpeed) {
				for (int i = 0; i < coreExtras; i++) {
					int index = i;
					extraSpeedGroup.option(Option.<Float>createBuilder()
						.name(class_2561.method_43470("Core Extra " + (index + 1) + " Extra Rotation Speed (%)"))
						.binding(100f, () -> cfg.getCorePerPartExtraRotationSpeedSlider(index), v -> cfg.setCorePerPartExtraRotationSpeedSlider(index, v))
						.controller(o -> FloatSliderControllerBuilder.create(o).range(100f, 5000f).step(50f))
						.build());
				}
				for (int i = 0; i < outerExtras; i++) {
					int index = i;
					extraSpeedGroup.option(Option.<Float>createBuilder()
						.name(class_2561.method_43470("Outer Glass Extra " + (index + 1) + " Extra Rotation Speed (%)"))
						.binding(100f, () -> cfg.getOuterPerPartExtraRotationSpeedSlider(index), v -> cfg.setOuterPerPartExtraRotationSpeedSlider(index, v))
						.controller(o -> FloatSliderControllerBuilder.create(o).range(100f, 5000f).step(50f))
						.build());
				}
				for (int i = 0; i < innerExtras; i++) {
					int index = i;
					extraSpeedGroup.option(Option.<Float>createBuilder()
						.name(class_2561.method_43470("Inner Glass Extra " + (index + 1) + " Extra Rotation Speed (%)"))
						.binding(100f, () -> cfg.getInnerPerPartExtraRotationSpeedSlider(index), v -> cfg.setInnerPerPartExtraRotationSpeedSlider(index, v))
						.controller(o -> FloatSliderControllerBuilder.create(o).range(100f, 5000f).step(50f))
						.build());
				}
			}
			// Each slider here binds to its own per-copy accessor with index passed through,
			// sharing the 100 to 5000 range of the category's top-level extra sliders.
			if (cfg.usePerPartExtraBounceSpeed) {
				for (int i = 0; i < coreExtras; i++) {
					int index = i;
					extraSpeedGroup.option(Option.<Float>createBuilder()
						.name(class_2561.method_43470("Core Extra " + (index + 1) + " Extra Bounce Speed (%)"))
						.binding(100f, () -> cfg.getCorePerPartExtraBounceSpeedSlider(index), v -> cfg.setCorePerPartExtraBounceSpeedSlider(index, v))
						.controller(o -> FloatSliderControllerBuilder.create(o).range(100f, 5000f).step(50f))
						.build());
				}
				for (int i = 0; i < outerExtras; i++) {
					int index = i;
					extraSpeedGroup.option(Option.<Float>createBuilder()
						.name(class_2561.method_43470("Outer Glass Extra " + (index + 1) + " Extra Bounce Speed (%)"))
						.binding(100f, () -> cfg.getOuterPerPartExtraBounceSpeedSlider(index), v -> cfg.setOuterPerPartExtraBounceSpeedSlider(index, v))
						.controller(o -> FloatSliderControllerBuilder.create(o).range(100f, 5000f).step(50f))
						.build());
				}
				for (int i = 0; i < innerExtras; i++) {
					int index = i;
					extraSpeedGroup.option(Option.<Float>createBuilder()
						.name(class_2561.method_43470("Inner Glass Extra " + (index + 1) + " Extra Bounce Speed (%)"))
						.binding(100f, () -> cfg.getInnerPerPartExtraBounceSpeedSlider(index), v -> cfg.setInnerPerPartExtraBounceSpeedSlider(index, v))
						.controller(o -> FloatSliderControllerBuilder.create(o).range(100f, 5000f).step(50f))
						.build());
				}
			}
			// Built and attached only when at least one of its toggles was on and an extra copy
			// exists.
			extraSpeedCategory.group(extraSpeedGroup.build());
		}

		// The General category is built inline with the single Enabled toggle, defaulting to true,
		// and the categories appear in the order they are added here; save is wired to
		// CrystalSpeedConfig.save so bound values are persisted when the user saves.
		return YetAnotherConfigLib.createBuilder()
			.title(class_2561.method_43470("Crystal Speed"))
			.save(CrystalSpeedConfig::save)
			.category(ConfigCategory.createBuilder()
				.name(class_2561.method_43470("General"))
				.option(Option.<Boolean>createBuilder()
					.name(class_2561.method_43470("Enabled"))
					.description(OptionDescription.of(class_2561.method_43470("Enable speed and render changes.")))
					.binding(true, () -> cfg.enabled, v -> cfg.enabled = v)
					.controller(BooleanControllerBuilder::create)
					.build())
				.build())
			.category(renderCategory.build())
			.category(orbitCategory.build())
			.category(speedCategory.build())
			.category(extraSpeedCategory.build())
			.build()
			.generateScreen(parent);
	}

	/**
	 * Clamps into 0 to 16, the Render count slider range: -3 becomes 0, 7 stays 7, 20 becomes 16.
	 */
	private static int clampCount(int value) {
		if (value < 0) {
			return 0;
		}
		return Math.min(value, 16);
	}

	/**
	 * Clamps into 0 to 20, the Orbit Count slider range, by the same rule as clampCount: -1
	 * becomes 0 and 25 becomes 20.
	 */
	private static int clampOrbitCount(int value) {
		if (value < 0) {
			return 0;
		}
		return Math.min(value, 20);
	}
}
