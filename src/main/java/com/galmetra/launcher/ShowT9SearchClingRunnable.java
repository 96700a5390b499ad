/*
 * Runs after the quick-setting badge is removed and shows the T9 search cling, subject to that
 * cling's own checks.
 */
package com.galmetra.launcher;

class ShowT9SearchClingRunnable implements Runnable {
            final ClingManager owner;

            ShowT9SearchClingRunnable(ClingManager owner) {
                this.owner = owner;
            }

            @Override
            public void run() {
                owner.showT9SearchCling();
            }
        }
