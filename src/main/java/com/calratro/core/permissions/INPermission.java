/*
 * Holds one flag, accessUser, which is false until set.
 */
package com.calratro.core.permissions;

public class INPermission
{
    private boolean accessUser = false;

    public boolean isAccessUser() {
        return accessUser;
    }

    public void setAccessUser(boolean accessUser) {
        this.accessUser = accessUser;
    }

}
