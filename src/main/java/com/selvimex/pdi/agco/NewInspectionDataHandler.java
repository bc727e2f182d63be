/*
 * Single shared holder for two Bundles used by the new-inspection flow. It is created eagerly, and
 * both Bundles start null. The public fields and the getters and setters reach the same
 * references, and setting one stores the given Bundle without copying it.
 */
package com.selvimex.pdi.agco;

import android.os.Bundle;

public class NewInspectionDataHandler {
    private static NewInspectionDataHandler ourInstance = new NewInspectionDataHandler();

    public Bundle bundle;

    public Bundle relatedInspBundle;

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle mbundle) {
        this.bundle = mbundle;
    }

    public Bundle getRelatedInspBundle() {
        return relatedInspBundle;
    }

    public void setRelatedInspBundle(Bundle relatedInspBundle) {
        this.relatedInspBundle = relatedInspBundle;
    }

    public static NewInspectionDataHandler getInstance() {
        return ourInstance;
    }

    /**
     * The private constructor makes getInstance the only way to reach the holder.
     */
    private NewInspectionDataHandler() {
    }
}
