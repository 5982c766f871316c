/*
 * When run, copies the owning task's current progress value into the task's progress bar.
 */
package unnamed;

public class ProgressRunnable implements Runnable {
    public final CreateDefectTask owner;

    public ProgressRunnable(CreateDefectTask owner) {
        this.owner = owner;
    }
    @Override
    public void run() {
        this.owner.progressBar.setProgress(this.owner.progress);
    }
}
