/*
 * Empty follow-up given to the app-search badge, so nothing happens after that badge is removed.
 */
package com.galmetra.launcher;

class NoOpRunnable implements Runnable {
            final ClingManager owner;

            NoOpRunnable(ClingManager owner) {
                this.owner = owner;
            }

            @Override
            public void run() {
            }
        }
