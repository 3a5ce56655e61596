/*
 * Timer task that asks GameManager to refresh and swallows any exception, so the timer keeps
 * running.
 */
package unnamed;

import java.util.TimerTask;

final class RefreshTask extends TimerTask {

    RefreshTask(CanvasScreen scr) {
    }

    public final void run() {
        try {
            GameManager.getInstance().refresh();
        } catch (Exception e) {

        }
    }

}
