/*
 * Carries an integer event type supplied to the constructor.
 */
package app.util.holder;

public class EventData {

    public int type;

    public EventData(int v) {
        this.type = v;
    }
}
