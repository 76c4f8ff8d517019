// Stand-in for DSBridge's OnReturnValue: receives what a page handler returns to native code.
package wendu.dsbridge;

public interface OnReturnValue<T> {
    void onValue(T retValue);
}
