package dravedor.erp.framework.util;

/**
 * commons-io's FileUtils under the framework's name.
 */
public class FileUtils extends org.apache.commons.io.FileUtils {
}
