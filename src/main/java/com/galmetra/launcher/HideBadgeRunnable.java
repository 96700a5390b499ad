/*
 * End action of the badge background fade-out; it removes the badge view and runs any pending
 * follow-up.
 */
package com.galmetra.launcher;

class HideBadgeRunnable implements Runnable {
        final ClingManager owner;

        HideBadgeRunnable(ClingManager owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            owner.removeBadge();
        }
    }
