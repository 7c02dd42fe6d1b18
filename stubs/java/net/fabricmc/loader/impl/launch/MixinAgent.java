// Stand-in for Fabric Loader's Knot bootstrap: a java agent that runs the real Mixin library
// over every class the JVM loads, with the mixin configs the fabric.mod.json files name.
package net.fabricmc.loader.impl.launch;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;

import net.fabricmc.loader.impl.FabricLoaderImpl;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Knot transforms classes in its own class loader. This agent instead transforms them at load time
 * through instrumentation. Classes from the bootstrap loader, classes being redefined, and classes
 * under a SKIPPED prefix pass unchanged. The Mixin phases are advanced through INIT to DEFAULT by
 * reflection on gotoPhase, and a failed transformation is printed and rethrown.
 */
public final class MixinAgent {
	private static final String[] SKIPPED = {
			"java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/", "org/objectweb/asm/",
			"com/google/", "net/fabricmc/loader/impl/", "org/lwjgl/", "org/junit/", "org/opentest4j/",
			"org/apiguardian/", "org/apache/maven/", "org/slf4j/", "org/joml/", "org/jetbrains/"
	};

	private MixinAgent() {
	}

	public static void premain(String args, Instrumentation inst) throws Exception {
		MixinBootstrap.init();
		MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
		for (String config : FabricLoaderImpl.INSTANCE.getMixinConfigs()) {
			Mixins.addConfiguration(config);
		}
		Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
		gotoPhase.setAccessible(true);
		gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
		gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
		IMixinTransformer transformer = StubMixinService.transformerFactory.createTransformer();
		inst.addTransformer(new ClassFileTransformer() {
			@Override
			public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
				if (loader == null || name == null || redefined != null) return null;
				for (String prefix : SKIPPED) {
					if (name.startsWith(prefix)) return null;
				}
				try {
					String dotted = name.replace('/', '.');
					return transformer.transformClassBytes(dotted, dotted, bytes);
				} catch (Throwable t) {
					System.err.println("Mixin transformation of " + name + " failed");
					t.printStackTrace();
					throw t;
				}
			}
		});
	}
}
