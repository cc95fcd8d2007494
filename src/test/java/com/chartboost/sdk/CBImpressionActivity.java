package com.chartboost.sdk;

/** Puts ChartboostAdapter's ad activity on the test classpath, so AdManager finds that network present. */
public class CBImpressionActivity {
}
