package com.qualevio.createhandmade;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.host.ForgeHost;

/** Starts the mod once per test run through the host example, with its config in a temporary folder. */
public final class TestHost {

	public static final Path CONFIG_DIR;

	static {
		try {
			CONFIG_DIR = Files.createTempDirectory("chm-config");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		ForgeHost.boot(CONFIG_DIR);
	}

	private TestHost() {
	}

	/** A fresh server on the mod's data and the named folders under src/test/resources. */
	public static MinecraftServer server(String... dataFolders) {
		return ForgeHost.startServer(Stream.of(dataFolders).map(f -> Path.of("src/test/resources", f)).toArray(Path[]::new));
	}
}
