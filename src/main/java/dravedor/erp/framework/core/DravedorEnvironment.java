package dravedor.erp.framework.core;

import java.io.File;

/**
 * The settings, read from the system properties each time they are asked for.
 */
public class DravedorEnvironment {
	public String getDravedorDir() {
		return System.getProperty("dravedor.dir", System.getProperty("user.dir"));
	}

	public File getServerLayersDir() {
		return new File(getDravedorDir(), "Project/Server/DravedorERP/layers");
	}

	public String getJdbcUrl() {
		return System.getProperty("dravedor.jdbc.url");
	}
}
