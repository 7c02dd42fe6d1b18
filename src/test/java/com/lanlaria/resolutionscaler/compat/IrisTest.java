/*
 * Builds shader packs in the shaderpacks folder and points Iris at one through
 * config/iris.properties. It then calls ShaderProfileSync.syncPreset and reads the override file
 * named after the pack plus .txt. Before each test, integration is on, BSL_v8.zip is enabled and
 * its override is deleted. Iris.reloads counts reloads, so a test can tell whether a sync
 * triggered one. The last two tests check that detection with integration off leaves packs and
 * Distant Horizons alone, and how the depth-buffer version is stamped on the scaled world target.
 */
package com.lanlaria.resolutionscaler.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.lanlaria.resolutionscaler.ResolutionScalerConfig;
import com.lanlaria.resolutionscaler.ResolutionScalerConfig.Preset;
import com.lanlaria.resolutionscaler.TestClient;
import com.lanlaria.resolutionscaler.hardware.HardwareDetector;
import com.seibel.distanthorizons.fabric.FabricClientMain;
import com.terraformersmc.modmenu.ModMenu;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import me.shedaniel.clothconfig2.gui.ClothConfigScreen;

import net.irisshaders.iris.Iris;
import net.minecraft.class_276;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The shader-pack profile sync under Iris, and the depth-version stamp. */
class IrisTest {
	/**
	 * The profiles chain HIGH to MEDIUM to LOW, and LOW points back to HIGH, so resolving has to
	 * survive a cycle. HIGH also names a missing profile, a program toggle, a key:value option and
	 * a bare option. POTATO stands alone.
	 */
	private static final String PROFILES = String.join("\n",
			"profile.HIGH=profile.MEDIUM SHADOW_RES=4096 !program.world0/deferred1.fsh RTAO:true BLOOM profile.MISSING",
			"profile.MEDIUM=profile.LOW SHADOW_RES=2048 !FOG",
			"profile.LOW=profile.HIGH SHADOW_RES=1024 CLOUDS=false",
			"profile.POTATO=SHADOW_RES=512");
	private static Path packs;

	@BeforeAll
	static void start() throws IOException {
		packs = TestClient.gameDir().resolve("shaderpacks");
		zip("BSL_v8.zip", PROFILES);
		zip("Sildurs.zip", PROFILES);
		// Defines only HIGH; syncing BALANCED against this pack must write nothing.
		zip("photon_high_only.zip", "profile.HIGH=BLOOM");
		// A null argument gives a pack that holds a shader file but no shaders.properties.
		zip("solas_empty.zip", null);
		// An unzipped folder pack with the same profiles, used to check folder packs as well as
		// zips.
		TestClient.write(packs.resolve("ComplementaryReimagined/shaders/shaders.properties"), PROFILES);
		// Selected before launch so Iris starts with BSL_v8.zip enabled.
		usePack("BSL_v8.zip", true);
		TestClient.launch();
	}

	@BeforeEach
	void integrationOn() throws IOException {
		ResolutionScalerConfig.get().setModIntegrationEnabled(true);
		usePack("BSL_v8.zip", true);
		// Removes any override left by an earlier test, so each test starts from the pack's own
		// settings.
		Files.deleteIfExists(packs.resolve("BSL_v8.zip.txt"));
	}

