/*
 * Single-method callback that INCallAppUpdateContainer.updateDB runs on each registered listener.
 */
package com.calratro.bridge;

public interface INCallAppUpdate {
    public void updateDB();
}
