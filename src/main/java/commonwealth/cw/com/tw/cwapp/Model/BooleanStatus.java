/*
 * Wraps one boolean and calls a single registered listener, with the new value boxed as an Object,
 * whenever setValue actually changes it.
 */
package commonwealth.cw.com.tw.cwapp.Model;

public class BooleanStatus {

    private boolean myValue;
    private VariableChangeListener myVariableChangeListener;

    /**
     * The field starts false, so a true starting value counts as a change, but no listener can be
     * registered yet, so no callback fires.
     */
    public BooleanStatus(boolean startingValue) {
        this.setValue(startingValue);
    }

    public boolean getValue() {
        return myValue;
    }

    public void setValue(boolean value) {
        if (value != myValue) {
            myValue = value;
            signalChanged();
        }
    }

    public interface VariableChangeListener {
        void onVariableChanged(Object newValue);
    }

    /**
     * Replaces any earlier listener, and null turns notifications off.
     */
    public void setVariableChangeListener(VariableChangeListener listener) {
        myVariableChangeListener = listener;
    }

    private void signalChanged() {
        if (myVariableChangeListener != null) {
            myVariableChangeListener.onVariableChanged(myValue);
        }
    }
}
