/*
 * Loads the remote ad implementation through BundleManager and keeps the class loader it produces,
 * then exposes load state and the remote library version. The static initializer first writes the
 * two version constants into fields of e. initialize builds a default QMConfig and hands it to
 * initWithConfig, which passes BundleManager.loadModule a ModuleSpec that maps each local
 * interface or class to the name of its remote implementation. The ModuleSpec reports versions
 * from this class, including getLibVersion, which reads a static field by reflection. isLoaded is
 * true only once a load succeeded and BundleManager exposed a class loader.
 */
package ad.bridge;

import android.content.Context;

import com.qumeng.advlib.common.e;
import com.qumeng.advlib.core.IADBrowser;
import com.qumeng.advlib.core.IInciteAd;
import com.qumeng.advlib.core.IMultiAdObject;
import com.qumeng.advlib.core.IMultiAdRequest;
import com.qumeng.advlib.core.QMConfig;
import com.qumeng.advlib.core._factory;
import com.qumeng.advlib.ui.banner.Banner;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import ad.loader.BundleManager;
import ad.loader.ModuleSpec;

public class Bootstrap {
    public static final String SDK_VERSION = "12.440";
    public static final String CORE_VERSION = "3.474";
    public static final String ASSET_NAME = "qumeng";
    private static String cachedVersion;
    private static volatile boolean loaded;
    private static volatile ClassLoader classLoader = null;
    private static AtomicInteger initCount;
    static {
        // The static initializer runs on first use of the class, so these fields are set before
        // initialize or any other method here can run.
        e.b = SDK_VERSION;
        e.c_4 = CORE_VERSION;
        initCount = new AtomicInteger(0);
    }

    public static boolean initialize(Context context) {
        // The config comes from the builder with nothing set but the context, so any other setting
        // stays at the builder's default.
        QMConfig cfg = new QMConfig.Builder().build(context);
        return initWithConfig(cfg);
    }

    /** 检查assets中是否存在universal_temp */
    private static boolean hasTempAsset(QMConfig cfg) {
        try {
            cfg.getContext().getAssets().open("universal_temp");
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return false;
    }

    public static boolean isLoaded() {
        // Both values are checked because a load can report success while
        // BundleManager.classLoader is still null, or the other way round.
        return classLoader != null && loaded;
    }


    public static boolean initWithConfig(QMConfig config) {
        // loaded is written before classLoader is copied below, so a concurrent isLoaded call may
        // briefly see success with a null loader and return false.
        loaded = BundleManager.loadModule(config, new ModuleSpec() {

            @Override
            public Map<Class, String> getImplMap() {
                // A LinkedHashMap keeps the entries in insertion order, so whoever iterates the
                // map sees LibInit last.
                Map<Class, String> map = new LinkedHashMap<>();

                map.put(_factory.class, "com.qumeng.advlib.__remote__.core.ICliFactory");
                map.put(Banner.class, "com.qumeng.advlib.__remote__.ui.banner._imp_adbanner");
                map.put(IADBrowser.class, "com.qumeng.advlib.__remote__.ui.front._imp_adbrowser");
                map.put(IInciteAd.class, "com.qumeng.advlib.__remote__.ui.front._imp_inciteadactivity");
                map.put(IMultiAdRequest.class, "com.qumeng.advlib.__remote__.core.MultiAdRequest");
                map.put(IMultiAdObject.class, "com.qumeng.advlib.__remote__.core.MultiAdObject");

                // This key is the same class that getLibVersion resolves, so the version it reads
                // belongs to the LibInit mapping registered here.
                map.put(com.qumeng.advlib.core.b.class, "com.qumeng.advlib.__remote__.__bootstrap__.LibInit");
                return map;
            }

            @Override
            public String getCoreVersion() {
                return Bootstrap.CORE_VERSION;
            }

            @Override
            public String getSdkVersion() {
                return Bootstrap.SDK_VERSION;
            }

            @Override
            public String getAssetName() {
                return Bootstrap.ASSET_NAME;
            }

            @Override
            public String getLibVersion() {
                return Bootstrap.getLibVersion();
            }
        });
        // The loader is copied from BundleManager's static field after every load attempt, so a
        // failed attempt can also overwrite a loader set earlier.
        classLoader = BundleManager.classLoader;
        return loaded;
    }


    public static ClassLoader getClassLoader() {
        return classLoader;
    }


    /**
     * Never returns null: a failed lookup, a missing field, a null value or a non-String value
     * each give an empty string.
     */
    public static String getLibVersion() {
        String version = null;
        try {
            Class<?> libClass = com.qumeng.advlib.common.b.c()
                    .b(com.qumeng.advlib.core.b.class);
            // The field is static, which is why get is called with a null instance.
            Field field = libClass.getDeclaredField("aisdk_lib_version");
            field.setAccessible(true);
            Object object = field.get(null);
            if(object instanceof String) {
                version = (String)object;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if(null == version) {
            version = "";
        }
        return version;
    }

}
