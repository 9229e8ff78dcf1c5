/*
 * Config notice texts, holding one hint string for the page where a friend application is agreed.
 */
package com.alrelix.xxwsim.bean.config.sub;

import com.alrelix.xxwsim.util.app.U;

public class Notice {
    /**
     * Package-private rather than private, so code in the same package can read it directly.
     */
    String agreeFriendApplyPageHint;

    public String getAgreeFriendApplyPageHint() {
        return agreeFriendApplyPageHint;
    }

    public void setAgreeFriendApplyPageHint(String agreeFriendApplyPageHint) {
        this.agreeFriendApplyPageHint = agreeFriendApplyPageHint;
    }

    public Notice() {
    }

    public Notice(String agreeFriendApplyPageHint) {
        this.agreeFriendApplyPageHint = agreeFriendApplyPageHint;
    }

    @Override
    public String toString() {
        return U.objToString(this);
    }
}
