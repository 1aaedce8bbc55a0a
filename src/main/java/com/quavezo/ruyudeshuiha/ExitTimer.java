package com.quavezo.ruyudeshuiha;

/**
 * Sleeps 3 s, then calls onFinished(); an interrupt shortens the wait but onFinished() still runs.
 */
final class ExitTimer extends Thread {
    private GameScreen screen;

    ExitTimer(GameScreen scr) {
        screen = scr;
    }

    @Override
    public final void run() {
        try {
            sleep(3000L);
        } catch (InterruptedException e) {
            // ignore
        }
        screen.onFinished();
    }
}
