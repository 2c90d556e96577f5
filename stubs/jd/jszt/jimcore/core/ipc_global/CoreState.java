/* Stand-in for the vendor IM core's connection state holder (JSZT): 1 tracking, 2 connecting, 3 connect failed,
   4 disconnected, 5 connected, 6 authing, 7 auth failed, 8 authenticated. */
package jd.jszt.jimcore.core.ipc_global;

public class CoreState {
    private static final CoreState CURRENT = new CoreState();
    private int state = 4;

    public static CoreState currentState() {
        return CURRENT;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "CoreState{" + state + "}";
    }
}
