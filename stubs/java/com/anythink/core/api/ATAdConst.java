/* Stand-in for the TopOn (AnyThink) mediation SDK's constants: the bid currency. */
package com.anythink.core.api;

public class ATAdConst {
    public enum CURRENCY {
        USD, RMB, RMB_CENT
    }
}
