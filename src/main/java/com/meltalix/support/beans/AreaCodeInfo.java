/*
 * Holds one immutable dialing area. The code is stored as given, and only getCodeForUI reformats
 * it, so the padded form is the one to send on.
 */
package com.meltalix.support.beans;

import com.meltalix.support.utils.FormatUtil;

/** A dialing area: its name and its code in the zero-padded form the passport takes ("00886"). */
public class AreaCodeInfo {
    private final String name;
    private final String code;

    public AreaCodeInfo(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    /** The code as people write it, e.g. "+886". */
    public String getCodeForUI() {
        return "+" + FormatUtil.deleteFrontZero(code);
    }
}
