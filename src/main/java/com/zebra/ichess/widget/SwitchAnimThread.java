/*
 * Background thread that slides a SmartSwitchButton's thumb toward the side given by its checked
 * flag; postInvalidate asks for a redraw from this non-UI thread after each step.
 */
package com.zebra.ichess.widget;

class SwitchAnimThread extends Thread {
    final SmartSwitchButton button;

    SwitchAnimThread(SmartSwitchButton button) {
        this.button = button;
    }

    @Override
    public void run() {
        // slide the thumb in ten steps, then snap it to its final place
        float delta = this.button.travelRange / 10.0f;
        for (int i = 0; i < 10; i++) {
            this.button.thumbOffset += this.button.checked ? delta : -delta;
            this.button.postInvalidate();
            try {
                // Ten 12 ms sleeps make the slide last about 120 ms; an interrupt only cuts that
                // one sleep short, and the loop goes on.
                sleep(12);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        this.button.thumbOffset = this.button.checked ? this.button.travelRange : 0;
        this.button.postInvalidate();
    }
}
