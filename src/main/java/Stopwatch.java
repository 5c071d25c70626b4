/**
 * Measures elapsed time in milliseconds. A new watch is stopped at 0; start() counts from 0 and
 * stop() keeps the time reached until the next start() or reset().
 */
public class Stopwatch {

    private long startTime;
    private long elapsed;
    private boolean running = false;

    public void start() {
        startTime = System.currentTimeMillis();
        elapsed = 0;
        running = true;
    }

    public void stop() {
        if (running) {
            elapsed = System.currentTimeMillis() - startTime;
            running = false;
        }
    }

    public void reset() {
        startTime = System.currentTimeMillis();
        elapsed = 0;
    }

    public boolean isRunning() {
        return running;
    }

    public long getTime() {
        if (running) {
            return System.currentTimeMillis() - startTime;
        }
        return elapsed;
    }
}
