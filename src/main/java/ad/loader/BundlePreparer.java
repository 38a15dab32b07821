/*
 * Makes sure a remote bundle file is available locally, downloading it only when no local copy, no
 * RD file and no packaged asset is found, and then tells a Callback it has finished. prepare runs
 * these checks in a fixed order, and every path through it ends in notifyCallback, either directly
 * or inside downloadIfNeeded. The download path writes to a temporary file, checks that the
 * archive holds the marker entry for the current environment, on API level 33 skips files that
 * match the installed checksum, and then replaces the installed file. All paths share
 * BundleManager's static bundleDir and file names, which are set up lazily through initDir.
 */
package ad.loader;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.qumeng.advlib.core.QMConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class BundlePreparer {

    private static final String TAG = "Prepare";

    /**
     * An RD file of zero length counts as absent, the same as a missing one.
     */
    private boolean hasRdFile(Context context) {
        if (context == null) return false;
        if (BundleManager.bundleDir == null) { BundleManager.initDir(context); }
        File rdFile = new File(BundleManager.bundleDir + "/" + BundleManager.rdFileName);
        return rdFile.exists() && rdFile.length() > 0;
    }

    /**
     * True only when downloadAndInstall returned a non-empty path. IOExceptions from the
     * connection or file writes reach the caller.
     */
    public boolean downloadBundle(Context context) throws IOException {
        String url = "";
        String tempFile = downloadAndInstall(context, url, BundleManager.bundleDir, BundleManager.bundleFileName);
        return !TextUtils.isEmpty(tempFile);
    }

    /**
     * 预处理远程bundle
     * @param cfg  QMConfig
     * @param cb  准备完成回调
     */
    public void prepare(final QMConfig cfg, final Callback cb, boolean inMultiProcess) {
        // The checks run in order: the RD flag with a non-empty RD file, then the bundle flag with
        // a non-empty bundle file, then the packaged asset, and only then a download. For example,
        // flags {0, 1} together with a non-empty RD file end the method at the first check.
        if(cfg == null || cfg.getContext() == null) {
            Log.d(TAG, "config or context is null");
            notifyCallback(cb);
            return;
        }
        String url = "";
        if(TextUtils.isEmpty(url)) {
            Log.d(TAG, "url is null");
            notifyCallback(cb);
            return;
        }

        // Only indexes 0 and 1 are read, and each counts only when it equals 1.
        final int[] flag = BundleManager.readFlags(cfg.getContext());
        if (flag[1] == 1 && hasRdFile(cfg.getContext())) {
            Log.d(TAG, "本地已存在RD文件");
            notifyCallback(cb);
            return;
        }
        if(flag[0] == 1 && hasBundleFile(cfg.getContext())) {
            Log.d(TAG, "本地已存在");
            notifyCallback(cb);
            return;
        }

        // This asset name is the same string as Bootstrap.ASSET_NAME.
        if(existsInAssets(cfg.getContext(), "qumeng")) {
            Log.d(TAG, "asset已存在");
            notifyCallback(cb);
            return;
        }

        // In multi-process mode the download is wrapped in a Runnable given to e.a. Otherwise it
        // runs on the calling thread, and prepare returns only after the callback has fired.
        if(inMultiProcess) {
            com.qumeng.advlib.common.e.a(new Runnable() {
                @Override
                public void run() {
                    downloadIfNeeded(cfg, cb);
                }
            });
        }
        else {
            downloadIfNeeded(cfg, cb);
        }
    }

    /**
     * 校验zip文件内容是否正确
     */
    private static boolean isValidArchive(File af) throws IOException {
        // Scans the entries for two marker names and stops once both are found. The archive is
        // accepted only if the marker that matches the boolean from f.a() is present:
        // androidx.temp when it is true, android.temp when it is false. For example, an archive
        // holding only android.temp is rejected when f.a() returns true. A file that is not a zip
        // makes ZipFile throw an IOException, which reaches the caller.
        ZipFile f = null;
        boolean androidX = false;
        boolean androidCompat = false;

        try {
            f = new ZipFile(af);
            Enumeration<? extends ZipEntry> entries = f.entries();

            while (entries.hasMoreElements()) {
                ZipEntry  entry = entries.nextElement();

                if (entry.getName().equals("androidx.temp")) {
                    androidX = true;
                } else if (entry.getName().equals("android.temp")) {
                    androidCompat = true;
                }

                if (androidX && androidCompat)
                    break;
            }

        } finally {
            // The file is closed in finally so the scan never leaves it open, and close errors are
            // ignored.
            if (f != null) {
                try { f.close(); } catch (IOException e) { }
            }
        }

        boolean isAndroidX = com.qumeng.advlib.common.f.a();   // 当前环境是否android x

        if ((isAndroidX && androidX) || (!isAndroidX && androidCompat)) {
            return true;
        }

        return false;
    }

    private static void deleteIfExists(File file) {
        if(file != null && file.exists()) file.delete();
    }

    private void notifyCallback(Callback cb) {
        if(cb != null) cb.onFinished();
    }

    /**
     * Every Throwable is caught and logged so that the callback still fires after a failed
     * download.
     */
    private void downloadIfNeeded(QMConfig cfg, Callback cb) {
        try{
            if(BundleManager.bundleDir == null) {
                BundleManager.initDir(cfg.getContext());
            }
            downloadBundle(cfg.getContext());
        } catch (Throwable e) {
            Log.d(TAG, "下载失败 : " + e.getMessage());
        }
        notifyCallback(cb);
    }

    private boolean hasBundleFile(Context context) {
        if(context == null) return false;
        // Any failure while resolving the directory is treated as no bundle file.
        try {
            if(BundleManager.bundleDir == null) {
                BundleManager.initDir(context);
            }
            File bundleFile = new File(BundleManager.bundleDir + "/" + BundleManager.bundleFileName);
            return bundleFile.exists() && bundleFile.length() > 0;
        } catch (Throwable e) {

        }
        return false;
    }

    /**
     * 判断本地是否存在
     */
    public boolean existsInAssets(Context context, String fileName) {
        // Any failure to open the asset means it does not exist. A null context fails on the first
        // line, which prepare avoids by checking the context first.
        AssetManager assetManager = context.getAssets();
        InputStream stream = null;
        try {
            stream = assetManager.open(fileName);
        } catch (Throwable e) {
            return false;
        }
        if(stream != null) {
            try {
                stream.close();
            }catch (Throwable e) { }
        }
        return true;
    }

    /**
     * 下载并读取bundle文件
     * @param context   上下文
     * @param url       远程地址
     * @param localRoot 保存地址
     * @param localFile  文件名称
     * @return 临时读取地址，读取失败=""
     */
    public String downloadAndInstall(Context context, String url, String localRoot, String localFile) throws IOException {
        File localBundleFile ;
        File saveFile, tempFile;
        FileOutputStream os;
        long startTime = System.currentTimeMillis();

        // The connection is opened before the try, so a failure here skips the cleanup in finally.
        URLConnection connection = new URL(url).openConnection();
        try {
            localBundleFile = new File(localRoot + "/" + localFile);

            String bundleMd5 = "";

            // The installed file's checksum string is taken only on API level 33 and only if the
            // file exists. Otherwise it stays empty, which later counts as different.
            if (localBundleFile.exists() && Build.VERSION.SDK_INT == Build.VERSION_CODES.TIRAMISU) {  // android 13
                InputStream inputStream = new FileInputStream(localBundleFile);
                bundleMd5 = com.qumeng.advlib.common.f.a(inputStream, 0, -1);
            }
            saveFile = localBundleFile;
            // The download goes to a sibling temp file, for example pretemp_x.jar for x.jar, so
            // the installed file is left untouched until the download has been validated.
            tempFile = new File(localRoot + "/" + tempName(localFile));
            // Any temp file left over from an earlier run is removed and an empty one is created
            // before writing.
            deleteIfExists(tempFile);
            tempFile.createNewFile();

            os = new FileOutputStream(tempFile);
            InputStream is = connection.getInputStream();
            try {
                com.qumeng.advlib.common.f.a(is, os);
                os.flush();
            } finally {
                is.close();
                os.close();
            }

            // When the URL does not end in .jar, the rest of the method works on a copy named
            // temp_ plus the current name, for example temp_pretemp_x.jar. The pretemp_ file is
            // left in place.
            if(!url.endsWith(".jar")) {
                tempFile = copyToTemp(tempFile);
            }

            // 校验文件内容是否正确
            if(!isValidArchive(tempFile)) {
                // A rejected archive is reported to e.a with the tag NOT_MATCH, the URL and the
                // elapsed milliseconds, then deleted, and the method returns an empty string.
                com.qumeng.advlib.common.e.a(context, "NOT_MATCH", url, (System.currentTimeMillis() - startTime));
                deleteIfExists(tempFile);

                return "";
            }

            // Only on API level 33 is an identical download discarded and reported as READ_FILE.
            // On other levels every valid download is installed.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.TIRAMISU) {
                // 比较前后包，不相同才安装
                if(!isChecksumDifferent(bundleMd5, tempFile)) {
                    deleteIfExists(tempFile);   // 不安装，删除temp
                    com.qumeng.advlib.common.e.a(context, "READ_FILE", url, (System.currentTimeMillis() - startTime));
                    return "";
                }
            }

            // 替换文件
            installFile(context, saveFile, tempFile);

            // After a successful install the FINISH event is reported, and the final path is
            // returned, not the temp path.
            com.qumeng.advlib.common.e.a(context, "FINISH", url, (System.currentTimeMillis() - startTime));

            return localRoot + "/" + localFile;
        } finally {

            // For HTTP connections the error stream is closed and the connection disconnected, and
            // errors during this cleanup are ignored.
            try {
                if (connection != null && connection instanceof HttpURLConnection) {
                    if(((HttpURLConnection) connection).getErrorStream() != null) {
                        ((HttpURLConnection) connection).getErrorStream().close();
                    }
                    ((HttpURLConnection) connection).disconnect();
                }
            } catch (Throwable e) {}
        }
    }

    /**
     * 不一样为true(pre与tmp)
     */
    private static boolean isChecksumDifferent(String preMd5, File tempFile) {
        // An empty earlier checksum, or any failure reading the temp file, counts as different, so
        // only two equal checksums stop the install.
        if(TextUtils.isEmpty(preMd5)) return true;
        String tmpMd5 = null;
        try {
            tmpMd5 = com.qumeng.advlib.common.f.a(new FileInputStream(tempFile), 0, -1);
        } catch (Throwable e) { return true; }
        return !preMd5.equals(tmpMd5);
    }

    /**
     * 保存的文件
     */
    private static void installFile(Context context, File target, File temp) {
        // The old bundle is deleted before the rename because the temp file must take the target's
        // name.
        if(target.exists()) target.delete();   // 删除老包

        temp.renameTo(target);

        // From API level 34 the installed file is marked read-only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            target.setReadOnly();
        }

        // BundleManager state is refreshed after the file has changed.
        BundleManager.refreshState(context);
        Log.d(TAG, "success!");
    }

    /**
     * 获取包临时文件
     */
    private File copyToTemp(File source) {
        // Copy failures are swallowed, and the copy's path is returned either way, so the archive
        // check that follows decides whether it can be used.
        File bakTemp = new File(source.getParentFile(), "temp_" + source.getName());
        if(bakTemp.exists()) bakTemp.delete();
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            bakTemp.createNewFile();
            in = new FileInputStream(source);
            out = new FileOutputStream(bakTemp);
            com.qumeng.advlib.common.f.b(in, out);
            in.close();
            out.flush();
            out.close();
        } catch (Throwable e) {

        } finally {
            try {
                if(in != null) in.close();
                if(out != null) out.close();
            } catch (Throwable e) { }
        }
        return bakTemp;
    }

    /**
     * 缓存临时文件名称
     */
    private static String tempName(String fileName) {
        // Prefixes the name with pretemp_, so x.jar becomes pretemp_x.jar.
        return "pret" + "emp_" + fileName;
    }

    /**
     * Called once on each path through prepare.
     */
    public interface Callback {
        void onFinished();
    }
}