	private static void zip(String name, String properties) throws IOException {
		Files.createDirectories(packs);
		try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(packs.resolve(name)))) {
			zip.putNextEntry(new ZipEntry(properties == null ? "shaders/final.fsh" : "shaders/shaders.properties"));
			zip.write((properties == null ? "" : properties).getBytes());
		}
	}

	private static void usePack(String pack, boolean enabled) throws IOException {
		// Rewrites Iris's properties, then reloads Iris so it picks up the new pack and enabled
		// flag.
		TestClient.write(TestClient.gameDir().resolve("config/iris.properties"), "shaderPack=" + pack + "\nenableShaders=" + enabled + "\n");
		Iris.reload();
	}

	private static Properties override(String pack) throws IOException {
		Properties properties = new Properties();
		properties.load(new StringReader(TestClient.read(packs.resolve(pack + ".txt"))));
		return properties;
	}

	@Test
	void zipPackProfileIsResolvedAndMergedThenIrisReloads() throws IOException {
		// An existing override: KEEP must survive the merge, and SHADOW_RES=1 must be replaced.
		TestClient.write(packs.resolve("BSL_v8.zip.txt"), "KEEP=1\nSHADOW_RES=1\n");
		int reloads = Iris.reloads;
		ShaderProfileSync.syncPreset(Preset.QUALITY);
		Properties expected = new Properties();
		// QUALITY resolves to HIGH, giving SHADOW_RES=4096, RTAO=true and BLOOM=true. MEDIUM adds
		// FOG=false from !FOG, and LOW adds CLOUDS=false. LOW's 1024 loses to HIGH's 4096, the
		// cycle back to HIGH and profile.MISSING add nothing, and the program toggle is not
		// written.
		expected.load(new StringReader("KEEP=1\nSHADOW_RES=4096\nCLOUDS=false\nFOG=false\nRTAO=true\nBLOOM=true\n"));
		assertEquals(expected, override("BSL_v8.zip"));
		// One write must cause exactly one Iris reload.
		assertEquals(reloads + 1, Iris.reloads);
	}

	@Test
	void folderPackGetsTheCustomProfile() throws IOException {
		usePack("ComplementaryReimagined", true);
		// The custom name is given in lower case and must still select POTATO, whose SHADOW_RES is
		// 512.
		ResolutionScalerConfig.get().setCustomShaderProfile("potato");
		ShaderProfileSync.syncPreset(Preset.CUSTOM);
		assertEquals("512", override("ComplementaryReimagined").getProperty("SHADOW_RES"));
	}

	@Test
	void nothingIsWrittenWithoutASupportedPackProfileOrProperties() throws IOException {
		// Each case pairs a pack with its enableShaders value; BSL_v8.zip must also be skipped
		// when shaders are disabled.
		String[][] cases = {{"Sildurs.zip", "true"}, {"photon_high_only.zip", "true"}, {"solas_empty.zip", "true"}, {"BSL_v8.zip", "false"}};
		for (String[] c : cases) {
			usePack(c[0], Boolean.parseBoolean(c[1]));
			int reloads = Iris.reloads;
			ShaderProfileSync.syncPreset(Preset.BALANCED);
			assertFalse(Files.exists(packs.resolve(c[0] + ".txt")), c[0]);
			// Writing nothing must also mean not reloading Iris.
			assertEquals(reloads, Iris.reloads);
		}
	}

	@Test
	void saveOnTheSettingsScreenSyncs() throws IOException {
		ResolutionScalerConfig.get().setPreset(Preset.PERFORMANCE);
		// Saving the screen with PERFORMANCE selected must sync LOW, whose SHADOW_RES is 1024.
		ModMenu.openConfigScreen(null);
		((ClothConfigScreen) TestClient.client.field_1755).saveAll();
		assertEquals("1024", override("BSL_v8.zip").getProperty("SHADOW_RES"));
	}

	@Test
	void integrationOffDetectionNeitherSyncsNorTunesDh() {
		ResolutionScalerConfig.get().setModIntegrationEnabled(false);
		// A marker value: if detection tuned Distant Horizons, 7 would change.
		FabricClientMain.CHUNK_RENDER_DISTANCE.setValue(7);
		HardwareDetector.applyNow();
		// One frame runs because Distant Horizons tuning happens in the frame loop once its API is
		// ready.
		TestClient.frames(1);
		assertFalse(Files.exists(packs.resolve("BSL_v8.zip.txt")));
		assertEquals(7, FabricClientMain.CHUNK_RENDER_DISTANCE.getValue());
	}

	@Test
	void scaledWorldTargetGetsANewDepthVersionOnlyWhenItOrItsVersionChanges() throws Exception {
		ResolutionScalerConfig.get().setUpscalingEnabled(true);
		// The version field is read and written reflectively by name.
		Field version = class_276.class.getDeclaredField("iris$depthBufferVersion");
		version.setAccessible(true);
		TestClient.frames(1);
		class_276 world = TestClient.client.field_1773.worldRenderer.lastTarget;
		// The first frame with upscaling on stamps a nonzero version on the scaled world target,
		// and an unchanged frame keeps it.
		int stamped = version.getInt(world);
		assertNotEquals(0, stamped);
		TestClient.frames(1);
		assertEquals(stamped, version.getInt(world));
		// After the stamp is overwritten with 5, the next frame must stamp a new value that
		// differs from both 5 and the earlier stamp.
		version.setInt(world, 5);
		TestClient.frames(1);
		assertNotEquals(5, version.getInt(world));
		assertNotEquals(stamped, version.getInt(world));
		// Resizing makes the next frame build a new world target with its own nonzero stamp, after
		// which the old target's method_71639 returns null.
		TestClient.client.method_1522().method_1234(1280, 720);
		TestClient.frames(1);
		class_276 rebuilt = TestClient.client.field_1773.worldRenderer.lastTarget;
		assertNotEquals(world, rebuilt);
		assertNotEquals(0, version.getInt(rebuilt));
		assertNull(world.method_71639());
	}
}
