/* Stand-in for the Gism (UC) tracking SDK (an ad service): it records every call. */
package com.gism.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GismSDK {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    public static void onExitApp() { calls.add("onExitApp"); }
    public static void onEvent(String event) { calls.add("onEvent:" + event); }
}
