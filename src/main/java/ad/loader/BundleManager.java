package ad.loader;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.qumeng.advlib.core.QMConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Map;

import dalvik.system.DexClassLoader;

/**
 * Keeps the module files (the RD file and the installed bundle) and their flags, and loads the
 * module: it picks the RD file, else the installed bundle, else the packaged asset, opens it with
 * a class loader and registers each class of the spec for its SDK type.
 */
public class BundleManager {
    private static final String TAG = "BundleManager";
    private static final String PREFS = "qm_bundle";

    public static String bundleDir;
    public static String rdFileName = "qm_rd.jar";
    public static String bundleFileName = "qm_bundle.jar";
    /** The class loader of the last module loaded. */
    public static volatile ClassLoader classLoader;

    public static void initDir(Context context) {
        File dir = new File(context.getFilesDir(), "qm_bundle");
        dir.mkdirs();
        bundleDir = dir.getAbsolutePath();
    }

    /** Index 0: the bundle file is installed; index 1: the RD file is in place. */
    public static int[] readFlags(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return new int[]{sp.getInt("bundle_flag", 0), sp.getInt("rd_flag", 0)};
    }

    /** Sets the flags from the files now in bundleDir. */
    public static void refreshState(Context context) {
        if (bundleDir == null) initDir(context);
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putInt("bundle_flag", isFile(bundleFileName) ? 1 : 0)
                .putInt("rd_flag", isFile(rdFileName) ? 1 : 0)
                .commit();
    }

    private static boolean isFile(String name) {
        File file = new File(bundleDir, name);
        return file.isFile() && file.length() > 0;
    }

    public static boolean loadModule(QMConfig cfg, ModuleSpec spec) {
        if (cfg == null || cfg.getContext() == null) return false;
        Context context = cfg.getContext();
        initDir(context);
        new BundlePreparer().prepare(cfg, null, false);
        try {
            File module = pickModule(context, spec.getAssetName());
            if (module == null) {
                Log.d(TAG, "no module");
                return false;
            }
            File optDir = context.getDir("qm_opt", Context.MODE_PRIVATE);
            ClassLoader loader = new DexClassLoader(module.getAbsolutePath(), optDir.getAbsolutePath(), null,
                    context.getClassLoader());
            for (Map.Entry<Class, String> entry : spec.getImplMap().entrySet()) {
                com.qumeng.advlib.common.b.c().a(entry.getKey(), loader.loadClass(entry.getValue()));
            }
            classLoader = loader;
            Log.d(TAG, "loaded " + module.getName() + ", core " + spec.getCoreVersion() + ", sdk " + spec.getSdkVersion());
            return true;
        } catch (Throwable e) {
            Log.d(TAG, "load failed: " + e);
            return false;
        }
    }

    private static File pickModule(Context context, String assetName) throws Exception {
        int[] flags = readFlags(context);
        if (flags[1] == 1 && isFile(rdFileName)) return new File(bundleDir, rdFileName);
        if (flags[0] == 1 && isFile(bundleFileName)) return new File(bundleDir, bundleFileName);
        if (!new BundlePreparer().existsInAssets(context, assetName)) return null;
        File copy = new File(bundleDir, assetName + ".jar");
        InputStream in = context.getAssets().open(assetName);
        FileOutputStream out = new FileOutputStream(copy);
        com.qumeng.advlib.common.f.a(in, out);
        in.close();
        out.close();
        return copy;
    }
}
