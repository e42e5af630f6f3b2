/* Stand-in for the i-mobile ad SDK's spot listener: ready, shown, failed. */
package jp.co.imobile.sdkads.android;

public class f {
    public void a() {
    }

    public void b() {
    }

    public void a(b reason) {
    }
}
