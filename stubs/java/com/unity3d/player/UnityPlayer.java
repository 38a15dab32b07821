/*
 * Stand-in for the Unity player (the game engine that hosts this code): it records each message
 * sent to the game as "gameObject.method(message)".
 */
package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
    public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

    public static void UnitySendMessage(String gameObject, String method, String message) {
        messages.add(gameObject + "." + method + "(" + message + ")");
    }
}
