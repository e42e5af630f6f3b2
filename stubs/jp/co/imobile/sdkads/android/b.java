/* Stand-in for the i-mobile ad SDK's failure reason. */
package jp.co.imobile.sdkads.android;

public class b {
}
