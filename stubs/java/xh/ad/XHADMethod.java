/* Stand-in for the XH collection ad SDK (an ad service): it records every call it gets. */
package xh.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import xh.ad.bean.XHRegisterInfo;
import xh.jh.base.info.XHPayInfo;
import xh.jh.base.info.XHRoleData;

public class XHADMethod {
    private static final XHADMethod INSTANCE = new XHADMethod();
    public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    public static XHADMethod getInstance() { return INSTANCE; }

    public void applicationInit(Application application) { calls.add("applicationInit"); }
    public void oncreateInit(Activity activity) { calls.add("oncreateInit"); }
    public void initMedial(Activity activity) { calls.add("initMedial"); }
    public void login(Activity activity, String userId) { calls.add("login:" + userId); }
    public void logout(Activity activity) { calls.add("logout"); }
    public void exit() { calls.add("exit"); }
    public void register(Activity activity, XHRegisterInfo info) { calls.add("register:" + info); }
    public void submitRole(XHRoleData role) { calls.add("submitRole:" + role); }
    public void pay(XHPayInfo info, String channel) { calls.add("pay:" + info + ":" + channel); }
    public void onStart(Activity activity) { calls.add("onStart"); }
    public void onStop(Activity activity) { calls.add("onStop"); }
    public void onDestroy(Activity activity) { calls.add("onDestroy"); }
    public void onResume(Activity activity) { calls.add("onResume"); }
    public void onPause(Activity activity) { calls.add("onPause"); }
    public void onRestart(Activity activity) { calls.add("onRestart"); }
    public void onNewIntent(Intent intent) { calls.add("onNewIntent"); }
    public void onActivityResult(int requestCode, int resultCode, Intent data) { calls.add("onActivityResult:" + requestCode); }
    public void onConfigurationChanged(Configuration config) { calls.add("onConfigurationChanged"); }
    public void onRequestPermissionsResult(int code, String[] permissions, int[] results) { calls.add("onRequestPermissionsResult:" + code); }
}
