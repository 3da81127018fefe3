/*
 * AWT event with id zero and a throwaway source, whose dispatch does nothing.
 */
package IxlaDex;

import java.awt.AWTEvent;
import java.awt.ActiveEvent;

class ActiveDispatchEvent extends AWTEvent implements ActiveEvent {

    ActiveDispatchEvent() {
        super(new Object(), 0);
    }

    @Override
    public void dispatch() {
        //do nothing
    }
}
