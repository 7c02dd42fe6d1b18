// Stand-in for Iris's public API v0: a pack is in use when shaders are on and the pack exists.
package net.irisshaders.iris.api.v0;

import java.nio.file.Files;

import net.irisshaders.iris.Iris;

public interface IrisApi {
	static IrisApi getInstance() {
		return () -> Iris.isEnabled() && Iris.getCurrentPackName() != null
				&& Files.exists(Iris.getShaderpacksDirectory().resolve(Iris.getCurrentPackName()));
	}

	boolean isShaderPackInUse();
}
