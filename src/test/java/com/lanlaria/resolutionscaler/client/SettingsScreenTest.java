/*
 * Launches the client once for the whole class, then opens the Resolution Scaler settings screen
 * from the options screen, the video settings list and Mod Menu. settings checks the screen that
 * is current after a route was taken: its title, its parent, and fourteen entries made of seven
 * options, each followed by a grey description line. The client and the config are shared across
 * the tests, so a value set by one test, such as the GPU label, stays for the next unless that
 * test clears it.
 */
package com.lanlaria.resolutionscaler.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanlaria.resolutionscaler.ResolutionScalerConfig;
import com.lanlaria.resolutionscaler.TestClient;
import com.lanlaria.resolutionscaler.mixin.client.AbstractConfigScreenAccessor;
import com.terraformersmc.modmenu.ModMenu;

import java.util.List;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.gui.ClothConfigScreen;
import me.shedaniel.clothconfig2.gui.entries.BooleanListEntry;
import me.shedaniel.clothconfig2.gui.entries.EnumListEntry;
import me.shedaniel.clothconfig2.gui.entries.IntegerSliderEntry;
import me.shedaniel.clothconfig2.gui.entries.TextListEntry;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_339;
import net.minecraft.class_353;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_429;
import net.minecraft.class_437;
import net.minecraft.class_446;
import net.minecraft.class_5244;
import net.minecraft.class_7842;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The settings screen from Options, Video Settings and Mod Menu, Save and the footer. */
class SettingsScreenTest {
	private static class_310 client;

	@BeforeAll
	static void start() {
		client = TestClient.launch();
	}

	/**
	 * Returns the first direct child button whose message text equals text exactly, or null. Some
	 * buttons are looked up by key strings such as gui.cancel, because that is the text they show
	 * here.
	 */
	private static class_4185 button(class_437 screen, String text) {
		for (class_364 child : screen.method_25396()) {
			if (child instanceof class_4185 button && button.method_25369().getString().equals(text)) return button;
		}
		return null;
	}

	/**
	 * Options and descriptions alternate, so option i sits at index 2i and its description at
	 * 2i+1. For example, Color grading is entry 6 and its text is entry 7.
	 */
	private static ClothConfigScreen settings(class_437 parent) {
		ClothConfigScreen screen = assertInstanceOf(ClothConfigScreen.class, client.field_1755);
		assertEquals("Resolution Scaler", screen.method_25440().getString());
		assertSame(parent, ((AbstractConfigScreenAccessor) screen).resolutionScaler$getParent());
		List<AbstractConfigListEntry<?>> entries = screen.listWidget.children;
		assertEquals(14, entries.size());
		String[] options = {"Upscaling", "Preset", "Sharpness", "Color grading", "Mod integration", "Frame generation", "Frame counter"};
		for (int i = 0; i < options.length; i++) {
			assertEquals(options[i], entries.get(2 * i).getFieldName().getString());
			TextListEntry description = assertInstanceOf(TextListEntry.class, entries.get(2 * i + 1));
			// A description still starting with tooltip. would mean its translation key was shown
			// instead of its text.
			assertFalse(description.getFieldName().getString().startsWith("tooltip."));
			assertEquals(0xFFA0A0A0, description.getColor());
		}
		return screen;
	}

	@Test
	void optionsButtonSitsAboveDoneAndOpensTheSettings() {
		class_429 options = new class_429(null, client.field_1690);
		client.method_1507(options);
		class_339 done = button(options, class_5244.field_24334.getString());
		class_4185 open = button(options, "Resolution Scaler...");
		// The new button must match Done on position and size, and its own top plus its height
		// must land 4 pixels short of Done's top, so it sits just above Done.
		assertEquals(done.method_46426(), open.method_46426());
		assertEquals(done.method_46427() - 4, open.method_46427() + open.method_25364());
		assertEquals(done.method_25368(), open.method_25368());
		assertEquals(done.method_25364(), open.method_25364());
		// Pressing it must open the settings with the options screen as parent.
		open.method_25306();
		settings(options);
	}

	@Test
	void videoSettingsListStartsWithHeaderAndButton() {
		class_446 video = new class_446(null, client.field_1690);
		client.method_1507(video);
		// The first child is the option list. Its row 0 must be a header titled Resolution Scaler,
		// and row 1 a single button with no second widget.
		class_353 list = (class_353) video.method_25396().get(0);
		assertEquals("Resolution Scaler", list.rows.get(0).header().getString());
		assertNull(list.rows.get(1).second());
		((class_4185) list.rows.get(1).first()).method_25306();
		settings(video);
	}

