package com.renriza.pub.issueparsing;

/**
 * Derives likelihood and priority from the risk values of an issue. Probability, accuracy,
 * confidence, impact and likelihood all range from 0 to 5.
 */
public class PriorityUtil {

    private PriorityUtil() {
    }

    /**
     * The product of the three values scaled back to 0..5: 5, 5, 5 gives 5 and 5, 2.5, 4 gives 2.
     */
    public static float getLikelihood(float probability, float accuracy, float confidence) {
        return (probability * accuracy * confidence) / 25F;
    }

    /**
     * High impact and high likelihood give Critical, high impact alone High, high likelihood alone
     * Medium, neither Low. A value is high when it reaches its threshold.
     */
    public static PriorityValues getPriorityValue(float likelihood, float impact, float likelihoodThreshold, float impactThreshold) {
        boolean highLikelihood = likelihood >= likelihoodThreshold;
        if (impact >= impactThreshold) {
            return highLikelihood ? PriorityValues.Critical : PriorityValues.High;
        }
        return highLikelihood ? PriorityValues.Medium : PriorityValues.Low;
    }
}
