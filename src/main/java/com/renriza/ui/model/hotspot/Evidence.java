/*
 * Abstract base holding a float weight; addWeight adds and rounds to three decimals, e.g. 0.1 plus
 * 0.2 gives 0.3.
 */
package com.renriza.ui.model.hotspot;

public abstract class Evidence {
    private float weight;

    protected Evidence(float weight) {
        this.weight = weight;
    }

    public float getWeight() {
        return weight;
    }

    public void addWeight(float additionalWeight) {
        weight = (float) Math.round(1000 * (weight + additionalWeight)) / 1000;
    }
}