	@Test
	void modMenuSaveWritesTheConfigAndCancelDoesNot() {
		class_429 parent = new class_429(null, client.field_1690);
		ModMenu.openConfigScreen(parent);
		ClothConfigScreen screen = settings(parent);
		List<AbstractConfigListEntry<?>> entries = screen.listWidget.children;
		((BooleanListEntry) entries.get(0)).toggle();
		((IntegerSliderEntry) entries.get(4)).setValue(150);
		assertEquals("150%", ((IntegerSliderEntry) entries.get(4)).getDisplayText().getString());
		@SuppressWarnings("unchecked")
		EnumListEntry<ResolutionScalerConfig.ColorGradingPreset> grading = (EnumListEntry<ResolutionScalerConfig.ColorGradingPreset>) entries.get(6);
		// Two steps from the saved value land on Realistic. The order of ColorGradingPreset values
		// decides which names are passed.
		grading.next();
		grading.next();
		assertEquals("Realistic", grading.getDisplayText().getString());
		// Captured before saving, so the later check can expect the toggled value whatever the
		// earlier state was.
		boolean upscaling = ResolutionScalerConfig.get().isUpscalingEnabled();
		String before = TestClient.read(TestClient.configFile());
		// Cancel must return to the parent and leave the file text unchanged.
		button(screen, "gui.cancel").method_25306();
		assertSame(parent, client.field_1755);
		assertEquals(before, TestClient.read(TestClient.configFile()));

		// A reopened screen starts from the saved config, not from the cancelled edits, so the
		// same changes are made again; here a single next step must save FANTASY.
		ModMenu.openConfigScreen(parent);
		screen = settings(parent);
		entries = screen.listWidget.children;
		((BooleanListEntry) entries.get(0)).toggle();
		((IntegerSliderEntry) entries.get(4)).setValue(150);
		((EnumListEntry<?>) entries.get(6)).next();
		button(screen, "text.cloth-config.save_and_done").method_25306();
		assertSame(parent, client.field_1755);
		JsonObject json = JsonParser.parseString(TestClient.read(TestClient.configFile())).getAsJsonObject();
		assertEquals(!upscaling, json.get("upscalingEnabled").getAsBoolean());
		assertEquals(150, json.get("sharpnessPercent").getAsInt());
		assertEquals("FANTASY", json.get("colorGrading").getAsString());
	}

	@Test
	void footerPutsRedetectAndGpuLabelFirstAndRedetectReopens() {
		// Set in memory before opening, so the footer label can be checked without running
		// detection.
		ResolutionScalerConfig.get().setCustomGpuLabel("Old GPU");
		class_429 parent = new class_429(null, client.field_1690);
		ModMenu.openConfigScreen(parent);
		ClothConfigScreen screen = settings(parent);
		// The re-detect button must be the first child and the GPU label the second, and the
		// button must appear exactly once.
		List<? extends class_364> children = screen.method_25396();
		class_4185 redetect = assertInstanceOf(class_4185.class, children.get(0));
		assertEquals("Re-detect hardware", redetect.method_25369().getString());
		assertEquals("Detected GPU: Old GPU", assertInstanceOf(class_7842.class, children.get(1)).method_25369().getString());
		// The list bottom is moved up from the screen's field_22790 by 58 + 14 + 6 = 78 to make
		// room for the footer, whereas the other mod's screen below uses 32.
		assertEquals(screen.field_22790 - 58 - 14 - 6, screen.listWidget.bottom);
		assertEquals(1, children.stream().filter(c -> c == redetect).count());

		// Re-detect must rerun detection and open a new screen with the same parent, whose label
		// shows the renderer the launched device reports.
		redetect.method_25306();
		ClothConfigScreen reopened = settings(parent);
		assertTrue(reopened != screen);
		assertTrue(ResolutionScalerConfig.get().getCustomGpuLabel().startsWith("llvmpipe"));
		assertTrue(((class_7842) reopened.method_25396().get(1)).method_25369().getString().startsWith("Detected GPU: llvmpipe"));

		// With no label there is no footer text, so the list widget moves up to the second child.
		ResolutionScalerConfig.get().setCustomGpuLabel(null);
		ModMenu.openConfigScreen(parent);
		children = client.field_1755.method_25396();
		assertInstanceOf(class_4185.class, children.get(0));
		assertInstanceOf(ClothConfigScreen.ListWidget.class, children.get(1));
	}

	@Test
	void otherClothConfigScreensGetNoFooter() {
		// A screen built for another mod must keep Cloth Config's own layout, with no re-detect
		// button and a list bottom of field_22790 minus 32.
		ClothConfigScreen other = (ClothConfigScreen) ConfigBuilder.create().setTitle(class_2561.method_43470("Other mod")).build();
		client.method_1507(other);
		assertNull(button(other, "Re-detect hardware"));
		assertEquals(other.field_22790 - 32, other.listWidget.bottom);
	}
}
