/*
 * Hands a shared StringBuilder to a static text setter when run: kind 0 goes to
 * CompressActivity.setTvText, any other kind to DisplayActivity.setProgressText, so no activity
 * instance is held.
 */
package com.braderia;

public final class BuilderRunnable implements Runnable {

    public final int kind;
    public final StringBuilder builder;

    public BuilderRunnable(StringBuilder sb, int i) {
        this.kind = i;
        this.builder = sb;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                CompressActivity.setTvText(this.builder);
                return;
            default:
                DisplayActivity.setProgressText(this.builder);
                return;
        }
    }
}
