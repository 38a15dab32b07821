package ad.loader;

import java.util.Map;

/**
 * Describes a module for BundleManager: the SDK type each module class is registered for, the
 * versions, and the name of the packaged asset to fall back on.
 */
public interface ModuleSpec {
    Map<Class, String> getImplMap();

    String getCoreVersion();

    String getSdkVersion();

    String getAssetName();

    String getLibVersion();
}
