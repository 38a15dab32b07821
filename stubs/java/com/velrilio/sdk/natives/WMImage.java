/* Stand-in for the WindMill host's native image description. */
package com.velrilio.sdk.natives;

public abstract class WMImage {
    public abstract String getImageUrl();
    public abstract int getHeight();
    public abstract int getWidth();
    public abstract boolean isValid();
}
